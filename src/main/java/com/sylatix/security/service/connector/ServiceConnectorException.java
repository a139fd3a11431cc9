package com.sylatix.security.service.connector;

/**
 * This is the base exception for the service connectors
 */
public class ServiceConnectorException extends Exception {

	/**
	 * This is a checked exception, so every caller of a connector must catch or declare it.
	 */
	private static final long serialVersionUID = 1228360701835593287L;

	/**
	 * Constructor for the base Exception class
	 */
	public ServiceConnectorException(){
		super();
	}

	/**
	 * Constructor with String message
	 * @param message
	 */
	public ServiceConnectorException(final String message){
		super(message);
	}

	/**
	 * Constructor with Exception cause
	 * @param cause
	 */
	public ServiceConnectorException(final Throwable cause){
		// With a non-null cause, the message becomes cause.toString(). With a null cause, the
		// message is null.
		super(cause);
		
	}

	/**
	 * Constructor with String message & exception cause
	 * @param message
	 * @param cause
	 */
	public ServiceConnectorException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor with String message & exception cause
	 * with suppression and writable stack trace.
	 * 
	 * @param message
	 * @param cause
	 * @param enableSuppression
	 * @param writableStackTrace
	 */
	public ServiceConnectorException(final String message, final Throwable cause,
									 final boolean enableSuppression, 
									 final boolean writableStackTrace) {
		// If writableStackTrace is false, no stack trace is recorded. If enableSuppression is
		// false, addSuppressed has no effect.
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
