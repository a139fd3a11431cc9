package com.sylatix.security.saml.rest.retriever;

/**
 * Interface for SamlRetrieverType
 * 
 * 
 */
public interface SamlRetrieverType {

	/**
	 * Gets class name of the SAML retriever.
	 * 
	 * @return
	 */
	String getValue();
}
