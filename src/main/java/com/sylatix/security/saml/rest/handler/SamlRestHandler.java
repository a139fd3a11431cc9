package com.sylatix.security.saml.rest.handler;

import com.sylatix.security.saml.rest.encoder.SamlEncoder;
import com.sylatix.security.saml.rest.encoder.SamlEncoderException;
import com.sylatix.security.saml.rest.encoder.SamlEncoderFactory;
import com.sylatix.security.saml.rest.encoder.SamlEncoderType;
import com.sylatix.security.saml.util.SamlUtil;

/**
 * Abstract class to rely on for all SAML Rest Handlers.
 * All SAML Rest Handlers extend this class and implement the method that matters to that specific client.
 *
 */
public abstract class SamlRestHandler {
	
	/**
	 * Produces MCHTTPSAML token="<saml>", e.g. saml abc gives MCHTTPSAML token="abc".
	 */
	private static final String HEADER_KEY = "MCHTTPSAML token=\"";
	private static final String HEADER_CLOSER = "\"";

	/**
	 * Builds the SAML header value from the given SAML token
	 * 
	 * @param saml		SAML Assertion to be used to generate the SAML header
	 * @return			String representation of the SAML header
	 */
	protected String buildSamlHeader(String saml) {
		StringBuffer sb = new StringBuffer();
		sb.append(HEADER_KEY);
		// Inserted without escaping. Base64 and GZip encoder output never contain a double quote.
		sb.append(saml);
		sb.append(HEADER_CLOSER);
		return sb.toString();
	}
	
	/**
	 * Create an instance of a SAML Encoder based on the type passed in.
	 * @param encoderType	Encoder type to create
	 * @return	SAML Encoder instance
	 * @throws SamlEncoderException
	 */
	protected SamlEncoder getSamlEncoder(SamlEncoderType encoderType) throws SamlEncoderException {
		SamlEncoder encoder = null;
		SamlEncoderFactory factory = SamlEncoderFactory.getInstance();

		// Null selects the type named by SamlUtil.getEncodingType. An unknown configured name
		// raises SamlEncoderException.
		if (encoderType == null) {
			// use default
			encoder = factory.getDefaultEncoder();
		} else {
			encoder = factory.getEncoder(encoderType);
		}
		
		return encoder;
	}
	
	/**
	 * Get the SAML header name
	 * 
	 * @param headerName	Custom header name
	 * @return String
	 */
	protected String getSamlHeaderName(String headerName) {
		String name = null;
		// Only null falls back to the configured name; an empty string is returned as is.
		if (headerName == null) {
			name = SamlUtil.getTokenHttpHeaderName();
		} else {
			name = headerName;
		}
		return name;
	}

}
