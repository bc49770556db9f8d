/*
 * Serializable order request that CinemaService.fixOrder sends as its order parameter after
 * OrderHelperAbstract.placeOrder picks it up. It names the show (cinema id and link id, film,
 * hall, date, showSeqNo and time), the buyer and the card, and the ticket selection. filmId,
 * showDate, phoneUserName, ticketCount and the ticket type, price, discount-count and voucher
 * fields have setters but no getters.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class OrderObject implements Serializable {
	private String orderNo;
	private String cinemaId;
	private String cinemaLinkId;
	private String filmId;
	private String hallId;
	private String showDate;
	private String showSeqNo;
	private String showTime;
	private String phoneUserName;
	private String cardFacadeCd;
	private String cardPass;
	/**
	 * The only numeric field. As an int it is 0 until setTicketCount is called, while every String
	 * field starts as null.
	 */
	private int ticketCount;
	/**
	 * ticketTypeList, priceList, feeList and voucherNumList are each a single String rather than a
	 * List, so several items must be joined into one string before they are set.
	 */
	private String ticketTypeList;
	private String priceList;
	private String feeList;
	/**
	 * A String, unlike ticketCount, so callers convert the count to text before setting it.
	 */
	private String disTicketCount;
	private String voucherNumList;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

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

	public void setFilmId(String filmId) {
		this.filmId = filmId;
	}

	public String getHallId() {
		return hallId;
	}

	public void setHallId(String hallId) {
		this.hallId = hallId;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public String getShowSeqNo() {
		return showSeqNo;
	}

	public void setShowSeqNo(String showSeqNo) {
		this.showSeqNo = showSeqNo;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public void setPhoneUserName(String phoneUserName) {
		this.phoneUserName = phoneUserName;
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

	public void setTicketCount(int ticketCount) {
		this.ticketCount = ticketCount;
	}

	public void setTicketTypeList(String ticketTypeList) {
		this.ticketTypeList = ticketTypeList;
	}

	public void setPriceList(String priceList) {
		this.priceList = priceList;
	}

	public String getFeeList() {
		return feeList;
	}

	public void setFeeList(String feeList) {
		this.feeList = feeList;
	}

	public void setDisTicketCount(String disTicketCount) {
		this.disTicketCount = disTicketCount;
	}

	public void setVoucherNumList(String voucherNumList) {
		this.voucherNumList = voucherNumList;
	}
}
