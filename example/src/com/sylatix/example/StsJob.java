package com.sylatix.example;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpPrincipal;
import com.sun.net.httpserver.HttpServer;
import com.sylatix.security.credential.BinaryCredential;
import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.saml.rest.retriever.SamlRetriever;
import com.sylatix.security.saml.rest.retriever.SamlRetrieverException;
import com.sylatix.security.saml.rest.retriever.SamlRetrieverFactory;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.Subject;
import javax.xml.ws.Endpoint;

import org.picketlink.identity.federation.core.wstrust.PicketLinkSTS;
import org.picketlink.identity.federation.core.wstrust.STSClient;
import org.picketlink.identity.federation.core.wstrust.STSClientConfig;
import org.picketlink.identity.federation.core.wstrust.SamlCredential;

/**
 * Job jboss-saml-renew: a stale assertion is renewed through PicketLink's STS, an expired one
 * re-issued, and the new one written back to the caller's Subject.
 */
public class StsJob {

	public static final String TOKEN_TYPE = "http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0";

	/** The binary tokens the host gave its users at login; the STS authenticates callers by them. */
	public static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();

	/** The STS endpoint address. */
	public static String endpoint_;

	/**
	 * Publishes PicketLink's STS on 127.0.0.1, authenticating callers by their binary token, and
	 * registers the policy wsi-client whose STS login module points at it; once.
	 */
	public static synchronized void jbossHost() throws Exception {
		Host.jbossEnvironment();
		if (endpoint_ != null) {
			return;
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HttpContext context = server.createContext("/picketlink-sts/PicketLinkSTS");
		context.setAuthenticator(new BasicAuthenticator("sts") {
			@Override
			public boolean checkCredentials(String user, String password) {
				return password.equals(TOKENS.get(user));
			}

			@Override
			public Result authenticate(HttpExchange exchange) {
				Result result = super.authenticate(exchange);
				if (result instanceof Success) {
					// the STS names the caller by the principal's name: the user, without the realm
					return new Success(new HttpPrincipal(((Success) result).getPrincipal().getUsername(), "sts") {
						@Override
						public String getName() {
							return getUsername();
						}
					});
				}
				return result;
			}
		});
		Endpoint.create(new PicketLinkSTS()).publish(context);
		server.start();
		endpoint_ = "http://127.0.0.1:" + server.getAddress().getPort() + "/picketlink-sts/PicketLinkSTS";
		PluginJobs.policy("wsi-client", PluginJobs.entry("org.picketlink.trust.jbossws.jaas.JBWSTokenIssuingLoginModule",
				"endpointAddress", endpoint_, "serviceName", "PicketLinkSTS", "portName", "PicketLinkSTSPort",
				"wsaIssuer", "http://127.0.0.1/example-app", "wspAppliesTo", "http://127.0.0.1/rest",
				"handlerChain", CallerCredentialHandler.class.getName()));
	}

	/** Logs a user in as the host does: gives it a binary token and an assertion from the STS. */
	public static SamlCredential login(String user) throws Exception {
		String token = "binary-" + UUID.randomUUID();
		TOKENS.put(user, token);
		STSClientConfig config = new STSClientConfig.Builder().endpointAddress(endpoint_).serviceName("PicketLinkSTS")
				.portName("PicketLinkSTSPort").username(user).password(token).wspAppliesTo("http://127.0.0.1/rest").build();
		return new SamlCredential(new STSClient(config).issueToken(TOKEN_TYPE));
	}

	/** Fetches the caller's SAML as a client application does. */
	public static String fetchSaml() throws SamlRetrieverException {
		SamlRetriever retriever = SamlRetrieverFactory.getInstance().getSamlRetriever(new SamlConfig());
		return retriever.fetchSaml();
	}

	/** The NotOnOrAfter of an assertion. */
	public static String notOnOrAfter(String assertion) {
		Matcher matcher = Pattern.compile("NotOnOrAfter=\"([^\"]+)\"").matcher(assertion);
		return matcher.find() ? matcher.group(1) : null;
	}

	static void run() throws Exception {
		jbossHost();
		System.setProperty("com.sylatix.saml.refresh.life", "120000");
		SamlCredential issued = login("alice");
		Thread.sleep(1000);
		String binary = TOKENS.get("alice");
		Object[][] cases = { { "stale (issued by the STS, 60 s left, refresh life 120 s)", issued, binary },
				{ "expired, with a BinaryCredential", Host.samlCredential("alice", -60000L), binary },
				{ "expired, without a BinaryCredential", Host.samlCredential("alice", -60000L), null } };
		for (Object[] c : cases) {
			SamlCredential credential = (SamlCredential) c[1];
			Subject subject = Host.jbossCaller("alice", credential, c[2] == null ? null : new BinaryCredential((String) c[2]));
			System.out.println("-- " + c[0] + ": NotOnOrAfter " + notOnOrAfter(credential.getAssertionAsString()));
			try {
				String saml = fetchSaml();
				System.out.println("fetched: NotOnOrAfter " + notOnOrAfter(saml));
				System.out.println("Subject's credential afterwards: "
						+ subject.getPublicCredentials(SamlCredential.class).iterator().next().getAssertionAsString());
			} catch (SamlRetrieverException sre) {
				System.out.println("refused: " + sre);
			}
		}
	}
}
