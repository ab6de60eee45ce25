package com.bradenia.app.bean;

/**
 * 常用乘客列表项。The same reply (values.resultList of queryTCommonguest.action) as TCommonguest,
 * under the name the passenger-management screens use; Gson fills the inherited fields.
 */
public class CommonGuestList extends TCommonguest {

	/**
	 * Pinned so serialized copies stay compatible when the class is edited.
	 */
	private static final long serialVersionUID = 1L;
}
