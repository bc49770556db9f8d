/*
 * Answer of qryCinemaConfig: info, password and balance permission strings, the ticket fee and
 * ticket type as strings, and two BookingType lists. Only bookingTypeList has a setter, so it is
 * the one value here that can be replaced after the answer is built.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class CinemaConfig extends Message {
	private String infoPermission;
	private String passwordPermission;
	private String balancePermission;
	private String ticketFee;
	private String ticketType;
	private List<BookingType> bookingTypeList;
	private List<BookingType> posTypeList;

	public String getInfoPermission() {
		return infoPermission;
	}

	public String getPasswordPermission() {
		return passwordPermission;
	}

	public String getBalancePermission() {
		return balancePermission;
	}

	public String getTicketFee() {
		return ticketFee;
	}

	public String getTicketType() {
		return ticketType;
	}

	public List<BookingType> getBookingTypeList() {
		return bookingTypeList;
	}

	public void setBookingTypeList(List<BookingType> bookingTypeList) {
		this.bookingTypeList = bookingTypeList;
	}

	public List<BookingType> getPosTypeList() {
		return posTypeList;
	}
}
