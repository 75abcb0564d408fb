/*
 * Reads the app's own versionName from the package manager and turns a missing package or a null
 * name into an empty string, so callers never receive null.
 */
package com.android.xlw.singledata.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageInfoGetter {

    /**
     * The app's versionName; "" when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.i("SingleDataApi", "versionName not read: " + e.getMessage());
            return "";
        }
    }
}
