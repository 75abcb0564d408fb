// Stand-in for the ad SDK's string helper (com.ga.g.sdk.m.p.f.j), which is not available here:
// a(s) is true for a non-empty string.
package com.ga.g.sdk.m.p.f;

public class j {
    public static boolean a(String s) {
        return s != null && !s.isEmpty();
    }
}
