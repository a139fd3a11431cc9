package com.sylatix.trust.jbossws.handler;

import javax.xml.ws.handler.MessageContext;

/**
 * Tandem SAML2 Handler
 *
 * A PicketLink SAML2 handler whose inbound side turns the SAML assertion into a security
 * context and then authenticates it through a WSAuthenticationHandler, and whose outbound
 * side adds the caller's assertion through handleSAML2Outbound.
 *
 */
public class TandemSAML2AuthenticationHandler extends org.picketlink.trust.jbossws.handler.SAML2Handler {

	private final WSAuthenticationHandler authenticationHandler_ = new WSAuthenticationHandler();

	@Override
	protected boolean handleInbound(MessageContext msgContext) {
		return super.handleInbound(msgContext) && authenticationHandler_.handleMessage(msgContext);
	}

	@Override
	protected boolean handleOutbound(MessageContext msgContext) {
		return handleSAML2Outbound(msgContext);
	}

	/**
	 * Handles the SAML2 outbound message: puts the caller's assertion into the request.
	 *
	 * @param msgContext	the message context
	 * @return whether the handler chain continues
	 */
	protected boolean handleSAML2Outbound(MessageContext msgContext) {
		return super.handleOutbound(msgContext);
	}
}
