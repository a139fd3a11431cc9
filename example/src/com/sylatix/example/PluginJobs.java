package com.sylatix.example;

import com.sylatix.identity.valve.UTF8Valve;
import com.sylatix.security.saml.rest.handler.MasterCardServletRequestWrapper;
import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.saml.rest.handler.impl.HttpClientHandler;
import com.sylatix.security.saml.util.SamlUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Principal;
import java.security.acl.Group;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.security.jacc.PolicyContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.valves.ValveBase;
import org.jboss.security.auth.callback.UsernamePasswordHandler;
import org.jboss.security.auth.login.XMLLoginConfigImpl;
import org.jboss.security.vault.SecurityVault;
import org.jboss.security.vault.SecurityVaultException;
import org.jboss.security.vault.SecurityVaultFactory;

/**
 * Jobs utf8-valve, clientid-login, pluggable-login, universal-role, command-vault and
 * request-wrapper: the plug-ins run as JBoss (here Tomcat 7, JAAS, JACC and picketbox) runs them.
 */
public class PluginJobs {

	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();

	/** The base address of the running Tomcat. */
	public static String base_;

	private static Tomcat tomcat_;

	/** Starts Tomcat 7 on 127.0.0.1 with UTF8Valve and the example's servlets, once. */
	public static synchronized Tomcat tomcat() throws Exception {
		if (tomcat_ != null) {
			return tomcat_;
		}
		// the request of the current thread for the login modules, as JBoss registers it
		PolicyContext.registerHandler("javax.servlet.http.HttpServletRequest", new javax.security.jacc.PolicyContextHandler() {
			public Object getContext(String key, Object data) {
				return REQUEST.get();
			}

			public String[] getKeys() {
				return new String[] { "javax.servlet.http.HttpServletRequest" };
			}

			public boolean supports(String key) {
				return "javax.servlet.http.HttpServletRequest".equals(key);
			}
		}, true);
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createTempDirectory("example-tomcat").toString());
		tomcat.setPort(0);
		tomcat.getConnector().setAttribute("address", "127.0.0.1");
		Context context = tomcat.addContext("", Files.createTempDirectory("example-docbase").toString());
		context.getPipeline().addValve(new UTF8Valve());
		context.getPipeline().addValve(new ValveBase() {
			@Override
			public void invoke(Request request, Response response) throws IOException, ServletException {
				REQUEST.set(request);
				try {
					getNext().invoke(request, response);
				} finally {
					REQUEST.remove();
				}
			}
		});
		servlet(context, "/echo", new HttpServlet() {
			@Override
			protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
				String text = request.getParameter("text");
				write(response, text + " (request encoding " + request.getCharacterEncoding() + ")");
			}
		});
		servlet(context, "/login", new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				write(response, login(request.getParameter("policy"), null));
			}
		});
		servlet(context, "/forward", new HttpServlet() {
			@Override
			protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
				write(response, forward(request));
			}
		});
		tomcat.start();
		base_ = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort();
		tomcat_ = tomcat;
		return tomcat;
	}

	private static void servlet(Context context, String path, HttpServlet servlet) {
		Tomcat.addServlet(context, path, servlet);
		context.addServletMapping(path, path);
	}

	private static void write(HttpServletResponse response, String text) throws IOException {
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().write(text);
	}

	/** Sends a request to the Tomcat and returns the response body. */
	public static String send(String method, String path, String contentType, byte[] body, Map<String, String> headers)
			throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base_ + path).openConnection();
		connection.setRequestMethod(method);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(Host.readAll(in), StandardCharsets.UTF_8);
		}
	}

	/** Posts a form parameter as UTF-8 bytes with no charset in the content type. */
	public static String echo(String text) throws Exception {
		byte[] body = ("text=" + java.net.URLEncoder.encode(text, "UTF-8")).getBytes(StandardCharsets.US_ASCII);
		return send("POST", "/echo", "application/x-www-form-urlencoded", body, Collections.<String, String>emptyMap());
	}

	/** Logs in by the client id header through the policy, in a request to the Tomcat. */
	public static String clientLogin(String policy, String clientId) throws Exception {
		return send("GET", "/login?policy=" + policy, null, null, Collections.singletonMap("x-openapi-clientid", clientId));
	}

	/** Registers a JAAS policy in picketbox's login configuration, which JAAS then uses. */
	public static void policy(String name, AppConfigurationEntry... entries) {
		XMLLoginConfigImpl config = XMLLoginConfigImpl.getInstance();
		config.addAppConfig(name, entries);
		Configuration.setConfiguration(config);
	}

	/** A required login module entry with options given as name, value, name, value... */
	public static AppConfigurationEntry entry(String loginModule, String... options) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < options.length; i += 2) {
			map.put(options[i], options[i + 1]);
		}
		return new AppConfigurationEntry(loginModule, LoginModuleControlFlag.REQUIRED, map);
	}

	/** Runs a JAAS login and describes the Subject's principals, or the LoginException. */
	public static String login(String policy, CallbackHandler handler) {
		try {
			Subject subject = new Subject();
			LoginContext context = handler == null ? new LoginContext(policy, subject) : new LoginContext(policy, subject, handler);
			context.login();
			TreeSet<String> principals = new TreeSet<String>();
			for (Principal principal : subject.getPrincipals()) {
				if (principal instanceof Group) {
					TreeSet<String> members = new TreeSet<String>();
					for (Principal member : Collections.list(((Group) principal).members())) {
						members.add(member.getName());
					}
					principals.add(principal.getName() + members);
				} else {
					principals.add(principal.getClass().getSimpleName() + " " + principal.getName());
				}
			}
			return principals.toString();
		} catch (LoginException le) {
			// JAAS puts the stack trace of a module's runtime failure into the message
			return le.toString().split("\n")[0];
		} catch (RuntimeException re) {
			return re.toString();
		}
	}

	/** Registers the clientid and pluggable policies. */
	public static void loginPolicies() {
		policy("clientid", entry("com.sylatix.identity.federation.bindings.auth.UsernameSTSLoginModule"));
		policy("pluggable", entry("com.sylatix.identity.federation.bindings.auth.UsernameSTSLoginModule"),
				entry("com.sylatix.identity.federation.bindings.auth.PluggableCustomLoginModule", "loginServiceName",
						DirectoryLoginService.class.getName()));
	}

	/** Writes the users and roles properties and registers the universal policies. */
	public static void universalPolicies() throws Exception {
		File users = File.createTempFile("users", ".properties");
		File roles = File.createTempFile("roles", ".properties");
		Files.write(users.toPath(), "alice=secret\nbob=secret\n".getBytes(StandardCharsets.UTF_8));
		Files.write(roles.toPath(), "alice=Admin,Reader\n".getBytes(StandardCharsets.UTF_8));
		AppConfigurationEntry usersRoles = entry("org.jboss.security.auth.spi.UsersRolesLoginModule", "usersProperties",
				users.toURI().toString(), "rolesProperties", roles.toURI().toString());
		String universal = "com.sylatix.security.auth.spi.UniversalRoleMappingLoginModule";
		policy("universal", usersRoles, entry(universal, "rolesProperties", roles.toURI().toString()));
		policy("universal-option", usersRoles, entry(universal, "rolesProperties", roles.toURI().toString(), "universalRole", "PARTNERS"));
	}

	/** Obtains the vault as JBoss does, by class name, and initializes it around a command. */
	public static SecurityVault vault(String prepend, String append, String allowEmptyPasswords) throws SecurityVaultException {
		SecurityVault vault = SecurityVaultFactory.get("com.sylatix.security.commandVault");
		vault.init(vaultOptions(prepend, append, allowEmptyPasswords));
		return vault;
	}

	/** The vault's options, as JBoss's vault configuration gives them. */
	public static Map<String, Object> vaultOptions(String prepend, String append, String allowEmptyPasswords) {
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("prependToValue", prepend);
		options.put("appendToValue", append);
		options.put("allowEmptyPasswords", allowEmptyPasswords);
		return options;
	}

	/** Wraps the incoming request, overrides its body, URI and remote address, and adds the caller's SAML. */
	static String forward(HttpServletRequest request) throws IOException {
		try {
			MasterCardServletRequestWrapper wrapper = new MasterCardServletRequestWrapper(request);
			wrapper.setServletInputStream("{\"order\":42}");
			wrapper.setRequestURI("/orders/42");
			wrapper.setRemoteHost("gateway.example");
			wrapper.setRemotePort(8443);
			final String saml = Host.assertion("erin", 600000L);
			wrapper = new HttpClientHandler().addSamlTokenToHeader(wrapper, () -> saml, new SamlConfig());
			return "SAML header " + wrapper.getHeader(SamlUtil.getTokenHttpHeaderName()) + "\nheader names " + Collections.list(wrapper.getHeaderNames())
					+ "\nbody " + new String(Host.readAll(wrapper.getInputStream()), StandardCharsets.ISO_8859_1)
					+ "\nURI " + wrapper.getRequestURI() + "\nremote " + wrapper.getRemoteHost() + ":" + wrapper.getRemotePort();
		} catch (Exception e) {
			return e.toString();
		}
	}

	static void utf8Valve() throws Exception {
		tomcat();
		for (String text : new String[] { "Grüße aus Köln", "日本語のテキスト" }) {
			System.out.println("posted " + text + ", servlet read " + echo(text));
		}
	}

	static void clientIdLogin() throws Exception {
		tomcat();
		loginPolicies();
		for (String clientId : new String[] { "client1234", "client1234!agent77", "abc" }) {
			System.out.println("x-openapi-clientid " + clientId + ": " + clientLogin("clientid", clientId));
		}
	}

	static void pluggableLogin() throws Exception {
		tomcat();
		loginPolicies();
		for (String clientId : new String[] { "client1234!agent77", "stranger99" }) {
			System.out.println("x-openapi-clientid " + clientId + ": " + clientLogin("pluggable", clientId));
		}
	}

	static void universalRole() throws Exception {
		universalPolicies();
		for (String policy : new String[] { "universal", "universal-option" }) {
			System.out.println(policy + ", alice: " + login(policy, new UsernamePasswordHandler("alice", "secret")));
		}
	}

	static void commandVault() throws Exception {
		SecurityVault vault = vault("date +", "-%N", null);
		for (String name : new String[] { "db.password", "mq.password", "db.password" }) {
			System.out.println(name + ": " + new String(vault.retrieve("block", name, null)));
		}
		try {
			vault("true ", "", null).retrieve("block", "api.password", null);
		} catch (SecurityVaultException sve) {
			System.out.println("a command that prints nothing: " + sve);
		}
		try {
			vault.store("block", "db.password", "x".toCharArray(), null);
		} catch (SecurityVaultException sve) {
			System.out.println("store: " + sve);
		}
		try {
			vault.remove("block", "db.password", null);
		} catch (SecurityVaultException sve) {
			System.out.println("remove: " + sve);
		}
	}

	static void requestWrapper() throws Exception {
		tomcat();
		System.out.println(send("POST", "/forward", "text/plain", "original body".getBytes(StandardCharsets.UTF_8),
				Collections.singletonMap("X-Caller", "client-app")));
	}
}
