package com.bradenia.app.bean;

/**
 * 汽车站：one entry of values.list of queryStartStation. zjm (助记码) is the code the station list
 * is filtered by. Read by Gson.
 */
public class Station {

	/**
	 * code is not displayed. StationListAdapter shows only name.
	 */
	private String code;
	private String name;
	private String zjm;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getZjm() {
		return zjm;
	}
}
