/*
 * Loads a properties file, located by a URL in a system property, into static state and answers
 * key lookups from it, with an environment-prefixed fallback key. loadProperties must run before
 * getValue or getProperties, since properties stays null until then. WebSphereSTSClient calls it
 * from its static initializer when that class loads. All state is static and shared by every
 * caller.
 */
package com.sylatix.security.sts.connector.impl;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Helper class to load external properties file to access
 * "runtime" configuration of project
 */
public class WebSphereLoginModuleProps {

	private static final Logger LOG = Logger.getLogger(WebSphereLoginModuleProps.class.getName());
	
	public static final String ENV_PROP = "loginmodule.environment";

	private static Properties properties; 
	
	private static String propertiesEnv;
	
	protected static String env=null;
	 
	/**
	 * Loads properties files for login module configuration
	 */
	 protected static void loadProperties() {
		 
		 LOG.info("loadProperties via ResourceBundle");	
		 try {
			 
			  String key = null;
			  String value = null;  
			  LOG.info(ENV_PROP + " value =" + System.getProperty(ENV_PROP));
			  // The environment prefix comes from loginmodule.environment and may be null, which
			  // turns off the prefixed fallback.
			  setPropertiesEnv(System.getProperty(ENV_PROP));
			  final String LOGIN_MODULE_PROP_FILE_PATH = "loginmodule.properties.path";
			  String propertiesFile = System.getProperty(LOGIN_MODULE_PROP_FILE_PATH);
			  LOG.info("loginmodule.properties.path variable value =" + propertiesFile);
			  
			  // A missing path property makes this URL constructor throw. Like any other load
			  // failure, it ends as a RuntimeException, with the cause only logged.
			  URL propertiesFileURL = new URL(propertiesFile);
			  properties = new Properties();
			  try (InputStream in = propertiesFileURL.openStream()) {
				  properties.load(in);
			  }
			  LOG.info("===Echo Properties Values===");
			  for (Enumeration e = properties.keys(); e.hasMoreElements();) {
				  key = (String)e.nextElement(); 
				  value = properties.getProperty(key);
				  properties.put(key, value);
				  LOG.info("key,value: [" + key + "," + value + "]");
			  }	  	
		 } catch (Exception e) {
			 LOG.warning(e.getMessage());
			 e.printStackTrace();
			 throw new RuntimeException("Failed to load propertiesResource");
		 }	 
	 }
		
	 
	  /**
	   * Retrieves property value from properties file, falling back to the
	   * environment-prefixed key
	   */
	  public static String getValue(String key) {
		  
		  // The plain key is tried first and its value is returned untrimmed. Only if it is absent
		  // is the prefixed key tried, with its value trimmed. For example, with environment dev.
		  // and key timeout, a missing timeout falls back to dev.timeout.
		  String value = WebSphereLoginModuleProps.getProperties().getProperty(key);
			 
		  if (value == null) {
			  String localValue = WebSphereLoginModuleProps.getValueLocal(key);
			  value = localValue != null ? localValue.trim() : null;
		  }
	    return value;	
	  }
	  
	  public static Properties getProperties() {
		  return properties;
	  }
	  
	  public static void setPropertiesEnv( String propertiesEnv) {
		  WebSphereLoginModuleProps.propertiesEnv = propertiesEnv;
	  }
	  
	  protected static String getPropertiesEnv() {
		  return propertiesEnv;
	  }
	  
	  private static String getValueLocal(String key) {
		  String tempValue = null;
		  String value = null;
		  String envKey = WebSphereLoginModuleProps.getPropertiesEnv() + key;
		  // Without an environment prefix there is no fallback key, and null is returned.
		  if (WebSphereLoginModuleProps.getPropertiesEnv() != null){
			  tempValue = WebSphereLoginModuleProps.getProperties().getProperty(envKey);
			  if (tempValue != null) {
				  value = tempValue.trim();
				  LOG.fine("Property: [" + envKey + "=" + value + "]");
			  } else {
				  LOG.fine(envKey + " not found in properties file.");
			  }
		  } else {
			  LOG.fine("PropertiesEnv was null.");
		  }
		  return value;
	  }
	
}
