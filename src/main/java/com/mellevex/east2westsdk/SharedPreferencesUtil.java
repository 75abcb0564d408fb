package com.mellevex.east2westsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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
		if (defValue instanceof Integer) {
			return mPreferences.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return mPreferences.getLong(key, (Long) defValue);
		} else if (defValue instanceof Float) {
			return mPreferences.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Boolean) {
			return mPreferences.getBoolean(key, (Boolean) defValue);
		}
		return mPreferences.getString(key, defValue == null ? null : defValue.toString());
	}

	public static void putData(String key, Object value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		// commit, not apply: the unchecked orders must be on disk before the payment starts
		editor.commit();
	}

	public static <V> Map<String, V> getHashMapData(String key, Class<V> clsV) {
		String json = mPreferences.getString(key, "");
		Map<String, V> map = null;
		try {
			map = new Gson().fromJson(json, TypeToken.getParameterized(HashMap.class, String.class, clsV).getType());
		} catch (JsonParseException e) {
			Logger.LOGE("getHashMapData err[" + key + "]" + e);
		}
		return map == null ? new HashMap<String, V>() : map;
	}

	public static void putHashMapData(String key, Map map) {
		putData(key, new Gson().toJson(map));
	}
}
