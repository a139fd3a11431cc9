/*
 * Exposes WebSphere token issuing through WsTrustClient by delegating each public call to a new
 * WebSphereSTSClient.
 */
package com.sylatix.security.sts.connector.impl;

import com.ibm.websphere.wssecurity.wssapi.token.SAMLToken;
import com.sylatix.security.sts.connector.STSConnectorException;
import com.sylatix.security.sts.connector.WsTrustClient;

import org.w3c.dom.Element;

public class WebSphereWSTrustClient implements WsTrustClient {
	
	/**
	 * Issues new Assertion (Signed Security Token)
	 */
	public SAMLToken issueToken(String tokenType, Element token) throws STSConnectorException {
				
			return issueInternal(tokenType, token);

	}
	
	/**
	 * Issues new Assertion (Signed Security Token)
	 */
	private SAMLToken issueInternal(String tokenType, Element token) throws STSConnectorException {
		
		// A new client is created for each call and runs issueToken, which throws if no SAML token
		// came back. So a token returned from here is not null.
		WebSphereSTSClient stsClient = new WebSphereSTSClient();
		stsClient.issueToken();
		SAMLToken saml = stsClient.getToken();
		
		return saml;
	}
	
	
	public SAMLToken renewToken(String tokenType, Element token) throws STSConnectorException {
		
		return renewInternal(tokenType, token);
	}
	
	private SAMLToken renewInternal(String tokenType, Element token) throws STSConnectorException {
		
		// Renewal follows the same path as issuing: it asks the STS for a new token and does not
		// pass on the given one.
		WebSphereSTSClient stsClient = new WebSphereSTSClient();
		stsClient.issueToken();
		SAMLToken saml = stsClient.getToken();
		
		return saml;
	}
	
	
}
