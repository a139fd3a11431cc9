package com.sylatix.security.saml.rest.encoder.impl;

import com.sylatix.security.saml.rest.encoder.SamlEncoder;

import java.io.IOException;

/**
 * Non-encoder which simply returns the SAML string as-is. 
 *
 */
public class NoSamlEncoder implements SamlEncoder {
	
	/**
	 * {@inheritDoc}
	 */
	public String encodeSaml(String saml) throws IOException {
		// Returns the input unchanged, including null.
		return saml;
	}

}
