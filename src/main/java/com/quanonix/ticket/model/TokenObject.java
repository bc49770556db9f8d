/*
 * Message answer carrying a token string alongside the result code and message.
 */
package com.quanonix.ticket.model;

public class TokenObject extends Message {
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
