/*
 * Mutable holder grouping a QueryBusCodeModel with a price, four is-prefixed flags and a name;
 * only the implicit no-argument constructor exists, so every field stays null until its setter is
 * called.
 */
package com.bradenia.app.bean;

/**
 * 编辑购票信息封装类
 */
public class EditOrderInfoModel {
    private QueryBusCodeModel busCodeModel;
    /**
     * Price kept as a String; any sum or comparison needs the caller to parse it first and to
     * handle null or empty text there.
     */
    private String insPrice;
    /**
     * These four flags are Strings, not booleans, and no value set is enforced here, so readers
     * and writers must agree on the exact text used.
     */
    private String isBjp;
    private String isXtp;
    private String isXsp;
    private String isBx;
    private String name;
    public QueryBusCodeModel getBusCodeModel() {
        return busCodeModel;
    }
    public void setBusCodeModel(QueryBusCodeModel busCodeModel) {
        this.busCodeModel = busCodeModel;
    }
    public String getInsPrice() {
        return insPrice;
    }
    public void setInsPrice(String insPrice) {
        this.insPrice = insPrice;
    }
    public String getIsBjp() {
        return isBjp;
    }
    public void setIsBjp(String isBjp) {
        this.isBjp = isBjp;
    }
    public String getIsXtp() {
        return isXtp;
    }
    public void setIsXtp(String isXtp) {
        this.isXtp = isXtp;
    }
    public String getIsXsp() {
        return isXsp;
    }
    public void setIsXsp(String isXsp) {
        this.isXsp = isXsp;
    }
    public String getIsBx() {
        return isBx;
    }
    public void setIsBx(String isBx) {
        this.isBx = isBx;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
