/*
 * Shows a list of orders fetched with query parameters taken from the fragment arguments, and lets
 * the user re-sort it, open one order's detail, or go back to the query form. setOnListeners
 * builds a parameter map with dates defaulting to today and issues the first XHttp request.
 * onResult pulls values.resultList out of the reply as JSON text, and onPostExecute parses it with
 * Gson into OrderListModel objects and either binds them to the ListView or shows tvMessage.
 * Tapping a row fetches that order's detail and starts DetailOrderActivity with the row position
 * as request code, and onActivityResult uses that code to patch the state of the same row in data.
 * The two sort buttons repeat the list query with a sort field and a flipped direction.
 */
package com.bradenia.app.fragment;

import com.bradenia.app.config.Constants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.BaseFragment;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.activity.DetailOrderActivity;
import com.bradenia.app.adapter.OrderListAdapter;
import com.bradenia.app.bean.OrderListModel;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends BaseFragment implements View.OnClickListener {

	private Context context;
	private MyApplication app;
	ImageView kq_fanh, kq_home, kq_qxdd;
	private TextView tvMessage;
	private ListView listView1;
	private RadioGroup kq_radiog;
	private RadioButton btn1, btn2, btn3;
	TextView tv_title;
	private FragmentManager manager;
	/**
	 * Backing list for the current adapter; the first load refills it in place, while a non-empty
	 * sort result replaces it, so onActivityResult indexes the list the visible rows came from.
	 */
	List<OrderListModel> data = new ArrayList<OrderListModel>();
	/**
	 * Row index of the last order opened, also used as the request code so onActivityResult can
	 * match the detail screen's reply to its row.
	 */
	private int clickedPosition;
	OrderListAdapter adapter;
	/**
	 * Sort direction strings sent as sortOrder; each is flipped between "0" and "1" just before
	 * its sort request.
	 */
	private String orderDate = "0";
	private String orderMoney = "1";

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		View root = LayoutInflater.from(context).inflate(
				R.layout.activity_my_order, container, false);
		findViewByIds(root);
		setOnListeners();
		return root;
	}

	private void findViewByIds(View root) {
		btn1 = (RadioButton) root.findViewById(R.id.btn1);
		btn2 = (RadioButton) root.findViewById(R.id.btn2);
		btn3 = (RadioButton) root.findViewById(R.id.btn3);
		kq_radiog = (RadioGroup) root.findViewById(R.id.kq_radiog);
		// These three views are hidden here; kq_home stays visible, gets a new image and sends its
		// clicks to onClick.
		kq_radiog.setVisibility(View.GONE);
		kq_fanh = (ImageView) root.findViewById(R.id.kq_fanh);
		kq_fanh.setVisibility(View.GONE);
		kq_qxdd = (ImageView) root.findViewById(R.id.kq_qxdd);
		kq_qxdd.setVisibility(View.GONE);
		kq_home = (ImageView) root.findViewById(R.id.kq_home);
		kq_home.setImageResource(R.drawable.kq_ss_orderid);
		kq_home.setOnClickListener(this);
		tv_title = (TextView) root.findViewById(R.id.tv_title);
		tv_title.setText("订单查询");
		tvMessage = (TextView) root.findViewById(R.id.tvMessage);
		listView1 = (ListView) root.findViewById(R.id.list1);
	}

	private void setOnListeners() {
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		// Today's date in TimeUtils' date format, used when the arguments carry no start or end
		// date.
		String nowDate = TimeUtils.DATE_FORMAT_DATE.format(new Date());
		// 发送xHttp请求，打开我的订单
		String url = Constants.ORDER_LIST_QUERY;
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// getArguments() is dereferenced without a check, so this fragment needs an argument
		// bundle; a null or empty startDate falls back to nowDate, so with neither date given the
		// query covers today only.
		if (getArguments().getString("startDate") != null && !"".equals(getArguments().getString("startDate")))
		{
			paramMap.put("startDate", getArguments().getString("startDate"));
		}
		else
		{
			paramMap.put("startDate", nowDate);
		}  
		if (getArguments().getString("endDate") != null && !"".equals(getArguments().getString("endDate")))
		{
			paramMap.put("endDate", getArguments().getString("endDate"));
		}
		else
		{
			paramMap.put("endDate", nowDate);
		} 
		// dateType and orderState have no default: when absent or empty the key is simply left out
		// of the request.
		if (getArguments().getString("dateType") != null && !"".equals(getArguments().getString("dateType")))
		{
			paramMap.put("dateType", getArguments().getString("dateType"));
		}
		if (getArguments().getString("orderState") != null && !"".equals(getArguments().getString("orderState")))
		{
			paramMap.put("orderState", getArguments().getString("orderState"));
		}

		// The anonymous XHttp subclass carries the request's state: onResult stores the extracted
		// list text in resultListJson and onPostExecute reads it, so that field must be set before
		// onPostExecute runs.
		new XHttp(url, context, app, paramMap) {

			String resultListJson;
			protected ProgressDialog dialog;

			protected void onPreExecute() {
				super.onPreExecute();
				dialog = ProgressDialog.show(context, "请稍等", "正在加载中...", true);
				dialog.show();
			};

			@Override
			public void onResult(String result) {
				try {
					JSONObject resultJson = new JSONObject(result);
					// Expects a reply shaped as values.resultList; a JSONException leaves
					// resultListJson null.
					JSONObject values = (JSONObject) resultJson.get("values");
					resultListJson = values.get("resultList").toString();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			protected void onPostExecute(String result) {
				Gson gson = new Gson();
				// Gson returns null for null input, so a failed parse ends in the empty-list
				// branch below.
				List<OrderListModel> resultList = gson.fromJson(resultListJson, new TypeToken<List<OrderListModel>>() {
				}.getType());
				// Cleared and refilled in place rather than replaced, keeping the list object that
				// ItemClickListener and onActivityResult index.
				data.clear();
				if (resultList != null)
				{
					data.addAll(resultList);
				}
				// An empty result hides the list and shows tvMessage instead; the dialog is
				// dismissed in both cases.
				if (data != null && data.size() > 0)
				{
					adapter = new OrderListAdapter(context, data, app);
					listView1.setAdapter(adapter);
					listView1.setOnItemClickListener(new ItemClickListener(data));
					// 显示ListView
					listView1.setVisibility(View.VISIBLE);
					tvMessage.setVisibility(View.GONE);
				}
				else
				{
					// 不显示ListView
					listView1.setVisibility(View.GONE);
					// 显示没有订单的提示
					tvMessage.setVisibility(View.VISIBLE);
				}
				dialog.dismiss();
			}

		}.execute();
	}

	/**
	 * 点击listview 条目监听器
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * The list the listener was built with, so a clicked position maps to the same row the
		 * adapter shows.
		 */
		private List<OrderListModel> data;

		public ItemClickListener(List<OrderListModel> data) {
			this.data = data;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// 获取数据
			String url = Constants.ORDER_DETAIL_QUERY;
			Map<String, Object> paramMap = new HashMap<String, Object>();
			// Only the order id of the clicked row is sent to the detail query.
			paramMap.put("orderId", data.get(position).getORDER_ID());

			new XHttp(url, context, app, paramMap) {
				JSONObject order;
				String orderInfoList;
				ProgressDialog dialog;
				String isWstp;

				@Override
				protected void onPreExecute()
				{
					super.onPreExecute();
					dialog = ProgressDialog.show(context, "请稍等", "正在加载中...", true);
					dialog.show();
				}

				@Override
				public void onResult(String result) {
					try {
						JSONObject resultJson = new JSONObject(result);
						JSONObject values = (JSONObject) resultJson.get("values");
						// Expects values.result holding order, orderInfoList and isWstp; when a
						// key is missing, fields assigned before it keep their values and later
						// ones stay null.
						JSONObject orderDetail = (JSONObject) values.get("result");
						order = (JSONObject) orderDetail.get("order");
						orderInfoList = orderDetail.get("orderInfoList").toString();
						isWstp = orderDetail.getString("isWstp").trim();

					} catch (JSONException e) {
						dialog.dismiss();
						e.printStackTrace();
					}
				}

				@Override
				protected void onPostExecute(String result) {
					try {
						dialog.dismiss();
						// A null order means the reply did not yield one, so no detail screen
						// opens; the dialog was already dismissed above.
						if (order == null)
						{
							return;
						}
						Bundle bundle = new Bundle();
						// Each value is read with get(...).toString(), so a missing key throws
						// JSONException and no activity starts; etStation joins start and arrive
						// stations with a hyphen.
						bundle.putString("etOrderId", order.get("orderId").toString());
						bundle.putString("etOrderNo", order.get("orderNo").toString());
						bundle.putString("etStation",
								order.get("startStation").toString() + "-" + order.get("arriveStation").toString());
						bundle.putString("etCarNo", order.get("classCode").toString());
						bundle.putString("etDate", order.get("departTime").toString());
						bundle.putString("etOrderDate", order.get("orderTime").toString());
						bundle.putString("etOrderMoney", order.get("orderMoney").toString());
						bundle.putString("etTicketMoney", order.get("orderTicketMoney").toString());
						bundle.putString("etCyxMoney", order.get("orderInsMoney").toString());
						bundle.putString("etPayState", order.get("payState").toString());
						bundle.putString("etOrderState", order.get("orderState").toString());
						bundle.putString("etGetNo", order.get("takeTicketNo").toString());
						bundle.putString("etGetPwd", order.get("takfPw").toString());
						bundle.putString("orderInfoList", orderInfoList);
						bundle.putString("isWstp", isWstp);

						Intent intent = new Intent(context, DetailOrderActivity.class);
						intent.putExtras(bundle);
						// The position is stored and also used as the request code;
						// onActivityResult compares the two.
						clickedPosition = position;
						startActivityForResult(intent, position);
					} catch (JSONException e) {
						dialog.dismiss();
						e.printStackTrace();
					}
				}

			}.execute();

		}
	}

	// 实现Button接口
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.kq_home:
			// Replaces this fragment in main_frame with a new query form; btn2 does the same.
			OrderInquiryFragment orderInquiry = new OrderInquiryFragment();
			manager = getActivity().getSupportFragmentManager();
			FragmentTransaction transation = manager.beginTransaction();
			transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transation.replace(R.id.main_frame, orderInquiry);
			transation.commit();
			break;
		case R.id.btn1:
			// 切换按日期排序的顺序
			if (orderDate.equals("0"))
			{
				orderDate = "1";
			}
			else
			{
				orderDate = "0";
			}
			String nowDate = TimeUtils.DATE_FORMAT_DATE.format(new Date());
			String url = Constants.ORDER_LIST_QUERY;
			Map<String, Object> paramMap = new HashMap<String, Object>();
			// sortName "0" selects the date sort; the filters below follow the same rules as
			// setOnListeners.
			paramMap.put("sortName", "0");
			paramMap.put("sortOrder", orderDate);
			if (getArguments().getString("startDate") != null && !"".equals(getArguments().getString("startDate")))
			{
				paramMap.put("startDate", getArguments().getString("startDate"));
			}
			else
			{
				paramMap.put("startDate", nowDate);
			} 
			if (getArguments().getString("endDate") != null && !"".equals(getArguments().getString("endDate")))
			{
				paramMap.put("endDate", getArguments().getString("endDate"));
			}
			else
			{
				paramMap.put("endDate", nowDate);
			}
			if (getArguments().getString("dateType") != null && !"".equals(getArguments().getString("dateType")))
			{
				paramMap.put("dateType", getArguments().getString("dateType"));
			}
			if (getArguments().getString("orderState") != null && !"".equals(getArguments().getString("orderState")))
			{
				paramMap.put("orderState", getArguments().getString("orderState"));
			}

			new XHttp(url, context, app, paramMap) {

				String orderList;
				protected ProgressDialog dialog;

				protected void onPreExecute() {
					super.onPreExecute();
					dialog = ProgressDialog.show(context, "请稍等", "正在加载中...", true);
					dialog.show();
				};

				@Override
				public void onResult(String result) {
					try {
						JSONObject resultJson = new JSONObject(result);
						JSONObject values = (JSONObject) resultJson.get("values");
						orderList = values.get("resultList").toString();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				protected void onPostExecute(String result) {
					Gson gson = new Gson();
					// This local list shadows the field; the field is replaced only when the
					// result is non-empty, so after an empty result data keeps the previous list
					// while tvMessage is shown.
					List<OrderListModel> data = gson.fromJson(orderList, new TypeToken<List<OrderListModel>>() {
					}.getType());
					if (data != null && data.size() > 0)
					{
						// 排序后的列表和适配器记入字段，详情页返回时更新的是显示的这一行
						MyOrderFragment.this.data = data;
						adapter = new OrderListAdapter(context, data, app);
						listView1.setAdapter(adapter);
						listView1.setOnItemClickListener(new ItemClickListener(data));
						// 显示ListView
						listView1.setVisibility(View.VISIBLE);
						tvMessage.setVisibility(View.GONE);
					}
					else
					{
						// 不显示ListView
						listView1.setVisibility(View.GONE);
						// 显示没有订单的提示
						tvMessage.setVisibility(View.VISIBLE);
					}
					dialog.dismiss();
				}

			}.execute();
			break;

		case R.id.btn2:
			OrderInquiryFragment orderInquiry1 = new OrderInquiryFragment();
			manager = getActivity().getSupportFragmentManager();
			FragmentTransaction transation1 = manager.beginTransaction();
			transation1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transation1.replace(R.id.main_frame, orderInquiry1);
			transation1.commit();
			break;
		case R.id.btn3:
			// 切换按金额排序的顺序
			if (orderMoney.equals("0"))
			{
				orderMoney = "1";
			}
			else
			{
				orderMoney = "0";
			}
			String nowDate1 = TimeUtils.DATE_FORMAT_DATE.format(new Date());
			String url2 = Constants.ORDER_LIST_QUERY;
			Map<String, Object> paramMap2 = new HashMap<String, Object>();
			// sortName "1" selects the money sort; otherwise the request matches the date-sort
			// branch.
			paramMap2.put("sortName", "1");
			paramMap2.put("sortOrder", orderMoney);
			if (getArguments().getString("startDate") != null && !"".equals(getArguments().getString("startDate")))
			{
				paramMap2.put("startDate", getArguments().getString("startDate"));
			}
			else
			{
				paramMap2.put("startDate", nowDate1);
			} 
			if (getArguments().getString("endDate") != null && !"".equals(getArguments().getString("endDate")))
			{
				paramMap2.put("endDate", getArguments().getString("endDate"));
			}
			else
			{
				paramMap2.put("endDate", nowDate1);
			} 
			if (getArguments().getString("dateType") != null && !"".equals(getArguments().getString("dateType")))
			{
				paramMap2.put("dateType", getArguments().getString("dateType"));
			}
			if (getArguments().getString("orderState") != null && !"".equals(getArguments().getString("orderState")))
			{
				paramMap2.put("orderState", getArguments().getString("orderState"));
			}

			new XHttp(url2, context, app, paramMap2) {

				String orderList;
				protected ProgressDialog dialog;

				protected void onPreExecute() {
					super.onPreExecute();
					dialog = ProgressDialog.show(context, "请稍等", "正在加载中...", true);
					dialog.show();
				};

				@Override
				public void onResult(String result) {
					try {
						JSONObject resultJson = new JSONObject(result);
						JSONObject values = (JSONObject) resultJson.get("values");
						orderList = values.get("resultList").toString();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				protected void onPostExecute(String result) {
					Gson gson = new Gson();
					List<OrderListModel> data = gson.fromJson(orderList, new TypeToken<List<OrderListModel>>() {
					}.getType());
					if (data != null && data.size() > 0)
					{
						// 排序后的列表和适配器记入字段，详情页返回时更新的是显示的这一行
						MyOrderFragment.this.data = data;
						adapter = new OrderListAdapter(context, data, app);
						listView1.setAdapter(adapter);
						listView1.setOnItemClickListener(new ItemClickListener(data));
						// 显示ListView
						listView1.setVisibility(View.VISIBLE);
						tvMessage.setVisibility(View.GONE);
					}
					else
					{
						// 不显示ListView
						listView1.setVisibility(View.GONE);
						// 显示没有订单的提示
						tvMessage.setVisibility(View.VISIBLE);
					}
					dialog.dismiss();
				}

			}.execute();
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 根据详情页的返回码更新该条订单的状态
		if (requestCode == clickedPosition)
		{
			if (resultCode == 1)
			{
				data.get(clickedPosition).setORDER_STATE("001002");
				adapter.notifyDataSetChanged();
			}
			else if (resultCode == 2)
			{
				data.get(clickedPosition).setORDER_STATE("001005");
				adapter.notifyDataSetChanged();
			}
			else if (resultCode == 3)
			{
				data.get(clickedPosition).setORDER_STATE("001008");
				adapter.notifyDataSetChanged();
			}
		}
	}

}
