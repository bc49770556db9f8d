package com.quanonix.ticket.webservice.wcf;

import com.quanonix.ticket.model.complex.AlipayTradeInfo;
import com.quanonix.ticket.webservice.WebService;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * The payment service: prepares an Alipay payment for a cash order or a goods hold.
 */
public class PaymentServiceWebservice {
	public enum OperationType {
		FIX_CASH_ORDER, FIX_POS_CASH_HOLD
	}

	public enum PaymentType {
		ALIPAY
	}

	public enum AlipayType {
		INTERGRATION
	}

	/**
	 * CreatePayment with the trade and each entry of params as a further parameter; answers the
	 * CreatePaymentResult element (Data/Result, Data/Detail, Data/OrderString).
	 */
	public static SoapObject callCreatePayment(OperationType operationType, PaymentType paymentType,
			AlipayTradeInfo tradeInfo, Map<String, String> params) throws IOException, XmlPullParserException {
		PropertyInfo tradeInfoPi = new PropertyInfo();
		tradeInfoPi.setName("TradeInfo");
		tradeInfoPi.setValue(tradeInfo);
		tradeInfoPi.setType(AlipayTradeInfo.class);
		SoapObject request = WebService.request("CreatePayment", "OperationType", operationType, "PaymentType",
				paymentType).addProperty(tradeInfoPi);
		for (Map.Entry<String, String> entry : params.entrySet()) {
			request.addProperty(entry.getKey(), entry.getValue());
		}
		return (SoapObject) WebService.call(request, Collections.<Class>singletonList(AlipayTradeInfo.class));
	}
}
