/*
 * Binds bus stations to simple_list_item_1 rows. ArrayAdapter creates or recycles each TextView,
 * and getView overwrites its text with the station name instead of toString().
 */
package com.bradenia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradenia.app.bean.Station;

import java.util.List;

/**
 * 车站列表：每行显示车站名称
 */
public class StationListAdapter extends ArrayAdapter<Station> {

	public StationListAdapter(Context context, List<Station> stations) {
		super(context, android.R.layout.simple_list_item_1, stations);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvItem = (TextView) super.getView(position, convertView, parent);
		tvItem.setText(getItem(position).getName());
		return tvItem;
	}
}
