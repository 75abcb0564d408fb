// Stand-in for the ad SDK's HTTP response (com.ga.g.sdk.m.p.f.a.c), which is not available here:
// a() gives the HTTP status, or -1 when the request failed before an answer came.
package com.ga.g.sdk.m.p.f.a;

public class c {
    private final int status;

    c(int status) {
        this.status = status;
    }

    public int a() {
        return status;
    }
}
