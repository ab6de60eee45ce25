/*
 * Binds a list of bus trips to rows that show departure time, boarding and arrival stops, and a
 * column for remaining seats or status. Rows are recycled through a ViewHolder stored in the
 * view's tag, so each branch of getView has to overwrite every field it shows. The status column
 * is chosen first by the stop flag and then by the parsed seat count. Each stop name is marked by
 * comparing it with the route's first or last stop.
 */
package com.bradenia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.app.R;
import com.bradenia.app.bean.QueryBusCodeModel;

import java.util.List;

/**
 * 查询车次
 */
public class QueryTripsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference; getCount and getView read it directly.
	 */
	private List<QueryBusCodeModel> data;// 数据源

	public QueryTripsAdapter(Context mContext, List<QueryBusCodeModel> data) {
		this.mContext = mContext;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// On first use the row is inflated and its views are cached in a ViewHolder tag; later
		// binds read the tag back instead of calling findViewById again.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.query_trips_list_item, null);
			viewHolder.linearLayout = (RelativeLayout) convertView
					.findViewById(R.id.linearLayout);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tvTime);
			viewHolder.tvMethods = (TextView) convertView
					.findViewById(R.id.tvMethods);
			viewHolder.tvState = (TextView) convertView
					.findViewById(R.id.tvState);
			viewHolder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			viewHolder.tvMethods_end = (TextView) convertView
					.findViewById(R.id.tvMethods_end);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvTime.setText(data.get(position).getLeaveTime());
		
		// getRemainSeats must be a decimal integer string, otherwise parseInt throws
		// NumberFormatException.
		int num = -1;
		if(data.get(position)!=null){
			num = Integer.parseInt(data.get(position).getRemainSeats());
		}
		String stopFlag=data.get(position).getStopFlag();
		// Stop flags "2" and "1" take precedence over the seat count, so those rows show a grey
		// state and an empty tv_num (a recycled row must not keep another trip's count).
		if("2".equals(stopFlag)){
			stopFlag="已发车";
			viewHolder.tv_num.setText("");
			viewHolder.tvState.setText(stopFlag);
			viewHolder.tvState.setTextColor(mContext.getResources().getColor(
					R.color.kq_aaaaaa));
		}
		else if("1".equals(stopFlag)){
			stopFlag = "订票时限";
			viewHolder.tv_num.setText("");
			viewHolder.tvState.setText(stopFlag);
			viewHolder.tvState.setTextColor(mContext.getResources().getColor(
					R.color.kq_aaaaaa));
		}
		else if (num > 5) {
			viewHolder.tv_num.setText(">5张");
				stopFlag = "￥" + data.get(position).getFullPrice();
			viewHolder.tvState.setText(stopFlag);
			viewHolder.tvState.setTextColor(mContext.getResources().getColor(
					R.color.tv_kq_red));
		} else if (num == -1) {
			viewHolder.tvState.setTextColor(mContext.getResources().getColor(
					R.color.kq_aaaaaa));
			viewHolder.tvState.setText("余票不足");
			viewHolder.tv_num.setText("0张");

		} else if (num == 0) {
			viewHolder.tv_num.setText(num + "张");
			viewHolder.tvState.setText("余票不足");
			viewHolder.tvState.setTextColor(mContext.getResources().getColor(
					R.color.kq_aaaaaa));

		} else if (num <= 5) {
			viewHolder.tv_num.setText(num + "张");
				stopFlag = "￥" + data.get(position).getFullPrice();

			viewHolder.tvState.setText(stopFlag);
			viewHolder.tvState.setTextColor(mContext.getResources().getColor(
					R.color.tv_kq_red));
		}

			// 从哪里
			String startDepotName = data.get(position).getStartDepotName();// 上车站
			String firstDepotName = data.get(position).getFirstDepotName();// 起始站
			// startDepotName must be non-null because equals is called on it. Boarding at stop A
			// on a route whose first stop is A shows A(始); otherwise the stop is marked (过).
			if (startDepotName.equals(firstDepotName)) {
				viewHolder.tvMethods.setText(startDepotName + "(始)");
			} else {
				viewHolder.tvMethods.setText(startDepotName + "(过)");
			}

			// 到哪里
			String arrivalDepotName = data.get(position).getArrivalDepotName();// 到达站
			String endDepotName = data.get(position).getEndDepotName();// 终点站

			// In the same way, arriving at the route's end stop is marked (终) and any other stop
			// (过); arrivalDepotName must be non-null.
			if (arrivalDepotName.equals(endDepotName)) {
				viewHolder.tvMethods_end.setText(arrivalDepotName + "(终)");
			} else {
				viewHolder.tvMethods_end.setText(arrivalDepotName + "(过)");
			}
		

		return convertView;
	}

	/**
	 * One instance per inflated row, stored as that row's tag.
	 */
	class ViewHolder {
		RelativeLayout linearLayout;
		TextView tvTime;// 时间
		TextView tvMethods;// 始发站
		TextView tv_num;// 剩余车票
		TextView tvMethods_end;// 终点站
		TextView tvState;// 余票状态
	}
}
