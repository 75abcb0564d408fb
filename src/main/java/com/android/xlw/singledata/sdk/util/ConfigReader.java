package com.android.xlw.singledata.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ConfigReader {

    /**
     * The application's meta-data value as text; null when absent. Numeric values (CHANNEL_ID,
     * GAME_ID) come back from the bundle as numbers, so the value is read as an Object.
     */
    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // String.valueOf turns a numeric value into text, so an int 1001 reads as "1001".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives null, the same as an absent key, so callers cannot tell the
            // two apart.
            LogUtils.i("SingleDataApi", "meta-data " + key + " not read: " + e.getMessage());
            return null;
        }
    }
}
