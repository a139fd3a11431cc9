package com.sylatix.security.service.connector.impl;

import com.sylatix.security.MasterCardJSSESocketFactory;
import com.sylatix.security.MasterCardSocketFactoryService;
import com.sylatix.security.domain.SecurityDomainException;
import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.service.connector.ServiceConnectorException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sets up the TLS of an HttpsURLConnection from a JBoss security domain, for the JBoss connectors.
 */
public class JBossSecureCallConfigurator {

	private JBossSecureCallConfigurator() {
	}

	/**
	 * Sets the connection's SSLSocketFactory to the one of the config's security domain, or to the
	 * default one where the config names no domain. Where the default is "none", the connection is
	 * left as it is.
	 *
	 * @param connection	the connection to configure
	 * @param config		the SAML configuration naming the security domain
	 * @return the configured connection
	 * @throws ServiceConnectorException	if the security domain cannot be obtained
	 */
	public static HttpsURLConnection configureSecureCall(
			final HttpsURLConnection connection, final SamlConfig config)
			throws ServiceConnectorException {

		try {
			MasterCardJSSESocketFactory factory = null;
			if (config.getSecurityDomain() == null) {
				factory = MasterCardSocketFactoryService.getDefaultSocketFactory();
			} else {
				factory = MasterCardSocketFactoryService.getSocketFactoryForDomain(config.getSecurityDomain());
			}
			if (factory != null) {
				connection.setSSLSocketFactory(factory);
			}
		} catch (SecurityDomainException sde) {
			sde.printStackTrace();
			throw new ServiceConnectorException("Unable to configure secure call", sde);
		}
		return connection;
	}
}
