/*
 * A started service that reports a list of tracker URLs. onStartCommand reads the "bundle" extra,
 * and only when its "action" int is 1 does it hand the "trackerUrl" string list to a new thread,
 * keeping the requests off the main thread. Each URL has its placeholder tokens blanked before it
 * is wrapped in a header and passed to a request. onCreate and onDestroy bracket the service's
 * life with calls on a.b().
 */
package com.ga.g.sdk.m.p.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ga.g.sdk.m.p.c.a;
import com.ga.g.sdk.m.p.f.a.b;
import com.ga.g.sdk.m.p.f.a.c;
import com.ga.g.sdk.m.p.f.d;
import com.ga.g.sdk.m.p.f.j;

import java.util.ArrayList;

public class GSEventHandleService extends Service {

    private final String TAG = "GSEventHandleService";
    /**
     * decodeMacro removes these tokens rather than filling them with values. For example,
     * "...?lat=%%LAT%%&x=%%DOWNX%%" becomes "...?lat=&x=".
     */
    private final String[] MACRO = {"%%LAT%%", "%%LON%%", "%%DOWNX%%", "%%DOWNY%%", "%%UPX%%", "%%UPY%%"};

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        d.a(TAG, "on Bind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        d.a(TAG, "start command");
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                int code = bundle.getInt("action");
                if (code == 1) {
                    final ArrayList<String> list = bundle.getStringArrayList("trackerUrl");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            reportEvent(list);
                        }
                    }).start();
                }
            }
        }
        // If the process is killed, the service is not recreated until a new start command
        // arrives, so reports not yet made are not resumed.
        return START_NOT_STICKY;
    }

    private void reportEvent(ArrayList<String> list) {
        // If the bundle has no "trackerUrl", list is null and size() throws a NullPointerException
        // on the worker thread.
        d.a(TAG, "report size " + list.size());
        for (String url : list) {
            b header = new b(decodeMacro(url), null);
            // The callback only logs resp.a(), so a response never changes what the loop does
            // next.
            com.ga.g.sdk.m.p.f.a.d request = new com.ga.g.sdk.m.p.f.a.d(false, new com.ga.g.sdk.m.p.f.a.d.d_2() {
                @Override
                public void a(c resp) {
                    d.a(TAG, "report response " + resp.a());
                }
            });
            request.a(header);
            // Waits half a second between requests to space the reports out, on the report thread.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private String decodeMacro(String url) {
        // Tokens are removed only when j.a(url) returns true; otherwise the URL is returned
        // unchanged.
        if (j.a(url)) {
            for (String macro : MACRO) {
                if (url.contains(macro)) {
                    url = url.replace(macro, "");
                }
            }
        }
        return url;
    }

    @Override
    public void onDestroy() {
        a.b().a();
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        d.a(TAG, "service on create");
        a.b().a(getApplicationContext());
        super.onCreate();
    }
}
