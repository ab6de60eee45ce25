package com.bradenia.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradenia.app.activity.MainActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the host's part. Starts the launcher, MainActivity1, under Robolectric against the
 * stand-in server on loopback and prints the texts that its first screen shows.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTest {
	@Test
	public void start() throws Exception {
		MainActivity1 activity = Robolectric.buildActivity(MainActivity1.class).setup().get();
		// Gives the first screen's background requests time to answer before idle delivers their
		// results.
		Thread.sleep(1000);
		idle();
		System.out.println("Server: " + System.getProperty("service.url"));
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
