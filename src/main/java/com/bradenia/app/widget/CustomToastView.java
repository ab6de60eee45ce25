/*
 * Shows a short text centered over an anchor view in a PopupWindow and dismisses it after the
 * given number of milliseconds.
 */
package com.bradenia.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 在点击的View中间显示的提示，显示指定的毫秒数后自动消失
 */
public class CustomToastView {

	private Context context;
	/** 提示显示所在的View（如点击的列表行） */
	private View anchor;

	public CustomToastView(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
	}

	/**
	 * @param text 提示内容
	 * @param time 显示时长（毫秒）
	 */
	public void showCustomToast(String text, int time) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(0xCC000000);
		tv.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(padding, padding / 2, padding, padding / 2);
		// Measuring with UNSPECIFIED gives the text's natural size, which the offsets below need
		// before the popup is shown.
		tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		final PopupWindow popup = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 显示在View的中间
		int xoff = (anchor.getWidth() - tv.getMeasuredWidth()) / 2;
		// showAsDropDown places the popup below the anchor, so moving it up by half the sum of
		// both heights centers it. For example, an anchor 100 tall and text 40 tall give yoff -70,
		// so the popup spans 30 to 70 from the anchor's top.
		int yoff = -(anchor.getHeight() + tv.getMeasuredHeight()) / 2;
		popup.showAsDropDown(anchor, xoff, yoff);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The check skips dismiss when the popup has already closed.
				if (popup.isShowing()) {
					popup.dismiss();
				}
			}
		}, time);
	}
}
