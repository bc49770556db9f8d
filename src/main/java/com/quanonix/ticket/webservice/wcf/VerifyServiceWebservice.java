package com.quanonix.ticket.webservice.wcf;

import com.quanonix.ticket.webservice.WebService;

import org.ksoap2.serialization.PropertyInfo;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Collections;

/**
 * The verify service: sends a verification code and checks it.
 */
public class VerifyServiceWebservice {
	public enum VerifyRequestType {
		PHONE
	}

	/** RequestVerify; the verifyInfo PropertyInfo carries its own name (VerifyInfo). */
	public static Object callRequestVerify(VerifyRequestType type, PropertyInfo verifyInfo, Class mapping)
			throws IOException, XmlPullParserException {
		return WebService.call(WebService.request("RequestVerify", "Type", type).addProperty(verifyInfo),
				Collections.<Class>singletonList(mapping));
	}

	public static Object callVerify(String requestId, String code) throws IOException, XmlPullParserException {
		return WebService.call(WebService.request("Verify", "RequestId", requestId, "Code", code));
	}
}
