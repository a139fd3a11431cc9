package com.sylatix.security.saml.rest.handler;

import com.sylatix.security.service.connector.ClientType;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory class to get an instance of a SAML Rest Handler based on the client used by the client application.
 * This factory implements the Java Singleton protocol.
 * Application Sample:
 * 
 * // this will create (if not already present) and return the handler for the given client type
 * SamlRestHandler handler = SamlHandlerFactory.getInstance().getHandler(type);
 * 
 *
 */
public class SamlHandlerFactory {
	
	private static final String BASE_PKG = "com.sylatix.security.saml.rest.handler.impl.";
	private static final String HANDLER = "Handler";	
	private static SamlHandlerFactory factory_ = null;
	/**
	 * Cache keyed by ClientType value. One handler instance per client type is shared between
	 * callers.
	 */
	private Map<String, SamlRestHandler> handlers_ = null;
	
	private SamlHandlerFactory() {
		handlers_ = new HashMap<String, SamlRestHandler>();
	}
	
	public static synchronized SamlHandlerFactory getInstance() {
		if (factory_ == null) {
			factory_ = new SamlHandlerFactory();
		}
		return factory_;
	}
	
	/**
	 * Returns an instance of the correct SAML Rest Handler
	 * 
	 * @param type		ClientType enumeration of the client API calling the Saml Rest handler
	 * @return			SamlRestHandler A Saml Rest Handler to handle the client request
	 * @throws			SamlRestHandlerException
	 */
	public synchronized SamlRestHandler getHandler(ClientType type) throws SamlRestHandlerException {
		// A null type throws NullPointerException here.
		SamlRestHandler handler = handlers_.get(type.getValue());
		if (handler == null) {
			handler = createHandler(type); 
			handlers_.put(type.getValue(), handler);
		}
		return handler;
	}
	
	/**
	 * Private method to create an instance of the Saml Rest Handler
	 * 
	 * @param type		ClientType enumeration of the client API calling the Saml Rest handler
	 * @return			SamlRestHandler A Saml Rest Handler to handle the client request
	 * @throws			SamlRestHandlerException
	 */
	private SamlRestHandler createHandler(ClientType type) throws SamlRestHandlerException {
		SamlRestHandler handler = null;
		
		try {
			// A client type value X needs a class named XHandler in the impl package, with an
			// accessible no-argument constructor.
			String className = BASE_PKG + type.getValue() + HANDLER;
			Class<?> clazz = Class.forName(className);
			// A loaded class that does not extend SamlRestHandler fails this cast with an uncaught
			// ClassCastException.
			handler = (SamlRestHandler) clazz.newInstance();
		} catch (ClassNotFoundException cnfe) {
			// Failures are printed, then rethrown wrapped with the original cause.
			cnfe.printStackTrace();
			SamlRestHandlerException srhe = new SamlRestHandlerException("SamlRestHandler Class name not found", cnfe);
			throw srhe;
		} catch (InstantiationException ie) {
			ie.printStackTrace();
			SamlRestHandlerException srhe = new SamlRestHandlerException("Could not instantiate Class", ie);
			throw srhe;
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
			SamlRestHandlerException srhe = new SamlRestHandlerException("Illegal argument while instantiating class", iae);
			throw srhe;
		}
		
		return handler;
	}

}
