/*
 * Stand-in for the ksoap2 client, which no registry serves: the SOAP 1.1 envelope with the
 * members that net.WebSev and net.CRMCallWebservice use.
 */
package org.ksoap2;

import org.kxml2.kdom.Element;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	public Element[] headerOut;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
