/*
 * Checks the login answers MainActivity sends to Unity: each LoginCallBack carries a JSON player
 * whose uid is the Android ID, with a fixed name and an empty image URL. Logout sends nothing, and
 * a later Login sends a fresh answer.
 */
package com.mellevex.east2westsdk;

import static com.mellevex.east2westsdk.StartedGame.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellevex.game.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityXiaomiPayLoginTest {

	@Test
	public void loginAnswersWithTheDeviceAsPlayerEveryTime() throws Exception {
		MainActivity activity = start(true); // the start logs in
		activity.Login();
		activity.doAndroidLogin();
		List<String> answers = sent();
		// One answer from start, one from Login and one from doAndroidLogin.
		assertEquals(3, answers.size());
		for (String answer : answers) {
			assertTrue(answer, answer.startsWith("LoginCallBack("));
			// 14 is the length of "LoginCallBack(", and the last character is the closing
			// parenthesis, so only the JSON is left.
			JSONObject player = new JSONObject(answer.substring(14, answer.length() - 1));
			assertEquals(DEVICE, player.getString("PlayerUid"));
			assertEquals("Player", player.getString("PlayerName"));
			assertEquals("", player.getString("PlayerImgURL"));
		}
	}

	@Test
	public void logoutDropsThePlayerAndLoginMakesItAgain() {
		MainActivity activity = start(true);
		int before = sent().size();
		activity.Logout();
		assertTrue(logged("onChannelAccountLogoutCallBack"));
		assertEquals(before, sent().size());
		activity.Login(); // a stored but dropped player would answer nothing
		assertEquals(before + 1, sent().size());
		assertTrue(sent().get(before).contains(DEVICE));
	}
}
