/*
 * Shows the signed-in user's personal menu: a list of five entries, a bottom bar of four shortcut
 * buttons, and a top bar with back and exit actions. onCreate inflates the layout, findViewByIds
 * binds the views, and setOnListeners then attaches the adapter and handlers, so that order is
 * required. Most list entries simply open another screen. The profile and passengers entries first
 * request the member record through XHttp and forward parts of it in a Bundle. The passengers path
 * chains a second request and carries the name and ID number between callbacks in two fields of
 * the activity.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends BaseActivity implements android.widget.AdapterView.OnItemClickListener
{

    private Topbar topbar;
    
    private ListView listView;
    
    private LinearLayout etHome;
    
    private LinearLayout etCpyd;
    
    private LinearLayout etMyOrder;
    
    private LinearLayout etCenter;
    
    /**
     * Held so the anonymous XHttp subclasses can pass the activity as their Context without an
     * outer-class qualifier.
     */
    private Context context;
    
    /**
     * Real name from the latest member-detail response, written by the passengers entry's first
     * request and read by its onPostExecute and the nested guest-list request; null until that
     * entry is first tapped.
     */
    private String etRealName = null;
    
    /**
     * ID number that is filled and consumed together with etRealName in the passengers flow.
     */
    private String etIdCard = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        context = this;
        // Must run before setOnListeners, which dereferences every view field bound here.
        findViewByIds();
        setOnListeners();
    }
    
    @Override
    protected void findViewByIds()
    {
        topbar = (Topbar)findViewById(R.id.topbar);
        listView = (ListView)findViewById(android.R.id.list);
        etHome = (LinearLayout)findViewById(R.id.etHome);
        etCpyd = (LinearLayout)findViewById(R.id.etCpyd);
        etMyOrder = (LinearLayout)findViewById(R.id.etMyOrder);
        etCenter = (LinearLayout)findViewById(R.id.etCenter);
    }
    
    @Override
    protected void setOnListeners()
    {
        topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener()
        {
            
            @Override
            public void rightClick()
            {
                // Confirming logs the user out and goes to MainActivity1; cancelling only closes
                // the dialog.
                showAlertDialog("退出程序", "确定退出？", "确定", new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Clearing the application-wide user before navigating means the next
                        // screen sees no logged-in user.
                        MyApplication.user = null;
                        openActivity(MainActivity1.class);
                    }
                }, "取消", new DialogInterface.OnClickListener()
                {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
            }
            
            @Override
            public void leftClick()
            {
                Bundle bundle = new Bundle();
                // The extra "params" = 1 is what sets this apart from the home button's
                // navigation, which sends no bundle; MainActivity1 decides what the value means.
                bundle.putInt("params", 1);
                openActivity(MainActivity1.class, bundle);
                
            }
        });
        // Item order matters: onItemClick dispatches on position, so indexes 0 to 4 here must stay
        // in step with its cases (orders, profile, password, passengers, complaints).
        listView.setAdapter(new ArrayAdapter<String>(this,
            R.layout.personitemtext,
            R.id.itemtext,
            new String[] {"我的订单", "个人资料", "修改密码", "常用乘客", "投诉建议"}));
        listView.setOnItemClickListener(this);
        // Each button gets its own listener instance, but all of them share one switch keyed by
        // view ID.
        etHome.setOnClickListener(new CenterOnClickListener());
        etCpyd.setOnClickListener(new CenterOnClickListener());
        etMyOrder.setOnClickListener(new CenterOnClickListener());
        etCenter.setOnClickListener(new CenterOnClickListener());
    }
    
    /**
     * Handles the bottom navigation bar; the four cases match the four LinearLayouts bound in
     * findViewByIds, and any other view ID does nothing.
     */
    private class CenterOnClickListener implements View.OnClickListener
    {
        
        public CenterOnClickListener()
        {
        }
        
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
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
                    // The centre button starts this same activity again.
                    openActivity(PersonalCenterActivity.class);
                    break;
            }
        }
    };
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes the string array given to the adapter; a position outside 0 to 4
        // matches no case and does nothing.
        switch (position)
        {
            case 0:
                openActivity(MyOrderActivity.class);
                break;
            case 1:
                // An empty map, so the detail request sends no parameters of its own.
                HashMap<String, Object> paramMap = new HashMap<String, Object>();
                new XHttp(Constants.PERSON_DETAIL, context, getApplication(), paramMap)
                {
                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();
                    }
                    
                    @Override
                    public void onResult(String result)
                    {
                        try
                        {
                            Bundle bundle = new Bundle();
                            // Expects a response shaped {"values":{"member":{...}}}; a missing key
                            // makes get throw JSONException, so no screen opens and only a stack
                            // trace is printed.
                            JSONObject jo = new JSONObject(result);
                            JSONObject jo1 = (JSONObject)jo.get("values");
                            JSONObject member = (JSONObject)jo1.get("member");
                            // These Bundle keys are the names PersonalDetailActivity reads with
                            // getStringExtra; server fields are renamed on the way, for example
                            // trueName to etRealName and pid to etIdCard.
                            bundle.putString("memId", member.get("memId").toString());
                            bundle.putString("etUserName", member.get("userName").toString());
                            bundle.putString("etRealName", member.get("trueName").toString());
                            bundle.putString("etIdCard", member.get("pid").toString());
                            bundle.putString("etIphone", member.get("phone").toString());
                            bundle.putString("etEmail", member.get("email").toString());
                            bundle.putString("etAddress", member.get("address").toString());
                            bundle.putString("etZipCode", member.get("postcode").toString());
                            openActivity(PersonalDetailActivity.class, bundle);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }.execute();
                break;
            case 2:
                openActivity(ChangePasswordActivity.class);
                break;
            case 3:
                // The passengers entry needs two requests: this one loads the member's name and ID
                // number into fields, and onPostExecute below starts the guest-list query only
                // when both are present.
                HashMap<String, Object> paramMap1 = new HashMap<String, Object>();
                new XHttp(Constants.PERSON_DETAIL, context, getApplication(), paramMap1)
                {
                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();
                    }
                    
                    @Override
                    public void onResult(String result)
                    {
                        try
                        {
                            JSONObject jo = new JSONObject(result);
                            JSONObject jo1 = (JSONObject)jo.get("values");
                            JSONObject member = (JSONObject)jo1.get("member");
                            // Stored in fields rather than locals because onPostExecute and the
                            // nested request read them after this callback returns.
                            etRealName = member.get("trueName").toString();
                            etIdCard = member.get("pid").toString();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            etRealName = null;// 不用上次取到的资料
                        }
                    }
                    
                    @Override
                    protected void onPostExecute(String result)
                    {
                        // Reads the fields that onResult sets; a missing or empty name or ID ends
                        // the flow silently, so the passengers screen opens only for a member
                        // whose profile has both.
                        if (etRealName == null || "".equals(etRealName) || etIdCard == null || "".equals(etIdCard))
                        {
                            return;
                        }
                        HashMap<String, Object> paramMap = new HashMap<String, Object>();
                        // Second request; its raw response text is passed on unparsed under
                        // "result", together with the name and ID, for CommonPassengersActivity to
                        // decode.
                        new XHttp(Constants.QUERY_GUEST_LIST, context, getApplication(), paramMap)
                        {
                            @Override
                            public void onResult(String result)
                            {
                                Bundle bundle = new Bundle();
                                bundle.putString("result", result);
                                bundle.putString("etRealName", etRealName);
                                bundle.putString("etIdCard", etIdCard);
                                openActivity(CommonPassengersActivity.class, bundle);
                            }
                        }.execute();
                    }
                }.execute();
                break;
            case 4:
                
                openActivity(QuestionActivity.class);
                break;
        }
        
    }
    
    /**
     * Thin wrapper over AlertDialog.Builder; each listener runs when its matching button is
     * pressed.
     */
    protected void showAlertDialog(String title, String message, String positiveText,
        DialogInterface.OnClickListener onPositiveClickListener, String negativeText,
        DialogInterface.OnClickListener onNegativeClickListener)
    {
        new AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText, onPositiveClickListener)
            .setNegativeButton(negativeText, onNegativeClickListener)
            .show();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first key-down of a Back press is handled, because repeats from a held key have
        // a non-zero count and go to the default handling; returning true consumes it, so Back
        // leads to MainActivity1 instead of the previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            openActivity(MainActivity1.class);
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
}
