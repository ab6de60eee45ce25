/*
 * Carries one passenger's booking and insurance input as text: name, topId, document type and
 * number, phone, ticket kind, infant and insurance flags, insurance price, insTypeCode and a
 * price. It implements Serializable, so instances can go through Java object serialization with
 * all eleven String fields.
 */
package com.bradenia.app.bean;

import java.io.Serializable;

public class TOrderPassenger implements Serializable {

	/**
	 * A fixed serialVersionUID keeps older serialized forms readable after fields are added; such
	 * new fields come back null from old data.
	 */
	private static final long serialVersionUID = 1L;

	// 投保姓名
	private String cname;
	// 投保车次编号
	private String topId;
	// 投保证件类型
	private String idType;
	// 投保证件号
	private String idCode;
	// 投保手机号码
	private String phone;
	// 投保票种
	private String ticketType;

	// 是否含婴儿（1:是 0:否）
	private String psgBabyFlg;

	// 是否投保（1:是 0:否）
	private String psgInsuranceFlg;

	// 投保金额
	private String insPrice;

	// 投保险种CODE
	private String insTypeCode;

	private String price;

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getTopId() {
		return topId;
	}

	public void setTopId(String topId) {
		this.topId = topId;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public String getPsgBabyFlg() {
		return psgBabyFlg;
	}

	public void setPsgBabyFlg(String psgBabyFlg) {
		this.psgBabyFlg = psgBabyFlg;
	}

	public String getPsgInsuranceFlg() {
		return psgInsuranceFlg;
	}

	public void setPsgInsuranceFlg(String psgInsuranceFlg) {
		this.psgInsuranceFlg = psgInsuranceFlg;
	}

	public String getInsPrice() {
		return insPrice;
	}

	public void setInsPrice(String insPrice) {
		this.insPrice = insPrice;
	}

	public String getInsTypeCode() {
		return insTypeCode;
	}

	public void setInsTypeCode(String insTypeCode) {
		this.insTypeCode = insTypeCode;
	}

	/**
	 * Static, so bean introspection does not treat it as a property; it only exposes the constant
	 * 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * price is separate from insPrice; no total is computed here.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * The eleven String parameters follow the field declaration order with price last; since all
	 * share one type, a swapped pair compiles and fills the wrong field.
	 */
	public TOrderPassenger(String cname, String topId, String idType,
			String idCode, String phone, String ticketType, String psgBabyFlg,
			String psgInsuranceFlg, String insPrice, String insTypeCode,
			String price) {
		super();
		this.cname = cname;
		this.topId = topId;
		this.idType = idType;
		this.idCode = idCode;
		this.phone = phone;
		this.ticketType = ticketType;
		this.psgBabyFlg = psgBabyFlg;
		this.psgInsuranceFlg = psgInsuranceFlg;
		this.insPrice = insPrice;
		this.insTypeCode = insTypeCode;
		this.price = price;
	}

	public TOrderPassenger() {
		super();
	}

}
