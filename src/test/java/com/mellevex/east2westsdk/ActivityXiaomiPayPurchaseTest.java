/*
 * Exercises MainActivity.purchaseProduct against a PaymentService whose paid answer the test
 * switches, reading results from the Unity messages recorded by StartedGame. Unpaid and unknown
 * items each give purchaseFail with the product id, a paid one gives BuySuccess, and a purchase
 * after Logout logs in first.
 */
package com.mellevex.east2westsdk;

import static com.mellevex.east2westsdk.StartedGame.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellevex.game.MainActivity;
import com.xiaomi.gamecenter.pay.PaymentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityXiaomiPayPurchaseTest {

	/**
	 * setAnswerPaid is static state shared by all tests, so it is put back to unpaid after each
	 * one.
	 */
	@After
	public void unpaidAgain() {
		PaymentService.setAnswerPaid(false);
	}

	@Test
	public void unpaidPurchasesFailWithTheirIndex() {
		MainActivity activity = start(true);
		int before = sent().size();
		activity.purchaseProduct("coin1000");
		activity.purchaseProduct("FreePoint", "Free point", "6");
		activity.purchaseProduct("GiftPack51", "Gift pack", "30", "desc", "lb5101", "", "");
		activity.purchaseProduct("noSuchItem"); // not in the product list: fails at once
		List<String> got = sent();
		assertEquals(asList("purchaseFail(coin1000)", "purchaseFail(FreePoint)", "purchaseFail(GiftPack51)",
				"purchaseFail(noSuchItem)"), got.subList(before, got.size()));
		// An empty JSON object under UN_CHECK_PAY_REQUEST_IDS means the failed orders were not
		// kept for a later pay check.
		assertEquals("{}", activity.getSharedPreferences("pay_request_ids", 0)
				.getString("UN_CHECK_PAY_REQUEST_IDS", null)); // no order left unchecked
	}

	@Test
	public void paidPurchaseAnswersBuySuccess() {
		MainActivity activity = start(true);
		PaymentService.setAnswerPaid(true);
		activity.purchaseProduct("shieldForever");
		List<String> got = sent();
		assertEquals("BuySuccess(shieldForever)", got.get(got.size() - 1));
	}

	@Test
	public void purchaseBeforeLoginLogsInFirst() {
		MainActivity activity = start(true);
		activity.Logout();
		int before = sent().size();
		activity.purchaseProduct("coin1000");
		List<String> got = sent();
		// Exactly two new messages, in this order: the login answer, then the failure.
		assertEquals(2, got.size() - before);
		assertTrue(got.get(before).startsWith("LoginCallBack("));
		assertEquals("purchaseFail(coin1000)", got.get(before + 1));
	}

	@Test
	public void anUnknownItemWithPriceAndNameFailsWithItsIndex() {
		start(true);
		int before = sent().size();
		// Goes straight to Wrapper.purchase with a price and a name, bypassing MainActivity.
		Wrapper.getInstance().purchase("noSuchItem", "6", "Name");
		List<String> got = sent();
		assertEquals(asList("purchaseFail(noSuchItem)"), got.subList(before, got.size()));
	}
}
