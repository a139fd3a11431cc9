/*
 * Recognises, by fully qualified class name, the two JAAS login modules whose options describe the
 * STS call; each constant carries that class name as its value.
 */
package com.sylatix.security.sts.connector.impl;

/**
 * Helper enum to find the Login Module we are interested in
 */
public enum AppConfigPolicyType {

	JBOSS_JBWSTOKEN("org.picketlink.trust.jbossws.jaas.JBWSTokenIssuingLoginModule"),
	MC_JBWSTOKEN("com.sylatix.identity.federation.bindings.auth.JBWSTokenIssuingLoginModule");

	private String value_;

	AppConfigPolicyType(String loginModuleClass) {
		setValue(loginModuleClass);
	}

	/**
	 * Exact, case-sensitive match against each constant's value. A null or unknown name yields
	 * null, which callers treat as no match.
	 */
	public static AppConfigPolicyType getType(String loginModuleClass) {
		
		AppConfigPolicyType type = null;
		
		if (loginModuleClass != null) {
			if (loginModuleClass.equals(JBOSS_JBWSTOKEN.getValue())) {
				type = AppConfigPolicyType.JBOSS_JBWSTOKEN;
			} else if (loginModuleClass.equals(MC_JBWSTOKEN.getValue())) {
				type = AppConfigPolicyType.MC_JBWSTOKEN;
			}
		}

		return type;
	}
	
	public String getValue() {
		return value_;
	}
	
	public String toString() {
		return value_;
	}

	public void setValue(String loginModuleClass) {
		value_ = loginModuleClass;
	}
}
