/*
 * Connects a Unity game to a channel SDK, reached through Wrapper, for purchases, login, redeem
 * codes, licence checks, ads and statistics, and adds static HTTP, signing and digest helpers.
 * Most public methods post their work to the UI thread and then call Wrapper or WrapperAd. SDK
 * results come back through the listener and ad-callback fields, which forward them to the Unity
 * object "InteractiveManager" with UnitySendMessage or show a toast. Purchase state lives in three
 * fields: the seven-argument purchaseProduct fills them, the success callback merges in the SDK's
 * order data, and purchaseSucessUnity reports the purchase and clears them.
 */
package com.mellevex.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.ConfigProducts;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.SharedPreferencesUtil;
import com.mellevex.east2westsdk.Utils;
import com.mellevex.east2westsdk.Wrapper;
import com.mellevex.east2westsdk.WrapperAd;
import com.mellevex.statistics.WrapperStatistics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalronex.giveitup2.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity stores itself in the static mContext during onCreate, so static helpers and the
 * callbacks reach whichever instance was created last.
 */
public class MainActivity extends UnityPlayerActivity {

    /**
     * Stays null until onCreate runs, so getInstance, GetChannel and the dialogs in CheckSelfMD5
     * depend on onCreate having run first.
     */
    public static MainActivity mContext;
    public static final String TAG = "east2west";
    /**
     * Holds the default value only until getChannelID succeeds; each call overwrites it with the
     * manifest value, and a NameNotFoundException leaves the previous value in place.
     */
    private String ChannelUid = "east2west";
    /**
     * Static, unlike the other order fields; purchaseSucessUnity resets it to "" after each
     * report.
     */
    private static String _strProductId = "";
    /**
     * Local order id from getCpOrederId, set per seven-argument purchase and replaced by the SDK's
     * cpOrderID when the SDK supplies one.
     */
    private String _cpRequestID;
    /**
     * Order id from the SDK item; an SDK item without one makes it "".
     */
    private String _requestId;
    private String sku = "1305";
    private String checkMD5Url = "http://pay.example/signValidate/AndroidValidate.php?";

    private String adConfigURL = "http://config.example/configproject/Giu2/Config.json";
    /**
     * Written only by the worker thread in ServerADConfig; it becomes true when VideoLock is "1"
     * and keeps its value if the fetch or parse fails.
     */
    private boolean isShowVideo = false;
    private boolean isShowInsert = false;

    public static String channel;

    /**
     * Refreshes the static channel on every call before returning the activity as a plain Object;
     * before onCreate this returns null.
     */
    public static Object getInstance() {
        Log.e(TAG, "getInstance");
        GetChannel();
        return mContext;
    }

    public static void GetChannel() {
        channel = Utils.getCurrentChannel(mContext);
        Log.e(TAG, channel);
    }

