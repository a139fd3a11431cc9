package com.sylatix.security.domain;

import javax.net.ssl.KeyManager;
import javax.net.ssl.TrustManager;

/**
 * The factory creates implementations through a public no-arg constructor. setSecurityDomain must
 * run before the getters are used.
 */
public interface JSSESecurityDomain {

    /**
     * 
     * @param domainName the name of the security domain to initialize
     * @throws SecurityDomainException
     */
    void setSecurityDomain(String domainName) throws SecurityDomainException;
    
    public KeyManager[] getKeyManagers();
    
    
    public String getSecurityDomain();
    
    public TrustManager[] getTrustManagers();
    
    public boolean isClientAuth();
    
}
