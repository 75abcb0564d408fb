/*
 * Instance initialises SingleDataApi and reports the login start before it stores the application
 * context. The event methods treat that stored context as the sign that setup has happened:
 * onPause and onResume pass it on, and the other methods only test it.
 */
package com.mellevex.statistics;

import android.app.Activity;
import android.content.Context;

import com.android.xlw.singledata.sdk.SingleDataApi;
import com.android.xlw.singledata.sdk.util.LogUtils;

/**
 * The channel SDK's statistics: everything goes to the data-report SDK (SingleDataApi). Calls
 * before Instance do nothing.
 */
public class WrapperStatistics {

    private static final String TAG = "WrapperStatistics";
    private static final WrapperStatistics instance = new WrapperStatistics();
    private Context mContext;

    private WrapperStatistics() {
    }

    /**
     * Sets up the data-report SDK with the activity, then reports that the player enters the game.
     */
    public static void Instance(Activity activity) {
        LogUtils.i(TAG, "Instance");
        SingleDataApi.getInstance().init(activity);
        SingleDataApi.getInstance().onLoginStart();
        // The application context is kept rather than the activity, so the singleton does not hold
        // on to the activity after it is destroyed.
        instance.mContext = activity.getApplicationContext();
    }

    public static WrapperStatistics getInstance() {
        return instance;
    }

    public void onPause() {
        if (mContext != null) {
            SingleDataApi.getInstance().onPause(mContext);
        }
    }

    public void onResume() {
        if (mContext != null) {
            SingleDataApi.getInstance().onResume(mContext);
        }
    }

    public void StartMission(String missionName) {
        if (mContext != null) {
            SingleDataApi.getInstance().onBeginMission(missionName);
        }
    }

    public void FailMission(String missionName, String reason) {
        if (mContext != null) {
            // The argument order is swapped: SingleDataApi takes the reason first, then the
            // mission name.
            SingleDataApi.getInstance().onFailedMission(reason, missionName);
        }
    }

    public void Event(String key, String value) {
        if (mContext != null) {
            SingleDataApi.getInstance().onCustom(key, value);
        }
    }
}
