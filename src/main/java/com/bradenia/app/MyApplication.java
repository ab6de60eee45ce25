/*
 * Application subclass that holds process-wide state in static fields, which reset whenever the
 * process restarts.
 */
package com.bradenia.app;

import android.app.Application;

import com.bradenia.app.bean.Person;

public class MyApplication extends Application {
	// 当前登录用户，null 为未登录
	public static Person user;
	public static String sessionId;
	// 支付中的订单号
	public static String orderID;
	// 版本检测已运行时不为 null
	public static Object firstInit;
}
