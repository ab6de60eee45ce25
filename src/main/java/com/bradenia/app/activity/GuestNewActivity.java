/*
 * Adds a frequent passenger by sending the name, ID card, phone and email fields to the
 * guest-create service without local checks. If the screen was opened with both the etRealName and
 * etIdCard extras, a successful add is followed by a guest-list query. Its raw JSON and those two
 * extras are passed to CommonPassengersActivity. Otherwise success just closes the screen, and any
 * server text other than success is shown as a toast.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bradenia.app.R;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GuestNewActivity
 * @Description: (通过录身份证新增乘客)
 */
public class GuestNewActivity extends BaseActivity implements View.OnClickListener {

	private Topbar topbar;
	private EditText etUserName;
	private EditText etIdCard;
	private EditText etIphone;
	private EditText etEmail;
	private Button btnSubmit;
	/**
	 * realName and idCard hold the incoming extras; both must be non-empty for the list query to
	 * run after a successful add.
	 */
	private String realName;
	private String idCard;
	private Context context;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest_new);
		findViewByIds();
		// Set before setOnListeners, so the XHttp requests built in onClick get a non-null
		// context.
		context = this;
		initData();
		setOnListeners();
	}

	private void initData() {
		Intent it = getIntent();
		realName = it.getStringExtra("etRealName");
		idCard = it.getStringExtra("etIdCard");
	}

	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etIdCard = (EditText) findViewById(R.id.etIdCard);
		etIphone = (EditText) findViewById(R.id.etIphone);
		etEmail = (EditText) findViewById(R.id.etEmail);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
	}

	protected void setOnListeners() {
		topbar.setRightIsVisable(false);
		topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {
			public void rightClick() {
			}

			public void leftClick() {
				finish();
			}
		});
		btnSubmit.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// 封装要传的待参数表
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("cgName", etUserName.getText().toString().trim());
			paramMap.put("cgPid", etIdCard.getText().toString().trim());
			paramMap.put("cgPhone", etIphone.getText().toString().trim());
			paramMap.put("cgEmail", etEmail.getText().toString().trim());
			// 创建异步请求
			XHttp mXHttp = new XHttp(Constants.GUEST_CREATE, context, getApplication(),
					paramMap) {
				private String info;

				protected void onPreExecute() {
					super.onPreExecute();
				}

				public void onResult(String json) {
					try {
						JSONObject obj = new JSONObject(json);
						// info is the values.result entry as text; the server's
						// duplicate-passenger message is replaced with an ID-card-in-use message
						// before it is shown.
						info = ((JSONObject) obj.get("values")).get("result")
								.toString();
						if(info.equals("您已添加过此人为常用乘客！")){
							info = "该身份证已被使用！";
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				protected void onPostExecute(String unused) {
					// A null or empty info, as after a JSONException, ends here with no toast.
					if (info == null || "".equals(info)) {
						return;
					}
					// 处理返回info
					if (info.equals("success")) {
						info = "新增用户成功";
						Toast.makeText(GuestNewActivity.this, info,
								Toast.LENGTH_SHORT).show();
						// Without both extras there is nothing to pass back, so the screen closes
						// after the success toast.
						if (realName == null || "".equals(realName)
								|| idCard == null || "".equals(idCard)) {
							finish();
						} else {
							// 封装要传的待参数表
							Map<String, Object> paramMap = new HashMap<String, Object>();
							// 创建异步请求
							XHttp mXHttp = new XHttp(Constants.QUERY_GUEST_LIST,
									context, getApplication(), paramMap) {
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
								}

								public void onResult(String json) {
									Bundle bundle = new Bundle();
									bundle.putString("result", json);
									bundle.putString("etRealName", realName);
									bundle.putString("etIdCard", idCard);
									openActivity(CommonPassengersActivity.class, bundle);
									// Finishing here removes the form from the back stack once the
									// passenger list is shown.
									finish();
								}
							};
							mXHttp.execute();
						}
					} else {
						Toast.makeText(GuestNewActivity.this, info,
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			// 执行
			mXHttp.execute();
			break;

		default:
			break;
		}
	}

}
