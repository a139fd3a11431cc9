/*
 * Stand-in for the WebSphere API class of this name, which is not served: only the members
 * that the project calls (and that the host sets), written from those calls. Compiled for
 * the main code, tests and the example; never packaged in the jar.
 */
package com.ibm.ws.wssecurity.wssapi;

import com.ibm.websphere.wssecurity.wssapi.XMLStructure;

import org.apache.axiom.om.OMElement;

/**
 * An XMLStructure over an Axiom element.
 */
public class OMStructure implements XMLStructure {

	private final OMElement node_;

	public OMStructure(OMElement node) {
		node_ = node;
	}

	public OMElement getNode() {
		return node_;
	}
}
