package com.sylatix.security.service.connector.impl;

import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.service.connector.SamlProvidedUrlConnectionClient;
import com.sylatix.security.service.connector.ServiceConnectorException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Class used for Consumer SAML for https URLConnections.
 */
public class WebSphereSamlProvidedUrlConnectionClient extends
		SamlProvidedUrlConnectionClient {

	/**
	 * This is place holder for WebSphere HttpURLConnection secure call configuration
	 * 
	 * @see com.sylatix.security.service.connector.OutboundServiceConnector#configureSecureCall(javax.net.ssl.HttpsURLConnection, com.sylatix.security.saml.rest.handler.SamlConfig)
	 */
	@Override
	public HttpsURLConnection configureSecureCall(
			final HttpsURLConnection connection, final SamlConfig config)
			throws ServiceConnectorException {
		// Returns the given connection unchanged, so no WebSphere specific setup is applied before
		// prepSaml adds the token.
		return connection;
	}
}
