/*
 * Abstract payment screen: it shows the site and order amount from the launching intent, asks the
 * server which payment companies this order may use, and reveals and preselects the matching radio
 * buttons. The submit button dispatches on flag, which the payment-list reply and the radio group
 * set, to UnionPay(), WeChat() or toAbcmp(). Each path posts parameters through an XHttp subclass.
 * Its onResult parses the JSON reply into fields that its onPostExecute then reads to start the
 * subclass's UnionPay plugin, WXPayStart or WebViewActivity. getTN and RefundResult instead build
 * UPMP requests and send them through UpmpService.trade, returning a result map.
 */
package com.bradenia.app.uppayplugin;

import com.bradenia.app.config.Constants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.activity.MainActivity1;
import com.bradenia.app.bean.paymentCompanyList;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.uppayplugin.util.UpmpConfig;
import com.bradenia.app.uppayplugin.util.UpmpService;
import com.bradenia.app.uppayplugin.util.WXPayStart;
import com.bradenia.app.widget.Topbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity {

	private Context mContext = null;
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static BaseActivity instance;
	ProgressDialog mLoadingDialog;
	/**
	 * Selected payment path read by mClickListener: 0 means nothing preselected yet, 1 UnionPay(),
	 * 2 WeChat(), 3 toAbcmp().
	 */
	private int flag = 0;
	/**
	 * Mode string passed unchanged to doStartUnionPayPlugin.
	 */
	private String mMode = "00";
	List<paymentCompanyList> payList;
	/**
	 * WeChat payment values written by WeChat()'s onResult and read by its onPostExecute; being
	 * static they are shared by every instance of this class.
	 */
	private static String tradeNo = "";
	private static String notify_url = "";
	private static String APPID = "";
	private static String MEHID = "";
	private static String PARTNERKEY = "";
	private static String AMOUNT = "";
	private String orderAmount;
	protected TextView tvSite;
	protected TextView tvOrderAmount;
	private RadioButton radioButton, wRadioButton,rb_n_pay;
	private RadioGroup radioGroup;
	protected String orderId;
	private Topbar topbar;
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Stores the order id application-wide before any path runs; WebViewActivity.back()
			// later passes it to PaySuccessActivity.
			MyApplication.orderID=getIntent().getStringExtra("orderId");
			switch (flag) {
			// flag is still 0 when the payment-list reply has not preselected a method; only a
			// visible, checked UnionPay button lets the click go on, and flag becomes 1 so later
			// clicks go straight to UnionPay().
			case 0:
				if (radioButton.getVisibility() == View.VISIBLE
						&& radioButton.isChecked()) {
					flag = 1;
					UnionPay();
				} else {
					Toast.makeText(BaseActivity.this, "请选择支付方法", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case 1:
				UnionPay();
				break;
			case 2:
				WeChat();
				break;
			case 3:
				toAbcmp();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Requests a trade number for this order under pay company code 003; if one comes back it goes
	 * to the subclass's doStartUnionPayPlugin, otherwise an error dialog is shown.
	 */
	private void UnionPay() {

		// Dismissed in onPostExecute on both the success and the error branch.
		mLoadingDialog = ProgressDialog.show(mContext, "",
				"正在转入银行支付页面,请稍候...", true);
		Map<String, Object> paramMap = new HashMap<String, Object>();
		orderId = getIntent().getStringExtra("orderId");
		paramMap.put("orderId", orderId);
		paramMap.put("paycomCode", "003");//银联在线代号
		paramMap.put("payCompanyType", "2");
		paramMap.put("beanName", "paymentBackService");
		XHttp xh = new XHttp(Constants.TO_UPMP,
				BaseActivity.this, getApplication(), paramMap) {
			@Override
			@SuppressLint("SimpleDateFormat")
			public void onResult(String result) {
				if (result != null) {
					try {
						JSONObject values = (JSONObject) new JSONObject(result)
								.get("values");
						// Stores values.tradeNo in the XHttp's own result field, which
						// onPostExecute reads instead of its parameter; a JSONException only
						// prints the stack trace.
						this.result = values.get("tradeNo").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			protected void onPostExecute(String result) {
				mLoadingDialog.dismiss();
				String tn = this.result;
				// A null or empty trade number means the request or parsing produced nothing, so a
				// retry message is shown instead of the plugin.
				if (this.result != null && !"".equals(this.result)) {
					doStartUnionPayPlugin(BaseActivity.this, tn, mMode);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							BaseActivity.this);
					builder.setTitle("错误提示");
					builder.setMessage("网络连接失败,请重试!");
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		};
		xh.execute();

	}

	/**
	 * Fetches WeChat app payment parameters (app id, merchant id, partner key, notify URL, trade
	 * number, amount) for code 004 and hands them to WXPayStart.
	 */
	private void WeChat() {
		Map<String, Object> wparam = new HashMap<String, Object>();
		orderId = getIntent().getStringExtra("orderId");
		wparam.put("payCompanyCode", "004");// 微信代号
		wparam.put("orderId", getIntent().getStringExtra("orderNo"));
		wparam.put("payAmount", getIntent().getStringExtra("OrderAmount"));
		wparam.put("beanName", "paymentBackService");
		XHttp xh = new XHttp(Constants.TRADENO_NOTIFYURL,
				BaseActivity.this, getApplication(), wparam) {
			@Override
			public void onResult(String result) {
				if (result == null) {
					Toast.makeText(BaseActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject js;
						// Expects {values:{wxappModel:{...}}}; wxappModel is re-parsed from its
						// string form, and a missing key throws and skips every assignment after
						// it.
						String jsonString = ((JSONObject) new JSONObject(result)
								.get("values")).get("wxappModel").toString();
						js = new JSONObject(jsonString);
						tradeNo = js.getString("orderNo").toString();
						notify_url = js.getString("notifyUrl").toString();
						APPID = js.getString("appid").toString();
						MEHID = js.getString("mehId").toString();
						PARTNERKEY = js.getString("partnerkey").toString();
						AMOUNT = js.getString("amount").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			protected void onPostExecute(String result) {
				// Both tradeNo and notify_url must be non-empty to pay; otherwise a toast says the
				// trade number could not be obtained.
				if (!notify_url.equals("") && !tradeNo.equals("")) {
					// AMOUNT becomes a whole number of hundredths: for "12.34", 12.34*100 ≈
					// 1234.0, Math.round gives 1234 and PayMoney is "1234"; rounding also absorbs
					// binary error such as 0.29*100 = 28.999999999999996 becoming 29.
					double money = Double.parseDouble(AMOUNT) * 100;
					String PayMoney = String.valueOf(Math.round(money));
					if (PayMoney.contains(".")) {
						PayMoney = PayMoney.substring(0, PayMoney.indexOf("."));

					}
					// The new WXPayStart is not kept; everything it needs goes through its
					// constructor.
					new WXPayStart(mContext, APPID, MEHID, PARTNERKEY,
							notify_url, tradeNo, PayMoney);

				} else {
					Toast.makeText(BaseActivity.this, "获取交易编号失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		xh.execute();
	};

	/**
	 * 农行网关支付
	 */
	private void toAbcmp() {
		// Requests a bank payment page URL under code 006 and opens it in WebViewActivity through
		// the formData extra.
		mLoadingDialog = ProgressDialog.show(mContext, "",
				"正在转入银行支付页面,请稍候...", true);
		Map<String, Object> wparam = new HashMap<String, Object>();
		wparam.put("payCompanyCode", "006");// 农行代号
		wparam.put("payOrderNo", getIntent().getStringExtra("orderNo"));
		wparam.put("payAmount", getIntent().getStringExtra("OrderAmount"));
		wparam.put("payCompanyType", "2");
		wparam.put("beanName", "paymentBackService");
		XHttp xh = new XHttp(Constants.TOABCMP,
				BaseActivity.this, getApplication(), wparam) {
			// Carries values.result.PaymentURL from onResult to onPostExecute; stays null if the
			// reply was null or could not be parsed.
			String formData;

			@Override
			public void onResult(String result) {
				if (result == null) {
					Toast.makeText(BaseActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
				} else {
					try {
						formData = new JSONObject(result)
								.getJSONObject("values")
								.getJSONObject("result")
								.getString("PaymentURL");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			protected void onPostExecute(String result) {
				if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				if ((formData != null) && !"".equals(formData)) {
					Intent intent = new Intent(BaseActivity.this,
							WebViewActivity.class);
					intent.putExtra("formData", formData);
					startActivity(intent);
				} else {
					Toast.makeText(BaseActivity.this, "数据异常！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		xh.execute();
	}

	/**
	 * Asks which payment companies are enabled for this order; for each of codes 004, 003 and 006
	 * found, that radio button is shown and checked and flag is set.
	 */
	private void getPayList() {
		Map<String, Object> wparam = new HashMap<String, Object>();
		wparam.put("payCompanyType", "2");// 支付类型
		wparam.put("orderId", getIntent().getStringExtra("orderId"));
		XHttp xh = new XHttp(Constants.QUERY_PAY_COMPANY,
				BaseActivity.this, getApplication(), wparam) {

			@Override
			public void onResult(String result) {
				String values;
				try {
					// Reply shape is {values:{paymentCompanyList:[...]}}, the list being turned
					// into paymentCompanyList beans by Gson.
					values = new JSONObject(result).getString("values");
					JSONObject json = new JSONObject(values);
					String paymentCompanyList = json
							.getString("paymentCompanyList");
					payList = new ArrayList<paymentCompanyList>();
					Gson gson = new Gson();
					payList = gson.fromJson(paymentCompanyList,
							new TypeToken<List<com.bradenia.app.bean.paymentCompanyList>>() {
							}.getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			protected void onPostExecute(String result) {
				// Later matches overwrite earlier ones, so the last supported code in list order
				// decides the preselection: for [004, 003] flag ends as 1 with the UnionPay button
				// checked. An empty list leaves flag at 0.
				if (payList != null && payList.size() > 0) {
					for (int i = 0; i < payList.size(); i++) {
						if (payList.get(i).getPaycomCode().equals("004")) {
							wRadioButton.setVisibility(View.VISIBLE);
							flag = 2;
							radioGroup.check(R.id.wRadioButton);
						}
						if (payList.get(i).getPaycomCode().equals("003")) {
							radioButton.setVisibility(View.VISIBLE);//银联
							flag = 1;
							radioGroup.check(R.id.radioButton);
						}
						if (payList.get(i).getPaycomCode().equals("006")) {
							rb_n_pay.setVisibility(View.VISIBLE);//农行
							flag = 3;
							radioGroup.check(R.id.rb_n_pay);
						}
					}
				}
			}

		};
		xh.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before any click, because the payment paths pass mContext to ProgressDialog
		// and WXPayStart.
		mContext = this;
		instance = this;
		setContentView(R.layout.activity_pay);
		tvSite = (TextView) findViewById(R.id.tvSite);
		tvOrderAmount = (TextView) findViewById(R.id.tvOrderAmount);
		topbar = (Topbar) findViewById(R.id.topbar);
		String site = getIntent().getStringExtra("Site");
		orderAmount = getIntent().getStringExtra("OrderAmount");
		tvSite.setText(site);
		tvOrderAmount.setText(orderAmount + "元");
		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this.mClickListener);
		btnSubmit.setTag(0);
		topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {

			// The right top-bar button abandons payment, opens MainActivity1 and finishes this
			// screen.
			public void rightClick() {
				Intent intent = new Intent(mContext, MainActivity1.class);
				startActivity(intent);
				finish();
			}

			public void leftClick() {

			}
		});
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioButton = (RadioButton) findViewById(R.id.radioButton);
		wRadioButton = (RadioButton) findViewById(R.id.wRadioButton);
		rb_n_pay = (RadioButton) findViewById(R.id.rb_n_pay);
		// Called only after the radio views are bound, since its reply handler shows and checks
		// them.
		getPayList();

		// Keeps flag in step with the checked button, including checks made by getPayList's reply
		// through radioGroup.check.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioButton:
					flag = 1;
					break;
				case R.id.wRadioButton:
					flag = 2;
					break;
				case R.id.rb_n_pay:
					flag = 3;
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * 发起银联支付
	 */
	public abstract void doStartUnionPayPlugin(Activity activity, String tn,
			String mode);

	/**
	 * 更新TextView
	 */
	public abstract void updateTextView(TextView tv);

	 /**
    * 获取tn号
    * @param orderNumber 交易号
    * @param orderAmount 交易金额
    * @param orderTime 交易时间
    * */
    public  Map<String, String> getTN(String orderNumber,String orderAmount,String orderTime) {   
        // Builds a UPMP purchase request from UpmpConfig merchant settings and the given order
        // fields and sends it; the returned map always has msg and has tn only when trade reports
        // a valid response.
        Map<String, String> returnResp = new HashMap<String, String>();

        /** 组装请求报文 */
        Map<String, String> req = new HashMap<String, String>();
        req.put("version", UpmpConfig.VERSION);
        req.put("charset", UpmpConfig.CHARSET);
        req.put("transType", "01");
        req.put("merId", UpmpConfig.MER_ID);
        req.put("backEndUrl", UpmpConfig.MER_BACK_END_URL);
        req.put("frontEndUrl", UpmpConfig.MER_FRONT_END_URL);
        req.put("orderDescription", "车票预订");

        req.put("orderTime", orderTime);
        req.put("orderTimeout", "");
        req.put("orderNumber",orderNumber);
        req.put("orderAmount", orderAmount);
        // 156 is the ISO 4217 numeric code for the Chinese yuan.
        req.put("orderCurrency", "156");
        req.put("reqReserved", "透传信息");
        Map<String, String> merReservedMap = new HashMap<String, String>();
        merReservedMap.put("test", "test");
        req.put("merReserved", UpmpService.buildReserved(merReservedMap));

        Map<String, String> resp = new HashMap<String, String>();
        // trade fills resp in place; its boolean result alone decides success.
        boolean validResp = UpmpService.trade(req, resp);
        if(validResp) {
        	returnResp.put("tn", resp.get("tn"));
            returnResp.put("msg", "成功返回流水号");
        } else {
            returnResp.put("msg", "系统出错");
        }
        return returnResp;
    }
    
    /**
     * 退款接口
     * @param orderNumber
     * @param orderAmount
     * @param orderTime
     * @param qn
     */
	public Map<String,String> RefundResult(String orderNumber, String orderAmount,String orderTime, String qn){
		// Same request shape as getTN but with transType 04 and the qn argument, and without
		// front-end URL, description or timeout; only a success or failure msg comes back.
		Map<String, String> returnResp = new HashMap<String, String>();

		/** 组装请求报文 */
		Map<String, String> req = new HashMap<String, String>();
		req.put("version", UpmpConfig.VERSION);
		req.put("charset", UpmpConfig.CHARSET);
		req.put("transType", "04");
		req.put("merId", UpmpConfig.MER_ID);
		req.put("backEndUrl", UpmpConfig.MER_BACK_END_URL);
		req.put("orderTime", orderTime);
		req.put("orderNumber", orderNumber);
		req.put("orderAmount", orderAmount);
		req.put("orderCurrency", "156");
		req.put("qn", qn);
		req.put("reqReserved", "透传信息");
		Map<String, String> merReservedMap = new HashMap<String, String>();
		merReservedMap.put("test", "test");
		req.put("merReserved", UpmpService.buildReserved(merReservedMap));

		Map<String, String> resp = new HashMap<String, String>();
		boolean validResp = UpmpService.trade(req, resp);
		if (validResp) {
			returnResp.put("msg", "退款成功");
		} else {
			returnResp.put("msg", "退款失败");
		}
		return returnResp;
	}
}
