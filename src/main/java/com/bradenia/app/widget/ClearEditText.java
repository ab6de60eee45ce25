/*
 * EditText with a clear icon in the right compound-drawable slot. A TextWatcher shows the icon
 * only while the text is non-empty, and onTouchEvent clears the text when a touch is released over
 * the icon area.
 */
package com.bradenia.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧显示删除图标，点击图标清空内容
 */
public class ClearEditText extends EditText {

	/** 右侧的删除图标 */
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// 图标大小与一行文字的高度一致
		mClearDrawable.setBounds(0, 0, getLineHeight(), getLineHeight());
		// Sets the starting state for text already supplied by the layout, because the watcher
		// only reacts to later edits.
		setClearIconVisible(length() > 0);
		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setClearIconVisible(s.length() > 0);
			}
		});
	}

	/**
	 * 点击右侧图标区域时清空内容
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon area is the strip between the total right padding, which includes the
			// drawable, and the plain right padding, measured from the view's right edge.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 显示或隐藏删除图标
	 */
	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Slots 0, 1 and 3 are passed back unchanged, so left, top and bottom drawables from the
		// layout survive.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
