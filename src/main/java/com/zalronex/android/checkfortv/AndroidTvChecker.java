/*
 * Reports whether the device's current UI mode type is television. The touchscreen check only
 * writes a debug log and never changes the result.
 */
package com.zalronex.android.checkfortv;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

public class AndroidTvChecker {
    private static final String TAG = "AndroidTvChecker";

    public static boolean isRunningOnAndroidTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A missing UiModeManager is treated as not a TV.
        if (uiModeManager == null)
            return false;

    	if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
    		Log.d(TAG, "Running on a TV Device");
    		return true;
    	} else {
    		Log.d(TAG, "Running on a non-TV Device");
            // Only logged: whatever the feature check finds, this branch returns false.
            if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
                Log.d(TAG, "Touchscreen present.");
            } else {
                Log.d(TAG, "Touchscreen NOT present.");
            }
    	}
    	return false;
	}
}
