/*
 * Logs under one fixed tag. The two-argument methods log only when their flag is true, whatever
 * the debug setting. The one-argument methods log only when Const.mIsDebug is true. So with
 * debugging off, only calls that pass true produce output.
 */
package com.mellevex.east2westsdk;

import android.util.Log;

public class Logger {
	public static void LOGE(String detail, boolean keepAtOnce) {
		if (keepAtOnce == true) {
			Log.e("EAST2WESTSDK", detail);
		}
	}
	
	public static void LOGD(String detail, boolean keepAtOnce) {
		if (keepAtOnce == true) {
			Log.d("EAST2WESTSDK", detail);
		}
	}
	
	public static void LOGI(String detail, boolean keepAtOnce) {
		if (keepAtOnce == true) {
			Log.i("EAST2WESTSDK", detail);
		}
	}

	public static void LOGE(String detail) {
		if (Const.mIsDebug == true) {
			Log.e("EAST2WESTSDK", detail);
		}
	}
	
	public static void LOGD(String detail) {
		if (Const.mIsDebug == true) {
			Log.d("EAST2WESTSDK", detail);
		}
	}
	
	public static void LOGI(String detail) {
		if (Const.mIsDebug == true) {
			Log.i("EAST2WESTSDK", detail);
		}
	}
}
