/*
 * Shows the remaining bus trips for a route and a departure date, and lets the user move between
 * days, pick a date, and open booking for a trip. onCreate reads the route, date and last sale
 * date from the launching intent; startHttp then queries the server, and comparisonDate enables or
 * disables the previous-day and next-day buttons. Each date change, from a button or from
 * DateSetDialogActivity, repeats that same query and button update. The saleTime flag, set once
 * when the page opens, decides whether results may replace the out-of-hours notice. Tapping a
 * bookable trip opens FillOrdersActivity, or LoginActivity when no user is signed in.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.adapter.QueryTripsAdapter;
import com.bradenia.app.bean.QueryBusCodeModel;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.utils.TimeUtils;
import com.bradenia.app.widget.CustomToastView;
import com.bradenia.app.widget.Topbar;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询余票Activity
 * 
 */
public class QueryTripsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = QueryTripsActivity.class.getSimpleName();
	private Context context;

	private Button btnBeforeDay, btnAfterDay;// 前一天、后一天按钮
	private Button btnDate;// 选择出发日期按钮
	private String startDepotCode;// 出发车站编码
	private String arrivalDepotCode;// 到达车站编码
	private String startName;// 查询的出发地
	private String endName;// 查询的目的地
	private QueryTripsAdapter mAdapter;
	/**
	 * Results for the date shown on btnDate; startHttp sets it to null before each query, and
	 * onItemClick indexes it by list position.
	 */
	private List<QueryBusCodeModel> queryBusCodeModels;

	private LinearLayout etHome;
	private LinearLayout etCpyd;
	private LinearLayout etMyOrder;
	private LinearLayout etCenter;

	private Topbar topbar;
	private ListView lvQueryTrips;
	private TextView tvMessage;
	/**
	 * Trip last tapped in onItemClick; its getters fill the booking bundle.
	 */
	private QueryBusCodeModel model;
	/**
	 * Computed once in initViews and never refreshed, so a page left open across the sale-window
	 * boundary keeps its first value.
	 */
	private boolean saleTime;// 打开页面时是否在网上购票时间内

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_trips);
		context = this;
		findViewByIds();
		setOnListeners();
		// initViews reads views and listeners that the two calls above must have set up first.
		initViews();
	}

	@Override
	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		btnBeforeDay = (Button) findViewById(R.id.btnBeforeDay);
		btnDate = (Button) findViewById(R.id.btnDate);
		btnAfterDay = (Button) findViewById(R.id.btnAfterDay);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		lvQueryTrips = (ListView) findViewById(R.id.lvQueryTrips);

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
				Bundle bundle = new Bundle();
				bundle.putString("startDepotCode", startDepotCode);
				bundle.putString("arrivalDepotCode", arrivalDepotCode);
				bundle.putString("beginTime", btnDate.getText().toString());
				bundle.putString("origin", startName);
				bundle.putString("reach_places", endName);
				bundle.putString("end_date", getIntent().getStringExtra("end_date"));
				bundle.putInt("params", 0);
				openActivity(MainActivity1.class, bundle);
				finish();
			}
		});

		btnBeforeDay.setOnClickListener(this);
		btnDate.setOnClickListener(this);
		btnAfterDay.setOnClickListener(this);
		lvQueryTrips.setOnItemClickListener(this);

		etHome.setOnClickListener(new CenterOnClickListener());
		etCpyd.setOnClickListener(new CenterOnClickListener());
		etMyOrder.setOnClickListener(new CenterOnClickListener());
		etCenter.setOnClickListener(new CenterOnClickListener());
	}

	private void initViews() {
		startName = getIntent().getStringExtra("origin");
		endName = getIntent().getStringExtra("reach_places");
		startDepotCode = getIntent().getStringExtra("startDepotCode");
		arrivalDepotCode = getIntent().getStringExtra("arrivalDepotCode");
		String beginTime = getIntent().getStringExtra("beginTime");
		// The query starts before the button text is set, but comparisonDate below reads btnDate,
		// so the setText must come before it.
		startHttp(beginTime);
		btnDate.setText(beginTime);
		Date curDate = new Date();
		// 当前日期
		String current = TimeUtils.DATE_FORMAT_DATE.format(curDate);

		// 设置按钮状态
		comparisonDate(btnDate.getText().toString(), current);

		Calendar now = Calendar.getInstance();// 当前时间
		Calendar saleStart = Calendar.getInstance();
		Calendar saleEnd = Calendar.getInstance();
		now.setTime(curDate);
		try {
			// Both bounds are built from today's date string, so the window is today from 07:00:00
			// to 23:59:00.
			saleStart.setTime(TimeUtils.DEFAULT_DATE_FORMAT.parse(current + " 07:00:00"));
			saleEnd.setTime(TimeUtils.DEFAULT_DATE_FORMAT.parse(current + " 23:59:00"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Both comparisons are strict, so a time exactly equal to either bound counts as outside
		// the window; if parsing failed, both calendars keep the time they were created with and
		// the result depends on those instants.
		saleTime = saleStart.before(now) && saleEnd.after(now);
		if (saleTime) {
			tvMessage.setVisibility(View.GONE);
			lvQueryTrips.setVisibility(View.VISIBLE);
		} else {
			tvMessage.setVisibility(View.VISIBLE);
			lvQueryTrips.setVisibility(View.GONE);
			// This text stays on screen unless a later query returns rows and saleTime is true,
			// which cannot happen on this branch.
			tvMessage.setText("对不起，网上购票时间为07:00-22:59,请该时间段内购票，带来不便，敬请谅解。");
		}
	}

	/**
	 * 比较出发日期与当前日期、结束日期的大小，设置前一天，后一天按钮的状态
	 * 
	 * @param departureDate
	 *            出发日期
	 * @param curDate
	 *            当前日期
	 */
	private void comparisonDate(String departureDate, String curDate) {

		try {
			Date departure = TimeUtils.DATE_FORMAT_DATE.parse(departureDate);
			Date current = TimeUtils.DATE_FORMAT_DATE.parse(curDate);
			Date end = TimeUtils.DATE_FORMAT_DATE.parse(getIntent().getStringExtra("end_date"));
			// Dates are parsed without a time of day, so a departure equal to today gives a
			// difference of 0 and disables the previous-day button, and tomorrow gives a positive
			// difference and enables it.
			if ((departure.getTime() - current.getTime()) > 0) {
				btnBeforeDay.setTextColor(getResources().getColor(R.color.white));
				btnBeforeDay.setEnabled(true);
			} else {
				btnBeforeDay.setTextColor(getResources().getColor(R.color.tabtextcolor));
				btnBeforeDay.setEnabled(false);
			}

			// The next-day button is enabled only while the departure is strictly before end_date;
			// on the last sale day the difference is 0 and the button is disabled.
			if ((end.getTime() - departure.getTime()) > 0) {
				btnAfterDay.setTextColor(getResources().getColor(R.color.white));
				btnAfterDay.setEnabled(true);
			} else {
				btnAfterDay.setTextColor(getResources().getColor(R.color.tabtextcolor));
				btnAfterDay.setEnabled(false);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		String beginTime;
		Date date = null;
		try {
			// The current button text is the base date for both day steps, so it must stay in the
			// format DATE_FORMAT_DATE parses.
			date = TimeUtils.DATE_FORMAT_DATE.parse(btnDate.getText().toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		switch (v.getId()) {
		case R.id.btnBeforeDay:// 前一天

			// Calendar.add rolls over month and year ends, so one day before the first of a month
			// gives the last day of the previous month.
			cal.add(Calendar.DATE, -1);
			beginTime = TimeUtils.DATE_FORMAT_DATE.format(cal.getTime());
			startHttp(beginTime);
			btnDate.setText(beginTime);
			// The buttons are re-evaluated against today's date each time, so a disabled
			// previous-day button keeps the user from stepping back past today.
			comparisonDate(btnDate.getText().toString(), TimeUtils.DATE_FORMAT_DATE.format(new Date()));
			break;
		case R.id.btnAfterDay:// 后一天
			cal.add(Calendar.DATE, +1);
			beginTime = TimeUtils.DATE_FORMAT_DATE.format(cal.getTime());
			startHttp(beginTime);
			btnDate.setText(beginTime);
			comparisonDate(btnDate.getText().toString(), TimeUtils.DATE_FORMAT_DATE.format(new Date()));
			break;
		case R.id.btnDate:// 设置时间

			Intent intent = new Intent(this, DateSetDialogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("departure_date", btnDate.getText().toString());
			bundle.putString("end_date", getIntent().getStringExtra("end_date"));// 最后一天可售票的时间
			intent.putExtras(bundle);
			// The chosen date returns through onActivityResult under request code 1, together with
			// end_date so the dialog can limit the choice.
			startActivityForResult(intent, 1);

			break;
		default:
			break;
		}

	}

	/**
	 * 查询指定日期的班次余票
	 * 
	 * @param beginTime
	 *            出发日期
	 */
	private void startHttp(String beginTime) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("startDepotCode", startDepotCode);
		paramMap.put("endName", endName);
		paramMap.put("startName", startName);
		paramMap.put("arrivalDepotCode", arrivalDepotCode);
		paramMap.put("beginTime", beginTime);
		// 清空上一日期的班次，查询失败时不把它当作新日期的结果显示
		queryBusCodeModels = null;
		new XHttp(Constants.QUERY_ALL_TICKET, this, getApplication(), paramMap) {

			protected ProgressDialog dialog;
			String msg;

			/**
			 * 执行任务前
			 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is modal and is dismissed in onPostExecute, so each query blocks the
				// page until it completes.
				this.dialog = ProgressDialog.show(context, "请稍等", "正在加载中...", true);
				this.dialog.show();
			}

			/**
			 * 得到请求后台的结果后的处理
			 */
			@Override
			public void onResult(String result) {
				JSONObject valuesJson;
				try {
					JSONObject json = new JSONObject(result);
					// The expected shape is values.resultList (an array mapped to
					// QueryBusCodeModel) plus values.msg; a missing key throws JSONException,
					// which leaves the list null and msg unset.
					valuesJson = (JSONObject) json.get("values");
					String resultJson = valuesJson.get("resultList").toString();
					msg = valuesJson.get("msg").toString();
					Gson gson = new Gson();
					// The generic TypeToken keeps the element type, so Gson builds a List of
					// QueryBusCodeModel rather than untyped maps.
					queryBusCodeModels = gson.fromJson(resultJson, new TypeToken<List<QueryBusCodeModel>>() {
					}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				this.dialog.dismiss();
				// An empty array counts the same as a failed query: the list is hidden and the
				// message view is shown.
				if (queryBusCodeModels == null || queryBusCodeModels.size() <= 0) {
					tvMessage.setVisibility(View.VISIBLE);
					lvQueryTrips.setVisibility(View.GONE);
					// 不在网上购票时间内时保留购票时间提示
					if (msg != null && saleTime) {
						// The server message replaces the on-screen text only inside the sale
						// window, so out of hours the opening notice stays visible.
						tvMessage.setText(Html.fromHtml(msg));
					}

				} else {
					// The adapter is set even out of hours; only the visibility switch below is
					// skipped, so the list stays hidden behind the notice.
					mAdapter = new QueryTripsAdapter(context, queryBusCodeModels);
					lvQueryTrips.setAdapter(mAdapter);
					// 不在网上购票时间内时不显示班次列表，保留购票时间提示
					if (saleTime) {
						tvMessage.setVisibility(View.GONE);
						lvQueryTrips.setVisibility(View.VISIBLE);
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch depends only on resultCode, so the date dialog returns its choice under
		// RESULT_CANCELED; requestCode is not checked.
		switch (resultCode) {
		case RESULT_CANCELED:// 设置时间
			// 日期对话框未返回结果（点击对话框外关闭）时保持原日期
			if (data == null) {
				break;
			}
			String date = data.getStringExtra("departure_date");
			btnDate.setText(date);
			startHttp(date);
			// Same order as a day step: set the text, run the query, then update the day buttons
			// against today.
			comparisonDate(date, TimeUtils.DATE_FORMAT_DATE.format(new Date()));
			break;

		default:
			break;
		}
	}

	/**
	 * 不同班次点击进入的页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position maps straight into queryBusCodeModels because the adapter was built
		// from that same list.
		model = queryBusCodeModels.get(position);
		String stopFlag = model.getStopFlag();
		// stopFlag "2" means departed, "1" means inside the booking cutoff, and "0" means
		// bookable; any other value, including null, does nothing.
		if ("2".equals(stopFlag)) {
			new CustomToastView(this, view).showCustomToast("该班次已发车", 2500);
		} else if ("1".equals(stopFlag)) {
			new CustomToastView(this, view).showCustomToast("请购买订票时限以外的车次", 2500);
		} else if ("0".equals(stopFlag)) {
			// remainSeats is compared as the string "0", so a value such as "00" or an empty
			// string passes as available.
			if (queryBusCodeModels.get(position).getRemainSeats().equals("0")) {
				new CustomToastView(context, view).showCustomToast("余票不足，请购买其他车次!", 2500);
			} else {
				MyApplication application = (MyApplication) getApplication();
				if (application.user == null) {// 非会员登录，去登录页面

					Bundle bundle = new Bundle();

					// LoginActivity gets the target class name under "goto" plus the full order
					// data, so after login it can continue to FillOrdersActivity with the same
					// trip.
					bundle.putString("goto", FillOrdersActivity.class // 跳到填写订单页面
							.getName());
					bundle.putString("startDepotName", model.getStartDepotName());
					bundle.putString("arrivalDepotName", model.getArrivalDepotName());
					bundle.putString("fcrq", model.getDepartDate());// 班次日期
					bundle.putString("fcsk", model.getLeaveTime());// 班次时间
					bundle.putString("bcbh", model.getBusCode());// 班次编号
					bundle.putString("scdbm", model.getStartDepotCode());// 起始站代码
					bundle.putString("ddzbm", model.getArrivalDepotCode());// 到达站代码
					bundle.putString("bcjtbm", model.getBusCompanyCode());// 班次集团编码
					bundle.putString("regsName", model.getRegsName());// 限制信息
					bundle.putString("startDepotCode", startDepotCode);// 上个页面填写的始发地编码
					bundle.putString("arrivalDepotCode", arrivalDepotCode);// 上个页面填写的目的地编码
					bundle.putString("beginTime", btnDate.getText().toString());// 上个页面填写的出发日期
					bundle.putString("origin", startName);// 上个页面填写的始发地
					bundle.putString("reach_places", endName);// 上个页面填写的目的地
					bundle.putString("end_date", getIntent().getStringExtra("end_date"));
					bundle.putString("busCodeType", model.getBusCodeType());// 班次类型
					openActivity(LoginActivity.class, bundle);
				} else {
					// 会员登录

					Bundle bundle = new Bundle();
					bundle.putString("startDepotName", model.getStartDepotName());
					bundle.putString("arrivalDepotName", model.getArrivalDepotName());
					bundle.putString("fcrq", model.getDepartDate());// 班次日期
					bundle.putString("fcsk", model.getLeaveTime());// 班次时间
					bundle.putString("bcbh", model.getBusCode());// 班次编号
					bundle.putString("scdbm", model.getStartDepotCode());// 起始站代码
					bundle.putString("ddzbm", model.getArrivalDepotCode());// 到达站代码
					bundle.putString("bcjtbm", model.getBusCompanyCode());// 班次集团编码
					bundle.putString("regsName", model.getRegsName());// 限制信息
					bundle.putString("startDepotCode", startDepotCode);// 上个页面填写的始发地编码
					bundle.putString("arrivalDepotCode", arrivalDepotCode);// 上个页面填写的目的地编码
					bundle.putString("beginTime", btnDate.getText().toString());// 上个页面填写的出发日期
					bundle.putString("origin", startName);// 上个页面填写的始发地
					bundle.putString("reach_places", endName);// 上个页面填写的目的地
					bundle.putString("end_date", getIntent().getStringExtra("end_date"));// 最后一天可售票的时间
					bundle.putString("busCodeType", model.getBusCodeType());// 班次类型

					openActivity(FillOrdersActivity.class, bundle);
				}
			}

		}

	}

	/**
	 * 重写按下返回键的事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a key press is handled, so held-key repeats fall through to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Bundle bundle = new Bundle();
			bundle.putString("startDepotCode", startDepotCode);
			bundle.putString("arrivalDepotCode", arrivalDepotCode);
			bundle.putString("beginTime", btnDate.getText().toString());
			bundle.putString("origin", startName);
			bundle.putString("reach_places", endName);
			bundle.putString("end_date", getIntent().getStringExtra("end_date"));// 最后一天可售票的时间
			// Unlike the top bar's left button, this does not finish the activity and sends no
			// "params" value.
			openActivity(MainActivity1.class, bundle);

			// Returning true consumes the key, so the default back action never runs for this
			// activity.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 来自底部的点击事件
	 *
	 */
	private class CenterOnClickListener implements View.OnClickListener {

		public CenterOnClickListener() {
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.etHome:
				openActivity(MainActivity1.class);
				break;
			case R.id.etCpyd:
				openActivity(TicketReservationActivity.class);
				break;
			case R.id.etMyOrder:
				MyApplication application = (MyApplication) getApplication();
				if (application.user != null) {
					openActivity(MyOrderActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("goto", MyOrderActivity.class.getName());
					openActivity(LoginActivity.class, bundle);
				}
				
				break;
			case R.id.etCenter:
				// Reuses the variable declared in the etMyOrder case, which Java allows because
				// all cases share one switch scope.
				application = (MyApplication) getApplication();
				if (application.user != null) {
					openActivity(PersonalCenterActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("goto", PersonalCenterActivity.class.getName());
					openActivity(LoginActivity.class, bundle);
				}
				
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 验证个人资料完整性
	 * 
	 * @param name
	 * @param id_card
	 * @param phone
	 * @return
	 */
	private boolean checkUserInfo(String name, String id_card, String phone) {
		// Returns true when any field is exactly the empty string, meaning the profile is
		// incomplete; a null field does not count as empty.
		return ("".equals(name) || "".equals(id_card) || "".equals(phone)) ? true : false;
	}

	/**
	 * 资料不全时提示跳转到个人资料页面
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("资料不全，请访问个人资料进行修改,确定要跳转吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The confirm button first loads the member's profile so PersonalDetailActivity
				// opens with its fields prefilled.
				new XHttp(Constants.PERSON_DETAIL, context, getApplication(), new HashMap<String, Object>()) {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					public void onResult(String result) {
						try {
							Bundle bundle = new Bundle();
							JSONObject json = new JSONObject(result);
							JSONObject valuesJson = (JSONObject) json.get("values");
							JSONObject member = (JSONObject) valuesJson.get("member");
							// Each server field maps to the form key on the next page, for example
							// pid to etIdCard and postcode to etZipCode; any missing field throws
							// JSONException and the page does not open.
							bundle.putString("memId", member.get("memId").toString());
							bundle.putString("etUserName", member.get("userName").toString());
							bundle.putString("etRealName", member.get("trueName").toString());
							bundle.putString("etIdCard", member.get("pid").toString());
							bundle.putString("etIphone", member.get("phone").toString());
							bundle.putString("etEmail", member.get("email").toString());
							bundle.putString("etAddress", member.get("address").toString());
							bundle.putString("etZipCode", member.get("postcode").toString());
							openActivity(PersonalDetailActivity.class, bundle);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}.execute();

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.create().show();
	}
}
