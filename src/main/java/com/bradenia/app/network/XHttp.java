/*
 * Constructor-only subclass that fills BaseHttpRequest's url, context, params and app before
 * execute(); app must be a MyApplication or the cast throws.
 */
package com.bradenia.app.network;

import android.app.Application;
import android.content.Context;

import com.bradenia.app.MyApplication;

import java.util.Map;

public abstract class XHttp extends BaseHttpRequest {

	public XHttp(String urlName, Context context, Application app,
			Map<String, Object> paramMap) {
		this.context = context;
		this.paramMap = paramMap;
		this.url = urlName;
		this.app = (MyApplication) app;
	}

}
