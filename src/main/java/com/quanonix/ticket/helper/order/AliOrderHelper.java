/*
 * Collects the cinema, operation type, order type, order and total through setters. placeOrder
 * then builds an Alipay trade from them and the logged-in user, and starts an AliPaymentHelper
 * with the order flattened into parameters. getMap copies every introspected OrderObject field as
 * a string and adds the account from Configure, a random key, the order type and payment code ALI.
 * It then packs all of them into one fixCashOrder entry. getPaymentId reads the payment helper
 * made by the latest placeOrder.
 */
package com.quanonix.ticket.helper.order;

import android.app.Activity;
import android.os.Handler;

import com.quanonix.ticket.Configure;
import com.quanonix.ticket.SessionManager;
import com.quanonix.ticket.helper.pay.AliPaymentHelper;
import com.quanonix.ticket.listener.ServiceCallback;
import com.quanonix.ticket.model.Cinema;
import com.quanonix.ticket.model.OrderObject;
import com.quanonix.ticket.model.complex.AlipayTradeInfo;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.webservice.WebService;
import com.quanonix.ticket.webservice.wcf.KsoapWebserviceUtil;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts an Alipay payment for a ticket order. Set the cinema, the operation, the order type, the
 * order and the total before calling placeOrder.
 */
public class AliOrderHelper {
	private Activity activity;
	private Handler handler;
	private Cinema cinema;
	private OrderObject orderObject;
	private OrderHelperAbstract.OrderType orderType;
	/**
	 * Defaults to "0" so the BigDecimal built in placeOrder has a number to parse even when
	 * setTotalMoney was never called.
	 */
	private String totalMoney = "0";
	private AliPaymentHelper payHelper = null;
	private PaymentServiceWebservice.OperationType operationType;

	public AliOrderHelper(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}

	public void setOperationType(PaymentServiceWebservice.OperationType operationType) {
		this.operationType = operationType;
	}

	public void setOrderType(OrderHelperAbstract.OrderType orderType) {
		this.orderType = orderType;
	}

	public void setOrderObject(OrderObject orderObject) {
		this.orderObject = orderObject;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	/**
	 * Null until placeOrder's payment was created.
	 */
	public String getPaymentId() {
		return payHelper == null ? null : payHelper.getPaymentId();
	}

	public void placeOrder(ServiceCallback callback) {
		// Needs a cinema and a logged-in user in SessionManager, which supplies both the user name
		// and the token; a total of "35.50" becomes BigDecimal 35.50.
		AlipayTradeInfo tradeInfo = new AlipayTradeInfo(cinema.getName() + "电影票", "购买电影票",
				new BigDecimal(totalMoney), Configure.getUserId(), cinema.getLinkId(),
				SessionManager.getLoginUser().getUserName(), PaymentServiceWebservice.AlipayType.INTERGRATION,
				SessionManager.getLoginUser().getToken());
		payHelper = new AliPaymentHelper(activity, tradeInfo, "placeorder",
				PaymentServiceWebservice.PaymentType.ALIPAY, handler);
		// Each call makes a new helper in place of the earlier one, so getPaymentId reports the
		// latest payment.
		payHelper.start(getMap(), operationType);
	}

	/**
	 * The order's fields with the account and order type, serialized into one "fixCashOrder" string.
	 */
	private Map<String, String> getMap() {
		Map<String, String> tm = new HashMap<String, String>();
		for (Map.Entry<String, Field> entry : AndroidUtil.introspectBean(OrderObject.class).entrySet()) {
			try {
				Object value = entry.getValue().get(orderObject);
				// Null fields stay null in the map rather than becoming the text "null".
				tm.put(entry.getKey(), value == null ? null : value.toString());
			} catch (IllegalAccessException e) {
				// An access failure is rethrown unchecked, so placeOrder ends with an exception
				// and no payment starts.
				throw new IllegalStateException(e);
			}
		}
		tm.put("userId", Configure.getUserId());
		tm.put("userPass", Configure.getUserPass());
		tm.put("randKey", WebService.generateRandom());
		tm.put("orderType", orderType == null ? null : orderType.name());
		tm.put("payment", "ALI");
		String paramString = KsoapWebserviceUtil.gernerateParameterStrKsoap(tm);
		// The map is cleared and reused, so the caller gets one entry holding the serialized
		// parameters rather than the separate fields.
		tm.clear();
		tm.put("fixCashOrder", paramString);
		return tm;
	}
}
