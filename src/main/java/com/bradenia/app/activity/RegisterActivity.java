/*
 * Drives a two-step sign-up screen. A submit tap checks the username locally, then asks the server
 * whether that name is free. Only when the answer is "true" are the two password fields checked
 * and the registration request sent. Both requests are anonymous XHttp subclasses: onResult parses
 * the JSON "values" object into fields, and onPostExecute reads those fields to pick a toast or
 * close the screen. onCreate binds views in findViewByIds before setOnListeners attaches handlers,
 * so that order must be kept.
 */
package com.bradenia.app.activity;

import com.bradenia.app.config.Constants;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.bean.Person;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	
    private Context context;
    private Topbar topbar;
    private EditText etUserName;
    
    private EditText etPassword; 
    private EditText etPasswordAgain;
    private Button btnSubmit;
    
    /**
     * Username rule: 6 to 15 ASCII letters, digits or underscores, anchored at both ends.
     * "user_01" matches; "user-01" and "abc" do not.
     */
    private static String checkUserName="^[a-zA-Z0-9_]{6,15}$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Kept so the XHttp requests, built inside anonymous classes, receive the activity as
		// their context.
		context = this;
		findViewByIds();
		setOnListeners();
	}

	@Override
	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etPasswordAgain = (EditText) findViewById(R.id.etPasswordAgain);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
	}

	@Override
	protected void setOnListeners() {
		// Only the left button is used, and it simply closes the screen.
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
			// Declared final so the anonymous request class below can capture it.
			final String username = etUserName.getText().toString().trim();
			if (username == null || "".equals(username)) {
				Toast.makeText(RegisterActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				return ;
			}				
		     try {
		    	// Length is counted in UTF-8 bytes, not characters. For the ASCII names the regex
		    	// accepts, the two are the same: "user_01" is 7 bytes, while one CJK character
		    	// would count as 3.
		    	int len = username.getBytes("utf-8").length;   	    
		    	if(len<6||len>15){
		    		Toast.makeText(RegisterActivity.this, "用户名为6-15个字符", Toast.LENGTH_SHORT).show();
					return;
		    	}
		    	if(!isMatchName(username)){
		    		Toast.makeText(RegisterActivity.this, "用户名必须为6~15位数字、字母或下划线组成！", Toast.LENGTH_SHORT).show();
					return;
		    	}				
		     } catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		     }

			// The availability check sends only the trimmed name, under "register_userName".
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("register_userName", username);		
			new XHttp(Constants.USER_NAME_CHECK, context,getApplication(),paramMap) {
				
				private String info;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				public void onResult(String result) {
					try {
						JSONObject obj = new JSONObject(result);
						// The expected shape is {"values":{"result":...}}. The result is turned
						// into a string, so a JSON boolean true and the string "true" both compare
						// equal below.
						JSONObject value = (JSONObject) obj.get("values");
						info = value.get("result").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				protected void onPostExecute(String result) {
					// info stays null when the response could not be parsed; then no toast is
					// shown and the user may tap again.
					if(info!=null){
						if(info.equals("true")){
							//可以注册
							final String password = etPassword.getText().toString().trim();
							final String passwordAgain = etPasswordAgain.getText().toString().trim();
							if (password == null || "".equals(password) || passwordAgain== null || "".equals(passwordAgain)) {
								Toast.makeText(RegisterActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
								return;
							}
							
							//密码长度为6-15个字符，且不能为纯数字或纯字母
							try {
								int passLength=password.getBytes("utf-8").length;
								int passAgainLength=passwordAgain.getBytes("utf-8").length;
								// Both entries must be 6 to 15 UTF-8 bytes. "abc12" (5 bytes)
								// fails here, before the composition and equality checks.
								if(passLength<6||passLength>15||passAgainLength<6||passAgainLength>15){
									Toast.makeText(RegisterActivity.this, "密码为6-15位字符！", Toast.LENGTH_SHORT).show();
									return;
								}
								
								if(!isRegPassWord(password)){
									Toast.makeText(RegisterActivity.this, "密码必须为6-15位数字、字母、特殊字符组合！", Toast.LENGTH_SHORT).show();
									return;
								}
								if(!isRegPassWord(passwordAgain)){
									Toast.makeText(RegisterActivity.this, "密码必须为6-15位数字、字母、特殊字符组合！", Toast.LENGTH_SHORT).show();
									return;
								}
								// Equality is checked last, so a mismatched pair that also breaks
								// a rule gets the rule message first.
								if(!password.equals(passwordAgain)){
									Toast.makeText(RegisterActivity.this, "两次输入密码不相同！", Toast.LENGTH_SHORT).show();
									return;
								}
								
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							
							Map<String, Object> map = new HashMap<String, Object>();
							// The server receives both entries, and the user name is read and
							// trimmed from the field again.
							map.put("passwordTwo", passwordAgain);
							map.put("member.userName", etUserName.getText().toString().trim());
							map.put("member.password", password);
							new XHttp(Constants.PERSON_REGISTER, context,getApplication(),map) {
								
								private String code;
								private String msg;
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
								}
								@Override
								public void onResult(String result) {
									try {
										JSONObject obj = new JSONObject(result);
										JSONObject value = (JSONObject) obj.get("values");
										// Here "result" is itself an object carrying "code" and
										// "msg". Code "1" is the only value treated as success.
										JSONObject re = (JSONObject) value.get("result");
										code = re.get("code").toString();
										msg = re.get("msg").toString();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								@Override
								protected void onPostExecute(String result) {
									if ("1".equals(code)) {
										Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
										//注册成功，保存在全局变量里面
										MyApplication.user = new Person(etUserName.getText().toString(), etPassword.getText().toString());
										Bundle bundle=new Bundle();
										bundle.putString("registerInfo", "fromregister");
										
										MyApplication.user=null;
										
										finish();										
									}else{
										// msg stays null when parsing failed, so a failed request
										// ends without any message.
										if (msg != null) {
											Toast.makeText(RegisterActivity.this, msg,Toast.LENGTH_SHORT).show();
										}
									}
								}
							}.execute();
				
						}else{
							Toast.makeText(RegisterActivity.this, "该用户名已注册！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}.execute();
			break;
			}
	     }
	
	//验证用户名规则
	private boolean isMatchName(String input) {
		Pattern  pattern = Pattern.compile(checkUserName);
		Matcher match = pattern.matcher(input);
		return match.matches();
	}
	
	 /**
	  * Returns false only when the input is all letters or all digits; any mix or other character
	  * passes. "abcdef" and "123456" fail, while "abc123" and "ab#cde" pass. Length is checked by
	  * the callers, not here.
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
}
