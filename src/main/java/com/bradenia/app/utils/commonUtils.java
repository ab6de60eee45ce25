/*
 * Input checks. judgmentString treats null as empty and returns false when called with no
 * arguments, while isZipNo throws on null.
 */
package com.bradenia.app.utils;

/**
 * 通用校验工具
 */
public class commonUtils {

	/**
	 * 判断字符串是否为空
	 * 
	 * @return 任意一个为null或""时返回true
	 */
	public static boolean judgmentString(String... s) {
		for (String str : s) {
			if (str == null || "".equals(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否为邮政编码（6位数字）
	 */
	public static boolean isZipNo(String zipNo) {
		return zipNo.matches("^[0-9]{6}$");
	}
}
