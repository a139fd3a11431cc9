package com.sylatix.security.service.connector.impl;

import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.service.connector.HttpURLConnectionServiceConnector;
import com.sylatix.security.service.connector.ServiceConnectorException;

import javax.net.ssl.HttpsURLConnection;

/**
 * This is the extended class of HttpURLConnectionServiceConnector to support
 * HttpURLConnections using SAML technology, this way we delegate most of the 
 * inner workings to the parent class.
 */
public class WebSphereUrlConnectionClient extends HttpURLConnectionServiceConnector {


	/**
	 * placeHolder method for the secure call configuration for this connector
	 * 
	 * @see com.sylatix.security.service.connector.OutboundServiceConnector#configureSecureCall(javax.net.ssl.HttpsURLConnection, com.sylatix.security.saml.rest.handler.SamlConfig)
	 */
	@Override
	public HttpsURLConnection configureSecureCall(
			final HttpsURLConnection connection, final SamlConfig config)
			throws ServiceConnectorException {
		
		// Returns the same connection object without changes. Token handling comes entirely from
		// prepSaml in HttpURLConnectionServiceConnector.
		return connection;
	}

}
