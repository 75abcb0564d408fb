/*
 * Entry point of the license check. checkLicense runs a chain of environment checks (user consent,
 * guest user, game-center presence, signature, paid-download metadata, network) and stops at the
 * first failure with a dialog, a toast or a finish callback. When all of them pass,
 * LicenseConnectTask goes to the shared executor and binds the service; LicenseServiceConnection
 * then calls startCheck, which posts LicenseCheckTask to this instance's background thread. The
 * service, checking and dialog fields are shared by the UI thread, the executor and that thread.
 * shutdown or destroy release the binding and stop the thread.
 */
package com.xiaomi.gamecenter.sdk.newlicense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.xiaomi.gamecenter.license.aidl.ILicenseService;
import com.xiaomi.gamecenter.sdk.newlicense.config.LicenseConfig;
import com.xiaomi.gamecenter.sdk.newlicense.device.EnvironmentUtils;
import com.xiaomi.gamecenter.sdk.newlicense.dialog.LicenseDialog;
import com.xiaomi.gamecenter.sdk.newlicense.log.LicenseLogger;

/**
 * 使用License防止盗版
 */
public class License {
    // 当前Activity
	Activity activity;
    // 回调
	LicenseCallBack callback;
    // 日志
    LicenseLogger logger;
    // AIDL接口
    ILicenseService service;
    // license服务连接
	ServiceConnection serviceConnection;
    // 是否在检验license
	volatile boolean checking;
	/**
	 * Only one prompt dialog is kept: createDialog dismisses the one showing, and callers store
	 * the new dialog here before showDialog reads it.
	 */
	LicenseDialog dialog;
    /**
     * Posts to the HandlerThread started in the constructor. Its looper is quit in shutdown and
     * destroy, after which posted tasks no longer run.
     */
    private Handler handler;
    // 游戏中心包名
    public static final String SERVICE_PACKAGE_NAME = "com.xiaomi.gamecenter";
    // 用户是否已同意隐私协议
    private boolean userAgreed = false;

	public License(Activity activity, boolean isDebug , boolean userAgreed, LicenseCallBack callback) {
        serviceConnection = new LicenseServiceConnection(this);
		this.activity = activity;
		this.callback = callback;
		this.userAgreed = userAgreed;
		// The debug flag is written to a static field, so the last License constructed sets it for
		// the whole process.
		LicenseConfig.enabled = isDebug;
		// Each License starts its own thread, which keeps running until shutdown or destroy quits
		// its looper.
		HandlerThread licenseThread = new HandlerThread(
				"background");
		licenseThread.start();
        handler = new Handler(licenseThread.getLooper());

        logger = new LicenseLogger(activity.getApplicationContext());
        // Event 1 is logged once for each instance created.
        logger.log(1);
	}

    /**
     * 关闭已显示的Dialog，并创建新的提示Dialog
     *
     * @param context 用于显示对话框的Context
     * @param i       提示类型
     * @param callback  license回调
     */
	final LicenseDialog createDialog(Context context, int i,
								  LicenseCallBack callback) {
		// Dismissing here keeps at most one prompt on screen. The returned dialog is not stored by
		// this method; the caller assigns it to the dialog field.
		if ((dialog != null) && (dialog.isShowing())) {
			dialog.dismiss();
		}
		dialog = null;
		return new LicenseDialog(context, i, callback);
	}

	/**
	 * 标记当前正在检验license，并在后台线程执行校验任务LicenseCheckTask
	 */
	final synchronized void startCheck() {
		LicenseLogger.log("checking");
		checking = true;
		// checking is set before posting, so LicenseConnectTask will not start a second check
		// while this one is still queued.
		handler.post(new LicenseCheckTask(this));
	}

