/*
 * Shows the insurance terms layout with a topbar whose left button closes the screen and whose
 * right button is hidden and does nothing.
 */
package com.bradenia.app.activity;

import android.os.Bundle;

import com.bradenia.app.R;
import com.bradenia.app.widget.Topbar;

/**
 * @Title: InsAgreementActivity.java
 * @Package com.bradenia.app.activity
 * @Description: (保险条款)
 *
 */
public class InsAgreementActivity extends BaseActivity {
	private Topbar topbar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ins_agreement);
		findViewByIds();
		setOnListeners();
	}

	protected void findViewByIds() {

		topbar = (Topbar) findViewById(R.id.topbar);
	}

	protected void setOnListeners() {
		// Hiding the right button leaves back as the only topbar action; its rightClick is empty.
		topbar.setRightIsVisable(false);
		topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {

			public void rightClick() {
			}

			public void leftClick() {
				finish();
			}
		});
	}
}
