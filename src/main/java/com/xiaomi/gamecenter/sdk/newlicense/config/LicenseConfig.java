package com.xiaomi.gamecenter.sdk.newlicense.config;

/**
 * License的配置
 */
public class LicenseConfig {
    // 调试开关，由License按isDebug设置；打开时输出日志
    public static boolean enabled;
}
