/*
 * Run on the UI thread after a verify call fails with a RemoteException; tells the game to finish
 * with 4003 (ERROR_CODE_CHECKING) and logs event 6.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

final class FinishAppRunnable implements Runnable {
    FinishAppRunnable(LicenseCheckTask licenseCheckTask) {
        task = licenseCheckTask;
    }

    private LicenseCheckTask task;

    @Override
    public final void run() {
        // 提示游戏结束，并上报日志
        task.license.callback.onFinishApp(4003);
        task.license.logger.log(6);
    }
}
