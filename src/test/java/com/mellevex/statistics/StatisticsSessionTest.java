/*
 * Checks how resuming after a pause turns the stored start and pause times into a session record.
 * A pause of more than 10 seconds stores the played time and starts TimeReportService, whose run
 * posts it as gameTimes and then empties the table. A shorter gap, or a pause time earlier than
 * the start time, stores nothing and starts no service.
 */
package com.mellevex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.xlw.singledata.sdk.SingleDataApi;
import com.android.xlw.singledata.sdk.db.EventDao;
import com.android.xlw.singledata.sdk.service.TimeReportService;
import com.android.xlw.singledata.sdk.util.SPUtils;
import com.mellevex.game.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StatisticsSessionTest extends StatisticsTestBase {

    @Test
    public void aSessionAwayOver10sIsStoredAndReported() throws Exception {
        ActivityController<MainActivity> game = start("u7");
        sent("loginStart");
        game.pause();
        long now = System.currentTimeMillis();
        // The game started 80 s ago and paused 20 s ago, so the played span is 80 − 20 = 60
        // seconds, the "60" expected in the stored row.
        SPUtils.setGameStartTime(app, now - 80_000);
        SPUtils.setGameOnPauseTime(app, now - 20_000);
        game.resume();

        EventDao dao = EventDao.getInstance(app);
        assertEquals("60", dao.querySessionTime().get(0).get("gameTimes"));
        // Robolectric only records started services, so the recorded intent is used to create and
        // run TimeReportService by hand.
        Robolectric.buildService(TimeReportService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        JSONObject times = sent("gameTimes");
        assertEquals("60", new JSONArray(times.getString("gameTimeData")).getJSONObject(0).getString("gameTimes"));
        // The sent rows are removed some time after the upload. This loop polls up to 200 times,
        // 25 ms apart (about 5 s), idling the looper each round.
        for (int i = 0; i < 200 && !dao.querySessionTime().isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(dao.querySessionTime().isEmpty());
    }

    @Test
    public void aShortGapOrAPauseBeforeTheStartStoresNothing() {
        // Drives SingleDataApi directly, with only a player id stored and no activity started.
        SPUtils.setGameUserId(app, "u7");
        long now = System.currentTimeMillis();
        SPUtils.setGameStartTime(app, now - 60_000);
        // A 9 s gap is below the threshold, so resuming leaves the start time unchanged, as the
        // next assert shows.
        SPUtils.setGameOnPauseTime(app, now - 9_000);
        SingleDataApi.getInstance().onResume(app);
        assertEquals(now - 60_000, SPUtils.getGameStartTime(app));

        SPUtils.setGameStartTime(app, now - 20_000);
        // A pause time earlier than the start time counts as no valid pause.
        SPUtils.setGameOnPauseTime(app, now - 30_000);
        SingleDataApi.getInstance().onResume(app);
        assertTrue(EventDao.getInstance(app).querySessionTime().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
        SingleDataApi.getInstance().onPause(app);
    }
}
