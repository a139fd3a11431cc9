package com.sylatix.security;

import com.sylatix.security.domain.JSSESecurityDomain;
import com.sylatix.security.domain.JSSESecurityDomainFactory;
import com.sylatix.security.domain.SecurityDomainException;
import com.sylatix.security.saml.util.SamlUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Central to manage and return the appropriate {@code MasterCardJSSESocketFactory} instance
 * based on its configuration.
 */
public class MasterCardSocketFactoryService 
{
	public static final String SYSTEM_DEFAULT_SSL = "SYSTEM_DEFAULT_SSL";
	public static final String SYSTEM_DEFAULT_MSSL = "SYSTEM_DEFAULT_MSSL";
	private static final String NONE = "none";
	
	private static final Logger LOG = Logger.getLogger(MasterCardSocketFactoryService.class.getName());
	private static Map<String, MasterCardJSSESocketFactory> factories_= new HashMap<String, MasterCardJSSESocketFactory>();
	
	
	public static MasterCardJSSESocketFactory getDefaultSocketFactory() throws SecurityDomainException
	{
		MasterCardJSSESocketFactory factory = null;
		
		String defaultJndi = SamlUtil.getEnvironmentDefaultSecurityDomainJndi();
		
		if(!NONE.equals(defaultJndi))
		{
			factory = MasterCardSocketFactoryService.getSocketFactoryForDomain(defaultJndi);
		}
		
		return factory;
	}
	
	
	/**
	 * Returns a socket factory instance for the JBoss Server Security Domain represented by the input.
	 * Maintains a Cache of the domains bound to the process.
	 * @param securityDomain
	 * @return {@code MasterCardJSSESocketFactory} configured for when the JBoss server is acting as a Client socket.
	 * @throws SecurityDomainException
	 */
	public static MasterCardJSSESocketFactory getSocketFactoryForDomain(String securityDomain) throws SecurityDomainException
	{
		MasterCardJSSESocketFactory factory = null;
		
		if(isValid(securityDomain))
		{
			if (factories_.containsKey(securityDomain))
			{
				if(LOG.isLoggable(Level.FINE))
				{
					LOG.fine("Fetching SSL factory from cache");
				}
	
				factory = factories_.get(securityDomain);
			} 
			else
			{
				try
				{
					if(LOG.isLoggable(Level.FINE))
					{
						LOG.fine("SSL factory not in cache, fetching and adding to cache");
					}
					
					JSSESecurityDomain sd = getSecurityDomain(securityDomain);
					factory = new MasterCardJSSESocketFactory(sd);
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
					throw new SecurityDomainException("Unable to create security domain.", ioe);
				}
	
				factories_.put(securityDomain, factory);
			}
		}
		else
		{
			throw new SecurityDomainException("SecurityDomain name is not a valid String value, domain="+securityDomain);
		}
		
		return factory;
	}
	
	
	private static boolean isValid(String securityDomain)
	{
		boolean valid = false;
		
		if(securityDomain != null && securityDomain.trim().length() > 0)
		{
			valid = true;
		}
		
		return valid;
	}

	
	/**
	 * Obtains a {@link JSSESecurityDomain} object from the factory and binds it to the
	 * security domain represented by the security domain String JNDI name.
	 * 
	 * @param securityDomain
	 * @return the security domain
	 * @throws SecurityDomainException if the security domain could not be obtained
	 */
	private static JSSESecurityDomain getSecurityDomain(String securityDomain) throws SecurityDomainException
	{
		LOG.info("Retrieving security domain, security domain="+securityDomain);

		JSSESecurityDomain sd = null;

		try
		{
			// the JSSESecurityDomainFactory will take care of obtaining the JSSESecurityDomain implementation
			JSSESecurityDomainFactory factory = JSSESecurityDomainFactory.getInstance();
			sd = factory.getDomain();
			sd.setSecurityDomain(securityDomain);
		}
		catch (SecurityDomainException e)
		{
			e.printStackTrace();
			throw e;
		}

		return sd;
	}
}
