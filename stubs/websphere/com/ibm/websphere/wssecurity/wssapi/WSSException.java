/*
 * Stand-in for the WebSphere API class of this name, which is not served: only the members
 * that the project calls (and that the host sets), written from those calls. Compiled for
 * the main code, tests and the example; never packaged in the jar.
 */
package com.ibm.websphere.wssecurity.wssapi;

/**
 * Checked exception of the WebSphere WS-Security API.
 */
public class WSSException extends Exception {

	private static final long serialVersionUID = 1L;

	public WSSException(String message) {
		super(message);
	}
}
