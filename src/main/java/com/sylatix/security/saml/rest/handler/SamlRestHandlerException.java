package com.sylatix.security.saml.rest.handler;

/**
 * Application Sample:
 * 
 * try {
 * 		// business logic
 * 		...
 * } catch (SamlRestHandlerException srhe) {
 * 		srhe.printStackTrace();		// log the error
 * 		SamlRestHandlerException srhe1 = new SamlRestHandlerException("Custom error message", srhe);
 * 		throw srhe1;				// throw as an additional layer on top
 * }
 *
 */
public class SamlRestHandlerException extends Exception {

    /**
     * Explicit serial version keeps serialized instances compatible while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 1049389755865324015L;

	public SamlRestHandlerException() {
		super();
	}

	public SamlRestHandlerException(String message) {
		super(message);
	}

	public SamlRestHandlerException(Throwable cause) {
		super(cause);
	}

	public SamlRestHandlerException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Passing false for writableStackTrace skips filling in the stack trace, as defined by
	 * Throwable.
	 */
	public SamlRestHandlerException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
