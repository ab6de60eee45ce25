/*
 * Hosts the app's bottom tab bar and swaps one of four fragments into main_frame: ticket booking,
 * orders, login or the personal center. The order and user tabs depend on MyApplication.user.
 * Without a logged-in user, the order tab redirects to the user tab, which then shows the login
 * fragment. A server version check runs when MyApplication.firstInit is null, and back asks for
 * confirmation before exiting the whole app.
 */
package com.bradenia.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.bradenia.app.AppManager;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.fragment.LoginFragment;
import com.bradenia.app.fragment.MyOrderFragment;
import com.bradenia.app.fragment.PersonCenterFragment;
import com.bradenia.app.fragment.TicketReserve;
import com.bradenia.app.utils.TimeUtils;
import com.bradenia.app.utils.Update;

import java.util.Date;

public class MainActivity1 extends BaseActivity {
	RadioGroup select_bt;
	/**
	 * The four fragments are created once in initView and reused on every tab switch.
	 */
	private TicketReserve ticketReserve;
	private LoginFragment loginfragment;
	private MyOrderFragment myOrderFragment;
	private PersonCenterFragment personcenterfragment;
	
	private FragmentManager manager;
	public static LinearLayout rlTicketReservation;
	public static LinearLayout rlQueryOrder;
	public static LinearLayout rlIndividualCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newmain);

		// 当第一次运行的时候检测版本更新
		if (MyApplication.firstInit == null) {
			Update version = new Update(this);
			version.getServerVer();

		}
		//初始化页面
		init();
	}

	private void init() {
		initView();
		initClick();
		// Checking rb_buy after the listener is attached makes the listener fire and show the
		// booking fragment as the first page.
		select_bt.check(R.id.rb_buy);
	}

	/* 获取主页面元素 */
	private void initView() {
		manager = getSupportFragmentManager();
		ticketReserve = new TicketReserve();
		loginfragment = new LoginFragment();
		myOrderFragment = new MyOrderFragment();
		personcenterfragment = new PersonCenterFragment();

		select_bt = (RadioGroup) findViewById(R.id.select_bt);
	}

	/* 设置点击监听 */
	private void initClick() {
		// 设置RadioGroup的点击事件，替换Fragment
		select_bt
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_buy:
							showFragment(ticketReserve,"ticketReserve");
							break;
						case R.id.rb_order:
							if(MyApplication.user!=null){
								showFragment(myOrderFragment,"myOrderFragment");
								return;
							}
							// Moving the check to rb_user runs this listener again with rb_user,
							// so a guest who taps orders lands on the login fragment.
							select_bt.check(R.id.rb_user);
							break;
						case R.id.rb_user:
							if (MyApplication.user == null) {
								showFragment(loginfragment,"loginfragment");
							} else {
								showFragment(personcenterfragment,"personcenterfragment");
							}
							break;
						default:
							break;
						}
					}

				});
	}

	/**
	 * @param fragment
	 * @Title: showFragment
	 * @Description:动态添加Fragment
	 */
	private void showFragment(Fragment fragment,String tag) {
		
		// RadioGroup.check() reports one change twice: the fragment is shown already
		if (fragment.isAdded()) {
			return;
		}
		//如果是myOrderFragment需要传递查询的起止日期
		if("myOrderFragment".equals(tag)){
			// The order fragment gets new arguments each time it is shown: startDate is today in
			// DATE_FORMAT_DATE, endDate comes from getMyNeedTime, and dateType is 1.
			Bundle bundle = new Bundle();
			bundle.putString("startDate", TimeUtils.DATE_FORMAT_DATE.format(new Date()));
			bundle.putString("endDate", TimeUtils.getMyNeedTime());
			bundle.putString("dateType","1");
			fragment.setArguments(bundle);
		}
		
		FragmentTransaction transation = manager.beginTransaction();
		transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE); // 设置一个渐变显示效果
		transation.replace(R.id.main_frame, fragment,tag);
		/******** 提交事务 ********/
		transation.commit(); // 事务提交
		// Running pending transactions at once makes isAdded true right away, which the early
		// return above depends on.
		manager.executePendingTransactions();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// 监听返回键弹出退出对话框
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Only the first back key event opens the dialog and is consumed; repeated back events
			// and other keys go to super.onKeyDown.
			flag = true;
			dialog();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/* 提示退出的对话框 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Finishes this activity and then asks AppManager to exit the app; the negative
				// button only closes the dialog.
				finish();
				AppManager.getInstance().AppExit(getApplicationContext());

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * Left empty; views and listeners are set up in init instead.
	 */
	@Override
	protected void findViewByIds() {

	}

	@Override
	protected void setOnListeners() {

	}

}
