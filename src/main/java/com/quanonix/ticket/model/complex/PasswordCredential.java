package com.quanonix.ticket.model.complex;

/**
 * A credential with a password, used for a new account.
 */
public class PasswordCredential extends UserCredential {
	private String password;

	public PasswordCredential(String identifier, String password) {
		super(identifier);
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}
