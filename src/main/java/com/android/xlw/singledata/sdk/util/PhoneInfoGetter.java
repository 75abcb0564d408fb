/*
 * Gathers device facts for the data reports: Android ID, Wi-Fi hardware address, manufacturer, OS
 * release and network type. Each value is read fresh on every call, with no cached state. The ID,
 * address and network getters return fixed text instead of null.
 */
package com.android.xlw.singledata.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

public class PhoneInfoGetter {

    /**
     * The device's Android ID; "" when it cannot be read.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The Wi-Fi interface's hardware address as aa:bb:..; "" when the system does not give it.
     */
    public static String getMAC(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                // Only the interface named wlan0 that has a hardware address is used. If none
                // matches, the loop ends and "" is returned.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName()) || address == null) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    // Each byte prints as two lowercase hex digits separated by colons, so a
                    // six-byte address gives 17 characters.
                    builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            // Any failure, including a null interface enumeration, ends up in this log line, and
            // the method returns "".
            LogUtils.i("SingleDataApi", "mac not read: " + e.getMessage());
        }
        return "";
    }

    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    /**
     * The active network's type: "wifi", "mobile" or "other"; "none" without a connected network.
     */
    public static String getCurrentNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Wi-Fi and mobile map to their own names; any other connected type is reported as
        // "other".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }
}
