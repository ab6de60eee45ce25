/*
 * Holds one passenger's ticket line of an order: the order-info id, ticket state, name, document
 * number, seat, ticket kind, price, infant flag and insurance price, all as Strings with plain get
 * and set pairs and no checks.
 */
package com.bradenia.app.bean;

public class OrderUserModel {
	private String orderInfoId;
	private String ticketState;
	private String psgName;
	private String idCode;//证件号码
	private String seatCode;//席位号
	private String ticketType;//票种
	private String price;//金额
	private String psgBabyFlag;//是否含婴儿
	private String insPrice;
	//ORDER_INFO_ID(订单信息ID) TICKET_STATE(票状态) PSG_NAME(乘客姓名) ID_CODE(证件号码) SEAT_CODE(席位)
	// TICKETY_TYPE(票种) PRICE(金额 单位元) PSG_BABY_FLG(是否带婴儿 0否 1是) INS_PRICE(保险金额) RNUM
	public String getOrderInfoId() {
		return orderInfoId;
	}
	public void setOrderInfoId(String orderInfoId) {
		this.orderInfoId = orderInfoId;
	}
	public String getTicketState() {
		return ticketState;
	}
	public void setTicketState(String ticketState) {
		this.ticketState = ticketState;
	}
	public String getPsgName() {
		return psgName;
	}
	public void setPsgName(String psgName) {
		this.psgName = psgName;
	}
	public String getIdCode() {
		return idCode;
	}
	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
	public String getSeatCode() {
		return seatCode;
	}
	public void setSeatCode(String seatCode) {
		this.seatCode = seatCode;
	}
	public String getTicketType() {
		return ticketType;
	}
	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}
	/**
	 * Price and insPrice are kept apart; no total is formed here.
	 */
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPsgBabyFlag() {
		return psgBabyFlag;
	}
	public void setPsgBabyFlag(String psgBabyFlag) {
		this.psgBabyFlag = psgBabyFlag;
	}
	public String getInsPrice() {
		return insPrice;
	}
	public void setInsPrice(String insPrice) {
		this.insPrice = insPrice;
	}
	
	
}
