/*
 * Tests the outbound connectors against a local HTTPS server that is started once for the class.
 * Each test makes one call through OutboundJobs.call with a client type, the server URL, a
 * SamlConfig and an optional SAML supplier, then checks the returned body and Host.received_. The
 * server and its URL are static state shared by all tests, set in host and released in stop. Other
 * tests cover socket factory reuse per security domain, how domain names resolve, a caller without
 * a SAML credential and an unknown connector environment type.
 */
package com.sylatix.security.service.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.sylatix.example.Host;
import com.sylatix.example.OutboundJobs;
import com.sylatix.security.MasterCardSocketFactoryService;
import com.sylatix.security.domain.SecurityDomainException;
import com.sylatix.security.domain.impl.JBossSecurityDomain;
import com.sylatix.security.saml.rest.encoder.SamlEncoderType;
import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.saml.rest.retriever.SamlRetrieverException;

import java.io.ByteArrayInputStream;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import org.apache.commons.codec.binary.Base64;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class OutboundConnectorTest {

	private static HttpServer server_;
	private static String url_;

	@BeforeClass
	public static void host() throws Exception {
		server_ = OutboundJobs.jbossHost();
		// The port is read back from the started server, so the URL fits whatever port it was
		// bound to; the https scheme makes each call go through the domain's TLS socket factory.
		url_ = "https://127.0.0.1:" + server_.getAddress().getPort() + "/rest";
	}

	@AfterClass
	public static void stop() {
		server_.stop(0);
	}

	@Before
	public void clear() {
		// Reset before each test so a check on Host.received_ sees only the current call; the
		// assertNull in the no-credential test depends on this.
		Host.received_ = null;
	}

	private static SamlConfig config(String domain) {
		SamlConfig config = new SamlConfig();
		config.setSecurityDomain(domain);
		return config;
	}

	@Test
	public void urlConnectionClientSendsTheCallersAssertionOverTheDomainsTls() throws Exception {
		assertEquals("ok", OutboundJobs.call(ClientType.URL_CONNECTION_CLIENT, url_, config("example-domain"), null));
		assertTrue(Host.received_.startsWith("MCHTTPSAML token=\""));
		// The prefix MCHTTPSAML token=" is 18 characters long, and the end index drops the closing
		// quote: for MCHTTPSAML token="abc" (length 22), substring(18, 21) gives abc.
		String token = Host.received_.substring(18, Host.received_.length() - 1);
		// The token is Base64 of gzipped XML; the \A delimiter makes the Scanner return the whole
		// stream as one token.
		String saml = new Scanner(new GZIPInputStream(new ByteArrayInputStream(Base64.decodeBase64(token))), "UTF-8")
				.useDelimiter("\\A").next();
		// Matching NameID>alice</ holds whatever namespace prefix the element has, and passing
		// saml as the message prints the XML if the check fails.
		assertTrue(saml, saml.contains("NameID>alice</"));
	}

	@Test
	public void samlProvidedClientSendsTheCallersOwnSaml() throws Exception {
		SamlConfig config = config("example-domain");
		// With no encoder the supplied string goes into the header unchanged, which is what the
		// exact match below relies on.
		config.setEncoderType(SamlEncoderType.NO_ENCODER);
		OutboundJobs.call(ClientType.SAML_PROVIDED_URL_CONNECTION_CLIENT, url_, config, () -> "caller-saml");
		assertEquals("MCHTTPSAML token=\"caller-saml\"", Host.received_);
	}

	@Test
	public void aConfigWithoutDomainTakesTheDefaultDomainsTls() throws Exception {
		assertEquals("ok", OutboundJobs.call(ClientType.URL_CONNECTION_CLIENT, url_, config(null), null));
		// The name SYSTEM_DEFAULT_SSL resolves to the default factory instance itself, repeated
		// lookups of one domain return the same instance, and a named domain gets a factory
		// distinct from the default.
		assertSame(MasterCardSocketFactoryService.getSocketFactoryForDomain("SYSTEM_DEFAULT_SSL"),
				MasterCardSocketFactoryService.getDefaultSocketFactory());
		assertSame(MasterCardSocketFactoryService.getSocketFactoryForDomain("example-domain"),
				MasterCardSocketFactoryService.getSocketFactoryForDomain("example-domain"));
		assertNotSame(MasterCardSocketFactoryService.getSocketFactoryForDomain("example-domain"),
				MasterCardSocketFactoryService.getDefaultSocketFactory());
	}

	@Test(expected = ServiceConnectorException.class)
	public void aFailingProvidedRetrieverIsRefused() throws Exception {
		// A supplier that throws must surface as ServiceConnectorException, not as the retriever's
		// own exception.
		OutboundJobs.call(ClientType.SAML_PROVIDED_URL_CONNECTION_CLIENT, url_, config("example-domain"), () -> {
			throw new SamlRetrieverException("no SAML");
		});
	}

	@Test(expected = ServiceConnectorException.class)
	public void aDomainBoundNowhereIsRefused() throws Exception {
		OutboundJobs.call(ClientType.URL_CONNECTION_CLIENT, url_, config("unbound-domain"), null);
	}

	@Test
	public void domainNamesResolveToTheirJndiBindings() throws Exception {
		JBossSecurityDomain domain = new JBossSecurityDomain();
		domain.setSecurityDomain("SYSTEM_DEFAULT_MSSL");
		// The suffix is dropped on read, while a java:jboss/jaas/ prefix is stripped; any other
		// java: name is refused with SecurityDomainException.
		assertEquals("SYSTEM_DEFAULT", domain.getSecurityDomain());
		domain.setSecurityDomain("java:jboss/jaas/example-domain");
		assertEquals("example-domain", domain.getSecurityDomain());
		try {
			domain.setSecurityDomain("java:example-domain");
			fail();
		} catch (SecurityDomainException expected) {
		}
	}

	@Test
	public void aCallerWithoutSamlCredentialGetsNoHeader() throws Exception {
		// carol has no SAML credential, so the call still succeeds but no header is recorded.
		Host.jbossCaller("carol", null, null);
		try {
			assertEquals("ok", OutboundJobs.call(ClientType.URL_CONNECTION_CLIENT, url_, config("example-domain"), null));
			assertNull(Host.received_);
		} finally {
			// Restores alice with a credential valid for 3600000 ms, one hour, because the caller
			// is shared and other tests expect alice's NameID.
			Host.jbossCaller("alice", Host.samlCredential("alice", 3600000L), null);
		}
	}

	@Test(expected = ServiceConnectorException.class)
	public void anUnknownEnvironmentTypeIsRefused() throws Exception {
		// The system property is process-wide, so the finally block puts JBoss back even when the
		// expected exception is thrown.
		System.setProperty("environment.service.connector.type", "Tomcat");
		try {
			ServiceConnectorFactory.getInstance().getOutboundConnector(ClientType.URL_CONNECTION_CLIENT);
		} finally {
			System.setProperty("environment.service.connector.type", "JBoss");
		}
	}
}
