/*
 * Shows a username and password login screen, sends the credentials to the login endpoint and
 * routes the user by the result code in the server's reply. onCreateView binds the views and sends
 * their clicks to onClick, or swaps in the personal center at once when MyApplication.user is
 * already set. onClick checks the trimmed inputs, hides the keyboard and runs an XHttp request
 * whose onPreExecute, onResult and onPostExecute share the dialog, code and msg values. A code of
 * "1" stores a Person in the static MyApplication.user and replaces main_frame with
 * PersonCenterFragment, while the other codes end in a toast. The register and forgot-password
 * links each start their own activity.
 */
package com.bradenia.app.fragment;

import com.bradenia.app.config.Constants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.app.BaseFragment;
import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.activity.FillOrdersActivity;
import com.bradenia.app.activity.ForgetPasswordActivity;
import com.bradenia.app.activity.RegisterActivity;
import com.bradenia.app.bean.Person;
import com.bradenia.app.network.XHttp;
import com.bradenia.app.widget.Topbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

	private Topbar topbar;
	private EditText etUserName;
	private EditText etPassword;
	private Button btnSubmit;
	private TextView tvRegister;
	private MyApplication app;
	/**
	 * Set in onResult and shown by onPostExecute when the code matches no known case; as a
	 * fragment field it keeps its value from one request to the next.
	 */
	private String msg;// 返回系统提示信息

	private Context context;

	/**
	 * Support fragment manager of the host activity, fetched again each time a transaction is
	 * made.
	 */
	private FragmentManager manager;

	// 找回密码忘记密码
	private TextView forget_password;

	/**
	 * The fragment framework needs a public no-argument constructor to re-create this fragment
	 * from saved state.
	 */
	public LoginFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		View view = View.inflate(context, R.layout.person_login, null);

		// The views must be bound first, because setOnListeners dereferences the fields that
		// findViewByIds fills.
		findViewByIds(view);
		setOnListeners();
		
		//如果已经登陆，直接调转到个人中心
		if (MyApplication.user != null) {
			// The transaction is committed while the login view is still being built; the view is
			// still returned below, and the committed replace then fades PersonCenterFragment into
			// main_frame.
			PersonCenterFragment personcenterfragment = new PersonCenterFragment();
			manager = getActivity().getSupportFragmentManager();
			FragmentTransaction transation = manager.beginTransaction();
			transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transation.replace(R.id.main_frame, personcenterfragment);
			transation.commit();
		}

		return view;
	}

	/**
	 * Hides both top bar side buttons and routes the three clickable views to this fragment's
	 * onClick.
	 */
	private void setOnListeners() {
		topbar.setLeftIsVisable(false);
		topbar.setRightIsVisable(false);
		btnSubmit.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		forget_password.setOnClickListener(this);
	}

	private void findViewByIds(View view) {
		topbar = (Topbar) view.findViewById(R.id.topbar);
		etUserName = (EditText) view.findViewById(R.id.etUserName);
		etPassword = (EditText) view.findViewById(R.id.etPassword);
		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		tvRegister = (TextView) view.findViewById(R.id.tvRegister);
		forget_password = (TextView) view.findViewById(R.id.forget_password);
		// Underlines the register and forgot-password texts so they read as links.
		tvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
	}

	/**
	 * Dispatches on the clicked view's id; any id not listed falls through with no action.
	 */
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btnSubmit:// 登录按钮点击事件
			String username = etUserName.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			// After trim, input of only spaces counts as empty. The username is checked first, so
			// at most one toast shows per tap.
			if (username == null || "".equals(username)) {
				Toast.makeText(context, "用户名不能为空!", Toast.LENGTH_SHORT).show();
			} else if (password == null || "".equals(password)) {
				Toast.makeText(context, "密码不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				closeKeyboard();
				// 登录验证
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("username", username);
				paramMap.put("password", password);
				// Anonymous XHttp subclass whose callbacks capture context and write the
				// fragment's msg field.
				new XHttp(Constants.PERSON_LOGIN, context, app, paramMap) {
					// Created in onPreExecute and dismissed in onPostExecute, so both callbacks
					// act on the same dialog for this request.
					ProgressDialog dialog;
					String code;

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						dialog = ProgressDialog.show(context, "请稍等", "正在加载中...", true);
						dialog.show();
					}

					@Override
					public void onResult(String json) {
						try {
							// Expects a reply shaped like
							// {"values":{"result":{"code":...,"msg":...}}}. A missing key or
							// non-JSON text throws JSONException, which is only printed; if that
							// happens before code is read, code stays null.
							JSONObject object = (JSONObject) ((JSONObject) new JSONObject(json)
									.get("values")).get("result");// 解析json串
							code = object.get("code").toString();
							msg = object.get("msg").toString();
							// Only code "1" logs the user in. The Person is built from the field
							// texts read again here, without the trim applied to the values that
							// were sent.
							if ("1".equals(code)) {
								MyApplication.user = new Person(etUserName.getText().toString(), etPassword
										.getText().toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void onPostExecute(String result) {
						// 请求期间页面已离开或旋转：对话框已随旧页面关闭，登录成功时已记在MyApplication.user
						if (getActivity() == null) {
							return;
						}
						// The dialog is dismissed before the code check, so it closes even when
						// parsing failed; a null code then ends with no toast at all.
						dialog.dismiss();
						if (code != null) {
							String cls = null;
							System.out.println("cls1==="+cls);
							if(cls==null){
								// Codes 6, 0, 2, 3, 4 and 5 map to fixed messages. For example,
								// code "2" shows the wrong-password toast, while an unlisted code
								// such as "7" falls through to the last branch and shows the
								// server's msg.
								if (code.equals("1")) {
									PersonCenterFragment personcenterfragment = new PersonCenterFragment();
									manager = getActivity().getSupportFragmentManager();
									FragmentTransaction transation = manager.beginTransaction();
									transation.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
									transation.replace(R.id.main_frame, personcenterfragment);
									transation.commit();
								} else if ("6".equals(code)) {
									Toast.makeText(context, "用户名和密码不能为空！", Toast.LENGTH_SHORT)
											.show();
								} else if ("0".equals(code)) {
									Toast.makeText(context, "用户名错误！", Toast.LENGTH_SHORT).show();
								} else if ("2".equals(code)) {
									Toast.makeText(context, "密码错误！", Toast.LENGTH_SHORT).show();
								} else if ("3".equals(code)) {
									Toast.makeText(context, "验证码输入错误！", Toast.LENGTH_SHORT).show();
								} else if ("4".equals(code)) {
									Toast.makeText(context, "该用户已被拉入黑名单，请与客服人员联系！该用户已注销，请与客服人员联系！",
											Toast.LENGTH_SHORT).show();
								} else if ("5".equals(code)) {
									Toast.makeText(context, " 用户名或密码错误！【帐户已被锁定，请N分钟后再试】",
											Toast.LENGTH_SHORT).show();
								} else {
									// If parsing stopped after code was read, msg still holds the
									// text from the previous reply.
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									return;
								}
							}else{
								if("1".equals(code)){
									System.out.println("cls3==="+cls);
									Bundle bundle = new Bundle();
									bundle.putString("startDepotName", getArguments().getString("startDepotName"));
									bundle.putString("arrivalDepotName", getArguments().getString("arrivalDepotName"));
									bundle.putString("fcrq", getArguments().getString("fcrq"));
									bundle.putString("fcsk", getArguments().getString("fcsk"));
									bundle.putString("bcbh", getArguments().getString("bcbh"));
									bundle.putString("scdbm", getArguments().getString("scdbm"));
									bundle.putString("ddzbm", getArguments().getString("ddzbm"));
									bundle.putString("bcjtbm", getArguments().getString("bcjtbm"));
									bundle.putString("regsName", getArguments().getString("regsName"));
									bundle.putString("startDepotCode", getArguments().getString("startDepotCode"));
									bundle.putString("arrivalDepotCode", getArguments().getString("arrivalDepotCode"));
									bundle.putString("beginTime", getArguments().getString("beginTime"));
									bundle.putString("origin", getArguments().getString("origin"));
									bundle.putString("reach_places", getArguments().getString("reach_places"));
									bundle.putString("end_date", getArguments().getString("end_date"));
									bundle.putString("busCodeType", getArguments().getString("busCodeType"));
									Intent intent = new Intent(getActivity(),FillOrdersActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
									getActivity().finish();
								}else if ("6".equals(code)) {
									Toast.makeText(context, "用户名和密码不能为空！", Toast.LENGTH_SHORT)
											.show();
								} else if ("0".equals(code)) {
									Toast.makeText(context, "用户名错误！", Toast.LENGTH_SHORT).show();
								} else if ("2".equals(code)) {
									Toast.makeText(context, "密码错误！", Toast.LENGTH_SHORT).show();
								} else if ("3".equals(code)) {
									Toast.makeText(context, "验证码输入错误！", Toast.LENGTH_SHORT).show();
								} else if ("4".equals(code)) {
									Toast.makeText(context, "该用户已被拉入黑名单，请与客服人员联系！该用户已注销，请与客服人员联系！",
											Toast.LENGTH_SHORT).show();
								} else if ("5".equals(code)) {
									Toast.makeText(context, " 用户名或密码错误！【帐户已被锁定，请N分钟后再试】",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
					}
				}.execute();
			}
			break;

		case R.id.tvRegister:
			// The register screen opens on top of this one; this fragment stays under it.
			intent = new Intent(getActivity(), RegisterActivity.class);
			startActivity(intent);
			break;

		case R.id.forget_password:// 点击—》忘记密码
			Intent intent2 = new Intent(getActivity(), ForgetPasswordActivity.class);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Hides the soft keyboard through the window's decor view token, so it works whichever field
	 * has focus; nothing is done when the input service is unavailable.
	 */
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
		}
	}

}
