/*
 * Serializable hall section from qryTicketType: its id, maxDisTkts as a string, and the list of
 * tickets offered. Only sectionId has a setter.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;
import java.util.List;

public class Section implements Serializable {
	private String sectionId;
	private String maxDisTkts;
	private List<Ticket> listTicket;

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getMaxDisTkts() {
		return maxDisTkts;
	}

	public List<Ticket> getListTicket() {
		return listTicket;
	}
}
