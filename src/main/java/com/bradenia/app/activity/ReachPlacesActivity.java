/*
 * Lets the user choose a destination station for a ticket booking through three tabs: saved
 * history, a city list fetched once from the server, and a station search by typed name. City and
 * station picks both save a History entry under the "reach_places" preference key. They then
 * forward the launching intent's "origin" and "startDepotCode" extras, together with the chosen
 * name and code, to TicketReservationActivity and finish this screen. Search results live in the
 * tdepots field: each request's onResult fills it, and onPostExecute and the item click listener
 * read it. The city list is cached in cityQueryAlls so later taps reuse it.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.adapter.HistoricalAdapter;
import com.bradenia.app.adapter.ListStationAdapter;
import com.bradenia.app.adapter.StationAdapter;
import com.bradenia.app.bean.CityQueryAll;
import com.bradenia.app.bean.History;
import com.bradenia.app.bean.Tdepot;
import com.bradenia.app.bean.TwoLevel;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.utils.SharedPreferencesUtils;
import com.bradenia.app.widget.ClearEditText;
import com.bradenia.app.widget.Topbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请选择目的地
 *
 */
public class ReachPlacesActivity extends BaseActivity implements android.view.View.OnClickListener {

	private Topbar topbar;
	/** 选项卡 */
	private RadioButton btnHistoricalChoice, btnCity, btnStation;
	/**
	 * Content containers for the three tabs; each tab button makes exactly one of them visible and
	 * hides the other two.
	 */
	private LinearLayout tab1, tab2, tab3;
	private ExpandableListView listCity1;// 开往站点
	private ListView listStation;// 开往站点
	/**
	 * Null until a city query parses successfully; once it is set, the city tab shows it without
	 * sending another request.
	 */
	private List<CityQueryAll> cityQueryAlls;// 所有城市
	/**
	 * Replaced by an empty list before every station query and then by the parsed result, so the
	 * item click listener always indexes into the latest search.
	 */
	private List<Tdepot> tdepots;//推荐站点
	private LinearLayout layout_main_body;
	/** 选项卡历史选择 */
	private ListView lvHistoricalChoice;// 历史选择
	private TextView tvMessage;
	private ClearEditText searchEditText;
	/**
	 * Read once in onCreate; when null, the history tab shows tvMessage instead of the list.
	 */
	private List<History> historicals; // 历史记录
	private Context context; //当前上下文
	
	private LinearLayout etHome, etCpyd, etMyOrder, etCenter; // 中部底部中间部分按钮
	
