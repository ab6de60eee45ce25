/*
 * Starts a UnionPay payment for a transaction number and reacts to the result returned to this
 * activity. If startPay reports a missing or outdated plugin, a dialog offers to install it.
 * onActivityResult maps pay_result to a message: success opens PaySuccessActivity directly, fail
 * shows the message and then opens that same screen with it, and cancel shows the message and then
 * queries the order detail through XHttp to open DetailOrderActivity.
 */
package com.bradenia.app.uppayplugin;

import com.bradenia.app.config.Constants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bradenia.app.activity.DetailOrderActivity;
import com.bradenia.app.activity.PaySuccessActivity;
import com.bradenia.app.network.XHttp;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APKActivity extends BaseActivity{
	
	// 判断安全控件是否安装成功，根据返回码来进行判断。
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	private String msg = "";

	@Override
	public void updateTextView(TextView tv) {
	}

	@Override
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// startPay uses this activity as its context; the activity parameter is used only to
		// launch the plugin install, and a return of -1 or 2 means the plugin is missing or
		// outdated.
		int ret = UPPayAssistEx.startPay(this, null, null, tn, mode);//判断是否安装捷付通，并拉起支付
		final Activity att = activity;
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) { 
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
			// The negative slot carries the confirm label and starts the install, while the
			// positive slot carries the cancel label and only closes the dialog.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UPPayAssistEx.installUPPayPlugin(att);//安装捷付通
							dialog.dismiss();
						}
					});

			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no returned intent there is no result to report, so nothing is shown.
		if (data == null) {
			return;
		}
		// The returned extras must hold pay_result; any value other than success, fail or cancel
		// leaves msg unchanged, so the dialog shows the previous or empty message and neither
		// click branch fires.
		String payResult = data.getExtras().getString("pay_result");
		if (payResult.equalsIgnoreCase("success")) {
			msg = "支付成功！";
		} else if (payResult.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (payResult.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		if (payResult.equalsIgnoreCase("success")) {
			Intent intent = new Intent(APKActivity.this, PaySuccessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("orderId", orderId);
			bundle.putString("msg", msg);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The click handler picks its action by comparing msg with the texts set
					// above, so changing those texts changes this routing.
					if ("支付失败！".equals(msg)) {
						Intent intent = new Intent(APKActivity.this, PaySuccessActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderId", orderId);
						bundle.putString("msg", msg);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					if ("用户取消了支付".equals(msg)) {
						// For a cancelled payment the order is reloaded by the inherited orderId
						// and shown in DetailOrderActivity.
						Map<String, Object> paramMap = new HashMap<String, Object>();
						paramMap.put("orderId", orderId);
						new XHttp(Constants.ORDER_DETAIL_QUERY, APKActivity.this, getApplication(), paramMap) {

							JSONObject order = null;
							String orderInfoList = null;

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

							@Override
							public void onResult(String result) {

								try {
									// Expects values.result.order and values.result.orderInfoList;
									// missing keys or the empty failure string throw
									// JSONException, leaving order null.
									JSONObject jsonResult = new JSONObject(result);
									JSONObject values = (JSONObject) jsonResult.get("values");
									JSONObject resultjson = (JSONObject) values.get("result");
									order = (JSONObject) resultjson.get("order");
									orderInfoList = resultjson.get("orderInfoList").toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							protected void onPostExecute(String result) {
								try {
									// A null order means the query or parse failed, and no screen
									// is opened.
									if (order != null) {
										Intent intent = new Intent(APKActivity.this, DetailOrderActivity.class);
										Bundle bundle = new Bundle();
										// Every key read here must be present; a missing one
										// throws JSONException, which is caught below, and no
										// screen is opened.
										bundle.putString("etOrderId", order.get("orderId").toString());
										bundle.putString("etOrderNo", order.get("orderNo").toString());
										bundle.putString("etStation", order.get("startStation").toString() + "-" + order.get("arriveStation").toString());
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
										intent.putExtras(bundle);
										startActivity(intent);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}.execute();
					}
				}
			});

			builder.create().show();
		}
	}
}
