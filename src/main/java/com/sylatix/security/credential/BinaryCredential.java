package com.sylatix.security.credential;

import java.io.Serializable;

/**
 * <p>
 * A value holder for the token to be used to authenticate with, this is the
 * credential information.
 * </p>
 * 
 * @see Serializable
 */
public class BinaryCredential implements Serializable {
	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = 5283324550109083564L;

	/**
	 * The authentication credential (token).
	 */
	private String token_;

	/**
	 * <p>
	 * Constructor.
	 * </p>
	 * 
	 * @param token
	 *            the token to associate with the user as a credential
	 */
	public BinaryCredential(String token) {
		// The token is stored as given; a null token is kept and returned by getName.
		token_ = token;
	}

	/**
	 * <p>
	 * Returns the token associated with the user.
	 * </p>
	 * 
	 * @return the token
	 */
	public String getName() {
		return token_;
	}

	@Override
	public String toString() {
		// The output carries the full token, e.g. "BinaryCredential( token = abc )". A null token
		// prints as "null".
		StringBuffer sb = new StringBuffer();
		sb.append("BinaryCredential( ");
		sb.append("token = " + token_);
		sb.append(" )");
		return sb.toString();
	}
}
