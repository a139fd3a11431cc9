package com.sylatix.security.saml.rest.retriever;

/**
 * The SamlRetriever interface allows customers to use their own implementation
 * of the logic necessary to extract the SAML from the client environment. This
 * interface is generic and does not target a specific application server or
 * runtime server.
 * 
 */
public interface SamlRetriever {

	/**
	 * This method is used to make any necessary calls on Subject, SamlCredential or other
	 * API calls which may change based on the environment to retrieve the SAML (in string representation) 
	 * from the client.
	 * 
	 * @return
	 * @throws SamlRetrieverException
	 */
	String fetchSaml() throws SamlRetrieverException;

}
