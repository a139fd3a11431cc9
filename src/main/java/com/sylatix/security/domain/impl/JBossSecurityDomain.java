package com.sylatix.security.domain.impl;

import com.sylatix.security.domain.JSSESecurityDomain;
import com.sylatix.security.domain.SecurityDomainException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

import org.jboss.security.JBossJSSESecurityDomain;

/**
 * <p>A class that is a implementation of JSSESecurityDomain that uses JBoss security domains for key store management.</p>
 */
public class JBossSecurityDomain implements JSSESecurityDomain {
	
	private static final Logger LOG = Logger.getLogger(JBossSecurityDomain.class.getName());

	private static final String SYSTEM_DEFAULT = "SYSTEM_DEFAULT";

	/** Used to get default SSL domain */
	public static final String SYSTEM_DEFAULT_SSL = "SYSTEM_DEFAULT_SSL";

	/** Used to get default MSSL domain */
	public static final String SYSTEM_DEFAULT_MSSL = "SYSTEM_DEFAULT_MSSL";

	private static final String JNDI_JAVA = "java:";
	private static final String JNDI_JSSE = "/jsse";

	/**
	 * This field stays null until setSecurityDomain succeeds, and every getter throws
	 * NullPointerException before that.
	 */
	private JBossJSSESecurityDomain securityDomain_;

	/**
	 * <p>Default constructor.</p>
	 */
	public JBossSecurityDomain() {
		//do nothing, must call setSecurityDomain() to initialize.
	}

	/* (non-Javadoc)
	 * @see com.sylatix.security.domain.JSSESecurityDomain#getKeyManagers()
	 */
	@Override
	public KeyManager[] getKeyManagers() {
		return securityDomain_.getKeyManagers();
	}

	/* (non-Javadoc)
	 * @see com.sylatix.security.domain.JSSESecurityDomain#getSecurityDomain()
	 */
	@Override
	public String getSecurityDomain() {
		return securityDomain_.getSecurityDomain();
	}

	/* (non-Javadoc)
	 * @see com.sylatix.security.domain.JSSESecurityDomain#getTrustManagers()
	 */
	@Override
	public TrustManager[] getTrustManagers() {
		return securityDomain_.getTrustManagers();
	}

	/* (non-Javadoc)
	 * @see com.sylatix.security.domain.JSSESecurityDomain#isClientAuth()
	 */
	@Override
	public boolean isClientAuth() {
		return securityDomain_.isClientAuth();
	}

	/* (non-Javadoc)
	 * @see com.sylatix.security.domain.JSSESecurityDomain#setSecurityDomain(java.lang.String)
	 */
	@Override
	public void setSecurityDomain(String domainName) throws SecurityDomainException {
		initializeSecurityDomain(domainName);
	}
	

	/**
	 * Retrieves a JBoss JSSE Security Domain by its JNDI name.
	 */
	protected JBossJSSESecurityDomain getJBossDomain(String domainName) throws NamingException {
		JBossJSSESecurityDomain jbossDomain = null;

		final Context ctx = new InitialContext();
		// A NamingException is raised if nothing is bound under the name. A ClassCastException is
		// raised if the bound object is of another type.
		jbossDomain = (JBossJSSESecurityDomain) ctx.lookup(domainName);

		return jbossDomain;
	}

	/**
	 * <p>
	 * Retrieves an instance of the security domain from JBOSS.
	 * <p>
	 * 
	 * <p>
	 * Security domain must be at url "java:jboss/jaas/securityDomain/jsse"
	 * </p>
	 * 
	 * <p>
	 * <ul>
	 * <li>If security domain is SYSTEM_DEFAULT_SSL or SYSTEM_DEFAULT_MSSL
	 * "java:jboss/jaas/SYSTEM_DEFAULT/jsse" is returned</li>
	 * <li>If path hasn't been set, "java:jboss/jaas/" is used for the root of the
	 * JNDI naming path</li>
	 * <li>"/jsse" is appended to extract the JBossJsseSecurityDomain
	 * information</li>
	 * </ul>
	 * </p>
	 * 
	 * <p>
	 * The default trust store is retrieved from
	 * "java:jboss/jaas/SYSTEM_DEFAULT/jsse"
	 * </p>
	 * 
	 * 
	 */
	private void initializeSecurityDomain(String domainName) throws SecurityDomainException {

		LOG.info("Retrieving security domain, security domain=" + domainName);
		try {

			// A null name passes the default checks below but fails at startsWith with
			// NullPointerException.
			String jbossDomain = domainName;

			// default SSL and MSSL contexts use the system default domain
			if ((JBossSecurityDomain.SYSTEM_DEFAULT_SSL.equals(jbossDomain))
					|| (JBossSecurityDomain.SYSTEM_DEFAULT_MSSL.equals(jbossDomain))) {

				if (LOG.isLoggable(Level.FINE)) {
					LOG.fine("Requested default SSL or MSSL domain, looking up default store for CA truststore, domain=" + jbossDomain);
				}

				// SYSTEM_DEFAULT_SSL and SYSTEM_DEFAULT_MSSL both resolve to the same entry,
				// "java:jboss/jaas/SYSTEM_DEFAULT/jsse".
				jbossDomain = JBossSecurityDomain.SYSTEM_DEFAULT;
			}

			// if already prepended, take it as is
			if (!jbossDomain.startsWith(JNDI_JAVA)) {
				// A name starting with "java:" is used as a full JNDI path. Any other name is made
				// relative, e.g. "myDomain" becomes "java:jboss/jaas/myDomain/jsse". "/jsse" is
				// appended in both cases, so a supplied name must not already end with it.
				jbossDomain = "java:jboss/jaas/" + jbossDomain;
			}

			// jsse information carried as part of the additional properties
			jbossDomain = jbossDomain + JNDI_JSSE;

			if (LOG.isLoggable(Level.FINE)) {
				LOG.fine("Looking up security domain by JNDI, domain=" + jbossDomain);
			}

			securityDomain_ = getJBossDomain(jbossDomain);

			if (securityDomain_ == null) {
				// A null lookup result surfaces as an unchecked NullPointerException, not as a
				// SecurityDomainException.
				throw new NullPointerException("Security Domain not defined in configuration, domain=" + domainName);
			}

		} catch (NamingException e) {
			// If the lookup throws, the assignment is skipped and securityDomain_ keeps its
			// previous value.
			SecurityDomainException sde = new SecurityDomainException("NamingException caught while looking up security domain", e);
			throw sde;
		}
	}

}
