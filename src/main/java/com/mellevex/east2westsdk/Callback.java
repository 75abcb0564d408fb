/*
 * Groups the listener interfaces that results are reported through. The main listener covers login
 * and account switching, purchases, code exchange, supplemented orders, item and package state,
 * licensing and whether to show ads. Separate small interfaces cover cloud save, non-consumable
 * order queries and video ads.
 */
package com.mellevex.east2westsdk;

import java.util.ArrayList;

public class Callback {
	/**
	 * Both login overloads must be implemented: one passes only a user id, and one passes a
	 * Const.GameUser with id, name and avatar.
	 */
	public interface CallbackListener {
		public void onLoginSuccessCallBack(String pUId);
		public void onLoginSuccessCallBack(Const.GameUser pUser);

		public void onLoginCancelCallBack();  //用户登录后反登录界面
		public void onLoginFailedCallBack();  //登录接口本地调用失败
		public void onLoginInvalidCallBack();   //账号已失效

		public void onChannelAccountSwitchedCallBack(String pUId);  //渠道账号切换
		public void onChannelAccountLogoutCallBack();   //渠道账号登出

		//订单相关 callback
		public void onPurchaseSuccessCallBack(Const.GameItem pGameItem); //支付成功
		public void onPurchaseFailedCallBack(Const.GameItem pGameItem); //支付失败
		public void onPurchaseCancelCallBack(Const.GameItem pGameItem);   //用户取消支付(查询订单时调用)

		public void onExchangeSuccessCallBack(String pItems);   //兑换成功
		public void onExchangeSuccessCallBack(String pItem, String pAmount);   //兑换成功
		public void onExchangeFailedCallBack(String pCode, String pMsg);   //兑换失败
		public void onExchangeCancelCallBack();   //兑换取消

		public void onSupplementPurchaseSuccessCallBack(Const.GameItem pGameItem);   //补单成功
		/**
		 * The first argument is a whole Const.GameItem, whatever its parameter name. Two
		 * order-related strings follow it.
		 */
		public void onSupplementPurchaseFailedCallBack(Const.GameItem pOderId, String pCpOderId, String pCpOderProductId);   //补单失败

		public void onGameItemPackage(ArrayList<Const.PackageGameItem> pPackage);
		public void onGameItemState(ArrayList<Const.GameItem> pItemList);
		public void onLicenseSuccess();
		public void onLicenseFailed();
		public void onIsShowAds(boolean pShow);
	}
	
	public interface CloudSaveCallback {
		public void onLoginCallback(int nStatus, String pUID);
		public void onLoadSuccessful(String pData);
		public void onLoadFailed(int nErrorCode);
		public void onSaveSuccessful();
		public void onSaveFailed(int nErrorCode);
	}
	
	/**
	 * QueryOrder.query_NonConsumable calls exactly one of these, from its worker thread, so
	 * implementations must switch to the main thread before touching UI.
	 */
	public interface QueryOrderCallback {
		public void onQuerySuccessful();
		public void onQueryFailed();
	}
	
	/**
	 * BaseWrapperAd stores this callback, and while it is null the interval ad scheduler will not
	 * start.
	 */
	public interface VideoAdCallback {
		public void onVideoCompleted();
		public void onVideoFailed(int nErrorCode);
	}
}
