package com.bradenia.app.config;

/**
 * 常量constant.java
 */

public class constant {

    /** 19,票状态为已退票 */
    public static final String TICKETSTATE_035001 = "035001";
    /** 4,票已过期 */
    public static final String TICKETSTATE_035002 = "035002";
    // 可以退票
    public static final String isWstp_1 = "0";
    // 不可以退票
    public static final String isWstp_0 = "1";
}
