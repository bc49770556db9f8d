/*
 * Each method builds a request with WebService.request from an operation name followed by
 * alternating parameter names and values. It sends the request with WebService.call and turns the
 * reply into a model with toBean, or, for the cinema search, with toList under the key "cinema".
 * No method keeps state or catches anything, so any exception from these steps reaches the caller.
 * The helpers built on AsyncTaskEx call fixOrder and qryTicketType off the main thread.
 */
package com.quanonix.ticket.service;

import com.quanonix.ticket.helper.order.OrderHelperAbstract;
import com.quanonix.ticket.model.CinemaActivities;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.CinemaConfig;
import com.quanonix.ticket.model.MemberPrice;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.model.SeatLock;
import com.quanonix.ticket.webservice.WebService;

import java.util.List;

/**
 * Backend calls about cinemas, shows, seats and ticket orders.
 */
public class CinemaService {

	/**
	 * Returns the cinemas of a city; each entry under "cinema" in the reply becomes a Cinema.
	 */
	public static List<Cinema> qrySearchSimpleCinema(String cityName) throws Exception {
		return WebService.toList(WebService.call(WebService.request("qrySearchSimpleCinema", "cityName", cityName)),
				"cinema", Cinema.class);
	}

	public static CinemaConfig qryCinemaConfig(String cinemaId, String cinemaLinkId) throws Exception {
		return WebService.toBean(WebService.call(WebService.request("qryCinemaConfig", "cinemaId", cinemaId,
				"cinemaLinkId", cinemaLinkId)), CinemaConfig.class);
	}

	public static CinemaActivities qryCinemaActivities(String cityName) throws Exception {
		return WebService.toBean(WebService.call(WebService.request("qryCinemaActivities", "cityName", cityName)),
				CinemaActivities.class);
	}

	/**
	 * Locks seats for the phone user. seatCount is the only int argument, and the other eleven
	 * strings are sent under the names given here, with seatId last.
	 */
	public static SeatLock phoneLockSeat(String phoneUserName, String orderNo, int seatCount, String cinemaId,
			String cinemaLinkId, String hallId, String sectionId, String filmId, String showSeqNo, String showDate,
			String showTime, String seatId) throws Exception {
		return WebService.toBean(WebService.call(WebService.request("phoneLockSeat", "phoneUserName", phoneUserName,
				"orderNo", orderNo, "seatCount", seatCount, "cinemaId", cinemaId, "cinemaLinkId", cinemaLinkId,
				"hallId", hallId, "sectionId", sectionId, "filmId", filmId, "showSeqNo", showSeqNo, "showDate",
				showDate, "showTime", showTime, "seatId", seatId)), SeatLock.class);
	}

	/**
	 * All nine arguments are strings, so the compiler cannot catch two of them being swapped; the
	 * order matches loadTicketType's parameters one for one.
	 */
	public static MemberPrice qryTicketType(String cinemaLinkId, String cinemaId, String showDate, String filmId,
			String showTime, String hallId, String sectionId, String throughFlag, String cardFacadeCd)
			throws Exception {
		return WebService.toBean(WebService.call(WebService.request("qryTicketType", "cinemaLinkId", cinemaLinkId,
				"cinemaId", cinemaId, "showDate", showDate, "filmId", filmId, "showTime", showTime, "hallId", hallId,
				"sectionId", sectionId, "throughFlag", throughFlag, "cardFacadeCd", cardFacadeCd)),
				MemberPrice.class);
	}

	/**
	 * Places a ticket order: operation is fixMemberCardOrder, fixVoucherOrder or fixCashOrder; the
	 * phone number is sent when not null.
	 */
	public static OrderResult fixOrder(String operation, OrderObject order, OrderHelperAbstract.OrderType orderType,
			String phoneNumber) throws Exception {
		// The operation name comes from the helper subclass, so this one method serves each order
		// kind. The order, orderType and phoneNumber objects are handed to WebService.request as
		// they are.
		return WebService.toBean(WebService.call(WebService.request(operation, "order", order, "orderType", orderType,
				"phoneNumber", phoneNumber)), OrderResult.class);
	}
}
