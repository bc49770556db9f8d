package com.quanonix.ticket.webservice;

import com.quanonix.ticket.Configure;
import com.quanonix.ticket.util.AndroidUtil;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Calls the ticket web service over SOAP and turns its answers into model beans.
 */
public class WebService {
	public static final String NAMESPACE = "http://ticket.quanonix.com/";

	/** A fresh random key of 16 hex characters. */
	public static String generateRandom() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
	}

	/** The request of an operation with its parameters given as name, value, name, value... */
	public static SoapObject request(String method, Object... nameValues) {
		SoapObject request = new SoapObject(NAMESPACE, method);
		for (int i = 0; i < nameValues.length; i += 2) {
			request.addProperty((String) nameValues[i], nameValues[i + 1]);
		}
		return request;
	}

	public static Object call(SoapObject request) throws IOException, XmlPullParserException {
		return call(request, null);
	}

	/**
	 * Adds the account and a random key to the request, sends it and answers the response element.
	 */
	public static Object call(SoapObject request, List<Class> mappings) throws IOException, XmlPullParserException {
		request.addProperty("userId", Configure.getUserId());
		request.addProperty("userPass", Configure.getUserPass());
		request.addProperty("randKey", generateRandom());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		if (mappings != null) {
			for (Class c : mappings) {
				envelope.addMapping(NAMESPACE, c.getSimpleName(), c);
			}
		}
		new HttpTransportSE(Configure.getServiceUrl()).call(NAMESPACE + request.getName(), envelope);
		return envelope.getResponse();
	}

	public static <T> T toBean(Object soap, Class<T> type) {
		return toBean(soap, type, AndroidUtil.introspectBean(type));
	}

	/**
	 * A new bean whose fields are set from the children of the same names; children with other
	 * names are skipped. Null for a null soap.
	 */
	public static <T> T toBean(Object soap, Class<T> type, Map<String, Field> fields) {
		if (soap == null) {
			return null;
		}
		try {
			T bean = type.getDeclaredConstructor().newInstance();
			if (soap instanceof SoapObject) {
				SoapObject object = (SoapObject) soap;
				for (int i = 0; i < object.getPropertyCount(); i++) {
					Field field = fields.get(object.getPropertyInfo(i).getName());
					if (field == null) {
						continue;
					}
					Object child = object.getProperty(i);
					if (List.class.isAssignableFrom(field.getType())) {
						@SuppressWarnings("unchecked")
						List<Object> list = (List<Object>) field.get(bean);
						if (list == null) {
							list = new ArrayList<Object>();
							field.set(bean, list);
						}
						Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType())
								.getActualTypeArguments()[0];
						list.add(toValue(child, itemType));
					} else {
						field.set(bean, toValue(child, field.getType()));
					}
				}
			}
			return bean;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The beans of every SoapObject child called name; empty when there is none. */
	public static <T> List<T> toList(Object soap, String name, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (soap instanceof SoapObject) {
			SoapObject object = (SoapObject) soap;
			for (int i = 0; i < object.getPropertyCount(); i++) {
				Object child = object.getProperty(i);
				if (child instanceof SoapObject && name.equals(((SoapObject) child).getName())) {
					list.add(toBean(child, type));
				}
			}
		}
		return list;
	}

	/** Text for a String field, else a nested bean. */
	private static Object toValue(Object child, Class<?> type) {
		return type == String.class ? child.toString() : toBean(child, type);
	}
}
