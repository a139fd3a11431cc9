package com.sylatix.security.sts.connector.impl;

import java.util.List;

import javax.security.auth.login.AppConfigurationEntry;
import javax.xml.ws.Binding;
import javax.xml.ws.handler.Handler;

import org.picketlink.identity.federation.core.wstrust.STSClient;
import org.picketlink.identity.federation.core.wstrust.STSClientConfig;

/**
 * PicketLink STS client that also applies the JAX-WS handler chain named by the STS login
 * module's "handlerChain" option.
 */
public class JBossSTSClient extends STSClient {

	private static final String HANDLER_CHAIN = "handlerChain";

	/**
	 * Creates the client for the given configuration and login module entry.
	 *
	 * @param config	the STS client configuration
	 * @param entry		the STS login module entry whose "handlerChain" option lists handler class names
	 */
	@SuppressWarnings("rawtypes")
	public JBossSTSClient(STSClientConfig config, AppConfigurationEntry entry) {
		super(config);
		String handlerChain = (String) entry.getOptions().get(HANDLER_CHAIN);
		if (handlerChain != null) {
			Binding binding = getDispatch().getBinding();
			List<Handler> handlers = binding.getHandlerChain();
			for (String className : handlerChain.split(",")) {
				try {
					handlers.add((Handler) Class.forName(className.trim()).newInstance());
				} catch (Exception e) {
					throw new IllegalStateException("Unable to create handler " + className, e);
				}
			}
			binding.setHandlerChain(handlers);
		}
	}
}
