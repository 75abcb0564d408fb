/*
 * Static helpers for the channel SDK: asset and stream reading, resource ids, channel and device
 * ids, form-encoded HTTP GET and POST, MD5 and RSA signing, permission requests, and fetching the
 * network parameters into Const.netWorkParam. Failures are logged and turned into null or ""
 * rather than thrown, so callers must check results. getParamUrl makes a blocking HTTP call, so it
 * must run off the main thread; it hands the ads flag back through the given Handler.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	/**
	 * Returns the asset's whole content as UTF-8 text, or null when it cannot be opened or read.
	 */
	public static String getAssers(Context context, String name) {
		try {
			return readStream(context.getAssets().open(name));
		} catch (IOException e) {
			Logger.LOGE("asset error[" + name + "]" + e);
			return null;
		}
	}

	public static int GetItemID(Activity activity, String name, String type) {
		// Returns 0 when no resource of that name and type exists in the app's package.
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	public static String getCurrentChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// get is used rather than getString because a numeric channel value is stored in the
			// bundle as a number.
			Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
			if (channel != null) {
				return channel.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.LOGE("channel error-" + e);
		}
		return "";
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// "" on a device without one: the callers test the id with isEmpty()
		return id == null ? "" : id;
	}

	public static String httpPost(String url, ContentValues values) {
		// The form-encoded values become the POST body; an empty ContentValues still sends an
		// empty body.
		return request(url, "POST", encode(values));
	}

	public static String httpGet(String url, ContentValues values) {
		String query = encode(values);
		return request(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, "GET", null);
	}

	private static String encode(ContentValues values) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : values.keySet()) {
				Object value = values.get(key);
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		} catch (IOException e) {
			Logger.LOGE("encode error-" + e);
		}
		return sb.toString();
	}

	/**
	 * Shared by both verbs: 10-second connect and read timeouts, a body written only when it is
	 * non-null, and null for any status other than 200 or any I/O error. The connection is
	 * disconnected in every case.
	 */
	private static String request(String url, String method, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Logger.LOGE("http " + method + " " + url + " code-" + code);
				return null;
			}
			return readStream(conn.getInputStream());
		} catch (IOException e) {
			Logger.LOGE("http " + method + " " + url + " err-" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static String encryptionMD5(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff keeps negative bytes as two digits, so byte -1 becomes ff; the result
				// is lowercase, unlike the uppercase digest in Encrypter.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Logger.LOGE("md5 error-" + e);
			return null;
		}
	}

	public static String rsaSign(String src, String key) {
		try {
			// The key is Base64 text of a PKCS#8 private key. The result is a single-line Base64
			// SHA256withRSA signature, or null on any failure.
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
			signature.update(src.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Logger.LOGE("rsaSign error-" + e);
			return null;
		}
	}

	public static void requestPermissions(Activity activity, String[] permissions, Const.PermissionRequestState state) {
		if (permissions == null || permissions.length == 0) {
			return;
		}
		if (state == Const.PermissionRequestState.Reject) {
			// the player refused these; asking again would only bring the same answer back, in a loop
			for (String permission : permissions) {
				Logger.LOGD("permission refused, not asked again-" + permission);
			}
			return;
		}
		// The answer arrives in the activity's onRequestPermissionsResult with
		// Const.CODE_PERMISSION.
		ActivityCompat.requestPermissions(activity, permissions, Const.CODE_PERMISSION);
	}

	public static void getParamUrl(Activity activity, Handler handler, String sku, final Callback.CallbackListener listener) {
		ContentValues values = new ContentValues();
		values.put("sku", sku);
		String res = httpGet(ConfigParam.getInstance(activity).E2WNetParamUrl, values);
		Logger.LOGD("getParamUrl-" + res);
		// When there is no answer, Const.netWorkParam stays as it was and the listener is not
		// called.
		if (res == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(res);
			Const.NetWorkParam param = new Const.NetWorkParam();
			// With a null default, optString leaves absent keys as null rather than "".
			param.curVersion = json.optString("curVersion", null);
			param.miniVersion = json.optString("miniVersion", null);
			param.pkgUrl = json.optString("pkgUrl", null);
			param.announcementUrl = json.optString("announcementUrl", null);
			param.adv = json.optString("adv", null);
			Const.netWorkParam = param;
			// adv is read again as a number: "0", a missing key or non-numeric text gives false,
			// and "1" gives true.
			final boolean show = json.optInt("adv", 0) > 0;
			if (listener != null) {
				// The listener runs on the handler's thread, not on the calling thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onIsShowAds(show);
					}
				});
			}
		} catch (JSONException e) {
			Logger.LOGE("getParamUrl json err-" + e);
		}
	}
}
