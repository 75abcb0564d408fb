/*
 * Builds an alert that can't be cancelled, telling the player why the licence check failed, and
 * hands a matching error code back to the game when its only button is pressed. The constructor
 * maps the type to a message and a LicenseCallBackCode, so nothing happens until the dialog is
 * shown and clicked. For type 0 the click first opens the store page of
 * License.SERVICE_PACKAGE_NAME, then calls onFinishApp.
 */
package com.xiaomi.gamecenter.sdk.newlicense.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.xiaomi.gamecenter.sdk.newlicense.License;
import com.xiaomi.gamecenter.sdk.newlicense.LicenseCallBack;
import com.xiaomi.gamecenter.sdk.newlicense.LicenseCallBackCode;
import com.xiaomi.gamecenter.sdk.newlicense.device.EnvironmentUtils;

/**
 * 结束游戏的提示框，按钮通知游戏退出
 * type: 0 游戏中心缺失、不合法或不支持付费下载；1 没有账号(-2)；2 未授权(-1)；3 没有网络(-3)；5 超出设备限制(5810)
 */
public class LicenseDialog extends AlertDialog {

    public LicenseDialog(final Context context, final int type, final LicenseCallBack callback) {
        super(context);
        final String message;
        final int code;
        // Any type outside 0 to 3 falls to the device-limit case, so type 5 and every unknown
        // value report ERROR_CODE_IMEI_MAX_LIMIT.
        switch (type) {
            case 0:
                message = "请安装或更新正版小米游戏中心后重新启动游戏";
                code = LicenseCallBackCode.ERROR_CODE_INVALID_GAME_CENTER;
                break;
            case 1:
                message = "请在小米游戏中心登录小米账号后重新启动游戏";
                code = LicenseCallBackCode.ERROR_CODE_NO_ACCOUNT;
                break;
            case 2:
                message = "您还没有购买本游戏，请在小米游戏中心购买后重新启动游戏";
                code = LicenseCallBackCode.ERROR_CODE_UNLICENSED;
                break;
            case 3:
                message = "网络连接失败，请检查网络后重新启动游戏";
                code = LicenseCallBackCode.ERROR_CODE_NET_WORK;
                break;
            default:
                message = "本账号登录的设备数已超出限制";
                code = LicenseCallBackCode.ERROR_CODE_IMEI_MAX_LIMIT;
                break;
        }
        setTitle("提示");
        setMessage(message);
        // Without this, the back key or an outside tap would close the dialog without calling
        // onFinishApp.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 0) {
                    // 打开游戏中心的应用商店页面
                    EnvironmentUtils.openInMarket(context, License.SERVICE_PACKAGE_NAME);
                }
                callback.onFinishApp(code);
            }
        });
    }
}
