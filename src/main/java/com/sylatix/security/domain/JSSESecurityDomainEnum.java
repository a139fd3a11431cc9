package com.sylatix.security.domain;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Maps implementation class names to types. The constants cover the built-in classes, and getType
 * accepts any other name.
 */
public enum JSSESecurityDomainEnum implements JSSESecurityDomainType {
    /**
     * Type for existing implementation of JBoss Security Domain.
     */
    JBOSS_SECURITYDOMAIN("com.sylatix.security.domain.impl.JBossSecurityDomain"),
    /**
     * This semicolon ends the constant list, so new constants go above it.
     */
    ;

    private String value_;
    
    /**
     * Thread safe map of type values to their types.
     */
    private static ConcurrentMap<String, JSSESecurityDomainType> map_ = new ConcurrentHashMap<String, JSSESecurityDomainType>();

    static {
        // Registering every constant first makes getType return the enum constant itself for a
        // built-in class name.
        for (final JSSESecurityDomainType types : values()) {
            map_.putIfAbsent(types.getValue(), types);
        }
    }

    private JSSESecurityDomainEnum(String value) {
        value_ = value;
    }
    
    /**
     * <p>
     * Returns the JSSESecurityDomainType for the type that was passed in.
     * </p>
     * 
     * @param domainType
     *            the string of the the JSSESecurityDomainType, example
     *            "com.sylatix.security.JSSESecurityDomain.MyJSSESecurityDomain"
     * @return the JSSESecurityDomainType matching
     */
    public static JSSESecurityDomainType getType(final String domainType) {
        // An unknown name is registered as a new wrapper on its first lookup, and later lookups
        // return that same instance. The map keeps one entry per distinct name.
        map_.putIfAbsent(domainType,
                new JSSESecurityDomainType() {
                    @Override
                    public String getValue() {
                        return domainType;
                    }
                });
        return map_.get(domainType);
    }

    @Override
    public String getValue() {
        return value_;
    }
    
    @Override
	public String toString(){
		return value_;		
	}


}
