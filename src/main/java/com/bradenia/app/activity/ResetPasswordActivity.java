/*
 * Lets the user named in the "userName" intent extra choose a new password. The name is shown
 * read-only, and the two entries are checked locally with byte-length and letters/digits rules
 * before one XHttp request posts the name and password. A progress dialog opened in onPreExecute
 * covers the request and is dismissed in onPostExecute. onPostExecute then reads the code and
 * message that onResult parsed: a code of "000000" closes the screen, and anything else shows the
 * server message or a retry prompt.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.app.R;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.utils.commonUtils;
import com.bradenia.app.widget.Topbar;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Topbar topbar;
    /**
     * A TextView, not an EditText: the name comes from the intent and cannot be edited here.
     */
    private TextView etUserName;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpasswordactivity);
        findViewByIds();
        setOnListeners();
    }

    @Override
    protected void findViewByIds() {
        topbar = (Topbar) findViewById(R.id.topbar);
        etUserName = (TextView) findViewById(R.id.etUserName);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPasswordAgain = (EditText) findViewById(R.id.etPasswordAgain);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        etUserName.setText(getIntent().getStringExtra("userName"));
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
                finish();
            }
        });

        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
            	//提交
            	resetUserPassWord();
                break;
        }
    }

	private void resetUserPassWord() {
    	String password = etPassword.getText().toString().trim();
		String passwordAgain = etPasswordAgain.getText().toString().trim();
		// When commonUtils.judgmentString returns true for the two entries, the empty-password
		// message is shown and nothing is sent.
		if(commonUtils.judgmentString(password,passwordAgain)){
			Toast.makeText(ResetPasswordActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
			return ;
		}
		try {
			int passLength=password.getBytes("utf-8").length;
			int passAgainLength=passwordAgain.getBytes("utf-8").length;
			// Lengths are counted in UTF-8 bytes, so 6 to 15 ASCII characters pass. "pass1" at 5
			// bytes is rejected.
			if(passLength<6||passLength>15||passAgainLength<6||passAgainLength>15){
				Toast.makeText(ResetPasswordActivity.this, "密码为6-15位字符！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(!isRegPassWord(password)){
				Toast.makeText(ResetPasswordActivity.this, "密码必须为6-15位数字、字母、特殊字符组合！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!isRegPassWord(passwordAgain)){
				Toast.makeText(ResetPasswordActivity.this, "密码必须为6-15位数字、字母、特殊字符组合！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!password.equals(passwordAgain)){
				Toast.makeText(ResetPasswordActivity.this, "两次输入密码不相同！", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// An encoding failure stops the submission without showing any message.
			return;
		}
		
		// The keyboard is hidden before the progress dialog appears over the screen.
		closeKeyboard();
		 
		Map<String, Object> map = new HashMap<String, Object>();
		// The name sent is read from the intent extra again, not from the displayed TextView.
		map.put("userName", getIntent().getStringExtra("userName") );
		map.put("password", password);
		new XHttp(Constants.RESETUSERPASSWORD, this,getApplication(),map) {
		
			private String code;
			private String msg;
			// Created in onPreExecute and dismissed in onPostExecute, so both must run for the
			// dialog to close.
			ProgressDialog dialog;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = ProgressDialog.show(ResetPasswordActivity.this, "请稍等", "正在加载中...", true);
				dialog.show();
			}
			@Override
			public void onResult(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					JSONObject value = (JSONObject) obj.get("values");
					JSONObject resultJson = (JSONObject) value.get("result");
					code = resultJson.get("code").toString();
					// The server text is read from "message" only on a non-success code; on
					// success msg stays null.
					if(!"000000".equals(code)) {
						msg = resultJson.get("message").toString();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			protected void onPostExecute(String result) {
				dialog.dismiss();
				if ("000000".equals(code)) {
					Toast.makeText(ResetPasswordActivity.this, "重置密码成功！", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					// When commonUtils.judgmentString returns true for msg, including when parsing
					// left it null, a generic retry prompt is shown instead.
					if(commonUtils.judgmentString(msg)) {
						Toast.makeText(ResetPasswordActivity.this, "请重新尝试", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(ResetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}
	
	 /**
	  * Returns false only for all-letter or all-digit input: "abc123" passes, "abcdef" does not.
	  * The caller enforces the length.
	  */
	 private boolean isRegPassWord(String input) {
			String lettersOnly="^[a-zA-Z]+$";
			String digitsOnly="^[0-9]+$";
	
			Pattern  pattern1 = Pattern.compile(lettersOnly);
			Matcher match1 = pattern1.matcher(input);
			boolean  isLetters=match1.matches();

			Pattern  pattern2 = Pattern.compile(digitsOnly);
			Matcher match2 = pattern2.matcher(input);
			boolean  isDigits=match2.matches();

			if(isLetters||isDigits){
				return false;
			}else{
			    return true;	
			}
		}    
	 
	 /**
	  * Hides the soft keyboard using the decor view's window token, after checking that the input
	  * service was returned.
	  */
	 private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
        	imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
	 
}
