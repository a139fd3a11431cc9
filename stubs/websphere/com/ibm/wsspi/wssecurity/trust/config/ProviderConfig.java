/*
 * Stand-in for the WebSphere API class of this name, which is not served: only the members
 * that the project calls (and that the host sets), written from those calls. Compiled for
 * the main code, tests and the example; never packaged in the jar.
 */
package com.ibm.wsspi.wssecurity.trust.config;

/**
 * The policy set and binding of a WS-Trust call.
 */
public class ProviderConfig {

	private String policySetName_;
	private String bindingName_;

	public String getPolicySetName() {
		return policySetName_;
	}

	public void setPolicySetName(String policySetName) {
		policySetName_ = policySetName;
	}

	public String getBindingName() {
		return bindingName_;
	}

	public void setBindingName(String bindingName) {
		bindingName_ = bindingName;
	}
}
