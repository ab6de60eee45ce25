/*
 * Lists cities as expandable rows: each row shows a city name, and tapping it shows or hides a
 * column of buttons, one per station in that city's TwoLevel list. Tapping a station stores a
 * History record in shared preferences, starts TicketReservationActivity with the origin and
 * destination names and codes, and finishes the hosting screen. stationTag decides which end of
 * the trip the tapped station fills. With "0" the station becomes the origin and the constructor's
 * cityName and cityCode the destination; with any other value the roles swap. The context is cast
 * to OriginActivity in the first case and ReachPlacesActivity in the second, so it must be that
 * activity.
 */
package com.bradenia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradenia.app.R;
import com.bradenia.app.activity.OriginActivity;
import com.bradenia.app.activity.ReachPlacesActivity;
import com.bradenia.app.activity.TicketReservationActivity;
import com.bradenia.app.bean.CityQueryAll;
import com.bradenia.app.bean.History;
import com.bradenia.app.bean.TwoLevel;
import com.bradenia.app.utils.SharedPreferencesUtils;

import java.util.List;

public class CityQueryAllAdapter extends BaseAdapter {
	private Context context;
	private List<CityQueryAll> cityQueryAlls;
	private String stationTag;
	/**
	 * The fixed other end of the trip, paired with whichever station is tapped.
	 */
	private String cityName,cityCode;

	public CityQueryAllAdapter(Context context, List<CityQueryAll> cityQueryAlls,String stationTag,String cityName,String cityCode) {
		super();
		this.context = context;
		this.cityQueryAlls = cityQueryAlls;
		this.stationTag = stationTag;
		this.cityName = cityName;
		this.cityCode = cityCode;

	}

	@Override
	public int getCount() {
		return cityQueryAlls.size();
	}

	@Override
	public Object getItem(int position) {
		return cityQueryAlls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.city_query_all_list_item, parent,false);
			holder.tvItem = (TextView) convertView.findViewById(R.id.tvItem);
			holder.layoutTwoLevel = (LinearLayout) convertView.findViewById(R.id.layoutTwoLevel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvItem.setText(cityQueryAlls.get(position).getFname());
		holder.tvItem.setTag(cityQueryAlls.get(position));
		
		// 复用的行先清掉上一个城市的车站按钮
		holder.layoutTwoLevel.removeAllViews();
		// removeAllViews just left the count at 0, so this holds whenever the city has at least
		// one station; a city with an empty list gets no buttons.
		if(holder.layoutTwoLevel.getChildCount()<cityQueryAlls.get(position).getList().size()){
			for (TwoLevel twoLevel : cityQueryAlls.get(position).getList()) {
				Button stationButton = new Button(context);
				stationButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				stationButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				stationButton.setBackgroundResource(R.drawable.list_item_btn_selector);
				stationButton.setPadding(30, 10, 2, 10);
				stationButton.setText(twoLevel.getName());
				// The TwoLevel is kept in the tag so the click handler can read the station code
				// from the view it receives.
				stationButton.setTag(twoLevel);
				stationButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(context, TicketReservationActivity.class);
						Bundle bundle = new Bundle();
						
						
						// Example with stationTag "0" and cityName B: tapping station S saves S's
						// name and code with B, then opens the booking screen with origin S and
						// destination B.
						if("0".equals(stationTag)){
							//保存记录
							History history = new History(((Button)v).getText().toString(), ((TwoLevel) v.getTag()).getCode(),cityName, cityCode, "1");
							SharedPreferencesUtils.setParam(context, "origin",history);
							bundle.putString("origin", history.getName());
							bundle.putString("startDepotCode", history.getStartDepotCode());
							bundle.putString("reach_places",cityName);
							bundle.putString("arrivalDepotCode", cityCode);
							intent.putExtras(bundle);
							context.startActivity(intent);
							((OriginActivity)context).finish();
						}else{
							//保存记录
							History history = new History(((Button)v).getText().toString(), ((TwoLevel) v.getTag()).getCode(),cityName, cityCode, "1");
							// The History arguments are the same as in origin mode; only the
							// preference key differs.
							SharedPreferencesUtils.setParam(context, "reach_places",history);
							
							// Here the constructor's city is the origin and the tapped station is
							// the destination.
							bundle.putString("origin", cityName);
							bundle.putString("startDepotCode", cityCode);
							bundle.putString("reach_places", ((Button)v).getText().toString());
							bundle.putString("arrivalDepotCode", ((TwoLevel) v.getTag()).getCode());
							intent.putExtras(bundle);
							context.startActivity(intent);
							((ReachPlacesActivity)context).finish();
						}
					}
				});
				holder.layoutTwoLevel.addView(stationButton);
			}
		}
		// Captured as final so each row's handler toggles that row's own panel.
		final LinearLayout layout = holder.layoutTwoLevel;
		holder.tvItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any state other than GONE, including INVISIBLE, collapses the panel.
				if(layout.getVisibility()==View.GONE){
					layout.setVisibility(View.VISIBLE);
				}else{
					layout.setVisibility(View.GONE);
				}
				
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		private TextView tvItem;//一级
		private LinearLayout layoutTwoLevel;//二级
	}

}
