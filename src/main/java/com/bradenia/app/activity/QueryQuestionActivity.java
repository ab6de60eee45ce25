/*
 * Lets the user type a complaint subject and opens QuestionActivity with that text under the key
 * "theme".
 */
package com.bradenia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bradenia.app.R;
import com.bradenia.app.widget.Topbar;

/**
 * 
 * 查询投诉
 *
 */
public class QueryQuestionActivity extends BaseActivity implements View.OnClickListener {

	private Topbar topbar;

	private EditText etQuestion;

	private Button btnQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_question);
		findViewByIds();
		setOnListeners();
	}

	@Override
	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		etQuestion = (EditText) findViewById(R.id.etQuestion);
		btnQuery = (Button) findViewById(R.id.btnQuery);
	}

	@Override
	protected void setOnListeners() {
		// The top bar's right action does nothing, and its left action closes the screen.
		topbar.setRightIsVisable(false);
		topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {

			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();
			}
		});
		btnQuery.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The text is passed as typed, with no trimming, and it may be empty.
		case R.id.btnQuery:
			Bundle bundle = new Bundle();
			bundle.putString("theme", etQuestion.getText().toString());
			openActivity(QuestionActivity.class, bundle);
			break;
		}
		// Runs after the switch on any click, so this screen closes once the complaint screen has
		// started, and Back from there does not return here.
		finish();
	}

}
