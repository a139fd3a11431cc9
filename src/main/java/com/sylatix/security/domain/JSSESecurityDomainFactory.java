package com.sylatix.security.domain;

import com.sylatix.security.saml.util.SamlUtil;

/**
 * <p>Factory to return the Security Domain specified for this runtime.</p>
 * 
 * <p>if null is returned, then no security domain is being used</p>
 * 
 * 
 */
public class JSSESecurityDomainFactory {

    /**
     * Value defined in properties to indicate no security domain is used.
     */
    private static final String NONE = "none";
    
    /**
     * Singleton instance.
     */
    private static JSSESecurityDomainFactory factory_ = null;
    
    /**
     * <p>Default constructor.</p>
     */
    private JSSESecurityDomainFactory() {
        // do nothing
    }
    
    /**
     * <p>Returns an instance of the JSSESecurityDomain factory.</p>
     *
     * @return an instance of the factory
     */
    public static synchronized JSSESecurityDomainFactory getInstance() {
    	// The synchronized method ensures concurrent first calls create only one instance.
    	if (factory_ == null) {
    		factory_ = new JSSESecurityDomainFactory();
    	}
    	return factory_;
    }
	
    /**
     * <p>Returns a JSSESecurityDomain type.</p>
     * 
     * <p>A null value for the JSSESecurityDomain means it is not defined for this runtime.</p>
     *
     * @return JSSESecurityDomain
     * @throws SecurityDomainException when the required class implementation is not found.
     */
    public JSSESecurityDomain getDomain() throws SecurityDomainException {
    	JSSESecurityDomain domain = null;
		// Only the exact value "none" yields a null domain. Any other value is treated as the
		// fully qualified class name of an implementation.
		String domainType = SamlUtil.getEnvironmentSecurityDomainType();
		if (!NONE.equals(domainType)) {
			JSSESecurityDomainType type = JSSESecurityDomainEnum.getType(domainType);
			// getType registers unknown names instead of returning null, so a misspelled class
			// name fails later in createDomain with ClassNotFoundException.
			if (type == null) {
				throw new SecurityDomainException("Invalid SecurityDomainType, type=" + domainType);
			}
			// The returned domain is not initialized yet, so the caller must call
			// setSecurityDomain before using its managers.
			domain = createDomain(type);
		}
		return domain;
    }
	
    /**
     * <p>Returns the JSSESecurityDomainType instance using the type contained in JSSESecurityDomainType.</p>
     *
     * @param domainType
     * @return an instance of JSSESecurityDomain
     * @throws SecurityDomainException when the required class implementation is not found.
     */
	private JSSESecurityDomain createDomain(JSSESecurityDomainType domainType)	throws SecurityDomainException {
		JSSESecurityDomain domain = null;
		try {
			// The class must be visible to this class's loader and have an accessible no-arg
			// constructor. A class not implementing JSSESecurityDomain fails the cast with an
			// unwrapped ClassCastException.
			Class<?> clazz = Class.forName(domainType.getValue());
			domain = (JSSESecurityDomain) clazz.newInstance();
		} catch (ClassNotFoundException cnfe) {
			// Each reflection failure is wrapped in a SecurityDomainException that keeps the
			// original cause.
			cnfe.printStackTrace();
			SecurityDomainException sre = new SecurityDomainException("JSSESecurityDomain Class name not found", cnfe);
			throw sre;
		} catch (InstantiationException ie) {
			ie.printStackTrace();
			SecurityDomainException sre = new SecurityDomainException("Could not instantiate Class", ie);
			throw sre;
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
			SecurityDomainException sre = new SecurityDomainException("Illegal argument while instantiating class", iae);
			throw sre;
		}
		return domain;
	}
}
