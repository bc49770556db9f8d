/*
 * Answer of fixOrder: the order number and a confirmCode, which has a getter but no setter.
 */
package com.quanonix.ticket.model;

public class OrderResult extends Message {
	private String orderNo;
	private String confirmCode;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getConfirmCode() {
		return confirmCode;
	}
}
