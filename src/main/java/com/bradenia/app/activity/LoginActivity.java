/*
 * Signs the user in with a username and password, stores the logged-in Person in
 * MyApplication.user, and then either returns to the caller or opens the screen named by the goto
 * extra. Submit checks both trimmed fields for empty input, then starts an XHttp request. Its
 * subclass shows a loading dialog, reads code and msg in onResult, and picks the next screen in
 * onPostExecute. The register link opens RegisterActivity without closing this screen.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.bean.Person;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LoginActivity
 * @Description: (登录页)
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Topbar topbar;
	private EditText etUserName;
	private EditText etPassword;
	private Button	 btnSubmit;
	private TextView tvRegister;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewByIds();
		setOnListeners();
	}


	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		tvRegister = (TextView) findViewById(R.id.tvRegister);
		// setFlags replaces the paint's flags with the underline flag alone.
		tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
	}

	
	protected void setOnListeners() {
		topbar.setRightIsVisable(false);
		topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {
			public void rightClick() {
				}
			public void leftClick() {
				finish();
			}});
		btnSubmit.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
	}

	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			String username = etUserName.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			//判断 用户名 密码不能为空
			if(username==null||"".equals(username)){
				Toast.makeText(this.getApplicationContext(),"用户名不能为空!",Toast.LENGTH_SHORT).show();
				return;
			}else{
				if(password==null||"".equals(password)){
					Toast.makeText(this.getApplicationContext(),"密码不能为空!",Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// 封装要传的待参数表
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("username", username);
			paramMap.put("password", password);
			// 创建异步请求
			XHttp mXHttp = new XHttp(Constants.PERSON_LOGIN,this,getApplication(),paramMap){

				ProgressDialog dialog;
				String code;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// 在body执行之前弹出loading
					dialog = ProgressDialog.show(context, "请稍等", "正在加载中...", true);
					dialog.show();
				}
				@Override
				public void onResult(String json) {
					try {
						JSONObject obj = new JSONObject(json);
						JSONObject resultJson = (JSONObject)((JSONObject)obj.get("values")).get("result");
						code = resultJson.get("code").toString();
						// result is not declared in this activity; the server msg is stored in it
						// for the failure toast.
						result = resultJson.get("msg").toString();
						//赋值给 全局参数MyApplication.user
						if ("1".equals(code)) {
							// The Person is built from the untrimmed field text, while the request
							// sent the trimmed values.
							MyApplication.user = new Person(etUserName.getText().toString(),etPassword.getText().toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void onPostExecute(String msgText) {
					// 去除循环的loading
					dialog.dismiss();
					// 如果code不等于null将数据传递给预定按钮，并跳转activity
					if (code != null) {
						//获取登陆后跳转的activity
						String cls = getIntent().getStringExtra("goto");
						// With code 1 and no goto extra, control goes back to the caller; with a
						// goto class name, the trip details are passed to that screen.
						if(cls==null && "1".equals(code)){
							finish();
						} else if ("1".equals(code)) {
							// 基础数据传递
							Bundle bundle = new Bundle();
							// The 16 trip extras are copied one by one from this activity's
							// intent; any extra that was not supplied goes into the bundle as
							// null.
							bundle.putString("startDepotName",	getIntent().getStringExtra("startDepotName"));
							bundle.putString("arrivalDepotName",getIntent().getStringExtra("arrivalDepotName"));
							bundle.putString("fcrq", 			getIntent().getStringExtra("fcrq"));
							bundle.putString("fcsk", 			getIntent().getStringExtra("fcsk"));
							bundle.putString("bcbh", 			getIntent().getStringExtra("bcbh"));
							bundle.putString("scdbm", 			getIntent().getStringExtra("scdbm"));
							bundle.putString("ddzbm", 			getIntent().getStringExtra("ddzbm"));
							bundle.putString("bcjtbm", 			getIntent().getStringExtra("bcjtbm"));
							bundle.putString("regsName", 		getIntent().getStringExtra("regsName"));
							bundle.putString("startDepotCode", 	getIntent().getStringExtra("startDepotCode"));
							bundle.putString("arrivalDepotCode",getIntent().getStringExtra("arrivalDepotCode"));
							bundle.putString("beginTime", 		getIntent().getStringExtra("beginTime"));
							bundle.putString("origin", 			getIntent().getStringExtra("origin"));
							bundle.putString("reach_places", 	getIntent().getStringExtra("reach_places"));
							bundle.putString("end_date", 		getIntent().getStringExtra("end_date"));
							bundle.putString("busCodeType",		getIntent().getStringExtra("busCodeType"));
							// 跳转至预定页
							openActivity(cls, bundle);
							finish();
						} else{
							// Code 6 gets a fixed empty-credentials toast; any other failure code
							// shows the server msg.
							if ("6".equals(code)) {
								Toast.makeText(getApplicationContext(), "用户名和密码不能为空！", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			};
			// 执行
			mXHttp.execute();
			break;
		case R.id.tvRegister:
			// Registration opens on top of this screen, so back returns to the login screen.
			openActivity(RegisterActivity.class);
			break;

		default:
			break;
		}
		
	}
	
}
