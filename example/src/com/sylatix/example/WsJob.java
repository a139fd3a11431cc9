package com.sylatix.example;

import com.sylatix.trust.jbossws.handler.TandemSAML2AuthenticationHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.security.jacc.PolicyContext;
import javax.servlet.ServletException;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Binding;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.handler.Handler;
import javax.xml.ws.soap.SOAPBinding;

import org.apache.catalina.core.StandardContext;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.valves.ValveBase;
import org.jboss.security.SecurityContextAssociation;
import org.jboss.security.auth.callback.SecurityAssociationHandler;
import org.jboss.security.jacc.SubjectPolicyContextHandler;
import org.jboss.security.plugins.JBossAuthenticationManager;
import org.jboss.security.plugins.JBossAuthorizationManager;

import com.sun.xml.ws.transport.http.servlet.WSServlet;

/**
 * Job ws-handlers: a SOAP call carrying the caller's SAML assertion through the library's JBossWS
 * handlers, on the JAX-WS reference implementation's servlet transport in Tomcat.
 */
public class WsJob {

	static final String NS = "urn:example:hello";

	/** The service's address. */
	public static String address_;

	/**
	 * Binds the security domain "example" where JBoss would, with the domain's JAAS configuration,
	 * and deploys the service with its handler chain (example/webapp); once.
	 */
	public static synchronized void host() throws Exception {
		if (address_ != null) {
			return;
		}
		Host.jndi();
		// JBoss's handler of the caller Subject, which picketbox's managers ask for
		PolicyContext.registerHandler("javax.security.auth.Subject.container", new SubjectPolicyContextHandler(), true);
		// the domain takes the assertion that SAML2Handler accepted (unsigned here) with its roles
		PluginJobs.policy("example", PluginJobs.entry("org.picketlink.identity.federation.bindings.jboss.auth.SAML2STSLoginModule",
				"localValidation", "true", "localValidationSecurityDomain", "example", "localTestingOnly", "true"));
		stubs.jndi.JBossBindings.bind("java:jboss/jaas/example", new JBossAuthenticationManager("example", new SecurityAssociationHandler()));
		stubs.jndi.JBossBindings.bind("java:jboss/jaas/example/authorizationMgr", new JBossAuthorizationManager("example"));
		Tomcat tomcat = PluginJobs.tomcat();
		StandardContext context = new StandardContext();
		context.setPath("/ws");
		context.setDocBase(new File("example/webapp").getAbsolutePath());
		context.addLifecycleListener(new Tomcat.FixContextListener());
		context.addApplicationListener("com.sun.xml.ws.transport.http.servlet.WSServletContextListener");
		Tomcat.addServlet(context, "hello", new WSServlet());
		context.addServletMapping("/hello", "hello");
		// the host clears the security context after each request, as JBoss does
		context.getPipeline().addValve(new ValveBase() {
			@Override
			public void invoke(Request request, Response response) throws IOException, ServletException {
				try {
					getNext().invoke(request, response);
				} finally {
					SecurityContextAssociation.clearSecurityContext();
				}
			}
		});
		tomcat.getHost().addChild(context);
		address_ = PluginJobs.base_ + "/ws/hello";
	}

	/** Calls the service as the current JBoss caller, through a Dispatch with TandemSAML2AuthenticationHandler. */
	@SuppressWarnings("rawtypes")
	public static SOAPMessage hello(String text) throws Exception {
		QName port = new QName(NS, "HelloServicePort");
		Service service = Service.create(new QName(NS, "HelloService"));
		service.addPort(port, SOAPBinding.SOAP11HTTP_BINDING, address_);
		Dispatch<SOAPMessage> dispatch = service.createDispatch(port, SOAPMessage.class, Service.Mode.MESSAGE);
		Binding binding = dispatch.getBinding();
		List<Handler> handlers = new ArrayList<Handler>();
		handlers.add(new TandemSAML2AuthenticationHandler());
		binding.setHandlerChain(handlers);
		SOAPMessage request = MessageFactory.newInstance().createMessage();
		request.getSOAPHeader().detachNode();
		request.getSOAPBody().addChildElement("hello", "h", NS).addChildElement("text").addTextNode(text);
		return dispatch.invoke(request);
	}

	static void run() throws Exception {
		host();
		String[][] callers = { { "alice", "Reader" }, { "bob", "Guest" } };
		for (String[] caller : callers) {
			Host.jbossCaller(caller[0], Host.samlCredential(caller[0], 600000L, caller[1]), null);
			try {
				System.out.println(caller[0] + " (role " + caller[1] + "): " + hello("hi").getSOAPBody().getTextContent());
			} catch (RuntimeException re) {
				System.out.println(caller[0] + " (role " + caller[1] + "): refused, " + re);
			}
		}
	}
}
