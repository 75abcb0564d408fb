// Stand-in for the app store's payment service (the store's pay SDK, which is not served here).
// Written from what ActivityXiaomiPay needs: set up with the app's AppId/AppKey, pay one order and
// answer a listener. Every payment is answered unpaid; only a test's own setAnswerPaid(true) makes
// it answer paid, with an order id of its own.
package com.xiaomi.gamecenter.pay;

import android.app.Activity;

import java.util.UUID;

public class PaymentService {
    public interface PayListener {
        void onPayResult(boolean paid, String orderId);
    }

    private static String appId;
    private static String appKey;
    private static boolean answerPaid = false;

    public static void init(String id, String key) {
        appId = id;
        appKey = key;
    }

    /** For tests only: makes later payments answer paid. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /** Pays one order of amount (in cents) for the activity; the listener gets the result. */
    public static void pay(Activity activity, String cpOrderId, int amount, PayListener listener) {
        boolean paid = answerPaid && appId != null && appKey != null && amount > 0;
        listener.onPayResult(paid, paid ? UUID.randomUUID().toString() : null);
    }
}
