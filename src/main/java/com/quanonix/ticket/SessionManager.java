package com.quanonix.ticket;

import com.quanonix.ticket.model.User;
import com.quanonix.ticket.model.UserCards;

/**
 * What the running app keeps in memory: its settings, the logged-in user and that user's cached
 * card list (with the name of the user it belongs to).
 */
public class SessionManager {
	public static AppConfig appConfig;
	private static User loginUser;
	private static String cardUser;
	private static UserCards usercards;

	public static User getLoginUser() {
		return loginUser;
	}

	public static void setLoginUser(User user) {
		loginUser = user;
	}

	public static String getCardUser() {
		return cardUser;
	}

	public static void setCardUser(String userName) {
		cardUser = userName;
	}

	public static UserCards getUsercards() {
		return usercards;
	}

	public static void setUsercards(UserCards cards) {
		usercards = cards;
	}
}
