/*
 * Walks a ticket purchase through the real server under Robolectric: a tapped trip leads, via
 * login if needed, to the order form, then to the passenger picker, back to the form for fares,
 * and on to payment. Helpers chain together: tapTrip yields the intent a row tap starts, form
 * builds FillOrdersActivity from it and waits for its fares, picker opens AddPassengersActivity,
 * tick and confirm send the chosen passengers back to a fresh form, and choose and total change
 * and read each passenger row. Trips are picked by list row, so each test depends on the server
 * listing the same fixed timetable.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradenia.app.activity.AddPassengersActivity;
import com.bradenia.app.activity.FillOrdersActivity;
import com.bradenia.app.activity.GuestNewActivity;
import com.bradenia.app.activity.LoginActivity;
import com.bradenia.app.activity.MainActivity1;
import com.bradenia.app.activity.PaymentActivity;
import com.bradenia.app.activity.PersonalDetailActivity;
import com.bradenia.app.activity.QueryTripsActivity;
import com.bradenia.app.bean.TOrderPassenger;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking: trip → order form → passengers → payment (QL01 青山客运总站 → 柳河汽车站: 35.00 / 17.50 / 26.25, insurance 2.00). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // every passenger row laid out
public class BookingTest extends AppTest {

	/**
	 * Computed once at class load; the server's clock is fixed at 14:00 today, so every trip
	 * tomorrow is still on sale.
	 */
	static final String TOMORROW = LocalDate.now().plusDays(1).toString();

	/** Member with a complete profile (张三), logged in. */
	static String member() throws Exception {
		// login alone leaves the profile empty, which the order form refuses; these fields fill
		// it.
		String user = login();
		post("com/yxd/pris/openapi/modifyPersonalData.action", "member.userName", user, "member.trueName", "张三",
				"member.pid", "11010119900101123X", "member.phone", "13800000000");
		return user;
	}

	static void guest(String name, String pid) throws Exception {
		// Adds a common guest to the logged-in member's list through the session cookie that post
		// keeps.
		post("com/yxd/pris/openapi/newTCommonguest.action", "cgName", name, "cgPid", pid, "cgPhone", "13900000000",
				"cgEmail", "");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Tomorrow's trips in QueryTripsActivity; taps a row and returns what the tap started. */
	static Intent tapTrip(int row) {
		// Searches the same route and date every time, so a given row always means the same
		// departure.
		Intent search = new Intent().putExtra("startDepotCode", "130101").putExtra("arrivalDepotCode", "130201")
				.putExtra("beginTime", TOMORROW).putExtra("origin", "青山客运总站").putExtra("reach_places", "柳河汽车站")
				.putExtra("end_date", LocalDate.now().plusDays(10).toString());
		QueryTripsActivity trips = Robolectric.buildActivity(QueryTripsActivity.class, search).setup().get();
		ListView lv = trips.findViewById(R.id.lvQueryTrips);
		// Waits until the list holds more than row entries; the query runs in the background.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		// Either LoginActivity when no user is held or FillOrdersActivity when one is.
		return shadowOf(trips).getNextStartedActivity();
	}

	static FillOrdersActivity form(Intent intent) {
		FillOrdersActivity form = Robolectric.buildActivity(FillOrdersActivity.class, intent).setup().get();
		// The ticket line is filled only after the trip's fares arrive.
		waitFor(() -> text(form, R.id.tvTicket).length() > 0);
		return form;
	}

	static AddPassengersActivity picker(FillOrdersActivity form, int guests) {
		form.findViewById(R.id.btnAddPassengers).performClick();
		AddPassengersActivity add = Robolectric
				.buildActivity(AddPassengersActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		ListView lv = add.findViewById(R.id.lvCustomerInfo);
		// The member's own checkbox sits outside the list and is filled first; with guests 0 the
		// list is not checked at all, since there are no rows to count.
		waitFor(() -> text(add, R.id.cbCustomerName).length() > 0
				&& (guests == 0 || lv.getAdapter() != null && lv.getAdapter().getCount() == guests));
		return add;
	}

	static void tick(AddPassengersActivity add, String name) {
		ListView lv = add.findViewById(R.id.lvCustomerInfo);
		// Only laid-out rows are children, which is why the class asks for a tall screen.
		for (int k = 0; k < lv.getChildCount(); k++) {
			CheckBox cb = lv.getChildAt(k).findViewById(R.id.cbCustomerName);
			if (name.equals(cb.getText().toString())) {
				cb.performClick();
				return;
			}
		}
		// Fails loudly rather than letting a later count assertion pass by chance.
		throw new AssertionError("no row " + name);
	}

	static FillOrdersActivity confirm(AddPassengersActivity add) {
		add.findViewById(R.id.bt_ok).performClick();
		// The picker answers by starting a new form with the chosen passengers, not by returning a
		// result.
		FillOrdersActivity form = form(shadowOf(add).getNextStartedActivity());
		ListView lv = form.findViewById(R.id.lvPassenger);
		// Waits until every passenger row is laid out so row and choose can reach each by index.
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == lv.getAdapter().getCount());
		return form;
	}

	static View row(FillOrdersActivity form, int k) {
		return ((ListView) form.findViewById(R.id.lvPassenger)).getChildAt(k);
	}

	static void choose(FillOrdersActivity form, int k, int spinner, int item) {
		((Spinner) row(form, k).findViewById(spinner)).setSelection(item);
	}

	static String total(FillOrdersActivity form) {
		// The greedy pattern drops everything up to the last yen sign, so a label ending in ￥70.00
		// gives 70.00.
		return text(form, R.id.tv_money).replaceAll(".*￥", "");
	}

	static void confirmDialog() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void tappedTripLeadsThroughLoginToTheFormAndStraightThereWhenLoggedIn() throws Exception {
		String user = member();
		MyApplication.user = null;
		// Row 7 is the 16:00 trip; with no user held, the tap leads to login first.
		Intent toLogin = tapTrip(7);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((TextView) login.findViewById(R.id.etUserName)).setText(user);
		((TextView) login.findViewById(R.id.etPassword)).setText("abc123");
		login.findViewById(R.id.btnSubmit).performClick();
		waitFor(login::isFinishing);
		// After login the screen goes on to the form with the trip's extras carried over.
		Intent toForm = shadowOf(login).getNextStartedActivity();
		assertEquals(FillOrdersActivity.class.getName(), toForm.getComponent().getClassName());
		assertEquals("QL01-1600", toForm.getStringExtra("bcbh"));
		assertEquals(TOMORROW, toForm.getStringExtra("fcrq"));

		// The login above stored the user, so row 8 now opens the form directly.
		Intent direct = tapTrip(8);
		assertEquals(FillOrdersActivity.class.getName(), direct.getComponent().getClassName());
		assertEquals("QL01-1730", direct.getStringExtra("bcbh"));
	}

	@Test
	public void formShowsTripAndFaresAndAsksForAnIncompleteProfile() throws Exception {
		String user = login();
		// login only, without member, so the profile is incomplete.
		FillOrdersActivity form = form(tapTrip(0));
		assertEquals("青山客运总站", text(form, R.id.tvStartDepotName));
		assertEquals("柳河汽车站", text(form, R.id.tvArrivalDepotName));
		assertEquals("发车时间：" + TOMORROW + " 05:30", text(form, R.id.tvDate));
		assertEquals("全票(35.00)/半票(17.50)/学生票(26.25)", text(form, R.id.tvTicket));

		// The profile check runs after the form loads, so the dialog is awaited.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("资料不全"));
		confirmDialog();
		waitFor(form::isFinishing);
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(PersonalDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(user, next.getStringExtra("etUserName"));
		// Confirming sends the user to the detail screen with what the form knows, here an empty
		// real name.
		assertEquals("", next.getStringExtra("etRealName"));
	}

	@Test
	public void passengersComeFromMemberCommonAndNewGuestsAndTheTickedReturn() throws Exception {
		member();
		guest("李四", "110101199202021234");
		// One common guest is expected in the list, under the member's own entry.
		AddPassengersActivity add = picker(form(tapTrip(0)), 1);
		assertEquals("张三", text(add, R.id.cbCustomerName));
		assertEquals("11010119900101123X", text(add, R.id.tvIDNumber));
		ListView lv = add.findViewById(R.id.lvCustomerInfo);
		assertEquals("李四", ((CheckBox) lv.getChildAt(0).findViewById(R.id.cbCustomerName)).getText().toString());

		add.findViewById(R.id.btnAddPassengers).performClick();
		// The new-guest screen is opened for a result, so the record is read from the for-result
		// queue.
		Intent toNew = shadowOf(add).getNextStartedActivityForResult().intent;
		GuestNewActivity guestNew = Robolectric.buildActivity(GuestNewActivity.class, toNew).setup().get();
		((TextView) guestNew.findViewById(R.id.etUserName)).setText("王五");
		((TextView) guestNew.findViewById(R.id.etIdCard)).setText("110101199303031234");
		((TextView) guestNew.findViewById(R.id.etIphone)).setText("13700000000");
		guestNew.findViewById(R.id.btnSubmit).performClick();
		waitFor(guestNew::isFinishing);
		// Robolectric does not route results between separately built activities, so the result is
		// delivered by hand, which makes the picker reload its list.
		shadowOf(add).receiveResult(toNew, Activity.RESULT_OK, null);
		waitFor(() -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2);

		tick(add, "王五");
		((CheckBox) add.findViewById(R.id.cbCustomerName)).performClick();
		FillOrdersActivity form = confirm(add);
		assertEquals("QSKY01", form.getIntent().getStringExtra("bcjtbm")); // the form that submits keeps the trip's company
		assertEquals(2, ((ListView) form.findViewById(R.id.lvPassenger)).getChildCount());
		assertEquals("王五", ((TextView) row(form, 0).findViewById(R.id.tvPassenger)).getText().toString());
		// In this test the guest takes row 0 and the member row 1.
		assertEquals("张三", ((TextView) row(form, 1).findViewById(R.id.tvPassenger)).getText().toString());
		assertEquals("总票数:2", text(form, R.id.tvTotalPrice).replace(" ", ""));
		// Two full fares at 35.00 each make 70.00.
		assertEquals("70.00", total(form));
	}

	@Test
	public void pickerOpenedAgainTicksOnlyThePassengersOnTheForm() throws Exception {
		member();
		guest("李四", "110101199202021234");
		guest("王五", "110101199303031234");
		AddPassengersActivity add = picker(form(tapTrip(0)), 2);
		tick(add, "王五");
		// The picker opened from the confirmed form marks only the passengers already on it.
		AddPassengersActivity again = picker(confirm(add), 2);
		ListView lv = again.findViewById(R.id.lvCustomerInfo);
		assertFalse(((CheckBox) lv.getChildAt(0).findViewById(R.id.cbCustomerName)).isChecked());
		assertTrue(((CheckBox) lv.getChildAt(1).findViewById(R.id.cbCustomerName)).isChecked());
		FillOrdersActivity form = confirm(again);
		// The member was never ticked, so the form holds the one guest.
		assertEquals(1, ((ListView) form.findViewById(R.id.lvPassenger)).getChildCount());
		assertEquals("王五", ((TextView) row(form, 0).findViewById(R.id.tvPassenger)).getText().toString());
	}

	@Test
	public void eachPassengersChoicesAndDeleteKeepTheTotalRight() throws Exception {
		member();
		guest("李四", "110101199202021234");
		guest("王五", "110101199303031234");
		AddPassengersActivity add = picker(form(tapTrip(0)), 2);
		tick(add, "李四");
		tick(add, "王五");
		((CheckBox) add.findViewById(R.id.cbCustomerName)).performClick();
		FillOrdersActivity form = confirm(add);
		// Three full fares: 3 × 35.00 = 105.00.
		assertEquals("105.00", total(form));

		choose(form, 1, R.id.spTicketType, 1); // 王五 half
		// One fare turns half: 35.00 + 17.50 + 35.00 = 87.50.
		assertEquals("87.50", total(form));
		row(form, 1).findViewById(R.id.imgDelete).performClick();
		// Deleting asks first; confirming removes the row.
		confirmDialog();
		idle();
		assertEquals("总票数:2", text(form, R.id.tvTotalPrice).replace(" ", ""));
		// The count and sum drop to the two remaining full fares.
		assertEquals("70.00", total(form));

		choose(form, 0, R.id.spPassengerInsurance, 1); // 李四 insured
		choose(form, 1, R.id.spTicketType, 2); // 张三 student, with a child
		choose(form, 1, R.id.spWithTheChildren, 1);
		// Full plus insurance 37.00, plus student 26.25, gives 63.25; the child adds nothing to
		// the price.
		assertEquals("63.25", total(form));
		TOrderPassenger li = form.getPassengers().get(0), zhang = form.getPassengers().get(1);
		// Spinner positions map onto codes: full is ticket type 1, student at position 2 is type
		// 3, and the child and insurance choices set their flags to 1.
		assertEquals("1 0 1", li.getTicketType() + " " + li.getPsgBabyFlg() + " " + li.getPsgInsuranceFlg());
		assertEquals("3 1 0", zhang.getTicketType() + " " + zhang.getPsgBabyFlg() + " " + zhang.getPsgInsuranceFlg());
		choose(form, 0, R.id.spPassengerInsurance, 0);
		// Dropping the insurance takes 2.00 off: 61.25.
		assertEquals("61.25", total(form));
	}

	@Test
	public void submittedOrderIsShownForPaymentAndCanBeCancelled() throws Exception {
		member();
		guest("李四", "110101199202021234");
		// Row 7 is the 16:00 trip, matching the date shown on payment.
		AddPassengersActivity add = picker(form(tapTrip(7)), 1);
		tick(add, "李四");
		((CheckBox) add.findViewById(R.id.cbCustomerName)).performClick();
		FillOrdersActivity form = confirm(add);
		choose(form, 0, R.id.spTicketType, 1);
		choose(form, 0, R.id.spPassengerInsurance, 1);
		// Half fare 17.50 plus insurance 2.00 plus the member's full 35.00 gives 54.50.
		assertEquals("54.50", total(form));
		form.findViewById(R.id.btnSubmit).performClick();
		waitFor(form::isFinishing);
		assertEquals("成功创建订单!", ShadowToast.getTextOfLatestToast());

		// A successful submit closes the form and opens payment with the new order.
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, shadowOf(form).getNextStartedActivity())
				.setup().get();
		ExpandableListView passengers = pay.findViewById(R.id.elvCustomerInfo);
		// Both passenger groups and the time limit come from the order query in the background.
		waitFor(() -> passengers.getExpandableListAdapter().getGroupCount() == 2
				&& text(pay, R.id.tvTimeLimit).contains("14分"));
		assertEquals("54.50", text(pay, R.id.tvOrderAmount));
		// The ticket total excludes insurance: 17.50 + 35.00 = 52.50.
		assertEquals("52.50", text(pay, R.id.tvTicketAmount));
		assertEquals("2.00", text(pay, R.id.tvInsuranceAmount));
		assertEquals("青山客运总站-柳河汽车站", text(pay, R.id.tvSite));
		assertEquals(TOMORROW + " 16:00", text(pay, R.id.tvDate));
		ExpandableListAdapter rows = passengers.getExpandableListAdapter();
		assertEquals("李四(110101199202021234)", rows.getGroup(0).toString());
		assertTrue(rows.getChild(0, 0).toString().contains("TicketType=半票"));
		assertTrue(rows.getChild(0, 0).toString().contains("PInsurance=2.00"));
		assertTrue(rows.getChild(1, 0).toString().contains("TicketType=全票"));

		String orderNo = text(pay, R.id.tvOrderNo);
		pay.findViewById(R.id.kq_qxdd).performClick();
		confirmDialog();
		waitFor(() -> "取消订单成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity1.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// Queried straight from the server, the cancelled order carries this orderState value.
		assertTrue(post("com/yxd/pris/openapi/queryOrderByNo.action", "orderNo", orderNo).contains("\"orderState\":\"001002\""));
	}

	@Test
	public void atMostFiveTicketsEvenWithoutTheMember() throws Exception {
		member();
		for (int k = 1; k <= 6; k++) {
			// Single-digit k keeps each id at 18 characters, for example k 3 gives
			// 110101198001010030.
			guest("乘客" + k, "1101011980010100" + k + "0");
		}
		AddPassengersActivity add = picker(form(tapTrip(0)), 6);
		for (int k = 1; k <= 6; k++) {
			tick(add, "乘客" + k);
		}
		// Six tickets are refused even though the member is not among them.
		add.findViewById(R.id.bt_ok).performClick();
		assertEquals("每人每次最多购买五张票", ShadowToast.getTextOfLatestToast());
		// The refusal starts nothing and keeps the picker open.
		assertNull(shadowOf(add).getNextStartedActivity());
		assertFalse(add.isFinishing());
	}

	@Test
	public void submitWithoutPassengersOrAfterDepartureIsRefused() throws Exception {
		member();
		FillOrdersActivity empty = form(tapTrip(0));
		empty.findViewById(R.id.btnSubmit).performClick();
		// An empty passenger list is refused on the click, before any request.
		assertEquals("请选择乘客！", ShadowToast.getTextOfLatestToast());

		Intent departed = tapTrip(5).putExtra("fcrq", LocalDate.now().toString()); // today's 13:00 has left at 14:00
		// With 0 the picker waits only for the member's own entry; the member is then ticked
		// alone.
		AddPassengersActivity add = picker(form(departed), 0);
		((CheckBox) add.findViewById(R.id.cbCustomerName)).performClick();
		FillOrdersActivity form = confirm(add);
		form.findViewById(R.id.btnSubmit).performClick();
		// The form accepts the departed trip; the refusal comes from the server on submit, so it
		// is awaited.
		waitFor(() -> "售票结束!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
