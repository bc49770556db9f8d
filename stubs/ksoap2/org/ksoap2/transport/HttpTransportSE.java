// Stands in for the ksoap2 library (org.ksoap2), which no registry here serves; written from the
// project's calls, not from ksoap2's source.
package org.ksoap2.transport;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Posts a SOAP 1.1 request to a URL and parses the answer into the envelope.
 */
public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Sends the envelope's SoapObject as the operation element and stores the answer for
	 * getResponse(). A SOAP Fault or a status other than 200 throws IOException.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		SoapObject request = (SoapObject) envelope.bodyOut;
		StringBuilder xml = new StringBuilder(
				"<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><v:Header/><v:Body>");
		xml.append("<n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace()))
				.append("\">");
		writeProperties(xml, request, envelope);
		xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>");
		byte[] body = xml.toString().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		connection.setFixedLengthStreamingMode(body.length);
		OutputStream out = connection.getOutputStream();
		out.write(body);
		out.close();

		int status = connection.getResponseCode();
		InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
		Element answer = null;
		try {
			answer = in == null ? null : readBodyChild(in);
		} catch (SAXException e) {
			if (status == HttpURLConnection.HTTP_OK) {
				throw new XmlPullParserException(e.getMessage());
			}
		}
		if (answer != null && "Fault".equals(answer.getLocalName())) {
			Node faultString = answer.getElementsByTagNameNS("*", "faultstring").item(0);
			throw new IOException(faultString == null ? "SOAP Fault" : faultString.getTextContent());
		}
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + status);
		}
		Element response = answer == null ? null : firstElement(answer);
		envelope.bodyIn = response == null ? null : toSoap(response);
	}

	/** The first element inside the answer's Body, or null. */
	private static Element readBodyChild(InputStream in) throws IOException, SAXException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "Body").item(0);
			return body == null ? null : firstElement(body);
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		} finally {
			in.close();
		}
	}

	private static Element firstElement(Node parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}

	/** An element with element children becomes a SoapObject, any other a SoapPrimitive. */
	private static Object toSoap(Element element) {
		SoapObject soap = null;
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				if (soap == null) {
					soap = new SoapObject(element.getNamespaceURI(), element.getLocalName());
				}
				soap.addProperty(node.getLocalName(), toSoap((Element) node));
			}
		}
		return soap != null ? soap : new SoapPrimitive(element.getTextContent());
	}

	private static void writeProperties(StringBuilder xml, SoapObject soap, SoapSerializationEnvelope envelope) {
		for (int i = 0; i < soap.getPropertyCount(); i++) {
			PropertyInfo property = soap.getPropertyInfo(i);
			writeElement(xml, property.getName(), property.getValue(), envelope);
		}
	}

	/**
	 * Writes one value (a mapped class with its type name): omitted when null, repeated for a list, text for simple values
	 * and enums, children for a SoapObject or, for any other object, one child per field.
	 */
	private static void writeElement(StringBuilder xml, String name, Object value, SoapSerializationEnvelope envelope) {
		if (value == null) {
			return;
		}
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				writeElement(xml, name, item, envelope);
			}
			return;
		}
		String type = envelope.getMappedName(value.getClass());
		xml.append('<').append(name).append(type == null ? "" : " i:type=\"n0:" + type + "\"").append('>');
		if (value instanceof SoapObject) {
			writeProperties(xml, (SoapObject) value, envelope);
		} else if (value instanceof Enum) {
			xml.append(escape(((Enum<?>) value).name()));
		} else if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
			xml.append(escape(String.valueOf(value)));
		} else {
			writeFields(xml, value, envelope);
		}
		xml.append("</").append(name).append('>');
	}

	/** The object's non-static, non-transient, non-synthetic fields, superclass fields first. */
	private static void writeFields(StringBuilder xml, Object value, SoapSerializationEnvelope envelope) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = value.getClass(); c != Object.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		try {
			for (Class<?> c : classes) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
						continue;
					}
					field.setAccessible(true);
					writeElement(xml, field.getName(), field.get(value), envelope);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
