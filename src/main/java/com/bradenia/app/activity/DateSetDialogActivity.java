/*
 * Shows a date picker limited to the span from today to the end_date extra, mirrors the picked day
 * in a text view, and returns the choice to the caller. onCreate loads the layout first.
 * findViewByIds then sets the range and the change listener, and setOnListeners wires the buttons,
 * which read the views stored in the earlier step. Every exit (confirm, cancel or a key press)
 * sets result code 0 with a departure_date extra and finishes. Only confirm carries the picked
 * day; the others carry today formatted by TimeUtils.DATE_FORMAT_DATE.
 */
package com.bradenia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.bradenia.app.R;
import com.bradenia.app.utils.TimeUtils;

import java.text.ParseException;
import java.util.Date;

public class DateSetDialogActivity extends BaseActivity {

	private DatePicker datePicker;

	private Button btnSetUp, btnCancel;

	private TextView tvDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_set_dialog);
		findViewByIds();
		setOnListeners();
	}

	@Override
	protected void findViewByIds() {
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		btnSetUp = (Button) findViewById(R.id.btnSetUp);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		tvDate = (TextView) findViewById(R.id.tvDate);

		// Today's text is shown first and also parsed back below, so the lower bound holds only
		// what this format keeps of the current time.
		String dateStr = TimeUtils.DATE_FORMAT_DATE.format(new Date());

		tvDate.setText(dateStr);

		Date endDate = null;
		Date startDate = null;
		try {
			endDate = TimeUtils.DATE_FORMAT_DATE.parse(getIntent().getStringExtra("end_date"));
			startDate = TimeUtils.DATE_FORMAT_DATE.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		datePicker.setMaxDate(endDate.getTime());
		datePicker.setMinDate(startDate.getTime());

		datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months count from 0, so month index 8 becomes 9 and is padded to
				// "09"; day 12 stays "12".
				monthOfYear = monthOfYear + 1;
				String date = year + "-" + (monthOfYear <= 9 ? "0" + monthOfYear : monthOfYear) +
						"-" + (dayOfMonth <= 9 ? "0" + dayOfMonth : dayOfMonth);
				tvDate.setText(date);
			}
		});
	}

	@Override
	protected void setOnListeners() {
		btnSetUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				int year = datePicker.getYear();
				int month = datePicker.getMonth() + 1;
				int day = datePicker.getDayOfMonth();
				String date = year + "-" + (month <= 9 ? "0" + month : month) +
						"-" + (day <= 9 ? "0" + day : day);
				intent.putExtra("departure_date", date);
				setResult(0, intent);
				finish();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("departure_date", TimeUtils.DATE_FORMAT_DATE.format(new Date()));
				setResult(0, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent();
		intent.putExtra("departure_date", TimeUtils.DATE_FORMAT_DATE.format(new Date()));
		setResult(0, intent);
		finish();
		// Any key code, not only back, finishes here with today's date before the default handling
		// runs.
		return super.onKeyDown(keyCode, event);
	}
}
