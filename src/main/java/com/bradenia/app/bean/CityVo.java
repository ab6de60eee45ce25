package com.bradenia.app.bean;

/**
 * 城市：one entry of values.resultList of cityQueryById. Read by Gson.
 */
public class CityVo {

	private String name;
	/**
	 * code is not displayed. CityAdapter shows only name.
	 */
	private String code;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}
