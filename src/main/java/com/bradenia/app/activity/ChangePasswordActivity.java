/*
 * Checks a new password entered twice, then sends the old and new passwords to the password-change
 * endpoint. The submit handler runs its checks in a fixed order: both fields filled, each field
 * 6–15 UTF-8 bytes and not only letters or only digits, then the two fields equal. The first check
 * that fails shows a toast and leaves the switch, so no request is sent. The XHttp subclass parses
 * the reply into its info field in onResult, and onPostExecute shows it and closes the screen when
 * it reports success.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bradenia.app.R;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener{
	
	private Topbar topbar;
	private EditText etOldPassword, etNewPassword, etConfirmNewPass;
	private Button btnSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		findViewByIds();
		setOnListeners();
	}
	
	@Override
	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		etOldPassword = (EditText) findViewById(R.id.etOldPassword);
		etNewPassword = (EditText) findViewById(R.id.etNewPassword);
		etConfirmNewPass = (EditText) findViewById(R.id.etConfirmNewPass);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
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
				ChangePasswordActivity.this.finish();
			}
		});
	    btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// Trimmed values feed the emptiness, length and pattern checks; the equality check
			// further down compares the raw field text, untrimmed.
			String newPassword = etNewPassword.getText().toString().trim();
			String confirmNewPassword = etConfirmNewPass.getText().toString().trim();
			if(newPassword == null || "".equals(newPassword) || confirmNewPassword == null || "".equals(confirmNewPassword)) {
				Toast.makeText(this, "新密码或再次输入密码不能为空!", Toast.LENGTH_SHORT).show();
				break;
			}
			if(newPassword != null && !"".equals(newPassword)){
				int length;
				try {
					// Length counts UTF-8 bytes rather than characters, so a Chinese character
					// counts as 3; for example "abc12" is 5 bytes and rejected, "abc123" is 6 and
					// passes.
					length = newPassword.getBytes("utf-8").length;
					if(length < 6 || length > 15){
						Toast.makeText(this, "新密码为6-15个字符", Toast.LENGTH_SHORT).show();
						break;
					}
					if (!isMatch(newPassword)) {
						Toast.makeText(this, "新密码必须为6-15位数字、字母、特殊字符组合", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if(confirmNewPassword != null && !"".equals(confirmNewPassword)){
				int length;
				try {
					length = confirmNewPassword.getBytes("utf-8").length;
					if(length < 6 || length > 15){
						Toast.makeText(this, "再次输入密码为6-15个字符", Toast.LENGTH_SHORT).show();
						break;
					}
					if(!isMatch(confirmNewPassword)){
						Toast.makeText(this, "再次输入密码必须为6-15位数字、字母、特殊字符组合", Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if(!etNewPassword.getText().toString().equals(etConfirmNewPass.getText().toString())){
				Toast.makeText(this, "确认密码与新密码不匹配，请重新输入!", Toast.LENGTH_SHORT).show();
				break;
			}
			// The old password goes out without any check here; the values put in the map are the
			// fields' Editable objects, not Strings.
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("oldPassword", etOldPassword.getText());
			paramMap.put("newPassword", etNewPassword.getText());
			
			new XHttp(Constants.PASSWORD_CHANGE, this, getApplication(), paramMap) {
				private String info;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				public void onResult(String result) {
					try {
						JSONObject jsob = new JSONObject(result);
						// Expects a reply shaped like {"values":{"result":...}}; if parsing fails,
						// info stays null.
						info = ((JSONObject)jsob.get("values")).get("result").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				protected void onPostExecute(String result) {
					// An empty or missing info shows no toast and keeps the screen open; the
					// screen closes only when the message contains the success phrase.
					if(info != null && !"".equals(info)){
						Toast.makeText(ChangePasswordActivity.this, info, Toast.LENGTH_SHORT).show();
						if (info.contains("密码修改成功")) {
							ChangePasswordActivity.this.finish();
						}
					}
				}
			}.execute();
			break;
		}
	}
	
	/**
	 * Returns false only when the whole password is ASCII letters or the whole password is digits;
	 * for example "abcdef" and "123456" give false, while "abc123" and "abc!@#" give true. An
	 * empty string also gives true, but empty input is rejected before this is called.
	 */
	private boolean isMatch(String password) {
		String lettersOnly = "^[a-zA-Z]+$";
        String digitsOnly = "^[0-9]+$";
        Pattern pattern1 = Pattern.compile(lettersOnly);
        Matcher match1 = pattern1.matcher(password);
        boolean isLetters = match1.matches();
        Pattern pattern2 = Pattern.compile(digitsOnly);
        Matcher match2 = pattern2.matcher(password);
        boolean isDigits = match2.matches();
        return !(isLetters || isDigits);
	}
	
}
