/*
 * Posted to the UI thread by checkLicense when the user has not agreed to the privacy terms. It
 * builds and shows an alert whose single button is wired to DialogOkListener, so the game is told
 * to finish only when that button is pressed.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.app.Activity;
import android.app.AlertDialog;

final class ErrorDialogRunnable implements Runnable {
    private Activity activity;
    /**
     * Read by DialogOkListener to reach the game's callback.
     */
    final License license;

    ErrorDialogRunnable(License license, Activity activity) {
        this.license = license;
        this.activity = activity;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("SDK接入错误");
        builder.setMessage("游戏首次启动需要有隐私协议告知用户搜集相关信息的用途(开发者自己实现)，并且在用户同意后调用License第三个参数为true通知SDK用户已经授权");
        builder.setPositiveButton("确定", new DialogOkListener(this));
        builder.create().show();
    }
}
