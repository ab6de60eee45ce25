/*
 * Exercises the app's payment flow under Robolectric against the server that AppTest's login() and
 * post() reach. book() places a real order and builds the intent PaymentActivity expects, and
 * chooser() follows that screen's pay button into APKActivity. Each test then picks a company and
 * checks where the app goes next: UnionPay through UPPayStandInActivity, WeChat through the
 * request WXPayStart records, or the bank page in WebViewActivity. Screens are advanced by hand:
 * each started intent is popped from the previous activity's shadow and built with Robolectric,
 * and results go back through receiveResult. The paid notice is posted separately by paid(), so
 * each test decides whether the server counts the order as paid before PaySuccessActivity polls.
 */
package com.bradenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradenia.app.activity.DetailOrderActivity;
import com.bradenia.app.activity.MyOrderActivity;
import com.bradenia.app.activity.PaySuccessActivity;
import com.bradenia.app.activity.PaymentActivity;
import com.bradenia.app.uppayplugin.APKActivity;
import com.bradenia.app.uppayplugin.WebViewActivity;
import com.bradenia.app.uppayplugin.util.WXPayStart;
import com.bradenia.app.widget.Topbar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPPayStandInActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTest {

	/**
	 * ISO yyyy-MM-dd text fixed once when the class loads; it is sent as fcrq in the order request
	 * and again as the fcrq extra, so the two always match.
	 */
	private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

	/**
	 * A fresh member books one full ticket on a trip tomorrow with the fields FillOrdersActivity sends: the
	 * intent it then opens PaymentActivity with.
	 */
	private static Intent book(String bcbh, String fcsk, String from, String fromName, String to, String toName)
			throws Exception {
		login();
		// One passenger, sfzx "1" and ticketType "1", so the amount the screens show is one fare
		// for the chosen trip.
		String reply = post("com/yxd/pris/openapi/addOrder.action", "busInfoModel.bcbh", bcbh, "busInfoModel.fcrq", TOMORROW,
				"busInfoModel.fcsk", fcsk, "busInfoModel.scdbm", from, "busInfoModel.ddzbm", to, "busInfoModel.sfzx", "1",
				"busInfoModel.scd", fromName, "busInfoModel.ddz", toName,
				"passengers[0].cname", "张三", "passengers[0].idType", "1", "passengers[0].idCode", "11010119900101123X",
				"passengers[0].phone", "13800000000", "passengers[0].ticketType", "1", "passengers[0].psgBabyFlg", "0",
				"passengers[0].psgInsuranceFlg", "0", "passengers[0].insPrice", "0", "passengers[0].insTypeCode", "");
		// A reply whose values.result is not "success" fails here, before any screen is built.
		JSONObject values = new JSONObject(reply).getJSONObject("values");
		assertEquals("success", values.getString("result"));
		// orderInfoStr carries the server's orderInfo object as text; field() later reads orderMap
		// keys such as ddh and orderId back out of it.
		return new Intent().putExtra("orderInfoStr", values.getJSONObject("orderInfo").toString())
				.putExtra("startDepotName", fromName).putExtra("arrivalDepotName", toName).putExtra("bcbh", bcbh)
				.putExtra("fcrq", TOMORROW).putExtra("fcsk", fcsk);
	}

	/**
	 * Default trip for most tests; the 35.00元 amount asserted in the chooser test is this trip's
	 * fare.
	 */
	private static Intent book() throws Exception {
		return book("QL01-1600", "16:00", "130101", "青山客运总站", "130201", "柳河汽车站");
	}

	private static String field(Intent booked, String key) throws Exception {
		// Throws JSONException if orderMap lacks the key, which fails the calling test.
		return new JSONObject(booked.getStringExtra("orderInfoStr")).getJSONObject("orderMap").getString(key);
	}

	/** The payment screen of the booked order; its pay button opens the chooser, shown once the companies are offered. */
	private static APKActivity chooser(Intent booked) {
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, booked).setup().get();
		// The ticket amount is filled in only after the order data arrives, so clicking earlier
		// could act on an empty screen.
		waitFor(() -> ((TextView) pay.findViewById(R.id.tvTicketAmount)).length() > 0);
		pay.findViewById(R.id.btnPayment).performClick();
		// PaymentActivity finishes itself once it hands over to the chooser.
		assertTrue(pay.isFinishing());
		return open(APKActivity.class, pay);
	}

	private static <T extends Activity> T open(Class<T> cls, Activity from) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
		// the next start, or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, next).setup().get();
		if (activity instanceof APKActivity) {
			// The UnionPay button becoming visible is the sign that the offered companies have
			// been loaded into the chooser.
			waitFor(() -> activity.findViewById(R.id.radioButton).getVisibility() == View.VISIBLE);
		}
		return activity;
	}

	/**
	 * Pays with UnionPay: the stand-in's pay screen runs and hands its result back to the chooser; what
	 * the server hears meanwhile (the paid notice) is sent by 'meanwhile'.
	 */
	private static void unionPay(APKActivity apk, Callable<?> meanwhile) throws Exception {
		// radioButton selects UnionPay, and btnSubmit starts the plugin intent, possibly after a
		// server round trip, hence the wait.
		apk.findViewById(R.id.radioButton).performClick();
		apk.findViewById(R.id.btnSubmit).performClick();
		ShadowActivity shadow = shadowOf(apk);
		waitFor(() -> shadow.peekNextStartedActivity() != null);
		Intent plugin = shadow.getNextStartedActivity();
		Activity standIn = Robolectric.buildActivity(UPPayStandInActivity.class, plugin).setup().get();
		meanwhile.call();
		shadow.receiveResult(plugin, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
	}

	private static String title(Activity activity) {
		// Child 2 of the Topbar is its title view; PaySuccessActivity rewrites it to report the
		// outcome, which poll() watches.
		return ((TextView) ((Topbar) activity.findViewById(R.id.topbar)).getChildAt(2)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The payment company's notice that the booked order is paid. */
	private static String paid(Intent booked) throws Exception {
		// Identifies the order by its ddh number from orderMap.
		return post("com/yxd/pris/html5/payment/androidPaymentCallBack.action", "orderNo", field(booked, "ddh"));
	}

	private static JSONObject detail(String orderId) throws Exception {
		// Unwraps values.result.order; tests read takeTicketNo and takfPw from it to check the
		// success screen.
		return new JSONObject(post("com/yxd/pris/openapi/orderDetail.action", "orderId", orderId))
				.getJSONObject("values").getJSONObject("result").getJSONObject("order");
	}

	@Test
	public void chooserOffersTheServersCompaniesFromPaymentAndFromDetail() throws Exception {
		APKActivity apk = chooser(book());
		assertEquals("35.00元", text(apk, R.id.tvOrderAmount));
		assertEquals("青山客运总站-柳河汽车站", text(apk, R.id.tvSite));
		for (int id : new int[] { R.id.radioButton, R.id.wRadioButton, R.id.rb_n_pay }) {
			assertEquals(View.VISIBLE, apk.findViewById(id).getVisibility());
		}
		// rb_n_pay is the choice already checked when the chooser opens, which is why the bank
		// test clicks submit without picking a company.
		assertEquals(R.id.rb_n_pay, ((RadioGroup) apk.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());

		// the order list's row opens the detail, whose pay button opens the chooser again
		MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.list1);
		// The member's order list holds exactly the one order booked above.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// Clicks a freshly inflated row at position 0, with id 0, as a tap on it would.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		DetailOrderActivity detail = open(DetailOrderActivity.class, list);
		detail.findViewById(R.id.btnPayment).performClick();
		APKActivity again = open(APKActivity.class, detail);
		assertEquals("35.00元", text(again, R.id.tvOrderAmount));
		assertTrue(((RadioButton) again.findViewById(R.id.rb_n_pay)).isChecked());
	}

	@Test
	public void unionPayCancelShowsItsDialogThenTheOrdersDetail() throws Exception {
		Intent order = book();
		APKActivity apk = chooser(order);
		unionPay(apk, () -> null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户取消了支付", shadowOf(dialog).getMessage().toString());
		// The negative button closes the dialog and opens the order's detail.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> shadowOf(apk).peekNextStartedActivity() != null);
		DetailOrderActivity detail = open(DetailOrderActivity.class, apk);
		assertEquals(field(order, "ddh"), text(detail, R.id.etOrderNo));
		// The detail shows the order as unpaid and keeps btnLineId visible.
		assertEquals("未支付", text(detail, R.id.etPayState));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnLineId).getVisibility());
	}

	@Test
	public void unionPayFailLeadsToPaySuccess() throws Exception {
		Intent order = book();
		APKActivity apk = chooser(order);
		UPPayAssistEx.setResultForTest("fail");
		unionPay(apk, () -> null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付失败！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the work posted by the dialog's button run before the started intent is read.
		idle();
		Intent next = shadowOf(apk).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
		// PaySuccessActivity is told which order to poll through the orderId extra.
		assertEquals(field(order, "orderId"), next.getStringExtra("orderId"));
		// the order stays unpaid: after five polls the screen gives up
		PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, next).setup().get();
		poll(done, "未获取到交易号！");
		assertEquals(field(order, "ddh"), text(done, R.id.tvOrderNO));
	}

	@Test
	public void unionPaySuccessShowsTheTakeTicketNumberAndPassword() throws Exception {
		Intent order = book();
		APKActivity apk = chooser(order);
		UPPayAssistEx.setResultForTest("success");
		// The paid notice is posted before the result returns, so the first poll already finds the
		// order paid.
		unionPay(apk, () -> paid(order));
		PaySuccessActivity done = open(PaySuccessActivity.class, apk);
		assertTrue(apk.isFinishing());
		poll(done, "购票成功");
		JSONObject paid = detail(field(order, "orderId"));
		assertEquals(paid.getString("takeTicketNo"), text(done, R.id.textView1));
		assertEquals(paid.getString("takfPw"), text(done, R.id.textView2));
		// linearLayout1 holds the take-ticket number and password and is shown only on success.
		assertEquals(View.VISIBLE, done.findViewById(R.id.linearLayout1).getVisibility());
	}

	@Test
	public void paidNoticeHeardByTheLastPollShowsTheTicket() throws Exception {
		Intent order = book();
		APKActivity apk = chooser(order);
		UPPayAssistEx.setResultForTest("success");
		unionPay(apk, () -> null);
		PaySuccessActivity done = open(PaySuccessActivity.class, apk);
		// handler and runnable are private fields of PaySuccessActivity, read by reflection so the
		// test can tell when another poll has been scheduled.
		Field handlerField = PaySuccessActivity.class.getDeclaredField("handler"), runnableField = PaySuccessActivity.class
				.getDeclaredField("runnable");
		handlerField.setAccessible(true);
		runnableField.setAccessible(true);
		Handler handler = (Handler) handlerField.get(done);
		Runnable runnable = (Runnable) runnableField.get(done);
		for (int k = 1; k < 5; k++) { // four polls find the order still unpaid and set the next
			// Each 2000 ms step lets one due poll run; waitFor then checks that it found the order
			// unpaid and posted the runnable again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			waitFor(() -> handler.hasCallbacks(runnable));
		}
		// Posted only now, so it is the fifth poll that finds the order paid.
		paid(order);
		waitFor(() -> {
			// The title stays at its initial text until a poll decides the outcome.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return !"支付结果".equals(title(done));
		});
		assertEquals("购票成功", title(done));
		assertEquals(detail(field(order, "orderId")).getString("takeTicketNo"), text(done, R.id.textView1));
	}

	@Test
	public void weChatHandsTheSignedRequestForTheAmountInFenToTheSdk() throws Exception {
		// 4.10 yuan: cut after * 100 it was 409 fen
		Intent order = book("BQ02-1340", "13:40", "130302", "白石西站", "130301", "白石客运站");
		APKActivity apk = chooser(order);
		// Cleared so that the waitFor below sees only this test's request.
		WXPayStart.lastReq = null;
		// wRadioButton selects WeChat.
		apk.findViewById(R.id.wRadioButton).performClick();
		apk.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> WXPayStart.lastReq != null);
		PayReq req = WXPayStart.lastReq;
		assertEquals("YOUR_WECHAT_APP_ID", req.appId);
		assertEquals("STUB_MCH_ID", req.partnerId);
		assertTrue(req.prepayId, req.prepayId.startsWith("WX"));
		// Rebuilds the text the sign covers: the fields in key order joined with &, then the
		// partner key appended.
		String signed = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=STUB_PARTNER_KEY";
		// MD5 of that text as an unsigned BigInteger, printed as 32 upper-case hex digits with
		// leading zeros kept.
		assertEquals(String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5")
				.digest(signed.getBytes(StandardCharsets.UTF_8)))), req.sign);
		// lastMoney is the amount in fen as text: 4.10 yuan times 100 gives "410".
		assertEquals("410", WXPayStart.lastMoney);
		assertFalse(WXPayStart.lastSent);
	}

	@Test
	public void abcLoadsTheBanksPageWhoseCallBackLeadsToPaySuccess() throws Exception {
		Intent order = book();
		APKActivity apk = chooser(order);
		// No company is picked, so the checked rb_n_pay is used and the chooser opens
		// WebViewActivity.
		apk.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> shadowOf(apk).peekNextStartedActivity() != null);
		WebViewActivity web = open(WebViewActivity.class, apk);
		WebView view = web.findViewById(R.id.webview);
		String page = shadowOf(view).getLastLoadedUrl();
		assertTrue(page, page.contains("/com/hy/cpt/biz/payment/abcmp/abcPayPage.action?tradeNo=ABC"));
		String html;
		// Fetches the same page the view loaded, so the call-back link can be read from its HTML.
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Captures the first href whose address contains abcSerCallBack.
		Matcher back = Pattern.compile("href=\"([^\"]*abcSerCallBack[^\"]*)\"").matcher(html);
		assertTrue(html, back.find());

		// the page goes on: other addresses load in the view, the call-back address ends the payment
		WebViewClient client = shadowOf(view).getWebViewClient();
		// The client takes over each address: other pages are loaded into the same view, as the
		// next assertion shows.
		assertTrue(client.shouldOverrideUrlLoading(view, page + "&step=2"));
		assertEquals(page + "&step=2", shadowOf(view).getLastLoadedUrl());
		// The href came from raw HTML, so &amp; must become & before the address is matched as the
		// page would request it.
		assertTrue(client.shouldOverrideUrlLoading(view, back.group(1).replace("&amp;", "&")));
		assertTrue(web.isFinishing());
		// The bank's call-back finishes WebViewActivity and starts PaySuccessActivity for the same
		// orderId.
		Intent next = shadowOf(web).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(field(order, "orderId"), next.getStringExtra("orderId"));
	}

	@Test
	public void paySuccessShowsWaitingOrFailedAsTheServerSays() throws Exception {
		// a cross-province trip: its station issues the tickets by hand
		Intent order = book("QY03-0830", "08:30", "130103", "青山南站", "130401", "云港长途汽车站");
		APKActivity apk = chooser(order);
		UPPayAssistEx.setResultForTest("success");
		unionPay(apk, () -> paid(order));
		PaySuccessActivity done = open(PaySuccessActivity.class, apk);
		poll(done, "等待出票");
		// On this trip the success screen shows the waiting tip instead of ticket details.
		assertTrue(text(done, R.id.tvTips).contains("等待出票确认中"));
		assertEquals(View.GONE, done.findViewById(R.id.linearLayout1).getVisibility());
		// textView8 shows this trip's fare, 98.00.
		assertEquals("98.00", text(done, R.id.textView8));

		// the order is cancelled before the paid notice comes: paid, but no ticket
		Intent late = book();
		APKActivity apk2 = chooser(late);
		UPPayAssistEx.setResultForTest("success");
		// The cancel runs first, then the paid notice; the two replies are joined only so that the
		// lambda returns a value.
		unionPay(apk2, () -> post("com/yxd/pris/openapi/orderCancel.action", "orderId", field(late, "orderId"))
				+ paid(late));
		PaySuccessActivity failed = open(PaySuccessActivity.class, apk2);
		poll(failed, "购票失败");
		assertTrue(text(failed, R.id.tvTips).contains("订单支付超时"));
		// With no ticket issued, linearLayout2 is hidden as well.
		assertEquals(View.GONE, failed.findViewById(R.id.linearLayout2).getVisibility());
	}

	/** Lets PaySuccessActivity's 2-second polls run until its title reads the given text. */
	private static void poll(Activity done, String expected) {
		// Advances the main looper in 500 ms steps, so each 2-second poll runs when due, until the
		// title matches.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return expected.equals(title(done));
		});
	}
}
