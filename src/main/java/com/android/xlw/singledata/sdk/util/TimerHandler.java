/*
 * Keeps one static Timer that stores the current time through SPUtils.setStickTimerRecordTime,
 * first immediately and then every ten seconds. startTimer cancels any earlier timer before
 * scheduling, so repeated starts replace the task instead of adding one; stopTimer cancels it and
 * clears the field.
 */
package com.android.xlw.singledata.sdk.util;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHandler {

    private static Timer timer;
    private static final int delay = 10 * 1000;

    private static void initTimer() {
        stopTimer();
        timer = new Timer();
    }

    public static void startTimer(final Context context) {
        initTimer();
        LogUtils.v("SingleDataApi","启动一个计时器");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                LogUtils.d("SingleDataApi","记录当前时间："+ TimeFormatter.formatLocale(time));
                SPUtils.setStickTimerRecordTime(context, time);
            }
        }, 0, delay);
    }

    public static void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            LogUtils.d("SingleDataApi","计时器取消");
        }
    }
}
