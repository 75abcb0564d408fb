package com.mellevex.east2westsdk;

import static com.mellevex.east2westsdk.StartedGame.prefs;
import static com.mellevex.east2westsdk.StartedGame.logged;
import static com.mellevex.east2westsdk.StartedGame.start;
import static com.mellevex.east2westsdk.StartedGame.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.mellevex.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	private static AlertDialog press(int button) {
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	@Test
	public void deviceChannelTimeVersionAndInstance() {
		MainActivity activity = start();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2d3e4a5b6c7d");

		assertEquals("5f1c2d3e4a5b6c7d", activity.GetDeviceID());
		assertEquals("xiaomi", activity.getChannelID());
		assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(activity.GetNetworkTime())) < 5000);
		assertEquals("1.0", activity.getVersion());
		assertSame(activity, MainActivity.getInstance());
		assertEquals("xiaomi", MainActivity.channel);
	}

	@Test
	public void exitGameEndsOnlyOnConfirm() {
		MainActivity activity = start();
		activity.ExitGame();
		assertFalse(press(DialogInterface.BUTTON_NEGATIVE).isShowing());
		assertFalse(activity.isFinishing());

		activity.ExitGame();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void actionPopupLeavesOutNilButtonsAndAnswersTheOnePressed() {
		MainActivity activity = start();
		activity.AndroidActionPopup("Title", "Body", "OK", "nil", "Later");
		ShadowLooper.idleMainLooper();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		press(DialogInterface.BUTTON_NEGATIVE);
		// the dismissal answers "1" too, as the first commit does
		assertEquals(List.of("3", "1"), unity("PopupActionBack"));
	}

	@Test
	public void checkSelfMD5StoresSuccessOrEndsTheGame() {
		MainActivity activity = start();
		MainActivity.CheckSelfMD5("0");
		assertEquals("sucess", prefs().getString("IsCheckSign", ""));

		MainActivity.CheckSelfMD5("1");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adsReachTheBaseAdWrapper() {
		MainActivity activity = start();
		activity.ShowInterstitialAd();
		activity.ShowVideoAd();
		ShadowLooper.idleMainLooper();

		assertSame(BaseWrapperAd.class, WrapperAd.getInstance().getClass());
		assertTrue(logged("showInterstitialAd") && logged("ShowVideoAd"));
	}
}
