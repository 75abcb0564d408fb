/*
 * Wraps Android Log's v, i and d levels behind one static switch. When the switch is on, each call
 * writes to logcat and also passes LogSaver the same message, prefixed with the local time and a
 * slash.
 */
package com.android.xlw.singledata.sdk.util;

import android.util.Log;

public class LogUtils {

    /**
     * Off by default, so nothing is logged or saved until a caller sets it to true.
     */
    public static boolean isLogEnabled = false;

    public static void v(String tag, String msg) {
        if (isLogEnabled) {
            Log.v(tag, msg);

            //同时保持后台的log信息
            LogSaver.saveLog(tag, TimeFormatter.formatLocale(System.currentTimeMillis()) + "/" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLogEnabled) {
            Log.i(tag, msg);
            LogSaver.saveLog(tag, TimeFormatter.formatLocale(System.currentTimeMillis()) + "/" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isLogEnabled) {
            Log.d(tag, msg);
            LogSaver.saveLog(tag, TimeFormatter.formatLocale(System.currentTimeMillis()) + "/" + msg);
        }
    }
}
