package com.sylatix.trust.jbossws.handler;

import javax.xml.ws.handler.MessageContext;

/**
 * Tandem SAML2 Handler override
 *
 * This is a Tandem Handler override whose SAML2 outbound 
 * handling does nothing
 *
 */
public class TandemSAML2AuthenticationResponseHandler extends TandemSAML2AuthenticationHandler {

    // Override Base Method so its not called
    
	@Override
    protected boolean handleSAML2Outbound(MessageContext msgContext) {
    	// The parent's SAML2 outbound processing is never invoked, and returning true lets the
    	// chain continue.
    	logger.trace("Handling SAML2 Outbound Message");

        return true;
    }


}
