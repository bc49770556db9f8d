package com.quanonix.ticket.model.complex;

/**
 * What a verification code is requested for: the phone number and the caller's key.
 */
public class VerifyRequestInfo {
	private String phone;
	private String key;

	public VerifyRequestInfo(String phone, String key) {
		this.phone = phone;
		this.key = key;
	}
}
