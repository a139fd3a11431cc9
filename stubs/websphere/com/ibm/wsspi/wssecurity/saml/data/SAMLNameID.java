/*
 * Stand-in for the WebSphere API class of this name, which is not served: only the members
 * that the project calls (and that the host sets), written from those calls. Compiled for
 * the main code, tests and the example; never packaged in the jar.
 */
package com.ibm.wsspi.wssecurity.saml.data;

/**
 * The NameID of a SAML assertion's subject.
 */
public class SAMLNameID {

	private final String value_;

	public SAMLNameID(String value) {
		value_ = value;
	}

	public String getValue() {
		return value_;
	}
}