    /**
     * mContext must be set before InitSDK, because InitSDK and the Login it triggers pass or use
     * mContext.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Quits a player left in the inherited field before super.onCreate runs, so two players
        // are never live at once.
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }
        mContext = this;
        // Turns the SDK debug flag on for every launch, whatever the build type.
        Const.mIsDebug = true;
        super.onCreate(savedInstanceState);
        hideBottomUIMenu();
        InitSDK();
        // From API 28 the window is allowed to draw into the display cutout along the short edges;
        // any failure is swallowed, so the activity still starts without this setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Window window = mContext.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            } catch (Exception e) {
            }
        }
    }

    /**
     * This and each following lifecycle override calls super first and then forwards the same
     * event to Wrapper, so the SDK receives the events in the platform's order.
     */
    @Override
    public void onPause() {
        super.onPause();
        Wrapper.getInstance().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Wrapper.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Wrapper.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Wrapper.getInstance().onResume();
        // Reapplies the system UI flags on every resume, because the platform clears
        // hidden-navigation flags once the user interacts or the activity returns.
        hideBottomUIMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Wrapper.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Wrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Wrapper.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Wrapper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The listener field is initialised in the constructor, so it is already non-null here; login
     * starts immediately after initialisation.
     */
    public void InitSDK() {

        Wrapper.getInstance().Initialise(mContext, listener);
        Login();
    }

    /**
     * 游戏SDK事件监听
     */
    Callback.CallbackListener listener = new Callback.CallbackListener() {
        // A null item only shows a toast, and Unity gets no BuySuccess. Otherwise the SDK values
        // are merged with those saved by purchaseProduct: a missing orderID becomes "", an empty
        // or null index keeps the saved product id, and a null cpOrderID keeps the local one. For
        // example, purchaseProduct("coin1000", …) followed by an SDK item with index "" still
        // reports "coin1000". The one- and three-argument overloads save nothing, so after them
        // only the SDK values count.
        @Override
        public void onPurchaseSuccessCallBack(Const.GameItem gameItem) {
            Logger.LOGE("onPurchaseSuccessCallBack" + (gameItem == null ? null : gameItem.index));
            if (gameItem == null)
            {
                Log.e(TAG, "purchase sucess call back gameitem err!!");
                Message("商品信息有误，请联系客服，邮箱：support@mail.example");
            }
            else
            {
                _requestId = (null == gameItem.orderID) ? "" : gameItem.orderID;
                _strProductId = (null == gameItem.index || gameItem.index.isEmpty()) ? _strProductId : gameItem.index;
                _cpRequestID = (null == gameItem.cpOrderID) ? _cpRequestID : gameItem.cpOrderID;

                purchaseSucessUnity();
            }
        }

        // Failure and cancel both reach Unity as purchaseFail with the item index, and neither
        // clears the saved purchase fields.
        @Override
        public void onPurchaseFailedCallBack(Const.GameItem gameItem) {
            Logger.LOGE("onPurchaseFailedCallBack");
            UnityPlayer.UnitySendMessage("InteractiveManager", "purchaseFail", gameItem.index);
        }

        @Override
        public void onPurchaseCancelCallBack(Const.GameItem gameItem) {
            Logger.LOGE("onPurchaseCancelCallBack");
            UnityPlayer.UnitySendMessage("InteractiveManager", "purchaseFail", gameItem.index);
        }

        // A re-delivered purchase goes to Unity as BuDan with the item index and also shows a
        // toast; the failure variant below only logs, so Unity is not told about it.
        @Override
        public void onSupplementPurchaseSuccessCallBack(Const.GameItem gameItem) {
            Logger.LOGE("onSupplementPurchaseSuccessCallBack" + gameItem.index);
            UnityPlayer.UnitySendMessage("InteractiveManager", "BuDan", gameItem.index);
            Message("补单成功");
        }

        @Override
        public void onSupplementPurchaseFailedCallBack(Const.GameItem gameItem, String s, String s1) {
            Logger.LOGE("onSupplementPurchaseFailedCallBack" + gameItem.index);
        }

        // Returns early when the user is null or has an empty uid, so Unity's LoginCallBack always
        // carries a uid. PlayerImgURL defaults to "" and is replaced only by a non-empty headImg,
        // giving for example {"PlayerUid":"u1","PlayerName":"n","PlayerImgURL":""}. Because
        // org.json drops a key that is put with a null value, a null uname leaves PlayerName out.
        @Override
        public void onLoginSuccessCallBack(Const.GameUser gameUser) {
            Logger.LOGE("onLoginSuccessCallBack" + (gameUser == null ? null : gameUser.uid));

            if (gameUser == null || gameUser.uid.isEmpty())
                return;
            JSONObject userInfo = new JSONObject();
            try {
                userInfo.put("PlayerUid", gameUser.uid);
                userInfo.put("PlayerName", gameUser.uname);
                userInfo.put("PlayerImgURL", "");
                if (gameUser.headImg != null) {
                    if (!gameUser.headImg.isEmpty())
                        userInfo.put("PlayerImgURL", gameUser.headImg);
                }

                UnityPlayer.UnitySendMessage("InteractiveManager", "LoginCallBack", userInfo.toString());
                Logger.LOGD("tagCloudSave" + " || userInfo : " + userInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SharedPreferencesUtil.getData("IsSetTDData", "").toString();
        }

        // This uid-only login overload and the login failure, cancel, invalid and licence
        // callbacks below only log, so the game receives no message for any of them.
        @Override
        public void onLoginSuccessCallBack(String uid) {
            Logger.LOGE("onLoginSuccessCallBack");
        }

        @Override
        public void onLoginFailedCallBack() {
            Logger.LOGE("onLoginFailedCallBack");
        }

        @Override
        public void onLoginCancelCallBack() {
            Logger.LOGE("onLoginCancelCallBack");
        }

        @Override
        public void onLoginInvalidCallBack() {
            Logger.LOGE("onLoginInvalidCallBack");
        }

        @Override
        public void onLicenseSuccess() {
            Logger.LOGE("onLicenseSuccess");
        }

        @Override
        public void onLicenseFailed() {
            Logger.LOGE("onLicenseFailed");
        }

        // Only the item reaches Unity as ExchangeSuccess; the amount is ignored, and the
        // single-string overload below only logs.
        @Override
        public void onExchangeSuccessCallBack(String item, String amount) {
            UnityPlayer.UnitySendMessage("InteractiveManager", "ExchangeSuccess", item);
            Logger.LOGE("ExchangeSuccess:" + item);
        }

        @Override
        public void onExchangeSuccessCallBack(String items) {
            Logger.LOGE("onExchangeSuccessCallBack" + items);
        }

        // Exchange failure and cancel show a toast on the UI thread but send nothing to Unity.
        @Override
        public void onExchangeFailedCallBack(String code, String msg) {
            Message("兑换失败" + code);
        }

        @Override
        public void onExchangeCancelCallBack() {
            Message("取消兑换");
        }

        // The ad-visibility flag, the item state and package lists, and the logout and
        // account-switch events are only logged here.
        @Override
        public void onIsShowAds(boolean show) {
            Logger.LOGE("onIsShowAds");
        }

        @Override
        public void onGameItemState(ArrayList<Const.GameItem> arrayList) {
            Logger.LOGE("onGameItemState");
        }

        @Override
        public void onGameItemPackage(ArrayList<Const.PackageGameItem> arrayList) {
            Logger.LOGE("onGameItemPackage");
        }

        @Override
        public void onChannelAccountLogoutCallBack() {
            Logger.LOGE("onChannelAccountLogoutCallBack");
        }

        @Override
        public void onChannelAccountSwitchedCallBack(String uid) {
            Logger.LOGE("onChannelAccountSwitchedCallBack");
        }
    };

    /*
     * 广告回调
     */
    Callback.VideoAdCallback callbackAdListener = new Callback.VideoAdCallback() {

        public void onClosedVideoView() {
        }

        public void onLoadVideoOk() {
        }

        @Override
        public void onVideoFailed(int i) {
            Message("广告视频播放失败");
        }

        // Only a completed video sends ShowAdFinish with "success". A failure shows a toast, and
        // closing or loading does nothing, so the game gets no reply when a video is closed before
        // it ends.
        @Override
        public void onVideoCompleted() {
            UnityPlayer.UnitySendMessage("InteractiveManager", "ShowAdFinish", "success");
        }
    };

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the UI thread. After 30 seconds a new thread does the download,
     * because network I/O is not allowed on the main thread. The JSON is walked as root →
     * "Android" → the key from getChannelID() → InterProbability and VideoLock. For example,
     * {"Android":{"abc":{"InterProbability":"1","VideoLock":"0"}}} with channel "abc" gives
     * isShowInsert true and isShowVideo false. A null download, a missing key or a non-object
     * value throws inside the try, and both flags are left unchanged.
     */
    void ServerADConfig()
    {
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    @Override
                    public void run() {
                        byte[] jsonBuf = loadByteFromURL(adConfigURL);

                        JsonParser parser = new JsonParser();
                        try {
                            JsonObject jsonObject = (JsonObject) parser.parse(new String(jsonBuf));
                            JsonObject AndroidObj = jsonObject.get("Android").getAsJsonObject();
                            JsonObject ConfObj = AndroidObj.get(getChannelID()).getAsJsonObject();

                            String interProbability = ConfObj.get("InterProbability").getAsString();
                            String videoLock = ConfObj.get("VideoLock").getAsString();

                            isShowVideo = videoLock.equals("1");
                            isShowInsert = interProbability.equals("1");


                            Log.d(TAG, "channel is " + getChannelID() + " InsertLock is " + isShowInsert + " VideoLock is " + isShowVideo);
                        } catch (Exception e) {
                            Log.e(TAG, "server json err!" + e);
                        }
                    }
                }.start();
            }
        }, 30000);
    }

    /**
     * HONEYCOMB is API 11, so the first branch covers APIs 12 to 18 and only hides navigation.
     * From KITKAT on, fullscreen and sticky immersive flags are added, so bars swiped into view
     * hide again on their own.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 登录
     */
    public void Login() {
        // Runs on the UI thread and uses the REQUIRED login-type constant; doAndroidLogin uses the
        // OPTIONAL one and calls from the caller's thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Wrapper.getInstance().login(Const.LoginType.LOGIN_HUAWEI_REQUIRED);

            }

        });
    }

    /**
     *  注销SDK
     */
    public void Logout(){
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    Wrapper.getInstance().logout();
                }
        });
    }

    /**
     * 切换账号（空实现）
     */
    public void exchangeAccount()
    {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                }
        });

    }

    /**
     * Reads the channel from manifest meta-data and removes every "Re" occurrence,
     * case-sensitively, because String.replace replaces all matches: "ReAbc" becomes "Abc", and
     * "AReBRe" becomes "AB". The result is also cached in ChannelUid.
     */
    public String getChannelID() {
        Log.i(TAG, "getChannelID");
        try {

            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            ChannelUid = appInfo.metaData.getString("UMENG_CHANNEL");
            ChannelUid = ChannelUid.replace("Re", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "channelid:" + this.ChannelUid);
        return this.ChannelUid;

    }


    /**
     * 购买商品
     */
    public void purchaseProduct(final String strProductId, final String productName, final String fPrice, final String productDesc, final String p_productCode ,final String productSamsungId, final String extra){
    	// The product id and a fresh local order id are saved on the caller's thread before
    	// posting, so the success callback can fall back on them. productName and productDesc are
    	// only logged; the item name and type are taken from Wrapper's product configuration for
    	// strProductId.
    	Log.e(TAG, "purchaseProduct" + strProductId + " " + productName + " " + fPrice + " " + productDesc);
    	_cpRequestID = getCpOrederId();
    	_strProductId = strProductId;
    	
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                	// The price comes from the caller, and the user id is the device id, or "" if
                	// that lookup throws. The two store-specific id fields get productSamsungId
                	// and the getPayCode mapping of strProductId.
                	ConfigProducts.Item item = new ConfigProducts.Item();
                    item.sProductIndex = strProductId;
                    item.sProductName = Wrapper.getInstance().getProduct().getItem(strProductId).sProductName;
                    item.sProductPrice = fPrice;
                    try{
                        item.sUserId = Utils.getDeviceId(mContext);
                    }catch(Exception ex){item.sUserId = "";}

                    item.sProductType = Wrapper.getInstance().getProduct().getItem(strProductId).sProductType;
                    item.sProductId = p_productCode;
                    item.sProductSamsungId = productSamsungId;
                    item.sProductXiaomiId = getPayCode(strProductId);
                    Wrapper.getInstance().purchase(item);
                }
        });
    }

    /**
     * productIds and payCodes are parallel arrays: the product at position i maps to payCodes[i],
     * and the switch covers positions 0 to 5. Adding a product needs an entry in both arrays and a
     * new case. Matching is exact and case-sensitive. For example, "coin1000" is at position 3 and
     * maps to "a02", while an unknown id gives indexOf -1 and returns "ERROR".
     */
    private String getPayCode(String index) {

        String[] productIds = {
                "GiftRecoder",
                "shieldForever",
                "openAllMap",
                "coin1000" ,
                "FreePoint",
                "GiftPack51"};

        String[] payCodes = {
                "b01",
                "a04",
                "a01",
                "a02",
                "a03",
                "lb5101"
        };

        List<String> productId = Arrays.asList(productIds);
        /*根据商品Id查集合并返回在集合中的位置*/
        int index2 = productId.indexOf(index);
        switch (index2) {
            case 0:
                return payCodes[0];
            case 1:
                return payCodes[1];
            case 2:
                return payCodes[2];
            case 3:
                return payCodes[3];
            case 4:
                return payCodes[4];
            case 5:
                return payCodes[5];
        }
        return "ERROR";
    }

    /**
     * 购买商品
     */
    public void purchaseProduct(final String strProductId){
    	// Passes only the index and leaves the item lookup to Wrapper; neither the product id nor
    	// a local order id is saved for the success callback.
    	Log.e(TAG, "purchaseProduct" + strProductId);

    	UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    Wrapper.getInstance().purchase(strProductId);
                }
        });
    }
    /**
     * 购买商品
     */
    public void purchaseProduct(final String strProductId, final String strProductDes, final String strProductPrice){
    	// The description is used as the item name, and the store-specific codes are empty.
    	// sProductType is not assigned here, and the saved order fields are not touched.
    	Log.e(TAG, "purchaseProduct" + strProductId);

    	UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                	ConfigProducts.Item item = new ConfigProducts.Item();
                    item.sProductIndex = strProductId;
                    item.sProductName = strProductDes;
                    item.sProductPrice = strProductPrice;
                    try{
                        item.sUserId = Utils.getDeviceId(mContext);
                    }catch(Exception ex){item.sUserId = "";}
                    item.sProductId = "";
                    item.sProductSamsungId = "";
                    item.sProductXiaomiId = "";
                    Wrapper.getInstance().purchase(item);
                }
        });
    }

    /**
     * 通知Unity购买成功，并清空当前订单信息
     */
    public void purchaseSucessUnity(){
    	// Unity's BuySuccess message carries only the product id. Clearing the fields afterwards
    	// means that a later success callback without an SDK index or cpOrderID reports "" rather
    	// than values from the previous purchase.
    	JSONObject orderResult = new JSONObject();
        try
        {
            orderResult.put("productID", _strProductId);
            orderResult.put("productOrderID", _requestId);
            orderResult.put("productCPOrderID", _cpRequestID);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    	
    	Logger.LOGI("purchase sucess----" + _strProductId,true);
        UnityPlayer.UnitySendMessage("InteractiveManager", "BuySuccess", _strProductId);
    
        _requestId = "";
        _cpRequestID = "";
        _strProductId = "";
    }
    

	/**
	 * Asks the SDK for outstanding purchases; the matching listener callbacks are the
	 * onSupplementPurchase ones, where success sends BuDan.
	 */
	public void PayCheck()
	{
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    Wrapper.getInstance().supplementPurchase();
                }
        });
	}
    
    /**
     * 兑换码
     */
    public void Exchange(){
    	// Results arrive on the onExchange callbacks: a two-argument success sends
    	// ExchangeSuccess, and failure or cancel only shows a toast.
    	Log.e(TAG,"Exchange");
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    Wrapper.getInstance().redeem();
                }
        });
    }
    
    /**
     * Both licence outcomes only log in the listener, so the game is not told the result.
     */
    public void CheckLience() {
		Log.e(TAG, "CheckLience");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Wrapper.getInstance().CheckLience();
			}
		});
	}
    
    // 退出游戏
    public void ExitGame(){
    	Log.e(TAG, "ExitGame");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Wrapper.getInstance().exitGame();
			}
		});
    }

    /*
     * 设备标识
     */
    public String GetDeviceID()
    {
        // Unlike the purchase paths, this does not catch exceptions from the device-id lookup;
        // they reach the caller.
        return Utils.getDeviceId(mContext);
    }

    /**
     * Posting to the UI thread lets SDK callbacks and worker threads call this, since a Toast
     * needs a thread with a Looper.
     */
    public void Message(final String message)
    {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                Logger.LOGE(message);
            }
        });
    }

    //广告相关

    public void ShowInterstitialAd()
    {
        // The outer post moves the work onto the UI thread; there runOnUiThread executes the inner
        // runnable at once, so the two posts add no extra delay.
        Log.e(TAG,"ShowInsert");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WrapperAd.getInstance().showInterstitialAd();
                    }
                });
            }
        });
    }

    //广告相关
    public void ShowVideoAd()
    {
        Log.e(TAG,"ShowRewardVideo");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WrapperAd.getInstance().ShowVideoAd();
                    }
                });
            }
        });
    }



    /**
     * Android版类似于IOS的UIAlertView;
     */
    public void AndroidActionPopup(final String title, final String content, final String buttonTitle1, final String buttonTitle2, final String buttonTitle3) {
        // Button 1 is always added, and buttons 2 and 3 are added unless their title is exactly
        // "nil"; each sends "1", "2" or "3" to PopupActionBack. For example, ("T", "C", "OK",
        // "nil", "nil") shows one button that answers "1".
        Log.e(TAG,"AndroidActionPopup");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() { public void run(){
                    int theme;
                    // API 21 and above uses the Material alert dialog theme; older devices fall
                    // back to the device-default dark theme.
                    if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP){
                        theme = android.R.style.Theme_Material_Dialog_Alert;
                    }else {
                        theme = AlertDialog.THEME_DEVICE_DEFAULT_DARK;
                    }

                    // Built on UnityPlayer.currentActivity rather than mContext, so it is shown
                    // over whichever activity Unity currently reports.
                    final AlertDialog dialog = new AlertDialog.Builder(UnityPlayer.currentActivity,theme).create();

                    dialog.setTitle(title);
                    dialog.setMessage(content);
                    // Set when a button sends its reply, so the dismissal that follows sends none.
                    final boolean[] answered = {false};

                    dialog.setButton(AlertDialog.BUTTON_POSITIVE,buttonTitle1,new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog,int which){
                            answered[0] = true;
                            UnityPlayer.UnitySendMessage("InteractiveManager","PopupActionBack","1");
                        }
                    });

                    if (!buttonTitle2.equals("nil")) {
                        dialog.setButton(AlertDialog.BUTTON_NEUTRAL,buttonTitle2,new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog,int which){
                                answered[0] = true;
                                UnityPlayer.UnitySendMessage("InteractiveManager","PopupActionBack","2");
                            }
                        });
                    }

                    if (!buttonTitle3.equals("nil")) {
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,buttonTitle3,new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog,int which){
                                answered[0] = true;
                                UnityPlayer.UnitySendMessage("InteractiveManager","PopupActionBack","3");
                            }
                        });
                    }

                    //监听 取消 或者 确定 回调信息
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // A dismissal with no button pressed answers "1".
                            if (!answered[0]) {
                                UnityPlayer.UnitySendMessage("InteractiveManager", "PopupActionBack", "1");
                            }
                        }
                    });

                    dialog.setIcon(android.R.drawable.ic_dialog_alert);

                    dialog.setCancelable(false);//设置点外部和返回键不能取消dialog；
                    dialog.setCanceledOnTouchOutside(false);

                    dialog.show();
                  }
                });
            }
        });

    }

    /**
     * MD5对比SDK
     */
    public static void CheckSelfMD5(String result)
    {
        // Any result other than exactly "0" shows a dialog that cannot be cancelled, whose only
        // button finishes the activity and kills the process. A result of "0" records "sucess"
        // under IsCheckSign.
        if (!result.equals("0")) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("??????");
                    builder.setMessage("????????????????????????????????????????????????");
                    builder.setCancelable(false);
                    builder.setPositiveButton("??????", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dlg, int sumthin) {
                            MainActivity.mContext.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    builder.create().show();
                }
            });
        }
        else
        {
            SharedPreferencesUtil.putData("IsCheckSign", "sucess");
        }
    }

    /**
     * Blocking GET with a 5-second connect timeout, so it must run off the main thread, as
     * ServerADConfig arranges. Only a 200 response returns the body bytes; any other status or any
     * exception returns null. The finally block closes the stream and disconnects on every path,
     * including after the return inside the try.
     */
    public static byte[] loadByteFromURL(String url){
        BufferedInputStream bufferedInputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            URL urls = new URL(url);
            httpURLConnection = (HttpURLConnection) urls.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.connect();
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                return streamToByte(bufferedInputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedInputStream != null)
                    bufferedInputStream.close();
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Copies the stream in 8192-byte chunks until read returns -1. It returns null if an
     * IOException occurs and does not close the input stream, which the caller owns.
     */
    public static byte[] streamToByte(InputStream inputStream){
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1){
                arrayOutputStream.write(buffer,0,len);
                arrayOutputStream.flush();
            }
            return arrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                arrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 发送POST请求
     */
    static String sendPost(String url,String param){
        // param is written to the body unchanged, so the caller must encode it. Response lines are
        // joined without separators: "a" and "b" become "ab". On any exception the method returns
        // whatever was read so far, which may be "".
        String result = "";
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            URL urlObj = new URL(url);
            URLConnection conn = urlObj.openConnection();
            conn.setRequestProperty("accept","*/*");
            conn.setRequestProperty("connection","Keep-Alive");
            conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            out = new PrintWriter(conn.getOutputStream());
            out.print(param);
            out.flush();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }

        } catch (Exception e) {
            Log.e(TAG, "sendpostt err:" + e);
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * The pairs are form-encoded as UTF-8, and a new client is made for each call. The body is
     * returned only for a 200 status; any other status or an I/O error returns "".
     */
    public static String Httppost(String url, List<NameValuePair> nameValuePairs) {
        HttpPost post = new HttpPost(url);
        String result = "";
        try {
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse doc = client.execute(post);

            if (doc.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result =  EntityUtils.toString(doc.getEntity());
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * rsa加签
     */
    public static String rsaSign(String content, String privateKey) {
        // The key must be Base64 of a PKCS#8 RSA private key, read with the BC provider; the
        // content is signed as UTF-8 with SHA256withRSA. Base64.DEFAULT wraps the signature at 76
        // characters and ends it with a newline. Any failure returns null.
        if (content == null || privateKey == null) {
            return null;
        }
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance("RSA","BC");
            PrivateKey lPrivate = keyf.generatePrivate(priPKCS8);
            java.security.Signature sign = java.security.Signature
                    .getInstance("SHA256WithRSA");
            sign.initSign(lPrivate);
            sign.update(content.getBytes("UTF-8"));
            byte[] signByte = sign.sign();
            return Base64.encodeToString(signByte, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 生成CP订单号：时间戳加5位随机数
     */
    public String getCpOrederId()
    {
        // Builds a 17-digit timestamp followed by a 5-digit random part, 22 characters in all. The
        // remainder is taken before negating, so even Integer.MIN_VALUE lands in 0..99999. %05d
        // pads the random part: a random value of -42 becomes "00042".
        DateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
        SecureRandom secureRandom = new SecureRandom();
        int nextInt = secureRandom.nextInt()%100000;
        if( nextInt < 0 )
        {
            nextInt = -nextInt;
        }
        String tmpstr = String.format("%s%05d", sdf.format(new Date()), nextInt);

        return tmpstr;
    }

    /**
     * Hashes the first signing certificate with MD5 and returns 32 lowercase hex characters, or ""
     * if the package or algorithm lookup fails.
     */
    public static String getSign(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_SIGNATURES);
            android.content.pm.Signature sign = info.signatures[0];
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sign.toByteArray());
            return toHex(md.digest());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Masking with 0xFF turns negative bytes into 0..255 before conversion, and single digits get
     * a leading zero: -1 gives "ff" and 10 gives "0a". A null or empty array returns null rather
     * than "".
     */
    public static String  toHex(byte[] s) {
        StringBuilder builder = new StringBuilder("");
        if (s == null || s.length <= 0) {
            return null;
        }
        for (int i = 0; i < s.length; i++) {
            String hex = Integer.toHexString(s[i] & 0xFF);
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * log task
     * @param missionName
     */
    public void  StartMission(String missionName) {
        // Starts a statistics mission; EndMission below reports through FailMission, passing level
        // as the second argument.
        WrapperStatistics.getInstance().StartMission(missionName);
    }

    public void  EndMission(String missionName, String level) {
        WrapperStatistics.getInstance().FailMission(missionName,level);
    }


    /**
     * 自定义统计事件
     * @param  title => key, contenData => value
     */
    public void TDAction (String title ,String contenData){
        // Forwards one custom statistics event with title as the key and contenData as the value.
        Log.e(TAG, "title=" + title + "/n+contenData=" + contenData);
        WrapperStatistics.getInstance().Event(title, contenData);
    }

    /**
     * 自动登录
     */
    public void doAndroidLogin(){
        // Unlike Login, this calls Wrapper directly on the caller's thread and uses the OPTIONAL
        // login-type constant.
        Wrapper.getInstance().login(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
        Logger.LOGD("Start to Login");
    }

    /**
     * @return  获取当前的系统时间
     */
    public String GetNetworkTime (){
        // Reads the device clock, not a network source, and returns milliseconds since the epoch
        // as a decimal string.
        Long timeStr = System.currentTimeMillis();
        String netTime = String.valueOf(timeStr);
        Log.e(TAG, "GetNetworkTime = " + netTime);
        return netTime;
    }

    /**
     * Returns a fixed string rather than reading the package version.
     */
    public String getVersion(){
        return "1.0";
    }

    public boolean isSameDay(final String a, final String b) {

        return true;
    }

    public void OppoMoreMarvellous()
    {

    }
}
