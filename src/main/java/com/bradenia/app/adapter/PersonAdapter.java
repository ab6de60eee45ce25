/*
 * Builds menu rows from two parallel arrays. titles decides the row count and getItem, and icons
 * supplies the drawable at the same index. Each row is a simple_list_item_1 TextView with the icon
 * drawn as its left compound drawable.
 */
package com.bradenia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 个人中心菜单：each row shows icons[i] to the left of titles[i]. Both arrays must be the same
 * length.
 */
public class PersonAdapter extends BaseAdapter {

	private Context context;
	private String[] titles;
	private int[] icons;

	public PersonAdapter(Context context, String[] titles, int[] icons) {
		this.context = context;
		this.titles = titles;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
			holder.tvItem = (TextView) convertView.findViewById(android.R.id.text1);
			// Sets a 20-pixel gap between icon and title once per inflated row; recycled rows keep
			// it.
			holder.tvItem.setCompoundDrawablePadding(20);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvItem.setText(titles[position]);
		// Only the left slot is filled; the zeros leave the other three empty, and the
		// intrinsic-bounds variant sizes the icon from the drawable itself.
		holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		return convertView;
	}

	class ViewHolder {
		private TextView tvItem;
	}
}
