/*
 * Stand-in for the WebSphere API class of this name, which is not served: only the members
 * that the project calls (and that the host sets), written from those calls. Compiled for
 * the main code, tests and the example; never packaged in the jar.
 */
package com.ibm.wsspi.wssecurity.saml.data;

/**
 * An attribute of a SAML assertion with its string values.
 */
public class SAMLAttribute {

	private final String name_;
	private final String[] values_;

	public SAMLAttribute(String name, String[] values) {
		name_ = name;
		values_ = values;
	}

	public String getName() {
		return name_;
	}

	public String[] getStringAttributeValue() {
		return values_;
	}
}
