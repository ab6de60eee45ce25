/*
 * Presents cities grouped under headers from a list of CityQueryAll: each group's getList supplies
 * its children, and the header shows getFname. Group rows reuse an inflated layout through a
 * GroupViewHolder tag and switch the arrow image with isExpanded. Child rows are plain TextViews
 * built in code, reused by casting convertView, and tagged with their child object.
 */
package com.bradenia.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.app.R;
import com.bradenia.app.bean.CityQueryAll;

import java.util.List;

public class StationAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Each element's getList must be non-null, since child counts and lookups all go through it.
	 */
	private List<CityQueryAll> station;
	private Context context;
	
	public StationAdapter(Context context,List<CityQueryAll> station){
		this.context = context;
		this.station = station;
	}
	
	@Override
	public int getGroupCount() {
		return station.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return station.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return station.get(groupPosition);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return station.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are positions, not values tied to the items, and the adapter reports them as not
		// stable.
		return false;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			// Inflating with parent and false takes layout params from the parent without
			// attaching the view, since the list adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.kq_group_layout, parent, false);
			groupHolder.kq_group_tv = (TextView)convertView.findViewById(R.id.kq_group_tv);
			groupHolder.kq_group_ig = (ImageView) convertView.findViewById(R.id.kq_group_ig);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder)convertView.getTag();
		}
		// Expanded groups show kq_shouqi and collapsed ones kq_zhankai11.
		if (isExpanded) {
			groupHolder.kq_group_ig.setImageResource(R.drawable.kq_shouqi);
		} else {
			groupHolder.kq_group_ig.setImageResource(R.drawable.kq_zhankai11);
		}
		groupHolder.kq_group_tv.setText(station.get(groupPosition).getFname());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView text = null;
		// This adapter only ever returns TextViews from createView as child views, so a recycled
		// convertView can be cast and relabelled directly.
		if (convertView != null) {
			text = (TextView) convertView;

			text.setText(station.get(groupPosition).getList().get(childPosition)
					.getName());
		} else {
			text = createView(station.get(groupPosition).getList().get(childPosition)
					.getName());
		}
		// The tag holds the child element itself rather than its name, so whoever reads the view's
		// tag gets the full object.
		text.setTag(station.get(groupPosition).getList().get(childPosition));
		return text;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Builds a full-width, wrap-height row using AbsListView params, as a list child needs.
	 * Padding is 80 on the left and 35 top and bottom in pixels, and the text size is 17 sp.
	 */
	protected TextView createView(String content) {

		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView text = new TextView(context);
		text.setLayoutParams(layoutParams);
		text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		text.setPadding(80, 35, 0, 35);
		text.setTextSize(17);
		text.setText(content);

		return text;

	}
	
	/**
	 * GroupViewHolder is the one used for group views; ViewHolder is not used.
	 */
	class ViewHolder{
		TextView kq_group_tv;
	}
	class GroupViewHolder{
		TextView kq_group_tv;
		ImageView kq_group_ig;
	}

}
