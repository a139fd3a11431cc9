/*
 * Logs users in through the "universal" policies and checks the Roles group. The default role
 * AUTHORIZED_USERS is added even to a user with no roles, a universalRole option replaces that
 * default, and a blank option leaves the default in place.
 */
package com.sylatix.security.auth.spi;

import static org.junit.Assert.assertEquals;

import com.sylatix.example.PluginJobs;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;

import org.jboss.security.auth.callback.UsernamePasswordHandler;
import org.jboss.security.auth.login.XMLLoginConfigImpl;
import org.junit.BeforeClass;
import org.junit.Test;

public class UniversalRoleMappingLoginModuleTest {

	@BeforeClass
	public static void policies() throws Exception {
		PluginJobs.universalPolicies();
	}

	/**
	 * Returns alice's principals, as a string, after a login through the given policy.
	 */
	private static String alice(String policy) {
		return PluginJobs.login(policy, new UsernamePasswordHandler("alice", "secret"));
	}

	@Test
	public void theRolesGroupGainsAuthorizedUsers() {
		assertEquals("[CallerPrincipal[alice], Roles[AUTHORIZED_USERS, Admin, Reader], SimplePrincipal alice]", alice("universal"));
	}

	@Test
	public void aUserWithoutRolesStillGainsTheUniversalRole() {
		assertEquals("[CallerPrincipal[bob], Roles[AUTHORIZED_USERS], SimplePrincipal bob]",
				PluginJobs.login("universal", new UsernamePasswordHandler("bob", "secret")));
	}

	@Test
	public void theUniversalRoleOptionReplacesTheDefaultAndABlankOneDoesNot() {
		// With the option set, PARTNERS takes the place of AUTHORIZED_USERS.
		assertEquals("[CallerPrincipal[alice], Roles[Admin, PARTNERS, Reader], SimplePrincipal alice]", alice("universal-option"));
		// Assumes the policy has at least two entries, and the second carries the options.
		AppConfigurationEntry[] universal = XMLLoginConfigImpl.getInstance().getAppConfigurationEntry("universal");
		// The options are copied into a new map, so the registered "universal" entry is left
		// unchanged.
		Map<String, Object> options = new HashMap<String, Object>(universal[1].getOptions());
		options.put("universalRole", "  ");
		// The first entry is reused as it stands, and only the second gets the blank option.
		PluginJobs.policy("universal-blank", universal[0],
				new AppConfigurationEntry(universal[1].getLoginModuleName(), universal[1].getControlFlag(), options));
		// A value of only spaces gives the same roles as no option at all.
		assertEquals("[CallerPrincipal[alice], Roles[AUTHORIZED_USERS, Admin, Reader], SimplePrincipal alice]", alice("universal-blank"));
	}
}
