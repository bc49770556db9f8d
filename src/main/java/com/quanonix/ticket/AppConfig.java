/*
 * Reads five settings from the app's string and integer resources when constructed and keeps them
 * for the getters; TicketApplication's onCreate builds the one instance that
 * SessionManager.appConfig holds.
 */
package com.quanonix.ticket;

import android.content.Context;

import com.quanonix.ticket.common.AppEnum;
import com.quanonix.ticket.whhy.R;

/**
 * The app's settings, read once from res/values at start.
 */
public class AppConfig {
	/**
	 * Static, so it is shared by every instance and is not filled from resources: it starts as
	 * generic and nothing in this class changes it.
	 */
	public static AppEnum.AppFeature appFeature = AppEnum.AppFeature.generic;

	private String payMethodBuyNotice;
	private String payMethodBookingNotice;
	private String appCity;
	private String ticketTypeAutoSelect;
	private int payCountdownSeconds;

	public AppConfig(Context context) {
		payMethodBuyNotice = context.getString(R.string.pay_method_buy_notice);
		payMethodBookingNotice = context.getString(R.string.pay_method_booking_notice);
		appCity = context.getString(R.string.app_city);
		ticketTypeAutoSelect = context.getString(R.string.ticket_type_auto_select);
		// The countdown is an integer resource, so it is read through getResources().getInteger;
		// the other four settings are strings.
		payCountdownSeconds = context.getResources().getInteger(R.integer.pay_countdown_seconds);
	}

	public String getPayMethodBuyNotice() {
		return payMethodBuyNotice;
	}

	public String getPayMethodBookingNotice() {
		return payMethodBookingNotice;
	}

	public String getAppCity() {
		return appCity;
	}

	public String getTicketTypeAutoSelect() {
		return ticketTypeAutoSelect;
	}

	public int getPayCountdownSeconds() {
		return payCountdownSeconds;
	}
}
