/*
 * Stand-in for the WebSphere API class of this name, which is not served: only the members
 * that the project calls (and that the host sets), written from those calls. Compiled for
 * the main code, tests and the example; never packaged in the jar.
 */
package com.ibm.websphere.wssecurity.wssapi.trust;

import com.ibm.websphere.wssecurity.wssapi.WSSException;
import com.ibm.websphere.wssecurity.wssapi.token.SAMLToken;
import com.ibm.websphere.wssecurity.wssapi.token.SecurityToken;
import com.ibm.wsspi.security.context.ContextManager;
import com.ibm.wsspi.wssecurity.trust.config.ProviderConfig;
import com.ibm.wsspi.wssecurity.trust.config.RequesterConfig;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.security.auth.Subject;

/**
 * The WS-Trust client. issue stands in for WebSphere's call to its STS: it issues a SAML 2.0
 * token for the run-as Subject of the current context, valid for an hour, with the requested
 * issuer and applies-to addresses.
 */
public class WSSTrustClient {

	private static final String SAML20_TOKEN_TYPE = "http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0";
	private static final long LIFETIME = 3600000L;

	public static ProviderConfig newProviderConfig(String namespace, String stsAddress) throws WSSException {
		if (stsAddress == null) {
			throw new WSSException("No STS endpoint address");
		}
		return new ProviderConfig();
	}

	public static RequesterConfig newRequesterConfig(String namespace) throws WSSException {
		return new RequesterConfig();
	}

	public static WSSTrustClient getInstance(ProviderConfig config) throws WSSException {
		return new WSSTrustClient();
	}

	public List<SecurityToken> issue(ProviderConfig provider, RequesterConfig request) throws WSSException {
		Object tokenType = request.get("wstrustClientTokenType");
		if (!SAML20_TOKEN_TYPE.equals(tokenType)) {
			throw new WSSException("Unsupported token type " + tokenType);
		}
		Subject runAs = ContextManager.getContext().getRunAsSubject();
		if (runAs == null || runAs.getPrincipals().isEmpty()) {
			throw new WSSException("No run-as Subject to issue a token for");
		}
		Principal principal = runAs.getPrincipals().iterator().next();
		List<SecurityToken> tokens = new ArrayList<SecurityToken>();
		tokens.add(new SAMLToken(principal.getName(), new Date(System.currentTimeMillis() + LIFETIME),
				(String) request.get("wstrustClientIssuerAddress"),
				(String) request.get("wstrustClientAppliesToAddress")));
		return tokens;
	}
}
