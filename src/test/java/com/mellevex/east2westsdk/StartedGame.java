package com.mellevex.east2westsdk;

import android.content.Context;
import android.content.SharedPreferences;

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
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE);
	}

	static MainActivity start() {
		prefs().edit().putString("PricacyPllicy_key", "agree").putString("Permission_agree", "agree").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The messages of one method that UnitySendMessage gave the scripts, in order. */
	static List<String> unity(String method) {
		List<String> found = new ArrayList<>();
		String head = "InteractiveManager." + method + "(";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith(head)) {
				found.add(item.msg.substring(head.length(), item.msg.length() - 1));
			}
		}
		return found;
	}

	static boolean sdkLogged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EAST2WESTSDK")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds (worker threads post to it), 10 s at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
	}

	static Map<String, String> form(String body) {
		Map<String, String> values = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return values;
	}
}
