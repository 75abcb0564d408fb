/*
 * Calls MainActivity's Unity-facing methods one at a time and checks what each leaves behind:
 * returned values, dialogs and their buttons, finishing and killing the process,
 * SharedPreferences, log lines and background threads. Worker threads are found by the name of an
 * anonymous class in their stacks, so adding or reordering anonymous classes in UpdateService or
 * BaseWrapperAd changes which class "$2" names.
 */
package com.mellevex.east2westsdk;

import static com.mellevex.east2westsdk.StartedGame.prefs;
import static com.mellevex.east2westsdk.StartedGame.logged;
import static com.mellevex.east2westsdk.StartedGame.start;
import static com.mellevex.east2westsdk.StartedGame.unity;
import static com.mellevex.east2westsdk.StartedGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.mellevex.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
	/**
	 * Idles before reading the dialog because it may still be queued on the main looper, and idles
	 * after the click so the button's work runs before the caller asserts.
	 */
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
		// Set after start replaced the ID StartedGame wrote, so GetDeviceID must read it at call
		// time.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2d3e4a5b6c7d");

		assertEquals("5f1c2d3e4a5b6c7d", activity.GetDeviceID());
		assertEquals("xiaomi", activity.getChannelID());
		// The value is milliseconds since the epoch, accepted within 5 s of the local clock.
		assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(activity.GetNetworkTime())) < 5000);
		assertEquals("1.0", activity.getVersion());
		assertSame(activity, MainActivity.getInstance());
		assertEquals("xiaomi", MainActivity.channel);
	}

	@Test
	public void exitGameEndsOnlyOnConfirm() {
		MainActivity activity = start();
		activity.ExitGame();
		// The negative button must close the dialog and leave the game running; the positive one
		// must finish and kill it.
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
		// The "nil" label must leave the neutral button hidden, and pressing the negative button
		// must answer "3" to PopupActionBack.
		activity.AndroidActionPopup("Title", "Body", "OK", "nil", "Later");
		ShadowLooper.idleMainLooper();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of("3"), unity("PopupActionBack"));
	}

	@Test
	public void checkSelfMD5StoresSuccessOrEndsTheGame() {
		MainActivity activity = start();
		// "0" stores "sucess" under IsCheckSign; "1" shows a dialog whose positive button finishes
		// the activity.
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

		// The instance must be exactly BaseWrapperAd, not a subclass.
		assertSame(BaseWrapperAd.class, WrapperAd.getInstance().getClass());
		assertTrue(logged("showInterstitialAd") && logged("ShowVideoAd"));
	}

	@Test
	public void theUpdateDialogIsGoneOnceTheDownloadHasStarted() {
		MainActivity activity = start();
		ProgressDialog dialog = new ProgressDialog(activity);
		try {
			UpdateService.updateVersion(activity, "http://pkg.example/g.apk", "update", dialog, "1.2");
			ShadowLooper.idleMainLooper();

			assertFalse(dialog.isShowing());
		} finally {
			// Sits in finally so it runs even when the assertion fails.
			ShadowDownloadManager.reset(); // the download is gone: ends the progress poll
		}
	}

	/** How many threads are running the given class (an anonymous Runnable's class) right now. */
	private static long threadsRunning(String className) {
		// Counts each thread once, however many frames of that class its stack holds.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().equals(className))).count();
	}

	@Test
	public void theUpdatePollEndsWhenTheDownloadFails() throws Exception {
		MainActivity activity = start();
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		try {
			UpdateService.updateVersion(activity, "http://pkg.example/g.apk", "update", new ProgressDialog(activity), "1.2");
			Cursor all = downloads.query(new DownloadManager.Query());
			all.moveToFirst();
			long id = all.getLong(all.getColumnIndex(DownloadManager.COLUMN_ID));
			all.close();
			ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(downloads).getRequest(id));
			request.setStatus(DownloadManager.STATUS_FAILED);
			// $2 is the second anonymous class in UpdateService, taken here to be the poll
			// Runnable.
			String poll = UpdateService.class.getName() + "$2";
			waitFor(() -> threadsRunning(poll) == 0);
			assertEquals(0, threadsRunning(poll));
		} finally {
			ShadowDownloadManager.reset();
		}
	}

	@Test
	public void showingAnIntervalAdStartsNoSecondPoller() throws Exception {
		MainActivity activity = start();
		BaseWrapperAd ads = WrapperAd.getInstance();
		ads.mActivity = activity; // set as Initialise would, without its retry thread
		ads.mCallback = new Callback.VideoAdCallback() {
			public void onVideoCompleted() {
			}

			public void onVideoFailed(int nErrorCode) {
			}
		};
		Const.netWorkParam.adv = "100"; // always show
		try {
			assertTrue(ads.showTimeIntervalAds(1));
			waitFor(() -> logged("showInterstitialAd"));
			Thread.sleep(500); // the retry thread Initialise starts tries at once

			assertTrue(logged("showInterstitialAd"));
			// Exactly one poller must be running; a second would make the count 2.
			assertEquals(1, threadsRunning(BaseWrapperAd.class.getName() + "$2"));
		} finally {
			// Const.netWorkParam is static and shared, so adv is cleared for the tests that
			// follow.
			Const.netWorkParam.adv = null;
		}
	}
}
