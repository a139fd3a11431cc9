/*
 * Tests the JBoss web service handlers through a SOAP call made with WsJob.hello, after WsJob.host
 * has started the service once for the class. Each test sets the caller with Host.jbossCaller,
 * giving a SAML credential with a role or no credential. A caller with the Reader role is served;
 * a caller with only the Guest role gets a SOAP fault.
 */
package com.sylatix.trust.jbossws.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sylatix.example.Host;
import com.sylatix.example.WsJob;

import javax.naming.InitialContext;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.soap.SOAPFaultException;

import org.junit.BeforeClass;
import org.junit.Test;

public class JBossWSHandlersTest {

	@BeforeClass
	public static void host() throws Exception {
		WsJob.host();
	}

	@Test
	public void aCallerWithTheOperationsRoleIsServedAndTheResponseCarriesNoAssertion() throws Exception {
		Host.jbossCaller("alice", Host.samlCredential("alice", 600000L, "Reader"), null);
		SOAPMessage response = WsJob.hello("hi");
		assertEquals("hello alice: hi", response.getSOAPBody().getTextContent());
		// No SAML 2.0 Assertion element may appear anywhere in the response SOAP part.
		assertEquals(0, response.getSOAPPart().getElementsByTagNameNS("urn:oasis:names:tc:SAML:2.0:assertion", "Assertion").getLength());
	}

	@Test
	public void aCallerWithoutTheOperationsRoleIsRefused() throws Exception {
		Host.jbossCaller("bob", Host.samlCredential("bob", 600000L, "Guest"), null);
		try {
			WsJob.hello("hi");
			fail();
		} catch (SOAPFaultException expected) {
			// The fault message is passed as the assertion message so it is shown if the text does
			// not match.
			assertTrue(expected.getMessage(), expected.getMessage().contains("Authorization Failed"));
		}
	}

	@Test
	public void theManagersAreLookedUpUnderTheDomainsJndiNames() throws Exception {
		Host.jbossCaller("alice", null, null);
		InitialContext context = new InitialContext();
		// assertSame shows that the handlers return the very objects bound in JNDI, not new ones,
		// even when passed null.
		assertSame(context.lookup("java:jboss/jaas/example"), new WSAuthenticationHandler().getAuthenticationManager(null));
		assertSame(context.lookup("java:jboss/jaas/example/authorizationMgr"), new WSAuthorizationHandler().getAuthorizationManager(null));
	}
}
