/*
 * Lets the user pick a departure point from one of three tabs (saved history, a city list or a
 * station list) and hands the pick back to a new TicketReserve fragment. History is read from
 * SharedPreferencesUtils under the key "origin" when the view is built. The city and station lists
 * are fetched through XHttp only when their tab is clicked, then cached in fields so later clicks
 * reuse them. Both expandable lists share one child-click listener, which saves the pick under
 * "origin", exposes it through static fields and swaps TicketReserve into the main frame.
 */
package com.bradenia.app.fragment;

import com.bradenia.app.config.Constants;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.BaseFragment;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.adapter.HistoricalAdapter;
import com.bradenia.app.adapter.StationAdapter;
import com.bradenia.app.bean.CityQueryAll;
import com.bradenia.app.bean.History;
import com.bradenia.app.bean.TwoLevel;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.utils.SharedPreferencesUtils;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginActivityFragment extends BaseFragment implements View.OnClickListener {

    private ListView lvHistoricalChoice;
    private ExpandableListView listCity1, listStation1;

    private TextView tvMessage;
    private RadioButton btnHistoricalChoice, btnCity, btnStation;

    LinearLayout tab1, tab2, tab3;
    private List<History> historicals;
    private List<CityQueryAll> cityQueryAlls;
    private String cityFirstSearch = "Yes";
    private String stationFirstSearch = "Yes";
    private Topbar topbar;
    private MyApplication app;
    private Context context;
    private List<CityQueryAll> group;
    public static String iststation;
    public static String orginName_history;
    public static String orginName_historyCode;

    /**
     * Shared by listCity1 and listStation1, so the tab that is currently visible is the only way
     * it can tell which list was clicked.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // tab2 holds the city list, so iststation becomes "0" while the city tab is hidden and
            // "1" while it is shown.
            if (tab2.getVisibility() == View.GONE) {
                iststation = "0";
            } else {
                iststation = "1";
            }
            Bundle bundle = new Bundle();
            // Reach place and arrival depot code come from this fragment's arguments and are
            // passed through unchanged, both into the saved History and into the next fragment's
            // bundle.
            String reachPlaces = getArguments().getString(Constants.REACH_PLACES);
            String arrivalDepotCode = getArguments().getString("arrivalDepotCode");
            // The child row's text becomes the name and its TwoLevel tag supplies the code, so the
            // adapter's child views must be TextViews tagged with a TwoLevel or these casts throw.
            History history = new History(((TextView) v).getText().toString(), ((TwoLevel) v.getTag()).getCode(), reachPlaces, arrivalDepotCode, iststation);
            // Stored under the same "origin" key that onCreateView reads, so the next time this
            // screen opens the pick appears in the history tab.
            SharedPreferencesUtils.setParam(context, "origin", history);
            // Static, so other classes can read the last pick without holding a reference to this
            // fragment.
            orginName_history = history.getName();
            orginName_historyCode = history.getStartDepotCode();
            bundle.putString("reach_places", reachPlaces);
            bundle.putString("arrivalDepotCode", arrivalDepotCode);
            TicketReserve ticketfragment = new TicketReserve();
            ticketfragment.setArguments(bundle);
            FragmentManager manager = getActivity()
                    .getSupportFragmentManager();
            FragmentTransaction transation = manager.beginTransaction();
            transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transation.replace(R.id.main_frame, ticketfragment, "orginTask");
            // Because the transaction is on the back stack, pressing Back returns to this picker.
            transation.addToBackStack(null);
            transation.commit();
            // Returning false reports the click as not consumed, leaving the list's own
            // child-click handling in place.
            return false;
        }
    };

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = LayoutInflater.from(context).inflate(R.layout.activity_origin, null);

        setupUi(view);
        setOnListeners();
        // A null result means nothing has been saved yet, which shows the message view instead of
        // the list.
        historicals = SharedPreferencesUtils.getParam(context, "origin");
        if (historicals != null) {
            lvHistoricalChoice.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            // Unlike the child-click path, the history adapter takes reach place and code from
            // TicketReserve's static fields, not from this fragment's arguments.
            String reachPlaces = TicketReserve.orginPlace;
            String arrivalDepotCode = TicketReserve.btnReachPlacesTag;
            lvHistoricalChoice.setAdapter(new HistoricalAdapter(getActivity(), historicals, "0", reachPlaces, arrivalDepotCode));
        } else {
            lvHistoricalChoice.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void setupUi(View view) {
        topbar = (Topbar) view.findViewById(R.id.topbar);
        btnHistoricalChoice = (RadioButton) view.findViewById(R.id.btnHistoricalChoice);
        btnCity = (RadioButton) view.findViewById(R.id.btnCity);
        btnStation = (RadioButton) view.findViewById(R.id.btnStation);
        lvHistoricalChoice = (ListView) view.findViewById(R.id.lvHistoricalChoice);
        listCity1 = (ExpandableListView) view.findViewById(R.id.listCity1);
        // Passing null removes the default expand/collapse arrow drawn beside each group.
        listCity1.setGroupIndicator(null);
        listStation1 = (ExpandableListView) view.findViewById(R.id.listStation1);
        listStation1.setGroupIndicator(null);
        tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        tab1 = (LinearLayout) view.findViewById(R.id.tab1);
        tab2 = (LinearLayout) view.findViewById(R.id.tab2);
        tab3 = (LinearLayout) view.findViewById(R.id.tab3);
    }

    private void setOnListeners() {
        // The right button is hidden, so the empty rightClick below is never triggered from it.
        topbar.setRightIsVisable(false);
        topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {

            @Override
            public void rightClick() {
            }

            @Override
            public void leftClick() {
                // Back pushes a fresh TicketReserve with no arguments onto the back stack instead
                // of popping to an earlier entry.
                TicketReserve ticketfragment = new TicketReserve();
                FragmentManager manager = getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction transation = manager.beginTransaction();
                transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transation.replace(R.id.main_frame, ticketfragment, "orginTask");
                transation.addToBackStack(null);
                transation.commit();
            }
        });
        btnHistoricalChoice.setOnClickListener(this);
        btnCity.setOnClickListener(this);
        btnStation.setOnClickListener(this);

        listCity1.setOnChildClickListener(childClickListener);
        listStation1.setOnChildClickListener(childClickListener);
    }

    @Override
    public void onClick(View v) {
        // Each case shows only its own tab, hides the other two, and then decides between the list
        // and the message view.
        switch (v.getId()) {

            case R.id.btnHistoricalChoice:
                tvMessage.setVisibility(View.GONE);
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.GONE);
                tab3.setVisibility(View.GONE);
                // Same null check as in onCreateView; historicals is not reloaded here, so a pick
                // made after the view was built does not appear in this list.
                if (historicals != null) {
                    lvHistoricalChoice.setVisibility(View.VISIBLE);
                    tvMessage.setVisibility(View.GONE);
                } else {
                    lvHistoricalChoice.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.btnCity:
                tvMessage.setVisibility(View.GONE);
                tab1.setVisibility(View.GONE);
                tab2.setVisibility(View.VISIBLE);
                tab3.setVisibility(View.GONE);

                // A list that has already loaded is reused, and no request is sent.
                if (cityQueryAlls != null) {
                    listCity1.setVisibility(View.VISIBLE);
                    tvMessage.setVisibility(View.GONE);
                } else {
                    // "Yes" means the city list has not loaded yet or the last attempt failed;
                    // onPostExecute switches it to "no" only once a list is held.
                    if ("Yes".equals(cityFirstSearch)) {
                        Map<String, Object> paramMap = new HashMap<String, Object>();
                        // Sent as a string, and it is the only parameter the city request carries.
                        paramMap.put("isStation", "true");
                        new XHttp(Constants.CITY_QUERY_ALL, context, app, paramMap) {
                            protected ProgressDialog dialog;

                            protected void onPreExecute() {
                                super.onPreExecute();
                                // Opens a modal, indeterminate loading dialog that stays up until
                                // onPostExecute dismisses it.
                                dialog = ProgressDialog.show(
                                        context, "请稍等", "正在加载中...", true);
                                dialog.show();
                            }

                            @Override
                            public void onResult(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    JSONObject value = (JSONObject) jsonObject.get("values");
                                    String str = value.get("list").toString();
                                    Gson gson = new Gson();
                                    // The TypeToken subclass keeps the generic List<CityQueryAll>
                                    // type, which Gson needs because it cannot recover element
                                    // types from an erased List.
                                    cityQueryAlls = gson.fromJson(str,
                                            new TypeToken<List<CityQueryAll>>() {
                                            }.getType());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                // 没有取到城市列表时，下次点击重新查询
                                cityFirstSearch = cityQueryAlls != null ? "no" : "Yes";
                                if (cityQueryAlls != null) {
                                    listCity1.setVisibility(View.VISIBLE);
                                    tvMessage.setVisibility(View.GONE);
                                    // The adapter is attached only on success, so a failed load
                                    // leaves listCity1 without an adapter until a later retry
                                    // succeeds.
                                    listCity1.setAdapter(new StationAdapter(getActivity(), cityQueryAlls));
                                } else {
                                    listCity1.setVisibility(View.GONE);
                                    tvMessage.setVisibility(View.VISIBLE);
                                }
                                dialog.dismiss();
                            }
                        }.execute();

                    } else {
                        listCity1.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.btnStation:
                tvMessage.setVisibility(View.GONE);
                tab1.setVisibility(View.GONE);
                tab2.setVisibility(View.GONE);
                tab3.setVisibility(View.VISIBLE);
                if (group != null) {
                    listStation1.setVisibility(View.VISIBLE);
                    tvMessage.setVisibility(View.GONE);
                } else {
                    if ("Yes".equals(stationFirstSearch)) {
                        // The station request sends an empty parameter map.
                        new XHttp(Constants.QUERY_START_STATION, context, app, new HashMap<String, Object>()) {
                            protected ProgressDialog dialog;

                            protected void onPreExecute() {
                                super.onPreExecute();
                                dialog = ProgressDialog.show(
                                        context, "请稍等", "正在加载中...", true);
                                dialog.show();
                            }

                            @Override
                            public void onResult(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    JSONObject value = (JSONObject) jsonObject.get("values");
                                    String str = value.get("list").toString();
                                    Gson gson = new Gson();
                                    // Parsed into the same CityQueryAll type as the city list, so
                                    // both lists can use StationAdapter.
                                    group = gson.fromJson(str, new TypeToken<List<CityQueryAll>>() {
                                    }.getType());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                // Unlike the city tab, this flag changes to "no" whether or not a
                                // list arrived, so after a failed load, later clicks go to the
                                // message branch below and send no request.
                                stationFirstSearch = "no";
                                if (group != null) {
                                    listStation1.setAdapter(new StationAdapter(getActivity(), group));
                                    listStation1.setVisibility(View.VISIBLE);
                                    tvMessage.setVisibility(View.GONE);
                                } else {
                                    listStation1.setVisibility(View.GONE);
                                    tvMessage.setVisibility(View.VISIBLE);
                                }
                                dialog.dismiss();
                            }
                        }.execute();
                    } else {
                        // Reached once a station request has finished without producing a list,
                        // because stationFirstSearch is then "no" and group is still null.
                        listStation1.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                    }
                }
                break;

        }
    }
}
