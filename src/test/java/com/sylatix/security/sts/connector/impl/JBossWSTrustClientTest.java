/*
 * Checks, step by step on the login configuration returned by XMLLoginConfigImpl.getInstance, how
 * JBossWSTrustClient picks an application policy. With no policy, construction fails with a fixed
 * message. With policies whose entries give no usable login module options, issueToken fails with
 * another fixed message. Once wsi-client carries a JBWSToken entry, the client goes on to call the
 * STS endpoint. The entries added stay registered on that instance after the test.
 */
package com.sylatix.security.sts.connector.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sylatix.example.PluginJobs;
import com.sylatix.security.sts.connector.STSConnectorException;

import javax.security.auth.login.AppConfigurationEntry;

import org.jboss.security.auth.login.XMLLoginConfigImpl;
import org.junit.Test;

public class JBossWSTrustClientTest {

	@Test
	public void policiesAreTriedInOrderAndOnlyAnStsLoginModuleIsTaken() throws Exception {
		XMLLoginConfigImpl config = XMLLoginConfigImpl.getInstance();
		try {
			new JBossWSTrustClient();
			fail();
		} catch (STSConnectorException expected) {
			assertEquals("No application policy found to call STS in JBoss configuration", expected.getMessage());
		}
		// This policy and wsi-soap-client are registered together, yet issueToken still reports
		// that no login module options were found.
		config.addAppConfig("wsi-rest-client", new AppConfigurationEntry[] {
				PluginJobs.entry(AppConfigPolicyType.MC_JBWSTOKEN.getValue(), "endpointAddress", "http://127.0.0.1:1/sts") });
		config.addAppConfig("wsi-soap-client",
				new AppConfigurationEntry[] { PluginJobs.entry("org.jboss.security.auth.spi.UsersRolesLoginModule") });
		try {
			new JBossWSTrustClient().issueToken("any");
			fail();
		} catch (STSConnectorException expected) {
			assertEquals("Cannot find login module options within application container configuration", expected.getMessage());
		}
		// This entry adds serviceName and portName to the endpoint address, and with it the client
		// gets as far as a web service call.
		config.addAppConfig("wsi-client", new AppConfigurationEntry[] {
				PluginJobs.entry(AppConfigPolicyType.JBOSS_JBWSTOKEN.getValue(), "endpointAddress", "http://127.0.0.1:1/sts",
						"serviceName", "PicketLinkSTS", "portName", "PicketLinkSTSPort") });
		try {
			new JBossWSTrustClient().issueToken("any");
			fail();
		} catch (STSConnectorException expected) {
			assertTrue(expected.getCause() instanceof javax.xml.ws.WebServiceException);
		}
		// getType maps a login module class name to its policy type and gives null for a class
		// that has no type.
		assertEquals(AppConfigPolicyType.JBOSS_JBWSTOKEN, AppConfigPolicyType.getType("org.picketlink.trust.jbossws.jaas.JBWSTokenIssuingLoginModule"));
		assertNull(AppConfigPolicyType.getType("org.jboss.security.auth.spi.UsersRolesLoginModule"));
	}
}
