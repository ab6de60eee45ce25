/*
 * Lists complaint and suggestion entries in two-line simple_list_item_2 rows, with the theme in
 * text1 and the question time in text2. QuestionListHolderModel serves as the view holder and is
 * stored in each row's tag, so recycled rows skip findViewById.
 */
package com.bradenia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradenia.app.bean.QuestionListHolderModel;
import com.bradenia.app.bean.QuestionModel;

import java.util.List;

/**
 * 投诉建议列表：each row shows the question's title and date.
 */
public class QuestionAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private List<QuestionModel> data;// 信息集合

	public QuestionAdapter(Context context, List<QuestionModel> data) {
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
		// Row ids are positions, so they shift whenever the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionListHolderModel holder = null;
		if (convertView == null) {
			holder = new QuestionListHolderModel();
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
			holder.title = (TextView) convertView.findViewById(android.R.id.text1);
			holder.date = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (QuestionListHolderModel) convertView.getTag();
		}
		holder.title.setText(data.get(position).getTHEME());
		// The time string is shown exactly as stored in the model, with no date formatting here.
		holder.date.setText(data.get(position).getQUETION_TIME());
		return convertView;
	}
}
