/*
 * Holds the backend account and service URL in static fields that init fills, and
 * TicketApplication calls init at start; before that every getter returns null.
 */
package com.quanonix.ticket;

import android.content.Context;

import com.quanonix.ticket.whhy.R;

/**
 * The backend account (userId/userPass) and the service URL, read from res/values at start.
 */
public class Configure {
	private static String userId;
	private static String userPass;
	private static String serviceUrl;

	public static void init(Context context) {
		userId = context.getString(R.string.user_id);
		userPass = context.getString(R.string.user_pass);
		serviceUrl = context.getString(R.string.service_url);
	}

	public static String getUserId() {
		return userId;
	}

	public static String getUserPass() {
		return userPass;
	}

	public static String getServiceUrl() {
		return serviceUrl;
	}

	/**
	 * Overrides the URL that init read for the rest of the process; calling init again reads the
	 * resource value back.
	 */
	public static void setServiceUrl(String url) {
		serviceUrl = url;
	}
}
