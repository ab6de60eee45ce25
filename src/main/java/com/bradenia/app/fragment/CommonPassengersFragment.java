/*
 * Shows the signed-in user's frequent passengers and lets the user filter them by name. On each
 * onStart, getData requests the user's profile to learn their real name and ID number. Only when
 * both are non-empty does it request the passenger list, whose reply passes through handler to
 * adapterData. adapterData fills the user's own row and the list, and keeps the full reply in
 * resultData. Both search paths (typing, and the keyboard's done or enter action) rebuild the
 * shown list from that copy and drop the entry carrying the user's ID number. Tapping a row opens
 * UpdateCustInfoActivity with that row's fields, and the add button opens GuestNewActivity.
 */
package com.bradenia.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.BaseFragment;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.activity.GuestNewActivity;
import com.bradenia.app.activity.UpdateCustInfoActivity;
import com.bradenia.app.adapter.CustomerInfoAdapter;
import com.bradenia.app.bean.CommonGuestList;
import com.bradenia.app.config.Constants;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.ClearEditText;
import com.bradenia.app.widget.CustomListView;
import com.bradenia.app.widget.Topbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用乘车人页面CommonPassengersFragment.java
 * 
 */
public class CommonPassengersFragment extends BaseFragment implements
        View.OnClickListener {

    private FragmentManager manager;
    private Topbar topbar;
    private Context context;
    private MyApplication app;
    /**
     * The parsed passenger list after the user's own entry is removed. It backs the list shown
     * before any search.
     */
    private List<CommonGuestList> data;
    private TextView tvCustomer;
    private TextView tvCustomerName;
    private TextView tvIDNumber;
    private CustomListView lvCustomerInfo;
    private ClearEditText searchEditText;
    private TextView textCustomerId;
    private LinearLayout linearId;
    Button add_user;
    /**
     * Filled by getData's profile reply and null until then. If add_user is tapped before that
     * reply arrives, it forwards null extras.
     */
    private String etRealName = null;
    private String etIdCard = null;
    /**
     * Unfiltered copy of the last passenger reply, including the user's own entry. It is empty
     * until the first reply, so searching before then shows an empty list.
     */
    private List<CommonGuestList> resultData = new ArrayList<CommonGuestList>();

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the fragment. As a result, adapterData updates the views there rather than inside the XHttp
     * callback. Only what == 1 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String result = (String) msg.obj;
                adapterData(result);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        context = getActivity();
        View view = LayoutInflater.from(context).inflate(
                R.layout.activity_common_passengers, container, false);
        // setupUi must run first, because setOnListeners attaches listeners to the views that
        // setupUi looks up.
        setupUi(view);
        setOnListeners();
        return view;
    }

    private void setupUi(View view) {
        topbar = (Topbar) view.findViewById(R.id.topbar);
        lvCustomerInfo = (CustomListView) view.findViewById(R.id.lvCustomerInfo);
        searchEditText = (ClearEditText) view.findViewById(R.id.searchEditText);
        tvCustomer = (TextView) view.findViewById(R.id.tvCustomer);
        tvCustomerName = (TextView) view.findViewById(R.id.tvCustomerName);
        tvIDNumber = (TextView) view.findViewById(R.id.tvIDNumber);
        linearId = (LinearLayout) view.findViewById(R.id.linearId);
        add_user = (Button) view.findViewById(R.id.add_user);
        textCustomerId = (TextView) view.findViewById(R.id.textCustomerId);

    }

    private void setOnListeners() {

        // 添加常用乘车人
        add_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The current user's name and ID are passed on under these keys in whatever state
                // they are in. On return to this screen, onStart runs getData again and refetches
                // the list.
                bundle.putString("etRealName", etRealName);
                bundle.putString("etIdCard", etIdCard);
                Intent intent = new Intent(context, GuestNewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {
            @Override
            public void rightClick() {

            }

            @Override
            public void leftClick() {
            	// Replaces this screen in main_frame with a new PersonCenterFragment. This path
            	// uses plain commit(), unlike the failure path in getData.
            	PersonCenterFragment personcenterfragment = new PersonCenterFragment();
            	manager = getActivity().getSupportFragmentManager();
        		FragmentTransaction transation = manager.beginTransaction();
        		transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        		transation.replace(R.id.main_frame, personcenterfragment);
        		transation.commit();
            }
        });

        // 搜索过滤
        searchEditText.addTextChangedListener(new TextFilter());
        
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Soft-keyboard actions can arrive with a null event, so the null check lets
                // IME_ACTION_DONE through on its own. A hardware Enter press is matched through
                // its key code instead.
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    View view = getActivity().getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view
                                .getWindowToken(), 0);
                    }
                    // Same filtering as TextFilter.onTextChanged, run when the user presses done
                    // or enter. It works on a copy, so resultData keeps every entry.
                    List<CommonGuestList> showData = new ArrayList<CommonGuestList>();
                    showData.addAll(resultData);
                    Boolean flag = false;
                    List<CommonGuestList> deleteData = new ArrayList<CommonGuestList>();
                    for (CommonGuestList commonGuestList : showData) {
                        // Marks for removal each entry whose name does not contain the query. An
                        // empty query matches every name, because contains of an empty sequence is
                        // true, so nothing is dropped.
                        if ((!commonGuestList.getName().contains(
                                searchEditText.getText()))
                                && (!"".equals(searchEditText.getText()))) {
                            deleteData.add(commonGuestList);
                        }

                    }
                    showData.removeAll(deleteData);
                    // Removes the first entry carrying the user's ID number. The break right after
                    // remove stops the for-each iterator from advancing over the modified list,
                    // which would throw ConcurrentModificationException.
                    for (CommonGuestList commonGuestList : showData) {
                        if (commonGuestList.getPid().equals(tvIDNumber.getText())) {
                            showData.remove(commonGuestList);
                            break;
                        }
                    }
                    // The user's own row stays visible while their name contains the query, so the
                    // user remains findable even though their entry is kept out of the list.
                    if (tvCustomerName.getText().toString()
                            .contains(searchEditText.getText())) {
                        flag = true;
                    }
                    if (flag) {
                        linearId.setVisibility(View.VISIBLE);
                        textCustomerId.setVisibility(View.VISIBLE);
                    } else {
                        linearId.setVisibility(View.GONE);
                        textCustomerId.setVisibility(View.GONE);
                    }
                    // The list and its header are hidden only when exactly one entry remains and
                    // it carries the user's ID number. Otherwise both are shown, even for an empty
                    // result.
                    if (showData.size() == 1
                            && showData.get(0).getPid()
                                    .equals(tvIDNumber.getText())) {
                        tvCustomer.setVisibility(View.GONE);
                        lvCustomerInfo.setVisibility(View.GONE);
                    } else {
                        tvCustomer.setVisibility(View.VISIBLE);
                        lvCustomerInfo.setVisibility(View.VISIBLE);
                    }

                    lvCustomerInfo.setAdapter(new CustomerInfoAdapter(context,
                            showData));
                    if (showData.size() > 0) {
                        lvCustomerInfo
                                .setOnItemClickListener(new ItemClickListener(
                                        showData));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    class TextFilter implements TextWatcher {
        private List<CommonGuestList> showData;

        public TextFilter() {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

            // Rebuilt from resultData on every change, so deleting characters brings dropped
            // entries back. Example: with entries AB (the user), CD and AE and the query A, AB and
            // AE are kept, then AB is dropped by its ID, leaving AE. The user's row stays visible,
            // and because the one remaining entry has a different ID from the user's, the list is
            // shown.
            showData = new ArrayList<CommonGuestList>();
            showData.addAll(resultData);
            Boolean flag = false;
            List<CommonGuestList> deleteData = new ArrayList<CommonGuestList>();
            for (CommonGuestList commonGuestList : showData) {
                if ((!commonGuestList.getName().contains(
                        searchEditText.getText()))
                        && (!"".equals(searchEditText.getText()))) {
                    deleteData.add(commonGuestList);
                }
            }
            showData.removeAll(deleteData);
            for (CommonGuestList commonGuestList : showData) {
                if (commonGuestList.getPid().equals(tvIDNumber.getText())) {
                    showData.remove(commonGuestList);
                    break;
                }
            }
            if (tvCustomerName.getText().toString()
                    .contains(searchEditText.getText())) {
                flag = true;
            }
            if (flag) {
                linearId.setVisibility(View.VISIBLE);
                textCustomerId.setVisibility(View.VISIBLE);
            } else {
                linearId.setVisibility(View.GONE);
                textCustomerId.setVisibility(View.GONE);
            }
            if (showData.size() == 1
                    && showData.get(0).getPid().equals(tvIDNumber.getText())) {
                tvCustomer.setVisibility(View.GONE);
                lvCustomerInfo.setVisibility(View.GONE);
            } else {
                tvCustomer.setVisibility(View.VISIBLE);
                lvCustomerInfo.setVisibility(View.VISIBLE);
            }
            // A new adapter is set on each keystroke, and the click listener is rebound to the
            // same showData list, so row positions index the list on screen.
            lvCustomerInfo.setAdapter(new CustomerInfoAdapter(context,
                    showData));
            if (showData.size() > 0) {
                lvCustomerInfo.setOnItemClickListener(new ItemClickListener(
                        showData));
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Holds the exact list given to the adapter, so position maps to the tapped row. A new
     * listener is created whenever that list changes.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        private List<CommonGuestList> data;

        public ItemClickListener(List<CommonGuestList> showData) {
            this.data = showData;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Bundle bundle = new Bundle();
            // The row's fields go to UpdateCustInfoActivity under these keys as stored, so a null
            // field arrives as a null extra.
            bundle.putString("ID", data.get(position).getId());
            bundle.putString("IDNumber", data.get(position).getPid());
            bundle.putString("CustomerName", data.get(position).getName());
            bundle.putString("Phone", data.get(position).getPhone());
            bundle.putString("Email", data.get(position).getEmail());
            Intent intent = new Intent(context, UpdateCustInfoActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    }

    /**
     * Called on the handler's thread with the passenger-list reply. It fills the user's row from
     * etRealName and etIdCard first, because the self-removal below compares entries against
     * tvIDNumber.
     */
    private void adapterData(final String result) {

        // 当前登录者
        tvCustomerName.setText(etRealName);
        // 当前身份证号码
        tvIDNumber.setText(etIdCard);

        try {
            // Expects the list under values.resultList. That value is turned back into JSON text
            // and decoded by Gson as a List of CommonGuestList.
            JSONObject obj = new JSONObject(result);
            JSONObject values = (JSONObject) obj.get("values");
            String resultListJson = values.get("resultList").toString();
            Gson gson = new Gson();
            data = gson
                    .fromJson(resultListJson,
                            new TypeToken<List<CommonGuestList>>() {
                            }.getType());
            // 在过滤过程中进行删选保留一份原始数据
            resultData = new ArrayList<CommonGuestList>();
            // resultData is filled before the user's entry is dropped. Since resultData and data
            // are separate lists, removing from data leaves resultData whole.
            resultData.addAll(data);
            // 列表中去掉当前登录者本人
            for (CommonGuestList commonGuestList : data) {
                if (commonGuestList.getPid().equals(tvIDNumber.getText())) {
                    data.remove(commonGuestList);
                    break;
                }
            }
            // The header tvCustomer is shown only when a passenger other than the user remains.
            // The list's own visibility is not changed here.
            if (data.size() > 0) {
                lvCustomerInfo.setAdapter(new CustomerInfoAdapter(context, data));
                lvCustomerInfo.setOnItemClickListener(new ItemClickListener(
                        data));
                tvCustomer.setVisibility(View.VISIBLE);
            } else {
                tvCustomer.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A reply without values or resultList ends here with the stack trace printed. The
            // views keep their previous state, apart from the user's row set above.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override 
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the add or edit screens reloads the profile and
        // the list.
        getData();
    }

    /**
     * Makes two chained requests: the profile first, then the passenger list, but only if both
     * name and ID came back non-empty. Both requests send an empty parameter map.
     */
    private void getData() {
        // 调用获取当前用户信息接口，获取真实姓名和身份证号
        new XHttp(Constants.PERSON_DETAIL, context, app,
                new HashMap<String, Object>()) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onResult(String result) {
                try {
                    // Expects values.member.trueName and values.member.pid. On a JSONException,
                    // the fields keep their earlier values, which may be null or left over from a
                    // previous load.
                    JSONObject obj = new JSONObject(result);
                    JSONObject values = (JSONObject) obj.get("values");
                    JSONObject member = (JSONObject) values.get("member");
                    etRealName = member.get("trueName").toString();
                    etIdCard = member.get("pid").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Reads the fields set in onResult and ignores its own result parameter. Example: if
            // trueName is present but pid is empty, the toast shows and the screen returns to
            // PersonCenterFragment.
            protected void onPostExecute(final String result) {
                // 真实姓名和身份证号都不为空时继续查询
                if (!(etRealName == null || "".equals(etRealName))
                        && !(etIdCard == null || "".equals(etIdCard))) {
                    // 查询常用乘车人列表
                    new XHttp(Constants.QUERY_GUEST_LIST, context, app,
                            new HashMap<String, Object>()) {

                        @Override
                        public void onResult(String result) {
                            Message msg = new Message();
                            msg.obj = result;
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                    }.execute();
                } else if (isAdded()) {
                    Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_LONG)
                            .show();
                    // 页面仍在时返回个人中心页面（已离开则不处理，回到本页面时onStart会重新查询）
                    PersonCenterFragment personcenterfragment = new PersonCenterFragment();
                    manager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transation = manager.beginTransaction();
                    transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transation.replace(R.id.main_frame, personcenterfragment);
                    // commitAllowingStateLoss avoids the IllegalStateException that commit throws
                    // once the activity has saved its state, which can happen when this reply
                    // arrives late.
                    transation.commitAllowingStateLoss();
                }
            }
        }.execute();
    }
}
