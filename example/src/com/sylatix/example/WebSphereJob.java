/*
 * Starts a local REST host set up for the WebSphere connector and a WebSphere SAML retriever, then
 * calls it as a caller whose Subject holds a SAMLToken. websphereHost writes the login module
 * settings to a temporary properties file and publishes its location and key prefix as system
 * properties before the host is built. run installs the caller with websphereCaller before each
 * outbound call, once with an expired token and once with a valid one. After each call it reports
 * whether the Subject still holds the same token object.
 */
package com.sylatix.example;

import com.ibm.websphere.wssecurity.wssapi.token.SAMLToken;
import com.ibm.wsspi.security.context.ContextManager;
import com.sun.net.httpserver.HttpServer;
import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.saml.util.SamlUtil;
import com.sylatix.security.service.connector.ClientType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import javax.security.auth.Subject;

import org.jboss.security.SimplePrincipal;

/**
 * Job websphere-saml: on WebSphere, the caller's SAMLToken is renewed through the WS-Trust client
 * when it has expired, and sent on the outbound call.
 */
public class WebSphereJob {

	/**
	 * Prefix put in front of every login module key written below, and published as
	 * loginmodule.environment so the keys and the prefix match.
	 */
	static final String ENV = "was.";

	/** The WebSphere host: the settings, the login module properties file, the REST service. */
	public static HttpServer websphereHost() throws Exception {
		// These are set before Host.restService builds the host at the end of this method.
		System.setProperty("environment.service.connector.type", "WebSphere");
		System.setProperty("saml.retriever.type", "com.sylatix.security.saml.rest.retriever.impl.WebSphereSamlRetriever");
		Properties props = new Properties();
		props.setProperty(ENV + "loginModule.stsendpointAddress", "https://127.0.0.1:9443/TrustServerWST13/services/RequestSecurityToken");
		props.setProperty(ENV + "jaas.loginModule.policyset", "Username WSSecurity default");
		props.setProperty(ENV + "jaas.loginModule.policybinding", "Example client binding");
		props.setProperty(ENV + "requesterconfig.appliesto.address", "http://127.0.0.1/rest");
		props.setProperty(ENV + "requesterconfig.issuer.address", "https://127.0.0.1:9443/sts");
		// The try block closes the stream, so the file is fully written before its location is
		// published below.
		File file = File.createTempFile("loginmodule", ".properties");
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, "login module settings");
		}
		// Published as a file URI rather than a plain path.
		System.setProperty("loginmodule.properties.path", file.toURI().toString());
		System.setProperty("loginmodule.environment", ENV);
		return Host.restService(false, SamlUtil.getTokenHttpHeaderName());
	}

	/** Sets on the current context a caller Subject whose private credentials hold the token. */
	public static Subject websphereCaller(String name, SAMLToken token) {
		Subject subject = new Subject();
		subject.getPrincipals().add(new SimplePrincipal(name));
		// The token goes into the private credentials, which is where run looks for it after each
		// call.
		subject.getPrivateCredentials().add(token);
		// Makes this Subject the caller for the outbound calls that follow on the same context.
		ContextManager.getContext().setCallerSubject(subject);
		return subject;
	}

	static void run() throws Exception {
		HttpServer server = websphereHost();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/rest";
		// The first token expired a minute ago and the second expires in ten minutes.
		long[] lifetimes = { -60000L, 600000L };
		for (long lifetime : lifetimes) {
			SAMLToken token = new SAMLToken("dave", new Date(System.currentTimeMillis() + lifetime), "https://127.0.0.1:9443/sts",
					"http://127.0.0.1/rest");
			Subject subject = websphereCaller("dave", token);
			System.out.println("-- caller token expires " + token.getSamlExpires());
			System.out.println("response: " + OutboundJobs.call(ClientType.URL_CONNECTION_CLIENT, url, new SamlConfig(), null));
			// Takes the first SAMLToken held after the call; iterator().next() throws
			// NoSuchElementException if none is left.
			SAMLToken after = subject.getPrivateCredentials(SAMLToken.class).iterator().next();
			// A reference comparison, so only a different object counts as renewed, even if it
			// holds the same values.
			System.out.println("caller token afterwards " + (after == token ? "unchanged" : "renewed, expires " + after.getSamlExpires()));
		}
		server.stop(0);
	}
}
