/*
 * Error codes passed to LicenseCallBack.onFinishApp. Codes near 1000 describe authorization
 * results, codes near 4000 connection and checking failures, and codes near 5000 device or user
 * conditions. License and its tasks pass 4000, 4003, 5000 and 5002 directly.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

public class LicenseCallBackCode {
    // 1001 玩家没有GC的账号时
    public static final int ERROR_CODE_NO_ACCOUNT = 1001;
    // 1000 经过判断，未经过授权的游戏
    public static final int ERROR_CODE_UNLICENSED = 1000;

    // 4000 连接GC服务异常
    public static final int ERROR_CODE_CREATE_AIDL = 4000;
    // 4001 网络异常
    public static final int ERROR_CODE_NET_WORK = 4001;
    // 4002 非法的游戏中心
    public static final int ERROR_CODE_INVALID_GAME_CENTER = 4002;
    // 4003 校验过程出现的异常
    public static final int ERROR_CODE_CHECKING = 4003;

    // 5001 超出设备限制
    public static final int ERROR_CODE_IMEI_MAX_LIMIT = 5001;
    // 5002 用户没有授权
    public static final int ERROR_CODE_NOT_AGREE = 5002;
    // 5000 双开
    public static final int ERROR_CODE_DOUBLE_OPEN = 5000;
}
