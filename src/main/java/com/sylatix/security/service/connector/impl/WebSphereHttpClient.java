package com.sylatix.security.service.connector.impl;

import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.service.connector.OutboundServiceConnector;
import com.sylatix.security.service.connector.ServiceConnectorException;

import javax.net.ssl.HttpsURLConnection;

/**
 * This is a place holder class to support HttpClients using SAML technology.
 */
public class WebSphereHttpClient extends OutboundServiceConnector {

	/**
	 * This is a placeHolder method for WebSphere HTTPClient secure call configuration
	 */
	@Override
	public HttpsURLConnection configureSecureCall(
			final HttpsURLConnection connection, final SamlConfig config)
			throws ServiceConnectorException {

		return null;
	}

}
