/*
 * After payment, polls the server for the order every 2 seconds until it reaches one of three
 * final states or the attempts run out, then shows the outcome. onCreate closes the payment
 * plugin's activity, shows a blocking dialog and posts the first poll. Each poll is one XHttp
 * request, whose onPostExecute either posts the runnable again or fills in the screen and
 * dismisses the dialog. The states 001003, 001004 and 001007 stop polling, and each sets its own
 * title and tip. Any other state, or an order that could not be parsed, keeps polling up to the
 * fifth attempt, after which an unstable-network message is shown.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bradenia.app.R;
import com.bradenia.app.bean.TOrder;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;
import com.bradenia.app.widget.Topbar.TopbarClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购票
 *
 */

public class PaySuccessActivity extends BaseActivity implements OnClickListener {
    private Context context;
    private Topbar topbar;
    /**
     * textView1 and textView2 get ticket fields only on the 001003 branch; textView5 to textView8
     * show class code, route, departure time and amount.
     */
    private TextView tvTips, tvOrderNO, textView1, textView2, textView5, textView6, textView7, textView8;
    private LinearLayout etHome;
    private LinearLayout etMyOrder;
    private LinearLayout etCpyd;
    private LinearLayout etCenter, linearLayout1, linearLayout2;
    /**
     * State of the most recently parsed order.
     */
    private String state;
    /**
     * Shown in onCreate and dismissed only in the branch that ends polling.
     */
    private ProgressDialog loadingDialog = null;
    /**
     * Polls started so far, incremented at the top of each run; run 1 makes it 1, and by run 5 it
     * is 5, so no branch posts again after the fifth poll.
     */
    private int num = 0;
    // 消息处理器
    Handler handler = new Handler();
    // 定时器
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            num++;
            Map<String, Object> paramMap = new HashMap<String, Object>();
            // orderId is read from the launching intent again on every run.
            String orderId = getIntent().getStringExtra("orderId");
            paramMap.put("orderId", orderId);
            // 异步请求
            new XHttp(Constants.ORDER_DETAIL_QUERY, PaySuccessActivity.this, getApplication(), paramMap) {
                private TOrder order;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                public void onResult(String result) {
                    try {
                        // Expects {"values":{"result":{"order":{...}}}}; Gson maps the order
                        // object's JSON text into a TOrder.
                        JSONObject allObj = new JSONObject(result);
                        JSONObject values = (JSONObject) allObj.get("values");
                        JSONObject resultJsonObj = (JSONObject) values.get("result");
                        String orderStr = resultJsonObj.get("order").toString();
                        order = new Gson().fromJson(orderStr, TOrder.class);
                    } catch (JSONException e) {
                        // A parse failure leaves order null, and onPostExecute treats that like a
                        // missing order.
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    if (order != null) {
                        state = order.getOrderState();
                        // Fifth poll or later with a state outside the three final ones: polling
                        // stops, both layouts are hidden and the order summary is still shown.
                        if (num >= 5 && !("001003".equals(state) || "001004".equals(state) || "001007".equals(state))) {
                            loadingDialog.dismiss();
                            topbar.setTitle("未获取到交易号！");
                            linearLayout1.setVisibility(View.GONE);
                            linearLayout2.setVisibility(View.GONE);
                            tvTips.setText(Html.fromHtml("<FONT COLOR='#FF6400'>当前网络不稳定，未获取到支付信息，请稍后查询订单状态，如果一直未有购票成功信息，请拨打客服电话：0000-0000000</FONT>"));
                            textView5.setText(order.getClassCode());
                            textView6.setText(order.getStartStation() + " - " + order.getArriveStation());
                            textView7.setText(order.getDepartTime());
                            textView8.setText(order.getOrderMoney());
                            tvOrderNO.setText(order.getOrderNo());
                        } else if (!("001003".equals(state) || "001004".equals(state) || "001007".equals(state))) {
                            handler.postDelayed(runnable, 2000);// 每2秒执行一次runnable.
                        } else {
                            // Final state: drop any pending run before updating the screen.
                            handler.removeCallbacks(runnable);
                            // 001007 hides both layouts, 001003 keeps them and fills in the ticket
                            // fields, and any other final state (001004 here) is shown as a
                            // failure.
                            if ("001007".equals(state)) {
                                topbar.setTitle("等待出票");
                                linearLayout1.setVisibility(View.GONE);
                                linearLayout2.setVisibility(View.GONE);
                                tvTips.setText(Html.fromHtml("<FONT COLOR='#FF6400'>您已支付成功，等待出票确认中！如果在10分钟内该订单还未出票，请及时联系客服热线：0000-0000000</FONT>"));
                            } else if ("001003".equals(state)) {
                                topbar.setTitle("购票成功");
                                tvTips.setText(Html
                                        .fromHtml("<FONT COLOR='#FF6400'>购票成功!</FONT>"));
                                textView1.setText(order.getTakeTicketNo());
                                textView2.setText(order.getTakfPw());
                            } else {
                                // The remark is null-checked first; the timeout text is chosen
                                // only when the remark contains the payment-timeout phrase.
                                if (order.getRemark() == null || !order.getRemark().contains("订单超时支付")) {
                                    tvTips.setText(Html
                                            .fromHtml("<FONT COLOR='#FF6400'>您已支付成功，但购票失败！购票钱款将在7个工作日内返还回您的卡中，该期间请注意查收，谢谢！详情请联系客服热线：0000-0000000</FONT>"));
                                } else {
                                    tvTips.setText(Html
                                            .fromHtml("<FONT COLOR='#FF6400'>订单支付超时，购票失败！购票钱款将在7个工作日内返还回您的卡中，该期间请注意查收，谢谢！详情请联系客服热线：0000-0000000</FONT>"));
                                }
                                linearLayout1.setVisibility(View.GONE);
                                linearLayout2.setVisibility(View.GONE);
                                topbar.setTitle("购票失败");
                            }
                            // The order summary is filled in for all three final states.
                            textView5.setText(order.getClassCode());
                            textView6.setText(order.getStartStation() + " - " + order.getArriveStation());
                            textView7.setText(order.getDepartTime());
                            textView8.setText(order.getOrderMoney());
                            tvOrderNO.setText(order.getOrderNo());
                            loadingDialog.dismiss();
                        }
                    } else if (num < 5) {
                        handler.postDelayed(runnable, 2000);// 未取到订单（网络或数据异常），2秒后再查
                    } else {
                        loadingDialog.dismiss();
                        topbar.setTitle("未获取到交易号！");
                        linearLayout1.setVisibility(View.GONE);
                        linearLayout2.setVisibility(View.GONE);
                        tvTips.setText(Html.fromHtml("<FONT COLOR='#FF6400'>当前网络不稳定，未获取到支付信息，请稍后查询订单状态，如果一直未有购票成功信息，请拨打客服电话：0000-0000000</FONT>"));
                    }
                }
            }.execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        context = this;
        // Finishes the payment plugin's activity through its static instance, which must already
        // be set or this line throws NullPointerException.
        com.bradenia.app.uppayplugin.BaseActivity.instance.finish();
        // Stays up until the polling ends in one of the dismissing branches.
        loadingDialog = ProgressDialog.show(context, "", "出票中,请稍候...", true);
        loadingDialog.show();
        findViewByIds();
        setOnListeners();

        // The first poll starts 2 seconds after creation; later ones are posted by each request's
        // callback.
        handler.postDelayed(runnable, 2000);
    }

