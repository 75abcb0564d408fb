/*
 * Writes licence-check debug lines to logcat under the tag License, only while
 * LicenseConfig.enabled is set; the instance form prefixes the app's package name and turns a step
 * number into a label.
 */
package com.xiaomi.gamecenter.sdk.newlicense.log;

import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.newlicense.config.LicenseConfig;

/**
 * License校验日志，仅在LicenseConfig.enabled时输出
 */
public class LicenseLogger {
    private static final String TAG = "License";
    // 校验步骤，下标即调用方使用的编号
    private static final String[] STEPS = {"", "created", "game center not installed",
            "game center signature invalid", "no paid download meta-data", "bind service failed",
            "check error", "licensed", "remote error: no account", "remote error: unlicensed",
            "remote error: no network", "remote error: device limit or check error"};
    private final String packageName;

    public LicenseLogger(Context context) {
        packageName = context.getPackageName();
    }

    /**
     * The step indexes STEPS directly and must lie in 0 to 11; step 7 logs "pkg step 7: licensed".
     * Any other value throws ArrayIndexOutOfBoundsException even when logging is off, since the
     * lookup runs before the check.
     */
    public void log(int step) {
        log(packageName + " step " + step + ": " + STEPS[step]);
    }

    public static void log(String msg) {
        if (LicenseConfig.enabled) {
            Log.d(TAG, msg);
        }
    }
}
