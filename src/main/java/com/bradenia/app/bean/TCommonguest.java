package com.bradenia.app.bean;

import java.io.Serializable;

/**
 * 常用乘客。One entry of values.resultList of queryTCommonguest.action, read by Gson, so the field
 * names are the JSON keys. Serializable because the chosen passengers travel in a Bundle.
 */
public class TCommonguest implements Serializable {

	/**
	 * Pinned so a passenger serialized into a Bundle still reads back after the class is edited.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * 身份证号
	 */
	private String pid;
	private String phone;
	private String email;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * email has a getter but no setter, so only deserialization fills it.
	 */
	public String getEmail() {
		return email;
	}
}
