/*
 * Started service that sends stored session-time records to the collect endpoint and then stops
 * itself. onCreate runs report, which reads rows from EventDao.querySessionTime, builds a signed
 * gameTimes request with gameId and channelId taken from ConfigReader, and posts it on
 * XLWTaskHandler.FULL_TASK_EXECUTOR. Stored rows are deleted only when the server replies with
 * errorNum 0, so rows from failed uploads stay in the database for a later run.
 */
package com.android.xlw.singledata.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.xlw.singledata.sdk.db.EventDao;
import com.android.xlw.singledata.sdk.net.XLWRequestCallBack;
import com.android.xlw.singledata.sdk.net.XLWTaskHandler;
import com.android.xlw.singledata.sdk.util.ConfigReader;
import com.android.xlw.singledata.sdk.util.Encrypter;
import com.android.xlw.singledata.sdk.util.LogUtils;
import com.android.xlw.singledata.sdk.util.ParamsBuilder;
import com.android.xlw.singledata.sdk.util.SPUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报游戏时长的服务
 */
public class TimeReportService extends Service {

    /**
     * Reporting starts as soon as the service is created; onCreate runs once per service instance,
     * so a start request that arrives while it is still running does not trigger a second report.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("SingleDataApi","上报服务器创建");
        report(getApplicationContext());
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;//不需要绑定
    }


    /**
     * 上报查到的历史时长数据
     */
    private void report(final Context context) {
        final List<Map<String, Object>> mapList = EventDao.getInstance(context).querySessionTime();
        // With nothing stored, the service stops at once without any network request.
        if (mapList.size() == 0) {
            LogUtils.i("SingleDataApi", "没有需要上报的时间数据");
            stopSelf();
            return;
        }
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("action", "gameTimes");
        paramsMap.put("gameUserId", SPUtils.getGameUserId(context));
        paramsMap.put("gameId", ConfigReader.getString(getApplication(), "GAME_ID"));
        paramsMap.put("channelId", ConfigReader.getString(getApplication(), "CHANNEL_ID"));
        // The sign covers only the four fields above; gameTimeData is added after it and so lies
        // outside the signed set.
        paramsMap.put("sign", Encrypter.doMD5EncodeWithUppercase(ParamsBuilder.builderEncrypt(paramsMap)));
        // ParamsBuilder turns the queried rows into a single string that is sent as gameTimeData.
        String gameTimeData = ParamsBuilder.builderGameReportTimes(mapList);
        paramsMap.put("gameTimeData", gameTimeData);
        LogUtils.d("SingleDataApi","mapList:"+ gameTimeData);
        new XLWTaskHandler(getApplication(), "https://collect.example/index/index", new XLWRequestCallBack() {
            @Override
            public void onCallback(String data, String status) {
                if (!TextUtils.isEmpty(data)) {
                    LogUtils.i("SingleDataApi", "data:" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int errorNum = jsonObject.getInt("errorNum");
                        if (errorNum == 0) {
                            String action = jsonObject.getString("action");
                            String message = jsonObject.getString("message");
                            LogUtils.i("SingleDataApi", "action:" + action + ",message:" + message);
                            // 删除已经上报过的会话时长
                            EventDao.getInstance(context).deleteSessionTime();
                            LogUtils.d("SingleDataApi","清理历史上报信息");
                        } else {
                            // On an error code the rows are kept, so the next creation of this
                            // service sends them again.
                            String message = jsonObject.getString("message");
                            LogUtils.i("SingleDataApi", "上报失败,errorNum:" + errorNum + ",message:" + message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        stopSelf();
                    }
                }
                // Reached on every reply, including empty data and error codes, so the service
                // stops once the callback runs.
                stopSelf();
            }
        }).executeOnExecutor(XLWTaskHandler.FULL_TASK_EXECUTOR, paramsMap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("SingleDataApi","上报服务销毁");
    }
}
