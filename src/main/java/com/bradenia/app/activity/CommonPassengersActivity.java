/*
 * Lists the user's frequent passengers, parsed from a JSON string passed in the "result" extra,
 * with a search box that filters them by name. The account holder's own name and id number come
 * from extras and show in a separate row, and the entry whose pid matches that id number is
 * dropped from the list. The static resultData keeps a full copy made before that removal, and
 * every filter pass starts from it. TextFilter runs the filter on each text change and the
 * editor-action handler runs the same logic on Done or Enter. Tapping a row opens
 * UpdateCustInfoActivity with that passenger's fields.
 */
package com.bradenia.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bradenia.app.R;
import com.bradenia.app.adapter.CustomerInfoAdapter;
import com.bradenia.app.bean.CommonGuestList;
import com.bradenia.app.widget.ClearEditText;
import com.bradenia.app.widget.Topbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 常用乘客
 */
public class CommonPassengersActivity extends BaseActivity implements View.OnClickListener{

	private Topbar topbar;
	private ListView lvCustomerInfo;
	private ClearEditText searchEditText;
	private TextView tvCustomer, tvCustomerName, tvIDNumber, textCustomerId;
	private LinearLayout linearId, etHome, etCpyd, etMyOrder, etCenter, linearAllId;
	/**
	 * The parsed passengers with the holder's own entry removed; it backs the first adapter.
	 */
	private List<CommonGuestList> data;
	/**
	 * Kept so the inner listener classes can build adapters.
	 */
	private Context context;
	/**
	 * Static, so all instances share it and it outlives this activity; every setOnListeners call
	 * replaces it.
	 */
	private static List<CommonGuestList> resultData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_passengers);
		context = this;
		findViewByIds();
		setOnListeners();
	}
	
	@Override
	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		lvCustomerInfo = (ListView) findViewById(R.id.lvCustomerInfo);
		searchEditText = (ClearEditText) findViewById(R.id.searchEditText);
		tvCustomer = (TextView) findViewById(R.id.tvCustomer);
		tvCustomerName = (TextView) findViewById(R.id.tvCustomerName);
		tvIDNumber = (TextView) findViewById(R.id.tvIDNumber);
		linearId = (LinearLayout) findViewById(R.id.linearId);
		textCustomerId = (TextView) findViewById(R.id.textCustomerId);
		etHome = (LinearLayout) findViewById(R.id.etHome);
		etCpyd = (LinearLayout) findViewById(R.id.etCpyd);
		etMyOrder = (LinearLayout) findViewById(R.id.etMyOrder);
		etCenter = (LinearLayout) findViewById(R.id.etCenter);
		linearAllId = (LinearLayout) findViewById(R.id.linearAllId);
	}
	
	@Override
	protected void setOnListeners() {

	    topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {

			@Override
			public void rightClick() {
				Bundle bundle = new Bundle();
				bundle.putString("etRealName", getIntent().getStringExtra("etRealName"));
				bundle.putString("etIdCard", getIntent().getStringExtra("etIdCard"));
				openActivity(GuestNewActivity.class, bundle);
			}
			@Override
			public void leftClick() {
				openActivity(PersonalCenterActivity.class);
			}
		});
	    tvCustomerName.setText(getIntent().getStringExtra("etRealName"));
	    tvIDNumber.setText(getIntent().getStringExtra("etIdCard"));
	    try {
			// Requires the "result" extra to hold a reply shaped like
			// {"values":{"resultList":[...]}}.
			String result = getIntent().getStringExtra("result").toString();
			JSONObject jsob = new JSONObject(result);
			String resultList = ((JSONObject) jsob.get("values")).get("resultList").toString();
			Gson gson=new Gson();   
			data = gson.fromJson(resultList, new TypeToken<List<CommonGuestList>>() {}.getType());
			// Copied before the removal below, so resultData still holds the holder's own entry
			// and each filter pass removes it again.
			resultData = new ArrayList<CommonGuestList>();
			resultData.addAll(data);
			// Only the first matching entry is removed; the break is needed because removing from
			// a list inside a for-each loop and then continuing would throw
			// ConcurrentModificationException.
			for (CommonGuestList commonGuestList : data) {
				if (commonGuestList.getPid().equals(tvIDNumber.getText())) {
					data.remove(commonGuestList);
					break;
				}
			}
			// When nothing remains, the heading is hidden and the list gets no adapter at all.
			if (data.size() > 0) {
				lvCustomerInfo.setAdapter(new CustomerInfoAdapter(this, data));
				lvCustomerInfo.setOnItemClickListener(new ItemClickListener(data));
				tvCustomer.setVisibility(View.VISIBLE);
			} else {
				tvCustomer.setVisibility(View.GONE);
			}          
		} catch (JSONException e) {   
			e.printStackTrace();   
			// After a parse failure resultData is empty, so every search shows an empty list.
			resultData = new ArrayList<CommonGuestList>();
		}
	    searchEditText.addTextChangedListener(new TextFilter());
	    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event can be null for IME actions, so it is checked before reading the key code.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // peekDecorView returns null if the window has no decor view yet, in which
                    // case there is no keyboard to hide.
                    View view = getWindow().peekDecorView();//键盘所在view
                    if (view != null) {
                        InputMethodManager inputmanger=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);//强制隐藏键盘
                    }
                    List<CommonGuestList> showData = new ArrayList<CommonGuestList>();
            		// Starting from the full copy each time lets the results widen again when the
            		// query gets shorter.
            		showData.addAll(CommonPassengersActivity.resultData);
            		Boolean flag = false;
            		List<CommonGuestList> deleteData = new ArrayList<CommonGuestList>();
            		for (CommonGuestList commonGuestList : showData) {
            			// String.contains with empty text is true, so an empty query keeps every
            			// passenger.
            			if (!commonGuestList.getName().contains(searchEditText.getText()) && !"".equals(searchEditText.getText())) {
            				deleteData.add(commonGuestList);
						}
    				}
            		// Entries are collected first and removed afterwards, so the list is not
            		// changed while being iterated.
            		showData.removeAll(deleteData);
            		for (CommonGuestList commonGuestList : showData) {
            			if (commonGuestList.getPid().equals(tvIDNumber.getText())) {
            				showData.remove(commonGuestList);
							break;
						}
    				}
            		// The holder's own row stays visible while their name contains the query; an
            		// empty query always shows it.
            		if (tvCustomerName.getText().toString().contains(searchEditText.getText())) {
            			flag = true;
            		}
            		if (flag) {
            			linearId.setVisibility(View.VISIBLE);
                		textCustomerId.setVisibility(View.VISIBLE);
					} else {
						linearId.setVisibility(View.GONE);
	            		textCustomerId.setVisibility(View.GONE);
					}
            		
            		if (showData.size() == 0) {
            			linearAllId.setVisibility(View.GONE);
					} else {
						linearAllId.setVisibility(View.VISIBLE);
					}
            		if (showData.size() == 1 && showData.get(0).getPid().equals(tvIDNumber.getText())) {
            			tvCustomer.setVisibility(View.GONE);
            			lvCustomerInfo.setVisibility(View.GONE);
					} else {
						tvCustomer.setVisibility(View.VISIBLE);
						lvCustomerInfo.setVisibility(View.VISIBLE);
					}
        			// A new adapter is built on each pass; the click listener is replaced only
        			// when rows exist, so it always indexes the list behind the current adapter.
        			lvCustomerInfo.setAdapter(new CustomerInfoAdapter(context, showData));
            		if(showData.size() > 0 ){
            			lvCustomerInfo.setOnItemClickListener(new ItemClickListener(showData));
    				}
                    // Returning true consumes the action so the editor does not handle it further.
                    return true;
                }
                return false;
            }
        });
	    etHome.setOnClickListener(this);
	    etCpyd.setOnClickListener(this);
	    etMyOrder.setOnClickListener(this);
	    etCenter.setOnClickListener(this);
	}
	
	/**
	 * Holds the list behind the current adapter so that a clicked position maps to the right
	 * passenger.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		private List<CommonGuestList> data;
		
		public ItemClickListener(List<CommonGuestList> data) {
			this.data = data;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			bundle.putString("ID", data.get(position).getId());
			bundle.putString("IDNumber", data.get(position).getPid());
			bundle.putString("CustomerName", data.get(position).getName());
			bundle.putString("Phone", data.get(position).getPhone());
			bundle.putString("Email", data.get(position).getEmail());
			openActivity(UpdateCustInfoActivity.class, bundle);
		}
		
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
	
	// 返回键操作。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only defers to the default handling, so back behaves as it does in any activity.
        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Repeats the editor-action filter line for line, so any change to the filtering or visibility
	 * rules has to be made in both places.
	 */
	class TextFilter implements TextWatcher{
 		private List<CommonGuestList> showData;
 		public TextFilter(){
 		}
 		@Override
 		public void beforeTextChanged(CharSequence s, int start, int count,
 				int after) {
 		}
 		@Override
 		public void onTextChanged(CharSequence s, int start, int before, int count) {
        	 	// Rebuilt from the full static copy on every keystroke, so results never build on
        	 	// an earlier, narrower pass.
        	 	showData = new ArrayList<CommonGuestList>();
        		showData.addAll(CommonPassengersActivity.resultData);
        		Boolean flag = false;
        		List<CommonGuestList> deleteData = new ArrayList<CommonGuestList>();
        		for (CommonGuestList commonGuestList : showData) {
        			if (!commonGuestList.getName().contains(searchEditText.getText()) && !"".equals(searchEditText.getText())) {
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
        		// Uses the same containment test as the list filter, so the holder's row and the
        		// list respond alike to the query.
        		if (tvCustomerName.getText().toString().contains(searchEditText.getText())) {
        			flag = true;
        		}
        		if (flag) {
        			linearId.setVisibility(View.VISIBLE);
            		textCustomerId.setVisibility(View.VISIBLE);
				} else {
					linearId.setVisibility(View.GONE);
            		textCustomerId.setVisibility(View.GONE);
				}
        		
        		// linearAllId wraps the list section and is hidden when no passenger matches.
        		if (showData.size() == 0) {
        			linearAllId.setVisibility(View.GONE);
				} else {
					linearAllId.setVisibility(View.VISIBLE);
				}
        		if (showData.size() == 1 && showData.get(0).getPid().equals(tvIDNumber.getText())) {
        			tvCustomer.setVisibility(View.GONE);
        			lvCustomerInfo.setVisibility(View.GONE);
				} else {
					tvCustomer.setVisibility(View.VISIBLE);
					lvCustomerInfo.setVisibility(View.VISIBLE);
				}
    			lvCustomerInfo.setAdapter(new CustomerInfoAdapter(context, showData));
        		if(showData.size() > 0 ){
        			lvCustomerInfo.setOnItemClickListener(new ItemClickListener(showData));
				}
 		}
 		@Override
 		public void afterTextChanged(Editable s) {
 		}
 	 }
	
}
