// Stands in for the ksoap2 library (org.ksoap2), which no registry here serves; written from the
// project's calls, not from ksoap2's source.
package org.ksoap2.serialization;

/**
 * One named property of a SoapObject: its name, value and declared type.
 */
public class PropertyInfo {
	private String name;
	private Object value;
	private Object type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
