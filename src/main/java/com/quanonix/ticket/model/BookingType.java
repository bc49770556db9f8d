/*
 * Serializable pair of strings naming a payment method and a booking method; CinemaConfig holds
 * lists of these for its booking and POS types.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class BookingType implements Serializable {
	private String paymentMethod;
	private String bookingMethod;

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getBookingMethod() {
		return bookingMethod;
	}

	public void setBookingMethod(String bookingMethod) {
		this.bookingMethod = bookingMethod;
	}
}
