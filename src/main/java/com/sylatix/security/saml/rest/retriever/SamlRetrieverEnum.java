package com.sylatix.security.saml.rest.retriever;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Enum class for various SAML Retrievers. 
 * 
 * @see SamlRetriever
 */
public enum SamlRetrieverEnum implements SamlRetrieverType {

	/**
	 * JbossSamlRetriever
	 */
	JBOSS_RETRIEVER("com.sylatix.security.saml.rest.retriever.impl.JBossSamlRetriever"),
	/**
	 * WebSphereSamlRetriever
	 */
	WAS_RETRIEVER("com.sylatix.security.saml.rest.retriever.impl.WebSphereSamlRetriever");

	/**
	 * Maps a retriever class name to its type. It is seeded with the built-in constants so their
	 * names resolve to the enum values.
	 */
	private static ConcurrentMap<String, SamlRetrieverType> map_;
	static {
		map_ = new ConcurrentHashMap<String, SamlRetrieverType>();

		for (SamlRetrieverType tp : SamlRetrieverEnum.values()) {
			map_.putIfAbsent(tp.getValue(), tp);
		}
	}

	private SamlRetrieverEnum(final String retriever) {
		setValue(retriever);
	}

	/**
	 * Returns the SamlRetrieverType for the given class name, registering a
	 * custom type if none is known yet.
	 * 
	 * @return SamlRetrieverType
	 */
	public static SamlRetrieverType getType(String retriever) {
		// An unknown name is registered as a new type and stays in the map for the life of the
		// class. With putIfAbsent, concurrent callers share one instance. A null name makes
		// ConcurrentHashMap throw NullPointerException.
		map_.putIfAbsent(retriever, new SamlRetrieverType() {
			public String getValue() {
				return retriever;
			}
		});
		return map_.get(retriever);
	}

	/**
	 * Gets the Java class name
	 * 
	 */
	public String getValue() {
		return value_;
	}

	/**
	 * Gets the Java class name
	 */
	public String toString() {
		return value_;
	}

	private String value_;

	private void setValue(String retrieverClass) {
		value_ = retrieverClass;
	}
}
