/*
 * Message answer for a user with userName, token and authId; only the token has a setter.
 */
package com.quanonix.ticket.model;

public class User extends Message {
	private String userName;
	private String token;
	private String authId;

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAuthId() {
		return authId;
	}
}
