/*
 * Binds a list of CityVo to simple_list_item_1 rows. ArrayAdapter creates or reuses each TextView,
 * and getView then replaces its text with the city name instead of the object's toString().
 */
package com.bradenia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bradenia.app.bean.CityVo;

import java.util.List;

/**
 * 城市列表：每行显示城市名称
 */
public class CityAdapter extends ArrayAdapter<CityVo> {

	public CityAdapter(Context context, List<CityVo> cityVos) {
		super(context, android.R.layout.simple_list_item_1, cityVos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvItem = (TextView) super.getView(position, convertView, parent);
		tvItem.setText(getItem(position).getName());
		return tvItem;
	}
}
