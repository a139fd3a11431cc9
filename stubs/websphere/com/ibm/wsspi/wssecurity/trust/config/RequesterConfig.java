/*
 * Stand-in for the WebSphere API class of this name, which is not served: only the members
 * that the project calls (and that the host sets), written from those calls. Compiled for
 * the main code, tests and the example; never packaged in the jar.
 */
package com.ibm.wsspi.wssecurity.trust.config;

import java.util.HashMap;

/**
 * The request of a WS-Trust call: its keys (token type, applies-to and issuer addresses) and
 * SOAP namespace.
 */
public class RequesterConfig extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private String soapNamespace_;

	public void setSOAPNamespace(String soapNamespace) {
		soapNamespace_ = soapNamespace;
	}
}
