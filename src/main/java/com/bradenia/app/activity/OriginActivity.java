/*
 * Lets the user pick a departure point from three tabs: origins used before, read from
 * preferences, plus a city list and a station list that are fetched from the server when their tab
 * is first opened. Clicking a radio button swaps which tab is visible, and tvMessage stands in for
 * whichever list has no data. Tapping a row in either expandable list saves it under the "origin"
 * preference key and passes it, with the destination extras this screen was launched with, to
 * TicketReservationActivity. This screen then finishes. The bottom-bar links open home, booking,
 * orders or personal center, and the last two send a user who is not logged in to login first.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.bradenia.app.widget.Topbar.TopbarClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the three tab radio buttons; the bottom-bar links use
 * CenterOnClickListener instead.
 */
public class OriginActivity extends BaseActivity implements OnClickListener {

    private LinearLayout tab1, tab2, tab3;
    private Topbar topbar;
    private RadioButton btnHistoricalChoice, btnCity, btnStation;
    private ListView lvHistoricalChoice;
    private ExpandableListView listCity1, listStation1;
    /**
     * Loaded once in onCreate; null means nothing is cached, so the history tab shows tvMessage
     * instead of the list.
     */
    private List<History> historicals;
    /**
     * group holds the station tab's data and cityQueryAlls the city tab's; each stays null until
     * its request parses a list, and once it is set, later tab clicks reuse it without a new
     * request.
     */
    private List<CityQueryAll> group, cityQueryAlls;
    private TextView tvMessage;
    /**
     * Compared with "Yes" to decide whether a tab with no data should still send its request; any
     * other value makes that tab just show tvMessage.
     */
    private String cityFirstSearch = "Yes", stationFirstSearch = "Yes";
    /**
     * Set to this activity in onCreate and used by the anonymous listeners and requests for
     * dialogs and intents.
     */
    private Context context;
    /**
     * Bottom navigation links, all four dispatched by CenterOnClickListener.
     */
    private LinearLayout etHome;
    private LinearLayout etMyOrder;
    private LinearLayout etCpyd;
    private LinearLayout etCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_origin);
        context = this;
        // Views must be bound before setOnListeners and the history code below touch them.
        findViewByIds();
        setOnListeners();

        // 读取缓存历史站点
        historicals = SharedPreferencesUtils.getParam(context, "origin");
        if (historicals != null) {
            lvHistoricalChoice.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            // The destination extras from the launching intent are handed to the history adapter
            // together with the list.
            String reachPlaces = getIntent().getStringExtra("reach_places");
            String arrivalDepotCode = getIntent().getStringExtra("arrivalDepotCode");
            lvHistoricalChoice.setAdapter(new HistoricalAdapter(this, historicals, "0", reachPlaces, arrivalDepotCode));
        } else {
            lvHistoricalChoice.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void findViewByIds() {
        tab1 = (LinearLayout) findViewById(R.id.tab1);
        tab2 = (LinearLayout) findViewById(R.id.tab2);
        tab3 = (LinearLayout) findViewById(R.id.tab3);
        topbar = (Topbar) findViewById(R.id.topbar);
        btnHistoricalChoice = (RadioButton) findViewById(R.id.btnHistoricalChoice);
        btnCity = (RadioButton) findViewById(R.id.btnCity);
        btnStation = (RadioButton) findViewById(R.id.btnStation);
        lvHistoricalChoice = (ListView) findViewById(R.id.lvHistoricalChoice);
        listCity1 = (ExpandableListView) findViewById(R.id.listCity1);
        listStation1 = (ExpandableListView) findViewById(R.id.listStation1);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        etHome = (LinearLayout) findViewById(R.id.etHome);
        etCpyd = (LinearLayout) findViewById(R.id.etCpyd);
        etMyOrder = (LinearLayout) findViewById(R.id.etMyOrder);
        etCenter = (LinearLayout) findViewById(R.id.etCenter);
    }

    @Override
    protected void setOnListeners() {
        // No right action on this screen, and both topbar callbacks are left empty.
        topbar.setRightIsVisable(false);
        topbar.setOnTopbarClickListener(new TopbarClickListener() {

            @Override
            public void rightClick() {

            }

            @Override
            public void leftClick() {

            }
        });
        btnHistoricalChoice.setOnClickListener(this);
        btnCity.setOnClickListener(this);
        btnStation.setOnClickListener(this);
        // Each link gets its own CenterOnClickListener instance, which switches on the clicked
        // view's id.
        etHome.setOnClickListener(new CenterOnClickListener());
        etCpyd.setOnClickListener(new CenterOnClickListener());
        etMyOrder.setOnClickListener(new CenterOnClickListener());
        etCenter.setOnClickListener(new CenterOnClickListener());
        // Both expandable lists share one child listener, which tells them apart by which tab is
        // visible.
        listCity1.setOnChildClickListener(childClickListener);
        listStation1.setOnChildClickListener(childClickListener);
    }

    /**
     * Builds a History from the tapped row; the row view must be a TextView whose tag is a
     * TwoLevel, which supply the display name and the code, or the casts throw ClassCastException.
     */
    private OnChildClickListener childClickListener = new OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            String iststation = "0";
            // tab2 holds the city list, so a visible tab2 marks the pick "1"; when tab2 is hidden
            // the station tab is the one showing, and the pick is marked "0".
            if (tab2.getVisibility() == View.GONE) {
                iststation = "0";
            } else {
                iststation = "1";
            }
            Intent intent = new Intent(context, TicketReservationActivity.class);
            Bundle bundle = new Bundle();
            String reach_places = getIntent().getStringExtra("reach_places");
            String arrivalDepotCode = getIntent().getStringExtra("arrivalDepotCode");
            History history = new History(((TextView) v).getText().toString(), ((TwoLevel) v.getTag()).getCode(),
                    reach_places, arrivalDepotCode, iststation);
            // Stored under the same "origin" key that onCreate reads history from.
            SharedPreferencesUtils.setParam(context, "origin", history);
            bundle.putString("origin", history.getName());
            bundle.putString("startDepotCode", history.getStartDepotCode());
            bundle.putString("reach_places", reach_places);
            bundle.putString("arrivalDepotCode", arrivalDepotCode);
            intent.putExtras(bundle);
            startActivity(intent);
            // Finishing drops this picker from the back stack, so going back from the booking
            // screen does not return here.
            finish();
            // Returning false tells the ExpandableListView the click was not consumed.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        // Each case shows its own tab and hides the other two; tvMessage is hidden first and shown
        // again only when that tab has no data.
        switch (v.getId()) {
            case R.id.btnHistoricalChoice:
                tvMessage.setVisibility(View.GONE);
                tab1.setVisibility(View.VISIBLE);
                tab2.setVisibility(View.GONE);
                tab3.setVisibility(View.GONE);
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
                // Data already loaded: only make the list visible, because its adapter was set
                // when the request finished.
                if (cityQueryAlls != null) {
                    listCity1.setVisibility(View.VISIBLE);
                    tvMessage.setVisibility(View.GONE);
                } else {
                    // Requests only while the flag is "Yes"; a failed city load puts it back to
                    // "Yes", so the next click tries again.
                    if ("Yes".equals(cityFirstSearch)) {
                        Map<String, Object> paramMap = new HashMap<String, Object>();
                        paramMap.put("isStation", "true");
                        // 异步请求
                        new XHttp(Constants.CITY_QUERY_ALL, OriginActivity.this, getApplication(),
                                paramMap) {
                            protected ProgressDialog dialog;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // An indeterminate dialog covers the screen until onPostExecute
                                // dismisses it.
                                dialog = ProgressDialog.show(context, "请稍等", "正在加载中...", true);
                                dialog.show();
                            }

                            @Override
                            public void onResult(String result) {
                                try {
                                    JSONObject allObj = new JSONObject(result);
                                    // Expects a body shaped like {"values":{"list":[...]}}; Gson
                                    // then maps the list's JSON text into CityQueryAll objects.
                                    String cityQueryAllStr = ((JSONObject) allObj.get("values")).get("list").toString();
                                    cityQueryAlls = new Gson().fromJson(cityQueryAllStr,
                                            new TypeToken<List<CityQueryAll>>() {
                                            }.getType());
                                } catch (JSONException e) {
                                    // On a malformed body the exception is only printed, so
                                    // cityQueryAlls stays null and onPostExecute shows tvMessage.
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
                                    // The adapter is set only here, and the already-loaded branch
                                    // above relies on this call having run.
                                    listCity1.setAdapter(new StationAdapter(OriginActivity.this, cityQueryAlls));
                                } else {
                                    listCity1.setVisibility(View.GONE);
                                    tvMessage.setVisibility(View.VISIBLE);
                                }
                                dialog.dismiss();
                            }
                        }.execute();

                    } else {
                        // Reached when no data is held and the flag is no longer "Yes".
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
                    // stationFirstSearch becomes "no" after any finished station request, whether
                    // or not it succeeded, so after that, clicks with no data only show tvMessage.
                    if ("Yes".equals(stationFirstSearch)) {
                        // 异步请求
                        new XHttp(Constants.QUERY_START_STATION, OriginActivity.this, getApplication(),
                                new HashMap<String, Object>()) {
                            protected ProgressDialog dialog;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                dialog = ProgressDialog.show(context, "请稍等", "正在加载中...", true);
                                dialog.show();
                            }

                            @Override
                            public void onResult(String result) {
                                try {
                                    JSONObject allObj = new JSONObject(result);
                                    // Same values.list layout as the city response, parsed into
                                    // the same CityQueryAll type.
                                    String queryStartStationStr = ((JSONObject) allObj.get("values")).get("list").toString();
                                    group = new Gson().fromJson(queryStartStationStr,
                                            new TypeToken<List<CityQueryAll>>() {
                                            }.getType());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                stationFirstSearch = "no";
                                if (group != null) {
                                    // As with the city tab, the station adapter is set only here.
                                    listStation1.setAdapter(new StationAdapter(OriginActivity.this, group));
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
                        listStation1.setVisibility(View.GONE);
                        tvMessage.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds nothing to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes bottom-bar clicks by view id; orders and personal center need MyApplication.user to
     * be set, and otherwise LoginActivity opens with a "goto" extra.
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
                    MyApplication application = (MyApplication) getApplication();
                    if (application.user != null) {
                        openActivity(MyOrderActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        // The full class name of the activity asked for goes into the "goto"
                        // extra.
                        bundle.putString("goto", "com.bradenia.app.activity.MyOrderActivity");
                        openActivity(LoginActivity.class, bundle);
                    }
                    break;
                case R.id.etCenter:
                    MyApplication applications = (MyApplication) getApplication();
                    if (applications.user != null) {
                        openActivity(PersonalCenterActivity.class);
                    } else {
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("goto", "com.bradenia.app.activity.PersonalCenterActivity");
                        openActivity(LoginActivity.class, bundle2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
