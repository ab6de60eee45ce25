/*
 * Shows one ticket order passed in as intent extras, lists its passengers in an expandable list,
 * and lets the user pay, cancel the order or refund single tickets. setOnListeners fills the text
 * views and turns the orderInfoList JSON into parallel group and child lists, plus an isOpen flag
 * array shared by the adapter and the expand and collapse listeners. A refund takes two server
 * calls in order: TorefundTicket fetches the fee breakdown and stores it in fields, then btnSubmit
 * confirms and sends those stored values. The result returned to the caller is 1 after a cancel,
 * and 2 or 3 after a refund depending on whether any ticket still has state 035001.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.R;
import com.bradenia.app.adapter.OrdermentAdapter;
import com.bradenia.app.bean.OrderUserModel;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.uppayplugin.APKActivity;
import com.bradenia.app.utils.OrderStateEnum;
import com.bradenia.app.widget.CustomExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailOrderActivity extends BaseActivity implements View.OnClickListener {

	private TextView etOrderNo; // 订单号
	private TextView etStation; // 车站
	private TextView etCarNo; // 车次
	private TextView etDate; // 乘车日期
	private TextView etOrderDate; // 下单时间
	private TextView etOrderMoney; // 订单总金额
	private TextView etTicketMoney; // 车票总金额
	private TextView etCyxMoney; // 乘意险总金额
	private TextView etPayState; // 支付状
	private TextView etOrderState; // 订单状态
	private TextView etGetNo; // 取票号
	private TextView etGetPwd; // 取票密码

	private CustomExpandableListView elGuestList; // 乘车人信息

	private LinearLayout btnLineId;
	private Button btnPayment;
	private Context context;
	private OrdermentAdapter adapter;

	/**
	 * One expanded flag per passenger group, indexed like groupData; sized only after parsing and
	 * kept current by the two listeners below.
	 */
	private boolean[] isOpen;
	private String orderId;
	ImageView kq_fanh;
	private TextView tv_title;
	ImageView kq_qxdd;
	ImageView kq_home;

	/**
	 * groupData and childData are parallel: group i is passenger i, and childData i holds exactly
	 * one map with that passenger's seat, price, ticket type and insurance.
	 */
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	/**
	 * Filled by the last successful rate query; refundRates and refundFee are then sent as they
	 * are by the refund request.
	 */
	String refundMoney ;
	String 	refundFee ;
	String ticketPrice ;
	String refundRates	 ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_order);
		context = this;
		findViewByIds();
		setOnListeners();
		// orderId is read after the listeners are set, which works because it is only used later,
		// when the pay button or the cancel dialog fires.
		orderId = getIntent().getStringExtra("etOrderId").toString();
		
	}

	@Override
	protected void findViewByIds() {
		etOrderNo = (TextView) findViewById(R.id.etOrderNo);
		etStation = (TextView) findViewById(R.id.etStation);
		etCarNo = (TextView) findViewById(R.id.etCarNo);
		etDate = (TextView) findViewById(R.id.etDate);
		etOrderDate = (TextView) findViewById(R.id.etOrderDate);
		etOrderMoney = (TextView) findViewById(R.id.etOrderMoney);
		etTicketMoney = (TextView) findViewById(R.id.etTicketMoney);
		etCyxMoney = (TextView) findViewById(R.id.etCyxMoney);
		etPayState = (TextView) findViewById(R.id.etPayState);
		etOrderState = (TextView) findViewById(R.id.etOrderState);
		etGetNo = (TextView) findViewById(R.id.etGetNo);
		etGetPwd = (TextView) findViewById(R.id.etGetPwd);
		kq_fanh = (ImageView) findViewById(R.id.kq_fanh);
		kq_qxdd = (ImageView) findViewById(R.id.kq_qxdd);
		kq_home = (ImageView) findViewById(R.id.kq_home);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");

		elGuestList = (CustomExpandableListView) findViewById(R.id.elGuestList);

		btnLineId = (LinearLayout) findViewById(R.id.btnLineId);
		btnPayment = (Button) findViewById(R.id.btnPayment);

	}

	@Override
	protected void setOnListeners() {
		kq_fanh.setOnClickListener(this);
		kq_qxdd.setOnClickListener(this);
		kq_home.setOnClickListener(this);

		String orderNo = "<FONT COLOR='#FFA500'>" + getIntent().getStringExtra("etOrderNo").toString() + "</FONT>";
		etOrderNo.setText(Html.fromHtml(orderNo));
		etStation.setText(getIntent().getStringExtra("etStation").toString());
		etCarNo.setText(getIntent().getStringExtra("etCarNo").toString());
		// Keeps the first 16 characters of the travel date, so the extra must be at least that
		// long or subSequence throws.
		etDate.setText(getIntent().getStringExtra("etDate").toString().subSequence(0, 16));
		etOrderDate.setText(getIntent().getStringExtra("etOrderDate").toString());
		etOrderMoney.setText(getIntent().getStringExtra("etOrderMoney").toString());
		etTicketMoney.setText(getIntent().getStringExtra("etTicketMoney").toString());
		etCyxMoney.setText(getIntent().getStringExtra("etCyxMoney").toString());
		
		// Only code 005001 shows the unpaid label; every other value, including an unknown one,
		// shows paid.
		if ("005001".equals(getIntent().getStringExtra("etPayState").toString())) {
			etPayState.setText("未支付");

		} else {
			etPayState.setText("已支付");
		}
		
		etOrderState.setText(OrderStateEnum.getCodeValue(getIntent().getStringExtra("etOrderState").toString()));
		etGetNo.setText(getIntent().getStringExtra("etGetNo").toString());
		etGetPwd.setText(getIntent().getStringExtra("etGetPwd").toString());

		// 乘车人信息解析
		String orderUserList = getIntent().getStringExtra("orderInfoList").toString();
		Gson gson = new Gson();
		List<OrderUserModel> orderUsers = gson.fromJson(orderUserList, new TypeToken<List<OrderUserModel>>() {
		}.getType());
		// Each passenger adds a group map and a one-item child list in the same iteration, keeping
		// positions aligned for the adapter and for TorefundTicket, which looks up orderInfoId by
		// group index.
		for (OrderUserModel p : orderUsers) {
			Map<String, String> mapGroup = new HashMap<String, String>();
			groupData.add(mapGroup);
			mapGroup.put("TicketInfo", p.getPsgName() + "(" + p.getIdCode() + ")");
			mapGroup.put("PsgName", p.getPsgName());
			mapGroup.put("ticketState", p.getTicketState());
			mapGroup.put("orderInfoId", p.getOrderInfoId());

			List<Map<String, String>> listChild = new ArrayList<Map<String, String>>();
			Map<String, String> mapChild = new HashMap<String, String>();
			listChild.add(mapChild);
			mapChild.put("Seat", p.getSeatCode());
			mapChild.put("Price", p.getPrice());
			if(p.getPsgBabyFlag().equals("0")){  //0不携带; 其他携带
				mapChild.put("IsChildren","不携童");
			}else{
				mapChild.put("IsChildren","携童");
			}
			if(p.getTicketType().equals("1")){ //1全票; 2半票; 其他学生票
				mapChild.put("TicketType","全票");
			}else if(p.getTicketType().equals("2")){
				mapChild.put("TicketType","半票");				
			}else{
				mapChild.put("TicketType","学生票");	
			}
			
			// An empty insurance price displays as 0; a null one is stored unchanged.
			mapChild.put("PInsurance","".equals(p.getInsPrice())?"0":p.getInsPrice());  //乘意险

			childData.add(listChild);
		}
		// Created after the loop so its length matches the group count; the adapter receives this
		// same array.
		isOpen = new boolean[groupData.size()];
		elGuestList.setOnGroupCollapseListener(mOnGroupCollapseListener);
		elGuestList.setOnGroupExpandListener(mOnGroupExpandListener);
		elGuestList.setGroupIndicator(null);
		final String payState = getIntent().getStringExtra("etPayState").toString();
		String isWstp = getIntent().getStringExtra("isWstp");
		// The adapter calls back with a group position when a refund is requested, and that
		// position starts the rate query.
		adapter = new OrdermentAdapter(DetailOrderActivity.this, groupData, childData, isOpen, payState,isWstp,
				new OrdermentAdapter.TorefundTicket() {
					
					@Override
					public void refundTicket(int item) {
						TorefundTicket(item);
					}
				});
		elGuestList.setAdapter(adapter);

		// Only order state 001001 shows the cancel icon and the payment row; any other state hides
		// both.
		if ("001001".equals(getIntent().getStringExtra("etOrderState").toString())) {
			kq_qxdd.setVisibility(View.VISIBLE);
			btnLineId.setVisibility(View.VISIBLE);
		} else {
			kq_qxdd.setVisibility(View.GONE);
			btnLineId.setVisibility(View.GONE);

		}
		
		btnPayment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kq_fanh:// 返回
			finish();
			break;
		case R.id.kq_home:// 主页
			openActivity(MainActivity1.class);
			finish();
			break;

		// Passes the station and amount as currently shown on screen, along with both ids; this
		// activity is not finished, so it stays under the payment screen.
		case R.id.btnPayment: // 去支付
			Bundle bundle = new Bundle();
			bundle.putString("Site", etStation.getText().toString());
			bundle.putString("OrderAmount", etOrderMoney.getText().toString());
			bundle.putString("orderId", orderId);
			bundle.putString("orderNo", getIntent().getStringExtra("etOrderNo").toString());
			openActivity(APKActivity.class, bundle);
			break;
		case R.id.kq_qxdd:// 取消订单
			dialog();
			break;
		}
	}

	
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你确定取消订单吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("orderId", orderId);
				// Parsing is split across callbacks: onResult stores values.result in info and
				// onPostExecute reads it, so a parse failure leaves info null and nothing is
				// shown.
				new XHttp(Constants.ORDER_CANCEL, context, getApplication(), paramMap) {
					private String info;
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					public void onResult (String json) {
						try {
							JSONObject jObject = new JSONObject(json);
							JSONObject values = (JSONObject) jObject.get("values");
							info = values.get("result").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void onPostExecute(String result) {
						if(info != null && !"".equals(info)){
							// Only the exact text success closes the screen with result 1; any
							// other non-empty text is shown to the user as the message.
							if("success".equals(info)){
								Toast.makeText(DetailOrderActivity.this, "取消订单成功!", Toast.LENGTH_SHORT).show();
								setResult(1);
								finish();
							}else{
								Toast.makeText(DetailOrderActivity.this, info, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}.execute();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.create().show();
	}

	/**
	 * 组收起监听器
	 */
	ExpandableListView.OnGroupCollapseListener mOnGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
		// Expansion is tracked by group position so the adapter can read each group's state from
		// the shared array.
		@Override
		public void onGroupCollapse(int groupPosition) {
			isOpen[groupPosition] = false;
		}
	};

	/**
	 * 组展开监听器
	 */
	ExpandableListView.OnGroupExpandListener mOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			isOpen[groupPosition] = true;
		}
	};
	
	
	
	private void TorefundTicket(final int item) {
		// item is a group position, so groupData must still be in the order the adapter shows.
		final String orderInfoId = groupData.get(item).get("orderInfoId");
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("orderInfoId", orderInfoId);
		new XHttp(Constants.QUERYRETURNRATE, context, getApplication(), paramMap) {
			JSONObject map;

			@Override
			public void onResult(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject values = (JSONObject) jsonObject.get("values");
					map = values.getJSONObject("map");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// 回复无法解析时在界面线程提示
				if (map == null) {
					// Shown when the reply could not be parsed down to values.map, so no amounts
					// are stored and no dialog opens.
					Toast.makeText(context, "数据异常，请稍后再试！", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					String message = map.getString("message");
					if ("success".equals(message)) {
						// The four amounts are saved to fields before the confirmation dialog
						// opens, because btnSubmit sends the stored rate and fee rather than
						// rereading this response.
						refundMoney = map.getString("refundMoney");
						refundFee = map.getString("refundFee");
						ticketPrice = map.getString("ticketPrice");
						refundRates = map.getString("refundRates");
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append("退票乘客:" + groupData.get(item).get("PsgName")+"\n");
						stringBuffer.append("车票金额:" + ticketPrice + "元\n");
						stringBuffer.append("退票费率:" + refundRates + "%\n");
						stringBuffer.append("退票手续费:" + refundFee + "元\n");
						stringBuffer.append("实际退票金额:" + refundMoney + "元");
						// The message lists passenger, ticket price, rate as a percent, fee and
						// net refund, one per line.
						btnSubmit(item, stringBuffer.toString(), orderInfoId);
					} else {
						// A non-success message from the server is shown as it is, and the refund
						// goes no further.
						Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException E) {
					E.printStackTrace();
					Toast.makeText(context, "数据异常，请稍后再试！", Toast.LENGTH_SHORT).show();
				}

			}

		}.execute();
	}

	private void btnSubmit(final int item, String msg, final String orderInfoId) {
		new AlertDialog.Builder(context).setTitle("是否确定退票").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Map<String, Object> paramMap = new HashMap<String, Object>();
						paramMap.put("orderInfoId", orderInfoId);
						// These come from the fields set by the most recent successful rate query,
						// not from the dialog text.
						paramMap.put("refundRates", refundRates);
						paramMap.put("refundFee", refundFee);
						new XHttp(Constants.RETURNTICKET, context, getApplication(), paramMap) {
							JSONObject map;

							@Override
							public void onResult(String result) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									JSONObject values = (JSONObject) jsonObject.get("values");
									map = values.getJSONObject("map");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							protected void onPostExecute(String result) {
								super.onPostExecute(result);
								// 回复无法解析时在界面线程提示
								if (map == null) {
									Toast.makeText(context, "数据异常，请稍后再试！", Toast.LENGTH_SHORT).show();
									return;
								}
								try {
									String message = map.getString("message");
									if ("success".equals(message)) {
										// The refunded ticket is marked 035002 locally so the
										// adapter redraws it without reloading the order.
										groupData.get(item).put("ticketState", "035002");
										adapter.notifyDataSetChanged();
										Toast.makeText(context, "退票成功", Toast.LENGTH_LONG).show();
										Boolean hasUnrefundedTicket = false;
										// Every group is scanned after the update. With three
										// passengers, refunding one while two remain 035001 gives
										// 3; refunding the last of them gives 2. The screen stays
										// open, so the result set last is what the caller gets on
										// close.
										for (int i = 0; i < groupData.size(); i++) {
											if(groupData.get(i).get("ticketState").equals("035001")){
												hasUnrefundedTicket = true;
											}
										}
										if(hasUnrefundedTicket){
											setResult(3);
										}else{
											setResult(2);
										}
									} else {
										Toast.makeText(context, message, Toast.LENGTH_LONG).show();
									}
								} catch (JSONException E) {
									E.printStackTrace();
									Toast.makeText(context, "数据异常，请稍后再试！", Toast.LENGTH_SHORT).show();
								}

							}

						}.execute();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Declining only closes the dialog; the fee fields keep the values from the
					// rate query.
					public void onClick(DialogInterface dialog, int whichButton) {
						return;
					}
				}).show();
	}

}
