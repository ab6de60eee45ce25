/*
 * Lets the user pick the arrival station for a ticket search through three tabs: saved history, a
 * city-and-station tree loaded from the server on demand, and a name search sent as the user
 * types. onCreateView inflates the layout, wires the controls and fills the history tab from the
 * "reach_places" preference. A pick from the city tree or the search results saves a History entry
 * under that same key, records the choice in the public static fields, and replaces the main_frame
 * container with a new TicketReserve. The origin half of each pick comes from TicketReserve's
 * static fields, and the search request also reads OriginActivityFragment's static fields.
 */
package com.bradenia.app.fragment;

import com.bradenia.app.config.Constants;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.BaseFragment;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.activity.TicketReservationActivity;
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
 * 描述：选择到达地
 */

@SuppressWarnings("deprecation")
public class ReachPlaceFragment extends BaseFragment  implements View.OnClickListener{
	
	/**
	 * Tab containers switched by onClick: tab1 holds history, tab2 the city tree and tab3 the
	 * station search, and exactly one is visible after each tab tap.
	 */
	private LinearLayout tab1 , tab2 ,tab3;
	/** 选项卡按钮*/
	private RadioButton btnHistoricalChoice,btnCity,btnStation;
	/** 历史选项卡*/
	private ListView lvHistoricalChoice;
	/** 提示信息*/
	private TextView tvMessage;
	/** 城市列表*/
	private ExpandableListView listCity1;
	/** 车站列表*/
	private ListView listStation;
	/** 历史记录*/
	private List<History> historicals=null;
	/** 车站*/
	private List<Tdepot> tdepots=null;
	/**  输入车站信息 */
	private ClearEditText searchEditText;
	private Topbar topbar;
	private LinearLayout layout_main_body;
	/**
	 * Name and code of the last arrival picked here, always set together on a city or station
	 * pick; static so they remain after this fragment is replaced by TicketReserve.
	 */
	public static String reachPlace_chose,reachPlase_choseCode;
	/**城市车站*/
	private List<CityQueryAll> cityQueryAlls;
	private FragmentManager manager;
	private Context context;
	/**
	 * Station flag of the last pick from the search results; a pick from the city tree leaves it
	 * unchanged.
	 */
	public static String iststation;
	private MyApplication app = null;
	/** 城市信息时是否第一次查询*/
	private String cityFirstSearch="Yes";

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=getActivity();
		View view = LayoutInflater.from(context).inflate(R.layout.activity_reach_places, null);
		setupUi(view);
		setOnListeners();
		// A null result means no saved history, so the tab shows the message instead of the list;
		// the adapter also gets mode "1" and the current arrival name and code from TicketReserve.
		historicals =  SharedPreferencesUtils.getParam(context, "reach_places");
		if(historicals!=null){
			lvHistoricalChoice.setVisibility(View.VISIBLE);
			tvMessage.setVisibility(View.GONE);
			String reachPlaces=TicketReserve.reachPlace;
			String arrivalDepotCode=TicketReserve.btnReachPlacesTag;
			lvHistoricalChoice.setAdapter(new HistoricalAdapter(getActivity(), historicals,"1",reachPlaces,arrivalDepotCode));	
		}else{
			lvHistoricalChoice.setVisibility(View.GONE);
			tvMessage.setVisibility(View.VISIBLE);
		}
		return view;
	}
	/**
	 * 获取控件
	 * @param view
	 */
	private void setupUi(View view) {
		topbar=(Topbar)view.findViewById(R.id.topbar);
		tab1 = (LinearLayout) view.findViewById(R.id.tab1);
		tab2 = (LinearLayout) view.findViewById(R.id.tab2);
		tab3 = (LinearLayout) view.findViewById(R.id.tab3);
		btnHistoricalChoice=(RadioButton) view.findViewById(R.id.btnHistoricalChoice);
		btnCity = (RadioButton) view.findViewById(R.id.btnCity);
		btnStation = (RadioButton) view.findViewById(R.id.btnStation);
		listCity1 = (ExpandableListView) view.findViewById(R.id.listCity1);
		// Hides the default expand arrow on the city groups.
		listCity1.setGroupIndicator(null);
		listStation = (ListView) view.findViewById(R.id.listStation);
		lvHistoricalChoice=(ListView) view.findViewById(R.id.lvHistoricalChoice);
		tvMessage=(TextView) view.findViewById(R.id.tvMessage);
		searchEditText=(ClearEditText) view.findViewById(R.id.searchEditText);
		layout_main_body=(LinearLayout) view.findViewById(R.id.layout_main_body);
	}
	/**
	 * 设置监听事件
	 */
	private void setOnListeners() {
		// The right button is hidden and its handler does nothing; the left button goes back to a
		// fresh TicketReserve tagged "orginTask" and, unlike the pick paths, adds that swap to the
		// back stack.
		topbar.setRightIsVisable(false);
		topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {
			@Override
			public void rightClick() {
			}
			@Override
			public void leftClick() {
				TicketReserve ticketfragment= new TicketReserve();
				FragmentManager manager= getActivity().getSupportFragmentManager();
				FragmentTransaction transation=manager.beginTransaction();
				transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transation.replace(R.id.main_frame, ticketfragment,"orginTask");
				transation.addToBackStack(null);
				transation.commit();
			}
		});
		btnHistoricalChoice.setOnClickListener(this);
		btnCity.setOnClickListener(this);
		btnStation.setOnClickListener(this);
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit. Trimmed input of zero or one character clears and hides the
				// results; two or more sends a new query on each keystroke, and from three
				// characters on the keyboard is also hidden. For example "ab" queries with the
				// keyboard open, while "abc" queries and closes it.
				final String zjm=searchEditText.getText().toString().trim();
				if(zjm == null || "".equals(zjm) || zjm.length()<=1){
					listStation.setAdapter(new ListStationAdapter(context, new ArrayList<Tdepot>())) ;
					listStation.setVisibility(View.GONE);
				}else{
					// peekDecorView returns null while the window has no decor yet, and then the
					// keyboard step is skipped.
					View view = getActivity().getWindow().peekDecorView();
					if(view!=null){
						if(zjm.length()>=3){
							InputMethodManager  inputmanger = (InputMethodManager)(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
							inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
					}
					// Besides the typed text, the query carries the origin code and station flag
					// held in OriginActivityFragment's static fields.
					Map<String, Object> paramMap = new HashMap<String, Object>();
					paramMap.put("InputStr", zjm);
					paramMap.put("type", "2");
					paramMap.put("startCode", OriginActivityFragment.orginName_historyCode);
					paramMap.put("iststation", OriginActivityFragment.iststation);
					paramMap.put("isindexCity", true);
					XHttp depotQueryByNamHttp = new XHttp(Constants.DEPOT_QUERY_BY_NAME, context, app,
							paramMap) {
						@Override 
						protected void onPreExecute() {
							super.onPreExecute();
						}
						// 解析按名称查询到的车站列表
						@Override
						public void onResult(String result) {
							try {
								// Results sit under values.resultList; a JSONException is only
								// printed, and tdepots keeps its earlier value.
								JSONObject jsonObject = (JSONObject)	new JSONObject(result).get("values");
								String resultJson = jsonObject.get("resultList").toString();
								Gson gson = new Gson();
								tdepots = gson.fromJson(resultJson,new TypeToken<List<Tdepot>>() {}.getType());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						protected void onPostExecute(String result) {
							// Reads the tdepots list stored by onResult; an empty list hides the
							// results, and null leaves the list view as it is.
							if(tdepots != null){
								if(tdepots.size() > 0){
									listStation.setVisibility(View.VISIBLE);
									listStation.setAdapter(new ListStationAdapter(context, tdepots));
									// The item listener is attached again for each result set and
									// indexes the tdepots field, so it uses whichever list was
									// stored last.
									listStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
											String origin=TicketReserve.orginPlace;
											String startDepotCode=TicketReserve.orginPlacesTag;
											String depotName=tdepots.get(position).getDepotName();
											String depotCode=tdepots.get(position).getDepotCode();
											ReachPlaceFragment.iststation=tdepots.get(position).getIststation();
											Bundle bundle=new Bundle();
											// The picked depot becomes the arrival and
											// TicketReserve's current origin the departure of the
											// saved entry, stored under the key the history tab
											// reads.
											History history=new History(depotName,depotCode,origin,startDepotCode,ReachPlaceFragment.iststation);
											SharedPreferencesUtils.setParam(context, "reach_places", history);
											reachPlace_chose=depotName;
											reachPlase_choseCode=depotCode;
											bundle.putString("origin", origin);
											bundle.putString("startDepotCode", startDepotCode);
											bundle.putString("reach_places", depotName);
											bundle.putString("arrivalDepotCode", depotCode);
											TicketReserve ticket= new TicketReserve();
											manager= ReachPlaceFragment.this.getActivity().getSupportFragmentManager();
											FragmentTransaction transation=manager.beginTransaction();
											transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
											// Unlike leftClick, this swap is not added to the back
											// stack.
											transation.replace(R.id.main_frame, ticket);
											transation.commit();
										}
									});
								}else{
									listStation.setVisibility(View.GONE);
								}
							}
						}
					};
					depotQueryByNamHttp.execute();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Taps on the main body are handled in onClick to hide the keyboard.
		listCity1.setOnChildClickListener(childClickListener);
		layout_main_body.setOnClickListener(this);
	}
	/** 城市车站信息列表项点击监听 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
	@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			Intent intent = new Intent(context,TicketReservationActivity.class);
			Bundle bundle = new Bundle();
			// These hold the origin place and code (the other end of the trip), as in the station
			// search path.
			String origin=TicketReserve.orginPlace;
			String startDepotCode=TicketReserve.orginPlacesTag;
			// The child view must be a TextView whose tag is a TwoLevel, or these casts throw; its
			// text and code become the arrival, and the station flag stays null for city-tree
			// picks.
			History history=new History(((TextView) v).getText().toString(),((TwoLevel)v.getTag()).getCode(),origin,startDepotCode,null);
			SharedPreferencesUtils.setParam(context, "reach_places", history);
			bundle.putString("origin", origin);
			bundle.putString("startDepotCode", startDepotCode);
			ReachPlaceFragment.reachPlace_chose=((TextView) v).getText().toString();
			ReachPlaceFragment.reachPlase_choseCode=((TwoLevel)v.getTag()).getCode();
			intent.putExtras(bundle);
			TicketReserve ticket= new TicketReserve();
			manager= ReachPlaceFragment.this.getActivity().getSupportFragmentManager();
			FragmentTransaction transation=manager.beginTransaction();
			transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transation.replace(R.id.main_frame, ticket);
			transation.commit();
			// Returning false reports the click to ExpandableListView as not consumed.
			return false;
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHistoricalChoice:
			tvMessage.setVisibility(View.GONE);
			tab1.setVisibility(View.VISIBLE);
			tab2.setVisibility(View.GONE);
			tab3.setVisibility(View.GONE);
			// Uses the list loaded in onCreateView; it is not reloaded here, so picks saved since
			// then appear only after the view is recreated.
			if(historicals!=null){
				lvHistoricalChoice.setVisibility(View.VISIBLE);
				tvMessage.setVisibility(View.GONE);
			}else{
				lvHistoricalChoice.setVisibility(View.GONE);
				tvMessage.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnCity:
			tvMessage.setVisibility(View.GONE);
			tab1.setVisibility(View.GONE);
			tab2.setVisibility(View.VISIBLE);
			tab3.setVisibility(View.GONE);
			// Once a list has loaded, tapping the tab only shows it again without a new request.
			if(cityQueryAlls != null){
				listCity1.setVisibility(View.VISIBLE);
				tvMessage.setVisibility(View.GONE);
			}else{
				// Only a tap with no data sends a request: the first one, and the next one after a
				// failed load.
				if("Yes".equals(cityFirstSearch)){
					Map<String, Object> paramMap = new HashMap<String, Object>();
					// 请求参数
					paramMap.put("isStation", "true");
					XHttp cityqueyrallhttp = new XHttp(Constants.CITY_QUERY_ALL, context, app,
							paramMap) {
						protected ProgressDialog dialog;
						@Override 
						protected void onPreExecute() {
							super.onPreExecute();
							// The indeterminate dialog stays on screen until onPostExecute
							// dismisses it.
							dialog =
									ProgressDialog.show(context, "请稍等",
											"正在加载中...", true);
							dialog.show();
						}
						// 解析城市车站列表
						@Override
						public void onResult(String result) {
							try {
								// Cities sit under values.list; on a JSONException cityQueryAlls
								// stays null, so the load counts as failed.
								JSONObject jsonObject = (JSONObject)	new JSONObject(result).get("values");
								String resultList = jsonObject.get("list").toString();
								Gson gson = new Gson();
								cityQueryAlls = gson.fromJson(resultList,new TypeToken<List<CityQueryAll>>() {}.getType());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						protected void onPostExecute(String result) {
							// Only a load that produced a list stops later requests; after a failed
							// load the next tap queries again.
							cityFirstSearch = cityQueryAlls != null ? "no" : "Yes";
							if(cityQueryAlls != null ){
								listCity1.setVisibility(View.VISIBLE);
								tvMessage.setVisibility(View.GONE);
								listCity1.setAdapter(new StationAdapter(getActivity(), cityQueryAlls));
							}else{
								listCity1.setVisibility(View.GONE);
								tvMessage.setVisibility(View.VISIBLE);
							}
							dialog.dismiss();
						}
					};
					cityqueyrallhttp.execute();	
				}else{
					listCity1.setVisibility(View.GONE);
					tvMessage.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.btnStation:
			tvMessage.setVisibility(View.GONE);
			tab1.setVisibility(View.GONE);
			tab2.setVisibility(View.GONE);
			tab3.setVisibility(View.VISIBLE);
			break;
			
		case R.id.layout_main_body:
			// Hides the keyboard, then clears the station results only if the search box is empty
			// or holds only spaces; typed text keeps its results on screen.
			View view = getActivity().getWindow().peekDecorView();
			if(view!=null){
				InputMethodManager  inputmanger = (InputMethodManager)(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			if((searchEditText.getText()==null || "".equals(searchEditText.getText().toString()) || searchEditText.getText().toString().trim().length()==0 )){
				listStation.setAdapter(new ListStationAdapter(context, new ArrayList<Tdepot>())) ;
				listStation.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}



}
