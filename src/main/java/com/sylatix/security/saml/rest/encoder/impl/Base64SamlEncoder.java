package com.sylatix.security.saml.rest.encoder.impl;

import com.sylatix.security.saml.rest.encoder.SamlEncoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

/**
 * Encode SAML as Base64. 
 *
 */
public class Base64SamlEncoder implements SamlEncoder {
	
	/**
	 * {@inheritDoc}
	 */
	public String encodeSaml(String saml) throws IOException {
		return encodeSaml(saml.getBytes());
	}
	
	/**
	 * Encode the SAML bytes and return Base64 string
	 * @param bytes			SAML byte array
	 * @return	String		Base64 encoded SAML string
	 * @throws IOException
	 */
	public String encodeSaml(byte[] bytes) throws IOException {
		// Output is unchunked ASCII, so reading it as UTF-8 gives the same characters. Every 3
		// bytes become 4 characters, e.g. 10 bytes give 16 with padding.
		return new String(Base64.encodeBase64(bytes), StandardCharsets.UTF_8);
	}

}
