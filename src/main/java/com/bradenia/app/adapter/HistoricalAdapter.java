/*
 * Lists previously chosen stations, and a tap on one opens ticket reservation with that station as
 * one end of the trip. The adapter's cityName and cityCode fill in the other end. When stationTag
 * is "0", the tapped station is the departure: it is saved under "origin" and copied into
 * OriginActivityFragment's static fields. When stationTag is "1", it is the arrival: it is saved
 * under "reach_places" and copied into ReachPlaceFragment's static fields. Any other tag makes a
 * tap do nothing. Inside MainActivity1, a TicketReserve fragment replaces main_frame. Anywhere
 * else, TicketReservationActivity is started and the current activity finishes.
 */
package com.bradenia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradenia.app.R;
import com.bradenia.app.activity.MainActivity1;
import com.bradenia.app.activity.TicketReservationActivity;
import com.bradenia.app.bean.History;
import com.bradenia.app.fragment.OriginActivityFragment;
import com.bradenia.app.fragment.ReachPlaceFragment;
import com.bradenia.app.fragment.TicketReserve;
import com.bradenia.app.utils.SharedPreferencesUtils;

import java.util.List;

public class HistoricalAdapter extends BaseAdapter{

    private Context context;
    private List<History> histories;
    private String stationTag;
    private String cityName;
    private String cityCode;

    /**
     * cityName and cityCode fill the opposite bundle keys to the tapped station: arrival keys when
     * stationTag is "0", origin keys when it is "1".
     */
    public HistoricalAdapter(Context context, List<History> histories, String stationTag, String cityName, String cityCode) {
        this.context = context;
        this.histories = histories;
        this.stationTag = stationTag;
        this.cityName = cityName;
        this.cityCode = cityCode;
    }



    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Set again from MainActivity1 on every tap that reaches a fragment swap.
     */
    private FragmentManager manager;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.city_query_all_list_item, parent, false);
            holder.tvItem = (TextView) convertView.findViewById(R.id.tvItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvItem.setText(histories.get(position).getName());
        // The click handler reads the entry through the captured position, not through this tag.
        holder.tvItem.setTag(histories.get(position));
        holder.tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                    Intent intent = new Intent(context, TicketReservationActivity.class);
                    Bundle bundle =new Bundle();
                    // The name is read back from the TextView, which holds the entry's getName()
                    // set above.
                    String placeName=((TextView)v).getText().toString();

                    // Both branches take the station code from getStartDepotCode(), including when
                    // the entry is used as the arrival.
                    String placeCode=histories.get(position).getStartDepotCode();

                    if("0".equals(stationTag)) {//出发
                        // The saved History pairs the tapped station with the adapter's city and
                        // keeps the entry's iststation value.
                        History history = new History(placeName,placeCode, cityName,cityCode,histories.get(position).getIststation());
                        SharedPreferencesUtils.setParam(context, "origin", history);
                        OriginActivityFragment.orginName_history = history.getName();
                        OriginActivityFragment.orginName_historyCode = history.getStartDepotCode();

                        OriginActivityFragment.iststation = history.getIststation();

                        bundle.putString("origin",history.getName());
                        bundle.putString("startDepotCode",history.getStartDepotCode());
                        bundle.putString("reach_places",cityName);
                        bundle.putString("arrivalDepotCode",cityCode);
                        // Outside MainActivity1 the context is cast to Activity to finish it, so
                        // it must be an Activity. The return skips the fragment swap.
                        if (!(context instanceof MainActivity1)) {
                            context.startActivity(intent.putExtras(bundle));
                            ((Activity) context).finish();
                            return;
                        }
                        TicketReserve ticketFragment_adapter = new TicketReserve();
                        ticketFragment_adapter.setArguments(bundle);

                        manager = ((MainActivity1) context).getSupportFragmentManager();
                        FragmentTransaction transation = manager.beginTransaction();
                        transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        // replace removes whatever fragment is in main_frame and shows the new
                        // TicketReserve, which gets the bundle as its arguments.
                        transation.replace(R.id.main_frame, ticketFragment_adapter);
                        transation.commit();
                    } else if("1".equals(stationTag)) {  //到达

                        History history = new History(placeName,placeCode, cityName,cityCode,histories.get(position).getIststation());
                        SharedPreferencesUtils.setParam(context, "reach_places", history);

                        // In the arrival case, the adapter's city becomes the origin and the
                        // tapped station becomes the destination.
                        bundle.putString("origin", cityName);
                        bundle.putString("startDepotCode", cityCode);
                        bundle.putString("reach_places", placeName);
                        bundle.putString("arrivalDepotCode", placeCode);

                        ReachPlaceFragment.reachPlace_chose = placeName;
                        ReachPlaceFragment.reachPlase_choseCode = placeCode;

                        // The static fields are set before navigating, whichever path is taken.
                        ReachPlaceFragment.iststation = history.getIststation();

                        if (!(context instanceof MainActivity1)) {
                            context.startActivity(intent.putExtras(bundle));
                            ((Activity) context).finish();
                            return;
                        }
                        TicketReserve reachTicketFragment = new TicketReserve();
                        reachTicketFragment.setArguments(bundle);

                        manager = ((MainActivity1) context).getSupportFragmentManager();
                        FragmentTransaction transation = manager.beginTransaction();
                        transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transation.replace(R.id.main_frame, reachTicketFragment);
                        transation.commit();
                    }
            }
        });

        return convertView;
    }

    class ViewHolder {
        private TextView tvItem;
    }
    public static String orginName_adapter;
    public static String originName_adapterCode;

    public static String reachPlaceName_adapter;
    public static String reachPlaceCode_adapter;
}
