package com.bradenia.app.uppayplugin.util;

/**
 * 银联手机支付（UPMP）商户配置，read when a trade request is put together. The merchant values are
 * placeholders: UnionPay issues the merchant id and the gateway address to each merchant.
 */
public class UpmpConfig {

	// 协议版本
	public static final String VERSION = "1.0.0";
	// 报文编码
	public static final String CHARSET = "UTF-8";
	// 商户代码
	public static final String MER_ID = "YOUR_UPMP_MER_ID";
	// 后台通知地址（UnionPay posts the trade result here）
	public static final String MER_BACK_END_URL = "YOUR_UPMP_BACK_END_URL";
	// 前台通知地址
	public static final String MER_FRONT_END_URL = "YOUR_UPMP_FRONT_END_URL";
	// 银联交易接口地址（UnionPay's merchant trade gateway）
	public static final String TRADE_URL = "YOUR_UPMP_TRADE_URL";
}
