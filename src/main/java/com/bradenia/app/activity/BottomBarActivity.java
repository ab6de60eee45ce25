/*
 * Shows the bottom navigation layout and sends each of its four tabs to its own screen. onCreate
 * inflates the layout before looking up views, and looks up views before wiring listeners, because
 * setOnListeners uses the fields that findViewByIds fills. The top bar's right button is hidden
 * and its left button closes this screen.
 */
package com.bradenia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bradenia.app.R;
import com.bradenia.app.widget.Topbar;

/**
 * @Description 底部导航布局
 */
public class BottomBarActivity extends BaseActivity implements View.OnClickListener{

	private Topbar topbar;
	private LinearLayout etHome, etCpyd, etMyOrder, etCenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottombar);
		// Must run before setOnListeners, or the listener calls would act on null fields.
		findViewByIds();
		setOnListeners();
	}
	
	@Override
	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		etHome = (LinearLayout) findViewById(R.id.etHome);
		etCpyd = (LinearLayout) findViewById(R.id.etCpyd);
		etMyOrder = (LinearLayout) findViewById(R.id.etMyOrder);
		etCenter = (LinearLayout) findViewById(R.id.etCenter);
	}
	
	@Override
	protected void setOnListeners() {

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
	    etHome.setOnClickListener(this);
	    etCpyd.setOnClickListener(this);
	    etMyOrder.setOnClickListener(this);
	    etCenter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab id opens one activity through BaseActivity.openActivity without closing this
		// one; any other id falls through and does nothing.
		switch (v.getId()) {
		case R.id.etHome:
			openActivity(MainActivity1.class);
			break;
		case R.id.etCpyd:
			openActivity(TicketReservationActivity.class);
			break;
		case R.id.etMyOrder:
			openActivity(MyOrderActivity.class);
			break;
		case R.id.etCenter:
			openActivity(PersonalCenterActivity.class);
			break;
		}
	}
	
}
