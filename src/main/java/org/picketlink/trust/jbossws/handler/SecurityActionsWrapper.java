/*
 * Exposes the static helpers of SecurityActions as public static methods. Each one forwards its
 * arguments unchanged and returns the delegate's result, so code outside this package can reach
 * them.
 */
package org.picketlink.trust.jbossws.handler;

import java.security.Principal;
import java.security.acl.Group;
import java.util.List;

import javax.security.auth.Subject;

import org.jboss.security.SecurityContext;

/**
 * The class SecurityActions is package protected to the org.picketlink.trust.jbossws.handler package.
 * This wrapper lives in the same package as SecurityActions and gives public access to call the SecurityActions methods.
 */
public class SecurityActionsWrapper {
	/**
	 * Only builds the context. Installing it is a separate call to setSecurityContext, so callers
	 * that need it active must make both calls.
	 */
	public static SecurityContext createSecurityContext(final Principal p, final Object cred, final Subject subject, final String securityDomain) {
        return SecurityActions.createSecurityContext(p, cred, subject, securityDomain);
    }

    public static void setSecurityContext(SecurityContext sc) {
        SecurityActions.setSecurityContext(sc);
    }
    
    public static SecurityContext getSecurityContext() {
        return SecurityActions.getSecurityContext();
    }

    public static Subject getAuthenticatedSubject() {
        return SecurityActions.getAuthenticatedSubject();
    }
    
    public static String getSystemProperty(final String key, final String defaultValue) {
        return SecurityActions.getSystemProperty(key, defaultValue);
    }
    
    public static ClassLoader getClassLoader(final Class<?> clazz) {
        return SecurityActions.getClassLoader(clazz);
    }
    
    public static ClassLoader getContextClassLoader() {
        return SecurityActions.getContextClassLoader();
    }
    
    /**
     * Returns whatever Group SecurityActions builds from the role names; nothing is checked or
     * copied here.
     */
    public static Group group(List<String> roles) {
        return SecurityActions.group(roles);
    }

}
