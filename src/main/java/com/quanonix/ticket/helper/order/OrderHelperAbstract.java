/*
 * Subclasses fix the backend operation name in the constructor. Callers set the order type, order
 * object and phone number, then call placeOrder, which runs CinemaService.fixOrder with all four
 * through AsyncTaskEx. The setters' values are read when the background call runs, not when
 * placeOrder is called.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;

import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.OrderResult;
import com.quanonix.ticket.service.CinemaService;
import com.quanonix.ticket.util.AsyncTaskEx;

import java.util.concurrent.Callable;

/**
 * Places a ticket order through one of the backend's order operations.
 */
public abstract class OrderHelperAbstract {
	public enum OrderType {
		BUY, BOOKING
	}

	/**
	 * Protected so that a subclass's getInstance can point a reused helper at the current
	 * activity.
	 */
	protected Activity activity;
	private final String operation;
	private OrderType orderType;
	protected OrderObject orderObject;
	private String phoneNumber;

	protected OrderHelperAbstract(Activity activity, String operation) {
		this.activity = activity;
		this.operation = operation;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public void setOrderObject(OrderObject orderObject) {
		this.orderObject = orderObject;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Sends the order in the background; the callback gets the OrderResult.
	 */
	public void placeOrder(final ServiceCallback callback) {
		AsyncTaskEx.execute(activity, callback, new Callable<OrderResult>() {
			@Override
			public OrderResult call() throws Exception {
				return CinemaService.fixOrder(operation, orderObject, orderType, phoneNumber);
			}
		});
	}
}
