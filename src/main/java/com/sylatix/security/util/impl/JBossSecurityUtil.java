package com.sylatix.security.util.impl;

import com.sylatix.security.util.SecurityUtil;

import org.jboss.security.SecurityContext;
import org.picketlink.trust.jbossws.handler.SecurityActionsWrapper;

/**
 * JBoss implementation of SecurityUtil, the twin of WebSphereSecurityUtil.
 */
public class JBossSecurityUtil implements SecurityUtil {

	/**
	 * Returns the JBoss security context of the current thread.
	 *
	 * @return the current SecurityContext, or null if none is set
	 */
	public SecurityContext getSecurityContext() {
		return SecurityActionsWrapper.getSecurityContext();
	}
}
