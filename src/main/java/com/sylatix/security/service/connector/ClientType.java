/*
 * Names the client kinds; each string is appended to an environment value to form a connector
 * class name, e.g. JBossUrlConnectionClient.
 */
package com.sylatix.security.service.connector;

public enum ClientType {
	
	SAML_PROVIDED_URL_CONNECTION_CLIENT ("SamlProvidedUrlConnectionClient"),
	URL_CONNECTION_CLIENT ("UrlConnectionClient");
	
	private String value_;
	
	private ClientType(final String value){
		value_ = value;
	}
	
	public String getValue(){
		return value_;
	}
	
	public String toString(){
		return value_;
	}

}
