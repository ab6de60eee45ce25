/*
 * Shows the signed-in user's order list and reloads it, sorted, when a sort button is tapped.
 * onCreate finds the views, then setOnListeners wires them and starts the first ORDER_LIST_QUERY
 * request. The date range, dateType and orderState filters come from the launching Intent's
 * extras. Each request is an anonymous XHttp whose onResult stores the raw "resultList" JSON in a
 * field, and onPostExecute then turns it into OrderListModel items for the ListView. Tapping an
 * order starts an ORDER_DETAIL_QUERY request and opens DetailOrderActivity with the fields it
 * returns.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.R;
import com.bradenia.app.adapter.OrderListAdapter;
import com.bradenia.app.bean.OrderListModel;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.utils.TimeUtils;
import com.bradenia.app.widget.Topbar;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private Topbar topbar;
	private RadioButton btn1;
	private RadioButton btn2;
	private RadioButton btn3;
	private TextView tvMessage;
	private ListView listView1;
	
	private LinearLayout etHome,etCpyd,etMyOrder,etCenter;
	
	/**
	 * Sort direction for the "0" sort key sent by btn1, flipped between "0" and "1" on each tap
	 * before the request is built.
	 */
	private String orderDate = "0";
	/**
	 * Sort direction for the "1" sort key sent by btn3; it starts at "1", so the first btn3 tap
	 * sends sortOrder "0".
	 */
	private String orderMoney = "1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		context=this;
		
		// The views must be assigned before setOnListeners runs, because it attaches listeners to
		// them and the request callbacks write into listView1 and tvMessage.
		findViewByIds();
		setOnListeners();
	}
	
	@Override
	protected void findViewByIds() {
		topbar = (Topbar)findViewById(R.id.topbar);
		btn1 = (RadioButton)findViewById(R.id.btn1);
		btn2 = (RadioButton)findViewById(R.id.btn2);
		btn3 = (RadioButton)findViewById(R.id.btn3);
		tvMessage = (TextView)findViewById(R.id.tvMessage);
		listView1 = (ListView)findViewById(R.id.list1);
		
		etHome = (LinearLayout)findViewById(R.id.etHome);
		etCpyd = (LinearLayout)findViewById(R.id.etCpyd);
		etMyOrder = (LinearLayout)findViewById(R.id.etMyOrder);
		etCenter = (LinearLayout)findViewById(R.id.etCenter);
	}
	
	@Override
	protected void setOnListeners() {
		// Only the left topbar action is live, and it leaves the screen the same way as the back
		// key.
		topbar.setRightIsVisable(false);
		topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {
			
			@Override
			public void rightClick() {
			}      
			
			@Override
			public void leftClick() {
				onClickReturn();
			}
		});
		
		btn1.setOnClickListener(this);	
		btn2.setOnClickListener(this);	
		btn3.setOnClickListener(this);	

		// Today's date, in TimeUtils.DATE_FORMAT_DATE form, is the fallback for a missing start or
		// end date, so an Intent with no dates lists only today's orders.
		String today = TimeUtils.DATE_FORMAT_DATE.format(new Date());
		Map<String,Object> paramMap = new HashMap<String,Object>();
		
		// An extra is used only when it is non-null and non-empty; an empty string counts as
		// missing.
		if(getIntent().getStringExtra("startDate")!=null&&!"".equals(getIntent().getStringExtra("startDate"))){
			paramMap.put("startDate", getIntent().getStringExtra("startDate"));
		}else{
			paramMap.put("startDate", today);	
		}
		
		if(getIntent().getStringExtra("endDate")!=null&&!"".equals(getIntent().getStringExtra("endDate"))){
			paramMap.put("endDate", getIntent().getStringExtra("endDate"));
		}else{
			paramMap.put("endDate", today);	
		}
		
		// dateType and orderState have no fallback and are left out of the request entirely when
		// absent.
		if(getIntent().getStringExtra("dateType")!=null&&!"".equals(getIntent().getStringExtra("dateType"))){
			paramMap.put("dateType", getIntent().getStringExtra("dateType"));	
		}
		
		if(getIntent().getStringExtra("orderState")!=null&&!"".equals(getIntent().getStringExtra("orderState"))){
			paramMap.put("orderState", getIntent().getStringExtra("orderState"));	
		}
		
		// The anonymous subclass keeps resultListJson and dialog as fields because onResult,
		// onPreExecute and onPostExecute are separate callbacks that share them.
		XHttp httpRequest = new XHttp(Constants.ORDER_LIST_QUERY,this,getApplication(),paramMap){
			String resultListJson;
			protected ProgressDialog dialog; 
	    	
	    	@Override protected void onPreExecute() { 
	    		super.onPreExecute(); 
	    		dialog=ProgressDialog.show(context, "请稍等", "正在加载中...", true);
	    		dialog.show();
	    	} 
			
			@Override
			public void onResult(String result) {
				try {
					JSONObject resultJson = new JSONObject(result);
					JSONObject valuesJson = (JSONObject) resultJson.get("values");
					// If the response lacks "values" or "resultList", or is not JSON, the
					// exception is only printed and resultListJson stays null.
					resultListJson = valuesJson.get("resultList").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}            

			@Override
			protected void onPostExecute(String result) { 
				Gson gson = new Gson();  
				// Gson returns null for a null input string, so a failed parse ends in the else
				// branch and shows tvMessage instead of the list.
				List<OrderListModel> data = gson.fromJson(  
						resultListJson,  
				        new TypeToken<List<OrderListModel>>() {}.getType());
				if(data!=null&&data.size()>0){
					listView1.setAdapter(new OrderListAdapter(context, data,getApplication()));

					// The listener keeps this exact list, so a tapped position indexes the same
					// items the adapter shows; each reload replaces both together.
					listView1.setOnItemClickListener(new ItemClickListener(data));
					listView1.setVisibility(View.VISIBLE);
					tvMessage.setVisibility(View.GONE);
				}else{
					listView1.setVisibility(View.GONE);
					tvMessage.setVisibility(View.VISIBLE);
				}
				// The dialog opened in onPreExecute is closed here on both the filled and the
				// empty path.
				dialog.dismiss();	
			}  
		};
		httpRequest.execute();
		
		etHome.setOnClickListener(this);
		etCpyd.setOnClickListener(this);
		etMyOrder.setOnClickListener(this);
		etCenter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1: {
			// Example: orderDate starts at "0", so the first tap sends sortOrder "1", the second
			// sends "0", and so on.
			if(orderDate.equals("0")){
				orderDate = "1";
			}else{
				orderDate = "0";
			}
			String today = TimeUtils.DATE_FORMAT_DATE.format(new Date());
			Map<String,Object> paramMap = new HashMap<String,Object>();
			// sortName "0" pairs with orderDate here, while btn3 sends sortName "1" with
			// orderMoney; the filters below repeat those of the first load, so sorting keeps the
			// same range.
			paramMap.put("sortName", "0");
			paramMap.put("sortOrder", orderDate);
			
			if(getIntent().getStringExtra("startDate")!=null&&!"".equals(getIntent().getStringExtra("startDate"))){
				paramMap.put("startDate", getIntent().getStringExtra("startDate"));
			}else{
				paramMap.put("startDate", today);	
			}
			
			if(getIntent().getStringExtra("endDate")!=null&&!"".equals(getIntent().getStringExtra("endDate"))){
				paramMap.put("endDate", getIntent().getStringExtra("endDate"));
			}else{
				paramMap.put("endDate", today);	
			}
			
			if(getIntent().getStringExtra("dateType")!=null&&!"".equals(getIntent().getStringExtra("dateType"))){
				paramMap.put("dateType", getIntent().getStringExtra("dateType"));	
			}
			
			if(getIntent().getStringExtra("orderState")!=null&&!"".equals(getIntent().getStringExtra("orderState"))){
				paramMap.put("orderState", getIntent().getStringExtra("orderState"));	
			}
			
			XHttp httpRequest = new XHttp(Constants.ORDER_LIST_QUERY,this,getApplication(),paramMap){
				String resultListJson;
				protected ProgressDialog dialog; 
		    	
		    	@Override protected void onPreExecute() { 
		    		super.onPreExecute(); 
		    		dialog=ProgressDialog.show(context, "请稍等", "正在加载中...", true);
		    		dialog.show();
		    	} 
				
				@Override
				public void onResult(String result) {
					try {
						JSONObject resultJson = new JSONObject(result);
						JSONObject valuesJson = (JSONObject) resultJson.get("values");
						resultListJson = valuesJson.get("resultList").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}            

				@Override
				protected void onPostExecute(String result) { 
					Gson gson = new Gson();  
					List<OrderListModel> data = gson.fromJson(  
							resultListJson,  
					        new TypeToken<List<OrderListModel>>() {}.getType());
					if(data!=null&&data.size()>0){
						// Unlike the first load, the adapter here gets the application context
						// instead of the activity.
						listView1.setAdapter(new OrderListAdapter(getApplicationContext(), data,getApplication()));

						listView1.setOnItemClickListener(new ItemClickListener(data));
						listView1.setVisibility(View.VISIBLE);
						tvMessage.setVisibility(View.GONE);
					}else{
						listView1.setVisibility(View.GONE);
						tvMessage.setVisibility(View.VISIBLE);
					}
					dialog.dismiss();	
				}  
			};
			httpRequest.execute();
			break;
		}
		case R.id.btn2: {
			// btn2 only opens the query screen and sends no request from here.
			openActivity(QueryOrderActivity.class);

			break;
		}
		case R.id.btn3: {
			// Same flip as btn1 but starting from "1": the first tap sends "0", the second "1".
			if(orderMoney.equals("0")){
				orderMoney = "1";
			}else{
				orderMoney = "0";
			}
			String today = TimeUtils.DATE_FORMAT_DATE.format(new Date());
			Map<String,Object> paramMap = new HashMap<String,Object>();
			paramMap.put("sortName", "1");
			paramMap.put("sortOrder", orderMoney);
			
			if(getIntent().getStringExtra("startDate")!=null&&!"".equals(getIntent().getStringExtra("startDate"))){
				paramMap.put("startDate", getIntent().getStringExtra("startDate"));
			}else{
				paramMap.put("startDate", today);	
			}
			
			if(getIntent().getStringExtra("endDate")!=null&&!"".equals(getIntent().getStringExtra("endDate"))){
				paramMap.put("endDate", getIntent().getStringExtra("endDate"));
			}else{
				paramMap.put("endDate", today);	
			}
			
			if(getIntent().getStringExtra("dateType")!=null&&!"".equals(getIntent().getStringExtra("dateType"))){
				paramMap.put("dateType", getIntent().getStringExtra("dateType"));	
			}
			
			if(getIntent().getStringExtra("orderState")!=null&&!"".equals(getIntent().getStringExtra("orderState"))){
				paramMap.put("orderState", getIntent().getStringExtra("orderState"));	
			}
			
			XHttp httpRequest = new XHttp(Constants.ORDER_LIST_QUERY,this,getApplication(),paramMap){
				String resultListJson;
				protected ProgressDialog dialog; 
		    	
		    	@Override protected void onPreExecute() { 
		    		super.onPreExecute(); 
		    		dialog=ProgressDialog.show(context, "请稍等", "正在加载中...", true);
		    		dialog.show();
		    	} 
				
				@Override
				public void onResult(String result) {
					try {
						JSONObject resultJson = new JSONObject(result);
						JSONObject valuesJson = (JSONObject) resultJson.get("values");
						resultListJson = valuesJson.get("resultList").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}            

				@Override
				protected void onPostExecute(String result) { 
					Gson gson = new Gson();  
					List<OrderListModel> data = gson.fromJson(  
							resultListJson,  
					        new TypeToken<List<OrderListModel>>() {}.getType());
					if(data!=null&&data.size()>0){
						listView1.setAdapter(new OrderListAdapter(getApplicationContext(), data,getApplication()));

						listView1.setOnItemClickListener(new ItemClickListener(data));
						listView1.setVisibility(View.VISIBLE);
						tvMessage.setVisibility(View.GONE);
					}else{
						listView1.setVisibility(View.GONE);
						tvMessage.setVisibility(View.VISIBLE);
					}
					dialog.dismiss();	
				}  
			};
			httpRequest.execute();
			
			break;
		}
		case R.id.etHome:
			openActivity(MainActivity1.class);
			break;
		case R.id.etCpyd:
			openActivity(TicketReservationActivity.class);
			break;
		case R.id.etMyOrder:
			// This bottom tab opens a new instance of this same screen.
			openActivity(MyOrderActivity.class);
			break;
		case R.id.etCenter:
			openActivity(PersonalCenterActivity.class);
			break;
		default:
			break;
		}	
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {	 
		// Back runs onClickReturn first, so the caller receives the cancelled result and its extra
		// before the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClickReturn();
		}
	    return super.onKeyDown(keyCode, event);  
	}  
	  
	//返回-》传回数据
	private void onClickReturn() {
		Intent data = new Intent();
		data.putExtra("origin", "请选择");
		setResult(RESULT_CANCELED, data);		
		finish();
	}
	
	/**
	 * 订单列表展示点击事件
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * The list that was in the adapter when this listener was attached.
		 */
		private List<OrderListModel> data;
		public ItemClickListener(List<OrderListModel> data){
			this.data=data;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Map<String,Object> paramMap = new HashMap<String,Object>();
			// The detail request is keyed only by the ORDER_ID of the tapped row.
			paramMap.put("orderId", data.get(position).getORDER_ID());
			// No progress dialog is shown for the detail request, unlike the list requests.
			XHttp httpRequest = new XHttp(Constants.ORDER_DETAIL_QUERY,MyOrderActivity.this.context,getApplication(),paramMap){
				JSONObject order;
				String orderInfoList;
				String isWstp;
		    	
		    	@Override protected void onPreExecute() { 
		    		super.onPreExecute(); 
		    	} 
				
				@Override
				public void onResult(String result) {
					try {
						JSONObject resultJson = new JSONObject(result);
						JSONObject valuesJson = (JSONObject) resultJson.get("values");
						JSONObject orderDetail = (JSONObject)valuesJson.get("result");
						order = (JSONObject)orderDetail.get("order");
						orderInfoList = orderDetail.get("orderInfoList").toString();
						// isWstp is trimmed because it is passed on as a plain string flag.
						isWstp = orderDetail.getString("isWstp").trim();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}            

				@Override
				protected void onPostExecute(String result) { 
					try{
						// order stays null when onResult failed to parse, and then nothing opens.
						if(order==null){
							return;
						}
						Bundle bundle = new Bundle();
						// Each bundle key names the DetailOrderActivity field it fills; values are
						// converted with toString, so JSON numbers arrive as their text form.
						bundle.putString("etOrderId", order.get("orderId").toString());
						bundle.putString("etOrderNo", order.get("orderNo").toString());
						// The two station names are joined with a hyphen into one route string.
						bundle.putString("etStation", order.get("startStation").toString()+"-"+order.get("arriveStation").toString());//起止车站
						bundle.putString("etCarNo",order.get("classCode").toString());//班次号
						bundle.putString("etDate", order.get("departTime").toString());
						bundle.putString("etOrderDate", order.get("orderTime").toString());
						bundle.putString("etOrderMoney", order.get("orderMoney").toString());
						bundle.putString("etTicketMoney", order.get("orderTicketMoney").toString());
						bundle.putString("etCyxMoney", order.get("orderInsMoney").toString());
						bundle.putString("etPayState", order.get("payState").toString());
						bundle.putString("etOrderState", order.get("orderState").toString());
						bundle.putString("etGetNo", order.get("takeTicketNo").toString());
						// The takfPw field is read under this exact name and sent as etGetPwd.
						bundle.putString("etGetPwd", order.get("takfPw").toString());
						// The order's line items travel as raw JSON text for the detail screen to
						// parse.
						bundle.putString("orderInfoList", orderInfoList);
						bundle.putString("isWstp", isWstp);
						// A missing key makes get throw before this line, so a partial order opens
						// no screen and the error is only printed.
						openActivity(DetailOrderActivity.class,bundle);
					}catch(JSONException e){
						e.printStackTrace();
					}
				}  
			};
			httpRequest.execute();
		}
		
    }
}
