/*
 * Shows saved guests as rows holding a checkbox with the name and a line with the ID number, and
 * keeps the ticked guests in checkButton, which callers read through getCheckButton. Guests are
 * matched by getId, not by object identity. Each getView first sets the box from checkButton. It
 * then ticks any guest whose id matches an entry in the static FillOrdersActivity.map_name, adding
 * that entry to checkButton if its id is not already there, so guests picked earlier show as
 * selected. Only after that is the row's change listener attached, which adds or removes this
 * row's guest by id.
 */
package com.bradenia.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bradenia.app.R;
import com.bradenia.app.activity.FillOrdersActivity;
import com.bradenia.app.bean.TCommonguest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddCustomerInfoAdapter extends BaseAdapter {

	private Context context;
	private List<TCommonguest> data;
	private Map<String, Object> map;
	
	/**
	 * Selected guests; both add paths check the id first, so each id is stored at most once.
	 */
	private List<TCommonguest> checkButton = new ArrayList<TCommonguest>();

	public AddCustomerInfoAdapter(Context context, List<TCommonguest> data) {
		super();
		this.context = context;
		this.data = data;
	}

	public List<TCommonguest> getCheckButton() {
		return checkButton;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.add_passengers_list_item, null);
			holder.cbCustomerName = (CheckBox) convertView
					.findViewById(R.id.cbCustomerName);
			holder.tvIDNumber = (TextView) convertView
					.findViewById(R.id.tvIDNumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.cbCustomerName.setText(data.get(position).getName());
		holder.tvIDNumber.setText(data.get(position).getPid());
		holder.tvIDNumber.setTag(data.get(position));

		// 复用的行：先去掉上一行的监听，勾选按本行乘客是否已选
		holder.cbCustomerName.setOnCheckedChangeListener(null);
		boolean checked = false;
		for (TCommonguest t : checkButton) {
			if (data.get(position).getId().equals(t.getId())) {
				checked = true;
			}
		}
		holder.cbCustomerName.setChecked(checked);

		// Read again on every call, so changes to the shared map show up the next time a row is
		// drawn; null entries are skipped.
		map = FillOrdersActivity.map_name;
		Log.e("执行！", "执行11");
		if (map != null && !map.isEmpty()) {
			Log.e("执行！", "执行22");
			String[] keySet = map.keySet().toArray(new String[] {});
			for (String key : keySet) {
				TCommonguest t = (TCommonguest) map.get(key);
				if (t != null
						&& data.get(position).getId().equals(t	.getId())) {
					Boolean alreadyChecked=false;
					holder.cbCustomerName.setChecked(true);
					
					for(int i=0;i<checkButton.size();i++){
						if(data.get(position).getId().equals(checkButton.get(i).getId())){
							alreadyChecked=true;
						}
					}
					
					if(!alreadyChecked){
						// Stores the map's own object for this id, not the one from data.
						checkButton.add(t);
					}
					// Stops at the first key whose guest has this row's id.
					break;
				}
			}
		}
		
		
		// Attached after the setChecked calls above, so ticks made while drawing the row do not
		// reach it.
		holder.cbCustomerName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {

							Boolean alreadyChecked=false;
							int j = checkButton.size();
							for(int i=0;i<j;i++){
								if(data.get(position).getId().equals(checkButton.get(i).getId()))
								{
									alreadyChecked = true;
									// Already selected, so the list is left unchanged.
									return;
								}
							}
							if(!alreadyChecked){
								checkButton.add(data.get(position));
							}
						} else {
				            /**
				             * 清去checkButton中的数据
				             */
							
							TCommonguest commonguestposition = data.get(position);
					
							// Matches are gathered first and removed together, because removing
							// from checkButton while the for-each walks it would throw
							// ConcurrentModificationException.
							List<TCommonguest> listTemp = new ArrayList<TCommonguest>();
							for(TCommonguest t : checkButton){
								if(t.getId().equals(commonguestposition.getId())){
									listTemp.add(t);
								}
							}							
							checkButton.removeAll(listTemp);							
						}
					}
				});
		return convertView;
	}

	class ViewHolder {
		private CheckBox cbCustomerName; // 乘客姓名
		private TextView tvIDNumber; // 身份证号
	}

}
