/*
 * Serializable record of a member card in a user's card list: the cinema, given by its id, link id
 * and name, plus the card's cardFacadeCd and cardPass. UserCards carries a list of these, and each
 * getter and setter is plain field access with no checks.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class CardRelation implements Serializable {
	private String cinemaId;
	private String cinemaLinkId;
	private String cinemaName;
	private String cardFacadeCd;
	private String cardPass;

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

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getCardFacadeCd() {
		return cardFacadeCd;
	}

	public void setCardFacadeCd(String cardFacadeCd) {
		this.cardFacadeCd = cardFacadeCd;
	}

	public String getCardPass() {
		return cardPass;
	}

	public void setCardPass(String cardPass) {
		this.cardPass = cardPass;
	}
}
