/*
 * Checked exception thrown by the STS connector code for configuration, instantiation and
 * token-call failures, optionally wrapping the underlying cause.
 */
package com.sylatix.security.sts.connector;

public class STSConnectorException extends Exception {

	private static final long serialVersionUID = 57108049138680556L;

	public STSConnectorException() {
		super();
	}

	public STSConnectorException(String message) {
		super(message);
	}

	public STSConnectorException(Throwable cause) {
		super(cause);
	}

	public STSConnectorException(String message, Throwable cause) {
		super(message, cause);
	}

}
