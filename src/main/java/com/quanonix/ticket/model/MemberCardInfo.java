/*
 * Member card details returned by MemberService.getMemberCardInfo, which passes a map of Field
 * objects to WebService.toBean along with this class. Many fields have no accessor here. Only the
 * card code, type, balance and address can be set, while userId, upgradePolicyCd, gradeDiscount,
 * isCountPayCard and availyableTime have getters only. Every value, including balance and the
 * dates, is a string, so callers must parse what they compute with.
 */
package com.quanonix.ticket.model;

public class MemberCardInfo extends Message {
	private String cardFacadeCd;
	private String gradeDesc;
	private String type;
	private String state;
	/**
	 * A string, so it must be parsed, for example into a BigDecimal, before it is compared or
	 * summed.
	 */
	private String balance;
	private String cumulationMarking;
	private String tradeMarking;
	private String addmoneyTm;
	private String consumeUpgradeTime;
	private String registerDt;
	private String saleDate;
	private String invalidationDate;
	private String firstDate;
	private String lastDate;
	private String userId;
	private String cardName;
	private String idCard;
	private String address;
	private String mobilePhone;
	private String birthdate;
	private String mailAddress;
	private String phone;
	private String sex;
	private String avaiFlg;
	private String upgradePolicyCd;
	private String gradeDiscount;
	private String balanceTime;
	private String isCountPayCard;
	private String availyableTime;

	public String getCardFacadeCd() {
		return cardFacadeCd;
	}

	public void setCardFacadeCd(String cardFacadeCd) {
		this.cardFacadeCd = cardFacadeCd;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getUserId() {
		return userId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUpgradePolicyCd() {
		return upgradePolicyCd;
	}

	public String getGradeDiscount() {
		return gradeDiscount;
	}

	public String getIsCountPayCard() {
		return isCountPayCard;
	}

	public String getAvailyableTime() {
		return availyableTime;
	}
}
