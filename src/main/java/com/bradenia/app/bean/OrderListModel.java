/*
 * Holds one row of an order list as plain text values: ids, ticket counts per fare kind, booking
 * and departure date and time, money, stations, pickup number and TAKF_PW, plus order, payment,
 * refund and change state codes. Every field, including counts, amounts and flags, is a String
 * that starts as null and is stored exactly as given, with no parsing, checks or defaults. Callers
 * must convert numbers themselves and compare state codes as strings. The accessors keep the
 * fields' uppercase spelling, so the bean property names are ORDER_ID, ROWNUMBER$ and so on, not
 * camel case.
 */
package com.bradenia.app.bean;

public class OrderListModel {
    /**
     * 订单id
     */
    private String ORDER_ID;
    /**
     * 订单号
     */
    private String ORDER_NO;
    /**
     * 全价票张数
     */
    private String NORMAL_TICKET_COUNT;
    /**
     * 半价票张数
     */
    private String HALF_TICKET_COUT;
    /**
     * 学生票张数
     */
    private String STUDENT_TICKET_COUNT;
    /**
     * 预定日期
     */
    private String ORDERDATE;
    /**
     * 预定时间
     */
    private String ORDERTIME;
    /**
     * 乘车日期
     */
    private String DEPARTDATE;
    /**
     * 乘车时间
     */
    private String DEPARTTIME;
    /**
     * 金额
     */
    private String ORDER_MONEY;
    /**
     * 上车点
     */
    private String START_STATION;
    /**
     * 到达地
     */
    private String ARRIVE_STATION;
    /**
     * 取票号
     */
    private String TAKE_TICKET_NO;
    /**
     * 取票密码
     */
    private String TAKF_PW;
    /**
     * 订单状态(0未预订 1预订 2成功 3失败)
     */
    private String ORDER_STATE;
    /**
     * 支付状态(0未支付 1支付)
     */
    private String PAY_STATE;
    /**
     * 已支付金额
     */
    private String PAYEDMONEY;
    /**
     * 退款状态(1退款申请，2退款中，3已退款，4退款失败)
     */
    private String BACK_STATE;
    /**
     * 改签标识（0不可改签，1可改签）
     */
    private String IS_CHANGE_ORDER;
    /**
     * 改签后新订单id
     */
    private String HANGE_ORDER_ID;
    /**
     * 订单是否晚到退票(0否,1是)
     */
    private String IS_WSTP;
    /**
     * 订单是否晚到改签(0否,1是)
     */
    private String IS_WSGQ;
    /**
     * 行号
     */
    private String ROWNUMBER$;
    /**
     * Returns null until setORDER_ID is called; the id is text, so comparing two ids needs equals,
     * not ==.
     */
    public String getORDER_ID() {
        return ORDER_ID;
    }
    public void setORDER_ID(String oRDER_ID) {
        ORDER_ID = oRDER_ID;
    }
    public String getORDER_NO() {
        return ORDER_NO;
    }
    public void setORDER_NO(String oRDER_NO) {
        ORDER_NO = oRDER_NO;
    }
    /**
     * The count is text such as "2"; summing the three counts means parsing each, so "2", "1" and
     * "0" give 3 tickets, while a null or empty count makes Integer.parseInt throw.
     */
    public String getNORMAL_TICKET_COUNT() {
        return NORMAL_TICKET_COUNT;
    }
    public void setNORMAL_TICKET_COUNT(String nORMAL_TICKET_COUNT) {
        NORMAL_TICKET_COUNT = nORMAL_TICKET_COUNT;
    }
    /**
     * The getter and setter names follow the field spelling HALF_TICKET_COUT exactly, so any code
     * reaching this value by name must use that spelling.
     */
    public String getHALF_TICKET_COUT() {
        return HALF_TICKET_COUT;
    }
    public void setHALF_TICKET_COUT(String hALF_TICKET_COUT) {
        HALF_TICKET_COUT = hALF_TICKET_COUT;
    }
    public String getSTUDENT_TICKET_COUNT() {
        return STUDENT_TICKET_COUNT;
    }
    public void setSTUDENT_TICKET_COUNT(String sTUDENT_TICKET_COUNT) {
        STUDENT_TICKET_COUNT = sTUDENT_TICKET_COUNT;
    }
    public String getORDERDATE() {
        return ORDERDATE;
    }
    public void setORDERDATE(String oRDERDATE) {
        ORDERDATE = oRDERDATE;
    }
    public String getORDERTIME() {
        return ORDERTIME;
    }
    public void setORDERTIME(String oRDERTIME) {
        ORDERTIME = oRDERTIME;
    }
    public String getDEPARTDATE() {
        return DEPARTDATE;
    }
    public void setDEPARTDATE(String dEPARTDATE) {
        DEPARTDATE = dEPARTDATE;
    }
    public String getDEPARTTIME() {
        return DEPARTTIME;
    }
    public void setDEPARTTIME(String dEPARTTIME) {
        DEPARTTIME = dEPARTTIME;
    }
    public String getORDER_MONEY() {
        return ORDER_MONEY;
    }
    public void setORDER_MONEY(String oRDER_MONEY) {
        ORDER_MONEY = oRDER_MONEY;
    }
    public String getSTART_STATION() {
        return START_STATION;
    }
    public void setSTART_STATION(String sTART_STATION) {
        START_STATION = sTART_STATION;
    }
    public String getARRIVE_STATION() {
        return ARRIVE_STATION;
    }
    public void setARRIVE_STATION(String aRRIVE_STATION) {
        ARRIVE_STATION = aRRIVE_STATION;
    }
    public String getTAKE_TICKET_NO() {
        return TAKE_TICKET_NO;
    }
    public void setTAKE_TICKET_NO(String tAKE_TICKET_NO) {
        TAKE_TICKET_NO = tAKE_TICKET_NO;
    }
    public String getTAKF_PW() {
        return TAKF_PW;
    }
    public void setTAKF_PW(String tAKF_PW) {
        TAKF_PW = tAKF_PW;
    }
    /**
     * Codes arrive as strings, so a check for a successful order reads
     * "2".equals(getORDER_STATE()), which stays false instead of throwing when the field is null.
     */
    public String getORDER_STATE() {
        return ORDER_STATE;
    }
    public void setORDER_STATE(String oRDER_STATE) {
        ORDER_STATE = oRDER_STATE;
    }
    /**
     * PAY_STATE and ORDER_STATE are stored independently; nothing in this class keeps them
     * consistent, so any combination the setters receive is kept.
     */
    public String getPAY_STATE() {
        return PAY_STATE;
    }
    public void setPAY_STATE(String pAY_STATE) {
        PAY_STATE = pAY_STATE;
    }
    public String getPAYEDMONEY() {
        return PAYEDMONEY;
    }
    public void setPAYEDMONEY(String pAYEDMONEY) {
        PAYEDMONEY = pAYEDMONEY;
    }
    /**
     * Holds null when no refund value was set, which is distinct from each of the four documented
     * refund codes.
     */
    public String getBACK_STATE() {
        return BACK_STATE;
    }
    public void setBACK_STATE(String bACK_STATE) {
        BACK_STATE = bACK_STATE;
    }
    public String getIS_CHANGE_ORDER() {
        return IS_CHANGE_ORDER;
    }
    public void setIS_CHANGE_ORDER(String iS_CHANGE_ORDER) {
        IS_CHANGE_ORDER = iS_CHANGE_ORDER;
    }
    public String getHANGE_ORDER_ID() {
        return HANGE_ORDER_ID;
    }
    public void setHANGE_ORDER_ID(String hANGE_ORDER_ID) {
        HANGE_ORDER_ID = hANGE_ORDER_ID;
    }
    /**
     * Both late-arrival flags hold "0" or "1" as text and are read independently of
     * IS_CHANGE_ORDER.
     */
    public String getIS_WSTP() {
        return IS_WSTP;
    }
    public void setIS_WSTP(String iS_WSTP) {
        IS_WSTP = iS_WSTP;
    }
    public String getIS_WSGQ() {
        return IS_WSGQ;
    }
    public void setIS_WSGQ(String iS_WSGQ) {
        IS_WSGQ = iS_WSGQ;
    }
    /**
     * The dollar sign is a legal Java identifier character, so the accessors are named
     * getROWNUMBER$ and setROWNUMBER$ to match the field.
     */
    public String getROWNUMBER$() {
        return ROWNUMBER$;
    }
    public void setROWNUMBER$(String rOWNUMBER$) {
        ROWNUMBER$ = rOWNUMBER$;
    }
    
    
   
}
