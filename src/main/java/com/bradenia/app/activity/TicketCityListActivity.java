/*
 * Lists the cities returned by a server lookup for the id passed in under "cityVosId", and hands
 * the tapped city to TicketReservationActivity. onCreate wires views and listeners and then starts
 * the request. onResult parses the JSON into cityVos and onPostExecute binds it, so the list stays
 * empty until the reply arrives. A tap opens the reservation screen with the chosen city as
 * destination and the origin fields forwarded from this screen's own intent, then finishes. The
 * top bar's left button and BACK instead finish with a cancelled result.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.adapter.CityAdapter;
import com.bradenia.app.bean.CityVo;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketCityListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private Topbar topbar;
	private ListView listCity;
	private LinearLayout etHome;
	private LinearLayout etCpyd;
	private LinearLayout etMyOrder;
	private LinearLayout etCenter;
	private List<CityVo> cityVos;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		context = this;
		findViewByIds();
		setOnListeners();
		// =========================车站名展示=================
		final Map<String, Object> paramMap = new HashMap<String, Object>();
		String cityId = getIntent().getStringExtra("cityVosId");
		paramMap.put("cityId", cityId);
		new XHttp(Constants.CITY_QUERY_BY_ID, this,
				getApplication(), paramMap) {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public void onResult(String result) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					// Expects an object whose "values" holds "resultList". The list is turned back
					// into text so Gson can map it into CityVo objects. A JSONException is only
					// printed, which leaves cityVos null.
					JSONObject valuesJson = (JSONObject) json.get("values");
					String resultList = valuesJson.get("resultList").toString();
					Gson gson = new Gson();
					cityVos = gson
							.fromJson(
									resultList,
									new TypeToken<List<CityVo>>() {
									}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// When cityVos is null, as after a failed parse, the list is left without any
				// adapter.
				if (cityVos != null) {
					listCity.setAdapter(new CityAdapter(
							TicketCityListActivity.this, cityVos));
				}
			}
		}.execute();
	}

	@Override
	protected void findViewByIds() {
		topbar = (Topbar) this.findViewById(R.id.topbar);
		listCity = (ListView) this.findViewById(R.id.listCity);
		etHome = (LinearLayout) this.findViewById(R.id.etHome);
		etCpyd = (LinearLayout) this.findViewById(R.id.etCpyd);
		etMyOrder = (LinearLayout) this.findViewById(R.id.etMyOrder);
		etCenter = (LinearLayout) this.findViewById(R.id.etCenter);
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
				onClickReturn();
			}
		});

		listCity.setOnItemClickListener(this);

		etHome.setOnClickListener(new CenterOnClickListener());
		etCpyd.setOnClickListener(new CenterOnClickListener());
		etMyOrder.setOnClickListener(new CenterOnClickListener());
		etCenter.setOnClickListener(new CenterOnClickListener());
	}

	/**
	 * BACK returns a cancelled result and finishes the screen; other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClickReturn();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击返回或手机返回键
	 */
	private void onClickReturn() {
		// 传递数据返回主页面
		Intent data = new Intent();
		// The cancelled result carries the placeholder label as "origin", the same text
		// TicketReservationActivity compares against to mean nothing is selected.
		data.putExtra("origin", "请选择");
		this.setResult(RESULT_CANCELED, data);
		finish();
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
				// My orders and the personal centre need a user on the application object. Without
				// one, LoginActivity opens with the target's fully qualified class name under
				// "goto".
				MyApplication application = (MyApplication) getApplication();
				if (application.user != null) {
					openActivity(MyOrderActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("goto", "com.bradenia.app.activity.MyOrderActivity");

					openActivity(LoginActivity.class, bundle);
				}
				break;
			case R.id.etCenter:
				MyApplication application1 = (MyApplication) getApplication();
				if (application1.user != null) {
					openActivity(PersonalCenterActivity.class);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("goto", "com.bradenia.app.activity.PersonalCenterActivity");
					openActivity(LoginActivity.class, bundle);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 传递数据返回主页面
		Bundle bundle = new Bundle();
		// position indexes cityVos directly, matching the list order CityAdapter was given in
		// onPostExecute. These four keys are the ones TicketReservationActivity.onStart reads, so
		// renaming one breaks the hand-off.
		bundle.putString("reach_places", cityVos.get(position).getName());
		bundle.putString("arrivalDepotCode", cityVos.get(position).getCode());
		bundle.putString("origin", getIntent().getStringExtra("origin"));
		bundle.putString("startDepotCode", getIntent().getStringExtra("startDepotCode"));
		openActivity(TicketReservationActivity.class, bundle);
		// Finishing takes this list off the back stack once a city is chosen.
		finish();
	}
}
