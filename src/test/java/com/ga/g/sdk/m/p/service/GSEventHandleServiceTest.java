/*
 * Checks that GSEventHandleService sends one request per tracker URL only when the bundle under
 * the "bundle" extra has action 1, with the %%...%% macros replaced by nothing. A LocalServer
 * records the requests, and the service is driven through Robolectric's create and startCommand.
 */
package com.ga.g.sdk.m.p.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.mellevex.game.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GSEventHandleServiceTest {

    private static void start(Intent intent) {
        Robolectric.buildService(GSEventHandleService.class, intent).create().startCommand(0, 1);
    }

    private static Intent intent(int action) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        bundle.putStringArrayList("trackerUrl", new ArrayList<>(Arrays.asList(
                "http://tracker.example/a", "http://tracker.example/b?x=%%LAT%%&y=%%DOWNX%%1")));
        return new Intent().putExtra("bundle", bundle);
    }

    @Test
    public void action1ReportsEachTrackerUrlOnceWithoutMacrosOffTheMainThread() throws Exception {
        try (LocalServer server = new LocalServer()) {
            ServiceController<GSEventHandleService> service = Robolectric.buildService(GSEventHandleService.class, intent(1)).create();
            long begin = System.currentTimeMillis();
            service.startCommand(0, 1);
            // startCommand must return in under 900 ms, which the test takes to mean the requests
            // are sent away from the calling thread.
            assertTrue(System.currentTimeMillis() - begin < 900);
            // Polls up to 100 times at 50 ms, about 5 s, for both requests, then waits 200 ms more
            // so a duplicate request would also be counted.
            for (int i = 0; i < 100 && server.requests.size() < 2; i++) {
                Thread.sleep(50);
            }
            Thread.sleep(200);
            assertEquals(2, server.requests.size());
            assertEquals(1, server.to("http://tracker.example/a").size());
            assertEquals(1, server.to("http://tracker.example/b?x=&y=1").size());
        }
    }

    @Test
    public void anotherActionOrNoBundleRequestsNothing() throws Exception {
        try (LocalServer server = new LocalServer()) {
            start(intent(2));
            // An intent with no extras at all must also be ignored without throwing.
            start(new Intent());
            Thread.sleep(500);
            assertTrue(server.requests.isEmpty());
        }
    }
}
