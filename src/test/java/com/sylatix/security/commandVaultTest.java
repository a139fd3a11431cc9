/*
 * Tests the command-backed vault, whose command in these cases is the prepend text, then the
 * attribute name, then the append text. The tests expect only the first line of output, values
 * cached by attribute name, and an empty value refused unless allowEmpty is "true".
 */
package com.sylatix.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sylatix.example.PluginJobs;

import org.jboss.security.vault.SecurityVault;
import org.jboss.security.vault.SecurityVaultException;
import org.junit.Test;

public class commandVaultTest {

	@Test
	public void theVaultReturnsTheFirstLineOfTheCommand() throws Exception {
		// The command becomes printf %s-secret\nsecond-line db.password, which prints two lines,
		// and only the first is returned.
		SecurityVault vault = PluginJobs.vault("printf %s-secret\\nsecond-line ", "", null);
		assertEquals("db.password-secret", new String(vault.retrieve("block", "db.password", null)));
	}

	@Test
	public void aValueIsCachedByAttributeName() throws Exception {
		// The command "date +a-%N" prints "a-" and then nanoseconds, so a second run would almost
		// surely differ.
		commandVault vault = vault("date +", "-%N", null);
		String first = new String(vault.retrieve("block", "a", null));
		assertTrue(first, first.startsWith("a-"));
		// A different block with the same attribute name returns the cached value.
		assertEquals(first, new String(vault.retrieve("other-block", "a", null)));
	}

	@Test
	public void anEmptyValueIsRefusedUnlessAllowed() throws Exception {
		try {
			// The format %.0s prints nothing for the name, so the output is an empty line.
			vault("printf %.0s\\n ", "", null).retrieve("block", "a", null);
			fail();
		} catch (SecurityVaultException expected) {
		}
		assertEquals("", new String(vault("printf %.0s\\n ", "", "true").retrieve("block", "a", null)));
	}

	/**
	 * Builds a vault and initialises it with the options from PluginJobs.vaultOptions.
	 */
	private static commandVault vault(String prepend, String append, String allowEmpty) throws Exception {
		commandVault vault = new commandVault();
		vault.init(PluginJobs.vaultOptions(prepend, append, allowEmpty));
		return vault;
	}
}
