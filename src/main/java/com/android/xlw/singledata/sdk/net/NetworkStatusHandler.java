package com.android.xlw.singledata.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusHandler {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetWorkAvaliable(Context context) {
        // A missing ConnectivityManager counts as no network rather than an error.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