	/**
	 * 绑定游戏中心的License服务；绑定失败且reportFailure为true时结束校验并通知游戏退出
	 */
	boolean bindLicenseService(boolean reportFailure) {
		Intent intent = new Intent();
		intent.setAction("com.xiaomi.gamecenter.payment.service.payment_check");
		intent.setPackage(SERVICE_PACKAGE_NAME);
		if (activity != null) {
			// Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not running.
			// A true return means the outcome arrives later in LicenseServiceConnection.
			if (activity.bindService(intent, serviceConnection, 1)) {
				return true;
			}
			// LicenseConnectTask passes false on its first, tentative bind so it can launch the
			// game center and retry; only the retry reports a failure.
			if (reportFailure) {
				// shutdown runs before the game is told to finish, so the binding state is cleared
				// and the background thread is stopped first.
				shutdown();
				// 显示连接异常结果
				Toast.makeText(activity, "未连接到游戏中心服务，请重启游戏重新验证",
						Toast.LENGTH_SHORT).show();
				callback.onFinishApp(LicenseCallBackCode.ERROR_CODE_CREATE_AIDL);
				logger.log(5);
			}
		}
		// A null activity also gives false, with nothing reported.
		return false;
	}

    /**
     * 显示提示对话框，Activity正在结束时不显示
     */
	final void showDialog() {
		// The dialog field must already be set by createDialog; nothing is shown while the
		// activity is finishing.
		if (!activity.isFinishing()) {
			dialog.show();
			return;
		}
	}


	/**
	 * Unbound {@link ILicenseService} and shutdown background thread.
	 */
	final synchronized void shutdown() {
        releaseResources();
        // After this, a later startCheck on the same instance posts to a quit looper, and its task
        // does not run.
        handler.getLooper().quit();
	}


    /**
     * 释放license资源
     */
    private void releaseResources() {
        // Clearing checking lets a later LicenseConnectTask start a new check.
        checking = false;
        // unbindService throws IllegalArgumentException if the connection is no longer registered;
        // that case is logged and ignored, and the proxy is still cleared.
        if(service != null){
            try {
                activity.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                LicenseLogger.log("Unable to unbind from licensing service (already unbound)");
            }
            service = null;
        }
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * 检测license，若环境不满足则弹出提示；环境满足时连接游戏中心进行校验
     */
    public synchronized void checkLicense() {
        // A null callback passed to the constructor is caught here.
        if(callback == null || logger == null || activity == null){
            throw new IllegalStateException("Get License instance error");
        }

        // Without consent, no environment or service check runs.
        if(!userAgreed){
            activity.runOnUiThread(new ErrorDialogRunnable(this,activity));
            return;
        }


        if(EnvironmentUtils.isGuestUser(activity.getApplicationContext())){
            Toast.makeText(activity,"本游戏暂不支持双开~", Toast.LENGTH_SHORT).show();
            callback.onFinishApp(LicenseCallBackCode.ERROR_CODE_DOUBLE_OPEN);
            return;
        }

        boolean hasMiGame = EnvironmentUtils.isGameCenterInstalled(activity.getApplicationContext());

        // This check and the next two each end with a dialog of type 0, but they log different
        // events (2, 3 and 4), which shows in the log which check failed.
        if (!hasMiGame) {
            // 提示安装游戏中心
            dialog = createDialog(activity, 0, callback);
            showDialog();
            logger.log(2);
            return;
        }

        boolean isGameCenterSignatureValid = EnvironmentUtils.isGameCenterSignatureValid(activity.getApplicationContext());

        if (!isGameCenterSignatureValid) {
            dialog = createDialog(activity, 0, callback);
            showDialog();
            logger.log(3);
            return;
        }

        boolean hasPaidDownloadMeta = EnvironmentUtils.hasPaidDownloadMeta(activity.getApplicationContext());
        if (!hasPaidDownloadMeta) {
            dialog = createDialog(activity, 0, callback);
            showDialog();
            logger.log(4);
            return;
        }

        // 检查网络环境
        boolean isNetworkAvailable = EnvironmentUtils.isNetworkAvailable(activity.getApplicationContext());
        // No network gives dialog type 3 and, unlike the checks above, logs no event.
        if (!isNetworkAvailable) {
            dialog = createDialog(activity, 3, callback);
            showDialog();
            return;
        }

        // Binding, and the activity launch and sleeps in LicenseConnectTask, run on the executor
        // rather than on the calling thread.
        EnvironmentUtils.getExecutor().submit(new LicenseConnectTask(this));
    }

    /**
     * 销毁资源
     */
	public synchronized void destroy() {
		// Same steps as shutdown, exposed to the game for teardown.
		releaseResources();
        handler.getLooper().quit();
	}
}
