// Stand-in for the anti-addiction and real-name service (com.antiaddiction.sdk.AntiAddictionKit),
// which is not served here. Only what BaseWrapper calls: its dialog and function configs, init with
// a callback, login/logout of a user with its type, the lifecycle calls, and the payment check:
// 1020 (no limit) for an adult (user type 4) or when the payment limit is off, 1025 otherwise.
package com.antiaddiction.sdk;

import android.app.Activity;

public class AntiAddictionKit {
    public static final int USER_TYPE_ADULT = 4;
    public static final int CODE_PAY_NO_LIMIT = 1020;
    public static final int CODE_PAY_LIMIT = 1025;

    public interface AntiAddictionCallback {
        void onAntiAddictionResult(int code, String msg);
    }

    public static class CommonConfig {
        public String dialogBackground, dialogTitleTextColor, dialogContentTextColor,
                dialogButtonBackground, dialogButtonTextColor;

        public CommonConfig dialogBackground(String c) { dialogBackground = c; return this; }
        public CommonConfig dialogTitleTextColor(String c) { dialogTitleTextColor = c; return this; }
        public CommonConfig dialogContentTextColor(String c) { dialogContentTextColor = c; return this; }
        public CommonConfig dialogButtonBackground(String c) { dialogButtonBackground = c; return this; }
        public CommonConfig dialogButtonTextColor(String c) { dialogButtonTextColor = c; return this; }
    }

    public static class FunctionConfig {
        public boolean useSdkRealName, useSdkOnlineTimeLimit, useSdkPaymentLimit = true,
                showSwitchAccountButton;

        public FunctionConfig useSdkRealName(boolean b) { useSdkRealName = b; return this; }
        public FunctionConfig useSdkOnlineTimeLimit(boolean b) { useSdkOnlineTimeLimit = b; return this; }
        public FunctionConfig useSdkPaymentLimit(boolean b) { useSdkPaymentLimit = b; return this; }
        public FunctionConfig showSwitchAccountButton(boolean b) { showSwitchAccountButton = b; return this; }
    }

    private static final CommonConfig commonConfig = new CommonConfig();
    private static final FunctionConfig functionConfig = new FunctionConfig();
    private static AntiAddictionCallback callback;
    private static String userId;
    private static int userType;

    public static CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public static FunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public static void init(Activity activity, AntiAddictionCallback cb) {
        callback = cb;
    }

    public static void login(String id, int type) {
        userId = id;
        userType = type;
    }

    public static void logout() {
        userId = null;
        userType = 0;
    }

    /** Online-time tracking is not rebuilt: the lifecycle calls change nothing here. */
    public static void onResume() {
    }

    public static void onStop() {
    }

    public static void checkPayLimit(int amount) {
        boolean noLimit = !functionConfig.useSdkPaymentLimit || (userId != null && userType == USER_TYPE_ADULT);
        callback.onAntiAddictionResult(noLimit ? CODE_PAY_NO_LIMIT : CODE_PAY_LIMIT,
                noLimit ? "no pay limit" : "pay limit reached");
    }
}
