/*
 * Hands out one SecurityUtil implementation per environment, chosen by the service connector type.
 * getSecurityUtil reads that type and maps it to an EnvironmentType. It then looks in a
 * per-instance cache keyed by the type's value. On a miss, createUtil loads the implementation
 * class by reflection, and the result is stored so later calls reuse the same object. The lookup
 * and the insert both run inside one synchronized method, so concurrent callers on the same
 * factory cannot create two utilities for one environment.
 */
package com.sylatix.security.util;

import com.sylatix.security.saml.util.SamlUtil;
import com.sylatix.security.service.connector.EnvironmentEnum;
import com.sylatix.security.service.connector.EnvironmentType;

import java.util.HashMap;
import java.util.Map;

public class SecurityUtilFactory {

	private static final String BASE_PKG = "com.sylatix.security.util.impl.";
	
	private static final String BASE_CLASS = "SecurityUtil";
	
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static SecurityUtilFactory factory_ = null;
	
	private Map<String,SecurityUtil> utilities_ = null;
	
	public SecurityUtilFactory() {
		utilities_ = new HashMap<String,SecurityUtil>();
	}
	
	/**
	 * Synchronized so that two first callers cannot each create their own factory.
	 */
	public static synchronized SecurityUtilFactory getInstance() {
	
		if(factory_ == null) {
			factory_ = new SecurityUtilFactory();
		}
	
		return factory_;
	}

	/*
	 *  Always use the Environment to instantiate the correct Connector.  Instantiate once and store it to return
	 *  to any requester
	 */
	public synchronized SecurityUtil getSecurityUtil() throws SecurityUtilException {
		
		SecurityUtil util = null;
		
		String env = SamlUtil.getServiceConnectorType();
		
		EnvironmentType envType = EnvironmentEnum.getType(env);
		// An unrecognized connector type is rejected before any class loading is attempted.
		if(envType == null) {
			throw new SecurityUtilException("Invalid EnvironmentType, type="+env);
		}
		
		util = utilities_.get(envType.getValue());
		if(util == null) {
			util = createUtil(envType);
			utilities_.put(envType.getValue(),util);
		}
		
		return util;
	}

	private SecurityUtil createUtil(EnvironmentType envType) throws SecurityUtilException {
		
		SecurityUtil util = null;
		try {
			// The class name is built by convention. For example, a value of WebSphere gives
			// com.sylatix.security.util.impl.WebSphereSecurityUtil, which needs a public no-arg
			// constructor.
			String className = BASE_PKG + envType.getValue() + BASE_CLASS;
			
			Class<?> clazz = Class.forName(className);
		   
			// The loaded class must implement SecurityUtil; otherwise the cast throws
			// ClassCastException, which none of the catches below wrap.
			util = (SecurityUtil)clazz.newInstance();
		} 
		catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			SecurityUtilException sue =
		              new SecurityUtilException(
		                  "SecurityUtil Class name not found", cnfe);
		      throw sue;
	    }
        catch (InstantiationException  ie) {
			ie.printStackTrace();
			SecurityUtilException sue =
                    new SecurityUtilException(
                        "Could not instantiate Class", ie);
            throw sue;
		}
        catch (IllegalAccessException iae) {
	        iae.printStackTrace();
	        SecurityUtilException sue =
	            new SecurityUtilException(
	                "Illegal argument while instantiating class", iae);
	            throw sue;
        }
		
		
		return util;
	}

}
