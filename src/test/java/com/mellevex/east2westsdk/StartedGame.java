package com.mellevex.east2westsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.mellevex.game.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The game as Unity finds it: started past the first-run dialogs; what it sent back to the scripts. */
final class StartedGame {
	/**
	 * Written as the Android ID at every start. Tests compare player and report ids against it.
	 */
	static final String DEVICE = "5f3a9c21e07b4d18";

	/**
	 * The same preferences file holds the order store and the consent and permission flags.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
	}

	static MainActivity start() {
		return start(true);
	}

	/** Starts on a phone with an Android ID, past the permission dialog, with or without the consent. */
	static MainActivity start(boolean consented) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		// An empty consent value leaves the consent dialog up. Permission_agree skips the
		// permission dialog.
		prefs().edit().putString("PricacyPllicy_key", consented ? "agree" : "").putString("Permission_agree", "agree").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs work posted during setup before the test looks at anything.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** UnitySendMessage calls in order, as "method(message)". */
	static List<String> sent() {
		// Runs the looper first so messages still posted to it are included.
		ShadowLooper.idleMainLooper();
		return calls();
	}

	private static List<String> calls() {
		List<String> sent = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// Strips the receiver prefix so each entry reads "method(message)".
			sent.add(item.msg.replaceFirst("^InteractiveManager\\.", ""));
		}
		return sent;
	}

	/** The messages of one method that UnitySendMessage gave the scripts, in order. */
	static List<String> unity(String method) {
		List<String> found = new ArrayList<>();
		for (String call : calls()) {
			if (call.startsWith(method + "(")) {
				// Matching "method(" keeps one name from matching another that starts with it.
				found.add(call.substring(method.length() + 1, call.length() - 1));
			}
		}
		return found;
	}

	static boolean logged(String sdkLine) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EAST2WESTSDK")) {
			if (item.msg.equals(sdkLine)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds (worker threads post to it), 10 s at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 400 tries of 25 ms give at most 10 s. A timeout returns silently, so callers assert
		// afterwards.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
	}

	static Map<String, String> form(String body) {
		Map<String, String> values = new HashMap<>();
		for (String pair : body.split("&")) {
			// A limit of 2 keeps any "=" inside a value. A pair without "=", including an empty
			// body, throws ArrayIndexOutOfBoundsException.
			String[] kv = pair.split("=", 2);
			values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return values;
	}
}
