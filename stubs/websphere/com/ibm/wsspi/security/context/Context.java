/*
 * Stand-in for the WebSphere API class of this name, which is not served: only the members
 * that the project calls (and that the host sets), written from those calls. Compiled for
 * the main code, tests and the example; never packaged in the jar.
 */
package com.ibm.wsspi.security.context;

import com.ibm.websphere.security.WSSecurityException;

import javax.security.auth.Subject;

/**
 * The security context of a thread: the caller Subject that the host sets, and a run-as
 * Subject that takes effect on setContext until restoreContext.
 */
public class Context {

	private Subject callerSubject_;
	private Subject runAsSubject_;
	private Subject pendingRunAs_;
	private Subject savedRunAs_;

	/** Set by the host when the caller is authenticated. */
	public void setCallerSubject(Subject subject) {
		callerSubject_ = subject;
	}

	public Subject getCallerSubject() throws WSSecurityException {
		return callerSubject_;
	}

	/** The run-as Subject in effect, or null. */
	public Subject getRunAsSubject() {
		return runAsSubject_;
	}

	public void setRunAsSubject(Subject subject) throws WSSecurityException {
		pendingRunAs_ = subject;
	}

	/** Puts the run-as Subject given last into effect. */
	public void setContext() throws WSSecurityException {
		savedRunAs_ = runAsSubject_;
		runAsSubject_ = pendingRunAs_;
	}

	/** Puts back the run-as Subject in effect before setContext. */
	public void restoreContext() throws WSSecurityException {
		runAsSubject_ = savedRunAs_;
		pendingRunAs_ = null;
	}
}
