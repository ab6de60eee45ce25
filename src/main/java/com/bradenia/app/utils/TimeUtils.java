/*
 * Shared date formats, plus the default end date used for order queries.
 */
package com.bradenia.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间工具
 */
public class TimeUtils {

	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 我的订单默认查询的截止日期：今天起一个月后（按乘车日期查询时包含还未出发的订单）
	 * 
	 * @return yyyy-MM-dd
	 */
	public static String getMyNeedTime() {
		Calendar cal = Calendar.getInstance();
		// Calendar clamps the day of month, so 31 January gives the last day of February.
		cal.add(Calendar.MONTH, 1);
		return DATE_FORMAT_DATE.format(cal.getTime());
	}
}
