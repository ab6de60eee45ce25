/*
 * Lets the signed-in member pick passengers for a ticket order and hands them, with the trip
 * details it received, back to FillOrdersActivity. onCreate starts two requests: the member-detail
 * request fills the member's own checkbox and ID number and keeps the member id and phone in
 * fields, and the common-guest request fills a list adapter. The guest list drops the entry whose
 * ID number matches the text already in tvIDNumber, so that filtering depends on the member
 * request finishing first. On confirm, checked guests plus the member form the passenger list;
 * back returns the trip details without one.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.R;
import com.bradenia.app.adapter.AddCustomerInfoAdapter;
import com.bradenia.app.bean.TCommonguest;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPassengersActivity extends BaseActivity implements View.OnClickListener {

    private CustomListView lvCustomerInfo;
    private Button btnAddPassengers;
    private AddCustomerInfoAdapter adapter;
    private TextView tvCustomer;
    private CheckBox cbCustomerName;
    private TextView tvIDNumber;
    ImageView back;
    Button bt_ok;
    /**
     * Member id from the member-detail response; stays null if that request fails, and then the
     * member is never added on confirm.
     */
    private String etId;
    /**
     * Member phone from the same response, copied into the member's own passenger entry on
     * confirm.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_passengers);
        findViewByIds();
        commonGuest();
    }

    @Override
    protected void findViewByIds() {
        lvCustomerInfo = (CustomListView) findViewById(R.id.lvCustomerInfo);
        btnAddPassengers = (Button) findViewById(R.id.btnAddPassengers);
        btnAddPassengers.setOnClickListener(this);
        tvCustomer = (TextView) findViewById(R.id.tvCustomer);
        cbCustomerName = (CheckBox) findViewById(R.id.cbCustomerName);
        tvIDNumber = (TextView) findViewById(R.id.tvIDNumber);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(this);
        //详细会员信息
        new XHttp(Constants.PERSON_DETAIL,this,getApplication(),new HashMap<String, Object>()) {
            // Filled in onResult and read in onPostExecute; they stay null if parsing fails.
            private String etRealName;
            private String etIdCard;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onResult(String result) {
                // Keys are read in order, so a missing key throws partway and leaves every later
                // field null, including etId and phone.
                try {
                    JSONObject rs = new JSONObject(result);
                    JSONObject values = (JSONObject) rs.get("values");
                    JSONObject member = (JSONObject) values.get("member");
                    etRealName = member.get("trueName").toString();
                    etIdCard = member.get("pid").toString();//身份证
                    etId = member.get("memId").toString();
                    phone = member.getString("phone").toString();//手机号
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs after onResult; if parsing failed, the checkbox and ID number receive null.
                cbCustomerName.setText(etRealName);
                tvIDNumber.setText(etIdCard);
                //与常用旅客对比
                Map<String, Object> map = FillOrdersActivity.map_name;
                // Pre-checks the member when FillOrdersActivity's shared map_name already holds a
                // passenger with the same id as the member.
                if(map!=null && map.size()>0 && etId!=null && !"".equals(etId)) {
                    // Iterates over a copy of the key set and stops at the first match, since one
                    // match is enough to check the box.
                    for (String key : map.keySet().toArray(new String[]{})) {
                        TCommonguest t = (TCommonguest) map.get(key);
                        if (t != null) {
                            if (etId.equals(t.getId())) {
                                cbCustomerName.setChecked(true);
                                break;
                            }
                        }
                    }
                }
            }
        }.execute();

    }

    //加载常用旅客信息
    private void commonGuest() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        new XHttp(Constants.QUERY_T_COMMONGUEST, this, getApplication(), paramMap) {
            // The progress dialog is created in onPreExecute and dismissed at the end of
            // onPostExecute, on every path through it.
            protected ProgressDialog dialog;
            private List<TCommonguest> tCommonguests;
            // Raw JSON text of values.resultList; it stays null if parsing fails, and Gson then
            // returns null for it.
            String resultList;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = ProgressDialog.show(context, "请稍等", "正在加载中...", true);
                dialog.show();
            }

            @Override
            public void onResult(String result) {
                try {
                    JSONObject rs = new JSONObject(result);
                    JSONObject values = (JSONObject) rs.get("values");
                    resultList = values.get("resultList").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                Gson gson = new Gson();
                // Gson turns the JSON array into TCommonguest objects; a null resultList yields a
                // null list, which skips all view updates below.
                tCommonguests = gson.fromJson(resultList, new TypeToken<List<TCommonguest>>() {}.getType());
                if (tCommonguests != null) {
                    // Drops the member's own entry, matched by ID number against tvIDNumber, which
                    // is only filled once the member-detail request has finished.
                    for (TCommonguest commonGuest:tCommonguests) {//去除个人信息
                        if(commonGuest.getPid().equals(tvIDNumber.getText())){
                            // Removing inside the for-each is followed at once by break, so the
                            // iterator is not advanced again and no
                            // ConcurrentModificationException is thrown.
                            tCommonguests.remove(commonGuest);
                            break;
                        }
                    }
                    // With no other guests left, the header and list are hidden rather than shown
                    // empty.
                    if (tCommonguests.size() > 0) {
                        adapter = new AddCustomerInfoAdapter(AddPassengersActivity.this, tCommonguests);
                        lvCustomerInfo.setAdapter(adapter);
                        lvCustomerInfo.setOnItemClickListener(new ItemClickListener(tCommonguests));
                        tvCustomer.setVisibility(View.VISIBLE);
                        lvCustomerInfo.setVisibility(View.VISIBLE);
                    } else {
                        tvCustomer.setVisibility(View.GONE);
                        lvCustomerInfo.setVisibility(View.GONE);
                    }
                }
                dialog.dismiss();
            }
        }.execute();
    }

    @Override
    protected void setOnListeners() {

    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        private List<TCommonguest> data;

        public ItemClickListener(List<TCommonguest> data) {
            this.data = data;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A row tap only asks the adapter to redraw its rows; the data list given to the
            // constructor is not read here.
            adapter.notifyDataSetChanged();
        }

    }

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
                    openActivity(MyOrderActivity.class);
                    break;
                case R.id.etCenter:
                    openActivity(PersonalCenterActivity.class);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Back copies the trip extras received from the caller into a new bundle and
                // reopens FillOrdersActivity with them but without a passenger list, then finishes
                // this screen.
                Bundle bundle = new Bundle();
                bundle.putString("startDepotName", getIntent().getStringExtra("startDepotName"));
                bundle.putString("arrivalDepotName", getIntent().getStringExtra("arrivalDepotName"));
                bundle.putString("fcrq", getIntent().getStringExtra("fcrq"));
                bundle.putString("fcsk", getIntent().getStringExtra("fcsk"));
                bundle.putString("bcbh", getIntent().getStringExtra("bcbh"));
                bundle.putString("scdbm", getIntent().getStringExtra("scdbm"));
                bundle.putString("ddzbm", getIntent().getStringExtra("ddzbm"));
                bundle.putString("bcjtbm", getIntent().getStringExtra("bcjtbm"));
                bundle.putString("regsName", getIntent().getStringExtra("regsName"));

                bundle.putString("startDepotCode", getIntent().getStringExtra("startDepotCode"));
                bundle.putString("arrivalDepotCode", getIntent().getStringExtra("arrivalDepotCode"));
                bundle.putString("beginTime", getIntent().getStringExtra("beginTime"));
                bundle.putString("origin", getIntent().getStringExtra("origin"));
                bundle.putString("reach_places", getIntent().getStringExtra("reach_places"));
                bundle.putString("end_date", getIntent().getStringExtra("end_date"));
                bundle.putString("busCodeType", getIntent().getStringExtra("busCodeType"));
                openActivity(FillOrdersActivity.class,bundle);
                finish();
                break;
            case R.id.bt_ok:
                List<TCommonguest> tCommonguests = null;
                Bundle bundle1 = new Bundle();
                // adapter stays null until a non-empty guest list has loaded, and then no guests
                // count as checked.
                if (adapter!=null){
                    tCommonguests = adapter.getCheckButton();
                }
                if(tCommonguests==null){
                    tCommonguests = new ArrayList<>();
                }
                // Caps an order at five passengers counting the member: four checked guests plus
                // the member gives 5 and passes, five guests plus the member gives 6 and is
                // refused.
                if (tCommonguests.size() + (cbCustomerName.isChecked() ? 1 : 0) > 5){
                    Toast.makeText(this,"每人每次最多购买五张票",Toast.LENGTH_LONG).show();
                    return;
                }
                // The member is appended only if checked and the member-detail request supplied an
                // id; name and ID number come from the views that request filled.
                if (cbCustomerName.isChecked() && etId != null){// 未取到会员资料时不加本人
                    TCommonguest tc = new TCommonguest();
                    tc.setName(cbCustomerName.getText().toString());
                    tc.setPid(tvIDNumber.getText().toString());
                    tc.setId(etId);
                    tc.setPhone(phone);
                    tCommonguests.add(tc);
                }
                // The passenger list goes under tCommonguests, followed by the same trip extras
                // that the back path forwards.
                bundle1.putSerializable("tCommonguests", (Serializable) tCommonguests);
                bundle1.putString("startDepotName", getIntent().getStringExtra("startDepotName"));
                bundle1.putString("arrivalDepotName", getIntent().getStringExtra("arrivalDepotName"));
                bundle1.putString("fcrq", getIntent().getStringExtra("fcrq"));
                bundle1.putString("fcsk", getIntent().getStringExtra("fcsk"));
                bundle1.putString("bcbh", getIntent().getStringExtra("bcbh"));
                bundle1.putString("scdbm", getIntent().getStringExtra("scdbm"));
                bundle1.putString("ddzbm", getIntent().getStringExtra("ddzbm"));
                bundle1.putString("bcjtbm", getIntent().getStringExtra("bcjtbm"));
                bundle1.putString("regsName", getIntent().getStringExtra("regsName"));

                bundle1.putString("startDepotCode", getIntent().getStringExtra("startDepotCode"));
                bundle1.putString("arrivalDepotCode", getIntent().getStringExtra("arrivalDepotCode"));
                bundle1.putString("beginTime", getIntent().getStringExtra("beginTime"));
                bundle1.putString("origin", getIntent().getStringExtra("origin"));
                bundle1.putString("reach_places", getIntent().getStringExtra("reach_places"));
                bundle1.putString("end_date", getIntent().getStringExtra("end_date"));
                bundle1.putString("busCodeType", getIntent().getStringExtra("busCodeType"));
                openActivity(FillOrdersActivity.class,bundle1);
                finish();
                break;
            case R.id.btnAddPassengers:
                Intent intent = new Intent(this,GuestNewActivity.class);
                startActivityForResult(intent,1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from GuestNewActivity with request code 1, whatever its result code, triggers
        // a fresh guest-list request with a new progress dialog.
        if(requestCode==1){
            commonGuest();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
