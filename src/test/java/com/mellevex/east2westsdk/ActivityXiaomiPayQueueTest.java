package com.mellevex.east2westsdk;

import static com.mellevex.east2westsdk.StartedGame.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellevex.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityXiaomiPayQueueTest {

	@Test
	public void aFailedActionFailsWhatIsQueuedAndNothingIsQueuedTwice() {
		MainActivity activity = start(false); // the consent dialog holds the queue
		activity.purchaseProduct("coin1000");
		activity.purchaseProduct("FreePoint"); // a purchase is queued already: dropped
		// The licence check queues as well, behind the purchase.
		activity.CheckLience();
		// Nothing reaches the scripts while the consent dialog is open.
		assertTrue(sent().isEmpty());
		// Accepting consent through the btn_positive view releases the queue.
		ShadowDialog.getLatestDialog().findViewById(activity.getResources()
				.getIdentifier("btn_positive", "id", activity.getPackageName())).performClick();
		// init, permissions, login, then the purchase fails and clears the queued licence check
		List<String> got = sent();
		assertEquals(2, got.size());
		assertTrue(got.get(0).startsWith("LoginCallBack("));
		assertEquals("purchaseFail(coin1000)", got.get(1));
		assertTrue(logged("onLicenseFailed"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the licence check never ran
		assertFalse(activity.isFinishing());
		activity.purchaseProduct("FreePoint"); // the queue is free again
		// The new purchase answers right after the two earlier messages.
		assertEquals(asList("purchaseFail(FreePoint)"), sent().subList(2, 3));
	}
}
