// Stand-in for the ad SDK's log helper (com.ga.g.sdk.m.p.f.d), which is not available here:
// a(tag, msg) writes one debug log line.
package com.ga.g.sdk.m.p.f;

import android.util.Log;

public class d {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }
}
