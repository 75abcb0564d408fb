/*
 * Shared constants and mutable global state: privacy keys and URLs, handler message codes, the
 * debug flag that gates Logger, permission lists, and several enums. It also holds Anti-prefixed
 * dialog colours and switches, plus plain data classes for network parameters, exchange settings,
 * users and game items. netWorkParam is one shared instance, whose adv field BaseWrapperAd reads
 * as an ad percentage.
 */
package com.mellevex.east2westsdk;

import java.util.List;

public class Const {
	public static final String PERMISSIONAGREE = "Permission_agree";
	public static final  String PRICACYPLLICY = "PricacyPllicy_key";
	public static final String PRICACY_URL="http://privacy.example/statement/PrivacyPolicy.html";
	public static final String PRICACY_LOCAL_URL_ ="file:///android_asset/html/PrivacyPolicy.html";

	public static NetWorkParam netWorkParam = new NetWorkParam();
	public static final int H_GET_PARAM_URL = 1;
	/**
	 * Message codes chain from 1, so H_SHOW_SPLASH is 2 and H_EXCHANGE is 3; new codes should
	 * extend the chain to stay distinct.
	 */
	public static final int H_SHOW_SPLASH = H_GET_PARAM_URL + 1;
	public static final int H_EXCHANGE = H_SHOW_SPLASH + 1;
	
	public static boolean mIsDebug = false;
	/**
	 * 50 seconds in milliseconds.
	 */
	public static final int IntervalMs = 1000 * 50;
	public static int IntervalCount = 0;
	
	public static final int CODE_PERMISSION = 100;
	/**
	 * Raw permission name strings, matching the android.Manifest.permission constants.
	 */
	public static String[] NecessaryPermission = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
	public static String[] RecommendPermissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION"};

	public enum PermissionRequestState{
		FirstEnter,
		Enter,
		Reject
	}
	public enum LoginType{
		LOGIN_TENCENT_QQ,
		LOGIN_TENCENT_WECHAT,
		LOGIN_HUAWEI_REQUIRED,
		LOGIN_HUAWEI_OPTIONAL
	}
	public enum ScreentOrient{
		VERTICAL,HORIZONTA
	}

	/**
	 * Colours are hex strings in #rrggbb form.
	 */
	public static String AntiDialogBackgroud = "#ffffff";
	public static String AntiDialogTitleTextColor = "#5c5c5c";
	public static String AntiDialogContentTextColor = "#5c5c5c";
	public static String AntiDialogButtonBackgroud = "#25ace4";
	public static String AntiDialogButtonTextColor = "#ffffff";
	public static boolean AntiIsRealName = false;
	public static boolean AntiIsOnlineTime = true;
	public static boolean AntiIsPaymentLimit = true;
	public static boolean AntiIsAccountButton = false;


	public static class NetWorkParam {
		public String curVersion;
		public String miniVersion;
		public String pkgUrl;
		public String announcementUrl;
		/**
		 * adv holds a whole-number percentage as text; while it is null, BaseWrapperAd will not
		 * start interval ads.
		 */
		public String adv;
	}
	public static class ExchangeParam {
		public String exchangeUrl;
		public String appid;
		public String accesstoken;
		public Callback.CallbackListener callback;
	}
	public static final int GAME_ITEM_STATE_NORMAL = 0;
	public static final int GAME_ITEM_STATE_DISCOUNT = 1;	//打折
	public static final int GAME_ITEM_STATE_SOLDOUT = 2;	//售罄
	
	public static class GameUser {
		public String uid;
		public String uname;
		public String headImg;
	}
	
	public static class GameItem {
		public String index;
		public String name;
		public float price;
		
		/**
		 * Takes one of the GAME_ITEM_STATE_ values and defaults to normal (0).
		 */
		public int state = GAME_ITEM_STATE_NORMAL;
		
		public String cpOrderID;
		public String orderID;
	}
	
	public static class PackageGameItem {
		public int state = GAME_ITEM_STATE_NORMAL;
		
		public String index;
		public float price;
		public List<GameItem> itemList;
	}
}
