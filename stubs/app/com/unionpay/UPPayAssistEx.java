// A stand-in for UnionPay's payment plug-in (UPPayAssistEx), which takes no payment.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * startPay opens UPPayStandInActivity for result (request code 10), as the real plug-in opens its
 * pay screen; the caller's onActivityResult then gets the extra "pay_result", here "cancel" unless
 * a test has set the answer for the next call.
 */
public class UPPayAssistEx {

	private static String resultForTest;

	/**
	 * Opens the stand-in pay screen for result. Returns 0 (plug-in present).
	 */
	public static int startPay(Context ctx, String spId, String sysProvider, String tn, String mode) {
		// Ignores all four strings; the real plug-in pays the trade numbered tn.
		Intent intent = new Intent(ctx, UPPayStandInActivity.class);
		intent.putExtra(UPPayStandInActivity.PAY_RESULT, resultForTest != null ? resultForTest : "cancel");
		resultForTest = null;
		((Activity) ctx).startActivityForResult(intent, 10);
		return 0;
	}

	/**
	 * Installs nothing; there is no plug-in to install.
	 */
	public static boolean installUPPayPlugin(Context ctx) {
		return false;
	}

	/**
	 * Makes the next startPay answer result ("success" or "fail") instead of "cancel", once.
	 */
	public static void setResultForTest(String result) {
		resultForTest = result;
	}
}
