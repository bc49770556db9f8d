/*
 * Answer of phoneLockSeat: the result code and message plus the list of locked seats.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class SeatLock extends Message {
	private List<Seat> seatList;

	public List<Seat> getSeatList() {
		return seatList;
	}

	public void setSeatList(List<Seat> seatList) {
		this.seatList = seatList;
	}
}
