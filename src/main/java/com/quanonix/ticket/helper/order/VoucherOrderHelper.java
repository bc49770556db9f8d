/*
 * A shared order helper fixed to the fixVoucherOrder operation. getInstance rebinds the activity
 * on every call, and clear drops the instance so that the next call builds a new one.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;

/**
 * Places ticket orders paid with vouchers.
 */
public class VoucherOrderHelper extends OrderHelperAbstract {
	private static VoucherOrderHelper instance;

	private VoucherOrderHelper(Activity activity) {
		super(activity, "fixVoucherOrder");
	}

	public static VoucherOrderHelper getInstance(Activity activity) {
		if (instance == null) {
			instance = new VoucherOrderHelper(activity);
		}
		instance.activity = activity;
		return instance;
	}

	public static void clear() {
		instance = null;
	}
}
