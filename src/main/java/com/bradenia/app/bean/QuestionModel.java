package com.bradenia.app.bean;

/**
 * 投诉建议列表项：one row of values.resultList of queryTQuestion.action, read by Gson. The list
 * rows carry the upper-case column names (like OrderListModel), so the field names are those keys.
 */
public class QuestionModel {
	/**
	 * 问题ID，sent back as businessId to detailTQuestion.action
	 */
	private String ID;
	/**
	 * 标题
	 */
	private String THEME;
	/**
	 * 提问时间
	 */
	private String QUETION_TIME;

	/**
	 * Getter names mirror the upper-case keys. Gson fills the fields directly, not through these
	 * getters.
	 */
	public String getID() {
		return ID;
	}

	public String getTHEME() {
		return THEME;
	}

	public String getQUETION_TIME() {
		return QUETION_TIME;
	}
}
