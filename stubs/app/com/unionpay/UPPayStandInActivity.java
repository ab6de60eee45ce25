// Part of the stand-in for UnionPay's payment plug-in, which takes no payment.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The stand-in's pay screen: it says that no payment is taken and sets the result right away
 * (extra "pay_result" as startPay chose it); its button closes it.
 */
public class UPPayStandInActivity extends Activity {

	static final String PAY_RESULT = "pay_result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra(PAY_RESULT, getIntent().getStringExtra(PAY_RESULT));
		setResult(RESULT_OK, data);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("银联支付控件替身：不会扣款。\nUnionPay stand-in: no payment is taken.");
		Button button = new Button(this);
		button.setText("返回");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(text);
		layout.addView(button);
		setContentView(layout);
	}
}
