/*
 * Shows an order that is waiting for payment, asks the server for its remaining pay time and
 * passenger tickets, and counts that time down once a second. onCreate binds the views, then the
 * listeners, then runs initData. initData reads the intent extras and starts the preview request;
 * the request's result sets minute and second, starts a Timer whose task messages the handler each
 * second, and fills the amounts and the passenger list. The buttons stop the countdown and leave
 * for the payment screen or MainActivity1, or confirm and send a cancel request; orderId from the
 * preview is shared by both.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bradenia.app.R;
import com.bradenia.app.adapter.OrdermentAdapter;
import com.bradenia.app.adapter.PaymentAdapter;
import com.bradenia.app.bean.OrderInfo;
import com.bradenia.app.bean.PayResultOrderModel;
import com.bradenia.app.bean.TOrderInfo;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.uppayplugin.APKActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能: 用户填写个人信息并支付
 */
public class PaymentActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText etUserName;
	private Button btnPayment;
	private TextView tvSite;
	private TextView tvShift;
	private TextView tvDate;
	private TextView tvOrderAmount;
	private TextView tvTicketAmount;
	private TextView tvInsuranceAmount;
	private TextView tvTimeLimit;
	private TextView tvOrderNo;
	private ExpandableListView elvCustomerInfo;

	private OrdermentAdapter ordermentAdapter;
	ImageView kq_fanh, kq_qxdd, kq_home;
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	private PaymentAdapter adapter;

	/**
	 * One flag per passenger group, kept in step by the expand and collapse listeners and handed
	 * to OrdermentAdapter; it stays null until the preview result arrives.
	 */
	private boolean[] isOpen;// 判断改组是展开还是关闭

	/**
	 * Countdown state written by the preview result and decremented by the handler on each tick;
	 * both start at 0.
	 */
	private int minute;
	private int second;
	private Timer timer;
	private TimerTask timerTask;
	private Context context;
	private OrderInfo orderInfo;
	/**
	 * Set only from the preview result, so it stays null if payment or cancel is pressed before
	 * that request completes.
	 */
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		context = this;
		// The order matters: setOnListeners and initData use the views that findViewByIds looks
		// up.
		findViewByIds();
		setOnListeners();
		initData();
	}

	/**
	 * 显示订单信息并查询剩余付款时间与乘客信息
	 */
	private void initData() {
		Intent intent = getIntent();
		String orderInfoStr = intent.getStringExtra("orderInfoStr");
		String startDepotName = intent.getStringExtra("startDepotName");
		String arrivalDepotName = intent.getStringExtra("arrivalDepotName");
		String bcbh = intent.getStringExtra("bcbh");
		String fcrq = intent.getStringExtra("fcrq");
		String fcsk = intent.getStringExtra("fcsk");
		// The passed order JSON gives the first amount shown and the order number under key "ddh";
		// the preview request is keyed by that number.
		orderInfo = new Gson().fromJson(orderInfoStr, OrderInfo.class);
		tvOrderAmount.setText(orderInfo.getTotalMoney());
		String ddh = orderInfo.getOrderMap().get("ddh");
		tvOrderNo.setText(ddh);
		tvSite.setText(startDepotName + "-" + arrivalDepotName);
		tvShift.setText(bcbh);
		tvDate.setText(fcrq + " " + fcsk);

		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("orderNo", ddh);
		XHttp xHttp = new XHttp(Constants.ORDER_INFO_QR, this,
				getApplication(), paramMap) {
			protected ProgressDialog dialog;
			// Filled by onResult with the raw JSON of values.orderInfoPreviewModel; if parsing
			// fails it stays null, Gson then returns null and the whole display block below is
			// skipped.
			private String orderInfoPreviewModel;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = ProgressDialog.show(context, "请稍等", "正在加载中...",
						true);
				dialog.show();
			}

			@Override
			public void onResult(String json) {
				try {
					JSONObject jsonObjectall = new JSONObject(json);
					JSONObject jsonObject = (JSONObject) jsonObjectall
							.get("values");
					orderInfoPreviewModel = jsonObject.get(
							"orderInfoPreviewModel").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				dialog.dismiss();
				Gson gson = new Gson();
				PayResultOrderModel payOrderModel = gson.fromJson(
						orderInfoPreviewModel, PayResultOrderModel.class);

				if (payOrderModel != null && !"".equals(payOrderModel)) {
					// 剩余时间以毫秒计
					String remainTime = payOrderModel.getRemainTime();
					// remainTime is in milliseconds; for "125000" minute is 125000 / 60000 = 2 and
					// the remainder is 5000.
					minute = Integer.valueOf(remainTime) / (60 * 1000);
					// The remainder's digit count is tested, not its value: 5000 has 4 digits, so
					// second becomes 5; a remainder under 100 ms leaves second at its earlier
					// value.
					if ((String.valueOf(
							Integer.valueOf(remainTime) % (60 * 1000)).length()) > 2) {
						second = Integer.valueOf(remainTime) % (60 * 1000) / 1000;

					}
					// The Timer runs on its own thread, so each tick only posts message 0 to the
					// handler, which updates the views on the thread that created it.
					timerTask = new TimerTask() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}

					};
					timer = new Timer();
					// The first tick fires at once, so the shown time drops by one second as soon
					// as the countdown starts.
					timer.schedule(timerTask, 0, 1000);
					tvOrderAmount.setText(payOrderModel.getOrder()
							.getOrderMoney());
					tvTicketAmount.setText(payOrderModel.getOrder()
							.getOrderTicketMoney());
					tvInsuranceAmount.setText(payOrderModel.getOrder()
							.getOrderInsMoney());
					orderId = payOrderModel.getOrder().getOrderId();

					// Each passenger adds one group and one single-entry child list at the same
					// index, so groupData and childData stay parallel.
					for (TOrderInfo order : payOrderModel.getOrderInfoList()) {
						Map<String, String> mapGroup = new HashMap<String, String>();
						groupData.add(mapGroup);
						mapGroup.put("TicketInfo", order.getPsgName() + "("
								+ order.getIdCode() + ")");

						List<Map<String, String>> listChild = new ArrayList<Map<String, String>>();
						Map<String, String> mapChild = new HashMap<String, String>();
						listChild.add(mapChild);
						mapChild.put("Seat", order.getSeatCode());
						mapChild.put("Price", order.getPrice());
						// Flag "0" means no child is carried; any other value shows the
						// carrying-a-child label.
						if (order.getPsgBabyFlag().equals("0")) {
							mapChild.put("IsChildren", "不携童");
						} else {
							mapChild.put("IsChildren", "携童");
						}
						// Ticket type "1" is a full ticket and "2" a half ticket; any other value
						// is shown as a student ticket.
						if (order.getTicketType().equals("1")) {
							mapChild.put("TicketType", "全票");
						} else if (order.getTicketType().equals("2")) {
							mapChild.put("TicketType", "半票");
						} else {
							mapChild.put("TicketType", "学生票");
						}
						// An empty insurance price is shown as "0".
						mapChild
								.put("PInsurance",
										"".equals(order.getInsPrice()) ? "0" : order
												.getInsPrice());
						childData.add(listChild);
						
					}
					// The array is sized after all groups are added, and the listeners are
					// attached only now, so no expand event can index into a null array.
					isOpen = new boolean[groupData.size()];
					elvCustomerInfo
							.setOnGroupCollapseListener(mOnGroupCollapseListener);
					elvCustomerInfo
							.setOnGroupExpandListener(mOnGroupExpandListener);
					elvCustomerInfo.setGroupIndicator(null);
					// Replaces the empty PaymentAdapter set in findViewByIds; both adapters use
					// the same groupData and childData lists.
					ordermentAdapter = new OrdermentAdapter(context, groupData,
							childData, isOpen, "005001", "1", null);
					elvCustomerInfo.setAdapter(ordermentAdapter);
				}
			}
		};
		xHttp.execute();
	}

	/**
	 * Runs once per tick. At 0:00 it clears the text and stops the timer. When the seconds reach 0
	 * it borrows a minute, for example 2:00 becomes 1:59. Otherwise it takes one second off.
	 * Values below 10 are padded with a leading 0.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 打印分钟和秒
			if (minute == 0) {
				if (second == 0) {
					tvTimeLimit.setText("");
					// Stops the ticks here, so the handler is not called again after the time runs
					// out.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (timerTask != null) {
						timerTask = null;
					}
				} else {
					second--;
					if (second >= 10) {
						String source = "付款时限:请在 " + "<FONT COLOR='#FFA500'>0"
								+ minute + "</FONT>分" + "<FONT COLOR='#FFA500'>"
								+ second + "</FONT>" + " 秒 内完成支付,否则系统将自动作废订单!";
						tvTimeLimit.setText(Html.fromHtml(source));
					} else {
						String source = "付款时限:请在 " + "<FONT COLOR='#FFA500'>0"
								+ minute + "</FONT>分" + "<FONT COLOR='#FFA500'>"
								+ 0 + second + "</FONT>" + " 秒 内完成支付,否则系统将自动作废订单!";
						tvTimeLimit.setText(Html.fromHtml(source));
					}
				}
			} else if (second == 0) {
				minute--;
				second = 59;
				if (minute >= 10) {
					String source = "付款时限:请在 " + "<FONT COLOR='#FFA500'>"
							+ minute + "</FONT>分" + "<FONT COLOR='#FFA500'>"
							+ second + "</FONT>" + " 秒 内完成支付,否则系统将自动作废订单!";
					tvTimeLimit.setText(Html.fromHtml(source));
				} else {
					String source = "付款时限:请在 " + "<FONT COLOR='#FFA500'>0"
							+ minute + "</FONT>分" + "<FONT COLOR='#FFA500'>"
							+ second + "</FONT>" + " 秒 内完成支付,否则系统将自动作废订单!";
					tvTimeLimit.setText(Html.fromHtml(source));
				}
			} else {
				second--;
				if (second >= 10) {
					if (minute >= 10) {
						String source = "付款时限:请在 "
								+ "<FONT COLOR='#FFA500'>" + minute + "</FONT>分"
								+ "<FONT COLOR='#FFA500'>" + second
								+ "</FONT>" + " 秒 内完成支付,否则系统将自动作废订单!";
						tvTimeLimit.setText(Html.fromHtml(source));

					} else {
						// This plain text is replaced at once by the formatted message on the next
						// lines.
						tvTimeLimit.setText("0" + minute + ":" + second);
						String source = "付款时限:请在 " + "<FONT COLOR='#FFA500'>0"
								+ minute + "</FONT>分" + "<FONT COLOR='#FFA500'>"
								+ second + "</FONT>" + " 秒 内完成支付,否则系统将自动作废订单!";
						tvTimeLimit.setText(Html.fromHtml(source));
					}
				} else {
					if (minute >= 10) {
						String source = "付款时限:请在 "
								+ "<FONT COLOR='#FFA500'>" + minute + "</FONT>分"
								+ "<FONT COLOR='#FFA500'>0" + second
								+ "</FONT>" + " 秒 内完成支付,否则系统将自动作废订单!";
						tvTimeLimit.setText(Html.fromHtml(source));
					} else {
						String source = "付款时限:请在 " + "<FONT COLOR='#FFA500'>0"
								+ minute + "</FONT>分" + "<FONT COLOR='#FFA500'>0"
								+ second + "</FONT>" + " 秒 内完成支付,否则系统将自动作废订单!";
						tvTimeLimit.setText(Html.fromHtml(source));
					}
				}
			}
		}
	};

	ExpandableListView.OnGroupCollapseListener mOnGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {

		@Override
		public void onGroupCollapse(int groupPosition) {
			isOpen[groupPosition] = false;
		}
	};
	ExpandableListView.OnGroupExpandListener mOnGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			isOpen[groupPosition] = true;
		}
	};

	@Override
	protected void findViewByIds() {
		etUserName = (EditText) findViewById(R.id.etUserName);
		btnPayment = (Button) findViewById(R.id.btnPayment);
		kq_fanh = (ImageView) findViewById(R.id.kq_fanh);
		kq_qxdd = (ImageView) findViewById(R.id.kq_qxdd);
		kq_home = (ImageView) findViewById(R.id.kq_home);
		tvSite = (TextView) findViewById(R.id.tvSite);
		tvShift = (TextView) findViewById(R.id.tvShift);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvOrderAmount = (TextView) findViewById(R.id.tvOrderAmount);
		tvTicketAmount = (TextView) findViewById(R.id.tvTicketAmount);
		tvInsuranceAmount = (TextView) findViewById(R.id.tvInsuranceAmount);
		tvTimeLimit = (TextView) findViewById(R.id.tvTimeLimit);
		tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
		elvCustomerInfo = (ExpandableListView) findViewById(R.id.elvCustomerInfo);
		elvCustomerInfo.setGroupIndicator(null);
		// An empty placeholder adapter bound to the shared lists, so the list has an adapter
		// before the preview request returns.
		adapter = new PaymentAdapter(this, groupData, childData);
		elvCustomerInfo.setAdapter(adapter);
	}

	@Override
	protected void setOnListeners() {
		btnPayment.setOnClickListener(this);
		kq_fanh.setOnClickListener(this);
		kq_qxdd.setOnClickListener(this);
		kq_home.setOnClickListener(this);
		// minute and second are still 0 here, so this shows zero time until the first tick.
		String source = "付款时限:请在 " + "<FONT COLOR='#FFA500'>" + minute
				+ "</FONT>分" + "<FONT COLOR='#FFA500'>" + second + "</FONT>"
				+ " 秒 内完成支付,否则系统将自动作废订单!";
		tvTimeLimit.setText(Html.fromHtml(source));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPayment:
			// Each way out of the screen cancels the timer first, so no more ticks reach the
			// handler after this activity is gone.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (timerTask != null) {
				timerTask = null;
			}
			// The payment screen gets the route text, the shown amount, orderId and the shown
			// order number; the amount is the one from the preview once that has loaded.
			Bundle bundle = new Bundle();
			bundle.putString("Site", tvSite.getText().toString());
			bundle.putString("OrderAmount", tvOrderAmount.getText().toString());
			bundle.putString("orderId", orderId);
			bundle.putString("orderNo", tvOrderNo.getText().toString());
			openActivity(APKActivity.class, bundle);
			finish();
			break;
		case R.id.kq_fanh:
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (timerTask != null) {
				timerTask = null;
			}
			openActivity(MainActivity1.class);
			finish();
			break;
		case R.id.kq_qxdd:
			dialog();
			break;
		case R.id.kq_home:
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (timerTask != null) {
				timerTask = null;
			}
			openActivity(MainActivity1.class);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Asks for confirmation; only the positive button sends the cancel request for orderId, and
	 * the negative button does nothing more than close the dialog.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你确定取消订单吗？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Map<String, Object> paramMap = new HashMap<String, Object>();
						paramMap.put("orderId", orderId);
						XHttp xHttp = new XHttp(Constants.ORDER_CANCEL,
								context, getApplication(), paramMap) {
							// Holds values.result from the reply; it stays null if the reply
							// cannot be parsed.
							private String info;

							@Override
							public void onResult(String json) {
								JSONObject jsonObjectall;
								try {
									jsonObjectall = new JSONObject(json);
									JSONObject jsonObject = (JSONObject) jsonObjectall
											.get("values");
									info = jsonObject.get("result").toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							protected void onPostExecute(String result) {
								// On "success" the countdown stops and MainActivity1 opens without
								// finishing this activity; any other non-empty result is shown as
								// a toast, and a null or empty result shows nothing.
								if ("success".equals(info)) {
									Toast.makeText(PaymentActivity.this, "取消订单成功!",
											Toast.LENGTH_SHORT).show();
									if (timer != null) {
										timer.cancel();
										timer = null;
									}
									if (timerTask != null) {
										timerTask = null;
									}
									openActivity(MainActivity1.class);
								} else if (info != null && !"".equals(info)) {
									Toast.makeText(PaymentActivity.this, info,
											Toast.LENGTH_SHORT).show();
								}
							}
						};
						xHttp.execute();

					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		builder.create().show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled: it opens MainActivity1 and
		// returns true, so the default back action does not run. Repeats of a held key go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			openActivity(MainActivity1.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
