/*
 * Shows the bank payment page whose URL arrives in the formData extra, in a WebView with
 * JavaScript enabled and a progress bar while pages load. When navigation reaches the bank
 * callback path, or the user presses back or the left top-bar button, it opens PaySuccessActivity
 * with MyApplication.orderID and finishes. findViewByIds must run before setOnListeners, because
 * it assigns topbar.
 */
package com.bradenia.app.uppayplugin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradenia.app.MyApplication;
import com.bradenia.app.R;
import com.bradenia.app.activity.PaySuccessActivity;
import com.bradenia.app.utils.WebViewProgress;
import com.bradenia.app.widget.Topbar;

/**
 * 网页交易
 */
public class WebViewActivity extends com.bradenia.app.activity.BaseActivity {

	private Topbar topbar;
	private WebView my_webview;
	private String formData;
	private WebViewProgress myprogress;
	private WebSettings mSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewactivity);
		findViewByIds();
		setOnListeners();
	}

	@Override
	protected void findViewByIds() {
		// formData holds the payment page URL sent by toAbcmp(); setWebView configures the view
		// before the load.
		formData = getIntent().getStringExtra("formData");
		myprogress = (WebViewProgress) findViewById(R.id.myprogress);
		topbar = (Topbar) findViewById(R.id.topbar);
		my_webview = (WebView) findViewById(R.id.webview);
		setWebView();
		my_webview.loadUrl(formData);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		mSettings = my_webview.getSettings();
		mSettings.setAllowFileAccess(true);
		mSettings.setJavaScriptEnabled(true);
		my_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 支付回调地址出现时结束网页支付
				if(url.contains("/com/hy/cpt/biz/payment/abc/abcSerCallBack.action")){
					back();
				}else{
					view.loadUrl(url);
				}
				// Returning true means this client handled the URL, so every other link is loaded
				// inside this WebView.
				return true;
			}
		});
		my_webview.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress < 100) {
					myprogress.setVisibility(View.VISIBLE);
					myprogress.setProgress(newProgress);
				} else {
					myprogress.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void setOnListeners() {
		topbar.setOnTopbarClickListener(new Topbar.TopbarClickListener() {
			@Override
			public void rightClick() {}
			@Override
			public void leftClick() {
				back();
			}
		});
	}

	/**
	 * Opens PaySuccessActivity with the order id stored by BaseActivity's submit click and an
	 * empty msg, then finishes so back does not return to the payment page.
	 */
	private void back() {
		Intent intent = new Intent(this, PaySuccessActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("orderId", MyApplication.orderID);
		bundle.putString("msg", "");
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back event counts, so holding the key does not open several success
		// screens.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
