/*
 * Stand-in for the WebSphere API class of this name, which is not served: only the members
 * that the project calls (and that the host sets), written from those calls. Compiled for
 * the main code, tests and the example; never packaged in the jar.
 */
package com.ibm.websphere.security;

/**
 * Checked exception of the WebSphere security context.
 */
public class WSSecurityException extends Exception {

	private static final long serialVersionUID = 1L;

	public WSSecurityException(String message) {
		super(message);
	}
}
