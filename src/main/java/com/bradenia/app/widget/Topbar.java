/*
 * Title bar built in code. It reads titleText, leftText and rightText from the Topbar styleable
 * and adds a left button, a right button and a centered title to this RelativeLayout. Both button
 * clicks go to a single TopbarClickListener that the screen sets.
 */
package com.bradenia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.app.R;

/**
 * 标题栏：左按钮、标题、右按钮；文字由布局的 titleText、leftText、rightText 给出
 */
public class Topbar extends RelativeLayout {
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	private TopbarClickListener listener;

	public interface TopbarClickListener {
		void leftClick();

		void rightClick();
	}

	public Topbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Topbar);
		String title = ta.getString(R.styleable.Topbar_titleText);
		String leftText = ta.getString(R.styleable.Topbar_leftText);
		String rightText = ta.getString(R.styleable.Topbar_rightText);
		// The attributes are read once, then the TypedArray is recycled right away, as the
		// platform expects.
		ta.recycle();

		setBackgroundColor(getResources().getColor(R.color.tabtextcolor));
		leftButton = new Button(context);
		// A missing attribute comes back as null, so the buttons fall back to 返回 and 确定 while the
		// title may stay empty.
		leftButton.setText(leftText == null ? "返回" : leftText);
		rightButton = new Button(context);
		rightButton.setText(rightText == null ? "确定" : rightText);
		titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		// The single-argument setTextSize takes sp units.
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);

		LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(leftButton, leftParams);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(rightButton, rightParams);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The title is added last, so it draws above the buttons when a long title overlaps them.
		// It is centered on the whole bar, not in the space between the buttons.
		addView(titleView, titleParams);

		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks that arrive before setOnTopbarClickListener is called are ignored rather
				// than failing.
				if (listener != null) {
					listener.leftClick();
				}
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rightClick();
				}
			}
		});
	}

	public void setOnTopbarClickListener(TopbarClickListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftIsVisable(boolean visable) {
		// GONE removes the button from layout; the title stays centered on the bar either way.
		leftButton.setVisibility(visable ? View.VISIBLE : View.GONE);
	}

	public void setRightIsVisable(boolean visable) {
		rightButton.setVisibility(visable ? View.VISIBLE : View.GONE);
	}
}
