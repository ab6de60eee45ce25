/*
 * Lets the user correct a saved guest's name, ID number, phone and email. The four fields are
 * pre-filled from intent extras. Submit sends their trimmed text as form parameters through an
 * XHttp request to MODIFY_COMMON_GUEST, together with the guest ID from the "ID" extra and a fixed
 * valid flag. The reply's values.result string is kept in info. onPostExecute closes the screen
 * with a success toast when info is "success", and otherwise shows info itself as the message.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCustInfoActivity extends BaseActivity implements View.OnClickListener{
	private Topbar topbar;
	private EditText etCustomerName,etIDNumber,etPhone,etEMail;
	private Button btnSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_cust_info);
		// findViewByIds must run before setOnListeners, which fills and attaches listeners to the
		// views it looks up.
		findViewByIds();
		setOnListeners();
	}

	@Override
	protected void findViewByIds() {
		topbar = (Topbar) findViewById(R.id.topbar);
		etCustomerName = (EditText) findViewById(R.id.etCustomerName);
		etIDNumber = (EditText) findViewById(R.id.etIDNumber);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etEMail = (EditText) findViewById(R.id.etEMail);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
	}

	@Override
	protected void setOnListeners() {
		etCustomerName.setText( getIntent().getStringExtra("CustomerName"));
		etIDNumber.setText( getIntent().getStringExtra("IDNumber"));
		etPhone.setText( getIntent().getStringExtra("Phone"));
		etEMail.setText( getIntent().getStringExtra("Email"));
		//设置顶部和监听点击事件
		topbar.setRightIsVisable(false);
		// The right button is hidden and does nothing; the left button leaves without sending
		// anything.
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
			Map<String, Object> paramMap = new HashMap<>();
			// The record to change is fixed by the caller through the "ID" extra and cannot be
			// edited on this screen.
			paramMap.put("tcommonguest.cgId", getIntent().getStringExtra("ID"));
			paramMap.put("tcommonguest.cgName", etCustomerName.getText().toString().trim());
			paramMap.put("tcommonguest.cgPid", etIDNumber.getText().toString().trim());
			paramMap.put("tcommonguest.cgPhone", etPhone.getText().toString().trim());
			paramMap.put("tcommonguest.cgEmail", etEMail.getText().toString().trim());
			// Every submission marks the guest as valid with "1".
			paramMap.put("tcommonguest.isValid", "1");
			XHttp xHttp = new XHttp(Constants.MODIFY_COMMON_GUEST,this,getApplication(),paramMap) {
				private String info;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				public void onResult(String result) {
					try {
						// Expects a reply shaped like {"values":{"result":...}}; whatever result
						// holds is stored as text, so a server message other than "success"
						// becomes the toast.
						info = ((JSONObject)new JSONObject(result).get("values")).get("result").toString();
					} catch (JSONException e) {
						e.printStackTrace();
						// A reply that is not JSON or lacks those keys ends here, and a fixed
						// failure message is shown instead of nothing.
						info = "修改失败";
					}
				}

				@Override
				protected void onPostExecute(String result) {
					if("success".equals(info)){
						Toast.makeText(UpdateCustInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						// info is null only if onResult never stored a value; then no toast
						// appears and the screen stays open.
						if(info != null){
							Toast.makeText(UpdateCustInfoActivity.this, info, Toast.LENGTH_SHORT).show();
						}
					}
				}
			
			};
			xHttp.execute();
			break;
		default:
			break;
		}
	}

}
