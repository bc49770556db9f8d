package com.quanonix.ticket.webservice.wcf;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Helpers for the WCF-style services.
 */
public class KsoapWebserviceUtil {
	/** "k=v&k=v" with URL-encoded (UTF-8) keys and values; a null value is written empty. */
	public static String gernerateParameterStrKsoap(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (text.length() > 0) {
					text.append('&');
				}
				text.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				if (entry.getValue() != null) {
					text.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return text.toString();
	}
}
