/*
 * Base class for store-specific SDK wrappers: it runs privacy consent, permission requests,
 * anti-addiction setup, license checks, login, name authentication, purchases and supplement
 * checks one at a time, using a current-action field and a FIFO queue. Subclasses override the
 * *Action hooks and must finish each one by calling excuteNextAction or clearNextAction, or the
 * queue stalls. Initialise must come first: it stores the activity and callback, loads pending pay
 * request ids from shared preferences, starts the splash chain and queues privacy consent followed
 * by Init. mHandler runs the splash, parameter-URL and redeem-dialog messages. Network work
 * (online/offline reports, supplement checks, redeem) runs on worker threads, and some of its
 * results are posted back with runOnUiThread.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.antiaddiction.sdk.AntiAddictionKit;
import com.mellevex.east2westsdk.view.Callable;
import com.mellevex.east2westsdk.view.PermissionRequestDialog;
import com.mellevex.east2westsdk.view.PrivacyPolicyTipDialog;
import com.mellevex.statistics.WrapperStatistics;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Shared state between the queue and the hooks: mAction names the step in progress, mActionQueue
 * holds what waits, and mLoginState, isNameAuthentication and userType decide which extra steps
 * login and purchase enqueue.
 */
public class BaseWrapper {
	/**
	 * Preference key under which the pending pay request id map is stored as a whole.
	 */
	protected static final String UNCHECKPAYREQUESTID = "UN_CHECK_PAY_REQUEST_IDS";
	/**
	 * Static map from pay request id to item index; it is null until Initialise loads it, and
	 * addRequestId and removeRequestId write the whole map back to preferences after each change.
	 */
	protected static Map<String, String> CheckPayRequestIdmap;
	protected Activity mActivity = null;
	protected ConfigProducts mProduct = null;
	/**
	 * Set to true only when the splash chain finds no next splash asset.
	 */
	protected boolean mIsSplash = false;
	protected com.mellevex.east2westsdk.Callback.CallbackListener mCallback;
	protected Const.GameItem mPurchaseItem;
	protected Const.GameUser mUser;
	protected String mSku;
	protected String mUUid;
	/**
	 * login() treats both eLogined and eNotAccount as already logged in; only eNotLogin queues a
	 * Login action.
	 */
	protected LoginState mLoginState = LoginState.eNotLogin;
	/**
	 * While false, login and purchase queue a checkNameAuthen step ahead of their own work.
	 */
	protected boolean isNameAuthentication = false;
	protected String[] mRequestPermissions;
	/**
	 * When true, supplementPurchase() shows a waiting toast instead of querying the server.
	 */
	protected boolean mIsSupplement;
	protected String mE2WSupplementUrl;
	/**
	 * The action now running; empty means idle, and only then does setAction start work
	 * immediately.
	 */
	private ActionState mAction = ActionState.empty;
	/**
	 * Pending actions in FIFO order; setAction refuses a second entry with the same state.
	 */
	private Queue<ActionItem> mActionQueue = new LinkedList<>();
	protected boolean isExiting = false;
	/**
	 * Item held between the pay-limit check in excuteAction and the kit's reply code 1020, which
	 * passes it to purchaseAction.
	 */
	private ConfigProducts.Item tmpPurchaseItem;
	/**
	 * authOnline and authOffline treat the literal text "null" as no identity and send an empty pi
	 * instead.
	 */
	protected String mPi = "";//用户实名认证信息，默认为空
	/**
	 * Timer started by onResume during a purchase; onPause, purchaseAction and
	 * closeCheckpurchaseTimer cancel it.
	 */
	protected Timer resumeCheckTimer = null;

	public Activity GetCurrentActivity() {
		return mActivity;
	}

	public BaseWrapper() {
		mIsSplash = false;
	}

	public com.mellevex.east2westsdk.Callback.CallbackListener GetCallback() {
		return mCallback;
	}

	/**
	 * The handler then fetches the parameter URL for this sku on a worker thread.
	 */
	protected void setSku(String sku) {
		mSku = sku;
		Message message = mHandler.obtainMessage();
		message.what = Const.H_GET_PARAM_URL;
		message.obj = sku;
		mHandler.sendMessage(message);
	}

	public void SetUID(String uUid) {
		mUUid = uUid;
	}

	public String GetUID() {
		return mUUid;
	}

	public ConfigProducts getProduct() {
		return mProduct;
	}

	/**
	 * Call once with the game's activity before any other public method; several methods refuse to
	 * run while mCallback or mActivity is null.
	 */
	public void Initialise(Activity activity,
						   com.mellevex.east2westsdk.Callback.CallbackListener callback) {
		mActivity = activity;
		mCallback = callback;
		isGaming = true;
		Logger.LOGD("[basewrapper]init-");
		mProduct = new ConfigProducts(mActivity);
		// 显示闪屏图片
		Message message = mHandler.obtainMessage();
		message.what = Const.H_SHOW_SPLASH;
		message.obj = mActivity;
		message.arg1 = 0;
		mHandler.sendMessage(message);
		// Sets up the preferences helper with this activity before the static getHashMapData and
		// getData calls, which take no context.
		SharedPreferencesUtil.getInstance(activity, "pay_request_ids");
		CheckPayRequestIdmap = SharedPreferencesUtil.getHashMapData(UNCHECKPAYREQUESTID, String.class);
		setSku(ConfigParam.getInstance(activity).SKU);
		// Only an exact "VERTICAL" selects vertical; any other value, including a different case,
		// selects HORIZONTA.
		setScreentOrient(ConfigParam
				.getInstance(activity)
				.ScreenOrient.compareTo("VERTICAL") == 0 ? Const.ScreentOrient.VERTICAL
				: Const.ScreentOrient.HORIZONTA);
		mE2WSupplementUrl = ConfigParam.getInstance(mActivity).E2WSupplementUrl;

		// With the queue idle, PricacyPllicy runs at once and Init waits until consent calls
		// excuteNextAction.
		setAction(ActionState.PricacyPllicy, null);
		setAction(ActionState.Init, null);

	}

