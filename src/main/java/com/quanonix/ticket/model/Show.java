/*
 * Serializable show: the Film, the hall id and name, showSeqNo, date and time as strings, and a
 * Through object that holds a flag. hallName has only a getter, and every other field has both a
 * getter and a setter. The date and time are stored exactly as given, with no format check.
 */
package com.quanonix.ticket.model;

import java.io.Serializable;

public class Show implements Serializable {
	private Film film;
	private String hallId;
	private String hallName;
	private String showSeqNo;
	private String date;
	private String time;
	private Through through;

	public Film getFilm() {
		return film;
	}

	public void setFilm(Film film) {
		this.film = film;
	}

	public String getHallId() {
		return hallId;
	}

	public void setHallId(String hallId) {
		this.hallId = hallId;
	}

	public String getHallName() {
		return hallName;
	}

	public String getShowSeqNo() {
		return showSeqNo;
	}

	public void setShowSeqNo(String showSeqNo) {
		this.showSeqNo = showSeqNo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Through getThrough() {
		return through;
	}

	public void setThrough(Through through) {
		this.through = through;
	}
}
