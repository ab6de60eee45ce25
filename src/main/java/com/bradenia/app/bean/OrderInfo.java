/*
 * Mutable order-detail record pairing a String-to-String map with eleven String fields such as
 * totals, phone numbers and an order date. It is built either empty and filled through setters or
 * in one call by the twelve-argument constructor, and no field is checked or derived from another.
 */
package com.bradenia.app.bean;

import java.util.Map;

/**
 * 订单详情
 */
public class OrderInfo {
    
    
    /**
     * The map is stored and returned by reference, so entries changed through the map given to the
     * setter or constructor show up here too; it may also be null.
     */
    private Map<String, String> orderMap;
    private String ddh;
    private String orderEffetiveTime;
    private String serviceOrderID;
    private String regsName;
    private String trueName;
    private String pid;
    private String phone;
    private String psgPhone;
    /**
     * Ticket count and money total are Strings that are never recomputed from orderMap, so they
     * stay exactly as the caller set them.
     */
    private String totalTicket;
    private String totalMoney;
    private String orderDate;
    
    
    public Map<String, String> getOrderMap() {
        return orderMap;
    }
    public void setOrderMap(Map<String, String> orderMap) {
        this.orderMap = orderMap;
    }
    public String getDdh() {
        return ddh;
    }
    public void setDdh(String ddh) {
        this.ddh = ddh;
    }
    public String getOrderEffetiveTime() {
        return orderEffetiveTime;
    }
    public void setOrderEffetiveTime(String orderEffetiveTime) {
        this.orderEffetiveTime = orderEffetiveTime;
    }
    public String getServiceOrderID() {
        return serviceOrderID;
    }
    public void setServiceOrderID(String serviceOrderID) {
        this.serviceOrderID = serviceOrderID;
    }
    public String getRegsName() {
        return regsName;
    }
    public void setRegsName(String regsName) {
        this.regsName = regsName;
    }
    public String getTrueName() {
        return trueName;
    }
    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }
    public String getPid() {
        return pid;
    }
    public void setPid(String pid) {
        this.pid = pid;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getPsgPhone() {
        return psgPhone;
    }
    public void setPsgPhone(String psgPhone) {
        this.psgPhone = psgPhone;
    }
    public String getTotalTicket() {
        return totalTicket;
    }
    public void setTotalTicket(String totalTicket) {
        this.totalTicket = totalTicket;
    }
    public String getTotalMoney() {
        return totalMoney;
    }
    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }
    public String getOrderDate() {
        return orderDate;
    }
    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }
    /**
     * Parameters follow field declaration order, not alphabetical order; all but the first are
     * Strings, so two swapped arguments compile without error.
     */
    public OrderInfo(Map<String, String> orderMap,String ddh, String orderEffetiveTime,
			String serviceOrderID, String regsName, String trueName,
			String pid, String phone, String psgPhone, String totalTicket,
			String totalMoney, String orderDate) {
		super();
        this.orderMap = orderMap;
		this.ddh = ddh;
		this.orderEffetiveTime = orderEffetiveTime;
		this.serviceOrderID = serviceOrderID;
		this.regsName = regsName;
		this.trueName = trueName;
		this.pid = pid;
		this.phone = phone;
		this.psgPhone = psgPhone;
		this.totalTicket = totalTicket;
		this.totalMoney = totalMoney;
		this.orderDate = orderDate;
	}
	
	/**
	 * Leaves every field null, orderMap included, so callers reading the map must check for null
	 * before iterating.
	 */
	public OrderInfo() {
		super();
	}
}
