package com.quanonix.ticket.model;

import java.io.Serializable;

/**
 * A backend answer's result code ("0" is success) and message; answers that carry more extend it.
 */
public class Message implements Serializable {
	private String result;
	private String message;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
