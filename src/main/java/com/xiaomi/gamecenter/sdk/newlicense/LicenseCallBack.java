package com.xiaomi.gamecenter.sdk.newlicense;

/**
 * License校验结果的回调
 */
public interface LicenseCallBack {
	/**
	 * 游戏合法性鉴权成功，回调此方法
	 */
	void onLicensed();

	/**
	 * 提示结束游戏。<br/>
	 * 仅提供游戏结束的错误代码，之后的逻辑需要sdk使用者自己处理
	 * 
	 * @param errorCode
	 *            结束游戏的错误代码
	 */
	void onFinishApp(int errorCode);
}
