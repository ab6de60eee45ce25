/*
 * Describes one station or city entry by code, name, zjp, isValid and isChildCity, all Strings,
 * with toString returning the name.
 */
package com.bradenia.app.bean;

public class StationList{
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getZjp() {
		return zjp;
	}
	public void setZjp(String zjp) {
		this.zjp = zjp;
	}
	public String getIsValid() {
		return isValid;
	}
	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}
	public String getIsChildCity() {
		return isChildCity;
	}
	public void setIsChildCity(String isChildCity) {
		this.isChildCity = isChildCity;
	}
	private String code;
	private String name;
	private String zjp;
	private String isValid;
	private String isChildCity;
	
	/**
	 * Arguments follow field order: code, name, zjp, isValid, isChildCity.
	 */
	public StationList(String code, String name, String zjp, String isValid,
			String isChildCity) {
		super();
		this.code = code;
		this.name = name;
		this.zjp = zjp;
		this.isValid = isValid;
		this.isChildCity = isChildCity;
	}
	public StationList() {
		super();
	}

	/**
	 * With no name set this returns null, which string concatenation turns into "null".
	 */
	@Override
	public String toString() {
		return name;
	}
	
}
