/*
 * Shared constants: the log tag, the data report endpoint and a signing key.
 */
package com.android.xlw.singledata.sdk.constant;

public interface Constants {
        String TAG = "SingleDataApi";
        String GAME_DATA_REPORT = "http://data-report.example/index/index";
        String SIGN_KEY = "YOUR_SIGN_KEY";
}
