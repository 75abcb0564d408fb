// Stand-in for the ad SDK's HTTP request (com.ga.g.sdk.m.p.f.a.b), which is not available here:
// a URL and the headers to send with it (null for none), as sent by d.
package com.ga.g.sdk.m.p.f.a;

import java.util.Map;

public class b {
    final String url;
    final Map<String, String> headers;

    public b(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }
}
