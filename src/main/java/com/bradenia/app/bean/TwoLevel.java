package com.bradenia.app.bean;

/**
 * 二级站点：one station inside a CityQueryAll group. Read by Gson.
 */
public class TwoLevel {

	private String code;
	/**
	 * A key missing from the JSON leaves its field null.
	 */
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
