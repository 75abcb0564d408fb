/*
 * Builds signed report requests for user registration, login, item rewards and consumption,
 * mission start, completion and failure, level changes and custom events, and posts each one to
 * the same collect endpoint on XLWTaskHandler.FULL_TASK_EXECUTOR. Each method fills a HashMap and
 * then adds a sign computed over the map as it stands at that point, so only the fields put before
 * sign are covered by it. onRegisterUser stores the server's gameUserId through SPUtils, and every
 * other report reads that stored id back, so those reports carry whatever id registration last
 * stored. Replies are only parsed and logged, and nothing is returned to callers except
 * registSuccess after a successful registration.
 */
package com.android.xlw.singledata.sdk.operation;

import android.content.Context;
import android.text.TextUtils;

import com.android.xlw.singledata.sdk.interf.RegistCallback;
import com.android.xlw.singledata.sdk.net.XLWRequestCallBack;
import com.android.xlw.singledata.sdk.net.XLWTaskHandler;
import com.android.xlw.singledata.sdk.util.Encrypter;
import com.android.xlw.singledata.sdk.util.LogUtils;
import com.android.xlw.singledata.sdk.util.PackageInfoGetter;
import com.android.xlw.singledata.sdk.util.ParamsBuilder;
import com.android.xlw.singledata.sdk.util.PhoneInfoGetter;
import com.android.xlw.singledata.sdk.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：上报行为的类
 */
public class SingleReported {
    /**
     * Lazily created single instance; the class has no other fields, so callers share only this
     * object.
     */
    private static SingleReported singleReported = null;

    private SingleReported() {
    }

    public static SingleReported getInstance() {
        // The outer check skips locking once the instance exists; the inner check, made under the
        // class lock, stops a thread that was waiting on the lock from creating a second instance.
        if (singleReported == null) {
            synchronized (SingleReported.class) {
                if (singleReported == null) {
                    singleReported = new SingleReported();
                }
            }
        }
        return singleReported;
    }

