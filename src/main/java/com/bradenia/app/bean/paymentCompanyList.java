/*
 * Describes one payment provider entry: an int cpdeType plus paycomCode, paycomLogo and paycomName
 * strings, holding one entry rather than a collection.
 */
package com.bradenia.app.bean;

public class paymentCompanyList {
    /**
     * cpdeType is the only primitive, so it reads 0 when never set, while the String fields read
     * null.
     */
    private int cpdeType;
    private String paycomCode;
    private String paycomLogo;
    private String paycomName;
    public int getCpdeType() {
        return cpdeType;
    }
    public void setCpdeType(int cpdeType) {
        this.cpdeType = cpdeType;
    }
    public String getPaycomCode() {
        return paycomCode;
    }
    public void setPaycomCode(String paycomCode) {
        this.paycomCode = paycomCode;
    }
    public String getPaycomLogo() {
        return paycomLogo;
    }
    public void setPaycomLogo(String paycomLogo) {
        this.paycomLogo = paycomLogo;
    }
    public String getPaycomName() {
        return paycomName;
    }
    public void setPaycomName(String paycomName) {
        this.paycomName = paycomName;
    }
    
    
    
}