	/**
	 * 防沉迷sdk初始化
	 */
	protected void InitSDK() {
		// Runs as the Init action. This base version does not call excuteNextAction, so later
		// actions stay queued until an override or a kit callback moves the queue on.
		Logger.LOGD(GetStoreName() + "[InitSDK]");
		WrapperStatistics.Instance(mActivity);
		AntiAddictionKit.getCommonConfig()
				.dialogBackground(Const.AntiDialogBackgroud)
				.dialogTitleTextColor(Const.AntiDialogTitleTextColor)
				.dialogContentTextColor(Const.AntiDialogContentTextColor)
				.dialogButtonBackground(Const.AntiDialogButtonBackgroud)
				.dialogButtonTextColor(Const.AntiDialogButtonTextColor);
		AntiAddictionKit.getFunctionConfig()
				.useSdkRealName(Const.AntiIsRealName)
				.useSdkOnlineTimeLimit(Const.AntiIsOnlineTime)
				.useSdkPaymentLimit(Const.AntiIsPaymentLimit)
				.showSwitchAccountButton(Const.AntiIsAccountButton);
		// Only some kit codes change the flow: 1025 fails the current purchase and clears the
		// queue, 1020 resumes the held purchase, 1000 logs back in with the stored uid and
		// userType, and 1060 queues name authentication; the others are only logged.
		protectCallBack = new AntiAddictionKit.AntiAddictionCallback() {
			@Override
			public void onAntiAddictionResult(int code, String msg) {
				switch (code) {
					case 1025://付费达到限额
						Logger.LOGD("pay limit", true);
						mCallback.onPurchaseFailedCallBack(mPurchaseItem);
						clearNextAction();
						break;
					case 1010://实名认证成功
						Logger.LOGD("[no use]realName success", true);
						break;
					case 1015://实名认证失败
						Logger.LOGD("[no use]realName fail", true);
						break;
					case 1000://账号注销成功，重新登入
						Logger.LOGD("logout success", true);
						AntiAddictionKit.login(mUUid, userType);
						break;
					case 1030://时间限制
						Logger.LOGD("[no use]time limit --[current userType]" + userType, true);
						break;
					case 1090://聊天达到限额
						Logger.LOGD("[no use]chat limit", true);
						break;
					case 1020://非限制状态，可以继续支付流程
						purchaseAction(tmpPurchaseItem);
						Logger.LOGD(" pay no limit", true);
						break;
					case 1500://用户类型变更
						Logger.LOGD("[no uses]USER TYPE CHANGE", true);
						break;
					case 2000://防沉迷界面显示
						Logger.LOGD("[no use]config:AAK WINDOW SHOW", true);
						break;
					case 2500://防沉迷界面关闭
						Logger.LOGD("[no use]config:AAK WINDOW DISMISS", true);
						break;
					case 1080://聊天未达限额
						Logger.LOGD("[no use]chat no limit", true);
						break;
					case 1060://打开实名认证界面
						Logger.LOGD("[no use]open realName", true);
						setAction(ActionState.checkNameAuthen, null);
						break;
					default:
						break;
				}
			}
		};
		AntiAddictionKit.init(mActivity, protectCallBack);
	}

	//防沉迷回调需要定义的实例
	private AntiAddictionKit.AntiAddictionCallback protectCallBack;

	/**
	 * 权限申请并检测
	 *
	 * @param onEnter 是否onEnter逻辑
	 */
	protected void CheckPermission(boolean onEnter) {
		// Collects every declared permission not yet granted, filters the list through
		// GetVaildPermission and asks for the rest. It moves the queue on right after the request
		// without waiting for the user's answer; onResume calls it again with false while
		// CheckPermission is still current.
		Logger.LOGD(GetStoreName() + "[CheckPermission]" + onEnter);
		try {
			PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
			String[] pm = packageInfo.requestedPermissions;
			List<String> p = new LinkedList<>();
			for (int i = 0; i < pm.length; i++) {
				if (ContextCompat.checkSelfPermission(mActivity, pm[i]) != PackageManager.PERMISSION_GRANTED) {
					p.add(pm[i]);
					Logger.LOGD("[basewrapper]CheckPermission-"+pm[i]);
				}
			}
			List<String> vaildPermission = PermissionRequestDialog.GetVaildPermission(p);
			Logger.LOGD("[basewrapper]GetVaildPermission-"+vaildPermission.size());
			Utils.requestPermissions(mActivity, vaildPermission
					.toArray(new String[vaildPermission.size()]),
					onEnter ? Const.PermissionRequestState.Enter
							: Const.PermissionRequestState.Reject);
			excuteNextAction();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			excuteNextAction();
		}
	}

