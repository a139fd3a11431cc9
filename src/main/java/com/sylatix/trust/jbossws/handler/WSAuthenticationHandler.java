package com.sylatix.trust.jbossws.handler;

import javax.xml.ws.handler.MessageContext;

import org.jboss.security.AuthenticationManager;
import org.picketlink.common.exceptions.ConfigurationException;

/**
 * Insures that our specific value for the AuthenticationManager
 * is always used, looked up in JNDI by security domain.
 */

public class WSAuthenticationHandler extends org.picketlink.trust.jbossws.handler.WSAuthenticationHandler {
	
	/**
	 * The constructor is package-private, so only code in this package can create the handler
	 * directly.
	 */
	WSAuthenticationHandler() {
	}
	
	protected AuthenticationManager getAuthenticationManager(MessageContext msgContext) throws ConfigurationException {
		String securityDomainName = getSecurityDomainName(msgContext);
        if (logger.isTraceEnabled()) {
            logger.trace("Getting AuthenticationManager for context, securityDomain=" + securityDomainName);
        }
        // The binding is java:jboss/jaas/<domain>, so domain other gives java:jboss/jaas/other.
        // Any other type bound there fails the cast.
        return (AuthenticationManager) lookupJNDI("java:jboss/jaas/" + securityDomainName);
		
	}

}
