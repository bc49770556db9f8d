/*
 * Keeps one shared helper for cash orders and passes fixCashOrder to the base class; getInstance
 * points it at the latest activity, and clear drops it so the next call builds a new one.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;

/**
 * Places ticket orders paid in cash at the cinema.
 */
public class CashOrderHelper extends OrderHelperAbstract {
	private static CashOrderHelper instance;

	private CashOrderHelper(Activity activity) {
		super(activity, "fixCashOrder");
	}

	public static CashOrderHelper getInstance(Activity activity) {
		if (instance == null) {
			instance = new CashOrderHelper(activity);
		}
		instance.activity = activity;
		return instance;
	}

	public static void clear() {
		instance = null;
	}
}
