// Stands in for the ksoap2 library (org.ksoap2), which no registry here serves; written from the
// project's calls, not from ksoap2's source.
package org.ksoap2.serialization;

/**
 * An answer element without element children: its name and its text.
 */
public class SoapPrimitive {
	private final String name;
	private final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return value;
	}
}
