/*
 * Message answer that adds an order number to the result code and message.
 */
package com.quanonix.ticket.model;

public class GoodsHoldDetail extends Message {
	private String orderNo;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
