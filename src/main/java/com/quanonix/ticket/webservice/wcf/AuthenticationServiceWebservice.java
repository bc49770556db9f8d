package com.quanonix.ticket.webservice.wcf;

import com.quanonix.ticket.webservice.WebService;

import org.ksoap2.serialization.PropertyInfo;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The authentication service: links and unlinks credentials of an account.
 */
public class AuthenticationServiceWebservice {
	public enum UserCredentialType {
		AUTH_ID, PHONE, WEIXIN, QQ, WEIBO
	}

	/** Associate; the PropertyInfos carry their own names (RawCredential, NewCredential, AdditionInfo). */
	public static Object callAssociate(UserCredentialType rawType, PropertyInfo rawCredential,
			UserCredentialType newType, PropertyInfo newCredential, boolean overwrite, PropertyInfo additionInfo,
			List<Class> mappings) throws IOException, XmlPullParserException {
		return WebService.call(WebService.request("Associate", "RawType", rawType).addProperty(rawCredential)
				.addProperty("NewType", newType).addProperty(newCredential).addProperty("Overwrite", overwrite)
				.addProperty(additionInfo), mappings);
	}

	/** Dissociate; the credential PropertyInfo carries its own name (Credential). */
	public static Object callDissociate(UserCredentialType type, PropertyInfo credential,
			UserCredentialType dissociateType, Class mapping) throws IOException, XmlPullParserException {
		return WebService.call(WebService.request("Dissociate", "Type", type).addProperty(credential)
				.addProperty("DissociateType", dissociateType), Collections.<Class>singletonList(mapping));
	}
}
