/*
 * Runs on License's background thread. It reads the channel id, sends it to the bound service
 * along with a new LicenseCallbackImpl, and leaves the outcome to that callback. A RemoteException
 * shuts License down and posts FinishAppRunnable so the game is told to finish.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.os.RemoteException;

import com.xiaomi.gamecenter.sdk.newlicense.device.EnvironmentUtils;
import com.xiaomi.gamecenter.sdk.newlicense.log.LicenseLogger;

final class LicenseCheckTask implements Runnable {
    final License license;

    LicenseCheckTask(License license) {
        this.license = license;
    }

    /**
     * 获取渠道信息后校验合法性
     *
     * @see EnvironmentUtils#getChannelId
     */
    @Override
    public final void run() {
        // 获取渠道信息
        String str = EnvironmentUtils.getChannelId(license.activity);
        try {
            // 向游戏中心发送合法性校验任务
            license.service.verify(str, new LicenseCallbackImpl(this));
            // checking is cleared once the request is sent, not when the result arrives, so
            // another check may start while a result is still pending.
            license.checking = false;
            return;
        } catch (RemoteException e) {
            license.checking = false;
            LicenseLogger.log("RemoteException when checking license. "
                    + e);
            // shutdown unbinds and quits this thread's looper; the current run still completes.
            license.shutdown();
            // 校验出错，通知游戏退出
            if (license.activity != null) {
                license.activity.runOnUiThread(new FinishAppRunnable(this));
            }
            return;
        }
    }
}
