package com.sylatix.security.service.connector;

import com.sylatix.security.saml.util.SamlUtil;

import java.util.HashMap;
import java.util.Map;

public class ServiceConnectorFactory {
	
	/**
	 * Created lazily in the synchronized getInstance, so there is one factory per class loader.
	 */
	private static ServiceConnectorFactory factory_=null;
	private Map<String, OutboundServiceConnector> connectors_=null;

	/**
	 * The trailing dot is required. The class name is BASE_PKG plus the environment value plus the
	 * client value, e.g. impl.WebSphereSamlProvidedUrlConnectionClient.
	 */
	private static final String BASE_PKG = "com.sylatix.security.service.connector.impl.";

	private ServiceConnectorFactory(){
		connectors_ = new HashMap<String, OutboundServiceConnector>();
	}
	
	/**
	 * This allows a client to get an instance of the factory
	 * 
	 * @return ServiceConnectorFactory
	 */
	public static synchronized ServiceConnectorFactory getInstance(){
		
		if (factory_==null){
			factory_ = new ServiceConnectorFactory();
		}
		return factory_;
	}
	
	/**
	 * This creates the appropriate Outbound Connector based on the type of 
	 * underlying environment, and the type of client and populates it in a map
	 * 
	 * 
	 * @param type
	 * @return OutboundServiceConnector
	 * @throws ServiceConnectorException
	 */
	public synchronized OutboundServiceConnector getOutboundConnector(final ClientType type) throws
																	ServiceConnectorException{
		OutboundServiceConnector connector = null;
		
		// The environment is read on every call. A changed setting selects a different cache key
		// and leaves the earlier connector in place.
		String env = SamlUtil.getServiceConnectorType();
		EnvironmentType envType = EnvironmentEnum.getType(env);
		if (envType == null) {
			throw new ServiceConnectorException("Invalid EnvironmentType, type="+env);
		}
		// The key is the environment value followed by the client value, e.g.
		// "JBossUrlConnectionClient", which is the same string as the class name suffix.
		connector = connectors_.get(envType.getValue() + type.getValue());

		if (connector==null){
			// Each key is created once and then reused. A failed creation caches nothing, so the
			// next call tries again.
			connector = createConnector(type, envType);
			connectors_.put(envType.getValue() + type.getValue(), connector);
		}
		return connector;
	}

	/**
	 * Creates the appropriate Outbound connector given the client type, and 
	 * environment type
	 * 
	 * @param type
	 * @param env
	 * @return OutboundServiceConnector
	 * @throws ServiceConnectorException
	 */
	private OutboundServiceConnector createConnector(final ClientType type, 
			final EnvironmentType env) throws 
						   ServiceConnectorException{
		
		OutboundServiceConnector connector = null;

		try {
			String className = BASE_PKG + env.getValue()+type.getValue();
			
			// Class.forName uses this class's loader. A custom environment's connector must be
			// visible to that loader and must live in the impl package.
			Class<?> clazz = Class.forName(className);
			
			// Requires an accessible no-argument constructor. A class that is not an
			// OutboundServiceConnector throws ClassCastException, which is not wrapped.
			connector = (OutboundServiceConnector) clazz.newInstance();
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			ServiceConnectorException sce = new ServiceConnectorException(
					"OutboundServiceConnector Class name not found", e);
			throw sce;
		} catch (InstantiationException e) {
			e.printStackTrace();
			ServiceConnectorException sce = new ServiceConnectorException(
					"Could not instantiate Class", e);
			throw sce;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			ServiceConnectorException sce = new ServiceConnectorException(
					"Illegal argument while instantiating class", e);
			throw sce;
		}
		return connector;
	}
}
