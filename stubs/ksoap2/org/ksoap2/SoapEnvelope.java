// Stands in for the ksoap2 library (org.ksoap2), which no registry here serves; written from the
// project's calls, not from ksoap2's source.
package org.ksoap2;

/**
 * A SOAP envelope: the bodies that go out and come back.
 */
public class SoapEnvelope {
	public static final int VER11 = 110;

	/** The request body, written by the transport. */
	public Object bodyOut;
	/** The parsed answer, set by the transport. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		// The transport writes SOAP 1.1 (VER11), the one version the app asks for, so it is not kept.
	}
}
