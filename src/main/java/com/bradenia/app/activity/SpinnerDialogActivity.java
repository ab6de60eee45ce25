/*
 * Shows the spinner dialog layout only; it binds no views and sets no listeners.
 */
package com.bradenia.app.activity;

import android.os.Bundle;

import com.bradenia.app.R;

public class SpinnerDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spinner_dialog);
	}

	@Override
	protected void findViewByIds() {
	}

	@Override
	protected void setOnListeners() {
	}

}
