package com.sylatix.security.service.connector;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * EnvironmentEnum to implement the EnvironmentType interface.
 * This enables the SDK Consumer to create a
 * similar implementation of the EnvironmentType interface. The 
 * ServiceConnectorFactory will access the appropriate ServiceConnectors
 * based on the configured environment type.
 */
public enum EnvironmentEnum implements EnvironmentType{
	
	/** The predefined environment types of JBoss & WebSphere */
	JBOSS_ENV	("JBoss"),
	/**
	 * The value is the class name prefix: "JBoss" plus "UrlConnectionClient" loads
	 * impl.JBossUrlConnectionClient.
	 */
	WAS_ENV	("WebSphere");

	/** Backing map of environment key value pairs.*/
	private static ConcurrentMap<String,EnvironmentType> map_ = 
			new ConcurrentHashMap<String,EnvironmentType>();
	/** Local key value for each of the environment types. */
	private String value_;

	/**
	 * Static initialization block 
	 * initializes the backing map with all of EnvironmentEnum types
	 */
	static{
		// This runs after the constants exist, so values() is complete. For a duplicate value,
		// putIfAbsent keeps the first constant.
		for(EnvironmentType type: EnvironmentEnum.values()){
			map_.putIfAbsent(type.getValue(), type);
		}
	}
	
	/**
	 * Constructor for EnvironmentEnum
	 * @param value - env value
	 */
	private EnvironmentEnum(String value){
		value_ = value;
	}

	/**
	 * getType - this is the static accessor method of all the
	 * EnvironmentType. It will create a delegating
	 * EnvironmentType for undefined types.
	 * 
	 * @param env - given environment type
	 * 
	 * @return EnvironmentType - corresponding EnvironmentType
	 */
	public static EnvironmentType getType(final String env){
		// Unknown names get a type that returns the same string, so any environment with a
		// matching impl class can still be loaded. putIfAbsent keeps an existing entry, so known
		// names keep their enum constant. A null env throws NullPointerException from
		// ConcurrentHashMap.
		map_.putIfAbsent(env, new EnvironmentType(){
			public String getValue(){
				return env;
			}
		});
		// Reads back from the map rather than using the new object, because another caller's entry
		// may already be stored. Entries are never removed.
		return map_.get(env);
	}

	/**
	 * This is the value accessor method for the EnvironmentType. 
	 * @return String the value of this type.
	 * 
	 * @see com.sylatix.security.service.connector.EnvironmentType#getValue()
	 */
	public String getValue(){
		return value_;
	}
	
	/**
	 * to String method for this type.
	 * @return String representation of this object.
	 */
	public String toString(){
		return value_;
	}
}
