/*
 * Tests the server-backed jobs against a LocalServer that records each request and answers by
 * path: redeeming a gift code, settling stored orders, loading network parameters at start,
 * querying non-consumables, and the online and offline reports. Results come from worker threads
 * that post to the main looper. waitFor never fails on its own, so each test asserts the outcome
 * again after it. Signatures are recomputed from ConfigParam's values, so the checks follow
 * whatever those values are.
 */
package com.mellevex.east2westsdk;

import static com.mellevex.east2westsdk.StartedGame.form;
import static com.mellevex.east2westsdk.StartedGame.prefs;
import static com.mellevex.east2westsdk.StartedGame.logged;
import static com.mellevex.east2westsdk.StartedGame.start;
import static com.mellevex.east2westsdk.StartedGame.unity;
import static com.mellevex.east2westsdk.StartedGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.mellevex.game.LocalServer;
import com.mellevex.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * Opens the exchange dialog, types the code into its EditText and presses OK; a null code
	 * leaves the field empty and presses the negative button instead.
	 */
	private static void redeem(MainActivity activity, String code) {
		activity.Exchange();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(code == null ? "" : code);
		dialog.getButton(code == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void exchangeSendsTheSignedCodeAndReportsEachItem() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.answer("/exchange", "{\"code\":\"0\",\"msg\":[{\"gold\":\"100\"},{\"gem\":\"5\"}]}");
			MainActivity activity = start();
			redeem(activity, "AB12");
			// Two entries in msg must give two ExchangeSuccess messages, one per key.
			waitFor(() -> unity("ExchangeSuccess").size() == 2);

			assertEquals(List.of("gold", "gem"), unity("ExchangeSuccess"));
			ConfigParam param = ConfigParam.getInstance(activity);
			// The expected sign is the MD5 of the token followed by the code, as 32 lowercase hex
			// digits; %032x keeps leading zeros that BigInteger drops.
			byte[] md5 = MessageDigest.getInstance("MD5").digest((param.E2WExchangeToken + "AB12").getBytes(StandardCharsets.UTF_8));
			assertEquals(Map.of("appid", param.E2WExchangeAppid, "sign", String.format("%032x", new BigInteger(1, md5)),
					"cdkey", "AB12", "channel", "xiaomi"), form(server.to("/exchange").get(0).body));
		}
	}

	@Test
	public void exchangeRefusedBrokenOrCancelledShowsAToast() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// The code USED gets a refusal with code 3; any other code gets a body that isn't
			// JSON, which must show as -1001.
			server.answer("/exchange", r -> r.body.contains("cdkey=USED") ? "{\"code\":\"3\",\"msg\":\"used\"}" : "{broken");
			MainActivity activity = start();
			redeem(activity, "USED");
			waitFor(() -> "兑换失败3".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("兑换失败3", ShadowToast.getTextOfLatestToast());
			redeem(activity, "X1");
			waitFor(() -> "兑换失败-1001".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("兑换失败-1001", ShadowToast.getTextOfLatestToast());
			redeem(activity, null);
			waitFor(() -> "取消兑换".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("取消兑换", ShadowToast.getTextOfLatestToast());
			// Only the two redeemed codes reach the server; cancelling sends nothing.
			assertEquals(2, server.to("/exchange").size());
			assertTrue(unity("ExchangeSuccess").isEmpty());
		}
	}

	private static Set<String> storedOrders() {
		// Stored orders are a JSON object from order id to product id; a missing key reads as an
		// empty set.
		return JsonParser.parseString(prefs().getString("UN_CHECK_PAY_REQUEST_IDS", "{}")).getAsJsonObject().keySet();
	}

	@Test
	public void payCheckSettlesTheStoredOrdersBySignedRequests() throws Exception {
		try (LocalServer server = new LocalServer()) {
			prefs().edit().putString("UN_CHECK_PAY_REQUEST_IDS",
					"{\"o-paid\":\"coin1000\",\"o-refused\":\"openAllMap\",\"o-later\":\"GiftPack51\"}").commit();
			MainActivity activity = start();
			activity.PayCheck();
			// no answer yet: a failed request changes nothing
			waitFor(() -> ShadowLog.getLogsForTag("EAST2WESTSDK").stream().filter(l -> l.msg.equals("req-null")).count() == 3);
			assertEquals(Set.of("o-paid", "o-refused", "o-later"), storedOrders());

			// Code 0 must drop the order as paid and 1 as refused; 7, some other code, must keep
			// it.
			Map<String, Integer> codes = Map.of("o-paid", 0, "o-refused", 1, "o-later", 7);
			server.answer("/supplement", r -> "{\"code\":" + codes.get(form(r.body).get("requestId")) + ",\"msg\":\"m\"}");
			activity.PayCheck();
			waitFor(() -> logged("onSupplementPurchaseFailedCallBackopenAllMap")
					&& logged("onSupplementPurchaseFailedCallBackGiftPack51") && !unity("BuDan").isEmpty());

			// Only the paid order reaches Unity, as BuDan with its product id.
			assertEquals(List.of("coin1000"), unity("BuDan"));
			// paid and refused orders are dropped; an order the server can't settle yet is kept
			assertEquals(Set.of("o-later"), storedOrders());
			ConfigParam param = ConfigParam.getInstance(activity);
			RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(param.E2WSupplementPirvateKey)));
			Signature verify = Signature.getInstance("SHA256withRSA");
			// The public key is rebuilt from the private key's modulus and public exponent, so
			// only the private key has to be configured.
			verify.initVerify(KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())));
			List<LocalServer.Request> requests = server.to("/supplement");
			// Six requests: three from each of the two PayCheck calls.
			assertEquals(6, requests.size());
			for (LocalServer.Request request : requests) {
				Map<String, String> values = form(request.body);
				assertEquals(param.SKU, values.get("appid"));
				// The signed text is "requestId=" with the id, then "&" and the bare rand value,
				// with no key name before it.
				verify.update(("requestId=" + values.get("requestId") + "&" + values.get("rand")).getBytes(StandardCharsets.UTF_8));
				assertTrue(verify.verify(Base64.getDecoder().decode(values.get("sign"))));
			}
		}
	}

	@Test
	public void theStartFillsTheNetworkParametersForTheSku() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.answer("/param", "{\"curVersion\":\"1.2\",\"miniVersion\":\"1.0\",\"pkgUrl\":\"http://pkg.example/g.apk\","
					+ "\"announcementUrl\":\"http://notice.example/\",\"adv\":30}");
			start();
			waitFor(() -> logged("onIsShowAds"));

			// The request must end with the sku query for the configured SKU.
			assertTrue(server.to("/param").get(0).uri.endsWith("?sku=1305"));
			Const.NetWorkParam param = Const.netWorkParam;
			// adv arrives as a JSON number and must be stored as the string "30".
			assertEquals(List.of("1.2", "1.0", "http://pkg.example/g.apk", "http://notice.example/", "30"),
					List.of(param.curVersion, param.miniVersion, param.pkgUrl, param.announcementUrl, param.adv));
			assertTrue(logged("onIsShowAds"));
		}
	}

	@Test
	public void queryNonConsumableAnswersByTheServersData() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// Answers true only when the query names openAllMap, so that product succeeds and
			// coin1000 fails.
			server.answer("/queryNonConsumable.php", r -> "{\"data\":" + r.uri.contains("productid=openAllMap") + "}");
			// Callbacks may run on other threads, so results go into a concurrent map.
			Map<String, String> results = new ConcurrentHashMap<>();
			for (String product : List.of("openAllMap", "coin1000")) {
				QueryOrder.query_NonConsumable(product, "Name " + product, "u1", new Callback.QueryOrderCallback() {
					public void onQuerySuccessful() {
						results.put(product, "bought");
					}

					public void onQueryFailed() {
						results.put(product, "not bought");
					}
				});
			}
			waitFor(() -> results.size() == 2);

			assertEquals(Map.of("openAllMap", "bought", "coin1000", "not bought"), results);
			String uri = server.to("productid=openAllMap").get(0).uri;
			// Spaces in the product name are sent form-encoded as '+'.
			assertTrue(uri.contains("productName=Name+openAllMap") && uri.contains("user_id=u1"));
		}
	}

	@Test
	public void onlineAndOfflineReportsGoOverHttps() throws Exception {
		try (LocalServer server = new LocalServer()) {
			server.answer("/wlc/addiction.php", "{\"code\":\"11300\",\"msg\":\"ok\"}");
			start();
			Wrapper.getInstance().authOnline();
			Wrapper.getInstance().authOffline();
			waitFor(() -> server.to("/wlc/addiction.php").size() == 2);

			List<LocalServer.Request> reports = server.to("/wlc/addiction.php");
			assertEquals(2, reports.size());
			for (LocalServer.Request report : reports) {
				// Both reports must go to the HTTPS auth host and carry the device's Android ID as
				// di.
				assertTrue(report.uri, report.uri.startsWith("https://auth.example:9090/"));
				assertEquals(StartedGame.DEVICE, form(report.body).get("di"));
			}
		}
	}

	@Test
	public void anUnansweredOnlineReportEndsQuietly() throws Exception {
		// An exception escaping a worker thread lands in crashes instead of ending the run; the
		// old handler is restored afterwards.
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try (LocalServer server = new LocalServer()) {
			start();
			Wrapper.getInstance().authOnline(); // no answer: the POST gives null
			waitFor(() -> logged("1 + 数据上传接口返回结果=null"));
			Thread.sleep(200); // parseStr runs right after that line

			assertTrue(logged("1 + 数据上传接口返回结果=null"));
			assertEquals(List.of(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
