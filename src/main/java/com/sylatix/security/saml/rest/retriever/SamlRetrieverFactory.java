package com.sylatix.security.saml.rest.retriever;

import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.saml.util.SamlUtil;

/**
 * Factory for generating different SAML retrievers which are used by the SAML
 * module to get a preserialized SAML token from the client.
 * 
 */
public class SamlRetrieverFactory {

	/**
	 * Created lazily. Access is guarded by the synchronized getInstance.
	 */
	private static SamlRetrieverFactory factory_ = null;

	private SamlRetrieverFactory() {
	}

	/**
	 * Singleton method to get instance of SamlRetrieverFactory
	 * 
	 * @return
	 */
	public static synchronized SamlRetrieverFactory getInstance() {
		if (factory_ == null) {
			factory_ = new SamlRetrieverFactory();
		}
		return factory_;
	}

	/**
	 * Returns an instance of a SamlRetriever, using the custom retriever type
	 * from the config if set, otherwise the configured default.
	 * 
	 * @return SamlRetriever
	 * @throws SamlRetrieverException
	 */
	public SamlRetriever getSamlRetriever(SamlConfig config) throws SamlRetrieverException {

		SamlRetriever retriever = null;

		// A custom type on the config takes precedence over the default from SamlUtil. The config
		// must not be null.
		String retrieverType = config.getCustomSamlRetrieverType();
		if (retrieverType == null) {
			retrieverType = SamlUtil.getSamlRetrieverType();
		}

		SamlRetrieverType type = SamlRetrieverEnum.getType(retrieverType);
		if (type == null) {
			throw new SamlRetrieverException("Invalid SamlRetrieverType, type=" + retrieverType);
		}
		// A name that matches no class fails here as ClassNotFoundException, not at lookup.
		retriever = createRetriever(type);

		return retriever;
	}

	private SamlRetriever createRetriever(SamlRetrieverType retrieverType) throws SamlRetrieverException {

		SamlRetriever retriever = null;

		try {
			// The class must be loadable from here, have an accessible no-argument constructor and
			// implement SamlRetriever. A failing cast throws ClassCastException, which is not
			// wrapped. Every call creates a new instance.
			Class<?> clazz = Class.forName(retrieverType.getValue());
			retriever = (SamlRetriever) clazz.newInstance();

		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			SamlRetrieverException sre = new SamlRetrieverException("SamlRetriever Class name not found", cnfe);
			throw sre;

		} catch (InstantiationException ie) {
			ie.printStackTrace();
			SamlRetrieverException sre = new SamlRetrieverException("Could not instantiate Class", ie);
			throw sre;

		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
			SamlRetrieverException sre = new SamlRetrieverException("Illegal argument while instantiating class", iae);
			throw sre;
		}

		return retriever;
	}
}
