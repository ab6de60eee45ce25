/*
 * Shows one question's details read-only: onCreate inflates the layout, binds a top bar and six
 * text views, then wires the top bar and fills the views from string extras of the launching
 * Intent. The top bar's right button opens AddQuestionActivity and its left button closes this
 * screen.
 */
package com.bradenia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradenia.app.R;
import com.bradenia.app.widget.Topbar;

public class DetailQuestionActivity extends BaseActivity implements View.OnClickListener {

	private Topbar topbar;
	/**
	 * Filled once from Intent extras in setOnListeners and not changed afterwards.
	 */
	private TextView  etTitle,etInfo,etType,etDate,etResult,etResultDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_question);
		// Binding must run first, because setOnListeners dereferences these fields.
		findViewByIds();
		setOnListeners();
		
	}


	@Override
	protected void findViewByIds() {
		//顶部标题
		topbar = (Topbar) findViewById(R.id.topbar);
		etTitle = (TextView) findViewById(R.id.etTitle);
		etInfo = (TextView) findViewById(R.id.etInfo);
		etType = (TextView) findViewById(R.id.etType);
		etDate = (TextView) findViewById(R.id.etDate);
		etResult = (TextView) findViewById(R.id.etResult);
		etResultDate = (TextView) findViewById(R.id.etResultDate);
	}

	@Override
	protected void setOnListeners() {

		topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {
			
			@Override
			public void rightClick() {
				openActivity(AddQuestionActivity.class);
			}
			
			@Override
			public void leftClick() {
				finish();
			}
		});
		
			// The launching Intent must carry all six extras, "quetionTime" spelled as here, since
			// toString is called on each result.
			etTitle.setText(getIntent().getStringExtra("title").toString());
			etInfo.setText(getIntent().getStringExtra("info").toString());
			etType.setText(getIntent().getStringExtra("type").toString());
			etDate.setText(getIntent().getStringExtra("quetionTime").toString());
			etResult.setText(getIntent().getStringExtra("result").toString());
			etResultDate.setText(getIntent().getStringExtra("resultDate").toString());
	}

	
	/**
	 * Any view given this activity as its click listener closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

}
