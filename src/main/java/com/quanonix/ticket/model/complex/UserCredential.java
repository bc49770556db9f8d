package com.quanonix.ticket.model.complex;

/**
 * A credential of the authentication service: the account's identifier for one credential type.
 */
public class UserCredential {
	private String identifier;

	public UserCredential(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
