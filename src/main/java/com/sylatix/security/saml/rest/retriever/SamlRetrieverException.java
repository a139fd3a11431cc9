package com.sylatix.security.saml.rest.retriever;

/**
 * Exception class for the Retriever package
 * 
 */
public class SamlRetrieverException extends Exception {


	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = -8289084316683909258L;

	/**
	 * Default constructor for the SamlRetrieverException
	 */
	public SamlRetrieverException(){
		super();
	}
	
	/**
	 * Constructor for SamlRetrieverException which takes in a message string.
	 * 
	 * @param message
	 */
	public SamlRetrieverException(String message) {
		super(message);
	}

	/**
	 * Constructor which takes in an error message and a Throwable
	 * 
	 * @param message
	 * @param cause
	 */
	public SamlRetrieverException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor which takes in a Throwable
	 * 
	 * @param cause
	 */
	public SamlRetrieverException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 * @param enableSuppression
	 * @param writableStackTrace
	 */
	protected SamlRetrieverException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		// Lets subclasses turn off suppressed exceptions or stack trace capture.
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
