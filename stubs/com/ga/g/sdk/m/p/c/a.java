// Stand-in for the ad SDK's context holder (com.ga.g.sdk.m.p.c.a), which is not available here:
// one instance, set up with the application context when GSEventHandleService is created and
// released when it is destroyed.
package com.ga.g.sdk.m.p.c;

import android.content.Context;

public class a {
    private static final a INSTANCE = new a();
    private Context context;

    public static a b() {
        return INSTANCE;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    public void a() {
        context = null;
    }
}
