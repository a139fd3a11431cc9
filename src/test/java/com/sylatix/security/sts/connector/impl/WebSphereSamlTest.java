/*
 * Tests SAML retrieval and STS token issuing on the WebSphere path, against a local HTTP server
 * started once for the class. The caller Subject is set through WebSphereJob.websphereCaller with
 * a token built by token. After a call, held reads that Subject's private credentials to show
 * whether the token was replaced. Two tests change system properties that
 * WebSphereLoginModuleProps loads, then restore them and reload so later tests see the prefixed
 * configuration.
 */
package com.sylatix.security.sts.connector.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.websphere.wssecurity.wssapi.token.SAMLToken;
import com.sun.net.httpserver.HttpServer;
import com.sylatix.example.Host;
import com.sylatix.example.OutboundJobs;
import com.sylatix.example.WebSphereJob;
import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.saml.rest.retriever.impl.WebSphereSamlRetriever;
import com.sylatix.security.service.connector.ClientType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import javax.security.auth.Subject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

public class WebSphereSamlTest {

	private static HttpServer server_;

	@BeforeClass
	public static void host() throws Exception {
		server_ = WebSphereJob.websphereHost();
	}

	@AfterClass
	public static void stop() {
		server_.stop(0);
	}

	private static SAMLToken token(long lifetime) {
		// lifetime is milliseconds from now and may be negative: -60000 gives a token that expired
		// a minute ago, and 600000 gives one valid for ten minutes.
		return new SAMLToken("dave", new Date(System.currentTimeMillis() + lifetime), "issuer", "audience");
	}

	private static SAMLToken held(Subject subject) {
		// Takes the first SAMLToken among the private credentials; if the Subject holds none,
		// next() throws NoSuchElementException.
		return subject.getPrivateCredentials(SAMLToken.class).iterator().next();
	}

	@Test
	public void anExpiredTokenIsRenewedSentAndPutBackIntoTheCallerSubject() throws Exception {
		SAMLToken expired = token(-60000L);
		Subject subject = WebSphereJob.websphereCaller("dave", expired);
		String url = "http://127.0.0.1:" + server_.getAddress().getPort() + "/rest";
		assertEquals("ok", OutboundJobs.call(ClientType.URL_CONNECTION_CLIENT, url, new SamlConfig(), null));
		assertTrue(Host.received_.startsWith("MCHTTPSAML token=\""));
		// A different instance in the Subject shows the expired token was replaced rather than
		// sent. The new token's expiry is in the future, and its NameID still names dave.
		assertNotSame(expired, held(subject));
		assertTrue(held(subject).getSamlExpires().after(new Date()));
		assertEquals("dave", held(subject).getSAMLNameID().getValue());
	}

	@Test
	public void aValidTokenIsSentAsItIs() throws Exception {
		SAMLToken valid = token(600000L);
		Subject subject = WebSphereJob.websphereCaller("dave", valid);
		// fetchSaml is called directly here, with no HTTP call.
		String saml = new WebSphereSamlRetriever().fetchSaml();
		// The audience passed to token appears as the text of the Audience element.
		assertTrue(saml, saml.contains(">audience<"));
		// The same instance is still held, so a token that has not expired is left in place.
		assertSame(valid, held(subject));
	}

	@Test
	public void assertionElementsKeepTheirNamespace() throws Exception {
		Element assertion = WebSphereSamlRetriever.assertionToElement(Host.assertion("dave", 600000L));
		// Joining the namespace URI and the local name checks both in one comparison; an element
		// built without namespace awareness would fail it.
		assertEquals("urn:oasis:names:tc:SAML:2.0:assertion Assertion", assertion.getNamespaceURI() + " " + assertion.getLocalName());
	}

	@Test
	public void withoutAnEnvironmentPrefixTheStsEndpointIsTheUnprefixedKey() throws Exception {
		Properties props = new Properties();
		// Only the unprefixed key is written, so the lookup can succeed only when no environment
		// prefix applies.
		props.setProperty("loginModule.stsendpointAddress", "https://127.0.0.1:9443/sts");
		File file = File.createTempFile("loginmodule", ".properties");
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		}
		// The old path is saved so the finally block can put it back.
		String path = System.getProperty("loginmodule.properties.path");
		// The path is given as a file URI, not as a plain file path.
		System.setProperty("loginmodule.properties.path", file.toURI().toString());
		System.clearProperty("loginmodule.environment");
		try {
			// Reloaded after the properties change so that the new path and the missing prefix
			// take effect.
			WebSphereLoginModuleProps.loadProperties();
			WebSphereJob.websphereCaller("dave", token(-60000L));
			WebSphereSTSClient client = new WebSphereSTSClient();
			client.issueToken();
			assertEquals("dave", client.getToken().getSAMLNameID().getValue());
		} finally {
			System.setProperty("loginmodule.properties.path", path);
			System.setProperty("loginmodule.environment", "was.");
			// Reloading with the was. prefix restores the configuration the other tests expect.
			WebSphereLoginModuleProps.loadProperties();
		}
	}

	@Test
	public void propertiesAreFoundWithAndWithoutTheEnvironmentPrefix() {
		WebSphereLoginModuleProps.loadProperties();
		// The same value is found by the bare key and by the was.-prefixed key, and an unknown key
		// yields null.
		assertEquals("Username WSSecurity default", WebSphereLoginModuleProps.getValue("jaas.loginModule.policyset"));
		assertEquals("Username WSSecurity default", WebSphereLoginModuleProps.getValue("was.jaas.loginModule.policyset"));
		assertNull(WebSphereLoginModuleProps.getValue("jaas.loginModule.unknown"));
	}
}
