/*
 * Keeps one process-wide stack of open activities. BaseActivity pushes each activity in onCreate
 * and removes it in onDestroy. AppExit pops and finishes whatever is left, the most recently added
 * first.
 */
package com.bradenia.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 管理打开的 Activity，退出程序时全部关闭
 */
public class AppManager {
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
