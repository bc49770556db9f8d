/*
 * Serializable holder of a list of Ticket objects, with a getter and a setter for that list.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class TicketList implements Serializable {
	private List<Ticket> ticketList;

	public List<Ticket> getTicketList() {
		return ticketList;
	}

	public void setTicketList(List<Ticket> ticketList) {
		this.ticketList = ticketList;
	}
}
