/*
 * Sends the register and login operations to the SOAP service and maps each answer onto a bean,
 * Message or User; WebService.call adds the app account and a random key to every request.
 */
package com.quanonix.ticket.service;

import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.User;
import com.quanonix.ticket.webservice.WebService;

/**
 * Backend calls about phone users.
 */
public class UserService {

	public static Message phoneUserRegister(String userName, String password, String realName, String sex,
			String birthday, String mobilePhone, String email, String address) throws Exception {
		return WebService.toBean(WebService.call(WebService.request("phoneUserRegister", "userName", userName,
				"password", password, "realName", realName, "sex", sex, "birthday", birthday, "mobilePhone",
				mobilePhone, "email", email, "address", address)), Message.class);
	}

	public static User phoneUserLogin(String userName, String password) throws Exception {
		// A null response gives a null User instead of an exception.
		return WebService.toBean(WebService.call(WebService.request("phoneUserLogin", "userName", userName,
				"password", password)), User.class);
	}
}
