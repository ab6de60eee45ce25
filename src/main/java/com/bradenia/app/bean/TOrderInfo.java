/*
 * Holds one passenger line of an order as text: name, document number, seat, price, insurance
 * price and state, insurance refund state, insurance and infant flags, and ticket kind.
 * PayResultOrderModel keeps a List of these next to its TOrder.
 */
package com.bradenia.app.bean;

public class TOrderInfo {

	//姓名
	private String psgName;
	//身份证号码
	private String idCode;
	//席位
	private String seatCode;
	//金额
	private String price;
	//保险金额
	private String insPrice;
	//保险状态(投保状态：0未投保 1投保中 2投保成功 3投保失败)
	private String insState;
	//保险退保状态(退保状态 1退保申请中 2退保中 3已退保 4退保失败)
	private String insBackState;
	//是否投保(0否 1是)
	private String psgInsuranceFlg;
	//是否带婴儿(0否 1是)
	private String psgBabyFlag;
	//票种
	private String ticketType;
	
	public String getTicketType() {
		return ticketType;
	}
	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}
	/**
	 * The name psgBabyFlag differs from psgBabyFlg in TOrderPassenger, so copying between the two
	 * needs explicit calls.
	 */
	public String getPsgBabyFlag() {
		return psgBabyFlag;
	}
	public void setPsgBabyFlag(String psgBabyFlag) {
		this.psgBabyFlag = psgBabyFlag;
	}
	/**
	 * psgInsuranceFlg and insState are stored independently; nothing stops a "0" flag alongside an
	 * insurance state of "2".
	 */
	public String getPsgInsuranceFlg() {
		return psgInsuranceFlg;
	}
	public void setPsgInsuranceFlg(String psgInsuranceFlg) {
		this.psgInsuranceFlg = psgInsuranceFlg;
	}
	public String getInsState() {
		return insState;
	}
	public void setInsState(String insState) {
		this.insState = insState;
	}
	public String getInsBackState() {
		return insBackState;
	}
	public void setInsBackState(String insBackState) {
		this.insBackState = insBackState;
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
	/**
	 * insPrice and price are separate; no sum is formed.
	 */
	public String getInsPrice() {
		return insPrice;
	}
	public void setInsPrice(String insPrice) {
		this.insPrice = insPrice;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	

}
