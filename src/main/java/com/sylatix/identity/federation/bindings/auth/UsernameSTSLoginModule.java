package com.sylatix.identity.federation.bindings.auth;

import java.security.Principal;
import java.security.acl.Group;
import java.util.Enumeration;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.jacc.PolicyContext;
import javax.security.jacc.PolicyContextException;
import javax.servlet.http.HttpServletRequest;

import org.jboss.security.auth.spi.AbstractServerLoginModule;

/**
 * A username only LoginModule that authenticates users.
 * The user name is taken from the consumer's clientID supplied in the request headers.
 */
public class UsernameSTSLoginModule extends AbstractServerLoginModule
{
	private static final String WEB_REQUEST_KEY = "javax.servlet.http.HttpServletRequest";
	
	private Principal principal_;
	private String clientId_;

	/**
	 * Called to initialize the login module. This stores away the
	 * callbackHandler
	 * 
	 * @param subject              The subject
	 * @param callbackHandler      the callback handler implementation
	 * @param sharedState          state shared with other configured LoginModules
	 * @param options              the configured options for the login module
	 */
	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options)
	{

		super.initialize(subject, callbackHandler, sharedState, options);

		if (log.isTraceEnabled())
		{
			log.trace(" UsernameSTSLoginModule is initialized...");
		}
	}

	/**
	 * Extracts the clientID from the current request and stores it as the login name in the shared state.
	 * 
	 * @return whether login is  ok
	 */
	@Override
	public boolean login() throws LoginException
	{

		boolean valid = false;

		if (log.isTraceEnabled())
		{
			log.trace("Entering login...");
		}

		try
		{
			HttpServletRequest request = (HttpServletRequest)PolicyContext.getContext(WEB_REQUEST_KEY);
			
			String originalClientId = getClientIDFromRequest(request);
			
			if(originalClientId == null)
			{
				throw new LoginException("No ClientID found in request...");
			}
			
			
			if(originalClientId.indexOf("!") > 0)
			{
				//Delegate login scenario: segments are separated by '!'
				String tokens[] = originalClientId.split("!");
				clientId_ = tokens[0]; //set the clientId to the first segment
				
				if(log.isTraceEnabled())
				{
					log.trace("login delegate clientId="+clientId_);
				}
			}
			else
			{
				//We only have the clientId, set the sharedState key to it.
				clientId_ = originalClientId;
				
				if(log.isTraceEnabled())
				{
					log.trace("login non-delegate clientId="+clientId_);
				}
			}
			
			
			// Set principal
			principal_ = createIdentity(clientId_);
			
			//make this clientID available to the other login modules
			sharedState.put("javax.security.auth.login.name", clientId_);
			sharedState.put("javax.security.auth.login.password", "");
			
			log.info("ClientID added to sharedState, clientID="+ clientId_);

			super.loginOk = true;
			valid = true;
		}
		catch(PolicyContextException e)
		{
			e.printStackTrace();
			throw new LoginException(e.getMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new LoginException(e.getMessage());
		}

		return valid;
	}

	/**
	 * @return whether commit is  ok
	 */
	@Override
	public boolean commit() throws LoginException
	{
		boolean valid = false;

		if (log.isTraceEnabled())
		{
			log.trace("Entering commit...");
		}

		//Link the Principal with an identity on the subject
		subject.getPrincipals().add(principal_);
		valid = super.commit();

		return valid;
	}

	// Implementation of the AbstractServerLoginModule abstract methods -------

	/**
	 * Called to return the Principal of the authenticated client.
	 * 
	 * @return Principal subject's principal
	 */
	@Override
	protected Principal getIdentity()
	{
		return principal_;
	}

	/**
	 * Called to obtain the different roles.
	 * 
	 * @return at the moment an empty Group[] array.
	 */
	@Override
	protected Group[] getRoleSets() throws LoginException
	{
		return new Group[0];
	}

	/**
	 * Method to dump all the request headers when trace is enabled. Is for informational purpose only.
	 * @param request
	 */
	private void dumpHeaders(HttpServletRequest request)
	{
		Enumeration<?> keys = request.getHeaderNames();

		String key = null;

		log.info("Request Headers");
		log.info("----------------------");

		while (keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			// never write credentials to the log
			String value = "Authorization".equalsIgnoreCase(key) ? "<hidden>" : request.getHeader(key);
			log.info("Request Header, key="+key+", value=" + value);
		}
		
		log.info("----------------------");
		log.info(" End Request Headers");
		log.info(" ");
	}
	
	/**
	 * Reads the clientID from the 'x-openapi-clientid' request header and checks its length.
	 *   
	 * @param request
	 * @return the clientID header value
	 * @throws LoginException if the header is missing or shorter than 7 characters
	 */
	private String getClientIDFromRequest(HttpServletRequest request) throws LoginException
	{
		String clientID = null;

		if(log.isTraceEnabled())
		{
			dumpHeaders(request);
		}

		String oauthHdr = request.getHeader("Authorization");
		log.info("Authorization Header present: " + (oauthHdr != null));

		//Need to get the clientID from a header now
		oauthHdr = request.getHeader("x-openapi-clientid");
		log.info("ClientID Header: " + oauthHdr);

		if (oauthHdr != null && oauthHdr.length() >= 7)
		{
			clientID = oauthHdr;
		}
		else
		{
			throw new LoginException("Invalid Authorization header, 'x-openapi-clientid' key not found or header is the wrong size or is null");
		}

		return clientID;
	}
}
