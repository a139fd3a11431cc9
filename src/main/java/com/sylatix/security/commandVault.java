/*
 * Read-only SecurityVault that resolves an attribute by running the external command prepend +
 * attributeName + append and taking the first line of its standard output as the secret. Values
 * are cached by attribute name, and the vault block and shared key are ignored. Storing and
 * removing always throw, and the listing, existence and handshake methods return empty or false.
 */
package com.sylatix.security;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.jboss.security.vault.SecurityVault;
import org.jboss.security.vault.SecurityVaultException;

public class commandVault implements SecurityVault {

	/**
	 * Keyed only by attributeName, so equal names in different vault blocks share one entry, and
	 * entries are never evicted.
	 */
	private Hashtable<String, String> cache;
	private String prepend, append;

	private boolean allowEmptyPasswords;
	
	public commandVault()
	{
		cache = new Hashtable<String, String>();
		prepend = "";
		append = "";
		allowEmptyPasswords = false;
	}
	
	@Override
	public void init(Map<String, Object> options)
			throws SecurityVaultException {

		// With no options, the constructor defaults stay: empty prefix and suffix, and empty
		// values rejected.
		if(options == null || options.isEmpty()) { return; }
		String tmp = null;
		tmp = (String)options.get("prependToValue");
		if (null != tmp) {
			this.prepend = tmp;
		}
		tmp = (String)options.get("appendToValue");
		if (null != tmp) {
			this.append = tmp;
		}
		tmp = (String)options.get("allowEmptyPasswords");
		// Only "true", in any letter case, enables empty values; any other value leaves the flag
		// unchanged.
		if ("true".equalsIgnoreCase(tmp)) {
			allowEmptyPasswords = true;
		}
	}

	@Override
	public boolean isInitialized() {
		return true;
	}

	@Override
	public byte[] handshake(Map<String, Object> handshakeOptions)
			throws SecurityVaultException {
		return new byte[0];
	}

	@Override
	public Set<String> keyList() throws SecurityVaultException {
		return new HashSet<String>();
	}

	@Override
	public boolean exists(String vaultBlock, String attributeName) throws SecurityVaultException {
		return false;
	}

	@Override
	public void store(String vaultBlock, String attributeName,
			char[] attributeValue, byte[] sharedKey)
			throws SecurityVaultException {
		throw new SecurityVaultException("Items cannot be stored in the commandVault");
	}

	@Override
	public char[] retrieve(String vaultBlock, String attributeName,
			byte[] sharedKey) throws SecurityVaultException {
		// A cache hit skips running the command.
		if (cache.containsKey(attributeName)) {
			return cache.get(attributeName).toCharArray();
		}
		// Runs the configured external command; its first output line is the value, which is cached
		String command = prepend + attributeName + append;
		try
		{
			String result = null;
			// For example, prepend "getpw " with an empty append runs "getpw db" for attribute
			// "db". exec(String) splits the string on whitespace, so one argument cannot contain
			// spaces.
			Process process = Runtime.getRuntime().exec(command);

			BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
			BufferedReader errors = new BufferedReader(new InputStreamReader(process.getErrorStream()));

			// Lines after the first are ignored. If there is no first line, standard error is
			// joined into the exception message.
			if ((result = output.readLine()) == null) {
				String read = null;
				String stdErr = "";
				while ((read = errors.readLine()) != null) {
					stdErr += read;
				}
				throw new SecurityVaultException("External command returned nothing or otherwise failed to get the password for " + attributeName + " with command '" + command + "'." + (stdErr.equals("") ? "" : (" Standard Error output: " + stdErr)));
			}
			// An empty first line is accepted and cached only when allowEmptyPasswords is set.
			if (result.equals("") && !allowEmptyPasswords) {
				throw new SecurityVaultException("External command '" + command + "' returned an empty string for " + attributeName);
			}
			cache.put(attributeName, result);
			return result.toCharArray();

		}
		catch (IOException ioe)
		{
			System.err.println(ioe);
			throw new SecurityVaultException("Error retrieving " + attributeName + " with command '" + command + "'.", ioe);
		}
	}

	@Override
	public boolean remove(String vaultBlock, String attributeName,
			byte[] sharedKey) throws SecurityVaultException {
		throw new SecurityVaultException("Items cannot be removed from the commandVault");
	}

}
