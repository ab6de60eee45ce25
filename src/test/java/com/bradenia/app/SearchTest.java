/*
 * Drives the trip search screens: the booking tab that MainActivity1 hosts in main_frame, with the
 * origin and destination fragments swapped in and out of it; the activity flow of
 * TicketReservationActivity, OriginActivity and ReachPlacesActivity, which pass places to each
 * other in intent extras; the station list screens; and QueryTripsActivity's trip list. Tests
 * write history entries through SharedPreferencesUtils before a screen starts, so that it opens
 * with a place already chosen. reset() clears the static choices that the fragments and
 * TicketReserve keep. Dates go through DateSetDialogActivity, whose result the helpers hand back
 * by hand, and the sellable ranges and trips come from the server.
 */
package com.bradenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradenia.app.activity.CityListActivity;
import com.bradenia.app.activity.DateSetDialogActivity;
import com.bradenia.app.activity.MainActivity1;
import com.bradenia.app.activity.OriginActivity;
import com.bradenia.app.activity.QueryTripsActivity;
import com.bradenia.app.activity.ReachPlacesActivity;
import com.bradenia.app.activity.StationListActivity;
import com.bradenia.app.activity.TicketCityListActivity;
import com.bradenia.app.activity.TicketReservationActivity;
import com.bradenia.app.bean.CityQueryAll;
import com.bradenia.app.bean.History;
import com.bradenia.app.bean.TwoLevel;
import com.bradenia.app.fragment.OriginActivityFragment;
import com.bradenia.app.fragment.ReachPlaceFragment;
import com.bradenia.app.fragment.TicketReserve;
import com.bradenia.app.utils.SharedPreferencesUtils;
import com.bradenia.app.utils.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Issue 4: the search for a trip, from MainActivity1's booking tab and through the activity flow. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

	@Before
	public void reset() {
		// These fields are static, so without clearing them a place chosen in one test would show
		// up on the next test's screens.
		MyApplication.user = null;
		OriginActivityFragment.orginName_history = OriginActivityFragment.orginName_historyCode = null;
		OriginActivityFragment.iststation = null;
		ReachPlaceFragment.reachPlace_chose = ReachPlaceFragment.reachPlase_choseCode = null;
		ReachPlaceFragment.iststation = null;
		TicketReserve.orginPlace = TicketReserve.orginPlacesTag = TicketReserve.reachPlace = TicketReserve.btnReachPlacesTag = null;
	}

	@Test
	public void bookingTabShowsSellableRangeOfSavedOrigin() {
		// Only an origin is saved; the range text needs no destination.
		save("origin", "青山客运总站", "130101", "0");
		View b = frame(start());
		waitFor(() -> info(b).contains("可售日期"));
		assertEquals("青山客运总站", text(b, R.id.btnOrigin));
		// This station sells from today through ten days ahead.
		assertEquals("青山客运总站可售日期为" + day(0) + "至" + day(10), info(b));
	}

	@Test
	public void bookingTabRefusesWithoutOriginOrPresale() {
		MainActivity1 a = start();
		View b = frame(a);
		// With no origin, destination and date both refuse with the same toast.
		click(b, R.id.btnReachPlaces);
		assertEquals("请选择起始地!", ShadowToast.getTextOfLatestToast());
		click(b, R.id.btnDepartureDate);
		assertEquals("请选择起始地!", ShadowToast.getTextOfLatestToast());
		click(b, R.id.btnQueryTrips);
		assertEquals("请选择起始地和到达地!", ShadowToast.getTextOfLatestToast());

		// 柳河北站 sells no tickets ahead: its last date is today
		save("origin", "柳河北站", "130202", "0");
		save("reach_places", "青山客运总站", "130101", "0");
		a = start();
		View b2 = frame(a);
		// The info line itself reports the refusal once the server's range is known.
		waitFor(() -> info(b2).equals("该起始地暂未开通售票，请重新选择!"));
		click(b2, R.id.btnDepartureDate);
		assertEquals("该起始地暂未开通售票，请重新选择!", ShadowToast.getTextOfLatestToast());
		click(b2, R.id.btnQueryTrips);
		assertEquals("该起始地暂未开通售票，请重新选择!", ShadowToast.getTextOfLatestToast());
		// The refused query starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void originFromCityAndStationTabsAndFromHistory() {
		save("origin", "白石客运站", "130301", "0");
		save("reach_places", "柳河汽车站", "130201", "0");
		MainActivity1 a = start();
		click(frame(a), R.id.btnOrigin);
		// Tapping the origin button swaps the origin fragment into main_frame; frame() must be
		// fetched again after each swap.
		assertTrue(fragment(a) instanceof OriginActivityFragment);
		View o = frame(a);
		click(o, R.id.btnCity);
		ExpandableListView cities = o.findViewById(R.id.listCity1);
		waitFor(() -> cities.getExpandableListAdapter() != null);
		assertEquals("[青山市, 柳河县, 白石镇, 云港市]", groups(cities));
		click(o, R.id.btnStation);
		ExpandableListView stations = o.findViewById(R.id.listStation1);
		waitFor(() -> stations.getExpandableListAdapter() != null);
		// departure stations only: 柳河北站 sells nothing ahead, 云港港口站 is only a last stop
		assertEquals("[青山客运总站, 青山东站, 青山南站, 柳河汽车站, 白石客运站, 白石西站, 云港长途汽车站]", children(stations));
		// Picking a station returns main_frame to the booking fragment, with the saved destination
		// left as it was.
		pick(stations, "青山客运总站");

		View b = frame(a);
		assertEquals("青山客运总站", text(b, R.id.btnOrigin));
		assertEquals("柳河汽车站", text(b, R.id.btnReachPlaces));
		waitFor(() -> info(b).endsWith(day(10)));
		// Entry 0 is the newest; the four fields are joined so a single comparison checks them
		// all.
		History h = SharedPreferencesUtils.getParam(a, "origin").get(0);
		assertEquals("青山客运总站 130101 柳河汽车站 0",
				h.getName() + " " + h.getStartDepotCode() + " " + h.getCityName() + " " + h.getIststation());

		click(b, R.id.btnOrigin);
		ListView history = frame(a).findViewById(R.id.lvHistoricalChoice);
		// Newest first: the picked 青山客运总站 comes before the earlier saved 白石客运站.
		assertEquals("[青山客运总站, 白石客运站]", rows(history));
		row(history, "白石客运站");
		View b2 = frame(a);
		assertEquals("白石客运站", text(b2, R.id.btnOrigin));
		// 白石客运站 sells only five days ahead.
		waitFor(() -> info(b2).equals("白石客运站可售日期为" + day(0) + "至" + day(5)));
	}

	@Test
	public void destinationFromCityTabAndByName() {
		save("origin", "青山客运总站", "130101", "0");
		MainActivity1 a = start();
		click(frame(a), R.id.btnReachPlaces);
		assertTrue(fragment(a) instanceof ReachPlaceFragment);
		View r = frame(a);
		click(r, R.id.btnCity);
		ExpandableListView cities = r.findViewById(R.id.listCity1);
		waitFor(() -> cities.getExpandableListAdapter() != null);
		assertEquals("[青山市, 柳河县, 白石镇, 云港市]", groups(cities));

		click(r, R.id.btnStation);
		EditText search = r.findViewById(R.id.searchEditText);
		ListView found = r.findViewById(R.id.listStation);
		// After one letter the result list stays hidden; only after the second does it appear.
		search.setText("L");
		idle();
		assertEquals(View.GONE, found.getVisibility());
		search.setText("LH");
		waitFor(() -> found.getVisibility() == View.VISIBLE);
		// only what a bus from 青山客运总站 reaches
		assertEquals("[柳河汽车站]", rows(found));
		row(found, "柳河汽车站");

		View b = frame(a);
		assertEquals("青山客运总站", text(b, R.id.btnOrigin));
		assertEquals("柳河汽车站", text(b, R.id.btnReachPlaces));
		// A destination picked by name is saved under reach_places.
		assertEquals("柳河汽车站", SharedPreferencesUtils.getParam(a, "reach_places").get(0).getName());

		click(b, R.id.btnReachPlaces);
		View r2 = frame(a);
		click(r2, R.id.btnCity);
		ExpandableListView cities2 = r2.findViewById(R.id.listCity1);
		waitFor(() -> cities2.getExpandableListAdapter() != null);
		// The city tab's children are stations, so the destination can also be picked there.
		pick(cities2, "白石西站");
		assertEquals("白石西站", text(frame(a), R.id.btnReachPlaces));
	}

	@Test
	public void swapExchangesPlacesAndQueriesTheNewOrigin() {
		// The origin is saved with flag "1" and the destination with "0", so the swap can be
		// checked for moving each flag with its place.
		save("origin", "青山客运总站", "130101", "1");
		save("reach_places", "柳河汽车站", "130201", "0");
		MainActivity1 a = start();
		View b = frame(a);
		waitFor(() -> info(b).endsWith(day(10)));
		// kq_image swaps the two places and queries the range of the new origin.
		click(b, R.id.kq_image);
		assertEquals("柳河汽车站", text(b, R.id.btnOrigin));
		assertEquals("青山客运总站", text(b, R.id.btnReachPlaces));
		// The new origin, 柳河汽车站, sells five days ahead.
		waitFor(() -> info(b).equals("柳河汽车站可售日期为" + day(0) + "至" + day(5)));
		// each place is saved with its own station flag
		History o = SharedPreferencesUtils.getParam(a, "origin").get(0);
		History r = SharedPreferencesUtils.getParam(a, "reach_places").get(0);
		assertEquals("柳河汽车站 0", o.getName() + " " + o.getIststation());
		assertEquals("青山客运总站 1", r.getName() + " " + r.getIststation());
	}

	@Test
	public void departureDateWithinSellableRangeShownOnItsButton() {
		save("origin", "青山客运总站", "130101", "0");
		MainActivity1 a = start();
		View b = frame(a);
		waitFor(() -> info(b).endsWith(day(10)));
		click(b, R.id.btnDepartureDate);
		// Closing the dialog without an answer leaves the button showing today.
		closeDate(a);
		assertEquals(day(0), text(b, R.id.btnDepartureDate));
		click(b, R.id.btnDepartureDate);
		DatePicker picker = pickDate(a, day(3));
		// The picker's limits are the sellable range, today through today + 10.
		assertEquals(day(0), date(picker.getMinDate()));
		assertEquals(day(10), date(picker.getMaxDate()));
		assertEquals(day(3), text(b, R.id.btnDepartureDate));
	}

	@Test
	public void queryTripsListsTheDayAndRefusesDepartedTrips() {
		save("origin", "青山客运总站", "130101", "0");
		save("reach_places", "柳河汽车站", "130201", "0");
		MainActivity1 a = start();
		View b = frame(a);
		waitFor(() -> info(b).endsWith(day(10)));
		click(b, R.id.btnQueryTrips);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(QueryTripsActivity.class.getName(), i.getComponent().getClassName());
		QueryTripsActivity q = Robolectric.buildActivity(QueryTripsActivity.class, i).setup().get();
		ListView trips = q.findViewById(R.id.lvQueryTrips);
		waitFor(() -> trips.getAdapter() != null);
		// Today's list has twelve trips; rows 0, 6 and 7 show a departed trip, one inside the
		// booking time limit and one on sale.
		assertEquals(12, trips.getAdapter().getCount());
		assertEquals("05:30 已发车 青山客运总站(始) 柳河汽车站(终)", trip(trips, 0));
		assertEquals("14:30 订票时限", trip(trips, 6).substring(0, 10));
		assertEquals("16:00 ￥35.00", trip(trips, 7).substring(0, 12));
		// Departed and time-limited rows answer with a popup and start nothing.
		tap(trips, 0);
		assertEquals("该班次已发车", popup());
		tap(trips, 6);
		assertEquals("请购买订票时限以外的车次", popup());
		assertNull(shadowOf(q).getNextStartedActivity());
		// a row that showed a trip with seats, reused for a departed trip, shows no seat count
		View row = trips.getAdapter().getView(7, null, trips);
		assertEquals(">5张", text(row, R.id.tv_num));
		// Row 7's view is passed back in as convertView for row 0, so the departed row must clear
		// the count the reused view still held.
		assertEquals("", text(trips.getAdapter().getView(0, row, trips), R.id.tv_num));

		// The previous-day button is off on the first sellable day.
		assertFalse(q.findViewById(R.id.btnBeforeDay).isEnabled());
		ListAdapter today = trips.getAdapter();
		q.findViewById(R.id.btnAfterDay).performClick();
		// Each change of day installs a new adapter, so a change of identity marks that the new
		// list has loaded.
		waitFor(() -> trips.getAdapter() != today);
		assertEquals(day(1), text(q.getWindow().getDecorView(), R.id.btnDate));
		// Tomorrow the 05:30 trip is on sale again.
		assertEquals("05:30 ￥35.00", trip(trips, 0).substring(0, 12));
		assertTrue(q.findViewById(R.id.btnBeforeDay).isEnabled());
		ListAdapter tomorrow = trips.getAdapter();
		q.findViewById(R.id.btnBeforeDay).performClick();
		waitFor(() -> trips.getAdapter() != tomorrow);
		assertEquals("05:30 已发车", trip(trips, 0).substring(0, 9));

		ListAdapter back = trips.getAdapter();
		q.findViewById(R.id.btnDate).performClick();
		// Closing the dialog keeps the date already shown.
		closeDate(q);
		assertEquals(day(0), text(q.getWindow().getDecorView(), R.id.btnDate));
		q.findViewById(R.id.btnDate).performClick();
		pickDate(q, day(10));
		waitFor(() -> trips.getAdapter() != back);
		assertEquals(day(10), text(q.getWindow().getDecorView(), R.id.btnDate));
		assertEquals("05:30 ￥35.00", trip(trips, 0).substring(0, 12));
		// Day 10 is the end of the range, so the next-day button is off.
		assertFalse(q.findViewById(R.id.btnAfterDay).isEnabled());
	}

	@Test
	public void tripsStayClosedOutsideSellingHours() {
		// the device's clock (read through TimeUtils' formats) at 03:xx, before the 07:00 opening
		TimeZone zone = TimeUtils.DATE_FORMAT_DATE.getTimeZone();
		// The offset is chosen so the formats' local hour is 3: at 20:00 UTC, 3 - 20 = -17, which
		// is below -12, so 24 is added, giving UTC+7 and 03:00; at 01:00 UTC it is UTC+2. The
		// result always lies between -12 and +4.
		int hours = 3 - Instant.now().atZone(ZoneOffset.UTC).getHour();
		TimeZone night = TimeZone.getTimeZone(ZoneOffset.ofHours(hours < -12 ? hours + 24 : hours));
		// Both formats are static, so the zone is set on each one; the finally block restores them
		// because other tests use the same formats.
		TimeUtils.DATE_FORMAT_DATE.setTimeZone(night);
		TimeUtils.DEFAULT_DATE_FORMAT.setTimeZone(night);
		try {
			QueryTripsActivity q = Robolectric.buildActivity(QueryTripsActivity.class, new Intent()
					.putExtra("startDepotCode", "130101").putExtra("arrivalDepotCode", "130201").putExtra("beginTime", day(1))
					.putExtra("origin", "青山客运总站").putExtra("reach_places", "柳河汽车站").putExtra("end_date", day(10)))
					.setup().get();
			ListView trips = q.findViewById(R.id.lvQueryTrips);
			waitFor(() -> trips.getAdapter() != null);
			// The list is hidden, and the message view explains the selling hours instead.
			assertEquals(View.GONE, trips.getVisibility());
			TextView notice = q.findViewById(R.id.tvMessage);
			assertEquals(View.VISIBLE, notice.getVisibility());
			assertTrue(notice.getText().toString().startsWith("对不起，网上购票时间为07:00"));
		} finally {
			TimeUtils.DATE_FORMAT_DATE.setTimeZone(zone);
			TimeUtils.DEFAULT_DATE_FORMAT.setTimeZone(zone);
		}
	}

	@Test
	public void activityFlowSearch() {
		TicketReservationActivity t = Robolectric.buildActivity(TicketReservationActivity.class).setup().get();
		click(t.getWindow().getDecorView(), R.id.btnOrigin);
		// Each screen hands on by starting the next with extras, and the test builds that next
		// screen from the intent.
		OriginActivity o = Robolectric.buildActivity(OriginActivity.class, next(t, OriginActivity.class)).setup().get();
		click(o.getWindow().getDecorView(), R.id.btnCity);
		ExpandableListView cities = o.findViewById(R.id.listCity1);
		waitFor(() -> cities.getExpandableListAdapter() != null);
		pick(cities, "青山客运总站");

		t = Robolectric.buildActivity(TicketReservationActivity.class, next(o, TicketReservationActivity.class)).setup().get();
		View b = t.getWindow().getDecorView();
		waitFor(() -> info(b).equals("青山客运总站可售日期为" + day(0) + "至" + day(10)));
		click(b, R.id.btnReachPlaces);
		ReachPlacesActivity r = Robolectric.buildActivity(ReachPlacesActivity.class, next(t, ReachPlacesActivity.class)).setup().get();
		click(r.getWindow().getDecorView(), R.id.btnStation);
		EditText search = r.findViewById(R.id.searchEditText);
		InputMethodManager keyboard = r.getSystemService(InputMethodManager.class);
		// The keyboard is opened first so that the check below sees whether typing closes it.
		keyboard.showSoftInput(search, 0);
		search.setText("柳");
		// setText and append each change the text, so the search runs on "柳" and then on "柳河汽".
		search.append("河汽");
		// the keyboard stays open while a name is typed
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		ListView found = r.findViewById(R.id.listStation);
		waitFor(() -> found.getVisibility() == View.VISIBLE);
		row(found, "柳河汽车站");

		t = Robolectric.buildActivity(TicketReservationActivity.class, next(r, TicketReservationActivity.class)).setup().get();
		View b2 = t.getWindow().getDecorView();
		waitFor(() -> info(b2).endsWith(day(10)));
		assertEquals("青山客运总站", text(b2, R.id.btnOrigin));
		assertEquals("柳河汽车站", text(b2, R.id.btnReachPlaces));
		click(b2, R.id.btnDepartureDate);
		closeDate(t);
		assertEquals(day(0), text(b2, R.id.btnDepartureDate));
		click(b2, R.id.btnDepartureDate);
		pickDate(t, day(2));
		assertEquals(day(2), text(b2, R.id.btnDepartureDate));
		click(b2, R.id.btnQueryTrips);
		Intent q = next(t, QueryTripsActivity.class);
		// The query carries both codes, the chosen date and the range's end as end_date.
		assertEquals("130101 130201 " + day(2) + " " + day(10), q.getStringExtra("startDepotCode") + " "
				+ q.getStringExtra("arrivalDepotCode") + " " + q.getStringExtra("beginTime") + " " + q.getStringExtra("end_date"));
	}

	@Test
	public void historyRowsPickInTheActivityFlowToo() {
		save("origin", "白石客运站", "130301", "0");
		save("reach_places", "云港港口站", "130402", "0");
		OriginActivity o = Robolectric.buildActivity(OriginActivity.class, new Intent()
				.putExtra("reach_places", "柳河汽车站").putExtra("arrivalDepotCode", "130201")).setup().get();
		row(o.findViewById(R.id.lvHistoricalChoice), "白石客运站");
		Intent t = next(o, TicketReservationActivity.class);
		assertEquals("白石客运站 130301 柳河汽车站 130201", places(t));

		ReachPlacesActivity r = Robolectric.buildActivity(ReachPlacesActivity.class, new Intent()
				.putExtra("origin", "白石客运站").putExtra("startDepotCode", "130301")).setup().get();
		row(r.findViewById(R.id.lvHistoricalChoice), "云港港口站");
		t = next(r, TicketReservationActivity.class);
		assertEquals("白石客运站 130301 云港港口站 130402", places(t));
	}

	@Test
	public void stationListScreensPickIntoTheBookingScreen() {
		CityListActivity c = Robolectric.buildActivity(CityListActivity.class, new Intent().putExtra("cityVosId", "1301")
				.putExtra("reach_places", "柳河汽车站").putExtra("arrivalDepotCode", "130201")).setup().get();
		ListView l = c.findViewById(R.id.listCity);
		waitFor(() -> l.getAdapter() != null);
		assertEquals("[青山客运总站, 青山东站, 青山南站]", rows(l));
		row(l, "青山南站");
		assertEquals("青山南站 130103 柳河汽车站 130201", places(next(c, TicketReservationActivity.class)));

		TicketCityListActivity tc = Robolectric.buildActivity(TicketCityListActivity.class, new Intent().putExtra("cityVosId", "1302")
				.putExtra("origin", "青山客运总站").putExtra("startDepotCode", "130101")).setup().get();
		ListView l2 = tc.findViewById(R.id.listCity);
		waitFor(() -> l2.getAdapter() != null);
		assertEquals("[柳河汽车站, 柳河北站]", rows(l2));
		row(l2, "柳河汽车站");
		assertEquals("青山客运总站 130101 柳河汽车站 130201", places(next(tc, TicketReservationActivity.class)));

		// Also saves the pick to origin history, as the last assertion checks.
		StationListActivity s = Robolectric.buildActivity(StationListActivity.class, new Intent().putExtra("listCode", "QSDZ")
				.putExtra("stationType", "0").putExtra("reach_places", "柳河汽车站").putExtra("arrivalDepotCode", "130201")).setup().get();
		ListView l3 = s.findViewById(R.id.listCity);
		waitFor(() -> l3.getAdapter() != null);
		assertEquals("[青山东站]", rows(l3));
		row(l3, "青山东站");
		assertEquals("青山东站 130102 柳河汽车站 130201", places(next(s, TicketReservationActivity.class)));
		assertEquals("青山东站", SharedPreferencesUtils.getParam(s, "origin").get(0).getName());
	}

	@Test
	public void stationListsCloseOnBackOnly() {
		Activity[] lists = { Robolectric.buildActivity(StationListActivity.class, new Intent().putExtra("listCode", "QSDZ")).setup().get(),
				Robolectric.buildActivity(TicketCityListActivity.class, new Intent().putExtra("cityVosId", "1302")).setup().get() };
		for (Activity list : lists) {
			// A key other than back leaves the screen open.
			list.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			assertFalse(list.isFinishing());
			list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(list.isFinishing());
		}
	}

	// ------------------------------------------------------------------------------------ helpers

	private static String day(int plus) {
		// ISO date in the system zone, today plus the given days; day(0) is today.
		return LocalDate.now().plusDays(plus).toString();
	}

	private static String date(long millis) {
		// Converts a DatePicker limit to an ISO date in the system zone, so it can be compared
		// with day().
		return LocalDate.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).toString();
	}

	private static void save(String key, String name, String code, String iststation) {
		// Saves through the app context; the History entry leaves its middle two fields null.
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), key, new History(name, code, null, null, iststation));
	}

	private static MainActivity1 start() {
		MainActivity1 a = Robolectric.buildActivity(MainActivity1.class).setup().get();
		// Lets the work posted during startup, such as the range query, run.
		idle();
		return a;
	}

	private static android.support.v4.app.Fragment fragment(MainActivity1 a) {
		// Whatever fragment currently fills main_frame; it changes on each swap.
		return a.getSupportFragmentManager().findFragmentById(R.id.main_frame);
	}

	private static View frame(MainActivity1 a) {
		return fragment(a).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String info(View booking) {
		// tvQueryTripsInfo shows either the sellable range or a refusal.
		return text(booking, R.id.tvQueryTripsInfo);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idling lets posted work, such as fragment swaps and toasts, finish before the caller
		// checks.
		idle();
	}

	/** The intent the activity started next, which must open cls. */
	private static Intent next(Activity a, Class<?> cls) {
		// Pops the intent, so a second call returns the start after it.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String places(Intent i) {
		// Joins the four place extras with spaces so one assertion checks them all.
		return i.getStringExtra("origin") + " " + i.getStringExtra("startDepotCode") + " "
				+ i.getStringExtra("reach_places") + " " + i.getStringExtra("arrivalDepotCode");
	}

	private static String groups(ExpandableListView list) {
		List<String> out = new ArrayList<>();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			// Each group is a CityQueryAll, shown by its fname.
			out.add(((CityQueryAll) list.getExpandableListAdapter().getGroup(g)).getFname());
		}
		return out.toString();
	}

	private static String children(ExpandableListView list) {
		List<String> out = new ArrayList<>();
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			((CityQueryAll) list.getExpandableListAdapter().getGroup(g)).getList().forEach(c -> out.add(c.getName()));
		}
		return out.toString();
	}

	/** Opens the group and taps the child row that shows name. */
	private static void pick(ExpandableListView list, String name) {
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				if (name.equals(((TwoLevel) ad.getChild(g, c)).getName())) {
					// Expanding first makes the child visible, so its flat position is a real row.
					list.expandGroup(g);
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					// Passes the flat position and the child index c as the id, with a freshly
					// inflated child view.
					list.performItemClick(ad.getChildView(g, c, false, null, list), flat, c);
					idle();
					return;
				}
			}
		}
		// Reached only when no child has that name.
		fail("no " + name);
	}

	/** The text view of a list row: a history row's own text view (it has the click listener), or the row. */
	private static TextView label(ListView list, int i) {
		// History rows are read through tvItem, and all other lists through the platform's text1.
		return list.getAdapter().getView(i, null, list).findViewById(
				list.getId() == R.id.lvHistoricalChoice ? R.id.tvItem : android.R.id.text1);
	}

	private static String rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(label(list, i).getText().toString());
		}
		return out.toString();
	}

	/** Taps the list row that shows name. */
	private static void row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView v = label(list, i);
			if (name.equals(v.getText().toString())) {
				if (list.getId() == R.id.lvHistoricalChoice) {
					// History rows take taps on their text view, since the list's item click is
					// not where their listener is.
					v.performClick();
				} else {
					list.performItemClick(v, i, i);
				}
				idle();
				return;
			}
		}
		fail("no " + name);
	}

	private static String trip(ListView trips, int i) {
		View v = trips.getAdapter().getView(i, null, trips);
		// Time, state and the two end columns joined by spaces, for example "05:30 已发车 青山客运总站(始)
		// 柳河汽车站(终)".
		return text(v, R.id.tvTime) + " " + text(v, R.id.tvState) + " " + text(v, R.id.tvMethods) + " " + text(v, R.id.tvMethods_end);
	}

	private static void tap(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		idle();
	}

	private static String popup() {
		// The latest popup's content view is expected to be a TextView carrying the message.
		return ((TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getText().toString();
	}

	/** Runs the date dialog the host asked for, sets the date there and hands its answer back. */
	private static DatePicker pickDate(Activity host, String date) {
		ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		// The next start must be the date dialog, requested for a result.
		assertEquals(DateSetDialogActivity.class.getName(), request.intent.getComponent().getClassName());
		DateSetDialogActivity d = Robolectric.buildActivity(DateSetDialogActivity.class, request.intent).setup().get();
		DatePicker picker = d.findViewById(R.id.datePicker);
		LocalDate day = LocalDate.parse(date);
		// updateDate takes a zero-based month, so June (month value 6) is passed as 5.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		// btnSetUp sets the dialog's result, which is then delivered to the host.
		d.findViewById(R.id.btnSetUp).performClick();
		shadowOf(host).receiveResult(request.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		idle();
		return picker;
	}

	/** Closes the date dialog the host asked for with a touch outside it: the host gets no answer. */
	private static void closeDate(Activity host) {
		ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		DateSetDialogActivity d = Robolectric.buildActivity(DateSetDialogActivity.class, request.intent).setup().get();
		// An ACTION_OUTSIDE touch at 0,0 closes the dialog without setting an answer.
		d.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertTrue(d.isFinishing());
		// Whatever result the closed dialog has is delivered, so the check is that the host keeps
		// its date.
		shadowOf(host).receiveResult(request.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		idle();
	}
}
