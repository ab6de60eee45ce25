/*
 * Shows one editable row per passenger on the order form and keeps the order's fare total in step
 * with each row's choices. Each row map supplies a passenger name and an "id". Every spinner
 * handler and the delete action find the TOrderPassenger in FillOrdersActivity.getPassengers()
 * whose topId equals that id, change its fields, then rewrite the activity's ticket-count and
 * total-price labels. The adapter holds the running totals itself in orderAmount and size,
 * starting from the values given to the constructor, and every handler changes these same two
 * fields. mContext must be a FillOrdersActivity, since each handler casts it to one.
 */
package com.bradenia.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.app.R;
import com.bradenia.app.activity.FillOrdersActivity;
import com.bradenia.app.bean.SpinnerItem;
import com.bradenia.app.bean.TOrderPassenger;
import com.bradenia.app.widget.CustomerSpinner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FillOrdersAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> data;
    /**
     * Shared by every getView call and reassigned on each one, so it only refers to the row
     * currently being bound.
     */
    ViewHolder holder = null;
    private boolean banPiao;//是否支持半票
    private boolean isXsp;//是否支持学生票
    /**
     * Ticket count shown in the total label; only a confirmed delete lowers it.
     */
    private int size;//乘车人数
    /**
     * Running total that the handlers change by differences (old fare out, new fare in, insurance
     * in or out), so it stays right only if it started as the true sum of fares and insurance.
     */
    private BigDecimal orderAmount;//订单总金额
    private BigDecimal price;//全票价
    private BigDecimal banPiaoPrice;//半票价
    private String isBx;//是否支持保险
    private BigDecimal xspPrice;//学生票价

    public FillOrdersAdapter(Context mContext, List<Map<String, Object>> data, boolean banPiao, boolean isXsp, int size, BigDecimal orderAmount, BigDecimal price, BigDecimal banPiaoPrice, BigDecimal xspPrice,String isBx) {
        this.mContext = mContext;
        this.data = data;
        this.banPiao = banPiao;
        this.isXsp = isXsp;
        this.size = size;
        this.orderAmount=orderAmount;
        this.price=price;
        this.banPiaoPrice=banPiaoPrice;
        this.xspPrice=xspPrice;
        this.isBx=isBx;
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
        // A recycled row already has its views looked up and stored in its tag, so only a new row
        // is inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fill_orders_list_item, null);
            holder.tvPassenger = (TextView) convertView.findViewById(R.id.tvPassenger);
            holder.spTicketType = (CustomerSpinner) convertView.findViewById(R.id.spTicketType);
            holder.spWithTheChildren = (CustomerSpinner) convertView.findViewById(R.id.spWithTheChildren);
            holder.spPassengerInsurance = (CustomerSpinner) convertView.findViewById(R.id.spPassengerInsurance);
            holder.imgDelete = (ImageView) convertView.findViewById(R.id.imgDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each row map must hold "passenger", "ticketType", "withTheChildren" and
        // "passengerInsurance", because toString() on a missing key throws NullPointerException.
        String passenger = data.get(position).get("passenger").toString();
        String ticketType = data.get(position).get("ticketType").toString();
        String withTheChildren = data.get(position).get("withTheChildren").toString();
        String passengerInsurance = data.get(position).get("passengerInsurance").toString();

        holder.tvPassenger.setText(passenger);

        // 票种
        List<SpinnerItem> ticketTypes = new ArrayList<SpinnerItem>();
        // The flag on each option comes from what the fields say is supported: full fare always,
        // half fare from banPiao, student fare from isXsp.
        ticketTypes.add(new SpinnerItem("全票", true));
        ticketTypes.add(new SpinnerItem("半票", banPiao));
        ticketTypes.add(new SpinnerItem("学生票", isXsp));
        holder.spTicketType.setList(ticketTypes);

        final ArrayAdapter<SpinnerItem> ticketTypeAdapter = new ArrayAdapter<SpinnerItem>(mContext, android.R.layout.simple_spinner_item, ticketTypes);
        holder.spTicketType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int index, long id) {
                // Maps the chosen label to the passenger's ticket-type code: full fare is "1",
                // half fare is "2", and anything else (student) is "3".
                String spTicketType=parentView.getItemAtPosition(index).toString();
                if(spTicketType.contains("全票")){
                    spTicketType="1";
                }else if(spTicketType.contains("半票")){
                    spTicketType="2";
                }else{
                    spTicketType="3";
                }
                // If no passenger's topId matches this row's id, the total is left unchanged, but
                // the labels below are still rewritten.
                List<TOrderPassenger> tlist= ((FillOrdersActivity)mContext).getPassengers();
                BigDecimal price=new BigDecimal(0);
                BigDecimal insPrice=new BigDecimal(0);
                for (TOrderPassenger t:tlist) {
                    if(data.get(position).get("id").toString().equals(t.getTopId())){
                        // The old fare comes from the passenger's stored type before it is
                        // overwritten, with any code other than "1" or "2" priced as student.
                        String ticketType=t.getTicketType();
                        if("1".equals(ticketType)){
                            price=FillOrdersAdapter.this.price;
                        }else if("2".equals(ticketType)){
                            price=FillOrdersAdapter.this.banPiaoPrice;
                        }else{
                            price=FillOrdersAdapter.this.xspPrice;
                        }
                        t.setTicketType(spTicketType);
                        //订单金额
                        BigDecimal newPrice=new BigDecimal(0);
                        if("1".equals(spTicketType)){
                            newPrice=FillOrdersAdapter.this.price;
                        }else if("2".equals(spTicketType)){
                            newPrice=FillOrdersAdapter.this.banPiaoPrice;
                        }else{
                            newPrice=FillOrdersAdapter.this.xspPrice;
                        }
                        t.setPrice(newPrice+"");
                        // Removes the old fare and adds the new one. For example, with full 50,
                        // half 25 and a total of 100, switching a passenger from "1" to "2" gives
                        // 100 - 50 + 25 = 75, and choosing the same type again leaves the total
                        // unchanged.
                        orderAmount=orderAmount.subtract(price).add(newPrice);

                        // Stops at the first match, so only one passenger per row id is updated.
                        break;
                    }
                }
                ((FillOrdersActivity) mContext).getTvTotalPrice().setText(Html.fromHtml("总票数:    " + size));
                ((FillOrdersActivity)mContext).getTv_money().setText(Html.fromHtml("总价:&nbsp&nbsp&nbsp&nbsp<FONT COLOR='#FF6400'>￥"+orderAmount.toString()+"</FONT>"));

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        holder.spTicketType.setAdapter(ticketTypeAdapter);


        // 是否携童
        List<SpinnerItem> pwithTheChildren = new ArrayList<SpinnerItem>();
        pwithTheChildren.add(new SpinnerItem("否", true));
        // The "yes" option's flag is taken from this row's own withTheChildren value being "1".
        pwithTheChildren.add(new SpinnerItem("是", withTheChildren.equals("1")));
        holder.spWithTheChildren.setList(pwithTheChildren);
        final ArrayAdapter<SpinnerItem> pwithTheChildrenAdapter = new ArrayAdapter<SpinnerItem>(mContext, android.R.layout.simple_spinner_item, pwithTheChildren);
        holder.spWithTheChildren.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int index, long id) {
                String spWithTheChildren=parentView.getItemAtPosition(index).toString();

                // Only the child flag on the matching passenger is set to "1" or "0". This handler
                // does not touch the total.
                if(spWithTheChildren.contains("是")){
                    spWithTheChildren="1";
                }else{
                    spWithTheChildren="0";
                }
                List<TOrderPassenger> tlist= ((FillOrdersActivity)mContext).getPassengers();
                for (TOrderPassenger t:tlist) {
                    if(data.get(position).get("id").toString().equals(t.getTopId())){
                        t.setPsgBabyFlg(spWithTheChildren);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // 乘客保险
        holder.spWithTheChildren.setAdapter(pwithTheChildrenAdapter);
        List<SpinnerItem> ppassengerInsurance = new ArrayList<SpinnerItem>();
        ppassengerInsurance.add(new SpinnerItem("否", true));
        // The "yes" option's flag comes from the adapter-wide isBx being "1", so every row gets
        // the same setting.
        ppassengerInsurance.add(new SpinnerItem("是", "1".equals(isBx)));
        holder.spPassengerInsurance.setList(ppassengerInsurance);
        final ArrayAdapter<SpinnerItem> ppassengerInsuranceAdapter = new ArrayAdapter<SpinnerItem>(mContext, android.R.layout.simple_spinner_item, ppassengerInsurance);
        holder.spPassengerInsurance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int index, long id) {
                String spPassengerInsurance=parentView.getItemAtPosition(index).toString();
                if(spPassengerInsurance.contains("是")){
                    spPassengerInsurance="1";
                }else{
                    spPassengerInsurance="0";
                }
                List<TOrderPassenger> tlist= ((FillOrdersActivity)mContext).getPassengers();
                for (TOrderPassenger t:tlist) {
                    if(data.get(position).get("id").toString().equals(t.getTopId())){
                        // When the chosen flag matches the stored one, nothing changes. Without
                        // this check, selecting the same value again would add or subtract the
                        // insurance price a second time.
                        if(spPassengerInsurance.equals(t.getPsgInsuranceFlg())) break;
                        t.setPsgInsuranceFlg(spPassengerInsurance);
                        if("1".equals(t.getPsgInsuranceFlg())){
                            // The passenger's own insurance price is converted to BigDecimal and
                            // added or removed. For example, a total of 75 with an insurance price
                            // of 3 becomes 78 when insurance is turned on, and 75 again when it is
                            // turned off.
                            orderAmount=orderAmount.add(new BigDecimal(t.getInsPrice()));
                        }else{
                            orderAmount=orderAmount.subtract(new BigDecimal(t.getInsPrice()));
                        }
                        break;
                    }
                }
                ((FillOrdersActivity) mContext).getTvTotalPrice().setText(Html.fromHtml("总票数:    " + size));
                ((FillOrdersActivity)mContext).getTv_money().setText(Html.fromHtml("总价:&nbsp&nbsp&nbsp&nbsp<FONT COLOR='#FF6400'>￥"+orderAmount.toString()+"</FONT>"));

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        holder.spPassengerInsurance.setAdapter(ppassengerInsuranceAdapter);
        //删除
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is changed until the user confirms the dialog.
                dialog();
            }
            public void dialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("确定要删除吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<TOrderPassenger> tlist= ((FillOrdersActivity)mContext).getPassengers();
                        for(TOrderPassenger t:tlist){
                            if(data.get(position).get("id").toString().equals(t.getTopId())){
                                //删除票数
                                BigDecimal price=new BigDecimal(0);
                                String ticketType = t.getTicketType();

                                // The fare is chosen the same way as in the ticket-type handler,
                                // so the amount subtracted is the fare that was added for this
                                // passenger's current type.
                                if("1".equals(ticketType)){
                                    price=FillOrdersAdapter.this.price;
                                }else if("2".equals(ticketType)){
                                    price=FillOrdersAdapter.this.banPiaoPrice;
                                }else{
                                    price=FillOrdersAdapter.this.xspPrice;
                                }
                                orderAmount=orderAmount.subtract(price);
                                // 保险
                                if ("1".equals(t.getPsgInsuranceFlg())){
                                    orderAmount=orderAmount.subtract(new BigDecimal(t.getInsPrice()));
                                }
                                // The count only goes down when a matching passenger is found.
                                size--;
                                ((FillOrdersActivity) mContext).getTvTotalPrice().setText(Html.fromHtml("总票数:    " + size));
                                ((FillOrdersActivity)mContext).getTv_money().setText(Html.fromHtml(" 总价:&nbsp&nbsp&nbsp&nbsp<FONT COLOR='#FF6400'>￥"+orderAmount.toString()+"</FONT>"));
                                // The loop breaks right after this remove, so the for-each
                                // iterator never moves on after the list has changed.
                                tlist.remove(t);
                                break;
                            }
                        }
                         // The row's id is read from data before data.remove(position), since
                         // after the removal that position refers to another row or is out of
                         // range.
                         FillOrdersActivity.map_name.remove(data.get(position).get("id").toString());
                         data.remove(position);
                         // Redraws the list so the remaining rows rebind at their new positions
                         // and their new listeners capture those positions.
                         notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });
        return convertView;
    }

    /**
     * Keeps a row's view lookups in its tag so a recycled row can skip findViewById.
     */
    class ViewHolder {
        private TextView tvPassenger;// 乘客
        private CustomerSpinner spTicketType;// 票种
        private CustomerSpinner spWithTheChildren;// 是否携童
        private CustomerSpinner spPassengerInsurance;// 乘客保险
        private ImageView imgDelete;// 删除
    }

}
