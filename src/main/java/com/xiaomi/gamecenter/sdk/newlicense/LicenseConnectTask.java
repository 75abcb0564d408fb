/*
 * Runs on the shared executor started by checkLicense. Every path that binds successfully
 * continues in LicenseServiceConnection.onServiceConnected, which calls startCheck; only an
 * existing proxy starts the check from here.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.content.ComponentName;
import android.content.Intent;

/**
 * 合法授权试探任务<br/>
 * 若未连接License服务则进行连接，必要时唤起游戏中心；若已经连接则进行合法授权校验。
 * 
 * @see #run()
 * 
 */
final class LicenseConnectTask implements Runnable {
	private License license;

	LicenseConnectTask(License license) {
		this.license = license;
	}

	@Override
	public final void run() {
        // 目前没有连接服务
		if (license.service == null) {
			// 试探着绑定License服务
            if (license.bindLicenseService(false)) {
                return;
            }

            // 绑定失败，唤起游戏中心后再次绑定
            Intent intent = new Intent();
			ComponentName componentName = new ComponentName(License.SERVICE_PACKAGE_NAME,
					"com.xiaomi.gamecenter.EmptyActivityForPaySdk");
			try {
				intent.setComponent(componentName);
				// If this activity cannot be started, the catch block tries a second activity of
				// the same package, and a failure there is only printed.
				license.activity.startActivity(intent);
				// 延迟启动
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
				ComponentName componentName1 = new ComponentName(License.SERVICE_PACKAGE_NAME,
						"com.xiaomi.gamecenter.ui.MainTabActivity");
				try {
					intent.setComponent(componentName1);
					license.activity.startActivity(intent);
					// 延迟启动
					Thread.sleep(500);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
            // This attempt passes true, so a failed bind shuts License down and finishes the game
            // with ERROR_CODE_CREATE_AIDL; the return value is not used.
            license.bindLicenseService(true);
			return;
		}

		// 已连接服务且未进行校验任务时开始校验
		if (!license.checking) {
			license.startCheck();
		}
	}
}
