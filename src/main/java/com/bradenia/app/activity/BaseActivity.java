/*
 * Base for the app's activities. It registers each instance with AppManager from onCreate to
 * onDestroy so AppExit can finish it, and declares the view-lookup and listener hooks that
 * subclasses supply. Its openActivity helpers start a screen by class or by full class name, with
 * optional extras.
 */
package com.bradenia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bradenia.app.AppManager;

public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 查找页面元素 */
	protected abstract void findViewByIds();

	/** 设置监听 */
	protected abstract void setOnListeners();

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** className 为完整类名 */
	protected void openActivity(String className, Bundle bundle) {
		Intent intent = new Intent();
		// The class name is resolved inside this app's package, so the caller never has to
		// reference the target class directly.
		intent.setClassName(this, className);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
