package com.sylatix.trust.jbossws.handler;

import javax.xml.ws.handler.MessageContext;

/**
 * SAML2 Handler
 *
 * This is a handler for the JBossWS STS Client whose outbound handling is disabled;
 * inbound messages are handled by the base handler
 *
 */
public class SAML2Handler extends org.picketlink.trust.jbossws.handler.SAML2Handler {

    // Override Base Method so its not called
    
    protected boolean handleOutbound(MessageContext msgContext) {
    	// The parent's outbound processing is never invoked, and returning true lets the handler
    	// chain continue.
    	logger.trace("Handling Outbound Message");

        return true;
    }


}
