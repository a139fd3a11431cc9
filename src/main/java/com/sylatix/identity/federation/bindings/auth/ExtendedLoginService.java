/*
 * Pluggable lookup contract: set an input, then execute to obtain a UserPrincipal.
 */
package com.sylatix.identity.federation.bindings.auth;

import com.sylatix.security.principal.UserPrincipal;

public interface ExtendedLoginService
{
	public void setInput(Object input);

	public UserPrincipal executeService() throws RuntimeException;
}
