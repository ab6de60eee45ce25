package com.bradenia.app.bean;

import java.util.List;

/**
 * 城市分组：fname is the group title, list holds its stations. Read by Gson.
 */
public class CityQueryAll {

	private String fname;
	/**
	 * Gson leaves this null when the group has no list key.
	 */
	private List<TwoLevel> list;

	public String getFname() {
		return fname;
	}

	public List<TwoLevel> getList() {
		return list;
	}
}
