package com.mellevex.east2westsdk;

import android.content.Context;
import android.provider.Settings;

import com.mellevex.game.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

/** Starts MainActivity as on a phone that has been started before, and reads what Unity got. */
final class PayTestStart {
	static final String DEVICE = "5f3a9c21e07b4d18";

	static MainActivity start(boolean consented) {
		Context c = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		c.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE).edit()
				.putString("PricacyPllicy_key", consented ? "agree" : "")
				.putString("Permission_agree", "agree").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** UnitySendMessage calls in order, as "method(message)". */
	static List<String> sent() {
		ShadowLooper.idleMainLooper();
		return ShadowLog.getLogsForTag("Unity").stream()
				.map(l -> l.msg.replaceFirst("^InteractiveManager\\.", "")).collect(Collectors.toList());
	}

	static boolean logged(String sdkLine) {
		return ShadowLog.getLogsForTag("EAST2WESTSDK").stream().anyMatch(l -> l.msg.equals(sdkLine));
	}
}
