/*
 * Shows the same group-and-seat data as a read-only expandable list. Headers come from each group
 * map's TicketInfo, and child rows format the seat, price, child flag and insurance from
 * childData[group][child]. There is no refund label or callback, and the header arrow follows the
 * isExpanded value the list passes in.
 */
package com.bradenia.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.app.R;

import java.util.List;
import java.util.Map;

public class PaymentAdapter extends BaseExpandableListAdapter {

	private Context mContext;

	/**
	 * childData must hold one list per entry in groupData, matched by index.
	 */
	private List<Map<String, String>> groupData; // 组数据
	private List<List<Map<String, String>>> childData; // 子数据

	public PaymentAdapter(Context mContext,
			List<Map<String, String>> groupData,
			List<List<Map<String, String>>> childData) {
		this.mContext = mContext;
		this.groupData = groupData;
		this.childData = childData;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	/**
	 * Requires a non-null TicketInfo entry in every group map.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		// 重写组的get方法，我们关心的是定位到哪个文本
		return groupData.get(groupPosition).get("TicketInfo").toString();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 重写儿子节点个数，将每个孩子有多少个子标签已list的个数传递过去
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// 重写子的请求，操作自己的数据结构，通过所属双亲结点位置和自己位置进行获取数据
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true; // 设置她们的id是否固定
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		// Inflates a new header on every call and ignores convertView, so nothing from an earlier
		// group stays on the view, at the cost of one inflation per bind.
		View v = LayoutInflater.from(mContext).inflate(R.layout.group_layout, null);
		TextView tv = (TextView) v.findViewById(R.id.tvGroup);
		ImageView iView = (ImageView) v.findViewById(R.id.kq_iv);
		// Expanded groups get the kq_zhuankai image and collapsed ones get kq_shqi.
		if(isExpanded == true){
			iView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.kq_zhuankai));
		}else{
			iView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.kq_shqi));
		}
		tv.setText(getGroup(groupPosition).toString());
		
		return v;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.childitem, null);
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.tvSeat);
		
		// All four keys must be present with non-null values, or toString throws.
		Map<String, String> child = childData.get(groupPosition).get(childPosition);
		String seat = child.get("Seat").toString();
		String price = child.get("Price").toString();
		String children = child.get("IsChildren").toString();
		String insurance = child.get("PInsurance").toString();
		// Seat and price share one line. For seat 12 and price 50 the text reads 座位:12全票(50), with
		// 50 in orange.
		title.setText(Html.fromHtml("座位"+":"+seat+"全票"+"(<FONT COLOR='#FFA500'>" + price + "</FONT>)"));
		//是否携童:
		TextView tvIsChildren = (TextView) convertView.findViewById(R.id.tvIsChildren);
		tvIsChildren.setText("是否携童:"+children);
		
		//乘意险:
		TextView tvPInsurance = (TextView) convertView.findViewById(R.id.tvPInsurance);
		// Only the insurance amount is coloured; the 乘意险: prefix keeps the default colour.
		tvPInsurance.setText(Html.fromHtml("乘意险:"+"<FONT COLOR='#FFA500'>" + insurance + "</FONT>"));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true; // 显示孩子的背景色都改变了
	}
}
