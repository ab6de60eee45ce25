/*
 * Drives the order screens end to end under Robolectric against the backend that post() talks to.
 * Each test logs in, creates orders through the addOrder action and, where needed, marks them paid
 * through the payment callback. It then opens the orders tab of MainActivity1, MyOrderActivity,
 * the query screens or DetailOrderActivity and checks what they list, show and start. Robolectric
 * only records started activities, so helpers read the recorded intent, build the next screen from
 * it by hand and feed results back with receiveResult. Lists fill asynchronously, so list checks
 * go through awaitList and waitFor instead of reading the adapter at once.
 */
package com.bradenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradenia.app.activity.DateSetDialogQueryOrderActivity;
import com.bradenia.app.activity.DetailOrderActivity;
import com.bradenia.app.activity.MainActivity1;
import com.bradenia.app.activity.MyOrderActivity;
import com.bradenia.app.activity.QueryOrderActivity;
import com.bradenia.app.bean.OrderListModel;
import com.bradenia.app.fragment.MyOrderFragment;
import com.bradenia.app.fragment.OrderInquiryFragment;
import com.bradenia.app.uppayplugin.APKActivity;
import com.bradenia.app.widget.Topbar;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTest {

	/**
	 * LocalDate.toString gives year-month-day with dashes, the same form the screens are checked
	 * against in startDate and etDate.
	 */
	private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

	/** Books tomorrow's 16:00 trip 130101 → 130201 for the logged-in member, as FillOrdersActivity does; returns the order id. */
	private static String book(String... ticketTypes) throws Exception {
		// The form goes out as alternating name/value pairs. The trip code, travel date and both
		// station codes are fixed, so every booking in a test is for the same trip.
		String[] f = {"busInfoModel.bcbh", "QL01-1600", "busInfoModel.fcrq", TOMORROW, "busInfoModel.scdbm", "130101",
				"busInfoModel.ddzbm", "130201"};
		// The fields are copied into an ArrayList because Arrays.asList is fixed-size and the
		// passenger fields are appended below.
		List<String> fields = new ArrayList<>(Arrays.asList(f));
		for (int i = 0; i < ticketTypes.length; i++) {
			// Each passenger i adds its own indexed block, e.g. passengers[1].cname = 乘客1. The
			// ticketType value comes from the caller; "1" and "2" show as 全票 and 半票 in
			// detailShowsTicketTypesAndInsuranceOnce.
			String p = "passengers[" + i + "].";
			// Passenger 0 gets a fixed ID number and the others get one ending in 30 + i (31 for i
			// = 1), so no two passengers of one order share an ID. Only passenger 0 is insured,
			// which adds 2.00 to the total: 35.00 + 2.00 = 37.00 for a single full ticket.
			fields.addAll(Arrays.asList(p + "cname", "乘客" + i, p + "idType", "1", p + "idCode",
					i == 0 ? "11010119900101123X" : "1101011990010112" + (30 + i), p + "phone", "13800000000",
					p + "ticketType", ticketTypes[i], p + "psgBabyFlg", "0", p + "psgInsuranceFlg", i == 0 ? "1" : "0"));
		}
		// post() takes the action path and then the flattened pairs. getJSONObject throws if any
		// level of values.orderInfo.orderMap is absent, so the test fails at the booking step.
		JSONObject reply = new JSONObject(post("com/yxd/pris/openapi/addOrder.action", fields.toArray(new String[0])));
		return reply.getJSONObject("values").getJSONObject("orderInfo").getJSONObject("orderMap").getString("orderId");
	}

	/** The payment company's notice that the order is paid: it becomes issued. */
	private static void pay(String orderId) throws Exception {
		// Posts only the order id to the Android payment callback action. The tests below then
		// expect that order to show as 已支付 and 已出票.
		post("com/yxd/pris/html5/payment/androidPaymentCallBack.action", "orderId", orderId);
	}

	/**
	 * Waits until list1 holds an adapter other than old. Passing null accepts the first adapter
	 * that is set. Passing the current adapter after a sort click waits for the re-sorted one, so
	 * the sort tests rely on each re-query installing a new adapter object.
	 */
	private static ListView awaitList(Activity a, ListAdapter old) {
		ListView list = (ListView) a.findViewById(R.id.list1);
		waitFor(() -> list.getAdapter() != null && list.getAdapter() != old);
		return list;
	}

	/**
	 * Joins the ORDER_ID of every row in adapter order with commas, so one assertEquals checks
	 * both which orders are listed and in what order.
	 */
	private static String ids(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			b.append(i == 0 ? "" : ",").append(((OrderListModel) list.getAdapter().getItem(i)).getORDER_ID());
		}
		return b.toString();
	}

	/** The orders tab: MainActivity1 → rb_order shows MyOrderFragment; returns the activity. */
	private static MainActivity1 ordersTab() {
		// Each call builds a fresh MainActivity1. Clicking rb_order puts MyOrderFragment into
		// main_frame and starts its list request, which awaitList then waits on.
		MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
		((RadioButton) main.findViewById(R.id.rb_order)).performClick();
		idle();
		return main;
	}

	/** Taps row 'row' of the list and returns the DetailOrderActivity intent that the app starts. */
	private static Intent openRow(Activity a, ListView list, int row) {
		// The click goes through the shadow list so the item-click listener fires for that
		// position. The intent is only peeked while waiting, so it is not consumed, and then taken
		// with getNextStartedActivity, which leaves the queue empty for later checks.
		shadowOf(list).performItemClick(row);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailOrderActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Presses the button given by its DialogInterface constant, e.g. BUTTON_POSITIVE, on the most
	 * recent dialog. idle() then runs the click's main-thread work before the caller asserts.
	 */
	private static void clickDialog(int which) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(which).performClick();
		idle();
	}

	/** Picks a date in the date dialog the screen started and hands the result back to the screen. */
	private static void pickDate(Activity screen, LocalDate date) {
		// Taking the request consumes it. The same intent object is passed to receiveResult below,
		// so the screen gets a result for the request it issued.
		Intent request = shadowOf(screen).getNextStartedActivity();
		assertEquals(DateSetDialogQueryOrderActivity.class.getName(), request.getComponent().getClassName());
		DateSetDialogQueryOrderActivity dialog = Robolectric.buildActivity(DateSetDialogQueryOrderActivity.class, request).setup().get();
		((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		dialog.findViewById(R.id.btnSetUp).performClick();
		// The dialog activity's own result code and result intent are copied back into the screen
		// that started it, as the system would on finish.
		shadowOf(screen).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		idle();
	}

	/**
	 * One unpaid single-ticket order and one paid two-ticket order are booked in that order. The
	 * tab lists them oldest first, so row 0 describes the unpaid one.
	 */
	@Test
	public void ordersTabListsTheMembersOrders() throws Exception {
		login();
		String unpaid = book("1"), paid = book("1", "2");
		pay(paid);
		MainActivity1 main = ordersTab();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof MyOrderFragment);
		ListView list = awaitList(main, null);
		assertEquals(unpaid + "," + paid, ids(list));
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.orderDate)).getText().toString().contains("(待支付)"));
		// The 35.00 fare plus the 2.00 insurance of passenger 0.
		assertEquals("￥37.00", ((TextView) row.findViewById(R.id.money)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.startDate)).getText().toString().contains(TOMORROW + " 16:00"));
		TextView msg = (TextView) row.findViewById(R.id.msg);
		// The msg line is filled in after the row is built, so it is waited for rather than read
		// at once.
		waitFor(() -> msg.getVisibility() == View.VISIBLE);
		assertTrue(msg.getText().toString().contains("完成支付"));

		// a row reused for the paid order before the unpaid one's notice came shows only the paid one's
		View reused = list.getAdapter().getView(0, null, list);
		// Binding row 0 and then rebinding the same view to row 1 leaves two notices in flight for
		// one view. The check needs whichever reaches the view first to be the paid order's.
		list.getAdapter().getView(1, reused, list);
		TextView shown = (TextView) reused.findViewById(R.id.msg);
		// The loop runs queued main-looper tasks one at a time and stops at the first that makes
		// msg visible, so no later task can change the text before it is read. An idle looper
		// sleeps 20 ms so background work can post, and the deadline turns a hang into a failure
		// after 10 seconds.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		while (shown.getVisibility() != View.VISIBLE) {     // one main-thread task at a time: the first notice shown
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (looper.isIdle()) {
				Thread.sleep(20);
			} else {
				looper.runOneTask();
			}
		}
		// 取票 belongs to the paid order's notice; the unpaid one's contains 完成支付, as row 0 showed
		// above.
		assertTrue(shown.getText().toString(), shown.getText().toString().contains("取票"));
	}

	/**
	 * The two-ticket order (dear) is booked before the one-ticket order (cheap), so at first
	 * booking order and price order agree. Each btn3 click flips the money direction: rising, then
	 * falling.
	 */
	@Test
	public void myOrderActivitySortsByDateOrMoney() throws Exception {
		login();
		String dear = book("1", "1"), cheap = book("1");
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = awaitList(activity, null);
		// Before any sort the list is oldest booking first: dear, then cheap.
		assertEquals(dear + "," + cheap, ids(list));
		activity.findViewById(R.id.btn3).performClick();    // money, rising
		list = awaitList(activity, list.getAdapter());
		assertEquals(cheap + "," + dear, ids(list));
		activity.findViewById(R.id.btn3).performClick();    // money, falling
		list = awaitList(activity, list.getAdapter());
		assertEquals(dear + "," + cheap, ids(list));
		activity.findViewById(R.id.btn1).performClick();    // date, latest first
		list = awaitList(activity, list.getAdapter());
		// Latest first puts cheap, which was booked second, ahead of dear.
		assertEquals(cheap + "," + dear, ids(list));
	}

	/**
	 * Only KEYCODE_BACK finishes the screen; a volume key passes through without closing it.
	 */
	@Test
	public void myOrderActivityClosesOnBackOnly() throws Exception {
		login();
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		orders.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(orders.isFinishing());
		orders.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(orders.isFinishing());
	}

	@Test
	public void orderInquiryTabQueriesByDatesDateTypeAndState() throws Exception {
		login();
		String unpaid = book("1"), paid = book("1");
		pay(paid);
		MainActivity1 main = ordersTab();
		// kq_home on the orders tab swaps in OrderInquiryFragment. Its date button starts the date
		// dialog through the host activity, which is why pickDate reads the request from main.
		main.findViewById(R.id.kq_home).performClick();
		idle();
		OrderInquiryFragment inquiry = (OrderInquiryFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
		View form = inquiry.getView();
		form.findViewById(R.id.etEndDate).performClick();
		pickDate(main, LocalDate.now().plusDays(1));
		assertEquals(TOMORROW, ((Button) form.findViewById(R.id.etEndDate)).getText().toString());
		((Spinner) form.findViewById(R.id.etOrderType)).setSelection(1);    // travel date
		((Spinner) form.findViewById(R.id.etOrderState)).setSelection(1);   // 待支付
		form.findViewById(R.id.kq_query).performClick();
		idle();
		MyOrderFragment result = (MyOrderFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
		// Position 1 of each spinner reaches MyOrderFragment as the arguments "1" and "001001".
		// With that state filter only the unpaid order is left.
		assertEquals("1", result.getArguments().getString("dateType"));
		assertEquals("001001", result.getArguments().getString("orderState"));
		assertEquals(unpaid, ids(awaitList(main, null)));
	}

	@Test
	public void queryOrderActivityPicksDatesAndQueries() throws Exception {
		login();
		book("1");
		String paid = book("1");
		pay(paid);
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		awaitList(orders, null);
		orders.findViewById(R.id.btn2).performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(QueryOrderActivity.class.getName(), next.getComponent().getClassName());
		// QueryOrderActivity is built from the intent that MyOrderActivity recorded for btn2.
		QueryOrderActivity query = Robolectric.buildActivity(QueryOrderActivity.class, next).setup().get();
		Topbar topbar = (Topbar) query.findViewById(R.id.topbar);

		// the date dialog closed with back gives no date: the start date stays
		query.findViewById(R.id.etStartDate).performClick();
		// A cancelled result with no data intent must leave the start date at today, its initial
		// value.
		shadowOf(query).receiveResult(shadowOf(query).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(LocalDate.now().toString(), ((Button) query.findViewById(R.id.etStartDate)).getText().toString());

		// a start date after the end date is refused
		query.findViewById(R.id.etStartDate).performClick();
		pickDate(query, LocalDate.now().plusDays(1));
		assertEquals(TOMORROW, ((Button) query.findViewById(R.id.etStartDate)).getText().toString());
		// Topbar child 1 submits the query. With the start date tomorrow and the end date still
		// today, it shows a toast and starts nothing.
		topbar.getChildAt(1).performClick();
		assertEquals("起始日期不能大于截止日期!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(query).getNextStartedActivity());

		// tomorrow's trips by travel date, issued only
		query.findViewById(R.id.etEndDate).performClick();
		pickDate(query, LocalDate.now().plusDays(1));
		((Spinner) query.findViewById(R.id.etOrderType)).setSelection(1);
		((Spinner) query.findViewById(R.id.etOrderState)).setSelection(3);  // 已出票
		topbar.getChildAt(1).performClick();
		// With both dates tomorrow, the travel-date type and state position 3, MyOrderActivity is
		// started again and lists only the paid order.
		next = shadowOf(query).getNextStartedActivity();
		assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
		MyOrderActivity found = Robolectric.buildActivity(MyOrderActivity.class, next).setup().get();
		assertEquals(paid, ids(awaitList(found, null)));
	}

	/**
	 * Row 0 of the tab and row 1 of MyOrderActivity are the unpaid and paid orders, because both
	 * lists keep booking order.
	 */
	@Test
	public void orderOpensInDetailFromEitherList() throws Exception {
		login();
		String unpaid = book("1"), paid = book("1");
		pay(paid);
		MainActivity1 main = ordersTab();
		Intent fromTab = openRow(main, awaitList(main, null), 0);
		// The order id travels as the etOrderId extra, and DetailOrderActivity is built from that
		// same recorded intent.
		assertEquals(unpaid, fromTab.getStringExtra("etOrderId"));
		DetailOrderActivity detail = Robolectric.buildActivity(DetailOrderActivity.class, fromTab).setup().get();
		assertEquals("未支付", ((TextView) detail.findViewById(R.id.etPayState)).getText().toString());
		assertEquals(TOMORROW + " 16:00", ((TextView) detail.findViewById(R.id.etDate)).getText().toString());
		// btnLineId shows for the unpaid order; it is hidden for the paid one below.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnLineId).getVisibility());

		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		Intent fromList = openRow(orders, awaitList(orders, null), 1);
		assertEquals(paid, fromList.getStringExtra("etOrderId"));
		// The paid order's row also carries isWstp "1", and its etGetNo text is checked to be
		// eight characters long.
		assertEquals("1", fromList.getStringExtra("isWstp"));
		detail = Robolectric.buildActivity(DetailOrderActivity.class, fromList).setup().get();
		assertEquals("已支付", ((TextView) detail.findViewById(R.id.etPayState)).getText().toString());
		assertEquals("已出票", ((TextView) detail.findViewById(R.id.etOrderState)).getText().toString());
		assertEquals(8, ((TextView) detail.findViewById(R.id.etGetNo)).getText().length());
		assertEquals(View.GONE, detail.findViewById(R.id.btnLineId).getVisibility());
	}

	/**
	 * Cancelling asks for confirmation and finishes the detail with result code 1. That code,
	 * handed to the tab, makes row 0 show (已取消).
	 */
	@Test
	public void unpaidOrderIsCancelledFromItsDetail() throws Exception {
		login();
		book("1");
		MainActivity1 main = ordersTab();
		ListView list = awaitList(main, null);
		Intent intent = openRow(main, list, 0);
		DetailOrderActivity detail = Robolectric.buildActivity(DetailOrderActivity.class, intent).setup().get();
		detail.findViewById(R.id.kq_qxdd).performClick();
		assertEquals("你确定取消订单吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(detail::isFinishing);
		assertEquals("取消订单成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(detail).getResultCode());
		// receiveResult uses the intent openRow returned, which matches the request main made.
		shadowOf(main).receiveResult(intent, 1, null);
		assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.orderDate)).getText().toString()
				.contains("(已取消)"));

		// a second cancel (the same detail opened again) shows the server's answer
		DetailOrderActivity again = Robolectric.buildActivity(DetailOrderActivity.class, intent).setup().get();
		// Unlike the first cancel, the refusal is only toasted and the detail screen stays open.
		again.findViewById(R.id.kq_qxdd).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "只有未支付的订单可以取消".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	/** The refund label of passenger group 'group' in the detail. */
	private static TextView refundLabel(DetailOrderActivity detail, int group) {
		// A new group view is requested with a null convertView on every call, so the label
		// reflects the adapter's current data rather than a view built earlier.
		ExpandableListView guests = (ExpandableListView) detail.findViewById(R.id.elGuestList);
		return (TextView) guests.getExpandableListAdapter().getGroupView(group, false, null, guests).findViewById(R.id.tv_isWstp);
	}

	@Test
	public void paidTicketIsRefundedFromTheDetailOfMyOrderActivity() throws Exception {
		login();
		String paid = book("1", "1");
		pay(paid);
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		DetailOrderActivity detail = Robolectric.buildActivity(DetailOrderActivity.class, openRow(orders, awaitList(orders, null), 0))
				.setup().get();
		TextView label = refundLabel(detail, 0);
		assertEquals("退票", label.getText().toString());
		label.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Worked figures: 37.00 is the 35.00 fare plus 2.00 insurance. The fee is 10% of 35.00 =
		// 3.50, and 37.00 − 3.50 = 33.50 comes back.
		String terms = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// 26 hours before departure: 10% of the 35.00 fare; the insurance is paid back
		assertTrue(terms, terms.contains("车票金额:37.00元") && terms.contains("退票费率:10%") && terms.contains("退票手续费:3.50元")
				&& terms.contains("实际退票金额:33.50元"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "退票成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only group 0 changes to 已退票; group 1 keeps 退票 and can still be refunded.
		assertEquals("已退票", refundLabel(detail, 0).getText().toString());
		assertEquals("退票", refundLabel(detail, 1).getText().toString());
		assertEquals(3, shadowOf(detail).getResultCode());   // partly refunded

		// the last valid ticket: the order is wholly refunded
		refundLabel(detail, 1).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The label is waited for because it updates only after the refund request returns.
		waitFor(() -> "已退票".equals(refundLabel(detail, 1).getText().toString()));
		assertEquals(2, shadowOf(detail).getResultCode());
	}

	/**
	 * btnPayment starts APKActivity with the order id, the etOrderNo extra the list put on the
	 * detail intent, and the total as the text "37.00".
	 */
	@Test
	public void unpaidOrderIsPaidFromItsDetail() throws Exception {
		login();
		String unpaid = book("1");
		MainActivity1 main = ordersTab();
		Intent intent = openRow(main, awaitList(main, null), 0);
		DetailOrderActivity detail = Robolectric.buildActivity(DetailOrderActivity.class, intent).setup().get();
		detail.findViewById(R.id.btnPayment).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(APKActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(unpaid, next.getStringExtra("orderId"));
		assertEquals(intent.getStringExtra("etOrderNo"), next.getStringExtra("orderNo"));
		assertEquals("37.00", next.getStringExtra("OrderAmount"));
	}

	@Test
	public void detailShowsTicketTypesAndInsuranceOnce() throws Exception {
		login();
		book("1", "2");
		MainActivity1 main = ordersTab();
		DetailOrderActivity detail = Robolectric.buildActivity(DetailOrderActivity.class, openRow(main, awaitList(main, null), 0))
				.setup().get();
		ExpandableListView guests = (ExpandableListView) detail.findViewById(R.id.elGuestList);
		// Child 0 of groups 0 and 1 holds each passenger's ticket type and price line.
		View full = guests.getExpandableListAdapter().getChildView(0, 0, true, null, guests);
		View half = guests.getExpandableListAdapter().getChildView(1, 0, true, null, guests);
		assertEquals("全票", ((TextView) full.findViewById(R.id.price_type)).getText().toString());
		assertEquals("半票", ((TextView) half.findViewById(R.id.price_type)).getText().toString());
		assertEquals("35.00元(乘意险2.00元)", ((TextView) full.findViewById(R.id.tvPInsurance)).getText().toString());
		// The half fare is 35.00 / 2 = 17.50. Its insurance shows 0.00 because only passenger 0
		// was insured, so the 2.00 is counted once.
		assertEquals("17.50元(乘意险0.00元)", ((TextView) half.findViewById(R.id.tvPInsurance)).getText().toString());
	}
}
