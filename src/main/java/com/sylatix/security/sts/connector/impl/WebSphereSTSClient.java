package com.sylatix.security.sts.connector.impl;

import com.ibm.websphere.security.WSSecurityException;
import com.ibm.websphere.wssecurity.wssapi.WSSException;
import com.ibm.websphere.wssecurity.wssapi.token.SAMLToken;
import com.ibm.websphere.wssecurity.wssapi.token.SecurityToken;
import com.ibm.websphere.wssecurity.wssapi.trust.WSSTrustClient;
import com.ibm.ws.security.util.AccessController;
import com.ibm.wsspi.security.context.Context;
import com.ibm.wsspi.security.context.ContextManager;
import com.ibm.wsspi.wssecurity.saml.data.SAMLAttribute;
import com.ibm.wsspi.wssecurity.trust.config.ProviderConfig;
import com.ibm.wsspi.wssecurity.trust.config.RequesterConfig;
import com.sylatix.security.sts.connector.STSConnectorException;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.List;
import java.util.logging.Logger;

import javax.security.auth.Subject;

/**
 * WebSphereSTSClient calls 'out' to WebSphere's IDP, performs an endpoint
 * authentication and returns an SAML token
 */
public class WebSphereSTSClient {

	private static final Logger LOG = Logger.getLogger(WebSphereSTSClient.class.getName());
	
	private SAMLToken token_ = null;

	/*
	 * Static Initializer - Will be called only once upon class load
	 */
	static {
		LOG.info("Loading properties file");
		WebSphereLoginModuleProps.loadProperties();
		LOG.info("Properties file loaded successfully");
	}

	/**
	 * WebSphereSTSClient Default Constructor
	 */
	public WebSphereSTSClient() {

	}

	/**
	 * Returns a SAML Token
	 * 
	 * @return SAMLToken
	 */
	public SAMLToken getToken() {
		return token_;
	}

