/*
 * Shows the about screen: a tappable customer-service line and the installed app version, with the
 * topbar's left action closing the screen. Tapping the phone line opens a confirmation dialog
 * whose confirm button starts a direct call, while its cancel button only dismisses it. onCreate
 * binds views in findViewByIds before setOnListeners attaches handlers to them, and that order
 * must hold.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.app.R;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.uppayplugin.WebViewActivity;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsAcrivity extends BaseActivity {

    private Topbar topbar;
    private TextView about_us_phone,tv_bbh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViewByIds, which looks up views in it.
        setContentView(R.layout.aboutusacrivity);
        findViewByIds();
        setOnListeners();
    }

    @Override
    protected void findViewByIds() {
        topbar = (Topbar) findViewById(R.id.topbar);
        about_us_phone = (TextView) findViewById(R.id.about_us_phone);
        // fromHtml renders the number after the label in the given colour; a click listener is
        // attached to this view in setOnListeners.
        about_us_phone.setText(Html.fromHtml("服务热线:<FONT COLOR='#0f8aff'>0311-5550123<FONT>"));
        tv_bbh = (TextView) findViewById(R.id.tv_bbh);
        // getVersion returns null when the package lookup fails, and string concatenation then
        // shows the literal text null after the label.
        tv_bbh.setText("当前版本:"+getVersion(this));
    }

    @Override
    protected void setOnListeners() {
        // rightClick is left empty, so only the left action does anything on this topbar.
        topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {
            @Override
            public void rightClick() {

            }

            @Override
            public void leftClick() {
                finish();
            }
        });
        about_us_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The neutral button carries the call; the negative button has a null listener, so
                // it just closes the dialog.
                new AlertDialog.Builder(AboutUsAcrivity.this).setTitle("是否拨打客服电话").setNeutralButton("确定", new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials at once without showing the dialer first, which on
                        // Android needs the CALL_PHONE permission.
                        Intent callintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:03115550123"));
                        startActivity(callintent);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
    }

    private void toAbcmp() {
        Map<String, Object> wparam = new HashMap<String, Object>();
        wparam.put("payCompanyCode","006");
        wparam.put("payOrderNo","2017051611512428006");
        wparam.put("payAmount","0.01");
        wparam.put("payCompanyType","1");
        wparam.put("beanName","eczPayBackRechargeService");
        new XHttp(Constants.TOABCMP, this, getApplication(), wparam) {
            String formData;
            @Override
            public void onResult(String result) {
                if (result == null) {
                    Toast.makeText(AboutUsAcrivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jo = new JSONObject(result);
                        JSONObject values = jo.getJSONObject("values");
                        JSONObject obj = values.getJSONObject("result");
                        formData = obj.getString("PaymentURL");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onPostExecute(String result) {
                if(formData == null || "".equals(formData)){
                    Toast.makeText(AboutUsAcrivity.this,"数据异常！",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(AboutUsAcrivity.this, WebViewActivity.class);
                    intent.putExtra("formData", formData);
                    startActivity(intent);
                }
            }
        }.execute();
    }

    /**
     * 获取版本号
     */
    private String getVersion(Context context) {
        // Reads versionName of this app's own package through PackageManager, passing flags 0
        // since no extra package data is needed.
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packinfo = packageManager
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any lookup failure is logged and turned into a null result instead of an exception.
            return null;
        }
        return versionName;
    }
}
