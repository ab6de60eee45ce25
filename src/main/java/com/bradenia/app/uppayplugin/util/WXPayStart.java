package com.bradenia.app.uppayplugin.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付：creating one builds the app-pay request for the trade, signs it with the merchant's
 * partner key and hands it to WeChat. There is no prepay step, so the trade number is sent as the
 * prepay id; notifyUrl and money belong to that missing step and are not sent.
 */
public class WXPayStart {

	/**
	 * The last request handed to WeChat, the amount in fen it was started for, and what sendReq
	 * returned (false when WeChat is not installed).
	 */
	public static PayReq lastReq;
	public static String lastMoney;
	public static boolean lastSent;

	public WXPayStart(Context ctx, String appId, String mchId, String partnerKey,
			String notifyUrl, String tradeNo, String money) {
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = mchId;
		req.prepayId = tradeNo;
		req.packageValue = "Sign=WXPay";
		// The nonce is 32 hex characters: a random UUID with its four dashes removed.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		// Milliseconds divided by 1000 gives whole seconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		// 签名参数，按参数名 ASCII 码排序
		Map<String, String> params = new TreeMap<String, String>();
		// The keys are the lower-case names that get signed, not the PayReq field names. sign
		// reads them in TreeMap order.
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		req.sign = sign(params, partnerKey);

		IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId);
		api.registerApp(appId);
		lastReq = req;
		lastMoney = money;
		// sendReq only hands the request over, so the payment result is not known when it returns.
		lastSent = api.sendReq(req);
	}

	/**
	 * 微信支付签名：MD5 of "k1=v1&k2=v2...&key=partnerKey" over the sorted pairs, upper-case hex.
	 */
	static String sign(Map<String, String> sortedParams, String partnerKey) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sortedParams.entrySet()) {
			// Each pair ends with '&', so the key pair follows directly, as in "a=1&b=2&key=K".
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(partnerKey);
		try {
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff stops negative bytes from printing as extra digits. %02X keeps leading
				// zeros, so the result is always 32 characters.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
