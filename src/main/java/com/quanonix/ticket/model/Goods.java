/*
 * Serializable goods record that holds only a cinema id and a cinema link id, with plain getters
 * and setters.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class Goods implements Serializable {
	private String cinemaId;
	private String cinemaLinkId;

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getCinemaLinkId() {
		return cinemaLinkId;
	}

	public void setCinemaLinkId(String cinemaLinkId) {
		this.cinemaLinkId = cinemaLinkId;
	}
}
