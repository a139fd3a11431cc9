package com.sylatix.utility.resource;

import java.util.ResourceBundle;

/**
 * Reads application settings from resource bundles on the class path.
 * This class is a Singleton.
 */
public class AppResource {

	private static AppResource resource_ = null;

	private AppResource() {
	}

	/**
	 * Returns the single instance of AppResource.
	 *
	 * @return AppResource
	 */
	public static synchronized AppResource getInstance() {
		if (resource_ == null) {
			resource_ = new AppResource();
		}
		return resource_;
	}

	/**
	 * Returns the value of a key in the named resource bundle.
	 *
	 * @param key			key of the setting
	 * @param bundleName	base name of the bundle, e.g. "saml" for saml.properties
	 * @return	the value of the key
	 * @throws	java.util.MissingResourceException, thrown if the bundle or the key is missing
	 */
	public String getValue(String key, String bundleName) {
		return ResourceBundle.getBundle(bundleName).getString(key);
	}
}
