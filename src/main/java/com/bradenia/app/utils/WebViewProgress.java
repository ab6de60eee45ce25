/*
 * Horizontal progress bar for use in XML layouts; the constructor forces the platform's horizontal
 * style attribute in place of the default spinning style.
 */
package com.bradenia.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载进度条（水平样式）
 */
public class WebViewProgress extends ProgressBar {

	public WebViewProgress(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
