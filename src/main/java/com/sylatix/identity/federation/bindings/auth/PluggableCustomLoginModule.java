package com.sylatix.identity.federation.bindings.auth;

import com.sylatix.security.principal.UserPrincipal;

import java.security.Principal;
import java.security.acl.Group;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.jboss.security.auth.spi.AbstractServerLoginModule;

/**
 * A LoginModule that resolves the user named in the shared state through a
 * configurable {@link ExtendedLoginService} implementation.
 */
public class PluggableCustomLoginModule extends AbstractServerLoginModule
{
	
	private ExtendedLoginService service_;	
	private Principal principal_;
	private String loginServiceName_;
	private UserPrincipal identity_;
	
	/**
	 * Called to initialize the login module. This stores away the
	 * callbackHandler and instantiates the configured login service.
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
			log.trace(" PluggableCustomLoginModule is initializing...");
		}

		loginServiceName_ = (String)options.get("loginServiceName");
		if (loginServiceName_ == null)
		{
			log.error("The PluggableCustomLoginModule requires an ExtendedLoginService implementation class.  Provide class name.");
			throw new IllegalStateException("No loginServiceName provided.");
		}
		
		// initialize the login service
		prepService();
	}

	/**
	 * Looks up the user name from the shared state and resolves it through the login service.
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

		String username = (String)this.sharedState.get("javax.security.auth.login.name");

		// Check for a valid username
		if (username != null)
		{

			HashMap<String, String> userData = new HashMap<String, String>();
			userData.put("userid", username);
			service_.setInput(userData);

			identity_ = service_.executeService();

			if(identity_ != null)
			{
				// create a Principal to represent the authenticated user
				try
				{
					principal_ = createIdentity(identity_.getName());
					super.loginOk = true;
					valid = true;
				}  
				catch (Exception e)
				{
					e.printStackTrace();
					throw new LoginException(e.getMessage());
				}
			}
		}

		return valid;
	}

	/**
	 * Attaches the resolved UserPrincipal identity to the subject
	 * 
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

		//Stores the MasterCard Identity Services UserPrincipal instance in the principal map
		//of the subject so it can be retrieved at runtime when needed.
		subject.getPrincipals().add(identity_);
		
		valid = super.commit();

		return valid;
	}

	// Implementation of the AbstractServerLoginModule abstract methods -------

	/**
	 * Called to return the Principal of the authenticated user.
	 * 
	 * @return the principal created at login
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
	 * Instantiates the proper Login Service representation from the JBoss service configuration parameter.
	 * @throws IllegalStateException thrown if the login service class name could not be found, or the 
	 * login service  implementation associated to the class name could not be instantiated.
	 */
	private void prepService()
	{
		try
		{
			Class<?> clazz = Class.forName(loginServiceName_);
			service_ = (ExtendedLoginService)clazz.newInstance();
		}
		catch (ClassNotFoundException cnfe)
		{
			cnfe.printStackTrace();
			throw new IllegalStateException("SamlEncoder Class name not found", cnfe);
		}
		catch (InstantiationException ie)
		{
			ie.printStackTrace();
			throw new IllegalStateException("Could not instantiate Class", ie);
		}
		catch (IllegalAccessException iae)
		{
			iae.printStackTrace();
			throw new IllegalStateException("Illegal argument while instantiating class", iae);
		}
	}	
}
