package com.sylatix.security.saml.rest.handler;

import com.sylatix.security.saml.rest.encoder.SamlEncoderType;

/**
 * Configuration bean to set parameters for SAML library
 * 
 * 1. This is the 'type' of custom SAML retriever to be used (optional, set only in case of 
 * 		custom SAML retrieval).
 * 2. This is the encoder type to use when encoding the SAML assertion (can accept 
 * 		null to use the configured default encoder).
 * 3. This is the name of the HTTP header used to pass the SAML token (can accept 
 * 		null to use the configured default header name).
 * 4. This is the name of the security domain used to obtain SAML.
 *  
 *
 */
public class SamlConfig {
	
	/**
	 * Null means the configured default encoder, as resolved by SamlRestHandler.getSamlEncoder.
	 */
	private SamlEncoderType encoderType_ = null;
	/**
	 * Null means the configured default header name, via SamlRestHandler.getSamlHeaderName. An
	 * empty string is used as given.
	 */
	private String headerName_ = null;
	/**
	 * Optional; set only for custom SAML retrieval.
	 */
	private String retrieverType_ = null;
	private String securityDomain_ = null;
	
	public String getCustomSamlRetrieverType() {
		return retrieverType_;
	}
	
	public SamlEncoderType getEncoderType() {
		return encoderType_;
	}
	
	public String getHeaderName() {
		return headerName_;
	}
	
	public String getSecurityDomain() {
		return securityDomain_;
	}
	
	public void setCustomSamlRetrieverType(String retrieverType) {
		retrieverType_ = retrieverType;
	}
	
	public void setEncoderType(SamlEncoderType encoderType) {
		encoderType_ = encoderType;
	}
	
	public void setHeaderName(String headerName) {
		headerName_ = headerName;
	}
	
	public void setSecurityDomain(String securityDomain) {
		securityDomain_ = securityDomain;
	}

}
