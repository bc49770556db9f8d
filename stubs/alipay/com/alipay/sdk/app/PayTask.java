// Stands in for the Alipay client SDK (com.alipay.sdk.app.PayTask); the payment service is not
// reached. Always answers "unpaid" unless a test's own call to setPaidForTest sets it.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an Alipay order string and answers the SDK's result string.
 */
public class PayTask {
	private static volatile boolean paidForTest;

	public PayTask(Activity activity) {
		// The real SDK shows its pay page over this activity; the stand-in shows nothing.
	}

	/** Only tests call this. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public String pay(String orderInfo, boolean showLoading) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
