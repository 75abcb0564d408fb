// Stand-in for the ad SDK's HTTP request (com.ga.g.sdk.m.p.f.a.b), which is not available here:
// the URL that d sends. Its only caller passes null headers, so they are not kept.
package com.ga.g.sdk.m.p.f.a;

import java.util.Map;

public class b {
    final String url;

    public b(String url, Map<String, String> headers) {
        this.url = url;
    }
}
