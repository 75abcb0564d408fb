/*
 * Lazily built singleton holding project settings parsed from the JSON text of the asset named
 * parameter. The first getInstance call constructs it, from either an Activity or an Application;
 * later calls return the same object whatever context they pass. The constructor hands the text to
 * setExternalParam, which fills the public fields from the Project object.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfigParam {	
	public String SKU;
	public String NAME;
	public String ScreenOrient;
	
	public String E2WExchangeUrl;
	public String E2WExchangeAppid;
	public String E2WExchangeToken;
	public String E2WNetParamUrl;
	public String E2WSupplementUrl;

	public String TalkingdataAppkey = "";
	public boolean IsMustLogin = false;
	public String E2WSupplementPirvateKey;
	public String GovBizId;

	/**
	 * Cached even when the asset is missing or malformed, so such a failure leaves fields unset
	 * for the rest of the process and is not retried.
	 */
	private static ConfigParam sInstance;
	public static ConfigParam getInstance(Activity context) {
		if (sInstance == null) {
			sInstance = new ConfigParam(context);
		}
		return sInstance;
	}
	public static ConfigParam getInstance(Application context) {
		if (sInstance == null) {
			sInstance = new ConfigParam(context);
		}
		return sInstance;
	}
	protected ConfigParam(Activity context) {
		String sParam = Utils.getAssers(context, "parameter");
		// On a null asset text only an error is logged; the string fields keep their defaults,
		// null for all but the one initialised to empty.
		if (sParam == null) {
			Logger.LOGE("Please check the file [parameter]", true);
			return;
		}
		setExternalParam(sParam);
	}
	protected ConfigParam(Application context) {
		String sParam = Utils.getAssers(context, "parameter");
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
			JSONObject projectJSON = rootJSON.getJSONObject("Project");
			// Nine required keys are read with getString, which throws JSONException when a key is
			// absent. Fields assigned before the missing key keep their values, and later ones,
			// optional keys included, stay at their defaults.
			SKU = projectJSON.getString("SKU");
			NAME = projectJSON.getString("Name");
			ScreenOrient = projectJSON.getString("ScreenOrient");
			
			E2WExchangeUrl = projectJSON.getString("ExchangeUrl");
			E2WExchangeAppid = projectJSON.getString("ExchangeAppid");
			E2WExchangeToken = projectJSON.getString("ExchangeToken");
			E2WNetParamUrl = projectJSON.getString("NetParamUrl");
			E2WSupplementUrl = projectJSON.getString("SupplementUrl");
			E2WSupplementPirvateKey = projectJSON.getString("SupplementPirvateKey");

			if (projectJSON.has("TalkingdataAppkey") == true) TalkingdataAppkey = projectJSON.getString("TalkingdataAppkey");
			if (projectJSON.has("MustLogin") == true) {
				// Only the exact upper-case string TRUE enables it; "true" or "1" set it false,
				// and an absent key keeps the default false.
				if (projectJSON.getString("MustLogin").equals("TRUE")) {
					IsMustLogin = true;
				}
				else {
					IsMustLogin = false;
				}
			}
			
			if (projectJSON.has("GovBizId") == true) GovBizId = projectJSON.getString("GovBizId");
		} catch (JSONException e) {
			Logger.LOGE("app param error[" + e.toString() + "]", true);
			e.printStackTrace();
		}
	}
}