	/**
	 * 隐私政策授权
	 */
	protected void PricacyPllicy() {
		// Any non-empty stored value counts as prior consent. A null or false answer from the
		// dialog finishes the activity and kills the process, so the queue only goes on after the
		// user agrees.
		String isAgree = (String) SharedPreferencesUtil.getData(Const.PRICACYPLLICY, "");
		if (isAgree.isEmpty()) {
			PrivacyPolicyTipDialog tipDialog = new PrivacyPolicyTipDialog(mActivity,
					new Callable() {
						@Override
						public void functionrun(Object o) {
							// A null Boolean is treated the same as a refusal.
							Boolean isAgree = (Boolean) o;
							if (isAgree != null && isAgree) {
								SharedPreferencesUtil.putData(Const.PRICACYPLLICY, "agree");
								excuteNextAction();
							} else {
								//不同意则强制退出
								mActivity.finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}
					});
			tipDialog.show();
		} else {
			excuteNextAction();
		}
	}

	/***
	 * 接收权限通知
	 */
	protected void PermissionRequest() {
		// Shows the permission notice only once per install: any non-empty stored value skips it.
		// The dialog callback stores the flag and advances whatever it is passed.
		String isAgree = (String) SharedPreferencesUtil.getData(Const.PERMISSIONAGREE, "");
		Logger.LOGD("[baseWrapper]PermissionRequest "+isAgree);
		if (isAgree.isEmpty()) {
			try {
				PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(
						mActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
				String[] pm = packageInfo.requestedPermissions;
				List<String> p = new LinkedList<>();
				for (int i = 0; i < pm.length; i++) {
					if (ContextCompat.checkSelfPermission(mActivity, pm[i]) != PackageManager.PERMISSION_GRANTED) {
						p.add(pm[i]);
						Logger.LOGD("[basewrapper]CheckPermission-"+pm[i]);
					}
				}
				PermissionRequestDialog pr = new PermissionRequestDialog(mActivity,
						"1", p,
						new Callable() {
							@Override
							public void functionrun(Object o) {
								SharedPreferencesUtil.putData(Const.PERMISSIONAGREE, "agree");
								excuteNextAction();
							}
						});
				pr.show();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				excuteNextAction();
			}
		} else {
			excuteNextAction();
		}
	}

	public void onRestart() {
		Logger.LOGI(GetStoreName() + "[onRestart]");
	}

	private boolean isGaming = true;
	/**
	 * Clears isFirstStart so that every later onResume runs the resume checks.
	 */
	public void onPause() {
		Logger.LOGI(GetStoreName() + "[onPause]");
		isGaming = false;
		isFirstStart = false;
		WrapperStatistics.getInstance().onPause();
		if (resumeCheckTimer!=null){
			resumeCheckTimer.cancel();
		}
	}

	/**
	 * True until the first onPause, so the onResume that follows launch skips the permission and
	 * purchase checks.
	 */
	private boolean isFirstStart = true;
	public void onResume() {
		isGaming = true;
		Logger.LOGI(GetStoreName() + "[onResume]");
		if (isFirstStart) {
			return;
		}
		// Coming back from the system permission screen re-runs the check in its Reject state.
		if (mAction == ActionState.CheckPermission) {
			CheckPermission(false);
		}
		if (mAction == ActionState.Purchase){
			// The 5000 ms task only clears the field; a purchase that finishes first cancels the
			// timer through excuteNextAction or purchaseAction.
			resumeCheckTimer = new Timer();
			resumeCheckTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					resumeCheckTimer= null;
				}
			},5000);
		}
		WrapperStatistics.getInstance().onResume();
		AntiAddictionKit.onResume();

	}

	public void onStop() {
		Logger.LOGI(GetStoreName() + "[onStop]");
		AntiAddictionKit.onStop();
	}

	public void onDestroy() {
		Logger.LOGI(GetStoreName() + "[onDestroy]");
	}

	public String GetStoreName() {
		return getClass().getSimpleName();
	}

	public void FuncNo1() {
	}

	public void FuncNo2() {
	}

	public void FuncNo3() {
	}

	public void FuncNo4() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Logger.LOGI(GetStoreName() + "[onConfigurationChanged]");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.LOGI(GetStoreName() + "[onActivityResult]");
	}

	public void onNewIntent(Intent intent) {
		Logger.LOGI(GetStoreName() + "[onNewIntent]");
	}

	/**
	 * Assumes grantResults runs parallel to permissions. Any denied permissions are requested
	 * again in the Reject state, and both branches advance the queue.
	 */
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		Logger.LOGI(GetStoreName() + "[onRequestPermissionsResult]");
		List<String> rejected = new LinkedList<>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				rejected.add(permissions[i]);
				Logger.LOGD("RequestPermissionsResult-reject-"+permissions[i]);
			}
		}
		if (rejected.size() > 0) {
			Utils.requestPermissions(mActivity,
					rejected.toArray(new String[rejected.size()]),
					Const.PermissionRequestState.Reject);
			excuteNextAction();
		} else {
			excuteNextAction();
		}
	}

	/**
	 * Queued like every other public action, so it runs only after earlier steps finish.
	 */
	public final void CheckLience() {
		setAction(ActionState.CheckLience, null);
	}

	/**
	 * The base store grants the license at once; overrides that check a real license must still
	 * advance or clear the queue.
	 */
	protected void checkLienceAction() {
		Logger.LOGD(GetStoreName() + "[CheckLience]");

		if (mCallback != null) {
			mCallback.onLicenseSuccess();
		}
		excuteNextAction();
	}

	/**
	 * The default login type is used when the game gives none.
	 */
	public final void Login() {
		login(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
	}

	public final void login(Const.LoginType logintype) {
		// LOGIN_TENCENT_WECHAT is always queued, whatever mLoginState is, and no
		// name-authentication step is added.
		if (logintype == Const.LoginType.LOGIN_TENCENT_WECHAT) {
			setAction(ActionState.Login, logintype);
			return;
		}
		// An already logged-in user is not queued: the success callback fires and excuteNextAction
		// ends whatever action is current.
		if (mLoginState == LoginState.eLogined) {
			LoginedAuthor();
		}else if (mLoginState==LoginState.eNotAccount){
			LoginedAuthor();
		} else {
			// Login is queued ahead of checkNameAuthen, so authentication runs only after
			// loginAction advances the queue.
			setAction(ActionState.Login, logintype);
			if (!isNameAuthentication) {
				setAction(ActionState.checkNameAuthen, null);
			}
		}
	}

	private void LoginedAuthor(){
		// nextLoginDelayTime is in milliseconds; when it is above zero, the callback and queue
		// advance are posted on mHandler instead of running at once.
		if (nextLoginDelayTime == 0) {
			mCallback.onLoginSuccessCallBack(mUser);
			excuteNextAction();
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCallback.onLoginSuccessCallBack(mUser);
					excuteNextAction();
				}
			}, nextLoginDelayTime);
		}
	}

	public final void logout() {
		setAction(ActionState.Logout, null);
	}

	/**
	 * 登录处理接口，由渠道子类实现。
	 */
	protected void loginAction(Const.LoginType logintype) {
		Logger.LOGI(GetStoreName() + "[loginAction]" + logintype);
	}

	protected void logoutAction() {
		Logger.LOGI(GetStoreName() + "[logoutAction]");
	}

	/**
	 * Default used when the store has no name check: it marks the user authenticated and sets
	 * userType to 4, which makes excuteAction skip the pay-limit check. Because mAction is still
	 * checkNameAuthen, excuteNextAction then logs the uid into AntiAddictionKit.
	 */
	protected void nameAuthenticationAction() {
		Logger.LOGE(GetStoreName() + "[nameAuthenticationAction]" + " if channel has name function,please not call ", true);
		isNameAuthentication = true;
		userType = 4;
		excuteNextAction();
	}

	/**
	 * Reports going online (bt 1) from a new thread; ct is 0 only when the user is authenticated
	 * and pi is not the text "null", otherwise 2. The reply is only logged by parseStr.
	 */
	protected void authOnline() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				//创建请求参数实体
				String url = "https://auth.example:9090/wlc/addiction.php";
				ContentValues values = new ContentValues();
				values.put("fun", "update");
				values.put("bizId", ConfigParam.getInstance(mActivity).GovBizId);
				values.put("si", Utils.getDeviceId(mActivity));
				values.put("bt", "1");//1表示上线
				if (isNameAuthentication && !mPi.equals("null")) {
					values.put("ct", 0);//0表示实名验证
				} else {
					values.put("ct", 2);//2表示游客认证
				}
				values.put("di", Utils.getDeviceId(mActivity));
				if (mPi.equals("null")) {
					Logger.LOGD("pi为null，已使用空字符串代替");
					values.put("pi", "");//若渠道实名信息为null，异常处理
				} else {
					values.put("pi", mPi);
				}
				Logger.LOGD("上线接口：" + values.toString());
				String res = Utils.httpPost(url, values);
				parseStr(res, 1);
			}
		}).start();
	}

	/**
	 * Mirror of authOnline with bt 0; the reply goes to parseStr with 0 so the log reads as the
	 * offline report.
	 */
	protected void authOffline() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				//创建请求参数实体
				String url = "https://auth.example:9090/wlc/addiction.php";
				ContentValues values = new ContentValues();
				values.put("fun", "update");
				values.put("bizId", ConfigParam.getInstance(mActivity).GovBizId);
				values.put("si", Utils.getDeviceId(mActivity));
				values.put("bt", "0");//0表示下线
				if (isNameAuthentication && !mPi.equals("null")) {
					values.put("ct", 0);//0表示实名验证
				} else {
					values.put("ct", 2);//2表示游客认证
				}
				values.put("di", Utils.getDeviceId(mActivity));
				if (mPi.equals("null")) {
					Logger.LOGD("pi为null，已使用空字符串代替");
					values.put("pi", "");//若渠道实名信息为null，异常处理
				} else {
					values.put("pi", mPi);
				}
				Logger.LOGD("下线接口：" + values.toString());
				String res = Utils.httpPost(url, values);
				parseStr(res, 0);
			}
		}).start();
	}

	/**
	 * Only logs the result: a null reply is ignored, code "11300" is logged as success, any other
	 * code as failure, and JSON errors are caught. Nothing is passed to the game callback.
	 */
	protected void parseStr(String res, int bt) { //上下线数据解析
		Logger.LOGD(bt + " + 数据上传接口返回结果=" + res);
		if (res == null) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(res);
			if (jsonObject.getString("code").equals("11300")) {
				Logger.LOGD((bt == 1 ? "上线" : "下线") + " + " + ParseUnicodeToCh(jsonObject.getString("msg")), true);
			} else {
				Logger.LOGD(bt + " + 国家防沉迷系统上下线数据上传失败" +
						"code:" + jsonObject.getString("code") +
						"msg" + ParseUnicodeToCh(jsonObject.getString("msg")), true);
			}
		} catch (JSONException e) {
			Logger.LOGD(bt + " + rep error + 国家防沉迷系统上下线数据解析失败" + e.toString(), true);
		}

	}

	/**
	 * unicode 转换成 中文
	 */
	public String ParseUnicodeToCh(String s) {
		Pattern p = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
		Matcher m = p.matcher(s);
		while (m.find()) {
			char ch = (char) Integer.parseInt(m.group(2), 16);
			s = s.replace(m.group(1), "" + ch);
		}
		return s;
	}

	/**
	 * Safe to call from any thread because the toast is posted to the UI thread.
	 */
	public void Message(final String msg) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * An unknown index fails at once through the callback with only index set; nothing is queued.
	 */
	public final void purchase(String Index) {

		ConfigProducts.Item item = mProduct.getItem(Index);
		if (item == null) {
			Logger.LOGE("item error[item is null]" + Index);
			Const.GameItem gitem = new Const.GameItem();
			gitem.index = Index;
			mCallback.onPurchaseFailedCallBack(gitem);
		} else {
			purchase(item);
		}

	}

	/**
	 * Writes the given price and name onto the item returned by getItem before queuing it. The
	 * price must parse as a float when the pay-limit check runs, and an unknown index falls back
	 * to the one-argument failure path.
	 */
	public final void purchase(String Index, String price, String name) {
		ConfigProducts.Item item = mProduct.getItem(Index);
		if (item == null) {
			purchase(Index);
			return;
		}
		item.sProductPrice = price;
		item.sProductName = name;
		purchase(item);
	}

	/**
	 * Queues up to three steps in this order: Login if not logged in, checkNameAuthen if not
	 * authenticated, then Purchase. A second purchase is dropped silently while one is still
	 * queued.
	 */
	public final void purchase(ConfigProducts.Item item) {
		if (mLoginState == LoginState.eNotLogin) {
			setAction(ActionState.Login, Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
		}
		if (!isNameAuthentication) {
			setAction(ActionState.checkNameAuthen, null);
		}
		setAction(ActionState.Purchase, item);
	}

	/**
	 * 支付处理接口，由渠道子类实现。
	 */
	protected void purchaseAction(ConfigProducts.Item item) {
		if (resumeCheckTimer!=null){
			resumeCheckTimer.cancel();
		}
	}

	/**
	 * Persists the whole map on every call so that a crash mid-purchase leaves the id on disk for
	 * supplementPurchase.
	 */
	protected void addRequestId(String rid, String itemindex) {
		CheckPayRequestIdmap.put(rid, itemindex);
		SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
	}

	protected void removeRequestId(String rid) {
		CheckPayRequestIdmap.remove(rid);
		SharedPreferencesUtil.putHashMapData(UNCHECKPAYREQUESTID, CheckPayRequestIdmap);
	}

	/**
	 * Without Initialise it queues Init and then itself, and returns. Otherwise a worker thread
	 * checks each pending request id against the supplement server. Codes 0 and 1 report to the
	 * callback and drop the id for good; any other code reports failure but keeps the id for a
	 * later retry.
	 */
	public void supplementPurchase() {
		if (mCallback == null || mActivity == null) {
			Logger.LOGE("init fail. please check if not Initialise.", true);
			setAction(ActionState.Init, null);
			setAction(ActionState.SupplementPurchase, null);
			return;
		}
		if (!mIsSupplement) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					Logger.LOGE("start supplement!");
					Map<String, String> datamap = new HashMap<>();
					// Works on a copy, so iter.remove only affects this loop; the stored map
					// changes only through removeRequestId on the UI thread.
					datamap.putAll(CheckPayRequestIdmap);
					Iterator iter = datamap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						final String requid = (String) entry.getKey();
						Logger.LOGI("requid:" + requid, true);
						ContentValues values = new ContentValues();
						String channel = Utils.getCurrentChannel(mActivity);
						// nextInt may be negative, so a rand of "-12345" gives the signed text
						// "requestId=<id>&-12345"; the same rand is sent in the form.
						String rand = "" + new Random().nextInt();
						values.put("userID", mUUid);
						values.put("requestId", requid);
						values.put("channel", channel);
						values.put("rand", rand);
						String src = "requestId=" + requid + "&" + rand;
						String url = mE2WSupplementUrl;
						values.put("sign", Utils.rsaSign(src, ConfigParam.getInstance(mActivity).E2WSupplementPirvateKey));
						values.put("appid", ConfigParam.getInstance(mActivity).SKU);
						String req = Utils.httpPost(url, values);
						Logger.LOGD("req-" + req);
						final String goodsid = (String) entry.getValue();
						if (req != null && !req.isEmpty()) {
							JSONTokener jsonParser = new JSONTokener(req);
							JSONObject reqJson;
							try {
								reqJson = (JSONObject) jsonParser.nextValue();
								if (reqJson != null) {
									final int code = reqJson.getInt("code");
									if (code == 0) {
										iter.remove();
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Const.GameItem purchaseitem = new Const.GameItem();
												purchaseitem.index = goodsid;//得到item index
												purchaseitem.cpOrderID = requid;
												mCallback.onSupplementPurchaseSuccessCallBack(purchaseitem);
												removeRequestId(requid);
											}
										});
									} else if (code == 1) {
										final String msg = reqJson.getString("msg");
										Logger.LOGI(code + "[" + msg + "]");
										iter.remove();
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Const.GameItem purchaseitem = new Const.GameItem();
												purchaseitem.index = goodsid;//得到item index
												purchaseitem.cpOrderID = requid;
												mCallback.onSupplementPurchaseFailedCallBack(purchaseitem, "" + code, msg);
												removeRequestId(requid);
											}
										});
									} else {
										final String msg = reqJson.getString("msg");
										Logger.LOGD(code + "[" + msg + "]");
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Const.GameItem purchaseitem = new Const.GameItem();
												purchaseitem.index = goodsid;//得到item index
												purchaseitem.cpOrderID = requid;
												mCallback.onSupplementPurchaseFailedCallBack(purchaseitem, "" + code, msg);
											}
										});
									}
								}
							} catch (Exception ep) {
								ep.printStackTrace();
								Logger.LOGE(ep.toString(), true);
							}
						}
					}
				}
			}).start();
		} else {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, "查询中，请稍候...", Toast.LENGTH_LONG).show();
				}
			});

		}
	}

	/**
	 * Checks a single order from a new thread. Code 0 reports success on the UI thread and
	 * advances the queue; any other code, or a parse error, reports failure and clears the queue
	 * from the worker thread. An empty or null reply calls nothing and leaves the queue as it is.
	 */
	protected void supplementPurchase(final Const.GameItem purchaseitem) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				String channel = Utils.getCurrentChannel(mActivity);
				values.put("userID", mUUid);
				values.put("requestId", purchaseitem.cpOrderID);
				values.put("channel", channel);
				String rand = String.valueOf(new Random().nextInt());
				values.put("rand", "" + rand);
				String src = "requestId=" + purchaseitem.cpOrderID + "&" + rand;
				String url = mE2WSupplementUrl;
				values.put("sign", Utils.rsaSign(src, ConfigParam.getInstance(mActivity).E2WSupplementPirvateKey));
				values.put("appid", ConfigParam.getInstance(mActivity).SKU);
				String req = Utils.httpPost(url, values);
				Logger.LOGD("req-" + req);
				if (req != null && !req.isEmpty()) {
					JSONTokener jsonParser = new JSONTokener(req);
					JSONObject reqJson;
					try {
						reqJson = (JSONObject) jsonParser.nextValue();
						if (reqJson != null) {
							int code = reqJson.getInt("code");
							if (code == 0) {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mCallback.onPurchaseSuccessCallBack(purchaseitem);
										removeRequestId(purchaseitem.index);
										excuteNextAction();
									}
								});

							} else {
								mCallback.onPurchaseFailedCallBack(purchaseitem);
								clearNextAction();
							}
						}


					} catch (Exception ep) {
						Logger.LOGE("purchase supplement err-" + ep.toString(), true);
						mCallback.onPurchaseFailedCallBack(purchaseitem);
						clearNextAction();
					}
				}
			}
		}).start();
	}

	/**
	 * Defaults to one success callback per item.
	 */
	public void RedeemCode(String key) {
		RedeemCode(key, false);
	}

	/**
	 * Blocks on the network, so the dialog calls it from a worker thread. The sign is the MD5 of
	 * the exchange token followed by the key. On code "0" the msg array holds JSON-object strings
	 * of item-to-amount pairs: with more than one entry and exchange_multiple set, the raw array
	 * text goes to the callback. Otherwise, for example ["{\"gold\":\"100\"}"] gives
	 * onExchangeSuccessCallBack("gold", "100").
	 */
	public void RedeemCode(String key, boolean exchange_multiple) {
		String curPrivateKey = ConfigParam.getInstance(mActivity).E2WExchangeToken + key;
		String sign = Utils.encryptionMD5(curPrivateKey);
		ContentValues values = new ContentValues();
		values.put("appid", ConfigParam.getInstance(mActivity).E2WExchangeAppid);
		values.put("sign", sign);
		values.put("cdkey", key);
		values.put("channel", Utils.getCurrentChannel(mActivity));
		Logger.LOGD("RedeemCode-" + key + " sign-" + sign);
		String req = Utils.httpPost(ConfigParam.getInstance(mActivity).E2WExchangeUrl, values);
		// A null reply returns without any callback.
		if (req == null) {
			return;
		}
		JSONTokener jsonParser = new JSONTokener(req);
		JSONObject resp;
		try {
			resp = (JSONObject) jsonParser.nextValue();
			final String code = resp.getString("code");
			if (code.equalsIgnoreCase("0")) {
				JSONArray jarry = resp.getJSONArray("msg");
				int len = jarry.length();
				if (len > 1 && exchange_multiple) {
					mCallback.onExchangeSuccessCallBack(jarry.toString());
				} else {
					for (int i = 0; i < len; ++i) {
						String key_amount = jarry.getString(i);
						JSONObject jsobk = new JSONObject(key_amount);
						Iterator<String> iter = jsobk.keys();
						while (iter.hasNext()) {
							String key_ = iter.next();
							String amount_ = jsobk.getString(key_);
							// 数量必须为整数，否则抛出异常
							Integer.parseInt(amount_);
							mCallback.onExchangeSuccessCallBack(key_, amount_);
						}
					}
				}
			} else {
				final String msg = resp.getString("msg");
				mCallback.onExchangeFailedCallBack(code, msg);
				Logger.LOGI("exchange errcode-" + code + msg);
			}
		} catch (JSONException e) {
			Logger.LOGI("exchange err-" + e);
			// Any JSON error is reported to the game as code "-1001".
			mCallback.onExchangeFailedCallBack("-1001", "json err");
		}
	}

	/**
	 * Uses the configured exchange URL; both overloads only post H_EXCHANGE, and the handler shows
	 * the code-entry dialog.
	 */
	public void redeem() {
		if (mCallback == null || mActivity == null) {
			Logger.LOGE("init fail. please check if not Initialise.", true);
			return;
		}
		redeem(ConfigParam.getInstance(mActivity).E2WExchangeUrl);
	}

	public void redeem(String configurl) {
		if (mCallback == null || mActivity == null) {
			Logger.LOGE("init fail. please check if not Initialise.", true);
			return;
		}
		exchange(ConfigParam.getInstance(mActivity).E2WExchangeAppid, ConfigParam.getInstance(mActivity).E2WExchangeToken, configurl);

	}

	/**
	 * Bundles the arguments with the current callback into an ExchangeParam and sends it to
	 * mHandler, which builds the dialog on the UI thread.
	 */
	public void exchange(String appid, String accesstoken, String exchangeUrl) {
		if (mCallback == null || mActivity == null) {
			Logger.LOGE("init fail. please check if not Initialise.", true);
			return;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = Const.H_EXCHANGE;
		Const.ExchangeParam param = new Const.ExchangeParam();
		param.appid = appid;
		param.accesstoken = accesstoken;
		param.exchangeUrl = exchangeUrl;
		param.callback = mCallback;
		msg.obj = param;
		mHandler.sendMessage(msg);
	}

	/**
	 * Posts the confirm dialog through the decor view so the call works from any thread;
	 * confirming finishes the activity and kills the process.
	 */
	public void exitGame() {
		if (mCallback == null || mActivity == null) {
			Logger.LOGE("init fail. please check if not Initialise.", true);
			return;
		}
		mActivity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				// 退出时的警告
				AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
				alert.setMessage("确认退出吗?");
				alert.setTitle("提示");
				alert.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.finish();
						android.os.Process
								.killProcess(android.os.Process.myPid());
					}
				});
				alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				alert.create().show();
			}
		});
	}

	/**
	 * A null list returns without a dialog; confirming finishes each listed activity and then
	 * kills the process.
	 */
	public void exitGame(final ArrayList<Activity> activitys) {
		if (activitys == null) {
			return;
		}
		mActivity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
				alert.setMessage("确认退出吗?");
				alert.setTitle("提示");
				alert.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (int i = 0; i < activitys.size(); i++) {
							Activity activity = activitys.get(i);
							activity.finish();
						}
						android.os.Process
								.killProcess(android.os.Process.myPid());
					}
				});
				alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alert.create().show();
			}
		});

	}

	public boolean IsTencentChannel() {
		return false;
	}

	/**
	 * A 17-digit timestamp (12-hour clock, "hh"), then an unpadded random number from 0 to 9999,
	 * then "10000". For example a random 42 adds "42" and then "10000", so ids are 23 to 26
	 * characters long.
	 */
	protected String getOutTradeNoIn() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt(10000);
		key = key + "10000";
		return key;
	}

	private int userType = 0;

	/**
	 * Maps a raw value into 0 to 4: 0 stays 0, 1..7 and any negative value give 1, 8..15 give 2,
	 * 16 or 17 give 3, and 18 or more give 4. For example 12 becomes 2.
	 */
	protected void SetUserType(int usertype) {
		if (usertype == 0) {
			userType = 0;
		} else if (usertype < 8) {
			userType = 1;
		} else if (usertype >= 8 && usertype < 16) {
			userType = 2;
		} else if (usertype == 16 || usertype == 17) {
			userType = 3;
		} else {
			userType = 4;
		}
	}

	protected int GetUserType() {
		return userType;
	}

	protected ActionState getCurrentstate() {
		return mAction;
	}

	protected void setCurrentstate(ActionState mAction) {
		this.mAction = mAction;
	}

	/**
	 * Delay in milliseconds before LoginedAuthor reports success; 0 reports at once.
	 */
	public int nextLoginDelayTime = 0;

	/**
	 * Empty is ignored. With nothing running and nothing queued, the action starts at once on the
	 * caller's thread; otherwise a state already in the queue is dropped and a new one is
	 * appended. For example Initialise starts PricacyPllicy at once and queues Init behind it.
	 */
	protected void setAction(ActionState aState, Object requestdata) {
		Logger.LOGD("setAction-" + aState + "-current action-" + getCurrentstate() + "--" + Log.getStackTraceString(new Throwable()));
		if (aState == ActionState.empty) {
			return;
		}
		if (mAction == ActionState.empty && mActionQueue.size() == 0) {
			excuteAction(new ActionItem(aState, requestdata));
		} else {
			Iterator<ActionItem> it = mActionQueue.iterator();
			while (it.hasNext()) {
				ActionItem tmpitem = it.next();
				if (tmpitem.mState == aState) {
					return;
				}
			}
			mActionQueue.offer(new ActionItem(aState, requestdata));
			if (mAction == ActionState.empty) {
				excuteNextAction();
			}
		}
	}

	/**
	 * Called by each hook when it finishes. A finished checkNameAuthen logs the uid into
	 * AntiAddictionKit, and a finished Purchase cancels the resume timer. The next queued item
	 * then runs, or the wrapper goes idle.
	 */
	protected void excuteNextAction() {
		Logger.LOGD("excuteNextAction-" + mAction + "--" + Log.getStackTraceString(new Throwable()));
		if (mAction == ActionState.checkNameAuthen) {
			AntiAddictionKit.login(mUUid, userType);
		}
		if (mAction == ActionState.Purchase) {
			closeCheckpurchaseTimer();
		}
		if (mActionQueue.size() > 0) {
			excuteAction(mActionQueue.poll());
		} else {
			mAction = ActionState.empty;
		}
	}

	/**
	 * Called when a step fails. It logs out of AntiAddictionKit if name authentication was
	 * running, then fails every queued action through its callback; queued SupplementPurchase
	 * entries instead run supplementPurchase directly. Finally it replaces the queue with an empty
	 * one.
	 */
	protected void clearNextAction() {
		Logger.LOGD("clearNextAction-" + mAction + "--" + Log.getStackTraceString(new Throwable()));
		if (mAction == ActionState.checkNameAuthen) {
			AntiAddictionKit.logout();
		}
		if (mAction == ActionState.Purchase) {
			closeCheckpurchaseTimer();
		}
		mAction = ActionState.empty;
		Iterator<ActionItem> it = mActionQueue.iterator();
		while (it.hasNext()) {
			ActionItem tmpitem = it.next();
			Logger.LOGD("clearAction-" + tmpitem.mState);
			switch (tmpitem.mState) {
				case CheckLience:
					mCallback.onLicenseFailed();
					break;
				case Login:
					mCallback.onLoginFailedCallBack();
					break;
				case Purchase:
					Const.GameItem purchaseitem = new Const.GameItem();
					// Purchase entries always carry a ConfigProducts.Item, because purchase(Item)
					// is the only place that queues them.
					ConfigProducts.Item titem = (ConfigProducts.Item) tmpitem.mParamdata;
					purchaseitem.index = titem.sProductIndex;
					mCallback.onPurchaseFailedCallBack(purchaseitem);
					break;
				case SupplementPurchase:
					supplementPurchase();
					break;
				default:
					break;
			}


		}
		mActionQueue = new LinkedList<>();
	}

	/**
	 * An item whose state equals the current action is discarded. mAction is set before the hook
	 * runs, so a hook that calls setAction sees a busy wrapper and queues.
	 */
	private void excuteAction(ActionItem itemX) {
		if (mAction == itemX.mState) {
			return;
		}
		mAction = itemX.mState;
		switch (mAction) {
			case Init:
				InitSDK();
				break;
			case CheckLience:
				checkLienceAction();
				break;
			case Login:
				loginAction((Const.LoginType) itemX.mParamdata);
				break;
			case Logout:
				logoutAction();
				break;
			case Purchase:
				// userType 4 skips the kit's pay-limit check; otherwise the kit answers through
				// protectCallBack with 1020 to go on or 1025 to fail.
				if (userType == 4) {
					purchaseAction((ConfigProducts.Item) itemX.mParamdata);
				} else {
					tmpPurchaseItem = (ConfigProducts.Item) itemX.mParamdata;
					mPurchaseItem = new Const.GameItem();
					mPurchaseItem.cpOrderID = getOutTradeNoIn();
					mPurchaseItem.index = tmpPurchaseItem.sProductIndex;
					mPurchaseItem.name = tmpPurchaseItem.sProductName;
					mPurchaseItem.price = Float.parseFloat(tmpPurchaseItem.sProductPrice);
					// The limit is checked in cents: a price of "6.00" becomes 600.
					AntiAddictionKit.checkPayLimit(Math.round(mPurchaseItem.price * 100));
				}
				break;
			case SupplementPurchase:
				supplementPurchase();
				break;
			case empty:
				break;
			case checkNameAuthen:
				// Authentication needs a logged-in user; if login did not succeed, every waiting
				// action is failed.
				if (mLoginState == LoginState.eNotLogin) {
					mAction = ActionState.empty;
					clearNextAction();
					return;
				}
				nameAuthenticationAction();
				break;
			case PricacyPllicy:
				PricacyPllicy();
				break;
			case PermissionRequest:
				PermissionRequest();
				break;
			case CheckPermission:
				CheckPermission(((Boolean) itemX.mParamdata));
				break;
			// States without a case, such as Exchange, just advance the queue.
			default:
				excuteNextAction();
				break;
		}
	}

	/**
	 * Only cancels; the field keeps its timer object.
	 */
	protected void closeCheckpurchaseTimer() {
		if (resumeCheckTimer!=null){
			resumeCheckTimer.cancel();
		}
	}

	/**
	 * Builds a non-cancelable dialog on the UI thread; the text "nil" omits that button. A button
	 * whose text contains "退出" gets its own listener in place of the one passed in: it kills the
	 * process only while isExiting is true, and always dismisses the dialog.
	 */
	public void AndroidActionPopup(final String title, final String msg,
								   final String posText, final String neuText, final String negText,
								   final DialogInterface.OnClickListener posClickListener,
								   final DialogInterface.OnClickListener neuListener,
								   final DialogInterface.OnClickListener negClickListener) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Material alert theme is used from API 21; older devices get the dark
				// device-default theme.
				int theme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.style.Theme_Material_Dialog_Alert : AlertDialog.THEME_DEVICE_DEFAULT_DARK;
				final AlertDialog alertDialog = new AlertDialog.Builder(mActivity, theme).create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(msg);

				if (!posText.equals("nil")) {

					if (posText.contains("退出")) {

						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, posText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (isExiting) {
									KillGameRightNow();
								}
								alertDialog.dismiss();
							}
						});
					} else {
						alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, posText, posClickListener);
					}
				}

				if (!neuText.equals("nil")) {

					if (neuText.contains("退出")) {

						alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, neuText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (isExiting) {
									KillGameRightNow();
								}
								alertDialog.dismiss();
							}
						});
					} else {
						alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, neuText, neuListener);
					}
				}

				if (!negText.equals("nil")) {
					if (negText.contains("退出")) {
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (isExiting) {
									KillGameRightNow();
								}
								alertDialog.dismiss();
							}
						});
					} else {
						alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negText, negClickListener);
					}
				}

				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});

				alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

				alertDialog.setCancelable(false);
				alertDialog.setCanceledOnTouchOutside(false);

				alertDialog.show();


			}
		});
	}

	/**
	 * Finishes the activity if there is one, then kills the whole process; nothing after this call
	 * runs.
	 */
	protected void KillGameRightNow() {
		Logger.LOGD("杀死进程", true);
		if (mActivity != null) {
			mActivity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * A queued step and its argument: a login type for Login, an item for Purchase, a Boolean for
	 * CheckPermission, otherwise null.
	 */
	private class ActionItem {
		public ActionState mState;
		public Object mParamdata;

		public ActionItem(ActionState state, Object data) {
			mState = state;
			mParamdata = data;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the wrapper, so the
	 * wrapper must be constructed on a thread that has one, normally the main thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case Const.H_GET_PARAM_URL:
					String sku = (String) msg.obj;
					// The parameter fetch gets its own thread because it may block on the network;
					// it reports back through mHandler and the callback.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Utils.getParamUrl(mActivity, mHandler, sku, mCallback);
						}
					}).start();
					break;
				case Const.H_SHOW_SPLASH:
					// arg1 counts splash images: 0 loads e2wsdk_splash.png, n above 0 loads
					// e2wsdk_splashn.png. With e2wsdk_splash.png and e2wsdk_splash1.png present,
					// both show in turn and the chain stops when e2wsdk_splash2.png is missing.
					final Activity activity = (Activity) msg.obj;
					final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT
					);
					final int count = msg.arg1;

					String splashName = "e2wsdk_splash.png";
					if (count > 0) {
						splashName = "e2wsdk_splash" + count + ".png";
					}
					InputStream is = null;

					try {
						is = activity.getResources().getAssets().open(splashName);
					} catch (Exception e) {
						e.printStackTrace();
					}

					final Bitmap bitmap;
					// A missing asset leaves is null, which ends the chain and sets mIsSplash.
					if (is != null) {
						bitmap = BitmapFactory.decodeStream(is);
						try {
							is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						activity.getWindow().getDecorView().post(new Runnable() {
							@Override
							public void run() {
								final ImageView image = new ImageView(activity);
								image.setImageBitmap(bitmap);
								activity.addContentView(image, params);
								image.setScaleType(ImageView.ScaleType.CENTER_CROP);
								Logger.LOGD("Image ：01----------");
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// Sleeps on a worker thread so the UI keeps running
											// while the image shows for about 4 seconds.
											Thread.sleep(4000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										// The image is removed 300 ms after the next index is
										// posted.
										activity.getWindow().getDecorView().postDelayed(new Runnable() {
											@Override
											public void run() {
												((ViewGroup) image.getParent()).removeView(image);
											}
										}, 300);
										activity.getWindow().getDecorView().post(new Runnable() {

											@Override
											public void run() {
												Message msg = mHandler.obtainMessage();
												msg.what = Const.H_SHOW_SPLASH;
												msg.obj = activity;
												msg.arg1 = count + 1;
												mHandler.sendMessage(msg);
											}
										});
									}
								}).start();
							}
						});

					} else {
						Logger.LOGD("Image is null");
						mIsSplash = true;
					}
					Logger.LOGD("mIsSplash: " + mIsSplash);

					break;
				case Const.H_EXCHANGE:
					// The code field accepts at most 10 characters. Both buttons do their work on
					// new threads; confirm runs RedeemCode, which blocks on the network.
					final Const.ExchangeParam ep = (Const.ExchangeParam) msg.obj;
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final EditText inputServer = new EditText(mActivity);
							inputServer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mActivity);
							builder.setTitle("请输入兑换码:").setView(inputServer)
									.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															 int which) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													ep.callback.onExchangeCancelCallBack();
												}
											}).start();
										}
									});
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															 int which) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													RedeemCode(inputServer.getText().toString());
												}
											}).start();

										}
									});
							builder.setCancelable(false);
							builder.show();
						}
					});
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Digit pool for generate().
	 */
	private static final String DIGITS = "0123456789";

	/**
	 * Builds the timestamp, game id and channel id, then the last five characters of orderNo, then
	 * three random digits. Shorter order numbers are left-padded with zeros: "123" becomes
	 * "00123", and "abcdefg" gives "cdefg".
	 */
	public static synchronized String getUNOrderNum(String orderNo, String UNGameID, String UNChannelID) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);
		String key1 = generate(3);
		String order = orderNo;
		int leng = order.length();

		if (leng >= 5) {
			order = order.substring(leng - 5, leng);
		} else {
			// 不足5位时左侧补0
			order = String.format("%5s", orderNo).replace(' ', '0');
		}
		String pre = key + UNGameID + UNChannelID;
		key = pre + order + key1;
		return key;
	}

	/**
	 * Each character is drawn independently from 0-9, so leading zeros are possible; a length of 0
	 * gives "".
	 */
	public static String generate(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(DIGITS.charAt(random.nextInt(10)));
		}
		return sb.toString();
	}

	/**
	 * Hook called by Initialise with the configured orientation; the base version does nothing.
	 */
	protected void setScreentOrient(Const.ScreentOrient screentorient) {

	}

	/**
	 * eNotLogin is the initial state; only store subclasses move it on.
	 */
	protected enum LoginState {
		eNotLogin, eLogined, eNotAccount
	}

	/**
	 * Exchange has no case in excuteAction, so if it were queued it would only advance the queue.
	 */
	protected enum ActionState {
		empty, PricacyPllicy, PermissionRequest, CheckPermission, Init, CheckLience, Login, Logout, Purchase, Exchange, SupplementPurchase, checkNameAuthen
	}
}
