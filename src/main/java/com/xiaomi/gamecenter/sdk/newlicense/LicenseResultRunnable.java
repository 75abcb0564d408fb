/*
 * Turns an error code from the remote verify into UI on the main thread. Codes -1, -2, -3 and 5810
 * each replace the current prompt with a dialog of type 2, 1, 3 and 5 and log events 9, 8, 10 and
 * 11, then reach the shared showDialog at the end. Code -4 shows a toast, finishes the game with
 * ERROR_CODE_CHECKING and logs 11; any other code has no effect.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.widget.Toast;

final class LicenseResultRunnable implements Runnable {
    private int resultCode;
    private LicenseCallbackImpl callback;

    LicenseResultRunnable(LicenseCallbackImpl licenseCallback, int result) {
        callback = licenseCallback;
        resultCode = result;
    }

    @Override
    public final void run() {
        // 鉴权收到一个错误
        if (resultCode == -1) {
            callback.checkTask.license.logger.log(9);
            callback.checkTask.license.dialog = callback.checkTask.license
                    .createDialog(callback.checkTask.license.activity, 2,
                            callback.checkTask.license.callback);
        } else if (resultCode == -2) {
            callback.checkTask.license.logger.log(8);
            callback.checkTask.license.dialog = callback.checkTask.license
                    .createDialog(callback.checkTask.license.activity, 1,
                            callback.checkTask.license.callback);
        } else if (resultCode == -3) {
            // 没有连接到网络
            callback.checkTask.license.dialog = callback.checkTask.license.createDialog(
                    callback.checkTask.license.activity, 3,
                    callback.checkTask.license.callback);
            callback.checkTask.license.logger.log(10);
        } else if (resultCode == 5810) {
            callback.checkTask.license.dialog = callback.checkTask.license.createDialog(
                    callback.checkTask.license.activity, 5, callback.checkTask.license.callback);
            callback.checkTask.license.logger.log(11);
        } else {
            // Reached for every code not matched above. Only -4 acts, and this branch always
            // returns before showDialog, so no dialog appears.
            if (resultCode == -4) {
                // 安全验证出错，结束游戏
                Toast.makeText(callback.checkTask.license.activity,
                        "安全验证出错，请重启游戏重新验证", Toast.LENGTH_SHORT).show();
                callback.checkTask.license.callback
                        .onFinishApp(LicenseCallBackCode.ERROR_CODE_CHECKING);
                callback.checkTask.license.logger.log(11);
            }
            return;
        }
        // 弹出相应的错误提示框
        callback.checkTask.license.showDialog();
    }
}
