package com.bradenia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradenia.app.bean.Tdepot;

import java.util.List;

/**
 * 推荐站点列表：each row shows the depot name.
 * Row i is tdepots.get(i), so click handlers can index the same list.
 */
public class ListStationAdapter extends BaseAdapter {

	private Context context;
	private List<Tdepot> tdepots;

	public ListStationAdapter(Context context, List<Tdepot> tdepots) {
		this.context = context;
		this.tdepots = tdepots;
	}

	@Override
	public int getCount() {
		return tdepots.size();
	}

	@Override
	public Object getItem(int position) {
		return tdepots.get(position);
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvItem.setText(tdepots.get(position).getDepotName());
		return convertView;
	}

	class ViewHolder {
		private TextView tvItem;
	}
}
