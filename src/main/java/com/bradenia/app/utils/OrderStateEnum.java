/*
 * Two-way mapping between order-state codes and their display labels; both lookups scan values()
 * in declaration order.
 */
package com.bradenia.app.utils;

/**
 * 订单状态：编码与显示文字（与arrays.xml中order_state的文字一致）
 */
public enum OrderStateEnum {

	ALL("0", "全部"),
	UNPAID("001001", "待支付"),
	CANCELLED("001002", "已取消"),
	ISSUED("001003", "已出票"),
	FAILED("001004", "出票失败"),
	ALL_REFUNDED("001005", "全部退票"),
	REFUNDING("001006", "退票中"),
	PAID("001007", "已支付待出票"),
	PART_REFUNDED("001008", "部分退票");

	private String code;
	private String value;

	private OrderStateEnum(String code, String value) {
		this.code = code;
		this.value = value;
	}

	/**
	 * 根据显示文字取编码，"全部"（或未知文字）返回"0"
	 */
	public static String getCode(String value) {
		for (OrderStateEnum state : values()) {
			if (state.value.equals(value)) {
				return state.code;
			}
		}
		// An unmatched label, null included, falls back to the code of ALL; for example
		// getCode("xyz") returns "0".
		return ALL.code;
	}

	/**
	 * 根据编码取显示文字，未知编码返回""
	 */
	public static String getCodeValue(String code) {
		for (OrderStateEnum state : values()) {
			if (state.code.equals(code)) {
				return state.value;
			}
		}
		// A null or unknown code gives "", since the stored code never equals null.
		return "";
	}
}
