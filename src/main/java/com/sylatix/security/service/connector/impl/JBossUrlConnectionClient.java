package com.sylatix.security.service.connector.impl;

import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.service.connector.HttpURLConnectionServiceConnector;
import com.sylatix.security.service.connector.ServiceConnectorException;

import javax.net.ssl.HttpsURLConnection;

/**
 * This is the extended class of HttpURLConnectionServiceConnector to support
 * HttpURLConnections using SAML technology
 */
public class JBossUrlConnectionClient extends
		HttpURLConnectionServiceConnector {

	/**
	 * This method configures the JBoss environment specific HttpsURLConnection
	 * object by delegating to JBossSecureCallConfigurator
	 * 
	 * @see com.sylatix.security.service.connector.OutboundServiceConnector#configureSecureCall(javax.net.ssl.HttpsURLConnection, com.sylatix.security.saml.rest.handler.SamlConfig)
	 */
	@Override
	public HttpsURLConnection configureSecureCall(
			final HttpsURLConnection connection, final SamlConfig config)
			throws ServiceConnectorException {

		// Exceptions from the configurator propagate unchanged. The class name must stay "JBoss"
		// plus "UrlConnectionClient", or the factory cannot load it by name.
		return JBossSecureCallConfigurator.configureSecureCall(connection, config);
	}

}
