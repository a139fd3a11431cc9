/*
 * Tests SAML renewal against the JBoss STS host, which starts once for the class. Each test logs
 * alice in, installs her as the JBoss caller with a SamlCredential and, if asked, a
 * BinaryCredential of her token, then fetches the SAML value to send. A renewed assertion must
 * also replace the one in the Subject's public credentials.
 */
package com.sylatix.security.saml.rest.retriever.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sylatix.example.Host;
import com.sylatix.example.StsJob;
import com.sylatix.security.credential.BinaryCredential;
import com.sylatix.security.saml.rest.retriever.SamlRetrieverException;

import javax.security.auth.Subject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.picketlink.identity.federation.core.wstrust.SamlCredential;

public class JBossSamlRenewTest {

	@BeforeClass
	public static void host() throws Exception {
		StsJob.jbossHost();
	}

	/**
	 * Returns the first SamlCredential the Subject holds; this fails if it holds none.
	 */
	private static SamlCredential held(Subject subject) {
		return subject.getPublicCredentials(SamlCredential.class).iterator().next();
	}

	private static Subject caller(SamlCredential credential, boolean binary) throws Exception {
		// The binary credential is alice's stored token, and with it an expired assertion can be
		// reissued.
		return Host.jbossCaller("alice", credential, binary ? new BinaryCredential(StsJob.TOKENS.get("alice")) : null);
	}

	@Test
	public void aStaleAssertionIsRenewedThroughTheStsAndWrittenBack() throws Exception {
		// With a two-minute refresh life, the freshly issued assertion counts as stale and is
		// renewed.
		System.setProperty("com.sylatix.saml.refresh.life", "120000");
		SamlCredential issued = StsJob.login("alice");
		Subject subject = caller(issued, true);
		String saml = StsJob.fetchSaml();
		assertNotEquals(issued.getAssertionAsString(), saml);
		assertTrue(saml, saml.contains(">alice</"));
		assertEquals(saml, held(subject).getAssertionAsString());
	}

	@Test
	public void anAssertionWithMoreThanTheRefreshLifeLeftIsSentAsItIs() throws Exception {
		System.setProperty("com.sylatix.saml.refresh.life", "1000");
		SamlCredential issued = StsJob.login("alice");
		Subject subject = caller(issued, true);
		// Only the NotOnOrAfter values are compared, so the two assertions must expire at the same
		// time.
		assertEquals(StsJob.notOnOrAfter(issued.getAssertionAsString()), StsJob.notOnOrAfter(StsJob.fetchSaml()));
		// The Subject still holds the very same credential object.
		assertSame(issued, held(subject));
	}

	@Test
	public void anExpiredAssertionIsReissuedOnlyWithABinaryCredential() throws Exception {
		StsJob.login("alice");
		// This assertion expired a minute ago.
		Subject subject = caller(Host.samlCredential("alice", -60000L), true);
		String saml = StsJob.fetchSaml();
		assertTrue(saml, saml.contains("<saml:Issuer>PicketLinkSTS<") && saml.contains(">alice</"));
		assertEquals(saml, held(subject).getAssertionAsString());
		// Without the binary credential, the same expired assertion cannot be reissued.
		caller(Host.samlCredential("alice", -60000L), false);
		try {
			StsJob.fetchSaml();
			fail();
		} catch (SamlRetrieverException expected) {
			assertTrue(expected.getMessage().startsWith("Unable to re-issue SAML token"));
		}
	}
}
