/*
 * Checks the app version against the server. getServerVer sets MyApplication.firstInit, sends an
 * empty-parameter request through an XHttp task, and reads values.version from the reply. If that
 * version differs from Constants.VERSION, it shows a dialog that only informs the user and can be
 * dismissed.
 */
package com.bradenia.app.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import com.bradenia.app.MyApplication;
import com.bradenia.app.config.Constants;
import com.bradenia.app.network.XHttp;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本更新检测
 */
public class Update {

	private Context context;

	public Update(Context context) {
		this.context = context;
	}

	/**
	 * 查询服务器的版本号，与当前版本不同时提示用户更新
	 */
	public void getServerVer() {
		// 本次运行已检测过
		MyApplication.firstInit = Boolean.TRUE;

		Map<String, Object> paramMap = new HashMap<String, Object>();
		XHttp mXHttp = new XHttp(Constants.QUERY_VERSION, context,
				(Application) context.getApplicationContext(), paramMap) {
			private String serverVer;

			@Override
			public void onResult(String json) {
				try {
					// Bad JSON or a missing key is caught here and leaves serverVer null, which
					// suppresses the dialog.
					serverVer = new JSONObject(json).getJSONObject("values").getString("version");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Versions are compared as plain strings, so any difference triggers the prompt,
				// older or newer; for example server "1.0.1" against local "1.0" shows it.
				if (serverVer != null && !serverVer.equals(Constants.VERSION)) {
					showUpdateDialog(serverVer);
				}
			}
		};
		mXHttp.execute();
	}

	/* 提示有新版本的对话框 */
	private void showUpdateDialog(String serverVer) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("版本更新");
		builder.setMessage("发现新版本" + serverVer + "（当前版本" + Constants.VERSION + "），请及时更新。");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
