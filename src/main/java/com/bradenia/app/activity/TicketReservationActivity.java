/*
 * Lets the user pick an origin, a destination and a departure date, then opens the trip query with
 * them. onStart fills the two place buttons from intent extras, falling back to the first saved
 * history entry, and keeps each place's code in the button's tag. When an origin name is known, it
 * also asks the server for that origin's presale window. onPostExecute turns the reply's day count
 * into the last sellable date, kept in preDate, which the date and query buttons check before
 * going on. The picked date comes back through onActivityResult under request code 1.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.app.R;
import com.bradenia.app.bean.History;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.utils.SharedPreferencesUtils;
import com.bradenia.app.utils.TimeUtils;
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
 * 提供对车票订票功能
 */
public class TicketReservationActivity extends BaseActivity implements
		View.OnClickListener {
	private Topbar topbar;
	private Button btnOrigin;
	private Button btnReachPlaces;
	private Button btnDepartureDate;
	private Button btnQueryTrips;
	private TextView tvQueryTripsInfo;
	/**
	 * Holds the server's presale day count after onResult, then the last sellable date once
	 * onPostExecute converts it. It is reset to null before each query.
	 */
	private String preDate;
	/**
	 * The server's current date from the same reply; it is the base the day count is added to.
	 */
	private String serverDate;
	/**
	 * Kept as a field so the tip built in the async callback can name the origin.
	 */
	private String origin_cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_reservation);
		findViewByIds();
		setOnListeners();
	}

	@Override
	protected void findViewByIds() {
		topbar = (Topbar) this.findViewById(R.id.topbar);
		btnOrigin = (Button) this.findViewById(R.id.btnOrigin);
		btnReachPlaces = (Button) this.findViewById(R.id.btnReachPlaces);
		btnDepartureDate = (Button) this.findViewById(R.id.btnDepartureDate);
		btnQueryTrips = (Button) this.findViewById(R.id.btnQueryTrips);
		tvQueryTripsInfo = (TextView) this.findViewById(R.id.tvQueryTripsInfo);
		// The departure date defaults to today in DATE_FORMAT_DATE unless a "beginTime" extra is
		// passed in.
		String date = getIntent().getStringExtra("beginTime");
		String departureDate =date == null ? TimeUtils.DATE_FORMAT_DATE.format(new Date()): date;
		btnDepartureDate.setText(departureDate);
	}

	@Override
	protected void setOnListeners() {
		topbar.setRightIsVisable(false);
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
		// 订票相关
		btnOrigin.setOnClickListener(this);
		btnReachPlaces.setOnClickListener(this);
		btnDepartureDate.setOnClickListener(this);
		btnQueryTrips.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// today uses the same format as the converted preDate, so when the two are equal the
		// presale window ends today.
		String today = TimeUtils.DATE_FORMAT_DATE.format(new Date());
		switch (view.getId()) {
		case R.id.btnOrigin:
			// 传递数据进入list城市列表，选择后返回主页面
			Bundle origin_bundle = new Bundle();
			origin_bundle.putString("reach_places", btnReachPlaces.getText().toString());
			// String concatenation turns a missing tag into the text "null" rather than a null
			// extra.
			origin_bundle.putString("arrivalDepotCode", "" + btnReachPlaces.getTag());
			openActivity(OriginActivity.class,origin_bundle);
			break;
		case R.id.btnReachPlaces:
			// 传递数据进入list城市列表，选择后返回主页面
			Bundle reach_bundle = new Bundle();
			reach_bundle.putString("origin", btnOrigin.getText().toString());
			reach_bundle.putString("startDepotCode", "" + btnOrigin.getTag());
			openActivity(ReachPlacesActivity.class,reach_bundle);
			break;
		case R.id.btnDepartureDate:
			Intent intent = new Intent(TicketReservationActivity.this,
					DateSetDialogActivity.class);
			Bundle bundle1 = new Bundle();
			String startName = btnOrigin.getText().toString();
			bundle1.putString("departure_date", btnDepartureDate.getText().toString());
			// The placeholder label on the origin button means no origin has been chosen yet.
			if ("请选择".equals(startName)) {
				Toast.makeText(getApplicationContext(), "请选择起始地!", Toast.LENGTH_SHORT).show();
			} else {
				if (preDate != null && !"".equals(preDate)) {
					//对是否有起始地进行验证
					if(preDate.equals(today)){
						Toast.makeText(getApplicationContext(), "起始地无预售时间,请更换起始地!", Toast.LENGTH_SHORT).show();
					}else{
						// end_date caps the picker at the last sellable date. Request code 1 is
						// the case that onActivityResult handles.
						bundle1.putString("end_date", preDate);
						intent.putExtras(bundle1);
						startActivityForResult(intent, 1);
					}
				} else{
					// Without a preDate, the toast depends on the tip: any tip text gives the
					// no-presale message, while an empty tip gives the network-error message.
					String msg = tvQueryTripsInfo.getText().toString();
					if(msg != null && !"".equals(msg))
					{
						Toast.makeText(getApplicationContext(), "起始地无预售时间,请更换起始地!", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), "网络连接异常!", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.btnQueryTrips:
			Bundle book_bundle = new Bundle();
			String btnOrigin_text = btnOrigin.getText().toString();
			String btnReachPlaces_text = btnReachPlaces.getText().toString();
			// Both place buttons must hold a real choice, and then the same preDate checks as the
			// date button apply before anything is opened.
			if ("请选择".equals(btnOrigin_text)||"请选择".equals(btnReachPlaces_text)) {
				Toast.makeText(getApplicationContext(), "请选择起始地和到达地!", Toast.LENGTH_SHORT).show();
			}else{
			if(preDate != null && !"".equals(preDate)){
				if(preDate.equals(today)){
					Toast.makeText(getApplicationContext(), "起始地无预售时间,请更换起始地!", Toast.LENGTH_SHORT).show();
				}else{
					// The codes come from the button tags set in onStart. These keys and
					// "end_date" are what QueryTripsActivity is opened with.
					book_bundle.putString("startDepotCode", btnOrigin.getTag().toString());
					book_bundle.putString("arrivalDepotCode", btnReachPlaces.getTag().toString());
					book_bundle.putString("beginTime", btnDepartureDate.getText().toString());
					book_bundle.putString("origin", btnOrigin_text);
					book_bundle.putString("reach_places", btnReachPlaces_text);
					book_bundle.putString("end_date", preDate);
					openActivity(QueryTripsActivity.class,book_bundle);
				}
			} else{
				Toast.makeText(getApplicationContext(), "网络连接异常!", Toast.LENGTH_SHORT).show();
				
			}
			}
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// list传递过来参数的接收以及历史记录的显示 
		origin_cityName = getIntent().getStringExtra("origin");
		String origin_cityVosCode = getIntent().getStringExtra("startDepotCode");
		String reach_cityName = getIntent().getStringExtra("reach_places");
		String reach_cityVosCode = getIntent().getStringExtra("arrivalDepotCode");
		// The history lists are read under the same keys as the extras. When a list exists, its
		// first entry fills any place the intent leaves out.
		List<History> history_start = SharedPreferencesUtils.getParam(TicketReservationActivity.this, "origin");
		List<History> history_end = SharedPreferencesUtils.getParam(TicketReservationActivity.this, "reach_places");
		if (history_start != null) {
			origin_cityName = getIntent().getStringExtra("origin") == null ? history_start.get(0).getName() : getIntent().getStringExtra("origin");
			if(getIntent().getStringExtra("startDepotCode") == null )
			{
				origin_cityVosCode = history_start.get(0).getStartDepotCode();
			}else {
				origin_cityVosCode = getIntent().getStringExtra("startDepotCode");
			}
			btnOrigin.setText(origin_cityName);
			btnOrigin.setTag(origin_cityVosCode);
		}
		if (history_end != null) {
			if (getIntent().getStringExtra("reach_places") == null) {	
				reach_cityName = history_end.get(0).getName();
			}else{
				reach_cityName = getIntent().getStringExtra("reach_places");
			}
			if (getIntent().getStringExtra("arrivalDepotCode") == null )
			{	
				reach_cityVosCode = history_end.get(0).getStartDepotCode();
			}else{
				reach_cityVosCode = getIntent().getStringExtra("arrivalDepotCode")	;
			}
			btnReachPlaces.setText(reach_cityName);
			btnReachPlaces.setTag(reach_cityVosCode);
		}
		
		// These blocks set the buttons again from the final values, so a place given only by the
		// intent is shown even when there is no history.
		if (reach_cityName != null) {
			btnReachPlaces.setText(reach_cityName);
			btnReachPlaces.setTag(reach_cityVosCode);
		}
		// This if also encloses the request below. With no origin name at all, no query is made,
		// and preDate, serverDate and the tip keep their earlier values.
		if (origin_cityName != null) {
			btnOrigin.setText(origin_cityName);
			btnOrigin.setTag(origin_cityVosCode);
		
		final Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("startDepotCode", origin_cityVosCode);
		// 清空上次查询的结果：preDate 此时已是换算后的日期，查询失败时不能再当作天数；
		// 提示也清空，查询失败时点击日期提示网络连接异常
		preDate = null;
		serverDate = null;
		tvQueryTripsInfo.setText("");
		new XHttp(Constants.QUERY_PRE_DATE, this,
				getApplication(), paramsMap) {
			protected ProgressDialog dialog;
			// 网络访问前的准备工作
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The blocking progress dialog stays up until onPostExecute dismisses it.
				dialog = ProgressDialog.show(context, "请稍等", "正在加载中...",
						true);
				dialog.show();
			}

			@Override
			public void onResult(String result) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					JSONObject valuesJson = (JSONObject) json.get("values");
					// At this point preDate is a count of days, not a date.
					preDate = valuesJson.get("preDate").toString();
					serverDate = valuesJson.get("serverDate").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			protected void onPostExecute(String result) {
				dialog.dismiss();
				String today = TimeUtils.DATE_FORMAT_DATE.format(new Date());
				 String origin = (String) btnOrigin.getText();
					// The conversion runs only when there is a server date and an origin has been
					// chosen. Otherwise preDate keeps the raw count and the tip stays empty.
					if (serverDate != null && !"".equals(serverDate) && !TicketReservationActivity.this.getResources().getString(R.string.please_select).equals(origin)) {
						Date date;
						try {
							date = TimeUtils.DEFAULT_DATE_FORMAT.parse(serverDate);
							Calendar cal = Calendar.getInstance();
							cal.setTime(date);
							// Example: a server date D with preDate "7" gives D plus seven days as
							// the last sellable date. An empty preDate adds zero, so the window
							// ends on D itself.
							cal.add(Calendar.DATE, preDate != null && !"".equals(preDate)  ? Integer.parseInt(preDate) : 0);
							preDate = TimeUtils.DATE_FORMAT_DATE.format(cal.getTime());
							String tip;
							// If the last sellable date is today, the red warning replaces the
							// range, and both the date and query buttons refuse to go on.
							if(!preDate.equals(today))
							{
								tip = origin_cityName +"可售日期为<FONT COLOR='#FFA500'>" + today + "</FONT>至<FONT COLOR='#FFA500'>" + preDate + "</FONT>";
							}else{
								tip = "<FONT COLOR='#FF0000'>起始地无预售时间,请更换起始地!</FONT>"; 
							}
							// The tip is parsed as HTML so the dates and the warning show in
							// colour.
							tvQueryTripsInfo.setText(Html.fromHtml(tip));
						} catch (ParseException e) {
							// When the server date does not parse, its raw text is shown and
							// preDate stays a day count.
							tvQueryTripsInfo.setText(serverDate);
							e.printStackTrace();
						}
					}
			}
		}.execute();
		}
	}
	
	

	/**
	 * 跳转至选择日期页面的结果返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// data is null when the date dialog is closed without returning a result (touching
			// outside it); the date shown then stays.
			if (data != null) {
				btnDepartureDate.setText(data.getStringExtra("departure_date"));
			}
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first BACK event opens MainActivity1, finishes this screen and returns true to
		// consume the key. Repeats and other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) { // 按下的如果是BACK，同时没有重复
			openActivity(MainActivity1.class);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
