package com.bradenia.app.bean;

/**
 * 城市，one row of DBAdapter's city table. isValid and isChildCity are flag text stored as
 * received.
 */
public class Citys {

	private String code;
	private String name;
	private String zjm;
	/**
	 * Stored as text, so compare these flags as strings, not booleans.
	 */
	private String isValid;
	private String isChildCity;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getZjm() {
		return zjm;
	}

	public String getIsValid() {
		return isValid;
	}

	public String getIsChildCity() {
		return isChildCity;
	}
}
