package com.bradenia.app.network;

/**
 * Implementations receive the raw response body, or "" after a failed request.
 */
public abstract interface HttpCallback {
	/**
	 * 访问接口返回的数据
	 * 
	 * @param content 返回内容
	 */
	void onResult(String content);
}
