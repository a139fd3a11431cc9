package com.sylatix.example;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.Subject;

import org.jboss.security.JBossJSSESecurityDomain;
import org.jboss.security.SecurityContextAssociation;
import org.jboss.security.SecurityContextFactory;
import org.jboss.security.SimplePrincipal;
import org.picketlink.identity.federation.core.wstrust.SamlCredential;

/**
 * The host's parts that several jobs share: key stores, the JBoss security context of the caller,
 * a security domain's JSSE binding, SAML assertions and the remote REST service.
 */
public class Host {

	static final String PASSWORD = "changeit";

	/** The stores made by {@link #stores()}: a key store with the server key, a trust store with its certificate. */
	public static File keyStore_;
	public static File trustStore_;

	/** The SAML header that the remote REST service received last. */
	public static volatile String received_;

	/** Makes a key store and a trust store with keytool, once. */
	public static synchronized void stores() throws Exception {
		if (keyStore_ != null) {
			return;
		}
		File dir = Files.createTempDirectory("example-stores").toFile();
		File keyStore = new File(dir, "keystore.p12");
		File cert = new File(dir, "server.cer");
		File trustStore = new File(dir, "truststore.p12");
		keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD);
		keytool("-exportcert", "-alias", "server", "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-file", cert.getPath());
		keytool("-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(), "-storetype", "PKCS12",
				"-keystore", trustStore.getPath(), "-storepass", PASSWORD);
		keyStore_ = keyStore;
		trustStore_ = trustStore;
	}

	private static void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		System.arraycopy(args, 0, command, 1, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		byte[] output = readAll(process.getInputStream());
		if (process.waitFor() != 0) {
			throw new IllegalStateException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
		}
	}

	/** Binds a JBoss JSSE security domain over the stores where JBoss would: java:jboss/jaas/&lt;name&gt;/jsse. */
	public static void bindJsseDomain(String name) throws Exception {
		stores();
		JBossJSSESecurityDomain domain = new JBossJSSESecurityDomain(name);
		domain.setKeyStoreType("PKCS12");
		domain.setKeyStoreURL(keyStore_.toURI().toString());
		domain.setKeyStorePassword(PASSWORD);
		domain.setTrustStoreType("PKCS12");
		domain.setTrustStoreURL(trustStore_.toURI().toString());
		domain.setTrustStorePassword(PASSWORD);
		domain.reloadKeyAndTrustStore();
		jndi();
		stubs.jndi.JBossBindings.bind("java:jboss/jaas/" + name + "/jsse", domain);
	}

	/** Selects the JNDI stand-in of JBoss's bindings. */
	public static void jndi() {
		System.setProperty("java.naming.factory.initial", "stubs.jndi.JBossBindings");
	}

	/** Sets the settings of the JBoss environment that SamlUtil reads. */
	public static void jbossEnvironment() {
		System.setProperty("environment.service.connector.type", "JBoss");
		System.setProperty("environment.security.domain", "com.sylatix.security.domain.impl.JBossSecurityDomain");
		System.setProperty("saml.retriever.type", "com.sylatix.security.saml.rest.retriever.impl.JBossSamlRetriever");
		System.setProperty("environment.default.security.domain.jndi", "SYSTEM_DEFAULT_SSL");
	}

	/**
	 * Sets the JBoss security context of this thread: a caller whose Subject holds the given public
	 * credentials (a SamlCredential) and private ones (a BinaryCredential).
	 */
	public static Subject jbossCaller(String name, Object publicCredential, Object privateCredential) throws Exception {
		Subject subject = new Subject();
		subject.getPrincipals().add(new SimplePrincipal(name));
		if (publicCredential != null) {
			subject.getPublicCredentials().add(publicCredential);
		}
		if (privateCredential != null) {
			subject.getPrivateCredentials().add(privateCredential);
		}
		SecurityContextAssociation.setSecurityContext(
				SecurityContextFactory.createSecurityContext(new SimplePrincipal(name), publicCredential, subject, "example"));
		return subject;
	}

	/** A SAML 2.0 assertion for a name, valid for lifetime ms from now, with roles as Role attribute values. */
	public static String assertion(String name, long lifetime, String... roles) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long now = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder("<saml2:Assertion xmlns:saml2=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"_")
				.append(UUID.randomUUID()).append("\" IssueInstant=\"").append(format.format(new Date(now)))
				.append("\" Version=\"2.0\"><saml2:Issuer>http://127.0.0.1/example-idp</saml2:Issuer><saml2:Subject><saml2:NameID>")
				.append(name).append("</saml2:NameID></saml2:Subject><saml2:Conditions NotBefore=\"")
				.append(format.format(new Date(Math.min(now, now + lifetime) - 60000))).append("\" NotOnOrAfter=\"")
				.append(format.format(new Date(now + lifetime))).append("\"/>");
		if (roles.length > 0) {
			sb.append("<saml2:AttributeStatement><saml2:Attribute Name=\"Role\">");
			for (String role : roles) {
				sb.append("<saml2:AttributeValue>").append(role).append("</saml2:AttributeValue>");
			}
			sb.append("</saml2:Attribute></saml2:AttributeStatement>");
		}
		return sb.append("</saml2:Assertion>").toString();
	}

	/** A SamlCredential over {@link #assertion}. */
	public static SamlCredential samlCredential(String name, long lifetime, String... roles) {
		return new SamlCredential(assertion(name, lifetime, roles));
	}

	/**
	 * Starts the remote REST service on 127.0.0.1: over TLS with the key store when tls is set. It
	 * prints and keeps the header named by saml.http.header.name, and answers "ok".
	 */
	public static HttpServer restService(boolean tls, final String headerName) throws Exception {
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", 0);
		HttpServer server;
		if (tls) {
			stores();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStore_)) {
				keys.load(in, PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASSWORD.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(context));
			server = https;
		} else {
			server = HttpServer.create(address, 0);
		}
		server.createContext("/", exchange -> {
			received_ = exchange.getRequestHeaders().getFirst(headerName);
			System.out.println("REST service got " + headerName + ": " + received_);
			byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
