/*
 * Builds and submits a bus ticket order for a trip chosen on an earlier screen. On creation it
 * asks the server for the member's profile and offers to leave for the profile editor if the real
 * name, ID number or phone is empty. It also queries the ticket data for the trip (fcrq, fcsk,
 * bcbh and the station codes carried in the intent), fills the price labels and turns the
 * serialized guest list into passenger rows and TOrderPassenger objects. It then computes the
 * total as (full price + insurance) × passenger count. The request callbacks store eModel, price,
 * banPiaoStr, isXspStr, data and passengers, and the submit handler reads them back to post the
 * order and open the payment screen. The add-passenger and back actions reopen other screens with
 * the same intent extras and finish this one.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bradenia.app.R;
import com.bradenia.app.adapter.FillOrdersAdapter;
import com.bradenia.app.bean.EditOrderInfoModel;
import com.bradenia.app.bean.TCommonguest;
import com.bradenia.app.bean.TOrderPassenger;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写订单信息界面
 */
@SuppressWarnings("deprecation")
public class FillOrdersActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Topbar topbar;
	private ListView lvPassenger;
	private Button btnAddPassengers;
	private Button btnSubmit;
	private ImageView image_tjck;
	/* 始发站 */
	private TextView tvStartDepotName;
	/* 到达站 */
	private TextView tvArrivalDepotName;
	/* 日期 */
	private TextView tvDate;
	/* 票价 */
	private TextView tvTicket;
	/* 总票价，预定票数 */
	private TextView tvTotalPrice;
	/* 总共价格 */
	private TextView tv_money;
	/**
	 * Total shown in tv_money and handed to the adapter as its starting amount; stays null until
	 * the ticket query callback runs.
	 */
	private BigDecimal orderAmount;
	/**
	 * Full fare string from the server; it is parsed with new BigDecimal for the total and the
	 * adapter, and sent as busInfoModel.ptpj on submit, so it must be a decimal string.
	 */
	private String price = "";
	/**
	 * Half fare label: the server price, "0" when half tickets are sold but the price is empty, or
	 * the marker "不售" when they are not sold; submit maps the marker to "0.00".
	 */
	private String banPiaoStr = "";
	/**
	 * Student fare label, filled under the same three cases as banPiaoStr and mapped the same way
	 * on submit.
	 */
	private String isXspStr = "";
	/* 始发地编码 */
	private String startDepotCode;
	/* 终点编码 */
	private String arrivalDepotCode;
	/* 发车时间 */
	private String beginTime;
	/* 始发地编码 */
	private String origin;
	/* 终点编码 */
	private String reach_places;
	/* 发车时间 */
	private String end_date;
	/**
	 * Set in onCreate before setOnListeners, because the ticket query's onPreExecute passes it to
	 * ProgressDialog.show.
	 */
	private Context context;

	/**
	 * Public accessors for tv_money and tvTotalPrice let code that holds this activity reach the
	 * total labels.
	 */
	public TextView getTv_money() {
		return tv_money;
	}

	public void setTv_money(TextView tv_money) {
		this.tv_money = tv_money;
	}

	/**
	 * One map per passenger row for FillOrdersAdapter; it stays null when no guests were passed
	 * in, and the submit button uses null to mean that no passenger was chosen.
	 */
	private List<Map<String, Object>> data;
	private FillOrdersAdapter fillOrdersAdapter;
	/**
	 * Ticket information parsed from the "values" object; it stays null when parsing fails, and
	 * onPostExecute then shows the server's result text instead.
	 */
	private EditOrderInfoModel eModel;

	/** 按乘客编号存乘客信息 */
	public static Map<String, Object> map_name = new HashMap<String, Object>();

	/**
	 * Views must be bound before setOnListeners, which writes to labels and starts the ticket
	 * query; initData runs first so the codes it reads are ready for later navigation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_orders);

		// Starts the profile check before the views are bound; its callbacks use only the activity
		// itself, not the views or the context field.
		checkPersonData();

		context = this;
		findViewByIds();
		initData();
		setOnListeners();
	}

	@Override
	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		lvPassenger = (ListView) findViewById(R.id.lvPassenger);
		btnAddPassengers = (Button) findViewById(R.id.btnAddPassengers);
		image_tjck = (ImageView) findViewById(R.id.image_tjck);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		tvStartDepotName = (TextView) findViewById(R.id.tvStartDepotName);
		tvArrivalDepotName = (TextView) findViewById(R.id.tvArrivalDepotName);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvTicket = (TextView) findViewById(R.id.tvTicket);
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		tv_money = (TextView) findViewById(R.id.tv_money);
	}

	/**
	 * Keeps the search parameters so that the add-passenger screen and the back key can pass them
	 * on to the next screen.
	 */
	protected void initData() {
		startDepotCode = getIntent().getStringExtra("startDepotCode");
		arrivalDepotCode = getIntent().getStringExtra("arrivalDepotCode");
		beginTime = getIntent().getStringExtra("beginTime");
		origin = getIntent().getStringExtra("origin");
		reach_places = getIntent().getStringExtra("reach_places");
		end_date = getIntent().getStringExtra("end_date");
	}

	/**
	 * Besides wiring listeners, this method fills the station labels and starts the ticket query
	 * whose callback fills the rest of the screen.
	 */
	@Override
	protected void setOnListeners() {
		/* 顶部横栏 */
		topbar.setRightIsVisable(false);
		// The right button is hidden and does nothing; the left one simply closes the screen.
		topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {
			@Override
			public void rightClick() {
			}

			@Override
			public void leftClick() {
				finish();
			}
		});

		/* 获取用户选择的日期，班次，起始站点的信息 */
		/* 始发地 */
		String startDepotName = getIntent().getStringExtra("startDepotName");
		/* 到达地 */
		String arrivalDepotName = getIntent().getStringExtra("arrivalDepotName");

		tvStartDepotName.setText(startDepotName);
		tvArrivalDepotName.setText(arrivalDepotName);

		String fcrq = getIntent().getStringExtra("fcrq");
		String fcsk = getIntent().getStringExtra("fcsk");
		String bcbh = getIntent().getStringExtra("bcbh");
		String scdbm = getIntent().getStringExtra("scdbm");
		String ddzbm = getIntent().getStringExtra("ddzbm");
		String bcjtbm = getIntent().getStringExtra("bcjtbm");
		String regsName = getIntent().getStringExtra("regsName");

		// Query keys are the same names as the intent extras they are copied from.
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("regsName", regsName);
		paramMap.put("fcrq", fcrq);
		paramMap.put("fcsk", fcsk);
		paramMap.put("bcbh", bcbh);
		paramMap.put("scdbm", scdbm);
		paramMap.put("ddzbm", ddzbm);
		paramMap.put("bcjtbm", bcjtbm);

		new XHttp(Constants.QUERY_TICKET_BY_BCBH, FillOrdersActivity.this,
				FillOrdersActivity.this.getApplication(), paramMap) {
			ProgressDialog dialog;
			String info;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				dialog = ProgressDialog.show(context, "请稍等", "正在加载中...", true);
				dialog.show();
			}

			@Override
			public void onResult(String result) {
				try {
					// The result text is read from values.result before Gson parses the values
					// object, so a missing "result" key throws first and leaves both eModel and
					// info null.
					JSONObject jsonObject = new JSONObject(result);
					String valuesJson = jsonObject.get("values").toString();
					info = ((JSONObject) jsonObject.get("values")).get("result").toString();
					eModel = new Gson().fromJson(valuesJson, EditOrderInfoModel.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				dialog.dismiss();
				// When parsing failed, only a non-empty result text from the server is toasted;
				// otherwise the screen stays blank.
				if (eModel != null) {
					tvDate.setText("发车时间：" + fcrq + " " + fcsk);

					// Numeric half and student fares for the adapter; they stay "0" when that
					// ticket kind is not sold.
					String banPiaoInfo = "0";
					String isXspInfo = "0";

					boolean banPiao = false;
					// isBjp "1" means half tickets are sold. With halfPrice "" both banPiaoStr and
					// banPiaoInfo become "0"; with isBjp "0", banPiaoStr becomes "不售" and
					// banPiaoInfo keeps "0".
					if ("1".equals(eModel.getIsBjp())) {
						banPiao = true;
						// 处理半票为空的情况
						banPiaoStr = (eModel.getBusCodeModel().getHalfPrice() != null
								&& !"".equals(eModel.getBusCodeModel().getHalfPrice())) ? eModel.getBusCodeModel()
								.getHalfPrice() : "0";
						// 半票价格为空时传值为0
						if (eModel.getBusCodeModel().getHalfPrice() != null
								&& !"".equals(eModel.getBusCodeModel().getHalfPrice())) {
							banPiaoInfo = eModel.getBusCodeModel().getHalfPrice();
						} else {
							banPiaoInfo = "0";
						}
					} else {
						banPiao = false;
						banPiaoStr = "不售";
					}

					boolean isXsp = false;
					// isXsp "1" means student tickets are sold, with the same empty-price and
					// not-sold handling as the half fare above.
					if ("1".equals(eModel.getIsXsp())) {
						isXsp = true;
						isXspStr = (eModel.getBusCodeModel().getStudentPrice() != null
								&& !"".equals(eModel.getBusCodeModel().getStudentPrice())) ? eModel.getBusCodeModel()
								.getStudentPrice() : "0";
						// 学生票价格为空时传值为0
						if (eModel.getBusCodeModel().getStudentPrice() != null
								&& !"".equals(eModel.getBusCodeModel().getStudentPrice())) {
							isXspInfo = eModel.getBusCodeModel().getStudentPrice();
						} else {
							isXspInfo = "0";
						}
					} else {
						isXsp = false;
						isXspStr = "不售";
					}
					price = eModel.getBusCodeModel().getFullPrice();
					// The three fares are drawn in an orange font through Html.fromHtml, for
					// example 全票(50)/半票(不售)/学生票(25).
					String source = "全票(<FONT COLOR='#FF6400'>" + price + "</FONT>)/" + "半票(<FONT COLOR='#FF6400'>"
							+ banPiaoStr + "</FONT>)/" + "学生票(<FONT COLOR='#FF6400'>" + isXspStr + "</FONT>)";
					tvTicket.setText(Html.fromHtml(source)); // 带标签的颜色

					/* 获取用户添加的乘客信息 */
					@SuppressWarnings("unchecked")
					List<TCommonguest> tCommonguests = (List<TCommonguest>) getIntent().getSerializableExtra(
							"tCommonguests");

					// The static map is emptied on each load so that it keys only the guests of
					// this order by their id.
					map_name.clear();

					// A null or empty guest list leaves data and passengers null, so no adapter is
					// set and submit asks the user to pick passengers.
					if (tCommonguests != null && tCommonguests.size() > 0) {
						data = new ArrayList<Map<String, Object>>();
						passengers = new ArrayList<TOrderPassenger>();
						for (TCommonguest tc : tCommonguests) {
							Map<String, Object> map = new HashMap<String, Object>();

							TOrderPassenger passenger = new TOrderPassenger();

							/* 存取乘客信息 */
							map_name.put(tc.getId(), tc);

							// Each guest gets ID type "1" (identity card), ticket type "1", and
							// the baby and insurance flags from eModel.
							passenger.setCname(tc.getName());
							/* 设置人的唯一标识 */
							passenger.setTopId(tc.getId());
							/* 证件类型，1为身份证 */
							passenger.setIdType("1");
							passenger.setIdCode(tc.getPid());

							// An insurance price that is null or empty counts as "0" so that it
							// can be sent and parsed.
							String insPriceStr = "0";
							if (eModel.getInsPrice() != null && !"".equals(eModel.getInsPrice())) {
								insPriceStr = eModel.getInsPrice();
							}

							passenger.setInsPrice(insPriceStr);

							// A route name containing 省内 gives insurance type "1"; any other name
							// gives "2".
							if (eModel.getName().contains("省内")) {
								/* 乘客保险投保险种编号，省内为1，省外为2 */
								passenger.setInsTypeCode("1");
							} else {
								passenger.setInsTypeCode("2");
							}

							passenger.setPhone(tc.getPhone());
							passenger.setPsgBabyFlg(eModel.getIsXtp());
							passenger.setPsgInsuranceFlg(eModel.getIsBx());
							passenger.setTicketType("1");

							// Row maps carry name, id, ticket type and the two flags; the adapter
							// receives these maps, not the TOrderPassenger objects.
							map.put("passenger", tc.getName());
							map.put("id", tc.getId());
							map.put("ticketType", "1");
							map.put("withTheChildren", eModel.getIsXtp());
							map.put("passengerInsurance", eModel.getIsBx());
							data.add(map);
							passengers.add(passenger);
						}
					}

					// Example: price "50.00", insurance "2" and 3 guests give 50.00×3 = 150.00,
					// 2×3 = 6 and 150.00 + 6 = 156.00. An empty but non-null list gives 0.00.
					int size = 0;
					if (tCommonguests != null) {
						size = tCommonguests.size();
						/* 初始化总金额 */
						orderAmount = new BigDecimal(price);

						String insPriceStr = "0";
						if (eModel.getInsPrice() != null && !"".equals(eModel.getInsPrice())) {
							insPriceStr = eModel.getInsPrice();
						}

						/* 初始化保险费 */
						BigDecimal insPrice = new BigDecimal(insPriceStr);
						orderAmount = orderAmount.multiply(new BigDecimal(size));
						insPrice = insPrice.multiply(new BigDecimal(size));
						orderAmount = orderAmount.add(insPrice);
					} else {
						// A null guest list leaves the total at zero without parsing price.
						orderAmount = BigDecimal.valueOf(0);
					}
					tvTotalPrice.setText("总票数:    " + size);
					tv_money.setText(Html.fromHtml("总价:&nbsp&nbsp&nbsp&nbsp<FONT COLOR='#FF6400'>￥"
							+ String.valueOf(orderAmount) + "</FONT>"));
					// The adapter gets the sale flags, passenger count, starting total, the three
					// unit prices and the insurance flag.
					if (data != null) {
						fillOrdersAdapter = new FillOrdersAdapter(FillOrdersActivity.this, data, banPiao, isXsp,
								size, orderAmount, new BigDecimal(price), new BigDecimal(banPiaoInfo), new BigDecimal(
										isXspInfo), eModel.getIsBx());
						lvPassenger.setAdapter(fillOrdersAdapter);
					}
				} else {
					if (info != null && !"".equals(info)) {
						Toast.makeText(FillOrdersActivity.this, info, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();

		/* Spinner点击事件，条件筛选控件可用 */
		lvPassenger.setOnItemClickListener(this);
		/* 添加乘客 */
		btnAddPassengers.setOnClickListener(this);
		/* 添加乘客 */
		image_tjck.setOnClickListener(this);
		/* 确定 */
		btnSubmit.setOnClickListener(this);

	}

	/**
	 * 根据用户的选择拉取相应的筛选条件,筛选条件可用
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		/* 选择筛选条件的对话框界面 */
		openActivity(SpinnerDialogActivity.class);
	}

	/** 添加乘客数据 */
	private void Passengers() {
		/* 发送 Bundle 对象 */
		Bundle bundle = new Bundle();
		/* 始发地 */
		String startDepotName = getIntent().getStringExtra("startDepotName");
		/* 到达地 */
		String arrivalDepotName = getIntent().getStringExtra("arrivalDepotName");

		/* 获取用户选择的日期，班次，起始站点的信息 */
		String fcrq = getIntent().getStringExtra("fcrq");
		// Gathers every trip and search extra again so that the add-passenger screen can return
		// with the same context.
		String fcsk = getIntent().getStringExtra("fcsk");
		String bcbh = getIntent().getStringExtra("bcbh");
		String scdbm = getIntent().getStringExtra("scdbm");
		String ddzbm = getIntent().getStringExtra("ddzbm");
		String regsName = getIntent().getStringExtra("regsName");

		bundle.putString("startDepotName", startDepotName);
		bundle.putString("arrivalDepotName", arrivalDepotName);
		bundle.putString("fcrq", fcrq);
		bundle.putString("fcsk", fcsk);
		bundle.putString("bcbh", bcbh);
		bundle.putString("scdbm", scdbm);
		bundle.putString("ddzbm", ddzbm);
		bundle.putString("bcjtbm", getIntent().getStringExtra("bcjtbm"));
		bundle.putString("regsName", regsName);
		// These codes come from initData rather than being read from the intent here.
		bundle.putString("startDepotCode", startDepotCode);
		bundle.putString("arrivalDepotCode", arrivalDepotCode);
		bundle.putString("beginTime", beginTime);

		bundle.putString("origin", origin);
		bundle.putString("reach_places", reach_places);
		bundle.putString("end_date", end_date);
		bundle.putString("busCodeType", getIntent().getStringExtra("busCodeType"));
		// This screen finishes after starting the other one, so any rows shown here are rebuilt
		// from the tCommonguests extra of the intent that starts it again.
		openActivity(AddPassengersActivity.class, bundle);
		finish();
	}

	@Override
	public void onClick(View view) {
		// Both the button and the image open the add-passenger screen.
		switch (view.getId()) {
		case R.id.btnAddPassengers:
			Passengers();
			break;
		case R.id.btnSubmit:
			// data and passengers are assigned together, so passengers is non-null whenever data
			// is.
			if (data != null) {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				// Trip fields are sent under the busInfoModel. prefix; sfzx takes the busCodeType
				// extra.
				paramMap.put("busInfoModel.regsName", getIntent().getStringExtra("regsName"));
				paramMap.put("busInfoModel.fcrq", getIntent().getStringExtra("fcrq"));
				paramMap.put("busInfoModel.fcsk", getIntent().getStringExtra("fcsk"));
				paramMap.put("busInfoModel.bcbh", getIntent().getStringExtra("bcbh"));
				paramMap.put("busInfoModel.scdbm", getIntent().getStringExtra("scdbm"));
				paramMap.put("busInfoModel.ddzbm", getIntent().getStringExtra("ddzbm"));
				paramMap.put("busInfoModel.sfzx", getIntent().getStringExtra("busCodeType"));
				paramMap.put("busInfoModel.ddz", getIntent().getStringExtra("arrivalDepotName"));
				paramMap.put("busInfoModel.scd", getIntent().getStringExtra("startDepotName"));
				paramMap.put("busInfoModel.ptpj", price);
				// The not-sold marker "不售" is sent as "0.00"; any other label is sent as shown,
				// including "0".
				paramMap.put("busInfoModel.bj", ("不售".equals(banPiaoStr) ? "0.00" : banPiaoStr));
				paramMap.put("busInfoModel.xspj", ("不售".equals(isXspStr) ? "0.00" : isXspStr));

				// Passengers are sent as indexed fields, for example passengers[0].cname and
				// passengers[1].cname, in list order.
				for (int i = 0; i < passengers.size(); i++) {
					TOrderPassenger p = passengers.get(i);
					paramMap.put("passengers[" + i + "].cname", p.getCname());
					paramMap.put("passengers[" + i + "].idType", p.getIdType());
					paramMap.put("passengers[" + i + "].idCode", p.getIdCode());
					paramMap.put("passengers[" + i + "].phone", p.getPhone());
					paramMap.put("passengers[" + i + "].ticketType", p.getTicketType());
					paramMap.put("passengers[" + i + "].psgBabyFlg", p.getPsgBabyFlg());
					paramMap.put("passengers[" + i + "].psgInsuranceFlg", p.getPsgInsuranceFlg());
					paramMap.put("passengers[" + i + "].insPrice", p.getInsPrice());

					paramMap.put("passengers[" + i + "].insTypeCode", p.getInsTypeCode());
				}

				new XHttp(Constants.ADD_ORDER, this,
						(FillOrdersActivity.this).getApplication(), paramMap) {
					protected ProgressDialog dialog;
					private String orderInfoStr;
					private String resultStr;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						dialog = ProgressDialog.show(context, "请稍等", "正在加载中...", true);
						dialog.show();
					}

					@Override
					public void onResult(String json) {
						JSONObject valuesJson;
						try {
							// orderInfo is read before result, so if orderInfo is missing a
							// JSONException leaves resultStr null and no message is shown.
							valuesJson = (JSONObject) new JSONObject(json).get("values");
							orderInfoStr = valuesJson.get("orderInfo").toString();
							resultStr = valuesJson.get("result").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void onPostExecute(String result) {
						dialog.dismiss();
						// "success" opens payment; "onLogin" and "overDepartTime" get fixed
						// messages; any other non-null result is shown as returned by the server.
						if ("success".equals(resultStr)) {
							Toast.makeText(FillOrdersActivity.this, "成功创建订单!", Toast.LENGTH_SHORT).show();
							/**
							 * 跳转支付界面
							 */
							/* 发送 Bundle 对象 */
							Bundle bundle = new Bundle();
							/* 订单信息 */
							bundle.putString("orderInfoStr", orderInfoStr);
							/* 始发地 */
							String startDepotName = FillOrdersActivity.this.getIntent().getStringExtra(
									"startDepotName");
							/* 到达地 */
							String arrivalDepotName = FillOrdersActivity.this.getIntent().getStringExtra(
									"arrivalDepotName");
							String bcbhStr = FillOrdersActivity.this.getIntent().getStringExtra("bcbh");

							bundle.putString("startDepotName", startDepotName);
							bundle.putString("arrivalDepotName", arrivalDepotName);
							bundle.putString("bcbh", bcbhStr);
							bundle.putString("fcrq",
									FillOrdersActivity.this.getIntent().getStringExtra("fcrq"));
							bundle.putString("fcsk",
									FillOrdersActivity.this.getIntent().getStringExtra("fcsk"));

							openActivity(PaymentActivity.class, bundle);
							finish();
						} else if ("onLogin".equals(resultStr)) {
							Toast.makeText(FillOrdersActivity.this, "用户未登录!", Toast.LENGTH_SHORT).show();
						} else if ("overDepartTime".equals(resultStr)) {
							Toast.makeText(FillOrdersActivity.this, "售票结束!", Toast.LENGTH_SHORT).show();
						} else {
							if (resultStr != null) {
								Toast.makeText(FillOrdersActivity.this, resultStr, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}.execute();
			} else {
				Toast.makeText(this, "请选择乘客！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.image_tjck:
			Passengers();
			break;

		}
	}

	// 重写返回键，跳转到班次查询界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) navigates: it reopens the trip search with
		// the saved parameters and consumes the key; repeated events fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Bundle bundle = new Bundle();
			bundle.putString("startDepotCode", startDepotCode);
			bundle.putString("arrivalDepotCode", arrivalDepotCode);
			bundle.putString("beginTime", beginTime);

			bundle.putString("origin", origin);
			bundle.putString("reach_places", reach_places);
			bundle.putString("end_date", end_date);
			openActivity(QueryTripsActivity.class, bundle);
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public TextView getTvTotalPrice() {
		return tvTotalPrice;
	}

	public void setTvTotalPrice(TextView tvTotalPrice) {
		this.tvTotalPrice = tvTotalPrice;
	}

	/**
	 * Submit reads whatever list this field holds, so a list set here replaces the one built from
	 * the guest extra.
	 */
	public List<TOrderPassenger> getPassengers() {
		return passengers;
	}

	public void setPassengers(List<TOrderPassenger> passengers) {
		this.passengers = passengers;
	}

	/**
	 * Built together with data in the ticket query callback and read by the submit handler.
	 */
	private List<TOrderPassenger> passengers;

	/**
	 * 检测真实姓名，身份证，手机号是否为空。
	 */
	private void checkPersonData() {
		// Sends the profile request with no parameters; nothing is shown while it runs.
		new XHttp(Constants.PERSON_DETAIL, this, getApplication(),
				new HashMap<String, Object>()) {

			private String realName;
			private String idCard;
			private String phoneNum;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			public void onResult(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject jv = (JSONObject) jsonObject.get("values");
					JSONObject member = (JSONObject) jv.get("member");
					// 真实姓名 身份证 电话（缺少或为 null 时按空）
					realName = member.isNull("trueName") ? "" : member.get("trueName").toString();
					idCard = member.isNull("pid") ? "" : member.get("pid").toString();
					phoneNum = member.isNull("phone") ? "" : member.get("phone").toString();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// All three are non-null only when parsing reached the end; the prompt is shown
				// only when at least one of them is empty.
				if (realName != null && idCard != null && phoneNum != null) {
					if (checkUserInfo(realName, idCard, phoneNum)) {
						dialog();
					}
				}
			};
		}.execute();
	}

	/**
	 * Both buttons close the screen: confirm only after the profile has been fetched again, cancel
	 * at once, so ordering cannot go on from here.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dia = builder.create();
		builder.setMessage("资料不全，请访问个人资料进行修改,确定要跳转吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Fetches the profile again to fill the editor; these keys are read with get, so
				// any missing key throws a JSONException and the editor is not opened.
				new XHttp(Constants.PERSON_DETAIL, FillOrdersActivity.this,
						FillOrdersActivity.this.getApplication(), new HashMap<String, Object>()) {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}

					@Override
					public void onResult(String result) {
						try {
							Bundle bundle = new Bundle();
							JSONObject jsonObject = new JSONObject(result);
							JSONObject jv = (JSONObject) jsonObject.get("values");
							JSONObject member = (JSONObject) jv.get("member");

							// 用户的个人详细信息
							bundle.putString("memId", member.get("memId").toString());
							bundle.putString("etUserName", member.get("userName").toString());
							bundle.putString("etRealName", member.get("trueName").toString());
							bundle.putString("etIdCard", member.get("pid").toString());
							bundle.putString("etIphone", member.get("phone").toString());
							bundle.putString("etEmail", member.get("email").toString());
							bundle.putString("etAddress", member.get("address").toString());
							bundle.putString("etZipCode", member.get("postcode").toString());
							openActivity(PersonalDetailActivity.class, bundle);
							dia.dismiss();
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}.execute();
			}
		});
		// Cancel closes the order screen, leaving the user with no way to order until the profile
		// is complete.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dia.dismiss();
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Returns true when any of the three values is empty, meaning the profile is incomplete; for
	 * example ("Li", "", "138") gives true.
	 */
	private boolean checkUserInfo(String realName, String idCard, String phoneNum) {
		if ("".equals(realName) || "".equals(idCard) || "".equals(phoneNum)) {
			return true;
		} else {
			return false;
		}
	}
}
