/*
 * Answer of phoneUserCardRelationList: the result code and message plus the list of CardRelation
 * entries.
 */
package com.quanonix.ticket.model;

import java.util.List;

public class UserCards extends Message {
	private List<CardRelation> cardList;

	public List<CardRelation> getCardList() {
		return cardList;
	}

	public void setCardList(List<CardRelation> cardList) {
		this.cardList = cardList;
	}
}
