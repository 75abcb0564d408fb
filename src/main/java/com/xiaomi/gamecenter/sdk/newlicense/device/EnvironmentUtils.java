/*
 * Static helpers that inspect the device and installed packages for a licensing flow. They read
 * system properties through reflection, check whether a fixed game center package is installed,
 * correctly signed and carrying a payment meta-data value, open its market page, and resolve a
 * channel id from a reflected library or a bundled asset. Each method catches its own failures and
 * turns them into false, an empty string or a default value instead of throwing. The only shared
 * state is the timestamp used by isRapidCall and the lazily built executor, both held in static
 * fields for the life of the process.
 */
package com.xiaomi.gamecenter.sdk.newlicense.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.newlicense.log.LicenseLogger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class EnvironmentUtils {

    /**
     * Calls the hidden SystemProperties.get(String) by reflection. If the class or method cannot
     * be reached, the empty string it started with is returned, so callers see "" instead of an
     * exception.
     */
    private static String getSystemProperty(String key) {
        String property = "";
        try {
            /* reflect object */
            final Class systemProperties = Class.forName("android.os.SystemProperties");
            final Method get = systemProperties.getMethod("get", String.class);
            property = (String) get.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return property;
    }

    /**
     * Time of the previous isRapidCall invocation; starting at zero makes the first call report
     * false.
     */
    private static long lastCallMillis = 0L;
    /**
     * Reports whether less than 500 ms passed since the previous call, and records the current
     * time either way. For example, calls at 1000, 1300 and 1900 ms return true then false (gaps
     * of 300 and 600).
     */
    public static boolean isRapidCall() {
        final long currentTimeMillis = System.currentTimeMillis();
        final boolean result = currentTimeMillis - lastCallMillis < 500;
        lastCallMillis = currentTimeMillis;
        return result;
    }

    /**
     * getPackageInfo throws when the package is absent, which leaves info null and the result
     * false.
     */
    public static boolean isGameCenterInstalled(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo("com.xiaomi.gamecenter", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

    public static boolean openInMarket(Context context, String packageName) {
        boolean result = false;
        StringBuilder builder = new StringBuilder();
        builder.append("market://details?id=").append(packageName);
        Uri uri = Uri.parse(builder.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.xiaomi.market");
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // verify it exist
        ResolveInfo activity = context.getPackageManager().resolveActivity(intent, 0);
        // No activity in the market package handles the details URI, so startActivity is skipped.
        if (activity == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Joins six values with "|" in a fixed order: manufacturer, model, release, display id, SDK
     * level and device. Any property that could not be read contributes an empty field, so the
     * field count stays at six.
     */
    public static String getDeviceInfo() {
        StringBuffer sb = new StringBuffer();
        sb.append(getSystemProperty("ro.product.manufacturer")).append("|")
                .append(Build.MODEL).append("|")
                // number of android system version
                .append(getSystemProperty("ro.build.version.release")).append("|")
                // android system version
                .append(getSystemProperty("ro.build.display.id")).append("|")
                // sdk version
                .append(getSystemProperty("ro.build.version.sdk"))
                // codename
                .append("|").append(getSystemProperty("ro.product.device"));
        return sb.toString();
    }

    public static boolean isGameCenterSignatureValid(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.xiaomi.gamecenter", PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                // Only the first signature of the package is hashed.
                Signature signature = packageInfo.signatures[0];
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(signature.toByteArray());
                byte[] digestBytes = digest.digest();
                StringBuilder stringBuilder = new StringBuilder("");
                for (byte b: digestBytes) {
                    // Adding 0x100 before hex formatting and dropping the first digit pads each
                    // byte to two lowercase hex digits. For example, 0x0a becomes "10a" and then
                    // "0a", so the digest string always has 32 characters.
                    stringBuilder.append(Integer.toString((b&0xff) + 0x100, 16).substring(1));
                }
                // Compares against a fixed lowercase hex MD5 value; any exception, including a
                // missing package, ends in false.
                return !TextUtils.isEmpty(stringBuilder.toString()) && stringBuilder.toString().equals("701478a1e3b4b7e3978ea69469410f13");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static ExecutorService executor;

    /**
     * Creates the pool on the first call and returns the same instance afterwards. With 8
     * processors, the core size is 9 and the maximum is 18. Because the LinkedBlockingQueue is
     * unbounded, extra tasks wait in the queue instead of starting threads beyond the core size.
     */
    public static ExecutorService getExecutor() {
        if (executor == null) {
            int coreSize = Runtime.getRuntime().availableProcessors()+1;
            BlockingQueue<Runnable> runnableBlockingQueue = new LinkedBlockingQueue<>();
            executor = new ThreadPoolExecutor(coreSize, coreSize << 1, 1L, TimeUnit.SECONDS, runnableBlockingQueue);
        }
        return executor;
    }

    public static boolean hasPaidDownloadMeta(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.xiaomi.gamecenter", PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                String payment = info.metaData.getString("GAMECENTER_PAYMENT");
                // True only when the game center's meta-data has GAMECENTER_PAYMENT exactly equal
                // to GAME_PAID_DOWNLOAD; an absent package or key gives false.
                return !TextUtils.isEmpty(payment) && payment.equals("GAME_PAID_DOWNLOAD");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tries two sources in order: a static readChannelId(Context) method found by reflection, then
     * the "cid" field of a JSON asset. A non-String or empty result from the first moves on to the
     * second, and if both yield nothing the fixed default channel id is returned.
     */
    public static String getChannelId(Context context) {
        String channelId = null;
        // get channelId from the channel reader library, if present
        try {
            Method method = Class.forName("com.xiaomi.gamecenter.channel.v1reader.ChannelUtil").getMethod("readChannelId", Context.class);
            method.setAccessible(true);
            Object channelObj = method.invoke(null, context);
            if (channelObj instanceof String) {
                channelId = (String) channelObj;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(channelId)) {
            // get channelId from asset file
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open("meng.sdk.dat");
                // available() is taken as the whole asset size, and the asset is read in a single
                // call.
                byte[] b = new byte[inputStream.available()];
                inputStream.read(b);
                String s = new String(b, "utf-8");
                JSONObject jsonObject = new JSONObject(s);
                // A missing asset, invalid JSON or an absent "cid" key leaves channelId unchanged,
                // so the method falls through to the default.
                channelId = jsonObject.getString("cid");
            } catch (Throwable ex) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return TextUtils.isEmpty(channelId) ? "meng_100_1_android" : channelId;
    }

    public static boolean isBlackShark() {
        // Compares the manufacturer property exactly and case-sensitively against "blackshark".
        return TextUtils.equals("blackshark", EnvironmentUtils.getSystemProperty("ro.product.manufacturer"));
    }

    /**
     * A null context gives false. Otherwise the result is true only when the active network is
     * connected or connecting, and any exception is logged and reported as false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        boolean available;
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if ((networkInfo != null) && (networkInfo.isConnectedOrConnecting()))
                return true;
            available = false;
        } catch (Exception e) {
            LicenseLogger.log(e.getMessage());
            return false;
        }
        return available;
    }


    /**
     * User id that isGuestUser treats as a guest.
     */
    private static final int VERSION_GUEST_USER = 999;

    @SuppressWarnings("RedundantIfStatement")
    public static boolean isGuestUser(Context context) {
        try {
            // Context.getUserId is looked up by reflection. A non-Integer result counts as user 0,
            // and any failure counts as not a guest.
            Method method = Class.forName("android.content.Context").getMethod("getUserId");
            method.setAccessible(true);
            Object obj = method.invoke(context);
            int userId = obj instanceof Integer ? (Integer)obj : 0;
            if (userId == VERSION_GUEST_USER) {
                LicenseLogger.log("UserId: " + userId);
                return true;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean isCloudServiceSystemApp(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any package lookup failure returns false; otherwise the result depends only on the
            // FLAG_SYSTEM bit in the application flags.
            PackageInfo info = pm.getPackageInfo("com.miui.cloudservice", 16384);
            boolean isSysApp = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (isSysApp) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }
}
