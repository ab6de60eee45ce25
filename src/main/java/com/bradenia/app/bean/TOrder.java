/*
 * Holds one order's summary as text: ids, total, ticket and insurance amounts, route stations,
 * departure time, class code, pickup number, takfPw, state and remark. PayResultOrderModel carries
 * one of these beside its passenger list. Every value is a String stored as given; nothing ties
 * the total to its parts or checks any field.
 */
package com.bradenia.app.bean;

public class TOrder {
	//订单Id
	private String orderId;
	//订单号
	private String orderNo;
	//金额
	private String orderMoney;
	//车票金额
	private String orderTicketMoney;
	//保险金额（单位元）
	private String orderInsMoney;
	//上车点
	private String startStation;
	//到达地
	private String arriveStation;
	//发车时间
	private String departTime;
	//班次
	private String classCode;
	//取票号
	private String takeTicketNo;
	//取票密码
	private String takfPw;
	//订单状态
	private String orderState;
	//备注
	private String remark;
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	/**
	 * The total, ticket and insurance amounts are separate strings; with ticket "50.00" and
	 * insurance "2.00", a caller expecting "52.00" here must check it, since setOrderMoney accepts
	 * any value.
	 */
	public String getOrderMoney() {
		return orderMoney;
	}
	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}
	public String getOrderTicketMoney() {
		return orderTicketMoney;
	}
	public void setOrderTicketMoney(String orderTicketMoney) {
		this.orderTicketMoney = orderTicketMoney;
	}
	public String getOrderInsMoney() {
		return orderInsMoney;
	}
	public void setOrderInsMoney(String orderInsMoney) {
		this.orderInsMoney = orderInsMoney;
	}
	public String getStartStation() {
		return startStation;
	}
	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}
	public String getArriveStation() {
		return arriveStation;
	}
	public void setArriveStation(String arriveStation) {
		this.arriveStation = arriveStation;
	}
	public String getClassCode() {
		return classCode;
	}
	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
	/**
	 * departTime is a single string, unlike the separate date and time fields of OrderListModel.
	 */
	public String getDepartTime() {
		return departTime;
	}
	public void setDepartTime(String departTime) {
		this.departTime = departTime;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getTakeTicketNo() {
		return takeTicketNo;
	}
	public void setTakeTicketNo(String takeTicketNo) {
		this.takeTicketNo = takeTicketNo;
	}
	public String getTakfPw() {
		return takfPw;
	}
	public void setTakfPw(String takfPw) {
		this.takfPw = takfPw;
	}
	/**
	 * No state codes are defined in this class; the value is kept exactly as set.
	 */
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	
}
