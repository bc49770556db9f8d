/*
 * Every field is set once in the constructor, and there are no getters or setters;
 * AliPaymentHelper passes the object to PaymentServiceWebservice.callCreatePayment.
 */
package com.quanonix.ticket.model.complex;

import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import java.math.BigDecimal;

/**
 * The trade that the payment service prepares for Alipay.
 */
public class AlipayTradeInfo {
	private String subject;
	private String body;
	/**
	 * A BigDecimal, so the amount keeps exact decimal digits instead of taking float rounding.
	 */
	private BigDecimal totalFee;
	private String userId;
	private String cinemaLinkId;
	private String phoneUserName;
	private PaymentServiceWebservice.AlipayType alipayType;
	private String token;

	public AlipayTradeInfo(String subject, String body, BigDecimal totalFee, String userId, String cinemaLinkId,
			String phoneUserName, PaymentServiceWebservice.AlipayType alipayType, String token) {
		this.subject = subject;
		this.body = body;
		this.totalFee = totalFee;
		this.userId = userId;
		this.cinemaLinkId = cinemaLinkId;
		this.phoneUserName = phoneUserName;
		this.alipayType = alipayType;
		this.token = token;
	}
}
