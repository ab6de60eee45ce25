/*
 * Looks up an account name from the real name, ID card number and phone number the user types,
 * then opens the reset-password screen for that account. Submit checks each field, then starts an
 * XHttp request whose anonymous subclass shows a loading dialog. It parses the reply into its
 * userName and msg fields, and in onPostExecute either shows a failure toast or passes userName to
 * ResetPasswordActivity and closes this screen. The submit button stays disabled while a request
 * is running.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.bradenia.app.R;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.utils.commonUtils;
import com.bradenia.app.widget.ClearEditText;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: ForgetPasswordActivity.java
 * @Package com.bradenia.app.activity
 * @Description: 忘记密码
 *
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private Topbar topbar;
	private ClearEditText etUserName;
	private ClearEditText etPhone;
	private ClearEditText etCode;
	private Button btnSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		findViewByIds();
		setOnListeners();
	}

	@Override
	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		etUserName = (ClearEditText) findViewById(R.id.etUserName);
		etPhone = (ClearEditText) findViewById(R.id.etPhone);
		etCode = (ClearEditText)findViewById(R.id.etCode);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
	}

	@Override
	protected void setOnListeners() {
		// The right topbar button is hidden and its click does nothing; the left one just closes
		// the screen.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			findUserName();
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: findUserName
	 * @Description: 根据输入信息找到对应账号
	 */
	private void findUserName() {
		// 获取输入框内容
		String name = etUserName.getText().toString().trim();
		// The ID card number is read from the etCode field.
		String idCard = etCode.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		// Fields are checked in the order name, ID card, phone; a true result from judgmentString
		// counts as missing, and only the first missing field is reported.
		if (commonUtils.judgmentString(name)) {
			Toast.makeText(this, "请填写您的姓名.", Toast.LENGTH_SHORT).show();
		} else if (commonUtils.judgmentString(idCard)) {
			Toast.makeText(this, "请输入您的身份证.", Toast.LENGTH_SHORT).show();
		} else if (commonUtils.judgmentString(phone)) {
			Toast.makeText(this, "请输入您的手机号码.", Toast.LENGTH_SHORT).show();
		} else {
			
			closeKeyboard();
			// Stays disabled until onPostExecute re-enables it, so a second tap cannot start
			// another lookup.
			btnSubmit.setEnabled(false);
			// 封装要传的待参数表
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("trueName", name);
			paramMap.put("pid", idCard);
			paramMap.put("phone", phone);
			// 创建异步请求
			XHttp mXHttp = new XHttp(Constants.FINDUSERNAME,
					ForgetPasswordActivity.this, getApplication(), paramMap) {
				private String msg;
				private String userName;
				ProgressDialog dialog;

				protected void onPreExecute() {
					super.onPreExecute();
					// 在body执行之前弹出loading
					dialog = ProgressDialog.show(
							ForgetPasswordActivity.this, "请稍等", "正在加载中...",
							true);
					dialog.show();
				}

				public void onResult(String json) {
					try {
						// 根据服务器返回json分情况解析
						JSONObject result = new JSONObject(json)
								.getJSONObject("values").getJSONObject(
										"result");
						String code = result.getString("code");
						// Only code 000000 yields a userName; any other code keeps the server
						// message for the toast, and on a JSONException both fields stay null.
						if ("000000".equals(code)) {
							userName = result.getString("userName");
						} else {
							msg = result.getString("message");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				protected void onPostExecute(String msgText) {
					// 去除循环的loading
					dialog.dismiss();
					btnSubmit.setEnabled(true);
					
					
					//判断是否查询到userName
					if(commonUtils.judgmentString(userName)){
						
						//失败不做跳转
						if (commonUtils.judgmentString(msg)) {
							Toast.makeText(ForgetPasswordActivity.this, "请重新尝试",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
						
					}else{
						//成功跳转到重置密码界面
						Intent intent = new Intent(ForgetPasswordActivity.this,ResetPasswordActivity.class);
						// ResetPasswordActivity receives the found account under the userName
						// extra, and this screen finishes so back does not return to the lookup
						// form.
						intent.putExtra("userName", userName);
						startActivity(intent);
						finish();
					}
				}
			};
			// 执行
			mXHttp.execute();
		}
	}
	private void closeKeyboard() {
		// Hides the soft keyboard through the decor view's window token, so it works whichever
		// field has focus; a null service skips it.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}
}
