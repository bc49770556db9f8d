// Stands in for the ksoap2 library (org.ksoap2), which no registry here serves; written from the
// project's calls, not from ksoap2's source.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.util.HashMap;
import java.util.Map;

/**
 * The envelope of one call: the request SoapObject, the class mappings and the parsed answer.
 * A complex value of a mapped class is written with its mapped type name (xsi:type).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	private final Map<Class<?>, String> mappings = new HashMap<Class<?>, String>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public void addMapping(String namespace, String name, Class clazz) {
		mappings.put(clazz, name);
	}

	/** The mapped type name of a class, or null. */
	public String getMappedName(Class<?> clazz) {
		return mappings.get(clazz);
	}

	/** The first element of the operation's response element, as a SoapObject or SoapPrimitive tree. */
	public Object getResponse() {
		return bodyIn;
	}
}
