/*
 * Follows the ConfigParam singleton pattern and reads the same parameter asset, but takes an app
 * id, key and secret from a different named top-level object. Its instance is separate, so the
 * asset is read once for each class.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfigParamEx {	
	public String AppId;
	public String AppKey;
	public String AppSecret;

	private static ConfigParamEx sInstance;
	public static ConfigParamEx getInstance(Activity context) {
		if (sInstance == null) {
			sInstance = new ConfigParamEx(context);
		}
		return sInstance;
	}
	public static ConfigParamEx getInstance(Application context) {
		if (sInstance == null) {
			sInstance = new ConfigParamEx(context);
		}
		return sInstance;
	}
	protected ConfigParamEx(Activity context) {
		String sParam = Utils.getAssers(context, "parameter");
		if (sParam == null) {
			Logger.LOGE("Please check the file [parameter]", true);
			return;
		}
		setExternalParam(sParam);
	}
	protected ConfigParamEx(Application context) {
		String sParam = Utils.getAssers(context, "parameter");
		// Appears only when Const.mIsDebug is true, because the one-argument LOGE is gated on it.
		Logger.LOGE("ConfigParamEx");
		if (sParam == null) {
			Logger.LOGE("Please check the file [parameter]", true);
			return;
		}
		setExternalParam(sParam);
	}
	
	protected void setExternalParam(String sParam) {
		JSONTokener jsonParser = new JSONTokener(sParam);
		try {
			JSONObject rootJSON = (JSONObject) jsonParser.nextValue();
			// If this object or any of its three keys is missing, the JSONException is logged and
			// the fields not yet assigned stay null.
			JSONObject projectJSON = rootJSON.getJSONObject("Xiaomi");
			AppId = projectJSON.getString("AppId");
			AppKey = projectJSON.getString("AppKey");
			AppSecret = projectJSON.getString("AppSecret");
		} catch (JSONException e) {
			Logger.LOGE("app param error[" + e.toString() + "]", true);
			e.printStackTrace();
		}
	}
}
