// Stands in for the ksoap2 library (org.ksoap2), which no registry here serves; written from the
// project's calls, not from ksoap2's source.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A SOAP element with named properties kept in order: a request, or an answer element that has
 * element children.
 */
public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo property = new PropertyInfo();
		property.setName(name);
		property.setValue(value);
		return addProperty(property);
	}

	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}

	/** The value of the first property with this name, or null. */
	public Object getProperty(String name) {
		for (PropertyInfo property : properties) {
			if (name.equals(property.getName())) {
				return property.getValue();
			}
		}
		return null;
	}

	public Object getProperty(int index) {
		return properties.get(index).getValue();
	}

	public PropertyInfo getPropertyInfo(int index) {
		return properties.get(index);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (PropertyInfo property : properties) {
			text.append(property.getName()).append('=').append(property.getValue()).append("; ");
		}
		return text.append('}').toString();
	}
}
