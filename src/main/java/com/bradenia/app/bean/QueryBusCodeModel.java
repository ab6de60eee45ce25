/*
 * Describes one bus departure returned by a schedule query: codes and names for the route's start,
 * end, boarding and alighting stops, date and time, three fare prices, remaining seats and a
 * stop-sale flag. Every value is a String stored unchanged, so prices and seat counts must be
 * parsed by callers and the flag compared as text. Instances come either from the empty
 * constructor followed by setters, or from the all-argument constructor that fills every field at
 * once.
 */
package com.bradenia.app.bean;

public class QueryBusCodeModel {
    /** 平台发车编号*/
    private String busCode;
    /** 车次类型*/
    private String regsName;
    /** 乘车日期*/
    private String departDate;
    /** 乘车时间*/
    private String leaveTime;
    /** 线路编号*/
    private String busCompanyCode;
    /** 发车编号*/
    private String busCodeType;
    /** 起点*/
    private String startDepotName;
    /** 起点编号*/
    private String startDepotCode;
    /** 终点*/
    private String arrivalDepotName;
    /** 终点编号*/
    private String arrivalDepotCode;
    /** 乘车地点*/
    private String firstDepotName;
    /** 乘车编号*/
    private String firstDepotCode;
    /** 下车地点*/
    private String endDepotName;
    /** 下车地点编号*/
    private String endDepotCode;
    /** 全价*/
    private String fullPrice;
    /** 学生价*/
    private String studentPrice;
    /** 半价*/
    private String halfPrice;
    /** 余票*/
    private String remainSeats;
    /** 是否停售（1停售）*/
    private String stopFlag;
    
    public String getRegsName() {
		return regsName;
	}
	public void setRegsName(String regsName) {
		this.regsName = regsName;
	}
	public String getDepartDate() {
		return departDate;
	}
	public void setDepartDate(String departDate) {
		this.departDate = departDate;
	}
	public String getLeaveTime() {
		return leaveTime;
	}
	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}
	public String getBusCompanyCode() {
		return busCompanyCode;
	}
	public void setBusCompanyCode(String busCompanyCode) {
		this.busCompanyCode = busCompanyCode;
	}
	public String getBusCode() {
		return busCode;
	}
	public void setBusCode(String busCode) {
		this.busCode = busCode;
	}
	public String getBusCodeType() {
		return busCodeType;
	}
	public void setBusCodeType(String busCodeType) {
		this.busCodeType = busCodeType;
	}
	public String getStartDepotName() {
		return startDepotName;
	}
	public void setStartDepotName(String startDepotName) {
		this.startDepotName = startDepotName;
	}
	/**
	 * Each stop has a name and a code kept in separate fields, with no check that they belong
	 * together.
	 */
	public String getStartDepotCode() {
		return startDepotCode;
	}
	public void setStartDepotCode(String startDepotCode) {
		this.startDepotCode = startDepotCode;
	}
	public String getArrivalDepotName() {
		return arrivalDepotName;
	}
	public void setArrivalDepotName(String arrivalDepotName) {
		this.arrivalDepotName = arrivalDepotName;
	}
	public String getArrivalDepotCode() {
		return arrivalDepotCode;
	}
	public void setArrivalDepotCode(String arrivalDepotCode) {
		this.arrivalDepotCode = arrivalDepotCode;
	}
	public String getFirstDepotName() {
		return firstDepotName;
	}
	public void setFirstDepotName(String firstDepotName) {
		this.firstDepotName = firstDepotName;
	}
	public String getFirstDepotCode() {
		return firstDepotCode;
	}
	public void setFirstDepotCode(String firstDepotCode) {
		this.firstDepotCode = firstDepotCode;
	}
	public String getEndDepotName() {
		return endDepotName;
	}
	public void setEndDepotName(String endDepotName) {
		this.endDepotName = endDepotName;
	}
	public String getEndDepotCode() {
		return endDepotCode;
	}
	public void setEndDepotCode(String endDepotCode) {
		this.endDepotCode = endDepotCode;
	}
	/**
	 * The three fare prices are independent strings; nothing here derives the half or student
	 * price from the full price.
	 */
	public String getFullPrice() {
		return fullPrice;
	}
	public void setFullPrice(String fullPrice) {
		this.fullPrice = fullPrice;
	}
	public String getStudentPrice() {
		return studentPrice;
	}
	public void setStudentPrice(String studentPrice) {
		this.studentPrice = studentPrice;
	}
	public String getHalfPrice() {
		return halfPrice;
	}
	public void setHalfPrice(String halfPrice) {
		this.halfPrice = halfPrice;
	}
	/**
	 * Remaining seats are text; a check such as Integer.parseInt("3") > 0 throws on null or
	 * non-numeric input, so guard before parsing.
	 */
	public String getRemainSeats() {
		return remainSeats;
	}
	public void setRemainSeats(String remainSeats) {
		this.remainSeats = remainSeats;
	}
	/**
	 * Only "1" is documented as stopped, so "1".equals(getStopFlag()) marks a departure as off
	 * sale, and any other value, null included, reads as not stopped.
	 */
	public String getStopFlag() {
		return stopFlag;
	}
	public void setStopFlag(String stopFlag) {
		this.stopFlag = stopFlag;
	}
	/**
	 * Leaves every field null until setters run.
	 */
	public QueryBusCodeModel() {
		super();
	}
    
    /**
     * Takes all 19 values as Strings in an order unlike the field declarations: mostly
     * alphabetical, yet arrival and start give the code before the name while end and first give
     * the name before the code. Since every parameter has the same type, swapped arguments compile
     * and silently land in the wrong field, so callers must match this exact order.
     */
    public QueryBusCodeModel(String arrivalDepotCode,
			String arrivalDepotName, String busCode, String busCodeType,
			String busCompanyCode, String departDate, String endDepotName,
			String endDepotCode, String firstDepotName, String firstDepotCode,
			String fullPrice, String halfPrice,  String leaveTime,
			String regsName, String remainSeats, String startDepotCode,
			String startDepotName,String stopFlag, String studentPrice) {
		this.arrivalDepotCode = arrivalDepotCode;
		this.arrivalDepotName = arrivalDepotName;
		this.busCode = busCode;
		this.busCodeType = busCodeType;
		this.busCompanyCode = busCompanyCode;
		this.departDate = departDate;
		this.endDepotName = endDepotName;
		this.endDepotCode = endDepotCode;
		this.firstDepotName = firstDepotName;
		this.firstDepotCode = firstDepotCode;
		this.fullPrice = fullPrice;
		this.halfPrice = halfPrice;
		this.leaveTime = leaveTime;
		this.regsName = regsName;
		this.remainSeats = remainSeats;
		this.startDepotCode = startDepotCode;
		this.startDepotName = startDepotName;
		this.stopFlag = stopFlag;
		this.studentPrice = studentPrice;
	}
    
}