	/**
	 * "Yes" means the next tap on the city tab should request the city list; onPostExecute sets it
	 * to "no" after a successful load.
	 */
	private String cityFirstSearch = "Yes"; // 城市查询是否是第一次查询，默认第一次
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reach_places);
		
		context = this;
		
		// Must run before setOnListeners and before the history branch below, since both use the
		// view fields this assigns.
		findViewByIds();
		setOnListeners();
		// Reads the same key the city and station click handlers write with setParam, so a pick
		// made here shows up in this tab next time the screen opens.
		historicals = SharedPreferencesUtils.getParam(context, "reach_places"); // 获取历史数据
		if(historicals != null){
			lvHistoricalChoice.setVisibility(View.VISIBLE);
			tvMessage.setVisibility(View.GONE);
			// The departure extras are handed to the adapter, presumably so a history row can
			// forward them as the other tabs do.
			String origin = getIntent().getStringExtra("origin"); // 出发城市站点
			String startDepotCode = getIntent().getStringExtra("startDepotCode");
			lvHistoricalChoice.setAdapter(new HistoricalAdapter(this, historicals, "1", origin, startDepotCode));
		}else {
			lvHistoricalChoice.setVisibility(View.GONE); // 默认没有历史记录
			tvMessage
					.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载组件
	 */
	@Override
	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		tab1 = (LinearLayout) findViewById(R.id.tab1);
		tab2 = (LinearLayout) findViewById(R.id.tab2);
		tab3 = (LinearLayout) findViewById(R.id.tab3);
		btnHistoricalChoice = (RadioButton) findViewById(R.id.btnHistoricalChoice);
		btnCity = (RadioButton) findViewById(R.id.btnCity);
		btnStation = (RadioButton) findViewById(R.id.btnStation);
		listCity1 = (ExpandableListView) findViewById(R.id.listCity1);
		listStation = (ListView) findViewById(R.id.listStation);
		lvHistoricalChoice = (ListView) findViewById(R.id.lvHistoricalChoice);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		searchEditText = (ClearEditText) findViewById(R.id.searchEditText);
		etHome =  (LinearLayout)findViewById(R.id.etHome); // 首页
		etCpyd =  (LinearLayout)findViewById(R.id.etCpyd); // 车票预订
		etMyOrder =  (LinearLayout)findViewById(R.id.etMyOrder); // 我的订单
		etCenter =  (LinearLayout)findViewById(R.id.etCenter); // 个人中心
		layout_main_body = (LinearLayout)findViewById(R.id.layout_main_body); // 空白界面区域，点击之后，隐藏软键盘
	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setOnListeners() {
		// The right button is hidden, and its rightClick handler below is empty.
		topbar.setRightIsVisable(false);
		//监听标题
				topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {
					//左边点击事件
					public void leftClick() {
						onClickReturn();
					}
					//右边点击事件
					public void rightClick() {
						
					}
				});
		
		
		btnHistoricalChoice.setOnClickListener(this);
		btnCity.setOnClickListener(this);
		btnStation.setOnClickListener(this);
		
		// Each bottom button gets its own listener instance, but the class holds no state and
		// switches on the view id, so one class serves all four.
		etHome.setOnClickListener(new CenterOnClickListener());
		etCpyd.setOnClickListener(new CenterOnClickListener());
		etMyOrder.setOnClickListener(new CenterOnClickListener());
		etCenter.setOnClickListener(new CenterOnClickListener());
		
		// Every change that leaves non-blank text sends its own station query with its own
		// progress dialog; nothing waits for typing to pause.
		searchEditText.addTextChangedListener(new TextWatcher() { // 输入框监听
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						/* 文字改变 */
						View view = ReachPlacesActivity.this.getWindow().peekDecorView();
						// 输入时保留软键盘，只在输入框清空时隐藏
						if (view != null && s.toString().trim().length() == 0) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}

						// The text is read back from the widget rather than from s; trimming sends
						// whitespace-only input to the else branch, which clears the list.
						String zjm = searchEditText.getText().toString().trim(); // 获取输入文字
						// In effect this only checks that the trimmed text is non-empty, because
						// trim never returns null.
						if (zjm != null && !"".equals(zjm) && zjm.length() != 0) { // 监听站点名称数据
							Map<String, Object> paramMap = new HashMap<String, Object>();
							paramMap.put("InputStr", zjm);
							paramMap.put("type", "2");
							// 清空上次的站点，查询失败时不再显示旧结果
							tdepots = new ArrayList<Tdepot>();
							new XHttp(Constants.DEPOT_QUERY_BY_NAME, context, getApplication(), paramMap) {

								protected ProgressDialog dialog;
								protected void onPreExecute() {
									super.onPreExecute();
									// ProgressDialog.show already displays the dialog;
									// onPostExecute dismisses it before touching the list.
									dialog = ProgressDialog.show(context, "请稍等","正在加载中...", true);
									dialog.show();
								};
								@Override
								public void onResult(String result){
									try {
										JSONObject obj = new JSONObject(result);
										// Expects a response shaped
										// {"values":{"resultList":[...]}}; a missing key throws
										// JSONException, which the catch below handles.
										JSONObject values = (JSONObject) obj.get("values");
										String resultJson = values.get("resultList").toString();
										// If parsing fails the exception is only printed, and
										// tdepots stays the empty list set before the query,
										// so onPostExecute hides the station list.
										tdepots = new Gson().fromJson(resultJson, new TypeToken<List<Tdepot>>() {
										}.getType());
									}catch (JSONException e) {
										e.printStackTrace();
									} 
								}
								protected void onPostExecute(String result) {
									dialog.dismiss();
									// Reads the tdepots field that onResult filled. An empty
									// list (no match or a failed query) hides the station list.
									if (tdepots != null) {
										if (tdepots.size() > 0) {
											listStation.setVisibility(View.VISIBLE);
											listStation.setAdapter(new ListStationAdapter(context, tdepots));
											// The listener is attached again on each result and
											// reads tdepots at click time, so position refers to
											// the rows of the current adapter.
											listStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
													String origin = getIntent().getStringExtra("origin");
													String startDepotCode = getIntent().getStringExtra("startDepotCode");
													String depotName = tdepots.get(position).getDepotName();
													String depotCode = tdepots.get(position).getDepotCode();
													Bundle bundle = new Bundle();
													
													// Saved before navigating so the pick appears in the
													// history tab the next time this screen opens.
													History history = new History(depotName, depotCode, origin, startDepotCode, tdepots.get(position).getIststation());
													SharedPreferencesUtils
															.setParam(context, "reach_places", history);
													
													bundle.putString("origin", origin);//出发大站code
													bundle.putString("startDepotCode", startDepotCode);// 出发城市的站code
													bundle.putString("reach_places", depotName); // 获取的城市
													bundle.putString("arrivalDepotCode", depotCode);
													openActivity(TicketReservationActivity.class, bundle);
													// Removing this screen keeps the back stack from
													// returning to the destination picker after the
													// reservation screen opens.
													finish();
												}
											});
										} else {
											listStation.setVisibility(View.GONE);
										}
									}
								}
							}.execute();
						} else {
							// An empty adapter clears the rows left from an earlier search, as
							// well as hiding the list.
							listStation.setAdapter(new ListStationAdapter(context, new ArrayList<Tdepot>()));
							listStation.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
		
		// childClickListener is a field initialised with the instance, so it is already set when
		// this runs.
		listCity1.setOnChildClickListener(childClickListener);
		tab3.setOnClickListener(this);
		// Tapping blank space goes through onClick, which hides the keyboard and collapses the
		// station list when the search box is empty.
		layout_main_body.setOnClickListener(this);
	}
	/** 开往查询 子节点点击事件 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The casts below require the clicked child to be a TextView whose tag is a TwoLevel;
			// any other view throws ClassCastException.
			Intent intent = new Intent(context, TicketReservationActivity.class);
			Bundle bundle = new Bundle();
			String origin = getIntent().getStringExtra("origin"); // 出发城市
			// This holds the departure station code from the "startDepotCode" extra, and it is
			// passed on under that same key.
			String startDepotCode = getIntent().getStringExtra("startDepotCode");
			// The last History argument is null here, where the station search passes the depot's
			// getIststation value.
			History history = new History(((TextView)v).getText().toString(), ((TwoLevel) v.getTag()).getCode(),
					origin, startDepotCode, null);
			SharedPreferencesUtils
			.setParam(context, "reach_places", history);
			bundle.putString("origin", origin);
			bundle.putString("startDepotCode", startDepotCode);
			// Same bundle keys as the station search path, so TicketReservationActivity receives
			// one format from either tab.
			bundle.putString("reach_places", ((TextView)v).getText().toString());
			bundle.putString("arrivalDepotCode", ((TwoLevel) v.getTag()).getCode());
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			return false;
		}
	};
	@Override
	public void onClick(View v) {
		// Handles the three tab buttons, taps on the blank body area and taps on the tab3
		// container.
		switch (v.getId()) {
		case R.id.btnHistoricalChoice:
			tvMessage.setVisibility(View.GONE); // 历史记录有数据时
			tab1.setVisibility(View.VISIBLE);
			tab2.setVisibility(View.GONE);
			tab3.setVisibility(View.GONE);
			// historicals is not re-read here, so this reflects what onCreate loaded.
			if (historicals != null) {
				lvHistoricalChoice.setVisibility(View.VISIBLE);
				tvMessage.setVisibility(View.GONE);
			} else {
				lvHistoricalChoice.setVisibility(View.GONE);
				tvMessage.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnCity:
			tvMessage.setVisibility(View.GONE);
			tab1.setVisibility(View.GONE);
			tab2.setVisibility(View.VISIBLE);
			tab3.setVisibility(View.GONE);
			// Three outcomes: a cached list is shown, a first or retried request is sent, or the
			// message is shown.
			if (cityQueryAlls != null) {
				listCity1.setVisibility(View.VISIBLE);
				tvMessage.setVisibility(View.GONE);
			} else if ( "Yes".equals(cityFirstSearch) ){
				Map<String, Object> paramMap = new HashMap<String, Object>();
				// Unlike the station search, this request sends only the isStation flag and no
				// search text.
				paramMap.put("isStation", "true");
				new XHttp(Constants.CITY_QUERY_ALL, this, getApplication(), paramMap) {
					protected ProgressDialog dialog;
					protected void onPreExecute() {
						super.onPreExecute();
						dialog = ProgressDialog.show(context, "请稍等","正在加载中...", true);
						dialog.show();
					};

					@Override
					public void onResult(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							JSONObject values = (JSONObject) obj.get("values");
							// This response keeps its array under "list", while the station query
							// uses "resultList".
							String resultList = values.get("list").toString();
							cityQueryAlls = new Gson().fromJson(resultList, new TypeToken<List<CityQueryAll>>() {
							}.getType());
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
					protected void onPostExecute(String result) {
						// Only a load that produced a list stops later requests; after a failed
						// load the next tap on the city tab queries again.
						cityFirstSearch = cityQueryAlls != null ? "no" : "Yes"; // 第一次查询已经处理
						if (cityQueryAlls != null) {
							
							listCity1.setVisibility(View.VISIBLE);
							tvMessage.setVisibility(View.GONE);
							// The adapter is built only after a successful parse, so a failed load
							// leaves the list hidden and the message visible.
							listCity1.setAdapter(new StationAdapter(ReachPlacesActivity.this,
									cityQueryAlls));
						} else {
							listCity1.setVisibility(View.GONE);
							tvMessage.setVisibility(View.VISIBLE);
						}
						// The dialog is dismissed after the views are updated, whereas the station
						// paths dismiss it first.
						dialog.dismiss();
					}
				}.execute();
			} else {
				listCity1.setVisibility(View.GONE);
				tvMessage.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnStation:
			tvMessage.setVisibility(View.GONE);
			tab1.setVisibility(View.GONE);
			tab2.setVisibility(View.GONE);
			tab3.setVisibility(View.VISIBLE);
			break;
		case R.id.layout_main_body:
			View view = ReachPlacesActivity.this.getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// The results list stays visible while the search box still holds text; it is cleared
			// only when the box is empty or blank.
			if (searchEditText.getText() == null || "".equals(searchEditText.getText().toString()) || searchEditText.getText().toString().trim().length() == 0) { // 下面快速建站点列表隐藏
				listStation.setAdapter(new ListStationAdapter(context, new ArrayList<Tdepot>()));
				listStation.setVisibility(View.GONE);
			}
			break;
		case R.id.tab3:
			tvMessage.setVisibility(View.GONE);
			// Tapping the station tab's area reruns the search with the current trimmed text, the
			// same query the text watcher sends.
			siteSearch(searchEditText.getText().toString().trim());
			break;

			default:
				break;
		}
	}
	
	/** 快速站点查询 */
	private void siteSearch(String siteName) {
		// The keyboard is hidden before searching, while the text watcher hides it only when the
		// box is empty.
		View view = ReachPlacesActivity.this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		if (siteName != null && !"".equals(siteName)
				&& siteName.length() != 0) {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("InputStr", siteName);
			paramMap.put("type", "2");
			// 清空上次的站点，查询失败时不再显示旧结果
			tdepots = new ArrayList<Tdepot>();
			new XHttp(Constants.DEPOT_QUERY_BY_NAME, this, getApplication(), paramMap) {

				protected ProgressDialog dialog;
				protected void onPreExecute() {
					super.onPreExecute();
					dialog = ProgressDialog.show(context, "请稍等","正在加载中...", true);
					dialog.show();
				};

				@Override
				public void onResult(String result){
					try {
						JSONObject obj = new JSONObject(result);
						JSONObject values = (JSONObject) obj.get("values");
						// Same response shape as the text-watcher query: the array sits under
						// values.resultList.
						String resultJson = values.get("resultList").toString();
						// If parsing fails the exception is only printed, and tdepots stays the
						// empty list set before the query, so onPostExecute hides the station list.
						tdepots = new Gson().fromJson(resultJson, new TypeToken<List<Tdepot>>() {
						}.getType());
					}catch (JSONException e) {
						e.printStackTrace();
					} 
				}
				protected void onPostExecute(String result) {
					dialog.dismiss();
					// Reads the tdepots field that onResult filled. An empty list (no match or a
					// failed query) hides the station list.
					if (tdepots != null) {
						if (tdepots.size() > 0) {
							listStation.setVisibility(View.VISIBLE);
							listStation.setAdapter(new ListStationAdapter(context, tdepots));
							// This block repeats the text watcher's handler, so the saved History
							// and the bundle keys match whichever path started the search.
							listStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									String origin = getIntent().getStringExtra("origin");
									String startDepotCode = getIntent().getStringExtra("startDepotCode");
									String depotName = tdepots.get(position).getDepotName();
									String depotCode = tdepots.get(position).getDepotCode();
									Bundle bundle = new Bundle();
									
									History history = new History(depotName, depotCode, origin, startDepotCode, tdepots.get(position).getIststation());
									SharedPreferencesUtils
											.setParam(context, "reach_places", history);
									
									bundle.putString("origin", origin);//出发大站code
									bundle.putString("startDepotCode", startDepotCode);// 出发城市的站code
									bundle.putString("reach_places", depotName); // 获取的城市
									bundle.putString("arrivalDepotCode", depotCode);
									openActivity(TicketReservationActivity.class, bundle);
									finish();
								}
							});
						} else {
							listStation.setVisibility(View.GONE);
						}
					}
				}
			}.execute();
		} else {
			listStation.setAdapter(new ListStationAdapter(context, new ArrayList<Tdepot>()));
			listStation.setVisibility(View.GONE);
		}
	}

	/**
	 * 按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only delegates to the superclass; the topbar's left button is what goes through
		// onClickReturn.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 点击返回
	 */
	private void onClickReturn() {
		Intent data = new Intent();
		// Gives the caller placeholder text to show for the destination together with
		// RESULT_CANCELED, so a cancelled pick can reset its field.
		data.putExtra("reach_places", "请选择"); // 返回当前用户点击之后的显示数据
		setResult(RESULT_CANCELED, data);  
		finish(); 
		
	}

	/**
	 * 底部中间部分按钮监听器
	 */
	private class CenterOnClickListener implements View.OnClickListener {
		public CenterOnClickListener() {

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.etHome: // 首页
				openActivity(MainActivity1.class);
				break;
				
			case R.id.etCpyd: // 车票预订
				openActivity(TicketReservationActivity.class);
				break;

			case R.id.etMyOrder: // 我的订单
				// A null user counts as logged out; LoginActivity then receives the target
				// screen's fully qualified class name under "goto".
				MyApplication application = (MyApplication) getApplication();
				if (application.user != null) {
					openActivity(MyOrderActivity.class);
				}else {
					Bundle bundle = new Bundle();
					bundle.putString("goto","com.bradenia.app.activity.MyOrderActivity");
					openActivity(LoginActivity.class, bundle);
				}
				break;

			case R.id.etCenter: // 个人中心
				MyApplication myApplication = (MyApplication) getApplication();
				// Same login check as the order button, with PersonalCenterActivity as the "goto"
				// target.
				if (myApplication.user != null) {
					openActivity(PersonalCenterActivity.class);
				}else {
					Bundle bundle = new Bundle();
					bundle.putString("goto","com.bradenia.app.activity.PersonalCenterActivity");
					openActivity(LoginActivity.class, bundle);
				}
				break;

			default:
				break;
			}
		}

	}
}
