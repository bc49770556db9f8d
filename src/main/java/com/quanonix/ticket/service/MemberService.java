/*
 * Static backend calls that follow the same request, call and toBean pattern: unbinding a card,
 * reading a card's details and listing a user's bound cards. phoneUserCardUnrelation takes the
 * user name from SessionManager.getLoginUser, so a user must be logged in before it runs, while
 * the list call takes the name as an argument.
 */
package com.quanonix.ticket.service;

import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.model.MemberCardInfo;
import com.quanonix.ticket.model.Message;
import com.quanonix.ticket.model.UserCards;
import com.quanonix.ticket.webservice.WebService;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Backend calls about member cards.
 */
public class MemberService {

	/**
	 * Unbinds the card from the logged-in user.
	 */
	public static Message phoneUserCardUnrelation(String cinemaLinkId, String cardFacadeCd) throws Exception {
		return WebService.toBean(WebService.call(WebService.request("phoneUserCardUnrelation", "cinemaLinkId",
				cinemaLinkId, "cardFacadeCd", cardFacadeCd, "phoneUserName",
				SessionManager.getLoginUser().getUserName())), Message.class);
	}

	public static MemberCardInfo getMemberCardInfo(String cinemaLinkId, String cardFacadeCd, String cardPass,
			Map<String, Field> fields) throws Exception {
		// The fields map goes to toBean as given, together with MemberCardInfo.class, and cardPass
		// is sent with the request.
		return WebService.toBean(WebService.call(WebService.request("getMemberCardInfo", "cinemaLinkId", cinemaLinkId,
				"cardFacadeCd", cardFacadeCd, "cardPass", cardPass)), MemberCardInfo.class, fields);
	}

	public static UserCards phoneUserCardRelationList(String phoneUserName) throws Exception {
		return WebService.toBean(WebService.call(WebService.request("phoneUserCardRelationList", "phoneUserName",
				phoneUserName)), UserCards.class);
	}
}
