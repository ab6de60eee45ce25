/*
 * Backs an expandable list of ticket groups and their seat rows, built from parallel lists of
 * string maps: groupData[i] supplies a header and childData[i] its rows. Each header also carries
 * a refund label. How it looks depends on the pay state, the refund flag and the group's
 * ticketState, and tapping an active label hands the group index to the TorefundTicket callback.
 * The caller owns the isOpen array, which picks each header's arrow; the adapter only reads it, so
 * the caller must keep it updated and at least as long as groupData.
 */
package com.bradenia.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bradenia.app.R;

import java.util.List;
import java.util.Map;

public class OrdermentAdapter extends BaseExpandableListAdapter {

	private Context mContext;

	/**
	 * groupData and childData must stay the same length, because each group's child list is looked
	 * up by the group index.
	 */
	private List<Map<String, String>> groupData; // 组数据
	private List<List<Map<String, String>>> childData; // 子数据

	/**
	 * Indexed by groupPosition in getGroupView, so it needs at least getGroupCount() entries.
	 */
	boolean[] isOpen;
	/**
	 * May be null, in which case tapping the refund label does nothing.
	 */
	private TorefundTicket mTicket;
	private String etPayState;
	private String isWstp;

	/**
	 * The lists and the array are stored as given, not copied, so the list always reads the
	 * caller's current contents.
	 */
	public OrdermentAdapter(Context mContext,
			List<Map<String, String>> groupData,
			List<List<Map<String, String>>> childData, boolean[] isOpen,String etPayState,String isWstp,TorefundTicket mTicket) {
		this.mContext = mContext;
		this.groupData = groupData;
		this.childData = childData;
		this.isOpen = isOpen;
		this.etPayState=etPayState;
		this.isWstp=isWstp;
		this.mTicket=mTicket;
	}
	

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	/**
	 * Every group map needs a non-null TicketInfo entry, otherwise toString throws
	 * NullPointerException.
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
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 重写组的视图，需要新加一个组，定义组的格式
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.group_layout, null);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.tvGroup);
		
		final TextView tv_isWstp = (TextView) convertView.findViewById(R.id.tv_isWstp);
		// When etPayState equals "005001" the label is hidden; any other value, null included,
		// shows it.
		if("005001".equals(etPayState)){
			tv_isWstp.setVisibility(View.GONE);
		}else{
			tv_isWstp.setVisibility(View.VISIBLE);
			// ticketState is read only when isWstp is "1". "035002" gives the grey 已退票 label, and
			// any other value gives the orange clickable 退票 label.
			if("1".equals(isWstp)){
				String ticketState=groupData.get(groupPosition).get("ticketState");
				if("035002".equals(ticketState)){
					tv_isWstp.setText("已退票");
					tv_isWstp.setTextColor(mContext.getResources().getColor(R.color.kq_aaaaaa));
					tv_isWstp.setBackground(mContext.getResources().getDrawable(R.drawable.shape_hb_tp1));
				}else{
					tv_isWstp.setText("退票");
					tv_isWstp.setTextColor(mContext.getResources().getColor(R.color.kq_ffa500));
					tv_isWstp.setBackground(mContext.getResources().getDrawable(R.drawable.shape_hb_tp));
					tv_isWstp.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Acts only while a callback exists and the label still reads 退票;
							// groupPosition is the final parameter captured when this header was
							// bound.
							if(mTicket!=null && "退票".equals(tv_isWstp.getText().toString())){
								mTicket.refundTicket(groupPosition);
							}
						}
					});
				}
			}else{
				// When the refund flag is not "1", only the grey colour and background are
				// applied; no text or listener is set in this branch.
				tv_isWstp.setTextColor(mContext.getResources().getColor(R.color.kq_aaaaaa));
				tv_isWstp.setBackground(mContext.getResources().getDrawable(R.drawable.shape_hb_tp1));
			}
			
		}
		tv.setText(getGroup(groupPosition).toString());

		Drawable leftDrawable;
		// The arrow follows isOpen rather than isExpanded, so it changes only when the caller
		// updates the array and the header is rebound.
		if (isOpen[groupPosition]) {
			leftDrawable = mContext.getResources().getDrawable(
					R.drawable.kq_zhuankai);
		} else {
			leftDrawable = mContext.getResources().getDrawable(
					R.drawable.kq_shqi);
		}

		// setCompoundDrawables needs a drawable that already has bounds; here they are set to its
		// minimum width and height.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
				leftDrawable.getMinimumHeight());
		// The 30 is in pixels.
		tv.setCompoundDrawablePadding(30);// 间隔
		tv.setCompoundDrawables(leftDrawable, null, null, null);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.childitem, null);
		}

		TextView title = (TextView) convertView.findViewById(R.id.tvSeat);
		TextView price_type = (TextView) convertView
				.findViewById(R.id.price_type);
		TextView tvIsChildren = (TextView) convertView
				.findViewById(R.id.tvIsChildren);
		TextView tvPInsurance = (TextView) convertView
				.findViewById(R.id.tvPInsurance);

		// Every child map needs non-null Seat, Price, IsChildren, PInsurance and TicketType
		// values, or toString throws.
		Map<String, String> child = childData.get(groupPosition).get(
				childPosition);
		String seat = child.get("Seat").toString();
		String price = child.get("Price").toString();
		String children = child.get("IsChildren").toString();
		String insurance = child.get("PInsurance").toString();
		String ticketType = child.get("TicketType").toString();
		title.setText("座位:" + seat);

		price_type.setText(ticketType);
		tvIsChildren.setText(children);
		// Html.fromHtml renders the price and insurance amounts in orange. For example, a price of
		// 50 and insurance of 2 show as 50元(乘意险2元) with both numbers coloured.
		tvPInsurance
				.setText(Html
						.fromHtml("<FONT COLOR='#FFA500'>"
								+ price
								+ "</FONT>元(乘意险"
								+ "<FONT COLOR='#FFA500'>"
								+ insurance
								+ "</FONT>"
								+ "元"
								+ ")"));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true; // 显示孩子的背景色都改变了
	}
	
	/**
	 * Callback for the refund label; it receives the tapped group's index into groupData.
	 */
	public interface TorefundTicket{
		
		public void refundTicket(int groupPosition);
		
	}
	
}
