package com.quanonix.ticket.service;

import com.quanonix.ticket.model.TokenObject;
import com.quanonix.ticket.webservice.WebService;

public class OtherService {

	/**
	 * A fresh one-time token for a goods hold.
	 */
	public static TokenObject getToken() throws Exception {
		return WebService.toBean(WebService.call(WebService.request("getToken")), TokenObject.class);
	}
}
