package com.bradenia.app.uppayplugin.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 银联交易请求：sends a request form to UnionPay's trade gateway (UpmpConfig.TRADE_URL) and reads
 * the k=v&k=v reply. It does network I/O, so call it off the main thread.
 */
public class UpmpService {

	/**
	 * 拼接保留域：returns "{k1=v1&k2=v2}" in the map's iteration order.
	 */
	public static String buildReserved(Map<String, String> req) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : req.entrySet()) {
			// '&' goes before every pair but the first, so there is no trailing separator.
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Keys and values go in raw, not URL-encoded.
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return "{" + sb + "}";
	}

	/**
	 * 交易：posts req as a form to the trade gateway and puts each k=v pair of the reply into resp.
	 * Returns true when the reply's respCode is "00"; false on any other code or a network error.
	 */
	public static boolean trade(Map<String, String> req, Map<String, String> resp) {
		// Only IOException is caught. For example, a null value makes URLEncoder throw
		// NullPointerException out of this method.
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> e : req.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue(), UpmpConfig.CHARSET));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(UpmpConfig.TRADE_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=" + UpmpConfig.CHARSET);
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes(UpmpConfig.CHARSET));
			out.close();

			// For an HTTP error status, getInputStream throws IOException. That lands in the
			// catch, which returns false.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();

			// The reply is split on '&' first and then at the first '=', so a value may itself
			// contain '='. Each value is URL-decoded.
			for (String pair : body.toString(UpmpConfig.CHARSET).split("&")) {
				int i = pair.indexOf('=');
				// Pairs with no '=' or an empty key are skipped.
				if (i > 0) {
					resp.put(pair.substring(0, i),
							URLDecoder.decode(pair.substring(i + 1), UpmpConfig.CHARSET));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// A reply without respCode returns false.
		return "00".equals(resp.get("respCode"));
	}
}
