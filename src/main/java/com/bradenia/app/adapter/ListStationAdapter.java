/*
 * Binds recommended depots (Tdepot) to simple_list_item_1 rows. ArrayAdapter makes or reuses each
 * TextView, and getView replaces its text with the depot name rather than the object's toString().
 */
package com.bradenia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradenia.app.bean.Tdepot;

import java.util.List;

/**
 * 推荐站点列表：每行显示站点名称
 */
public class ListStationAdapter extends ArrayAdapter<Tdepot> {

	public ListStationAdapter(Context context, List<Tdepot> tdepots) {
		super(context, android.R.layout.simple_list_item_1, tdepots);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvItem = (TextView) super.getView(position, convertView, parent);
		tvItem.setText(getItem(position).getDepotName());
		return tvItem;
	}
}
