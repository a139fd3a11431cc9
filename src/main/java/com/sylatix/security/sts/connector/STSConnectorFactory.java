/*
 * Picks and builds the WS-Trust client for the configured container environment. A caller gets the
 * shared factory from getInstance and then calls getSTSConnector. That method reads the connector
 * type from SamlUtil, maps it to an EnvironmentType and loads a class by reflection, using a name
 * derived from that type. The factory holds no state besides the singleton itself, so every call
 * returns a new client instance.
 */
package com.sylatix.security.sts.connector;

import com.sylatix.security.saml.util.SamlUtil;
import com.sylatix.security.service.connector.EnvironmentEnum;
import com.sylatix.security.service.connector.EnvironmentType;

public class STSConnectorFactory {

	private static final String BASE_PKG = "com.sylatix.security.sts.connector.impl.";
	private static final String BASE_NAME = "WSTrustClient";

	private static STSConnectorFactory factory_ = null;

	// Default Constructor
	private STSConnectorFactory() {
	}

	public static synchronized STSConnectorFactory getInstance() {
		if (factory_ == null) {
			factory_ = new STSConnectorFactory();
		}
		return factory_;
	}

	/**
	 * Retrieves the STSConnector based on configuration
	 */
	public WsTrustClient getSTSConnector() throws STSConnectorException {

		WsTrustClient connector = null;

		String env = SamlUtil.getServiceConnectorType();
		EnvironmentType envType = EnvironmentEnum.getType(env);

		// A connector type that is missing or not recognised leaves envType null, and the call
		// fails here before any reflection.
		if (envType == null) {
			throw new STSConnectorException(
					"Invalid EnvironmentType, type=" + env);
		}

		connector = createConnector(envType);
		return connector;
	}

	private WsTrustClient createConnector(EnvironmentType envType)
			throws STSConnectorException {

		WsTrustClient connector = null;

		try {
			// Instantiate connector; there can be multiple implementations,
			// the Factory picks the one matching the environment type
			String className = BASE_PKG + envType.getValue() + BASE_NAME;
			// For example, a type value of JBoss gives
			// com.sylatix.security.sts.connector.impl.JBossWSTrustClient. The class must exist in
			// that package and implement WsTrustClient, or the cast on the next line throws
			// ClassCastException.
			Class<?> clazz = Class.forName(className);
			// Class.newInstance runs the public no-argument constructor. A checked exception
			// thrown by that constructor, such as the JBoss client's STSConnectorException, passes
			// through unwrapped instead of reaching these catches.
			connector = (WsTrustClient) clazz.newInstance();

		} catch (ClassNotFoundException cnfe) {

			cnfe.printStackTrace();

			STSConnectorException sce = new STSConnectorException(
					"OutboundServiceConnector Class name not found", cnfe);

			throw sce;

		} catch (InstantiationException ie) {
			ie.printStackTrace();

			STSConnectorException sce = new STSConnectorException(
					"Could not instantiate Class", ie);

			throw sce;

		} catch (IllegalAccessException iae) {
			iae.printStackTrace();

			STSConnectorException sce = new STSConnectorException(
					"Illegal argument while instantiating class", iae);

			throw sce;

		} catch (SecurityException se) {
			se.printStackTrace();

			STSConnectorException sce = new STSConnectorException(
					"SecurityException while instantiating class", se);

			throw sce;

		} catch (IllegalArgumentException iare) {
			iare.printStackTrace();

			STSConnectorException sce = new STSConnectorException(
					"IllegalArgumentException while instantiating class", iare);

			throw sce;
		}

		return connector;

	}

}
