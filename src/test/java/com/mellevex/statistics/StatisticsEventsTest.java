/*
 * Starts the game as a known player, waits for its login post, and then calls the activity's
 * mission and custom-event methods. Each call becomes a JSON post to the collect host under its
 * own action, carrying the player, game and channel ids and a valid sign.
 */
package com.mellevex.statistics;

import static org.junit.Assert.assertEquals;

import com.mellevex.game.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatisticsEventsTest extends StatisticsTestBase {

    @Test
    public void missionsAndCustomEventsAreSignedJsonPosts() throws Exception {
        start("u7");
        // Waits until the login post has been recorded before any game event is sent.
        sent("loginStart");
        MainActivity game = (MainActivity) MainActivity.getInstance();
        game.StartMission("m1");
        // EndMission with a second argument appears as a failedMission action whose reason field
        // holds that text.
        game.EndMission("m1", "level3");
        game.TDAction("shop", "open");

        JSONObject begin = sent("beginMission");
        JSONObject failed = sent("failedMission");
        JSONObject custom = sent("custom");
        assertEquals("m1", begin.getString("missionId"));
        assertEquals("m1 level3", failed.getString("missionId") + " " + failed.getString("reason"));
        assertEquals("shop=open", custom.getString("customName") + "=" + custom.getString("customValue"));
        for (JSONObject body : new JSONObject[]{begin, failed, custom}) {
            assertEquals("u7 1305 1001", body.getString("gameUserId") + " " + body.getString("gameId") + " " + body.getString("channelId"));
            assertSigned(body);
        }
    }
}
