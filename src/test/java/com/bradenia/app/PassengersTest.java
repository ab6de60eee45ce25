/*
 * Exercises the personal-centre screens under Robolectric. These are the common-passenger list,
 * shown both as a MainActivity1 fragment and as CommonPassengersActivity with its name filter and
 * the member's own row; adding and editing passengers; and the question list with its sorting,
 * search, detail and add screens. Each test logs in and sets up data through post() calls to the
 * open API. It then moves screen to screen by reading each recorded start intent and building the
 * next activity from it. Several tests hold an AsyncTask's background runnable through
 * ShadowPausedAsyncTask.overrideExecutor, so the test decides when typing, lifecycle changes and
 * the answer happen.
 */
package com.bradenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradenia.app.activity.AddQuestionActivity;
import com.bradenia.app.activity.CommonPassengersActivity;
import com.bradenia.app.activity.DetailQuestionActivity;
import com.bradenia.app.activity.GuestNewActivity;
import com.bradenia.app.activity.MainActivity1;
import com.bradenia.app.activity.PersonalCenterActivity;
import com.bradenia.app.activity.QueryQuestionActivity;
import com.bradenia.app.activity.QuestionActivity;
import com.bradenia.app.activity.UpdateCustInfoActivity;
import com.bradenia.app.bean.CommonGuestList;
import com.bradenia.app.bean.QuestionModel;
import com.bradenia.app.fragment.CommonPassengersFragment;
import com.bradenia.app.fragment.PersonCenterFragment;
import com.bradenia.app.fragment.TicketReserve;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassengersTest extends AppTest {

	/**
	 * Path prefix shared by every post() call in this class.
	 */
	private static final String API = "com/yxd/pris/openapi/";
	/**
	 * The member's own ID number. member() puts it in the profile, and the own-row checks compare
	 * against it.
	 */
	private static final String OWN_PID = "11010119900101123X";

	/** Logs a new member in and gives it a profile (real name 王小明, OWN_PID). */
	private static void member() throws Exception {
		// The name login() returns is sent back as member.userName together with the profile
		// fields.
		String user = login();
		post(API + "modifyPersonalData.action", "member.userName", user, "member.trueName", "王小明", "member.pid", OWN_PID,
				"member.phone", "13800000000", "member.email", "wxm@example.com");
	}

	private static void guest(String name, String pid) throws Exception {
		// Every passenger gets the same phone and an empty email; passengerIsEditedFromTheList
		// reads 13900000000 back as the stored phone.
		post(API + "newTCommonguest.action", "cgName", name, "cgPid", pid, "cgPhone", "13900000000", "cgEmail", "");
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// idle() after setup lets the screen's posted main-thread work run before the caller reads
		// the screen.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	private static Intent next(Activity from, Class<?> expected) {
		// The intent is only peeked while waiting, so it is not consumed. It is then taken and its
		// target class checked, and the returned intent is used to build that screen.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// A fresh row view from the adapter is passed as the clicked view, and position doubles as
		// the id argument.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void clickTopbar(Activity activity, int child) {
		((ViewGroup) activity.findViewById(R.id.topbar)).getChildAt(child).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Names in the passenger list, or none when it is hidden. */
	private static List<String> names(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lvCustomerInfo);
		List<String> out = new ArrayList<>();
		// An absent adapter and a hidden list both give an empty result, so a filter that hides
		// the list reads the same as no passengers.
		if (list.getAdapter() != null && list.isShown()) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				out.add(((CommonGuestList) list.getAdapter().getItem(i)).getName());
			}
		}
		return out;
	}

	private static List<String> themes(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((QuestionModel) list.getAdapter().getItem(i)).getTHEME());
		}
		return out;
	}

	/** PersonalCenterActivity item 常用乘客 → CommonPassengersActivity with the list it fetched. */
	private static CommonPassengersActivity openPassengers() {
		PersonalCenterActivity centre = start(PersonalCenterActivity.class, null);
		// Row 3 of the centre list leads to CommonPassengersActivity.
		clickItem((ListView) centre.findViewById(android.R.id.list), 3);
		return start(CommonPassengersActivity.class, next(centre, CommonPassengersActivity.class));
	}

	@Test
	public void fragmentFromPersonalCentreTabListsPassengersAndFilters() throws Exception {
		member();
		guest("张三", "110101199202022345");
		guest("李四", "110101199303033456");
		guest("王小明", OWN_PID); // the member himself: shown in his own row, not in the list
		MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
		((RadioButton) main.findViewById(R.id.rb_user)).performClick();
		idle();
		// typing before the list has come used to throw
		List<Runnable> held = new ArrayList<>();
		// From here on, AsyncTasks are queued into held instead of run, so the passenger request
		// started by row 2 stays pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		clickItem((ListView) main.findViewById(android.R.id.list), 2);
		idle();
		// Passing null restores normal execution for tasks started later.
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof CommonPassengersFragment);
		// The filter text is set while the list request is still pending.
		type(main, R.id.searchEditText, "李");
		// held.get(0) is the passenger request; run on its own thread, it delivers its answer.
		new Thread(held.get(0)).start();
		waitFor(() -> names(main).size() == 2);
		// Both names show once the answer arrives even though 李 was typed before, so the early
		// keystroke does not filter the list that arrives.
		assertEquals(Arrays.asList("张三", "李四"), names(main));
		assertEquals(OWN_PID, text(main, R.id.tvIDNumber));

		// Setting the same text again runs the filter now that data is present. Only 李四 matches,
		// and the own row hides because 王小明 does not contain 李.
		type(main, R.id.searchEditText, "李");
		assertEquals(Arrays.asList("李四"), names(main));
		assertFalse(main.findViewById(R.id.linearId).isShown());
	}

	@Test
	public void fragmentLeftBeforeTheEmptyProfileComesDoesNotCrash() throws Exception {
		login(); // no real name or ID number yet: the screen goes back to the personal centre
		// The controller is kept so the test can drive pause, stop, restart and resume itself.
		ActivityController<MainActivity1> controller = Robolectric.buildActivity(MainActivity1.class).setup();
		MainActivity1 main = controller.get();
		((RadioButton) main.findViewById(R.id.rb_user)).performClick();
		idle();
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		clickItem((ListView) main.findViewById(android.R.id.list), 2);
		idle();
		// the app is sent to the background (its state saved) before the answer comes
		controller.pause().saveInstanceState(new Bundle()).stop();
		// The answer arrives while the activity is stopped with its state saved. After resume, the
		// failure toast shows and the personal-centre fragment is back in main_frame.
		answer(held.get(0));
		controller.restart().resume();
		idle();
		assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof PersonCenterFragment);

		// another tab is taken before the answer comes
		clickItem((ListView) main.findViewById(android.R.id.list), 2);
		idle();
		ShadowPausedAsyncTask.overrideExecutor(null);
		((RadioButton) main.findViewById(R.id.rb_buy)).performClick();
		idle();
		// Delivering the answer after rb_buy must leave TicketReserve in place rather than swap a
		// personal-centre fragment back in.
		answer(held.get(1));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof TicketReserve);
	}

	/** Runs a held request to its end and delivers its answer on the UI thread. */
	private static void answer(Runnable request) throws InterruptedException {
		// join waits for the background part to finish, so idle() then runs whatever it posted to
		// the main looper.
		Thread thread = new Thread(request);
		thread.start();
		thread.join();
		idle();
	}

	@Test
	public void activityFromPersonalCentreListsPassengersAndFilters() throws Exception {
		member();
		guest("张三", "110101199202022345");
		guest("张小明", "110101199303033456");
		CommonPassengersActivity passengers = openPassengers();
		assertEquals(Arrays.asList("张三", "张小明"), names(passengers));
		// The own row's name comes from the profile set in member().
		assertEquals("王小明", text(passengers, R.id.tvCustomerName));

		// the first keystroke used to throw (linearAllId was never looked up)
		type(passengers, R.id.searchEditText, "张");
		// 张 matches both passengers; the own row hides because 王小明 lacks it.
		assertEquals(Arrays.asList("张三", "张小明"), names(passengers));
		assertFalse(passengers.findViewById(R.id.linearId).isShown());
		// the member's own row stays when his name matches, though no other passenger does
		type(passengers, R.id.searchEditText, "王");
		// With no other passenger matching, the own row stays and tvCustomer is hidden.
		assertTrue(passengers.findViewById(R.id.linearId).isShown());
		assertFalse(passengers.findViewById(R.id.tvCustomer).isShown());
		// 小明 matches both 张小明 and the member's own name, so the list and the own row both show.
		type(passengers, R.id.searchEditText, "小明");
		assertEquals(Arrays.asList("张小明"), names(passengers));
		assertTrue(passengers.findViewById(R.id.linearId).isShown());
	}

	@Test
	public void addedPassengerShowsInTheListAndAnIdNumberIsAddedOnce() throws Exception {
		member();
		guest("张三", "110101199202022345");
		CommonPassengersActivity passengers = openPassengers();
		// Topbar child 1 opens GuestNewActivity.
		clickTopbar(passengers, 1);
		GuestNewActivity add = start(GuestNewActivity.class, next(passengers, GuestNewActivity.class));
		type(add, R.id.etUserName, "赵六");
		type(add, R.id.etIdCard, "110101199505055678");
		type(add, R.id.etIphone, "13700000000");
		add.findViewById(R.id.btnSubmit).performClick();
		// Submitting finishes the screen and then starts CommonPassengersActivity from it, with
		// the new passenger listed after 张三.
		waitFor(add::isFinishing);
		assertEquals("新增用户成功", ShadowToast.getTextOfLatestToast());
		CommonPassengersActivity list = start(CommonPassengersActivity.class, next(add, CommonPassengersActivity.class));
		assertEquals(Arrays.asList("张三", "赵六"), names(list));

		// the same ID number again is refused with the app's own text
		GuestNewActivity again = start(GuestNewActivity.class, new Intent().putExtra("etRealName", "王小明")
				.putExtra("etIdCard", OWN_PID));
		// This screen is started straight from an intent carrying the member's name and ID as
		// extras. The name differs, but the ID repeats 赵六's, so the server's refusal is toasted
		// and the screen stays open.
		type(again, R.id.etUserName, "赵六六");
		type(again, R.id.etIdCard, "110101199505055678");
		again.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "该身份证已被使用！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void passengerIsEditedFromTheList() throws Exception {
		member();
		guest("张三", "110101199202022345");
		guest("李四", "110101199303033456");
		CommonPassengersActivity passengers = openPassengers();
		// Row 0 is 张三, so the edit screen opens filled with his ID number and phone.
		clickItem((ListView) passengers.findViewById(R.id.lvCustomerInfo), 0);
		UpdateCustInfoActivity edit = start(UpdateCustInfoActivity.class, next(passengers, UpdateCustInfoActivity.class));
		assertEquals("110101199202022345", text(edit, R.id.etIDNumber));
		assertEquals("13900000000", text(edit, R.id.etPhone));

		type(edit, R.id.etIDNumber, "110101199303033456"); // 李四's
		edit.findViewById(R.id.btnSubmit).performClick();
		// Changing to another passenger's ID is refused and the screen stays open.
		waitFor(() -> "您已添加过此人为常用乘客！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());

		// With his own ID restored, the name and phone change goes through.
		type(edit, R.id.etIDNumber, "110101199202022345");
		type(edit, R.id.etCustomerName, "张叁");
		type(edit, R.id.etPhone, "13600000000");
		edit.findViewById(R.id.btnSubmit).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The reopened list shows the new name, and the raw queryTCommonguest reply carries the
		// new phone.
		assertEquals(Arrays.asList("张叁", "李四"), names(openPassengers()));
		String list = post(API + "queryTCommonguest.action");
		assertTrue(list, list.contains("13600000000"));
	}

	@Test
	public void questionsAreListedSortedAndOpened() throws Exception {
		member();
		for (String theme : new String[] {"banana", "apple", "cherry"}) {
			// Questions are posted in the order banana, apple, cherry, all with type 018002; the
			// apple detail below is expected to show 支付问题 for it.
			post(API + "newTQuestion.action", "tquestion.theme", theme, "tquestion.questionContent", "about " + theme,
					"tquestion.questionType", "018002");
		}
		PersonalCenterActivity centre = start(PersonalCenterActivity.class, null);
		// Row 4 of the centre list opens QuestionActivity.
		clickItem((ListView) centre.findViewById(android.R.id.list), 4);
		QuestionActivity questions = start(QuestionActivity.class, next(centre, QuestionActivity.class));
		ListView list = (ListView) questions.findViewById(R.id.list1);
		waitFor(() -> list.getAdapter() != null);
		// Before any sort the list keeps posting order.
		assertEquals(Arrays.asList("banana", "apple", "cherry"), themes(list));

		// each tap on a sort button turns the order round (the direction is kept between screens)
		questions.findViewById(R.id.btn1).performClick();
		// The wait ends once banana is no longer first, meaning the sort has been applied. Because
		// the direction is carried between screens, either alphabetical direction is accepted.
		waitFor(() -> !themes(list).get(0).equals("banana"));
		List<String> byTitle = themes(list);
		assertTrue(byTitle.toString(), byTitle.equals(Arrays.asList("apple", "banana", "cherry"))
				|| byTitle.equals(Arrays.asList("cherry", "banana", "apple")));
		questions.findViewById(R.id.btn1).performClick();
		// A second tap on the same button must give exactly the reverse order.
		waitFor(() -> !themes(list).equals(byTitle));
		List<String> reversed = new ArrayList<>(byTitle);
		Collections.reverse(reversed);
		assertEquals(reversed, themes(list));
		questions.findViewById(R.id.btn3).performClick();
		// After btn3, the test pins only that apple sits at index 1, with either other theme
		// first.
		waitFor(() -> themes(list).get(1).equals("apple"));
		assertTrue(themes(list).get(0).equals("banana") || themes(list).get(0).equals("cherry"));

		int apple = themes(list).indexOf("apple");
		clickItem(list, apple);
		DetailQuestionActivity detail = start(DetailQuestionActivity.class, next(questions, DetailQuestionActivity.class));
		assertEquals("apple", text(detail, R.id.etTitle));
		assertEquals("about apple", text(detail, R.id.etInfo));
		assertEquals("支付问题", text(detail, R.id.etType));
		// etDate text is eleven characters long, and etResultDate is empty for these questions.
		assertEquals(11, text(detail, R.id.etDate).length());
		assertEquals("", text(detail, R.id.etResultDate));

		// a volume key leaves the list open; back still closes it
		questions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(questions.isFinishing());
		questions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(questions.isFinishing());
	}

	@Test
	public void searchListsTheQuestionsOfATheme() throws Exception {
		member();
		// 退 occurs in two of the three themes, so the search must return those two in posting
		// order.
		for (String theme : new String[] {"退票问题", "支付失败", "退款太慢"}) {
			post(API + "newTQuestion.action", "tquestion.theme", theme, "tquestion.questionContent", "内容");
		}
		QuestionActivity questions = start(QuestionActivity.class, null);
		questions.findViewById(R.id.btn2).performClick();
		QueryQuestionActivity query = start(QueryQuestionActivity.class, next(questions, QueryQuestionActivity.class));
		type(query, R.id.etQuestion, "退");
		query.findViewById(R.id.btnQuery).performClick();
		// btnQuery finishes the search screen at once and starts QuestionActivity with the search
		// result.
		assertTrue(query.isFinishing());
		QuestionActivity found = start(QuestionActivity.class, next(query, QuestionActivity.class));
		ListView list = (ListView) found.findViewById(R.id.list1);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("退票问题", "退款太慢"), themes(list));

		// nothing found: the empty text instead of the list
		QuestionActivity none = start(QuestionActivity.class, new Intent().putExtra("theme", "改签"));
		waitFor(() -> none.findViewById(R.id.tvMessage).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, none.findViewById(R.id.list1).getVisibility());
	}

	@Test
	public void questionIsAddedWithTheProfileFilledIn() throws Exception {
		member();
		QuestionActivity questions = start(QuestionActivity.class, null);
		clickTopbar(questions, 1);
		// hold the profile request until the screen is up, then answer it on a background thread:
		// the fields must be filled in on the UI thread
		List<Runnable> held = new ArrayList<>();
		// Only the profile request that AddQuestionActivity starts is captured; the executor is
		// reset right after setup.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		AddQuestionActivity add = start(AddQuestionActivity.class, next(questions, AddQuestionActivity.class));
		ShadowPausedAsyncTask.overrideExecutor(null);
		// A CopyOnWriteArrayList, because onTextChanged could run on the background thread if the
		// fields were filled there.
		List<Boolean> onUiThread = new CopyOnWriteArrayList<>();
		for (int id : new int[] {R.id.etTrueName, R.id.etPhone, R.id.etEmail}) {
			((TextView) add.findViewById(id)).addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					onUiThread.add(Looper.getMainLooper().isCurrentThread());
				}

				public void afterTextChanged(Editable s) {
				}
			});
		}
		// Exactly one task was held, so held.get(0) below is the profile request.
		assertEquals(1, held.size());
		// The request runs off the main thread. Once etEmail has text, every recorded change must
		// have come from the main looper.
		new Thread(held.get(0)).start();
		waitFor(() -> text(add, R.id.etEmail).length() > 0);
		assertFalse(onUiThread.toString(), onUiThread.contains(false));
		assertEquals("王小明", text(add, R.id.etTrueName));
		assertEquals("13800000000", text(add, R.id.etPhone));
		assertEquals("wxm@example.com", text(add, R.id.etEmail));
		// The user name field is expected to hold the logged-in user's name from
		// MyApplication.user.
		assertEquals(MyApplication.user.getUserName(), text(add, R.id.etUserName));

		add.findViewById(R.id.btnSubmit).performClick();
		// Submitting with no title shows the empty-title toast and keeps the screen open.
		waitFor(() -> "问题标题不能为空！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());

		type(add, R.id.etQuestion, "车站找不到");
		type(add, R.id.editInfo, "候车厅在哪里？");
		((Spinner) add.findViewById(R.id.questionType)).setSelection(0);
		add.findViewById(R.id.btnSubmit).performClick();
		waitFor(add::isFinishing);
		assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
		QuestionActivity list = start(QuestionActivity.class, next(add, QuestionActivity.class));
		ListView lv = (ListView) list.findViewById(R.id.list1);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(Arrays.asList("车站找不到"), themes(lv));
		// The stored question is read back by its ID through detailTQuestion; its questionPerson
		// must be the profile's true name.
		String detail = post(API + "detailTQuestion.action", "businessId",
				((QuestionModel) lv.getAdapter().getItem(0)).getID());
		assertTrue(detail, detail.contains("\"questionType\":\"018001\"") && detail.contains("\"questionPerson\":\"王小明\""));
	}
}
