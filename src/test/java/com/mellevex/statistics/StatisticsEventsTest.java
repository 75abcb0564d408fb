package com.mellevex.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import com.android.xlw.singledata.sdk.SingleDataApi;
import com.android.xlw.singledata.sdk.constant.Constants;
import com.android.xlw.singledata.sdk.service.TimeReportService;
import com.android.xlw.singledata.sdk.util.Encrypter;
import com.android.xlw.singledata.sdk.util.ParamsBuilder;
import com.android.xlw.singledata.sdk.util.SPUtils;
import com.mellevex.game.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatisticsEventsTest extends StatisticsTestBase {

    @Test
    public void missionsAndCustomEventsAreSignedJsonPosts() throws Exception {
        start("u7");
        sent("loginStart");
        MainActivity game = (MainActivity) MainActivity.getInstance();
        game.StartMission("m1");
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

    @Test
    public void theLibrarysOtherCallsTakeTheSameRequestPath() throws Exception {
        start("u7");
        SingleDataApi api = SingleDataApi.getInstance();
        api.onReward("gift", "10", "daily", "110");
        api.onConsume("coin", "5", "shop", "105");
        api.onUserLevel("4");
        api.onComplateMission("m2");

        assertEquals("10", sent("reward").getString("itemNumber"));
        assertEquals("105", sent("consume").getString("remainingAmount"));
        assertEquals("4", sent("userLevel").getString("level"));
        assertSigned(sent("complateMission"));
        SPUtils.setGameStartTime(app, System.currentTimeMillis() - 30_000);
        api.onEixtGame();
        assertEquals(TimeReportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theSignIsOverTheSortedValuesAndChangesWithThem() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("customValue", "1");
        params.put("action", "custom");
        assertEquals("action=custom&customValue=1" + Constants.SIGN_KEY, ParamsBuilder.builderEncrypt(params));
        String sign = Encrypter.doMD5EncodeWithUppercase(ParamsBuilder.builderEncrypt(params));
        params.put("customValue", "2");
        assertNotEquals(sign, Encrypter.doMD5EncodeWithUppercase(ParamsBuilder.builderEncrypt(params)));
    }
}
