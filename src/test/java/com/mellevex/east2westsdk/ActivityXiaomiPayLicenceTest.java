/*
 * Runs the licence check of MainActivity where, by the test's name, the store app is absent, and
 * expects a LicenseDialog that can't be cancelled. Pressing its button must report 4002 through
 * onFinishApp, log onLicenseFailed, finish the activity and kill the process.
 */
package com.mellevex.east2westsdk;

import static com.mellevex.east2westsdk.StartedGame.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;

import com.mellevex.game.MainActivity;
import com.xiaomi.gamecenter.sdk.newlicense.dialog.LicenseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ActivityXiaomiPayLicenceTest {

	@Test
	public void withoutTheStoreAppTheLicenceDialogEndsTheGame() {
		MainActivity activity = start(true);
		activity.CheckLience();
		// Runs queued main-thread work so any dialog posted there is showing before it is looked
		// up.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog instanceof LicenseDialog && dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(logged("ActivityXiaomiPay[onFinishApp]4002"));
		assertTrue(logged("onLicenseFailed"));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
