package com.sylatix.security.saml.rest.encoder;

/**
 * Application Sample:
 * 
 * try {
 * 		// business logic
 * 		...
 * } catch (SamlEncoderException see) {
 * 		see.printStackTrace();		// log the error
 * 		SamlEncoderException see1 = new SamlEncoderException("Custom error message", see);
 * 		throw see1;				// throw as an additional layer on top
 * }
 *
 */
public class SamlEncoderException extends Exception {

    /**
     * Explicit serial version keeps serialized instances readable across builds that leave the
     * class shape unchanged.
     */
    private static final long serialVersionUID = -4688375524167672996L;

	public SamlEncoderException() {
		super();
	}

	public SamlEncoderException(String message) {
		super(message);
	}

	public SamlEncoderException(String message, Throwable cause) {
		super(message, cause);
	}

	public SamlEncoderException(Throwable cause) {
		super(cause);
	}

	/**
	 * Passing false for writableStackTrace skips filling in the stack trace, as defined by
	 * Throwable.
	 */
	public SamlEncoderException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
