package com.sylatix.trust.jbossws.handler;

import javax.xml.ws.handler.MessageContext;

import org.jboss.security.AuthorizationManager;
import org.picketlink.common.exceptions.ConfigurationException;

/**
 * Override Auth Handler so the AuthorizationManager is always looked up
 * in JNDI under the security domain's authorizationMgr binding
 */
public class WSAuthorizationHandler extends org.picketlink.trust.jbossws.handler.WSAuthorizationHandler {
	
		protected AuthorizationManager getAuthorizationManager(MessageContext msgContext) throws ConfigurationException {
			
	        String securityDomain = getSecurityDomainName(msgContext);
	        if (logger.isTraceEnabled()) {
	            logger.trace("Getting AuthorizationManager for context, securityDomain=" + securityDomain);
	        }
	        // Appends /authorizationMgr to the domain binding, so domain other gives
	        // java:jboss/jaas/other/authorizationMgr. Any other type bound there fails the cast.
	        return (AuthorizationManager) lookupJNDI("java:jboss/jaas/" + securityDomain + "/authorizationMgr");
			
	}

}
