/*
 * start runs an AsyncProgressiveTask. In the background it calls
 * PaymentServiceWebservice.callCreatePayment with the constructor's payment type and trade info
 * plus the caller's operation type and params, then reads the reply's Data object. When its Result
 * is "0", it stores Detail as paymentId and hands OrderString to PayTask. On the main thread,
 * onPostExecute dismisses the progress dialog and turns the outcome into a toast or a handler
 * message.
 */
package com.quanonix.ticket.helper.pay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.quanonix.ticket.model.complex.AlipayTradeInfo;
import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.AsyncProgressiveTask;
import com.quanonix.ticket.util.MessageFactory;
import com.quanonix.ticket.webservice.wcf.PaymentServiceWebservice;

import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates a payment on the payment service, then pays it with Alipay. A paid answer (9000) is
 * posted to the handler as message 9000.
 */
public class AliPaymentHelper {
	private static final Logger LOGGER = LoggerFactory.getLogger("AliPaymentHelper");
	public static final String PAID = "9000";

	private Activity activity;
	private AlipayTradeInfo tradeInfo;
	private String name;
	private PaymentServiceWebservice.PaymentType paymentType;
	private Handler handler;
	/**
	 * Null until start's background step creates a payment; it is written on the background
	 * thread.
	 */
	private String paymentId;

	public AliPaymentHelper(Activity activity, AlipayTradeInfo tradeInfo, String name,
			PaymentServiceWebservice.PaymentType paymentType, Handler handler) {
		this.activity = activity;
		this.tradeInfo = tradeInfo;
		this.name = name;
		this.paymentType = paymentType;
		this.handler = handler;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public void start(final Map<String, String> params, final PaymentServiceWebservice.OperationType operationType) {
		new AsyncProgressiveTask<Void, String>(activity) {
			@Override
			protected String doInBackground(Void... args) throws Exception {
				publishProgress("正在创建支付 . . .");
				SoapObject data = (SoapObject) PaymentServiceWebservice
						.callCreatePayment(operationType, paymentType, tradeInfo, params).getProperty("Data");
				// Any Result other than "0" returns null, which onPostExecute reports with the
				// creation-failure toast.
				if (!"0".equals(data.getProperty("Result").toString())) {
					return null;
				}
				paymentId = data.getProperty("Detail").toString();
				LOGGER.debug("{}: payment {} created", name, paymentId);
				// PayTask.pay blocks until the payment flow returns, which is why it runs here in
				// the background; its raw result string becomes payResult.
				return new PayTask(activity).pay(data.getProperty("OrderString").toString(), true);
			}

			@Override
			protected void onPostExecute(String payResult) {
				dismissProgressDialog();
				if (payResult == null) {
					AndroidUtil.showToast(activity, "创建支付失败，请重试");
				} else if (payResult.startsWith("resultStatus={" + PAID + "}")) {
					// Integer.parseInt(PAID) gives message code 9000, and the whole result string
					// travels with the message.
					handler.sendMessage(MessageFactory.getInstance().create(Integer.parseInt(PAID), payResult));
				} else {
					AndroidUtil.showToast(activity, "支付未完成");
				}
			}
		}.execute();
	}
}
