/*
 * Walks the account screens through the real server under Robolectric: registering, logging in
 * from the user tab's fragment and from LoginActivity, resetting a forgotten password, changing
 * it, editing personal details, logging out and the about screen. Each test types into views by
 * id, clicks, then reads the latest toast or the next started intent. Requests run in the
 * background, so results are awaited with waitFor from AppTest rather than asserted at once. The
 * static MyApplication.user is shared by all tests and is set or cleared at the start of each one,
 * so no test depends on the order tests run in.
 */
package com.bradenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradenia.app.activity.AboutUsAcrivity;
import com.bradenia.app.activity.ChangePasswordActivity;
import com.bradenia.app.activity.ForgetPasswordActivity;
import com.bradenia.app.activity.LoginActivity;
import com.bradenia.app.activity.MainActivity1;
import com.bradenia.app.activity.PersonalCenterActivity;
import com.bradenia.app.activity.PersonalDetailActivity;
import com.bradenia.app.activity.RegisterActivity;
import com.bradenia.app.activity.ResetPasswordActivity;
import com.bradenia.app.fragment.LoginFragment;
import com.bradenia.app.fragment.PersonCenterFragment;
import com.bradenia.app.widget.Topbar;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	/**
	 * Shared by newName and the phone number in forgottenPasswordIsResetThenLogsIn, so two values
	 * made within the same clock reading still differ.
	 */
	private static final AtomicInteger names = new AtomicInteger();

	private static String newName() {
		// The time part is at most five digits, so for example nanoTime ending in 12345 with
		// counter 1 gives "acc123451", nine characters, inside the 6 to 15 range the register
		// screen demands.
		return "acc" + System.nanoTime() % 100000 + names.incrementAndGet();
	}

	/** A member registered on the server only; the app stays logged out. */
	private static String registered(String password) throws Exception {
		String name = newName();
		post("com/yxd/pris/openapi/registerPersonal.action", "member.userName", name, "member.password", password,
				"passwordTwo", password);
		// The test process may have logged in before, and registering alone must not leave the app
		// holding a user.
		MyApplication.user = null;
		return name;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the next screen the activity starts. */
	private static Intent started(Activity a) {
		// A one-element array lets the lambda hand the intent out; getNextStartedActivity removes
		// the intent from the queue, so it must be kept from the very call that found it.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static Fragment shown(MainActivity1 main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
	}

	/** MainActivity1 on its user tab. */
	private static MainActivity1 userTab() {
		// setup runs create, start and resume; clicking the radio button queues a fragment change
		// that idle then runs.
		MainActivity1 main = Robolectric.buildActivity(MainActivity1.class).setup().get();
		((RadioButton) main.findViewById(R.id.rb_user)).performClick();
		idle();
		return main;
	}

	private static void item(Activity a, int position) {
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// The row view is built fresh from the adapter and the position doubles as the id, so the
		// list's click listener sees the same arguments as a real tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Taps the topbar's right button, then the dialog's button. */
	private static void rightThen(Activity a, int button) {
		((Topbar) a.findViewById(R.id.topbar)).getChildAt(1).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// The dialog button's effects may be posted to the main looper, so it is drained before
		// callers assert.
		idle();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Robolectric records started intents but does not launch them, so the test checks where
		// the intent points and then builds that activity from it.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Works on MainActivity1 as well as LoginActivity, since the login fragment's fields are found
	 * through the activity's view tree.
	 */
	private static void loginIn(Activity a, String name, String password) {
		type(a, R.id.etUserName, name);
		type(a, R.id.etPassword, password);
		click(a, R.id.btnSubmit);
	}

	@Test
	public void registerFromLoginTabThenTakenNameIsRefused() {
		MyApplication.user = null;
		MainActivity1 main = userTab();
		click(main, R.id.tvRegister);
		Intent toRegister = started(main);
		String name = newName();
		RegisterActivity reg = open(RegisterActivity.class, toRegister);
		type(reg, R.id.etUserName, name);
		type(reg, R.id.etPassword, "abc123");
		type(reg, R.id.etPasswordAgain, "abc123");
		click(reg, R.id.btnSubmit);
		// The register screen finishes only after the server accepts, so finishing marks success.
		waitFor(reg::isFinishing);
		assertEquals("注册成功", toast());
		// Registering does not log the new member in.
		assertNull(MyApplication.user);

		// The same intent is reused to open a second register screen with the name the first one
		// took.
		RegisterActivity again = open(RegisterActivity.class, toRegister);
		type(again, R.id.etUserName, name);
		type(again, R.id.etPassword, "xyz789");
		type(again, R.id.etPasswordAgain, "xyz789");
		click(again, R.id.btnSubmit);
		waitFor(() -> "该用户名已注册！".equals(toast()));
		// A refused registration keeps the screen open so the user can change the name.
		assertFalse(again.isFinishing());
	}

	@Test
	public void registerRulesOnNamesAndPasswords() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.etUserName, "abc");
		click(reg, R.id.btnSubmit);
		// Name checks answer on the click itself, before any request, so the toast is read without
		// waiting.
		assertEquals("用户名为6-15个字符", toast());
		type(reg, R.id.etUserName, "abc-def");
		click(reg, R.id.btnSubmit);
		assertEquals("用户名必须为6~15位数字、字母或下划线组成！", toast());

		// Each row is password, repeat, expected toast: five characters is too short, letters only
		// and digits only fail the mix rule, and a differing repeat fails last.
		String[][] cases = { { "abc12", "abc12", "密码为6-15位字符！" }, { "abcdef", "abcdef", "密码必须为6-15位数字、字母、特殊字符组合！" },
				{ "123456", "123456", "密码必须为6-15位数字、字母、特殊字符组合！" }, { "abc123", "abc124", "两次输入密码不相同！" } };
		type(reg, R.id.etUserName, newName());
		for (String[] c : cases) {
			// Clearing the toast makes waitFor see this case's message rather than the last
			// case's.
			ShadowToast.reset();
			type(reg, R.id.etPassword, c[0]);
			type(reg, R.id.etPasswordAgain, c[1]);
			click(reg, R.id.btnSubmit);
			waitFor(() -> toast() != null);
			assertEquals(c[2], toast());
		}
		// No case passed, so the screen never closed.
		assertFalse(reg.isFinishing());
	}

	@Test
	public void loginFragmentShowsPersonCentreAndWrongPasswordToasts() throws Exception {
		String name = registered("abc123");
		MainActivity1 main = userTab();
		assertTrue(shown(main) instanceof LoginFragment);

		// A wrong password leaves the user tab on the login fragment and no user stored.
		loginIn(main, name, "abc999");
		waitFor(() -> "密码错误！".equals(toast()));
		assertNull(MyApplication.user);
		assertTrue(shown(main) instanceof LoginFragment);

		loginIn(main, name, "abc123");
		// Success swaps the fragment in main_frame for the person centre.
		waitFor(() -> shown(main) instanceof PersonCenterFragment);
		assertNotNull(MyApplication.user);
	}

	@Test
	public void loginFragmentLoginEndsAfterTheScreenTurns() throws Exception {
		String name = registered("abc123");
		ActivityController<MainActivity1> controller = Robolectric.buildActivity(MainActivity1.class).setup();
		((RadioButton) controller.get().findViewById(R.id.rb_user)).performClick();
		idle();
		loginIn(controller.get(), name, "abc123");
		// The activity is destroyed and rebuilt while the login request is still in flight, so the
		// result must still be applied after the original screen is gone.
		controller.recreate();
		// queued behind the login's request: when it is done, the login has ended too
		AsyncTask<Void, Void, Void> behind = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... none) {
				return null;
			}
		}.execute();
		waitFor(() -> behind.getStatus() == AsyncTask.Status.FINISHED);
		assertNotNull(MyApplication.user);
		MainActivity1 main = controller.get();
		((RadioButton) main.findViewById(R.id.rb_user)).performClick();
		idle();
		assertTrue(shown(main) instanceof PersonCenterFragment);
	}

	@Test
	public void loginActivityOpensTheGotoScreen() throws Exception {
		String name = registered("abc123");
		// The goto extra holds the class name of the screen to open after a successful login.
		Intent intent = new Intent().putExtra("goto", PersonalCenterActivity.class.getName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		loginIn(login, name, "abc123");
		assertEquals(PersonalCenterActivity.class.getName(), started(login).getComponent().getClassName());
		// On success the login screen hands over to the goto screen and closes.
		assertTrue(login.isFinishing());
		assertNotNull(MyApplication.user);
	}

	@Test
	public void loginActivityFailedLoginLeavesUserLoggedOut() throws Exception {
		String name = registered("abc123");
		Intent intent = new Intent().putExtra("goto", PersonalCenterActivity.class.getName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		loginIn(login, name, "abc999");
		waitFor(() -> "密码错误！".equals(toast()));
		assertNull(MyApplication.user);
		// A refused login starts nothing and stays open.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());

		// opened with no screen to go on to: the refusal is shown and the login stays open
		ShadowToast.reset();
		// Built with no intent extras, this login screen simply closes once the second, correct
		// attempt succeeds.
		LoginActivity plain = Robolectric.buildActivity(LoginActivity.class).setup().get();
		loginIn(plain, name, "abc999");
		waitFor(() -> "密码错误！".equals(toast()));
		assertNull(MyApplication.user);
		assertFalse(plain.isFinishing());
		loginIn(plain, name, "abc123");
		waitFor(plain::isFinishing);
		assertNotNull(MyApplication.user);
	}

	@Test
	public void forgottenPasswordIsResetThenLogsIn() throws Exception {
		String name = login();
		// Multiplication and modulo run before the addition, so counter 5 gives 39595, then
		// 10039595, and the phone is "13910039595": eight digits after the prefix, differing
		// between calls so the lookup matches one account.
		String phone = "139" + (10000000 + names.incrementAndGet() * 7919 % 89999999);
		post("com/yxd/pris/openapi/modifyPersonalData.action", "member.userName", name, "member.trueName", "李四",
				"member.pid", "11010519491231002X", "member.phone", phone);
		MyApplication.user = null;
		MainActivity1 main = userTab();
		click(main, R.id.forget_password);
		// The forgotten-password link is on the login fragment of the user tab.
		ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, started(main));
		type(forget, R.id.etUserName, "李四");
		type(forget, R.id.etCode, "11010519491231002X");
		type(forget, R.id.etPhone, "13000000000");
		click(forget, R.id.btnSubmit);
		// Name and id match but the phone does not, so no account is found and the screen stays.
		waitFor(() -> "未找到匹配的账户，请核对姓名、身份证号和手机号".equals(toast()));
		assertFalse(forget.isFinishing());

		type(forget, R.id.etPhone, phone);
		click(forget, R.id.btnSubmit);
		// A match hands over to the reset screen and closes this one.
		ResetPasswordActivity reset = open(ResetPasswordActivity.class, started(forget));
		assertTrue(forget.isFinishing());
		assertEquals(name, ((TextView) reset.findViewById(R.id.etUserName)).getText().toString());
		type(reset, R.id.etPassword, "new456");
		type(reset, R.id.etPasswordAgain, "new456");
		click(reset, R.id.btnSubmit);
		waitFor(reset::isFinishing);
		assertEquals("重置密码成功！", toast());

		// main is still on its login fragment; the old password is now refused and the new one
		// accepted.
		loginIn(main, name, "abc123");
		waitFor(() -> "密码错误！".equals(toast()));
		loginIn(main, name, "new456");
		waitFor(() -> shown(main) instanceof PersonCenterFragment);
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		String name = login();
		MainActivity1 main = userTab();
		// Row 1 of the person centre's list opens the change-password screen.
		item(main, 1);
		ChangePasswordActivity change = open(ChangePasswordActivity.class, started(main));
		type(change, R.id.etOldPassword, "abc999");
		type(change, R.id.etNewPassword, "pass789");
		type(change, R.id.etConfirmNewPass, "pass789");
		click(change, R.id.btnSubmit);
		waitFor(() -> "原密码错误，请重新输入！".equals(toast()));
		assertFalse(change.isFinishing());

		type(change, R.id.etOldPassword, "abc123");
		click(change, R.id.btnSubmit);
		waitFor(change::isFinishing);
		assertEquals("密码修改成功！", toast());
		// Logging in straight against the server with the new password confirms it was stored; a
		// code of 1 in the reply marks success.
		assertTrue(post("com/yxd/pris/openapi/personLogin.action", "username", name, "password", "pass789")
				.contains("\"code\":\"1\""));
	}

	@Test
	public void personalDetailsShownAndSavedFromBothCentres() throws Exception {
		String name = login();
		MainActivity1 main = userTab();
		// Row 0 of the user tab's list opens the detail screen, filled from the server's record.
		item(main, 0);
		PersonalDetailActivity detail = open(PersonalDetailActivity.class, started(main));
		assertEquals(name, ((EditText) detail.findViewById(R.id.etUserName)).getText().toString());
		assertEquals("", ((EditText) detail.findViewById(R.id.etEmail)).getText().toString());
		// The id card field is editable while the record has none.
		assertTrue(detail.findViewById(R.id.etIdCard).isEnabled());
		type(detail, R.id.etIdCard, "110105194912310021");
		type(detail, R.id.etIphone, "13912345678");
		click(detail, R.id.btnSubmit);
		// Checks stop at the first failing field, here the empty real name, before anything is
		// sent.
		assertEquals("真实姓名不能为空！", toast());
		type(detail, R.id.etRealName, "王五");
		// A four-digit zip code fails the format check; the six-digit one below passes.
		type(detail, R.id.etZipCode, "0501");
		click(detail, R.id.btnSubmit);
		assertEquals("邮政编码格式错误！", toast());
		type(detail, R.id.etZipCode, "050000");
		click(detail, R.id.btnSubmit);
		waitFor(detail::isFinishing);
		assertTrue(toast().contains("成功"));

		// In PersonalCenterActivity the detail screen sits at row 1, not row 0 as on the user tab.
		PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		item(centre, 1);
		PersonalDetailActivity again = open(PersonalDetailActivity.class, started(centre));
		assertEquals("王五", ((EditText) again.findViewById(R.id.etRealName)).getText().toString());
		assertEquals("050000", ((EditText) again.findViewById(R.id.etZipCode)).getText().toString());
		// Once an id card is saved, the field is locked.
		assertFalse(again.findViewById(R.id.etIdCard).isEnabled());
	}

	@Test
	public void logOutFromBothCentres() throws Exception {
		login();
		MainActivity1 main = userTab();
		assertTrue(shown(main) instanceof PersonCenterFragment);
		// The topbar's right button asks to log out; confirming clears the user and the tab falls
		// back to the login fragment.
		rightThen(main, DialogInterface.BUTTON_POSITIVE);
		assertNull(MyApplication.user);
		assertTrue(shown(main) instanceof LoginFragment);

		login();
		PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		rightThen(centre, DialogInterface.BUTTON_POSITIVE);
		assertNull(MyApplication.user);
		// Logging out from the stand-alone centre starts MainActivity1 instead.
		assertEquals(MainActivity1.class.getName(), started(centre).getComponent().getClassName());
	}

	@Test
	public void aboutUsHotlinePlacesTheCall() throws Exception {
		login();
		MainActivity1 main = userTab();
		// Row 3 of the user tab's list opens the about screen.
		item(main, 3);
		AboutUsAcrivity about = open(AboutUsAcrivity.class, started(main));
		assertEquals("当前版本:1.0.0", ((TextView) about.findViewById(R.id.tv_bbh)).getText().toString());
		click(about, R.id.about_us_phone);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Intent call = started(about);
		// The call intent dials directly rather than opening the dialler.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:03115550123", call.getDataString());
	}
}
