/*
 * Shared setup for the statistics tests. Before each test a fresh LocalServer answers /index/index
 * for the collect host, and after each test it is closed. start() pre-stores both consent answers
 * so MainActivity goes straight to the SDK start. sent() polls the recorded requests for one
 * action, and assertSigned recomputes a body's sign with the SDK's own helpers.
 */
package com.mellevex.statistics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.android.xlw.singledata.sdk.util.Encrypter;
import com.android.xlw.singledata.sdk.util.ParamsBuilder;
import com.android.xlw.singledata.sdk.util.SPUtils;
import com.mellevex.game.LocalServer;
import com.mellevex.game.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The collect server (a LocalServer) and the app's start past the first-run dialogs. */
abstract class StatisticsTestBase {
    LocalServer server;
    Application app;

    @Before
    public void serve() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalServer();
        // A body that names registerUser gets a new player id. Any other action gets a plain
        // success reply.
        server.answer("/index/index", r -> r.body.contains("\"registerUser\"")
                ? "{\"errorNum\":0,\"gameUserId\":\"u42\"}"
                : "{\"errorNum\":0,\"action\":\"ok\",\"message\":\"ok\"}");
    }

    @After
    public void stop() {
        server.close();
    }

    ActivityController<MainActivity> start(String gameUserId) {
        // Both consent keys are stored so that no first-run dialog holds up the start.
        app.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE).edit()
                .putString("PricacyPllicy_key", "agree").putString("Permission_agree", "agree").commit();
        // Passing null leaves no player id stored, which makes the SDK register a new player.
        if (gameUserId != null) {
            SPUtils.setGameUserId(app, gameUserId);
        }
        // Returns the controller so tests can pause and resume the activity later.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The body of the collect request with this action, waited for while the main looper runs. */
    JSONObject sent(String action) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (LocalServer.Request request : server.to("https://collect.example")) {
                JSONObject body = new JSONObject(request.body);
                if (action.equals(body.optString("action"))) {
                    return body;
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        throw new AssertionError("no " + action + " request");
    }

    int collectRequests() {
        // The text has no scheme, so http and https requests are counted alike.
        return server.to("collect.example").size();
    }

    static void assertSigned(JSONObject body) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // Every field except sign goes into the map, with each value as JSONObject returns it.
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!"sign".equals(key)) {
                params.put(key, body.get(key));
            }
        }
        // The sign must equal what the SDK's Encrypter and ParamsBuilder compute from the
        // remaining fields, so any field changed after signing fails the check.
        assertEquals(Encrypter.doMD5EncodeWithUppercase(ParamsBuilder.builderEncrypt(params)), body.getString("sign"));
    }
}
