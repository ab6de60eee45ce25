/*
 * Shows the user's orders as list rows and fetches a per-order message for each row in the
 * background. The date with state label, the route, the amount and the departure time are written
 * only when the fields they need are non-null. Each bind sends one XHttp request to
 * Constants.QUERY_TICKET_MSG for that row's order id. The reply's values.resultMap entry for the
 * id is shown in the row's msg view, or msg is hidden. The msg view's tag holds the bound order
 * id, and a reply is applied only while that tag still matches.
 */
package com.bradenia.app.adapter;

import com.bradenia.app.config.Constants;

import android.app.Application;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradenia.app.R;
import com.bradenia.app.bean.OrderListHolderModel;
import com.bradenia.app.bean.OrderListModel;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.utils.OrderStateEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter {

    private Context context;// 运行上下文
    private List<OrderListModel> data;// 信息集合
    /**
     * Overwritten by each getView call, so the async callback uses its own final copy instead of
     * this field.
     */
    private OrderListHolderModel holder;
    private Application app;
    /**
     * Also overwritten per bind; the request and callback use the final copy itemOrderId.
     */
    private String orderId;

    public OrderListAdapter(Context context, List<OrderListModel> data,Application app) {
        this.context = context;
        this.data = data;
        this.app=app;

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
        holder = null;
        if (convertView == null) {
            holder = new OrderListHolderModel();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_order_list_item, null);
            holder.orderDate = (TextView) convertView.findViewById(R.id.orderDate);
            holder.station = (TextView) convertView.findViewById(R.id.station);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.startDate = (TextView) convertView.findViewById(R.id.startDate);
            holder.msg = (TextView) convertView.findViewById(R.id.msg);
            convertView.setTag(holder);
        } else {
            holder = (OrderListHolderModel) convertView.getTag();
        }
        //下单时间,订单状态
        if (data.get(position).getORDER_STATE() != null) {
            // The state code is turned into display text by OrderStateEnum.getCodeValue. The date
            // and time are in black, followed by the state in orange in parentheses.
            String str="<FONT COLOR='black'>"+data.get(position).getORDERDATE()+ " " + data.get(position).getORDERTIME()+"</FONT><FONT COLOR='#FF6400'>(" + OrderStateEnum.getCodeValue(data.get(position).getORDER_STATE())+")</FONT>";
            holder.orderDate.setText(Html.fromHtml(str));

        }
        //行程
        if (data.get(position).getSTART_STATION() != null) {
            // The route is written only when both stations are non-null.
            if (data.get(position).getARRIVE_STATION() != null) {
                holder.station.setText(Html.fromHtml("<FONT COLOR='black'>"+data.get(position).getSTART_STATION() + "-" + data.get(position).getARRIVE_STATION()+"</FONT>"));
            }
        }
        //订单总金额
        if (data.get(position).getORDER_MONEY() != null) {
            String str="<FONT COLOR='#FF6400'>￥" +data.get(position).getORDER_MONEY() + "</FONT>";
            holder.money.setText(Html.fromHtml(str));
        }
        //发车时间
        if (data.get(position).getDEPARTDATE() != null) {
            if (data.get(position).getDEPARTTIME() != null) {
                String str="<FONT COLOR='black'>发车时间:</FONT><FONT COLOR='#FF6400'>"+data.get(position).getDEPARTDATE() + " " + data.get(position).getDEPARTTIME()+"</FONT>";
                holder.startDate.setText(Html.fromHtml(str));
            }
        }
        orderId = data.get(position).getORDER_ID();
        // The tag records which order this row currently shows, and the callback checks it before
        // touching the view.
        holder.msg.setTag(orderId);
        final List<String> orderIds=new ArrayList<>();
        orderIds.add(orderId);
        if (orderIds!=null&&orderIds.size()>0){
            Map<String,Object> paramMap=new HashMap<>();
            // The server receives a list under "orderIdList", here holding just this row's id.
            paramMap.put("orderIdList",orderIds);

            // 异步请求返回时只更新本行，本行已改显其他订单时不更新
            final OrderListHolderModel itemHolder = holder;
            final String itemOrderId = orderId;
            new XHttp(Constants.QUERY_TICKET_MSG,context,app,paramMap){
                // Stays null if parsing fails, which makes onPostExecute hide msg.
                String info;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
                @Override
                public void onResult(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Expected reply shape is {"values":{"resultMap":{...}}}. A missing key
                        // makes get throw JSONException, which is caught, and info then stays
                        // null.
                        JSONObject values=(JSONObject) json.get("values");
                        JSONObject resultMap=(JSONObject) values.get("resultMap");
                        // resultMap keys are the order id wrapped in square brackets, so order id
                        // A1 is looked up as "[A1]".
                        info=resultMap.get("["+itemOrderId+"]").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                protected void onPostExecute(String result) {
                    // A recycled row now bound to a different order has a different tag, so a late
                    // reply for the old order is dropped here.
                    if (!itemOrderId.equals(itemHolder.msg.getTag())){
                        return;
                    }
                    // msg is shown only for a non-empty value other than "false". Null, "" and
                    // "false" all hide it.
                    if (info!=null){
                        if (!"".equals(info)){
                            if ("false".equals(info)){
                                itemHolder.msg.setVisibility(View.GONE);
                            }else {
                                itemHolder.msg.setVisibility(View.VISIBLE);
                                itemHolder.msg.setText(info);
                            }
                        }else {
                            itemHolder.msg.setVisibility(View.GONE);
                        }
                    }else {
                        itemHolder.msg.setVisibility(View.GONE);
                    }
                }
            }.execute();
        }
        return convertView;
    }

}
