/*
 * Checks under Robolectric that MainActivity1 opens on the booking fragment and that, with no
 * logged-in user, both the user tab and the orders tab put the login fragment into main_frame.
 */
package com.bradenia.app;

import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.bradenia.app.activity.MainActivity1;
import com.bradenia.app.fragment.LoginFragment;
import com.bradenia.app.fragment.TicketReserve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test extends AppTest {

	@Test
	public void startsOnBookingAndSendsLoggedOutUserToLogin() {
		// The shared user is cleared before the activity is built, so both tabs below have no
		// member to show and fall through to login.
		MyApplication.user = null;
		MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof TicketReserve);

		((RadioButton) activity.findViewById(R.id.rb_user)).performClick();
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof LoginFragment);

		((RadioButton) activity.findViewById(R.id.rb_buy)).performClick();
		((RadioButton) activity.findViewById(R.id.rb_order)).performClick();
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof LoginFragment);
	}
}
