/*
 * Stand-in for the WebSphere API class of this name, which is not served: only the members
 * that the project calls (and that the host sets), written from those calls. Compiled for
 * the main code, tests and the example; never packaged in the jar.
 */
package com.ibm.wsspi.security.context;

/**
 * Hands out the security context of the current thread.
 */
public class ContextManager {

	private static final ThreadLocal<Context> CONTEXT = new ThreadLocal<Context>() {
		@Override
		protected Context initialValue() {
			return new Context();
		}
	};

	public static Context getContext() {
		return CONTEXT.get();
	}
}
