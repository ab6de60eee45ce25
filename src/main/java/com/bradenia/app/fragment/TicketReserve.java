/*
 * Runs a ticket booking form with origin, destination and departure date fields, where each place
 * field keeps a station name as its text and a station code as its tag. The chosen stations are
 * kept in static fields of OriginActivityFragment and ReachPlaceFragment. onStart restores them,
 * falling back to History values saved through SharedPreferencesUtils, then calls
 * addressQueryTime. That method asks the server for the origin's sale window and writes a status
 * line into tvQueryTripsInfo. The resulting preDate decides whether the date dialog and the trip
 * query may open. The swap icon exchanges origin and destination, including that static state, and
 * reruns the query.
 */
package com.bradenia.app.fragment;

import com.bradenia.app.config.Constants;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.app.BaseFragment;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.activity.DateSetDialogActivity;
import com.bradenia.app.activity.QueryTripsActivity;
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
 * 车票预定
 */
public class TicketReserve extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set in onCreateView; the connectivity check, the server request and SharedPreferencesUtils
	 * all use it, so onCreateView must run before any click or query.
	 */
	private Context context;
	private Topbar topbar;
	private TextView btnOrigin;
	private TextView btnReachPlaces;
	private TextView btnDepartureDate;
	private Button btnQueryTrips;
	private FragmentManager manager;
	private MyApplication app;
	/**
	 * Working copies of the current origin and destination names and codes, refreshed by queryTime
	 * and addressReplace; addressQueryTime sends origin_cityVosCode, so it must be set before a
	 * query.
	 */
	private String origin_cityName;
	private String origin_cityVosCode;
	private String reach_cityName;
	private String reach_cityVosCode;
	private TextView tvQueryTripsInfo;
	/**
	 * Holds the raw day count while a response is parsed, then the last sale date formatted with
	 * DATE_FORMAT_DATE; null or empty means no usable answer yet.
	 */
	private String preDate;
	/**
	 * Server's current date string, read with DEFAULT_DATE_FORMAT as the base the day count is
	 * added to.
	 */
	private String serverDate;
	/**
	 * Copies of the field texts and tags taken just before a picker fragment is opened.
	 */
	public static String orginPlace;
	public static String btnReachPlacesTag;
	public static String orginPlacesTag;
	public static String reachPlace;
	ImageView kq_image;// 出发地和到达地交换
	/**
	 * Blocks a second swap until addressReplace has finished; every path through addressReplace
	 * sets it back to true.
	 */
	Boolean YNRotate = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_ticket_reservation, container, false);
		setupUi(view);
		setOnListeners();
		return view;
	}

	/**
	 * 初始化事件
	 */
	private void setOnListeners() {
		topbar.setRightIsVisable(false);
		topbar.setLeftIsVisable(false);
		btnOrigin.setOnClickListener(this);
		btnReachPlaces.setOnClickListener(this);
		btnDepartureDate.setOnClickListener(this);
		btnQueryTrips.setOnClickListener(this);
		kq_image.setOnClickListener(this);
		tvQueryTripsInfo.setOnClickListener(this);
	}

	/**
	 * 初始化UI控件
	 */
	private void setupUi(View view) {
		topbar = (Topbar) view.findViewById(R.id.topbar);
		btnOrigin = (TextView) view.findViewById(R.id.btnOrigin);
		btnReachPlaces = (TextView) view.findViewById(R.id.btnReachPlaces);
		btnDepartureDate = (TextView) view.findViewById(R.id.btnDepartureDate);
		btnQueryTrips = (Button) view.findViewById(R.id.btnQueryTrips);
		tvQueryTripsInfo = (TextView) view.findViewById(R.id.tvQueryTripsInfo);
		kq_image = (ImageView) view.findViewById(R.id.kq_image);

		// A departure date passed in the host activity's intent wins; otherwise today's date is
		// shown, in the same format used for preDate.
		String beginTime = getActivity().getIntent().getStringExtra("beginTime");
		if(beginTime==null){
			beginTime=TimeUtils.DATE_FORMAT_DATE.format(new Date());
		}else{
			beginTime=getActivity().getIntent().getStringExtra("beginTime");
		}
		btnDepartureDate.setText(beginTime);
	}

	/**
	 * 处理单击事件
	 */
	@Override
	public void onClick(View v) {
		// Formatted like the converted preDate so the two can be compared as strings.
		String today = TimeUtils.DATE_FORMAT_DATE.format(new Date());
		switch (v.getId()) {
		case R.id.btnOrigin:// 出发地
			// Hands the current destination to the origin picker; getTag() + "" gives the text
			// "null" when no tag is set.
			Bundle reachPlaces = new Bundle();
			reachPlaces.putString("reach_places",
					btnReachPlaces.getText().toString());
			reachPlaces.putString("arrivalDepotCode", btnReachPlaces.getTag()
					+ "");
			reachPlace = btnReachPlaces.getText().toString();
			btnReachPlacesTag = btnReachPlaces.getTag() + "";
			OriginActivityFragment originfragment = new OriginActivityFragment();
			originfragment.setArguments(reachPlaces);
			manager = getActivity().getSupportFragmentManager();
			FragmentTransaction transation = manager.beginTransaction();
			transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			// Replaced and added to the back stack, so pressing back returns here and onStart
			// restores the fields through queryTime.
			transation.replace(R.id.main_frame, originfragment);
			transation.addToBackStack(null);
			transation.commit();
			break;
		case R.id.btnReachPlaces:// 到达地
			// A null static origin code means no origin has been chosen yet, so the destination
			// picker is not opened.
			if (OriginActivityFragment.orginName_historyCode == null) {
				Toast.makeText(getActivity(), "请选择起始地!",
						Toast.LENGTH_SHORT).show();
			} else {
				OriginActivityFragment.orginName_history = btnOrigin.getText()
						.toString();
				OriginActivityFragment.orginName_historyCode = btnOrigin
						.getTag() + "";
				reachPlace = btnReachPlaces.getText().toString();
				btnReachPlacesTag = btnReachPlaces.getTag() + "";
				Bundle origin = new Bundle();
				origin.putString("origin", btnOrigin.getText().toString());
				orginPlace = btnOrigin.getText().toString();
				orginPlacesTag = btnOrigin.getTag() + "";
				origin.putString("startDepotCode", OriginActivityFragment.orginName_historyCode);// 起始地城市编码
				ReachPlaceFragment reachPlaceFragment = new ReachPlaceFragment();
				manager = getActivity().getSupportFragmentManager();
				FragmentTransaction transation1 = manager.beginTransaction();
				transation1
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transation1.replace(R.id.main_frame, reachPlaceFragment);
				transation1.addToBackStack(null);
				transation1.commit();
			}
			break;
		case R.id.btnDepartureDate:
			Intent dateintent = new Intent(getActivity(),
					DateSetDialogActivity.class);
			Bundle dateSetBundle = new Bundle();
			String origin_btnOrigin = btnOrigin.getText().toString();

			dateSetBundle.putString("departure_date", btnDepartureDate
					.getText().toString());

			// Three outcomes: no origin chosen; a sale date known, where equality with today means
			// sales are closed; or no date, where a non-empty status text means the server
			// answered and an empty one is reported as a network error.
			if (!"请选择".equals(origin_btnOrigin)) {
				if (preDate != null && !"".equals(preDate)) {// 查到可售日期
					if (preDate.equals(today)) {// 可售日期为当天,不可查询
						Toast.makeText(getActivity(), "该起始地暂未开通售票，请重新选择!",
								Toast.LENGTH_SHORT).show();
					} else {// 可售日期不是当天
						dateSetBundle.putString("end_date", preDate);
						dateintent.putExtras(dateSetBundle);
						// Request code 1 is matched in onActivityResult, and end_date carries the
						// last sale date to the dialog.
						startActivityForResult(dateintent, 1);
					}
				} else {// 未查到可售日期，请重新选择
					String  queryTripsInfo = tvQueryTripsInfo.getText().toString();
					if(queryTripsInfo!=null&&!"".equals(queryTripsInfo)){//已有查询提示信息
						Toast.makeText(getActivity(), "该起始地暂未开通售票，请重新选择!",
								Toast.LENGTH_SHORT).show();
					}
                    else{//上面情况都不符合,断网情况
                    	Toast.makeText(getActivity(), "网络连接异常!", Toast.LENGTH_SHORT).show();
                    }
				}
			} else {
				Toast.makeText(getActivity(), "请选择起始地!", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.btnQueryTrips:

			Bundle queryTripBundle = new Bundle();
			String btnOriginText = btnOrigin.getText().toString();
			String btnReachPlacesText = btnReachPlaces.getText().toString();
			// Both places must differ from the 请选择 placeholder before any check of the sale date.
			if ("请选择".equals(btnOriginText) || "请选择".equals(btnReachPlacesText)) {
				Toast.makeText(getActivity(), "请选择起始地和到达地!",
						Toast.LENGTH_SHORT).show();
			} else {
				if (preDate != null && !"".equals(preDate)) {// 查到可售日期
					if (preDate.equals(today)) {
						Toast.makeText(getActivity(), "该起始地暂未开通售票，请重新选择!",
								Toast.LENGTH_SHORT).show();
					} else {
						// Codes come from the field tags and names from their texts; end_date
						// passes the sale limit on to the trip list.
						queryTripBundle.putString("startDepotCode",
								btnOrigin.getTag().toString());// 起始地城市编码
						queryTripBundle.putString("arrivalDepotCode",
								btnReachPlaces.getTag().toString());// 到达地城市编码
						queryTripBundle.putString("beginTime", btnDepartureDate
								.getText().toString());// 开始时间
						queryTripBundle.putString("origin", btnOriginText);// 起始地
						queryTripBundle.putString("reach_places",
								btnReachPlacesText);// 到达地
						queryTripBundle.putString("end_date", preDate);// 可售截止日期
						startActivity(new Intent(getActivity(), QueryTripsActivity.class)
								.putExtras(queryTripBundle));
					}
				} else {//未查到可售日期
					String  queryTripsInfo = tvQueryTripsInfo.getText().toString();
					if(queryTripsInfo!=null&&!"".equals(queryTripsInfo)){//已有查询提示信息
						// The text 失败 appears only in the failure status written by onPostExecute,
						// so it marks a query worth retrying; the retry passes null History values
						// and so saves nothing.
						if(queryTripsInfo.contains("失败")){//查询失败
							Toast.makeText(getActivity(), "正在查询该起始地是否开通售票，请稍后!",
									Toast.LENGTH_SHORT).show();
							addressQueryTime(null, null);//函数重新调用一次
						}else{//其他错误
							Toast.makeText(getActivity(), tvQueryTripsInfo.getText().toString(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			break;
		case R.id.tvQueryTripsInfo:// 关于查询某一地是否开通票务日期相关信息
			 // Tapping the status line retries only after a failed query, the same way the trip
			 // button does.
			 String  queryTripsInfo = tvQueryTripsInfo.getText().toString();
			 if(queryTripsInfo!=null&&!"".equals(queryTripsInfo)){//已有查询提示信息
				 if(queryTripsInfo.contains("失败")){//查询失败
					 Toast.makeText(getActivity(), "正在查询该起始地是否开通售票，请稍后!", Toast.LENGTH_SHORT).show();
					 addressQueryTime(null, null);//函数重新调用一次
				 }
			 }
			break;
		case R.id.kq_image://出发地和目的地交换
			//首先判断网络是否可用
			ConnectivityManager connManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			if (connManager.getActiveNetworkInfo() == null) {
				Toast.makeText(getActivity(), "网络不可用，请检查网络!", Toast.LENGTH_LONG).show();
			}else{
				if(YNRotate){
				    YNRotate = false;
				    AnimationSet animationSet = new AnimationSet(true); 
			        // Turns the icon half a turn about its centre over 1000 ms while the swap is
			        // applied.
			        RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
			        animation.setDuration(1000); 
			        animationSet.addAnimation(animation);
			        kq_image.startAnimation(animationSet);
					addressReplace();
				}
	
			}
			break;
		}
	}
	/**
	 * 出发地,到达地替换
	 */
	private void addressReplace(){
		// A tag is read only when the field holds a real name, so a placeholder side swaps in as a
		// null code.
		String origin = btnOrigin.getText().toString();
		String startDepotCode=null;
		if(!"请选择".equals(origin)){
			startDepotCode = btnOrigin.getTag().toString();
		}
		String reachPlaces = btnReachPlaces.getText().toString();
		String arrivalDepotCode=null;
		if(!"请选择".equals(reachPlaces)){
			arrivalDepotCode = btnReachPlaces.getTag().toString();
		}
		//出发地,到达地都没有选择,不做交换
		if ("请选择".equals(origin) && "请选择".equals(reachPlaces)) {
             YNRotate = true;
		}else{//出发地或者到达地至少选择了一个
			// The iststation values are exchanged along with the names so each side keeps its own
			// station flag.
			String origin_iststation = ReachPlaceFragment.iststation;
			String reach_iststation = OriginActivityFragment.iststation;
			ReachPlaceFragment.iststation = reach_iststation;
			OriginActivityFragment.iststation = origin_iststation;
			
			//重新设立交换后文字名称和编码
			OriginActivityFragment.orginName_history=reachPlaces;
			OriginActivityFragment.orginName_historyCode=arrivalDepotCode;
			ReachPlaceFragment.reachPlace_chose=origin;
			ReachPlaceFragment.reachPlase_choseCode=startDepotCode;
			
			origin_cityName=OriginActivityFragment.orginName_history;//起始地名字
			origin_cityVosCode=OriginActivityFragment.orginName_historyCode;//起始城市编码
			reach_cityName=ReachPlaceFragment.reachPlace_chose;//到达城市名字
			reach_cityVosCode=ReachPlaceFragment.reachPlase_choseCode;//到达城市编码
			//改变文字名字
			btnOrigin.setText(origin_cityName);
			btnOrigin.setTag(origin_cityVosCode);
			btnReachPlaces.setText(reach_cityName);
			btnReachPlaces.setTag(reach_cityVosCode);
			// A query runs only for a real origin; History objects are built so that a successful
			// answer stores the new pair, with no destination History when that side is still a
			// placeholder.
			if(!origin_cityName.equals("请选择")){//起始地选择了
				History originHistory=null,reachHistory=null;
				
				originHistory = new History(origin_cityName,
						origin_cityVosCode, null, null,OriginActivityFragment.iststation);
				
				if(!reach_cityName.equals("请选择")){//到达地选择了
	                reachHistory = new History(reach_cityName,
							reach_cityVosCode, null, null,ReachPlaceFragment.iststation);
				}
				addressQueryTime(originHistory, reachHistory);//查询时间
			}else{//未选择起始地
				// Without an origin there is nothing to query, so any earlier status is cleared.
				tvQueryTripsInfo.setText("");
			}
			YNRotate = true;
		}
		

	}
	
	/**
	 * 查询起始地的可售日期，查询成功时保存起始地和到达地
	 * 
	 * @param origin
	 * @param reach_places
	 */

	private void addressQueryTime(final History origin, final History reach_places) {
		// Only the origin code is sent, read from origin_cityVosCode rather than from the
		// arguments; the History values are used only for saving.
		Map<String, Object> tripsQuerys = new HashMap<String, Object>();
		tvQueryTripsInfo.setText(Html
				.fromHtml("<FONT COLOR='#FF0000'>正在查询该起始地是否开通售票，请稍后！！!</FONT>"));
		tripsQuerys.put("startDepotCode", origin_cityVosCode);
		// 清空上次查询的结果：preDate 此时已是换算后的日期，查询失败时不能再当作天数
		preDate = null;
		serverDate = null;
		// onResult parses the answer and onPostExecute turns the stored values into the status
		// text and the saved history.
		new XHttp(Constants.QUERY_PRE_DATE, context,
				app, tripsQuerys) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public void onResult(String result) {
				// onResult only stores the raw values. If parsing fails, preDate and serverDate
				// stay null (they are cleared before each query), and onPostExecute judges the
				// result from those values.
				try {
					JSONObject obejct = new JSONObject(result);
					// Expects a values object holding both preDate and serverDate; a missing key
					// throws JSONException, which leaves both null.
					JSONObject values = (JSONObject) obejct.get("values");
					preDate = values.get("preDate").toString();// 可售天数
					serverDate = values.get("serverDate").toString();// 服务器当天日期
				} catch (JSONException e) {
					 e.printStackTrace();
				}

			}

			@Override
			protected void onPostExecute(String result) {
				String today = TimeUtils.DATE_FORMAT_DATE.format(new Date());
				String originText = (String) btnOrigin.getText();
				// Both values present: the last sale date is serverDate plus preDate days, for
				// example server day D with preDate "3" gives D + 3, stored back into preDate.
				if (serverDate != null && !"".equals(serverDate)
						&& preDate != null && !"".equals(preDate)) {
					if (!originText.equals("请选择")) {
						try {
							Date date = TimeUtils.DEFAULT_DATE_FORMAT
									.parse(serverDate);
							Calendar c = Calendar.getInstance();
							c.setTime(date);
							c.add(Calendar.DAY_OF_MONTH,
									preDate != null && !"".equals(preDate) ? Integer
											.parseInt(preDate) : 0);
							preDate = TimeUtils.DATE_FORMAT_DATE
									.format(c.getTime());
							String tip = null;

							// A result equal to the device's date, such as preDate "0" on a
							// matching day, is shown as sales not open and nothing is saved.
							if (!preDate.equals(today)) {
								tip = origin_cityName
										+ "可售日期为<FONT COLOR='#FFA500'>" + today
										+ "</FONT>至<FONT COLOR='#FFA500'>"
										+ preDate + "</FONT>";
								//确实存在要保存的数据,保存起始地和到达地
								if(origin!=null){
								   SharedPreferencesUtils.setParam(context, "origin", origin);
								}
								if(reach_places!=null){
								   SharedPreferencesUtils.setParam(context,"reach_places", reach_places);
								}
							} else {
								tip = "<FONT COLOR='#FF0000'>该起始地暂未开通售票，请重新选择!</FONT>";
							}
							tvQueryTripsInfo.setText(Html.fromHtml(tip));
						} catch (ParseException e) {
							// If serverDate cannot be parsed, the raw string is shown as the
							// status.
							tvQueryTripsInfo.setText(serverDate);
							 e.printStackTrace();
						}
					} else {
						tvQueryTripsInfo.setText(Html
								.fromHtml("<FONT COLOR='#FF0000'>请选择起始站点!</FONT>"));
					}
				} else if ((serverDate != null && !"".equals(serverDate) || preDate != null
						&& !"".equals(preDate))) {
					
					// Only one of the two values came back, which is treated as sales not open.
					tvQueryTripsInfo.setText(Html
							.fromHtml("<FONT COLOR='#FF0000'>该起始地暂未开通售票，请重新选择!</FONT>"));
				}else{
					// Neither value came back; this message contains 失败, the marker onClick checks
					// before retrying.
					tvQueryTripsInfo.setText(Html
							.fromHtml("<FONT COLOR='#FF0000'>起始地查询是否开通售票查询失败,"
									+ "点击重新查询!</FONT>"));
				}

			}
		}.execute();
	}

	/*
	 * 恢复起始地和到达地,并查询起始地可售日期
	 */
	private void queryTime() {
		// The static picker values come first; saved history fills in only a side whose static
		// name is still null.
		origin_cityName = OriginActivityFragment.orginName_history;
		origin_cityVosCode = OriginActivityFragment.orginName_historyCode;
		
		reach_cityName=ReachPlaceFragment.reachPlace_chose;
		reach_cityVosCode =ReachPlaceFragment.reachPlase_choseCode;
		List<History> origins = SharedPreferencesUtils.getParam(
				getActivity(), "origin");
		List<History> reach_places = SharedPreferencesUtils.getParam(
				getActivity(), "reach_places");
		if (origins != null && origin_cityName == null) {
			// The first saved entry is used, and its values are also copied into the statics so
			// other screens see the restored choice.
			origin_cityName = origins.get(0).getName();
			origin_cityVosCode = origins.get(0).getStartDepotCode();
			 OriginActivityFragment.iststation = origins.get(0).getIststation();
			OriginActivityFragment.orginName_history = origin_cityName;
			OriginActivityFragment.orginName_historyCode = origin_cityVosCode;
		}
		if (reach_places != null && reach_cityName == null) {
			reach_cityName = reach_places.get(0).getName();
			// The destination code is read from the saved entry's start depot code field as well.
			reach_cityVosCode = reach_places.get(0).getStartDepotCode();
			ReachPlaceFragment.reachPlace_chose=reach_cityName;
			ReachPlaceFragment.reachPlase_choseCode = reach_cityVosCode;
			 ReachPlaceFragment.iststation = reach_places.get(0).getIststation();
		}
		if (reach_cityName != null) {
			btnReachPlaces.setText(reach_cityName);
			btnReachPlaces.setTag(reach_cityVosCode);
		}
		if (origin_cityName != null) {
			btnOrigin.setText(origin_cityName);
			btnOrigin.setTag(origin_cityVosCode);
			// The sale window is queried only when an origin is known; a restored destination
			// alone triggers no request.
			addressQueryTime(null, null);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, including the return from a picker fragment, so the fields and the
		// sale window follow the latest choice.
		queryTime();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 1 is the date dialog. data is null when the dialog is closed without a result
		// (touching outside it); the date shown then stays.
		case 1:
			if (data != null) {
				// The dialog returns the chosen date under the same departure_date key that was
				// sent to it.
				btnDepartureDate.setText(data.getStringExtra("departure_date"));
			}
			break;
		default:
			break;
		}

	}

}