	/**
	 * Issues a Security Token
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void issueToken() throws STSConnectorException {

		try {
			// Create a default ProviderConfig for the WS-Trust call.
			ProviderConfig providerConfig = WSSTrustClient.newProviderConfig(
							"http://docs.oasis-open.org/ws-sx/ws-trust/200512",
							WebSphereLoginModuleProps.getValue((WebSphereLoginModuleProps.getPropertiesEnv() == null ? ""
									: WebSphereLoginModuleProps.getPropertiesEnv()) +"loginModule.stsendpointAddress")
					/* sts endpoint. */);

			// Setting the PolicySet/Binding - values are from the
			// login module properties file.
			providerConfig.setPolicySetName(WebSphereLoginModuleProps.getValue("jaas.loginModule.policyset"));

			providerConfig.setBindingName(WebSphereLoginModuleProps.getValue("jaas.loginModule.policybinding"));

			// Create RequesterConfig for the WS-Trust call
			RequesterConfig request = WSSTrustClient.newRequesterConfig("http://docs.oasis-open.org/ws-sx/ws-trust/200512");

			// Setting the keys to make the STS call
			request.put("wstrustClientAppliesToAddress", WebSphereLoginModuleProps.getValue("requesterconfig.appliesto.address"));

			request.put("wstrustClientTokenType",	"http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0");

			request.setSOAPNamespace("http://www.w3.org/2003/05/soap-envelope");

			request.put("wstrustClientIssuerAddress", WebSphereLoginModuleProps.getValue("requesterconfig.issuer.address"));

			logRequest(request, providerConfig);
			
			// Obtain the WS-Trust client for the provider configuration
			WSSTrustClient trustClient = WSSTrustClient.getInstance(providerConfig);

			// Get an Instance of the WSSContext
			Context context = getContext();

			// Set Subject as a RunAs subject if available
			setRunAsSubject(context);

			// Every failure in this block, including the STSConnectorExceptions thrown for missing
			// tokens, is wrapped again after the context is restored.
			try {
				List<SecurityToken> tokens = (List<SecurityToken>) trustClient
						.issue(providerConfig, request);
				
				if (tokens == null) {
					LOG.warning("No SAML tokens returned from STS");
					throw new STSConnectorException("No SAML tokens returned from STS");
				}

				// Only the first non-null SAMLToken is kept. An empty list, or one with no
				// SAMLToken, leaves token_ null and fails below.
				token_ = null;
				for (SecurityToken aToken : tokens) {
					if (aToken != null && aToken instanceof SAMLToken) {
						token_ = (SAMLToken) aToken;
						logSAML(token_);
						break;
					}
				}

				if (token_ == null) {
					LOG.warning("No SAML tokens found");
					throw new STSConnectorException("No SAML tokens found");
				}

			} catch (Exception e) {
				e.printStackTrace();
				restoreContext(context);
				throw new STSConnectorException("Unable to renew SAML token, restoring original Context", e);
			} 
			
			// Restores the original context after a successful issue; a failure here arrives as
			// the WSSecurityException handled below.
			restoreContext(context);
			
			
		} catch (WSSException wsse) {
			wsse.printStackTrace();
			throw new STSConnectorException("Unable to renew SAML token for client", wsse);
		} catch (WSSecurityException wse) {
			wse.printStackTrace();
			throw new STSConnectorException("Unable to access subject within Conext");
		}
	}

	/**
	 * Returns the WSS Context (PAC)
	 * 
	 * @return
	 * @throws STSConnectorException
	 */
	private Context getContext() throws STSConnectorException {

		Context context = null;
		try {

			// Runs inside doPrivileged, so a WSSecurityException from the lookup arrives wrapped
			// in PrivilegedActionException.
			context = (Context) AccessController
					.doPrivileged(new PrivilegedExceptionAction<Context>() {
						public Context run() throws WSSecurityException {
							// Returns WSS Context (PAC is part of this)
							return ContextManager.getContext();
						}
					});

		} catch (PrivilegedActionException pae) {
			pae.printStackTrace();
			throw new STSConnectorException(
					"Unable to acces Security Context from Security Manager");
		}

		return context;

	}

	/**
	 * WebSphere specific logging method.
	 */
	private void logRequest(RequesterConfig requesterConfig,
			ProviderConfig providerConfig) {

		StringBuffer sb = new StringBuffer();
		sb.append("-- RequesterConfig: -- ");

		sb.append("\n ISSUER_ADDRESS = ");
		sb.append(requesterConfig.get("wstrustClientIssuerAddress"));
		sb.append("\n APPLIESTO_ADDRESS = ");
		sb.append(requesterConfig.get("wstrustClientAppliesToAddress"));
		sb.append("\n TOKENTYPE = ");
		sb.append(requesterConfig.get("wstrustClientTokenType"));

		sb.append("-- ProviderConfig: -- ");
		sb.append("\n PolicySet = ");
		sb.append(providerConfig.getPolicySetName());
		sb.append("\n Binding = ");
		sb.append(providerConfig.getBindingName());

		LOG.info(sb.toString());
	}

	/**
	 * WebSphere specific logging method.
	 */
	private void logSAML(SAMLToken samlToken) {

		StringBuffer sb = new StringBuffer();

		if (samlToken != null) {

			sb.append("-- SAMLTOKEN: -- ");
			sb.append("\n samlToken.getSAMLNameID().getValue() = ");
			sb.append(samlToken.getSAMLNameID().getValue());

			List<SAMLAttribute> aList = samlToken.getSAMLAttributes();
			// Only the first value of each recognised attribute name is logged; other attributes
			// are skipped.
			for (SAMLAttribute anAttribute : aList) {
				String name = anAttribute.getName();
				String[] stringAttributeValues = anAttribute.getStringAttributeValue();

				if (name.equalsIgnoreCase("givenName")) {
					sb.append("Given Name: ");
					sb.append(stringAttributeValues[0]);
				} else if (name.equalsIgnoreCase("sn")) {
					sb.append("Email: ");
					sb.append(stringAttributeValues[0]);
				} else if (name.equalsIgnoreCase("mail")) {
					sb.append("Email: ");
					sb.append(stringAttributeValues[0]);
				} else if (name.equalsIgnoreCase("userDN")) {
					sb.append("userDN: ");
					sb.append(stringAttributeValues[0]);
				}

			}

		} else {
			sb.append("SAML token is null, cannot display SAML...");
		}

		LOG.info(sb.toString());
	}

	/**
	 * Restores the Security Context (PAC)
	 * 
	 * @param context
	 */
	private void restoreContext(Context context) throws WSSecurityException {
		
		// A null context means nothing was changed, so there is nothing to restore.
		if (context != null) {
			context.restoreContext();
			context = null;
		}
	}

	/**
	 * This method checks if Subject in the Security Context is not null. If it
	 * is valid, it is then being used as the RunAs subject (impersonation)
	 */
	private void setRunAsSubject(Context context) throws STSConnectorException, WSSecurityException {

		// With no context the issue call runs under the current identity. With one, the caller
		// subject is required and becomes the run-as subject.
		if (context != null) {
			
			 // Get Subject from Context
	        Subject subject = context.getCallerSubject();

	        if (subject == null) {
	        	throw new STSConnectorException("Subject is null in Security Context");
	        }
	        
	        context.setRunAsSubject(subject);
			context.setContext();
		} 
	}

	
}
