package com.sylatix.security.service.connector.impl;

import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.service.connector.SamlProvidedUrlConnectionClient;
import com.sylatix.security.service.connector.ServiceConnectorException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Class used for Consumer SAML for https URLConnections.
 */
public class JBossSamlProvidedUrlConnectionClient extends
		SamlProvidedUrlConnectionClient {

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
		
		// Uses the same configurator as JBossUrlConnectionClient, so both JBoss client kinds set
		// up connections identically. The class name must stay "JBoss" plus the client type value
		// for the factory to find it.
		return JBossSecureCallConfigurator.configureSecureCall(connection, config);
	}
}
