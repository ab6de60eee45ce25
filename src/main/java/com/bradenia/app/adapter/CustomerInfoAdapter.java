/*
 * Shows passengers in two-line rows using the platform's simple_list_item_2 layout, with the name
 * in text1 and the ID number in text2. The list passed in is kept by reference, so changes made to
 * it appear after notifyDataSetChanged.
 */
package com.bradenia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradenia.app.bean.CommonGuestList;

import java.util.List;

/**
 * 常用乘客列表：each row shows the passenger's name and ID-card number.
 */
public class CustomerInfoAdapter extends BaseAdapter {

	private Context context;
	private List<CommonGuestList> data;

	public CustomerInfoAdapter(Context context, List<CommonGuestList> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row carries its ViewHolder as its tag, so the two findViewById lookups run
		// only when a row is first inflated.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
			holder.tvCustomerName = (TextView) convertView.findViewById(android.R.id.text1);
			holder.tvIDNumber = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvCustomerName.setText(data.get(position).getName());
		holder.tvIDNumber.setText(data.get(position).getPid());
		return convertView;
	}

	class ViewHolder {
		private TextView tvCustomerName;// 姓名
		private TextView tvIDNumber;// 身份证号
	}
}
