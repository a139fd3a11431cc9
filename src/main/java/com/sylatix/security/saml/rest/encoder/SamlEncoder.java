package com.sylatix.security.saml.rest.encoder;

import java.io.IOException;

/**
 * Interface to rely on for all SAML encoders.
 * All SAML encoders implement this interface and override the encodeSaml method.
 *
 */
public interface SamlEncoder {

	/**
	 * Apply encoding to a SAML assertion
	 * 
	 * @param saml	SAML assertion string to be encoded
	 * @return String	Encoded SAML assertion string
	 * @throws IOException
	 */
	public String encodeSaml(String saml) throws IOException;
}
