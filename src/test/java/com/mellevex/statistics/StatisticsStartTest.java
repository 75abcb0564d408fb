/*
 * Covers the statistics start. Without a stored player id, the SDK first posts registerUser, keeps
 * the id from the reply ("u42", as answered by the base class) and then logs in. With an id
 * stored, it posts loginStart only.
 */
package com.mellevex.statistics;

import static org.junit.Assert.assertEquals;

import com.android.xlw.singledata.sdk.util.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsStartTest extends StatisticsTestBase {

    @Test
    public void aNewPlayerIsRegisteredThenLogsIn() throws Exception {
        start(null);

        JSONObject register = sent("registerUser");
        assertEquals("1305", register.getString("gameId"));
        assertEquals("1001", register.getString("channelId"));
        assertSigned(register);
        JSONObject login = sent("loginStart");
        assertEquals("u42", login.getString("gameUserId"));
        assertEquals("u42", SPUtils.getGameUserId(app));
        // Exactly two collect requests means nothing beyond register and login was sent at start.
        assertEquals(2, collectRequests());
    }

    @Test
    public void aKnownPlayerLogsInAtOnce() throws Exception {
        start("u7");

        JSONObject login = sent("loginStart");
        assertEquals("u7", login.getString("gameUserId"));
        assertSigned(login);
        assertEquals(1, collectRequests());
    }
}
