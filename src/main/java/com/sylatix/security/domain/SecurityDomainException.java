/*
 * Checked exception that JBossSecurityDomain and JSSESecurityDomainFactory throw for naming,
 * reflection or invalid-type failures while a security domain is retrieved.
 */
package com.sylatix.security.domain;

/**
 * <p>Exception thrown for errors during Security Domain retrieval.</p>
 * 
 * 
 */
public class SecurityDomainException extends Exception {
	/**
	 * The default Serial ID.
	 */
	private static final long serialVersionUID = -2000016424568177761L;

	public SecurityDomainException() {
		super();
	}

	public SecurityDomainException(String message) {
		super(message);
	}

	public SecurityDomainException(Throwable cause) {
		super(cause);
	}

	public SecurityDomainException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Passes both flags to Throwable, so suppressed exceptions or stack-trace capture can be
	 * switched off.
	 */
	public SecurityDomainException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
	
}
