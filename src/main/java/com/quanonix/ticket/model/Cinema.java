/*
 * Serializable cinema entry: an id and a link id, which calls such as qryCinemaConfig take
 * together, plus a name and an address. CinemaService.qrySearchSimpleCinema returns a list of
 * these.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class Cinema implements Serializable {
	private String id;
	private String linkId;
	private String name;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
