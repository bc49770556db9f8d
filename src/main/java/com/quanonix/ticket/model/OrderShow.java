/*
 * Serializable summary of an order: the film name, the seats and tickets bought, the card number,
 * cinema, film language, hall, show time, and the ticket, fee and total money as strings, plus a
 * POS flag. cardNum, filmLanguage, showHall, feeMoney and POS have setters only, so nothing here
 * reads them back.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class OrderShow implements Serializable {
	private String filmName;
	private String buySeats;
	private String buyTickets;
	private String cardNum;
	private String cinemaName;
	private String filmLanguage;
	private String showHall;
	private String showTime;
	/**
	 * The amounts are strings, and the total is stored as given; it is not computed here from the
	 * ticket and fee money.
	 */
	private String ticketMoney;
	private String feeMoney;
	private String totalMoney;
	/**
	 * A primitive boolean, so it is false until setPOS(true) is called.
	 */
	private boolean POS;

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getBuySeats() {
		return buySeats;
	}

	public void setBuySeats(String buySeats) {
		this.buySeats = buySeats;
	}

	public String getBuyTickets() {
		return buyTickets;
	}

	public void setBuyTickets(String buyTickets) {
		this.buyTickets = buyTickets;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public void setFilmLanguage(String filmLanguage) {
		this.filmLanguage = filmLanguage;
	}

	public void setShowHall(String showHall) {
		this.showHall = showHall;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getTicketMoney() {
		return ticketMoney;
	}

	public void setTicketMoney(String ticketMoney) {
		this.ticketMoney = ticketMoney;
	}

	public void setFeeMoney(String feeMoney) {
		this.feeMoney = feeMoney;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public void setPOS(boolean POS) {
		this.POS = POS;
	}
}
