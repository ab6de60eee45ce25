/*
 * Mutable record of one order carrying 60 String fields, among them station names and codes,
 * ticket counts and prices, money totals, pay, refund and change data, and creation and
 * modification details. It can be built empty and filled through setters, or in one call by the
 * 60-argument constructor. Nothing is checked, parsed or derived from another field, so every
 * number, time and flag stays text that the caller must interpret.
 */
package com.bradenia.app.bean;

/**
 * 历史订单
 */
public class Order {
	/**
orderId: 订单编号
startStation: 起始站名称
arriveStation: 终点站名称
departTime: 发车时间
orderTime: 下单日期 (日期+时间)
	 */
	
	private String arriveStation;
	/**
	 * Accessors run in the same ASCII order of field names as the constructor's parameters,
	 * starting from arriveStation; each one only reads or writes its own field.
	 */
	public String getArriveStation() {
		return arriveStation;
	}
	public void setArriveStation(String arriveStation) {
		this.arriveStation = arriveStation;
	}
	/**
	 * The station name and its code are separate fields, so setting one leaves the other as it
	 * was; code that changes a station must update both to keep them matched.
	 */
	public String getArriveStationCode() {
		return arriveStationCode;
	}
	public void setArriveStationCode(String arriveStationCode) {
		this.arriveStationCode = arriveStationCode;
	}
	/**
	 * Each state and flag field is plain text with no allowed set enforced, so a null, empty or
	 * unexpected value is stored just the same.
	 */
	public String getBackState() {
		return backState;
	}
	public void setBackState(String backState) {
		this.backState = backState;
	}
	public String getBusCompanyCode() {
		return busCompanyCode;
	}
	public void setBusCompanyCode(String busCompanyCode) {
		this.busCompanyCode = busCompanyCode;
	}
	public String getBusGrade() {
		return busGrade;
	}
	public void setBusGrade(String busGrade) {
		this.busGrade = busGrade;
	}
	public String getBusLv() {
		return busLv;
	}
	public void setBusLv(String busLv) {
		this.busLv = busLv;
	}
	public String getChangeOrderId() {
		return changeOrderId;
	}
	public void setChangeOrderId(String changeOrderId) {
		this.changeOrderId = changeOrderId;
	}
	public String getChangeTime() {
		return changeTime;
	}
	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}
	public String getClassCode() {
		return classCode;
	}
	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
	public String getCoopCompanyId() {
		return coopCompanyId;
	}
	public void setCoopCompanyId(String coopCompanyId) {
		this.coopCompanyId = coopCompanyId;
	}
	/**
	 * crDate, crUnit, creator and creatorVid form a creation group that mirrors moDate, moUnit and
	 * modificator further down; no method in this class fills either group automatically.
	 */
	public String getCrDate() {
		return crDate;
	}
	public void setCrDate(String crDate) {
		this.crDate = crDate;
	}
	public String getCrUnit() {
		return crUnit;
	}
	public void setCrUnit(String crUnit) {
		this.crUnit = crUnit;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getCreatorVid() {
		return creatorVid;
	}
	public void setCreatorVid(String creatorVid) {
		this.creatorVid = creatorVid;
	}
	/**
	 * Kept as text, so sorting orders by departure needs parsing; comparing the raw strings sorts
	 * correctly only if every value uses the same fixed-width format.
	 */
	public String getDepartTime() {
		return departTime;
	}
	public void setDepartTime(String departTime) {
		this.departTime = departTime;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	/**
	 * The getter keeps the field spelling exactly, getEffetiveTime, so any code that reaches this
	 * property by name must use the same spelling.
	 */
	public String getEffetiveTime() {
		return effetiveTime;
	}
	public void setEffetiveTime(String effetiveTime) {
		this.effetiveTime = effetiveTime;
	}
	/**
	 * Half, normal and student tickets each have a count and a price held as Strings, e.g. count
	 * "2" and price "35.5"; a caller multiplying them must parse both first, and no money field
	 * here is recomputed when they change.
	 */
	public String getHalfTicketCout() {
		return halfTicketCout;
	}
	public void setHalfTicketCout(String halfTicketCout) {
		this.halfTicketCout = halfTicketCout;
	}
	public String getHalfTicketPrice() {
		return halfTicketPrice;
	}
	public void setHalfTicketPrice(String halfTicketPrice) {
		this.halfTicketPrice = halfTicketPrice;
	}
	/**
	 * The four is-prefixed flags are Strings, not booleans, so tests on them must compare text,
	 * and this class does not fix which text means yes.
	 */
	public String getIsApplyRefund() {
		return isApplyRefund;
	}
	public void setIsApplyRefund(String isApplyRefund) {
		this.isApplyRefund = isApplyRefund;
	}
	public String getIsCancelNoticeInter() {
		return isCancelNoticeInter;
	}
	public void setIsCancelNoticeInter(String isCancelNoticeInter) {
		this.isCancelNoticeInter = isCancelNoticeInter;
	}
	public String getIsChangeOrder() {
		return isChangeOrder;
	}
	public void setIsChangeOrder(String isChangeOrder) {
		this.isChangeOrder = isChangeOrder;
	}
	public String getIsValid() {
		return isValid;
	}
	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}
	public String getJoinCompanyId() {
		return joinCompanyId;
	}
	public void setJoinCompanyId(String joinCompanyId) {
		this.joinCompanyId = joinCompanyId;
	}
	public String getLineCode() {
		return lineCode;
	}
	public void setLineCode(String lineCode) {
		this.lineCode = lineCode;
	}
	public String getMemId() {
		return memId;
	}
	public void setMemId(String memId) {
		this.memId = memId;
	}
	public String getMoDate() {
		return moDate;
	}
	public void setMoDate(String moDate) {
		this.moDate = moDate;
	}
	public String getMoUnit() {
		return moUnit;
	}
	public void setMoUnit(String moUnit) {
		this.moUnit = moUnit;
	}
	public String getModificator() {
		return modificator;
	}
	public void setModificator(String modificator) {
		this.modificator = modificator;
	}
	public String getNormalTicketCount() {
		return normalTicketCount;
	}
	public void setNormalTicketCount(String normalTicketCount) {
		this.normalTicketCount = normalTicketCount;
	}
	public String getNormalTicketPrice() {
		return normalTicketPrice;
	}
	public void setNormalTicketPrice(String normalTicketPrice) {
		this.normalTicketPrice = normalTicketPrice;
	}
	/**
	 * orderId, orderNo and serviceOrderNum are three independent identifiers; setting one never
	 * changes the others, so code that renumbers an order must set each one it relies on.
	 */
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	/**
	 * orderInsMoney, orderMoney and orderTicketMoney are stored independently as text; the class
	 * never checks that one equals the sum of the others.
	 */
	public String getOrderInsMoney() {
		return orderInsMoney;
	}
	public void setOrderInsMoney(String orderInsMoney) {
		this.orderInsMoney = orderInsMoney;
	}
	public String getOrderMoney() {
		return orderMoney;
	}
	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getOrderSource() {
		return orderSource;
	}
	public void setOrderSource(String orderSource) {
		this.orderSource = orderSource;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public String getOrderTicketMoney() {
		return orderTicketMoney;
	}
	public void setOrderTicketMoney(String orderTicketMoney) {
		this.orderTicketMoney = orderTicketMoney;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getPaySource() {
		return paySource;
	}
	public void setPaySource(String paySource) {
		this.paySource = paySource;
	}
	/**
	 * paySource, payState and payTime are set separately, so a record can hold a pay state without
	 * a pay time until each setter has been called.
	 */
	public String getPayState() {
		return payState;
	}
	public void setPayState(String payState) {
		this.payState = payState;
	}
	public String getPayTime() {
		return payTime;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getRegsname() {
		return regsname;
	}
	public void setRegsname(String regsname) {
		this.regsname = regsname;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * returnFee, returnRates and returnTime are independent Strings; any fee worked out from a
	 * rate is computed outside this class and stored back as text.
	 */
	public String getReturnFee() {
		return returnFee;
	}
	public void setReturnFee(String returnFee) {
		this.returnFee = returnFee;
	}
	public String getReturnRates() {
		return returnRates;
	}
	public void setReturnRates(String returnRates) {
		this.returnRates = returnRates;
	}
	public String getReturnTime() {
		return returnTime;
	}
	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}
	public String getSeatCode() {
		return seatCode;
	}
	public void setSeatCode(String seatCode) {
		this.seatCode = seatCode;
	}
	public String getSeatLv() {
		return seatLv;
	}
	public void setSeatLv(String seatLv) {
		this.seatLv = seatLv;
	}
	public String getServiceOrderNum() {
		return serviceOrderNum;
	}
	public void setServiceOrderNum(String serviceOrderNum) {
		this.serviceOrderNum = serviceOrderNum;
	}
	public String getStartStation() {
		return startStation;
	}
	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}
	public String getStartStationCode() {
		return startStationCode;
	}
	public void setStartStationCode(String startStationCode) {
		this.startStationCode = startStationCode;
	}
	public String getStudentTicketCount() {
		return studentTicketCount;
	}
	public void setStudentTicketCount(String studentTicketCount) {
		this.studentTicketCount = studentTicketCount;
	}
	public String getStudentTicketPrice() {
		return studentTicketPrice;
	}
	public void setStudentTicketPrice(String studentTicketPrice) {
		this.studentTicketPrice = studentTicketPrice;
	}
	public String getTakeTicketNo() {
		return takeTicketNo;
	}
	public void setTakeTicketNo(String takeTicketNo) {
		this.takeTicketNo = takeTicketNo;
	}
	/**
	 * Stored and returned as plain text like every other field; its getter keeps the field
	 * spelling, getTakfPw.
	 */
	public String getTakfPw() {
		return takfPw;
	}
	public void setTakfPw(String takfPw) {
		this.takfPw = takfPw;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public String getWapmobile() {
		return wapmobile;
	}
	public void setWapmobile(String wapmobile) {
		this.wapmobile = wapmobile;
	}
	/**
	 * Fields are declared after the accessors that use them, which Java allows because methods may
	 * refer to fields declared later in the class; moving this block changes nothing.
	 */
	private String arriveStationCode;
	private String backState;
	private String busCompanyCode;
	private String busGrade;
	private String busLv;
	private String changeOrderId;
	private String changeTime;
	private String classCode;
	private String coopCompanyId;
	private String crDate;
	private String crUnit;
	private String creator;
	private String creatorVid;
	private String departTime;
	private String distance;
	private String effetiveTime;
	/**
	 * halfTicketCout is spelled this way in the field, getter, setter and constructor parameter
	 * alike, so a rename must touch all four.
	 */
	private String halfTicketCout;
	private String halfTicketPrice;
	private String isApplyRefund;
	private String isCancelNoticeInter;
	private String isChangeOrder;
	private String isValid;
	private String joinCompanyId;
	private String lineCode;
	private String memId;
	private String moDate;
	private String moUnit;
	private String modificator;
	private String normalTicketCount;
	private String normalTicketPrice;
	private String orderId;
	private String orderInsMoney;
	private String orderMoney;
	private String orderNo;
	private String orderSource;
	private String orderState;
	private String orderTicketMoney;
	private String orderTime;
	private String paySource;
	private String payState;
	private String payTime;
	private String phone;
	private String pid;
	private String regsname;
	private String remark;
	private String returnFee;
	private String returnRates;
	private String returnTime;
	private String seatCode;
	private String seatLv;
	private String serviceOrderNum;
	private String startStation;
	private String startStationCode;
	private String studentTicketCount;
	private String studentTicketPrice;
	private String takeTicketNo;
	private String takfPw;
	private String trueName;
	private String wapmobile;
 /**
  * Leaves all 60 fields null, for callers that fill the record through setters one at a time.
  */
 public Order(){
	 
 }
	/**
	 * Parameters follow the ASCII order of the field names, where capitals sort before lower case,
	 * so crDate and crUnit come before creator; since all 60 are Strings, two swapped arguments
	 * still compile, so match positions against this order when calling.
	 */
	public Order(String arriveStation, String arriveStationCode,
			String backState, String busCompanyCode, String busGrade,
			String busLv, String changeOrderId, String changeTime,
			String classCode, String coopCompanyId, String crDate,
			String crUnit, String creator, String creatorVid,
			String departTime, String distance, String effetiveTime,
			String halfTicketCout, String halfTicketPrice,
			String isApplyRefund, String isCancelNoticeInter,
			String isChangeOrder, String isValid, String joinCompanyId,
			String lineCode, String memId, String moDate, String moUnit,
			String modificator, String normalTicketCount,
			String normalTicketPrice, String orderId, String orderInsMoney,
			String orderMoney, String orderNo, String orderSource,
			String orderState, String orderTicketMoney, String orderTime,
			String paySource, String payState, String payTime, String phone,
			String pid, String regsname, String remark, String returnFee,
			String returnRates, String returnTime, String seatCode,
			String seatLv, String serviceOrderNum, String startStation,
			String startStationCode, String studentTicketCount,
			String studentTicketPrice, String takeTicketNo, String takfPw,
			String trueName, String wapmobile) {
		// Calls Object's constructor, which Java would insert anyway; it has no effect on the
		// assignments below.
		super();
		this.arriveStation = arriveStation;
		this.arriveStationCode = arriveStationCode;
		this.backState = backState;
		this.busCompanyCode = busCompanyCode;
		this.busGrade = busGrade;
		this.busLv = busLv;
		this.changeOrderId = changeOrderId;
		this.changeTime = changeTime;
		this.classCode = classCode;
		this.coopCompanyId = coopCompanyId;
		this.crDate = crDate;
		this.crUnit = crUnit;
		this.creator = creator;
		this.creatorVid = creatorVid;
		this.departTime = departTime;
		this.distance = distance;
		this.effetiveTime = effetiveTime;
		this.halfTicketCout = halfTicketCout;
		this.halfTicketPrice = halfTicketPrice;
		this.isApplyRefund = isApplyRefund;
		this.isCancelNoticeInter = isCancelNoticeInter;
		this.isChangeOrder = isChangeOrder;
		this.isValid = isValid;
		this.joinCompanyId = joinCompanyId;
		this.lineCode = lineCode;
		this.memId = memId;
		this.moDate = moDate;
		this.moUnit = moUnit;
		this.modificator = modificator;
		this.normalTicketCount = normalTicketCount;
		this.normalTicketPrice = normalTicketPrice;
		this.orderId = orderId;
		this.orderInsMoney = orderInsMoney;
		this.orderMoney = orderMoney;
		this.orderNo = orderNo;
		this.orderSource = orderSource;
		this.orderState = orderState;
		this.orderTicketMoney = orderTicketMoney;
		this.orderTime = orderTime;
		this.paySource = paySource;
		this.payState = payState;
		this.payTime = payTime;
		this.phone = phone;
		this.pid = pid;
		this.regsname = regsname;
		this.remark = remark;
		this.returnFee = returnFee;
		this.returnRates = returnRates;
		this.returnTime = returnTime;
		this.seatCode = seatCode;
		this.seatLv = seatLv;
		this.serviceOrderNum = serviceOrderNum;
		this.startStation = startStation;
		this.startStationCode = startStationCode;
		this.studentTicketCount = studentTicketCount;
		this.studentTicketPrice = studentTicketPrice;
		this.takeTicketNo = takeTicketNo;
		this.takfPw = takfPw;
		this.trueName = trueName;
		// Each of the 60 parameters goes into its field with no null, empty or format check, so
		// whatever the caller passes is exactly what the getters later return.
		this.wapmobile = wapmobile;
	}
	
	
}
