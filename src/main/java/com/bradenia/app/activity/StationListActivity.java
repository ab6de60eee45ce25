/*
 * Lists the stations whose code matches the "listCode" intent extra and lets the user pick one as
 * the trip's origin or destination. onCreate requests the station list, filters it, and gives the
 * result to a StationListAdapter. onItemClick indexes that same filtered list by position, so the
 * list and adapter must stay in step. A tap forwards both ends of the trip to
 * TicketReservationActivity, carrying the other end over from this activity's intent. A bottom bar
 * offers four navigation targets, two of which require a logged-in user.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.adapter.StationListAdapter;
import com.bradenia.app.bean.History;
import com.bradenia.app.bean.Station;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.utils.SharedPreferencesUtils;
import com.bradenia.app.widget.Topbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StationListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the filtered stations. It is replaced in onPostExecute and read by position in
     * onItemClick.
     */
    private List<Station> station;
    private Context context;
    private Topbar topbar;
    private ListView listCity;
    private LinearLayout etHome;
    private LinearLayout etCpyd;
    private LinearLayout etMyOrder;
    private LinearLayout etCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        context = this;
        findViewByIds();
        setOnListeners();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Final so the request callback can filter against it.
        final String listCode = getIntent().getStringExtra("listCode");
        paramMap.put("listCode", listCode);
        new XHttp(Constants.QUERY_START_STATION, this, getApplication(), paramMap) {

            String resultList;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onResult(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject value = (JSONObject) obj.get("values");
                    // The "list" value is kept as a JSON string for Gson to parse later; it stays
                    // null if the response could not be parsed.
                    resultList = value.get("list").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                Gson gson = new Gson();
                // Gson returns null for a null input string, which leaves the filtered list empty
                // below.
                List<Station> list = gson.fromJson(resultList, new TypeToken<List<Station>>() {
                }.getType());

                station = new ArrayList<Station>();
                if (list != null) {
                    for (Station s : list) {
                        // Keeps only stations whose getZjm value equals listCode exactly. With
                        // listCode "A", a station whose value is "a" is dropped.
                        if (listCode.equals(s.getZjm())) {
                            station.add(s);
                        }
                    }
                }

                if (station != null) {
                    listCity.setAdapter(new StationListAdapter(StationListActivity.this, station));
                }
            }
        }.execute();
    }

    @Override
    protected void findViewByIds() {
        topbar = (Topbar) findViewById(R.id.topbar);
        listCity = (ListView) findViewById(R.id.listCity);
        etHome = (LinearLayout) findViewById(R.id.etHome);
        etCpyd = (LinearLayout) findViewById(R.id.etCpyd);
        etMyOrder = (LinearLayout) findViewById(R.id.etMyOrder);
        etCenter = (LinearLayout) findViewById(R.id.etCenter);
        topbar.setTitle("车站");
    }

    @Override
    protected void setOnListeners() {
        topbar.setRightIsVisable(false);
        topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {

            @Override
            public void rightClick() {
            }

            @Override
            public void leftClick() {
                onClickReturn();
            }
        });
        listCity.setOnItemClickListener(this);
        etHome.setOnClickListener(new CenterOnClickListener());
        etCpyd.setOnClickListener(new CenterOnClickListener());
        etMyOrder.setOnClickListener(new CenterOnClickListener());
        etCenter.setOnClickListener(new CenterOnClickListener());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same cancel result as the top bar's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickReturn();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns RESULT_CANCELED to the caller, with a fixed prompt string under "origin", and closes
     * the picker.
     */
    private void onClickReturn() {
        Intent data = new Intent();
        data.putExtra("origin", "请选择");
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        String stationType = getIntent().getStringExtra("stationType");

        // When stationType is "0", the tapped station becomes the origin and the destination is
        // carried over from the intent. Any other value, including null, makes the tapped station
        // the destination and carries over the origin.
        if ("0".equals(stationType)) {
            String reachPlaces = getIntent().getStringExtra("reach_places");
            String arrivalDepotCode = getIntent().getStringExtra("arrivalDepotCode");
            bundle.putString("reach_places", reachPlaces);
            bundle.putString("arrivalDepotCode", arrivalDepotCode);
            bundle.putString("origin", station.get(position).getName());
            bundle.putString("startDepotCode", station.get(position).getCode());

            // 保存到SharedPreferences
            History h = new History(station.get(position).getName(), station.get(position).getCode(), reachPlaces, arrivalDepotCode, "0");
            // Only origin picks are saved, under the "origin" key, as a History holding both ends
            // plus the type "0".
            SharedPreferencesUtils.setParam(context, "origin", h);
        } else {
            String origin = getIntent().getStringExtra("origin");
            String startDepotCode = getIntent().getStringExtra("startDepotCode");
            bundle.putString("reach_places", station.get(position).getName());
            bundle.putString("arrivalDepotCode", station.get(position).getCode());
            bundle.putString("origin", origin);
            bundle.putString("startDepotCode", startDepotCode);
        }

        // Opens the reservation screen with both ends, then finishes this picker.
        openActivity(TicketReservationActivity.class, bundle);
        finish();
    }

    /**
     * Handles the four bottom-bar tabs. Each view gets its own instance, and the class holds no
     * state.
     */
    private class CenterOnClickListener implements View.OnClickListener {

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
                    // My orders needs a logged-in user; otherwise LoginActivity opens with the
                    // fully qualified target class name under "goto".
                    MyApplication application = (MyApplication) getApplication();
                    if (application.user != null) {
                        openActivity(MyOrderActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("goto", "com.bradenia.app.activity.MyOrderActivity");
                        openActivity(LoginActivity.class, bundle);
                    }
                    break;
                case R.id.etCenter:
                    // Reassigns the variable declared in the orders case, because switch cases
                    // share one scope. The same login gate applies, with PersonalCenterActivity as
                    // the target.
                    application = (MyApplication) getApplication();
                    if (application.user != null) {
                        openActivity(PersonalCenterActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("goto", "com.bradenia.app.activity.PersonalCenterActivity");
                        openActivity(LoginActivity.class, bundle);
                    }
                    break;
            }
        }
    }

}
