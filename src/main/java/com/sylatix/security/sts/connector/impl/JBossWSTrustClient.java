/*
 * Issues and renews security tokens against an STS on JBoss, using options from a JAAS application
 * policy. The constructor loads that policy's entries once into appPolicy_. Each issueToken or
 * renewToken call finds the first entry whose login module is a recognised AppConfigPolicyType and
 * builds an STSClientConfig from its options. It then stores a fresh JBossSTSClient in client_ and
 * delegates to the matching internal method. Failures from the client reach the caller as
 * STSConnectorException.
 */
package com.sylatix.security.sts.connector.impl;

import com.sylatix.security.sts.connector.STSConnectorException;
import com.sylatix.security.sts.connector.WsTrustClient;

import javax.security.auth.login.AppConfigurationEntry;

import org.jboss.security.auth.login.XMLLoginConfigImpl;
import org.picketlink.common.exceptions.fed.WSTrustException;
import org.picketlink.identity.federation.core.wstrust.STSClientConfig;
import org.w3c.dom.Element;

/**
 * JBoss's Implementation of the WsTrustClient interface
 */
public class JBossWSTrustClient implements WsTrustClient {

	private final static String RENEW_WSA_ISSUER = "http://localhost:8080/SAML2_SAML2_RENEW_TrustChain";
	private final static String SPACE = " ";
	private final static String WSI_CLIENT_PROPERTY = "com.sylatix.sts.config.policy.name";
	private final static String WSI_CLIENT = "wsi-client";
	private final static String WSI_REST_CLIENT = "wsi-rest-client";
	private final static String WSI_SOAP_CLIENT = "wsi-soap-client";
	
	/**
	 * Set by the constructor and not null afterwards, because a missing policy aborts
	 * construction.
	 */
	private AppConfigurationEntry[] appPolicy_;
	
	/**
	 * Replaced on every issue or renew call. The internal methods read it, so it must be assigned
	 * before they run.
	 */
	private JBossSTSClient client_;

	public JBossWSTrustClient() throws STSConnectorException {
		retrieveStsConfiguration();
	}
	
	/**
	 * Issues new Assertion (Signed Security Token)
	 */
	public Element issueToken(String tokenType) throws STSConnectorException {
		
		AppConfigurationEntry appPolicy = findStsLoginModule();
		
		 if (appPolicy != null) {
		    
		    STSClientConfig.Builder builder = new STSClientConfig.Builder();
			// Options are looked up by fixed key names, and username and password are both a
			// single space. isBatch parses as false when absent, since Boolean.parseBoolean
			// returns false for null.
			builder.serviceName((String)appPolicy.getOptions().get("serviceName"))
					 .portName((String)appPolicy.getOptions().get("portName"))
			         .username(SPACE)
			         .password(SPACE)
			         .wsaIssuer((String)appPolicy.getOptions().get("wsaIssuer"))
			         .wspAppliesTo((String)appPolicy.getOptions().get("wspAppliesTo"))
			         .setBatch(Boolean.parseBoolean((String)appPolicy.getOptions().get("isBatch")));
					 
	    	builder.endpointAddress((String)appPolicy.getOptions().get("endpointAddress"));
			
			client_ = new JBossSTSClient(builder.build(), appPolicy);
			
			return issueInternal(tokenType);
		}
		
		throw new STSConnectorException("Cannot find login module options within application container configuration");
		
		
	}
	
	/**
	 * Issues new Assertion (Signed Security Token)
	 */
	private Element issueInternal(String tokenType) throws STSConnectorException {
		
		Element ele = null;
		
		// A RuntimeException is wrapped without printing, and a WSTrustException is printed and
		// then wrapped; both reach the caller as STSConnectorException.
		try {
			
		ele = client_.issueToken(tokenType);	
			
		} catch (RuntimeException re) {
			throw new STSConnectorException(re);
		} catch (WSTrustException wte) {
			wte.printStackTrace();
			throw new STSConnectorException(wte);
		}
		
		 
		
		return ele;
	}
	
	
	public Element renewToken(String tokenType, Element token) throws STSConnectorException {
		
		AppConfigurationEntry appPolicy = findStsLoginModule();
		
		 if (appPolicy != null) {
		
		    STSClientConfig.Builder builder = new STSClientConfig.Builder();
			// Unlike issuing, renewal uses the fixed RENEW_WSA_ISSUER in place of the wsaIssuer
			// option and sets no batch flag.
			builder.serviceName((String)appPolicy.getOptions().get("serviceName"))
					 .portName((String)appPolicy.getOptions().get("portName"))
			         .username(SPACE)
			         .password(SPACE)
			         .wsaIssuer(RENEW_WSA_ISSUER)
			         .wspAppliesTo((String)appPolicy.getOptions().get("wspAppliesTo"));
					 
	    	builder.endpointAddress((String)appPolicy.getOptions().get("endpointAddress"));
	    	
		    client_ = new JBossSTSClient(builder.build(), appPolicy);
		    
			return renewInternal(tokenType, token);
		    
		 }
		
		 throw new STSConnectorException("Cannot find login module options within application container configuration");
		
	}
	
	private Element renewInternal(String tokenType, Element token) throws STSConnectorException {
		
		Element ele = null;
		
		try {
			
			ele = client_.renewToken(tokenType, token);
		} catch (RuntimeException re) {
			throw new STSConnectorException(re);
		} catch (WSTrustException wte) {
			wte.printStackTrace();
			throw new STSConnectorException(wte);
		}
		
		return ele;
	}
	
	
	/**
	 * Returns the login module that contains the appropriate Identity Provider info
	 */
	private AppConfigurationEntry findStsLoginModule() {
		
		AppConfigurationEntry appPolicy = null;
		String loginModuleName = null;
		AppConfigPolicyType type = null;
		
		// The first matching entry wins and later entries are not checked. If none match, null is
		// returned, which the public methods turn into an exception.
		for (AppConfigurationEntry entry : appPolicy_) {
			
			loginModuleName = entry.getLoginModuleName();
			type = AppConfigPolicyType.getType(loginModuleName);
			
			if (type != null) {
				appPolicy = entry;
				break;
			}
		}	
		
		return appPolicy;
	}
	
	/**
	 * Retrieves the JBoss application container configuration file and references the
	 * current appPolicyName
	 * 
	 * @throws STSConnectorException
	 */
	private void retrieveStsConfiguration() throws STSConnectorException {
		
		XMLLoginConfigImpl instance = XMLLoginConfigImpl.getInstance();
		// Lookup order is the policy named by this system property (or wsi-client when it is
		// unset), then wsi-soap-client, then wsi-rest-client. For example, with the property set
		// to custom and no such policy, the next tries are wsi-soap-client and then
		// wsi-rest-client, never wsi-client.
		String policyName = System.getProperty(WSI_CLIENT_PROPERTY);
        
        if (policyName == null) {
        	policyName = WSI_CLIENT;
        }
        
	    appPolicy_ = instance.getAppConfigurationEntry(policyName);
        
        if (appPolicy_ == null){
        	appPolicy_ = instance.getAppConfigurationEntry(WSI_SOAP_CLIENT);
			if (appPolicy_ == null){
				appPolicy_ = instance.getAppConfigurationEntry(WSI_REST_CLIENT);
				if (appPolicy_ == null){
					throw new STSConnectorException("No application policy found to call STS in JBoss configuration");
				}
			}
		}
	}
	
}
