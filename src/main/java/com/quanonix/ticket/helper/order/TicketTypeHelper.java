/*
 * Keeps one shared instance: getInstance creates it on first use and points it at the given
 * activity on every call, and clear drops it so that the next getInstance builds a new one.
 * loadTicketType hands its nine strings, in order, to CinemaService.qryTicketType inside
 * AsyncTaskEx and passes the MemberPrice answer to the callback.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;

import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.MemberPrice;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.concurrent.Callable;

/**
 * Loads the ticket types and prices of a show's section, member prices when a card is given.
 */
public class TicketTypeHelper {
	private static TicketTypeHelper instance;
	private Activity activity;

	public static TicketTypeHelper getInstance(Activity activity) {
		if (instance == null) {
			instance = new TicketTypeHelper();
		}
		instance.activity = activity;
		return instance;
	}

	public static void clear() {
		instance = null;
	}

	public void loadTicketType(final String cinemaLinkId, final String cinemaId, final String showDate,
			final String filmId, final String showTime, final String hallId, final String sectionId,
			final String throughFlag, final String cardFacadeCd, final ServiceCallback callback) {
		AsyncTaskEx.execute(activity, callback, new Callable<MemberPrice>() {
			@Override
			public MemberPrice call() throws Exception {
				return CinemaService.qryTicketType(cinemaLinkId, cinemaId, showDate, filmId, showTime, hallId,
						sectionId, throughFlag, cardFacadeCd);
			}
		});
	}
}
