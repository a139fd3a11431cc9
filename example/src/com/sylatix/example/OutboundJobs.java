package com.sylatix.example;

import com.sun.net.httpserver.HttpServer;
import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.saml.rest.retriever.SamlRetriever;
import com.sylatix.security.saml.util.SamlUtil;
import com.sylatix.security.service.connector.ClientType;
import com.sylatix.security.service.connector.HttpURLConnectionServiceConnector;
import com.sylatix.security.service.connector.OutboundServiceConnector;
import com.sylatix.security.service.connector.SamlProvidedUrlConnectionClient;
import com.sylatix.security.service.connector.ServiceConnectorException;
import com.sylatix.security.service.connector.ServiceConnectorFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * Jobs saml-url-connection and saml-provided: a client application's outbound REST calls through
 * the library's connectors, with the JBoss host's security domain and security context.
 */
public class OutboundJobs {

	/**
	 * Calls the REST service at url through the connector of the given client type: configureSecureCall
	 * where the connection is HTTPS, then prepSaml (with the retriever, where one is given).
	 * Returns the response body.
	 */
	public static String call(ClientType type, String url, SamlConfig config, SamlRetriever retriever) throws Exception {
		OutboundServiceConnector connector = ServiceConnectorFactory.getInstance().getOutboundConnector(type);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (connection instanceof HttpsURLConnection) {
			connection = connector.configureSecureCall((HttpsURLConnection) connection, config);
		}
		if (retriever == null) {
			connection = ((HttpURLConnectionServiceConnector) connector).prepSaml(connection, config);
		} else {
			connection = ((SamlProvidedUrlConnectionClient) connector).prepSaml(connection, retriever, config);
		}
		return new String(Host.readAll(connection.getInputStream()), StandardCharsets.UTF_8);
	}

	/** The JBoss host: the security domains bound, a caller whose Subject holds a fresh SamlCredential. */
	public static HttpServer jbossHost() throws Exception {
		Host.jbossEnvironment();
		Host.bindJsseDomain("example-domain");
		Host.bindJsseDomain("SYSTEM_DEFAULT");
		Host.jbossCaller("alice", Host.samlCredential("alice", 3600000L), null);
		return Host.restService(true, SamlUtil.getTokenHttpHeaderName());
	}

	static String url(HttpServer server) {
		return "https://127.0.0.1:" + server.getAddress().getPort() + "/rest";
	}

	/** Job saml-url-connection: a named domain, the default domain, and a domain bound nowhere. */
	static void samlUrlConnection() throws Exception {
		HttpServer server = jbossHost();
		for (String domain : new String[] { "example-domain", null, "unbound-domain" }) {
			SamlConfig config = new SamlConfig();
			config.setSecurityDomain(domain);
			System.out.println("-- security domain " + (domain == null ? "(none: the default)" : domain));
			try {
				System.out.println("response: " + call(ClientType.URL_CONNECTION_CLIENT, url(server), config, null));
			} catch (ServiceConnectorException sce) {
				System.out.println("refused: " + sce);
			}
		}
		server.stop(0);
	}

	/** Job saml-provided: the caller hands in its own SamlRetriever. */
	static void samlProvided() throws Exception {
		HttpServer server = jbossHost();
		final String saml = Host.assertion("bob", 600000L);
		SamlConfig config = new SamlConfig();
		config.setSecurityDomain("example-domain");
		System.out.println("response: " + call(ClientType.SAML_PROVIDED_URL_CONNECTION_CLIENT, url(server), config, () -> saml));
		server.stop(0);
	}
}
