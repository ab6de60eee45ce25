/*
 * Bundles what a payment result shows: the remaining pay time as text, one TOrder with the order
 * summary, and a List of TOrderInfo passenger lines.
 */
package com.bradenia.app.bean;

import java.util.List;

public class PayResultOrderModel {
	//支付剩余时间
	private String remainTime;
	//订单信息
	private TOrder order;
	//乘车信息
	private List<TOrderInfo> orderInfoList;
	public String getRemainTime() {
		return remainTime;
	}
	public void setRemainTime(String remainTime) {
		this.remainTime = remainTime;
	}
	public TOrder getOrder() {
		return order;
	}
	public void setOrder(TOrder order) {
		this.order = order;
	}
	/**
	 * Returns the stored list itself, so changes through it alter this model.
	 */
	public List<TOrderInfo> getOrderInfoList() {
		return orderInfoList;
	}
	public void setOrderInfoList(List<TOrderInfo> orderInfoList) {
		this.orderInfoList = orderInfoList;
	}
	
}
