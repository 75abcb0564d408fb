// Stand-in for the ad SDK's HTTP sender (com.ga.g.sdk.m.p.f.a.d), which is not available here:
// a(request) sends the request as a plain HTTP GET on a background thread and hands the response
// (its status) to the d_2 callback. The constructor's flag (GSEventHandleService passes false)
// has no use known here and is not read.
package com.ga.g.sdk.m.p.f.a;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class d {
    public interface d_2 {
        void a(c resp);
    }

    private final d_2 callback;

    public d(boolean flag, d_2 callback) {
        this.callback = callback;
    }

    public void a(final b request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(request.url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    status = connection.getResponseCode();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                callback.a(new c(status));
            }
        }).start();
    }
}
