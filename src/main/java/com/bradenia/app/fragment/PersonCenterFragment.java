/*
 * Builds the personal center screen: a top bar whose right button logs out after a confirmation
 * dialog, and a four-entry list with an icon for each entry. Logging out clears MyApplication.user
 * and replaces the main frame with LoginFragment. List clicks are dispatched by position: entry 0
 * first fetches member data through XHttp and then opens PersonalDetailActivity with it, entries 1
 * and 3 start activities directly, and entry 2 swaps CommonPassengersFragment into the main frame.
 */
package com.bradenia.app.fragment;

import com.bradenia.app.config.Constants;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bradenia.app.BaseFragment;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.activity.AboutUsAcrivity;
import com.bradenia.app.activity.ChangePasswordActivity;
import com.bradenia.app.activity.PersonalDetailActivity;
import com.bradenia.app.adapter.PersonAdapter;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private Topbar topbar;
    private Context context;
    private String etRealName = null, etIdCard = null;
    /**
     * Reassigned from the activity on each navigation, not kept across calls.
     */
    private FragmentManager manager;
    private MyApplication app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = LayoutInflater.from(context).inflate(R.layout.activity_personal_center, null);
        setupUi(view);
        setOnListeners();

        return view;
    }


    private void setupUi(View view) {
        topbar = (Topbar) view.findViewById(R.id.topbar);
        listView = (ListView) view.findViewById(android.R.id.list);
    }

    private void setOnListeners() {
        // 个人中心界面修改topBar的一些功能
        // 1.leftButton不可见
        topbar.setLeftIsVisable(false);
        // 2.退出按钮触发
        topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {

            @Override
            public void rightClick() {
                showAlertDialog("退出当前登录", "确定退出？",
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the static user drops the logged-in state for the whole
                                // app before the login screen is shown.
                                MyApplication.user = null;
                                // 退出跳转到登陆界面
                                LoginFragment loginFragment = new LoginFragment();
                                manager = getActivity()
                                        .getSupportFragmentManager();
                                FragmentTransaction transation = manager.beginTransaction();
                                transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                                // Not added to the back stack, so pressing Back from the login
                                // screen does not return to the personal center.
                                transation.replace(R.id.main_frame, loginFragment);
                                transation.commit();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
							public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });
            }

            @Override
            public void leftClick() {
                Bundle bundle = new Bundle();
                bundle.putInt("params", 1);

            }
        });

        // The label and icon arrays run in parallel and must stay the same length; their order
        // fixes the positions that onItemClick switches on.
        listView.setAdapter(new PersonAdapter(context, new String[]{"个人资料", "修改密码", "常用乘客", "关于我们"}, new int[]{R.drawable.kq_grzl, R.drawable.kq_lock, R.drawable.kq_cyck, R.drawable.guanyuwom}));
        listView.setOnItemClickListener(this);
    }

    /**
     * 提示的对话框
     */
    protected void showAlertDialog(String title, String message,
                                   String positiveText,
                                   DialogInterface.OnClickListener onPositiveClickListener,
                                   String negativeText,
                                   DialogInterface.OnClickListener onNegativeClickListener) {
        // Clicks on either button close the dialog on their own; the negative listener's explicit
        // dismiss only repeats that.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, onPositiveClickListener).setNegativeButton(negativeText, onNegativeClickListener)
                .show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is the row index in the array given to PersonAdapter: 0 profile, 1 password, 2
        // common passengers, 3 about.
        switch (position) {
            case 0:

                new XHttp(Constants.PERSON_DETAIL, context, app, new HashMap<String, Object>()) {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    // Copies fields from values.member into bundle keys PersonalDetailActivity
                    // reads; JSONObject.get throws on any missing field, so the activity opens
                    // only if all eight are present.
                    @Override
                    public void onResult(String jsonResult) {

                        try {
                            Bundle bundle = new Bundle();
                            JSONObject jsonObject = new JSONObject(jsonResult);
                            JSONObject value = (JSONObject) jsonObject.get("values");
                            JSONObject member = (JSONObject) value.get("member");
                            bundle.putString("memId", member.get("memId").toString());
                            bundle.putString("etUserName", member.get("userName").toString());
                            bundle.putString("etRealName", member.get("trueName").toString());
                            bundle.putString("etIdCard", member.get("pid").toString());
                            bundle.putString("etIphone", member.get("phone").toString());
                            bundle.putString("etEmail", member.get("email").toString());
                            bundle.putString("etAddress", member.get("address").toString());
                            bundle.putString("etZipCode", member.get("postcode").toString());
                            Intent intent = new Intent(context, PersonalDetailActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }.execute();

                break;
            case 1:
                Intent intent = new Intent(context, ChangePasswordActivity.class);
                context.startActivity(intent);
                break;

            case 2:
                CommonPassengersFragment commonpassenger = new CommonPassengersFragment();
                manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transation = manager.beginTransaction();
                transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Replaced without a back-stack entry, so Back does not lead from the passengers
                // screen back here.
                transation.replace(R.id.main_frame, commonpassenger);
                transation.commit();
                break;

            case 3:
                Intent intent1 = new Intent(context, AboutUsAcrivity.class);
                context.startActivity(intent1);
                break;

            // Any position past the four list entries does nothing.
            default:
                break;
        }
    }

}
