/*
 * Answer of qryTicketType: the Section with its ticket types and prices.
 */
package com.quanonix.ticket.model;

public class MemberPrice extends Message {
	private Section section;

	public Section getSection() {
		return section;
	}
}
