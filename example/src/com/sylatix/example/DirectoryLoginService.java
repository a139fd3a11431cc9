package com.sylatix.example;

import com.sylatix.identity.federation.bindings.auth.ExtendedLoginService;
import com.sylatix.security.principal.UserPrincipal;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The deployer's login service for PluggableCustomLoginModule: resolves the user ids of its
 * directory to UserPrincipals, and others to null.
 */
public class DirectoryLoginService implements ExtendedLoginService {

	private static final Set<String> DIRECTORY = new HashSet<String>(Arrays.asList("client1234", "client5678"));

	private String userId_;

	@Override
	public void setInput(Object input) {
		userId_ = (String) ((Map<?, ?>) input).get("userid");
	}

	@Override
	public UserPrincipal executeService() {
		return DIRECTORY.contains(userId_) ? new UserPrincipal(userId_) : null;
	}
}
