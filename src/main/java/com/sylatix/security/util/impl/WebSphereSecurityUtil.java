/*
 * Fetches the current WebSphere security context by calling ContextManager.getContext inside
 * AccessController.doPrivileged, so the lookup runs as a privileged action.
 */
package com.sylatix.security.util.impl;

import com.ibm.websphere.security.WSSecurityException;
import com.ibm.ws.security.util.AccessController;
import com.ibm.wsspi.security.context.Context;
import com.ibm.wsspi.security.context.ContextManager;
import com.sylatix.security.util.SecurityUtil;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class WebSphereSecurityUtil implements SecurityUtil {
	public Context getSecurityContext() throws PrivilegedActionException {
		
		Context context = null;
		
		// Let them handle any Exceptions
		context = (Context)AccessController.doPrivileged(
			    new PrivilegedExceptionAction<Context>()
			    {
			        @Override
			        public Context run() throws WSSecurityException
			        {
			        	// Runs within the privileged block; its return value becomes the method's
			        	// result, cast back to Context.
			        	return ContextManager.getContext();
			        }
			    });
		return context;
		
	}


}
