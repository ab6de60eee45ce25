/*
 * Sends one form-encoded HTTP POST per AsyncTask instance and passes the response body to the
 * subclass's onResult. A subclass fills url, paramMap and context, then calls execute():
 * onPreExecute warns about a missing network, and doInBackground runs postData on the worker
 * thread, which calls onResult directly. A static session id is sent as a cookie and refreshed
 * from each response, so all requests share one session. A response with a Code header shows a
 * re-login dialog instead, and any exception ends in onResult("") through the handler.
 */
package com.bradenia.app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bradenia.app.MyApplication;
import com.bradenia.app.activity.MainActivity1;
import com.bradenia.app.config.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class BaseHttpRequest extends AsyncTask<Void, Integer, String>
		implements HttpCallback {

	/**
	 * Shared by every instance and thread, and null until a response sets a JSESSIONID cookie;
	 * each request builds a new client with an empty cookie store, so this field alone carries the
	 * session between requests.
	 */
	public static String JSESSIONID = null;
	public static String cls = null;
	private static final int LOGIN_TIMEOUT = 1;
	private static final int LOAD_ERROR = 2;

	/**
	 * The subclass constructor fills these before execute(); context must be non-null by
	 * onPreExecute, and a null paramMap fails inside postData and ends in the LOAD_ERROR path.
	 */
	protected Context context = null;
	protected String result = null;
	protected String url = null;
	protected Map<String, Object> paramMap = null;
	protected MyApplication app = null;

	// 处理登录超时，异常问题
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is bound to the looper of the thread that created this object, normally
			// the UI thread, so dialogs and the error callback run there rather than on the
			// worker.
			switch (msg.what) {
			case LOGIN_TIMEOUT:// 登录超时
				android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
						context);
				alertDialog.setTitle("用户连接超时");
				alertDialog.setMessage("请重新登录");
				alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						bundle.putString("goto",
								"com.zjpww.app.activity.MainActivity1");
						cls = "com.zjpww.app.activity.MainActivity1";
						Intent intent = new Intent(context, MainActivity1.class);
						context.startActivity(intent);
					}
				});
				alertDialog.create().show();
				break;
			case LOAD_ERROR:// 加载异常
				onResult("");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected String doInBackground(Void... params) {
		// The task's own result is always null; data reaches the subclass only through onResult
		// and the result field.
		postData(paramMap, url);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	@Override
	public abstract void onResult(String content);

	@Override
	protected void onPreExecute() {
		// This check only warns the user; it does not cancel the task, so doInBackground still
		// runs and a failed connection ends in LOAD_ERROR.
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			connManager.getActiveNetworkInfo().isAvailable();
		} else {
			android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(
					context);
			alertDialog.setTitle("网络异常");
			alertDialog.setMessage("网络不可用，请检查网络");
			alertDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.create().show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {

	}

	public void postData(Map<String, Object> paramMap, String url) {
		HttpClient httpclient = new DefaultHttpClient();

		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 20000); // 设置连接网络超时为20秒
		httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				20000); // 设置获取数据超时为20秒

		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Cp_version", Constants.VERSION);
		httppost.setHeader("Cp", Constants.PHONE_ANDROID);
		httppost.setHeader("user-agent", "Android");
		httppost.setHeader("accept",
				"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			Set<String> keySet = paramMap.keySet();
			// Builds a readable URL for logging only: {a=1, b=x} gives url?a=1&b=x& with a
			// trailing ampersand, while the real parameters go into the form body, where a null
			// value is sent as the text null.
			StringBuffer buffer = new StringBuffer();
			buffer.append(url + "?");
			for (String key : keySet) {
				nameValuePairs
						.add(new BasicNameValuePair(key, "" + paramMap.get(key)));
				// 打印请求参数
				buffer.append(key + "=" + paramMap.get(key) + "&");
			}

			Log.e("URL打印", buffer.toString());
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

			// 将sessionid放置到头部
			if (JSESSIONID != null) {
				httppost.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
				MyApplication.sessionId = JSESSIONID;
			}
			HttpResponse response = httpclient.execute(httppost);

			// Any response with a Code header, whatever its value, counts as an expired login; the
			// body is not read, onResult is not called, and the dialog is shown instead.
			Header[] header = response.getHeaders("Code");
			if (header.length != 0) {
				mHandler.sendEmptyMessage(LOGIN_TIMEOUT);
				return;
			}

			result = EntityUtils.toString(response.getEntity());

			// 获取sessionid
			CookieStore mCookieStore = ((AbstractHttpClient) httpclient)
					.getCookieStore();
			// Takes the first cookie named JSESSIONID from this response; if none arrives, the
			// previous value is kept.
			List<Cookie> cookies = mCookieStore.getCookies();
			for (int i = 0; i < cookies.size(); i++) {
				if ("JSESSIONID".equals(cookies.get(i).getName())) {
					JSESSIONID = cookies.get(i).getValue();
					break;
				}
			}

			Log.e("URL返回", result);
			onResult(result);

		} catch (Throwable t) {
			Log.e("Error:", t + "");
			// Any exception, including timeouts and a null paramMap, is sent to the handler, which
			// calls onResult with an empty string on its own thread.
			mHandler.sendEmptyMessage(LOAD_ERROR);
		} finally {
			// 每次请求新建的连接用完即释放
			httpclient.getConnectionManager().shutdown();
		}
	}

}
