/*
 * Stores text and string-keyed maps in the preferences file chosen by the latest getInstance call.
 * Every method is static and reads the shared mPreferences, so getInstance must run before any of
 * them. Maps are kept as Gson JSON strings.
 */
package com.mellevex.east2westsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil {
	private static SharedPreferencesUtil sInstance = new SharedPreferencesUtil();
	private static SharedPreferences mPreferences;

	public static SharedPreferencesUtil getInstance(Context context, String fileName) {
		mPreferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sInstance;
	}

	public static Object getData(String key, Object defValue) {
		// Every value is kept as its toString text, so getData returns a String or null.
		return mPreferences.getString(key, defValue == null ? null : defValue.toString());
	}

	public static void putData(String key, Object value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(key, value == null ? null : value.toString());
		// commit, not apply: the unchecked orders must be on disk before the payment starts
		editor.commit();
	}

	public static <V> Map<String, V> getHashMapData(String key, Class<V> clsV) {
		String json = mPreferences.getString(key, "");
		// An unset key reads as "", which Gson turns into null, so an empty HashMap is returned
		// instead.
		Map<String, V> map = new Gson().fromJson(json, TypeToken.getParameterized(HashMap.class, String.class, clsV).getType());
		return map == null ? new HashMap<String, V>() : map;
	}

	public static void putHashMapData(String key, Map map) {
		putData(key, new Gson().toJson(map));
	}
}
