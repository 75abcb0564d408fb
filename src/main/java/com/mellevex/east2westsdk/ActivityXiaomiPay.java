/*
 * Channel wrapper for a store without player accounts. It initialises PaymentService with the
 * configured app id and key, logs the player in as the device, pays by generated order id and
 * checks the license. Each action ends with excuteNextAction on success or clearNextAction on
 * failure, so the queued action chain either continues or is dropped.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

import com.xiaomi.gamecenter.pay.PaymentService;
import com.xiaomi.gamecenter.sdk.newlicense.License;
import com.xiaomi.gamecenter.sdk.newlicense.LicenseCallBack;

public class ActivityXiaomiPay extends BaseWrapper {
	private License mLicense;

	@Override
	public void Initialise(Activity activity, Callback.CallbackListener callback) {
		super.Initialise(activity, callback);
		setAction(ActionState.PermissionRequest, null);
		setAction(ActionState.CheckPermission, true);
	}

	@Override
	protected void InitSDK() {
		super.InitSDK();
		ConfigParamEx param = ConfigParamEx.getInstance(mActivity);
		PaymentService.init(param.AppId, param.AppKey);
		excuteNextAction();
	}

	/**
	 * 无渠道账号：以设备为玩家
	 */
	@Override
	protected void loginAction(Const.LoginType logintype) {
		super.loginAction(logintype);
		mUser = new Const.GameUser();
		// The uid is the Android ID, or "" on a device without one.
		mUser.uid = Utils.getDeviceId(mActivity);
		mUser.uname = "Player";
		SetUID(mUser.uid);
		mLoginState = LoginState.eNotAccount;
		mCallback.onLoginSuccessCallBack(mUser);
		excuteNextAction();
	}

	@Override
	protected void logoutAction() {
		super.logoutAction();
		mLoginState = LoginState.eNotLogin;
		mUser = null;
		mCallback.onChannelAccountLogoutCallBack();
		excuteNextAction();
	}

	@Override
	protected void purchaseAction(ConfigProducts.Item item) {
		super.purchaseAction(item);
		final Const.GameItem gameItem = new Const.GameItem();
		gameItem.index = item.sProductIndex;
		gameItem.name = item.sProductName;
		// The price text must parse as a float; otherwise NumberFormatException ends the purchase
		// before any payment starts.
		gameItem.price = Float.parseFloat(item.sProductPrice);
		gameItem.cpOrderID = getOutTradeNoIn();
		addRequestId(gameItem.cpOrderID, gameItem.index);
		Logger.LOGD(GetStoreName() + "[purchaseAction]" + gameItem.index + "-" + gameItem.cpOrderID);
		// The amount is in cents: a price of 6.0 becomes 600. Rounding instead of truncating keeps
		// a float product just under a whole number, such as 598.99..., at 599.
		PaymentService.pay(mActivity, gameItem.cpOrderID, Math.round(gameItem.price * 100),
				new PaymentService.PayListener() {
					@Override
					public void onPayResult(boolean paid, String orderId) {
						// The request id is removed whether or not the payment went through.
						removeRequestId(gameItem.cpOrderID);
						if (paid) {
							gameItem.orderID = orderId;
							mCallback.onPurchaseSuccessCallBack(gameItem);
							excuteNextAction();
						} else {
							mCallback.onPurchaseFailedCallBack(gameItem);
							clearNextAction();
						}
					}
				});
	}

	@Override
	protected void checkLienceAction() {
		Logger.LOGD(GetStoreName() + "[CheckLience]");
		// Any earlier License is destroyed before a new check replaces it.
		if (mLicense != null) {
			mLicense.destroy();
		}
		// The license is told whether the player already agreed to the privacy policy, as stored
		// under Const.PRICACYPLLICY.
		boolean agreed = "agree".equals(SharedPreferencesUtil.getData(Const.PRICACYPLLICY, ""));
		mLicense = new License(mActivity, Const.mIsDebug, agreed, new LicenseCallBack() {
			@Override
			public void onLicensed() {
				mCallback.onLicenseSuccess();
				excuteNextAction();
			}

			@Override
			public void onFinishApp(int errorCode) {
				Logger.LOGE(GetStoreName() + "[onFinishApp]" + errorCode, true);
				mCallback.onLicenseFailed();
				clearNextAction();
				KillGameRightNow();
			}
		});
		mLicense.checkLicense();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLicense != null) {
			mLicense.destroy();
			mLicense = null;
		}
	}
}
