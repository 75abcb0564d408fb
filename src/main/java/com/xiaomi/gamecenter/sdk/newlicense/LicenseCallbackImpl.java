/*
 * Callback object handed to the remote verify call. Its methods may be invoked on a Binder thread,
 * so each result is reposted to the activity's UI thread: success as OnLicensedRunnable and errors
 * as LicenseResultRunnable.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import com.xiaomi.gamecenter.license.aidl.LicenseCallbackStub;

final class LicenseCallbackImpl extends LicenseCallbackStub {
    /**
     * Gives both runnables their path to License, and from there to the game callback, logger and
     * dialog.
     */
    final LicenseCheckTask checkTask;

    LicenseCallbackImpl(LicenseCheckTask checkTask) {
        this.checkTask = checkTask;
    }

    /**
     * 在UI线程中处理鉴权成功的结果
     *
     * @see OnLicensedRunnable
     */
    @Override
    public final void onLicensed() {
        // With no activity the result is dropped, and the game callback is never called.
        if (checkTask.license.activity != null) {
            checkTask.license.activity.runOnUiThread(new OnLicensedRunnable(this));
        }
    }

    @Override
    public final void onError(int errorCode) {
        if (checkTask.license.activity != null)
            checkTask.license.activity.runOnUiThread(new LicenseResultRunnable(this,
                    errorCode));
    }

}
