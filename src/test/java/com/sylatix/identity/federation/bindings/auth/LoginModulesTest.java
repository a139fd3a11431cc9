/*
 * Tests the client login modules on the Tomcat host, using the policies that
 * PluginJobs.loginPolicies registers. Each test logs in through a named policy with a header value
 * and compares either the principals, as a string, or the text of the login exception that
 * clientLogin returns.
 */
package com.sylatix.identity.federation.bindings.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylatix.example.PluginJobs;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginModulesTest {

	@BeforeClass
	public static void host() throws Exception {
		// The host starts before the policies are registered, once for the whole class.
		PluginJobs.tomcat();
		PluginJobs.loginPolicies();
	}

	@Test
	public void theClientIdHeaderLogsTheCallerInAndADelegateIdAsItsFirstSegment() throws Exception {
		assertEquals("[CallerPrincipal[client1234], SimplePrincipal client1234]", PluginJobs.clientLogin("clientid", "client1234"));
		// Text after "!" is dropped, so the caller is still client1234.
		assertEquals("[CallerPrincipal[client1234], SimplePrincipal client1234]",
				PluginJobs.clientLogin("clientid", "client1234!agent77"));
	}

	@Test
	public void aHeaderShorterThanSevenCharactersIsRefused() throws Exception {
		// Six characters are refused and seven are accepted, so seven is the shortest valid value.
		assertTrue(PluginJobs.clientLogin("clientid", "abcdef").startsWith("javax.security.auth.login.LoginException: Invalid"));
		assertEquals("[CallerPrincipal[abcdefg], SimplePrincipal abcdefg]", PluginJobs.clientLogin("clientid", "abcdefg"));
	}

	@Test
	public void theLoginServiceAddsItsUserPrincipal() throws Exception {
		assertEquals("[CallerPrincipal[client5678], SimplePrincipal client5678, UserPrincipal client5678]",
				PluginJobs.clientLogin("pluggable", "client5678!agent1"));
	}

	@Test
	public void aUserTheLoginServiceDoesNotKnowIsNotLoggedIn() throws Exception {
		// A failed login comes back as the exception's text rather than being thrown.
		assertTrue(PluginJobs.clientLogin("pluggable", "stranger99").startsWith("javax.security.auth.login.LoginException"));
	}
}
