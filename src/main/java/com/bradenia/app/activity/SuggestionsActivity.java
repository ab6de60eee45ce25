/*
 * Shows a fixed menu list under a top bar, with a bottom row of four tabs that each open another
 * screen. onCreate loads the layout and then finds views before attaching listeners, because the
 * listeners are set on the views found first. The top bar's left button and the first press of
 * BACK both open MainActivity1.
 */
package com.bradenia.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bradenia.app.R;
import com.bradenia.app.widget.Topbar;

public class SuggestionsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Topbar topbar;
	private ListView listView;
	private LinearLayout etHome;
	private LinearLayout etCpyd;
	private LinearLayout etMyOrder;
	private LinearLayout etCenter;
	private String etRealName = null;
	private String etIdCard = null;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestions);
		context = this;
		
		findViewByIds();
		setOnListeners();
	}

	@Override
	protected void findViewByIds() {
		topbar = (Topbar) this.findViewById(R.id.topbar);
		// The list is looked up by the platform id android.R.id.list, not an app id, so the layout
		// has to declare it under that name or setOnListeners fails on a null view.
		listView = (ListView) findViewById(android.R.id.list);
		etHome = (LinearLayout) this.findViewById(R.id.etHome);
		etCpyd = (LinearLayout) this.findViewById(R.id.etCpyd);
		etMyOrder = (LinearLayout) this.findViewById(R.id.etMyOrder);
		etCenter = (LinearLayout) this.findViewById(R.id.etCenter);
	}

	@Override
	protected void setOnListeners() {
		// 顶部标题栏按钮点击事件
		topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				openActivity(MainActivity1.class);
			}
		});

		// The labels are bound with the platform's one-line row layout, and a tap reports the
		// row's index in this array to onItemClick.
		String[] menuLabels = new String[] { "我的订单", "个人资料","修改密码", "常用乘客","投诉建议" };
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, menuLabels));
		listView.setOnItemClickListener(this);
		
		
		// Each tab gets its own listener instance, but all of them share one switch on the view
		// id, so a new tab needs both a registration here and a case below.
		etHome.setOnClickListener(new CenterOnClickListener());
		etCpyd.setOnClickListener(new CenterOnClickListener());
		etMyOrder.setOnClickListener(new CenterOnClickListener());
		etCenter.setOnClickListener(new CenterOnClickListener());
	}

	private class CenterOnClickListener implements View.OnClickListener {
		
		public CenterOnClickListener() {
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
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
			default:
				break;
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 显示对话框
	 */
	protected void showAlertDialog(String title, String message,
			String okText, DialogInterface.OnClickListener okListener,
			String cancelText, DialogInterface.OnClickListener cancelListener) {
		// Builds and shows the dialog in one chain, with each button's text and listener supplied
		// by the caller.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first BACK event, with repeat count zero, opens MainActivity1 and is consumed
		// by returning true. Held-down repeats and every other key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) { // 按下的如果是BACK，同时没有重复
			openActivity(MainActivity1.class);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