    /**
     * 功能：请求游戏用户唯一标识
     *
     * @param registCallback 功能参考RegistCallback接口的注释
     */
    public void onRegisterUser(final Context context, String gameID, String channelID, final RegistCallback registCallback) {
        // No gameUserId is sent here, because this call is the one that obtains it.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("action", "registerUser");
        paramsMap.put("gameId", gameID);
        paramsMap.put("deviceId", PhoneInfoGetter.getDeviceId(context));
        paramsMap.put("version", PackageInfoGetter.getAppVersionName(context));
        paramsMap.put("channelId", channelID);
        // The sign is computed from the five entries above and put last;
        // ParamsBuilder.builderEncrypt turns the map into the string Encrypter signs, so a field
        // added after this line would fall outside the sign.
        paramsMap.put("sign", Encrypter.doMD5EncodeWithUppercase(ParamsBuilder.builderEncrypt(paramsMap)));
        // Unlike the other reports, this one does not go through request, because it needs its own
        // callback that stores the returned id and notifies registCallback.
        new XLWTaskHandler(context, "https://collect.example/index/index", new XLWRequestCallBack() {
            @Override
            public void onCallback(String data, String status) {
                // An empty or null reply is dropped without a log entry, and registCallback is not
                // called.
                if (!TextUtils.isEmpty(data)) {
                    LogUtils.i("SingleDataApi", "data:" + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // getInt and getString throw JSONException when a key is missing or cannot
                        // be read as the asked type, which lands in the catch below with no
                        // callback.
                        int errorNum = jsonObject.getInt("errorNum");
                        // errorNum 0 means success: a reply with errorNum 0 and gameUserId abc
                        // stores abc and calls registSuccess, while errorNum 1 with message x only
                        // logs that message.
                        if (errorNum == 0) {
                            String gameUserId = jsonObject.getString("gameUserId");
                            // A success reply whose gameUserId is empty is ignored, so nothing is
                            // stored and registSuccess is not called.
                            if (!TextUtils.isEmpty(gameUserId)) {
                                LogUtils.i("SingleDataApi", "用户唯一标识请求成功,gameUserId:" + gameUserId);
                                // Persisted so that onLoginStart, the other reports and
                                // TimeReportService read it back through SPUtils.getGameUserId.
                                SPUtils.setGameUserId(context, gameUserId);
                                if (registCallback != null) {
                                    registCallback.registSuccess();
                                }
                            }
                        } else {
                            // registSuccess is the only callback this method ever invokes, so a
                            // failed registration shows up only in this log.
                            String message = jsonObject.getString("message");
                            LogUtils.i("SingleDataApi", "唯一标识获取失败,errorNum:" + errorNum + ",message:" + message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).executeOnExecutor(XLWTaskHandler.FULL_TASK_EXECUTOR, paramsMap);
    }

    /**
     * 功能：用户登录
     *
     * @param context    上下文
     * @param channelID  包渠道号
     * @param date       登录时间
     * @param gameID 游戏ID
     */
    public void onLoginStart(Context context, String channelID, String date, String gameID) {
        // Besides the shared fields, login sends device details (deviceId, mac, manufacturer,
        // network type, OS version) and the caller's date string, with os fixed to android.
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("action", "loginStart");
        paramsMap.put("channelId", channelID);
        paramsMap.put("date", date);
        paramsMap.put("deviceId", PhoneInfoGetter.getDeviceId(context));
        paramsMap.put("gameId", gameID);
        // This is read from SPUtils at call time, so it is the id stored by the last successful
        // onRegisterUser.
        paramsMap.put("gameUserId", SPUtils.getGameUserId(context));
        paramsMap.put("mac", PhoneInfoGetter.getMAC(context));
        paramsMap.put("mobileType", PhoneInfoGetter.getManufacture());
        paramsMap.put("networkType", PhoneInfoGetter.getCurrentNetType(context));
        paramsMap.put("os", "android");
        paramsMap.put("osVersion", PhoneInfoGetter.getSysVersion());
        paramsMap.put("version", PackageInfoGetter.getAppVersionName(context));
        // The sign covers all twelve fields put above.
        paramsMap.put("sign", Encrypter.doMD5EncodeWithUppercase(ParamsBuilder.builderEncrypt(paramsMap)));
        request(context, paramsMap, "https://collect.example/index/index");
    }


    /**
     * Reports items granted to the user; the fields match onConsume exactly, apart from the action
     * value.
     */
    public void onReward(Context context, String gameID, String channelID, String item, String itemNumber, String reason, String remainingAmount) {
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("action", "reward");
        paramsMap.put("gameUserId", SPUtils.getGameUserId(context));
        paramsMap.put("gameId", gameID);
        paramsMap.put("version", PackageInfoGetter.getAppVersionName(context));
        paramsMap.put("channelId", channelID);
        paramsMap.put("item", item);
        paramsMap.put("itemNumber", itemNumber);
        paramsMap.put("reason", reason);
        paramsMap.put("remainingAmount", remainingAmount);
        paramsMap.put("sign", Encrypter.doMD5EncodeWithUppercase(ParamsBuilder.builderEncrypt(paramsMap)));
        request(context, paramsMap, "https://collect.example/index/index");
    }


    /**
     * Same fields as onReward, with action consume; itemNumber and remainingAmount are passed
     * through as strings without any check.
     */
    public void onConsume(Context context, String gameID, String channelID, String item, String itemNumber, String reason, String remainingAmount) {
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("action", "consume");
        paramsMap.put("gameUserId", SPUtils.getGameUserId(context));
        paramsMap.put("gameId", gameID);
        paramsMap.put("version", PackageInfoGetter.getAppVersionName(context));
        paramsMap.put("channelId", channelID);
        paramsMap.put("item", item);
        paramsMap.put("itemNumber", itemNumber);
        paramsMap.put("reason", reason);
        paramsMap.put("remainingAmount", remainingAmount);
        paramsMap.put("sign", Encrypter.doMD5EncodeWithUppercase(ParamsBuilder.builderEncrypt(paramsMap)));
        request(context, paramsMap, "https://collect.example/index/index");
    }


    /**
     * Mission start event; onComplateMission sends the same fields under its own action value, and
     * onFailedMission adds reason.
     */
    public void onBeginMission(Context context, String gameID, String channelID, String missionId) {
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("action", "beginMission");
        paramsMap.put("gameUserId", SPUtils.getGameUserId(context));
        paramsMap.put("gameId", gameID);
        paramsMap.put("version", PackageInfoGetter.getAppVersionName(context));
        paramsMap.put("channelId", channelID);
        paramsMap.put("missionId", missionId);
        paramsMap.put("sign", Encrypter.doMD5EncodeWithUppercase(ParamsBuilder.builderEncrypt(paramsMap)));
        request(context, paramsMap, "https://collect.example/index/index");
    }

    public void onComplateMission(Context context, String gameID, String channelID, String missionId) {
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("action", "complateMission");
        paramsMap.put("gameUserId", SPUtils.getGameUserId(context));
        paramsMap.put("gameId", gameID);
        paramsMap.put("version", PackageInfoGetter.getAppVersionName(context));
        paramsMap.put("channelId", channelID);
        paramsMap.put("missionId", missionId);
        paramsMap.put("sign", Encrypter.doMD5EncodeWithUppercase(ParamsBuilder.builderEncrypt(paramsMap)));
        request(context, paramsMap, "https://collect.example/index/index");
    }

    /**
     * reason is put before sign, so it is part of the signed fields along with missionId.
     */
    public void onFailedMission(Context context, String gameID, String channelID, String reason, String missionId) {
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("action", "failedMission");
        paramsMap.put("gameUserId", SPUtils.getGameUserId(context));
        paramsMap.put("gameId", gameID);
        paramsMap.put("version", PackageInfoGetter.getAppVersionName(context));
        paramsMap.put("channelId", channelID);
        paramsMap.put("reason", reason);
        paramsMap.put("missionId", missionId);
        paramsMap.put("sign", Encrypter.doMD5EncodeWithUppercase(ParamsBuilder.builderEncrypt(paramsMap)));
        request(context, paramsMap, "https://collect.example/index/index");
    }


    /**
     * level is sent as the caller's string, without any numeric check.
     */
    public void onUserLevel(Context context, String gameID, String channelID, String level) {
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("action", "userLevel");
        paramsMap.put("gameUserId", SPUtils.getGameUserId(context));
        paramsMap.put("gameId", gameID);
        paramsMap.put("version", PackageInfoGetter.getAppVersionName(context));
        paramsMap.put("channelId", channelID);
        paramsMap.put("level", level);
        paramsMap.put("sign", Encrypter.doMD5EncodeWithUppercase(ParamsBuilder.builderEncrypt(paramsMap)));
        request(context, paramsMap, "https://collect.example/index/index");
    }


    /**
     * customName and customValue are passed through unchanged, for events not covered by the fixed
     * actions.
     */
    public void onCustom(Context context, String gameID, String channelID, String customName, String customValue) {
        Map<String, Object> paramsMap = new HashMap();
        paramsMap.put("action", "custom");
        paramsMap.put("gameUserId", SPUtils.getGameUserId(context));
        paramsMap.put("gameId", gameID);
        paramsMap.put("version", PackageInfoGetter.getAppVersionName(context));
        paramsMap.put("channelId", channelID);
        paramsMap.put("customName", customName);
        paramsMap.put("customValue", customValue);
        paramsMap.put("sign", Encrypter.doMD5EncodeWithUppercase(ParamsBuilder.builderEncrypt(paramsMap)));
        request(context, paramsMap, "https://collect.example/index/index");
    }

    /**
     * 请求服务器
     */
    private void request(final Context context, Map<String, Object> params, String urlStr) {
        // Shared sender for every report except registration: it runs the request on
        // XLWTaskHandler.FULL_TASK_EXECUTOR and only logs the reply, with no retry and no result
        // for the caller.
        new XLWTaskHandler(context, urlStr, new XLWRequestCallBack() {
            @Override
            public void onCallback(String data, String status) {
                // An empty or null reply produces no log at all.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int errorNum = jsonObject.getInt("errorNum");
                        // action is read before errorNum is checked, so a reply without action
                        // falls into the catch even when errorNum is 0, and neither log line below
                        // is written.
                        String action = jsonObject.getString("action");
                        if (errorNum == 0) {
                            String message = jsonObject.getString("message");
                            LogUtils.i("SingleDataApi", "action:" + action + ",message:" + message);

                        } else {
                            String message = jsonObject.getString("message");
                            LogUtils.i("SingleDataApi", "action:" + action + ",errorNum:" + errorNum + ",message:" + message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).executeOnExecutor(XLWTaskHandler.FULL_TASK_EXECUTOR, params);
    }



}
