/*
 * The game's onLicensed runs before the log call, so a callback that throws skips event 7.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

/**
 * 通知鉴权成功并上报日志
 */
final class OnLicensedRunnable implements Runnable {
    private LicenseCallbackImpl callback;

    OnLicensedRunnable(LicenseCallbackImpl licenseCallbackImpl) {
        callback = licenseCallbackImpl;
    }

    @Override
    public final void run() {
        callback.checkTask.license.callback.onLicensed();
        callback.checkTask.license.logger.log(7);
    }
}