    @Override
    protected void findViewByIds() {
        topbar = (Topbar) findViewById(R.id.topbar);
        tvTips = (TextView) findViewById(R.id.tvTips);
        tvOrderNO = (TextView) findViewById(R.id.tvOrderNO);

        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);

        textView5 = (TextView) findViewById(R.id.textView5);
        textView6 = (TextView) findViewById(R.id.textView6);
        textView7 = (TextView) findViewById(R.id.textView7);
        textView8 = (TextView) findViewById(R.id.textView8);

        etHome = (LinearLayout) findViewById(R.id.etHome);
        etCpyd = (LinearLayout) findViewById(R.id.etCpyd);
        etMyOrder = (LinearLayout) findViewById(R.id.etMyOrder);
        etCenter = (LinearLayout) findViewById(R.id.etCenter);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
    }

    @Override
    protected void setOnListeners() {
        topbar.setRightIsVisable(false);
        topbar.setOnTopbarClickListener(new TopbarClickListener() {

            @Override
            public void rightClick() {

            }

            @Override
            public void leftClick() {
                // The left topbar button goes to MainActivity1 and closes this screen, the same as
                // Back.
                openActivity(MainActivity1.class);
                finish();
            }
        });
        etHome.setOnClickListener(new CenterOnClickListener());
        etCpyd.setOnClickListener(new CenterOnClickListener());
        etMyOrder.setOnClickListener(new CenterOnClickListener());
        etCenter.setOnClickListener(new CenterOnClickListener());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event (repeat count 0) is caught; it opens MainActivity1, finishes
        // this screen and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            openActivity(MainActivity1.class);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unlike the origin picker's version, this one opens orders and personal center without
     * checking for a logged-in user.
     */
    private class CenterOnClickListener implements OnClickListener {

        public CenterOnClickListener() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.etHome:
                    openActivity(MainActivity1.class);
                    break;
                case R.id.etCpyd:
                    openActivity(TicketReservationActivity.class);
                    break;
                case R.id.etMyOrder:
                    openActivity(MyOrderActivity.class);
                    break;
                case R.id.etCenter:
                    openActivity(PersonalCenterActivity.class);
                    break;
                default:
                    break;
            }
        }
    }

}
