package com.sylatix.security.service.connector;

/**
 * 
 * This is an exposed interface for the external consumers of this SDK
 * Customers out of box support is provided to JBoss & WebSphere.
 * If you run in a different environment, it should be straight forward to
 * create an implementation of EnvironmentTyoe & ServiceConnetor
 * You could name it the way you think fit, but this simplifies the
 * customer implementation.
 */
public interface EnvironmentType {
	
	/** This exposed interface method returns the value of the environment type */
	public String getValue();

}
