package com.sylatix.example;

import com.sylatix.security.saml.rest.encoder.SamlEncoder;
import com.sylatix.security.saml.rest.encoder.SamlEncoderException;
import com.sylatix.security.saml.rest.encoder.SamlEncoderFactory;
import com.sylatix.security.saml.rest.encoder.SamlEncoderType;
import com.sylatix.security.saml.util.SamlUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * The example: runs one job of the library as its host (JBoss, WebSphere or a client
 * application) would, and prints what came back. Usage: example/run &lt;job&gt; [args]
 */
public class Example {

	private static final String JOBS = "utf8-valve clientid-login pluggable-login universal-role command-vault "
			+ "saml-encode saml-url-connection saml-provided request-wrapper jboss-saml-renew websphere-saml ws-handlers";

	public static void main(String[] args) {
		try {
			run(args);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		// the hosts' servers are not daemons
		System.exit(0);
	}

	static void run(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("usage: example/run <job> [args]; jobs: " + JOBS);
			System.exit(2);
		}
		String[] rest = Arrays.copyOfRange(args, 1, args.length);
		switch (args[0]) {
		case "utf8-valve":
			PluginJobs.utf8Valve();
			break;
		case "clientid-login":
			PluginJobs.clientIdLogin();
			break;
		case "pluggable-login":
			PluginJobs.pluggableLogin();
			break;
		case "universal-role":
			PluginJobs.universalRole();
			break;
		case "command-vault":
			PluginJobs.commandVault();
			break;
		case "request-wrapper":
			PluginJobs.requestWrapper();
			break;
		case "saml-encode":
			samlEncode(rest);
			break;
		case "saml-url-connection":
			OutboundJobs.samlUrlConnection();
			break;
		case "saml-provided":
			OutboundJobs.samlProvided();
			break;
		case "jboss-saml-renew":
			StsJob.run();
			break;
		case "ws-handlers":
			WsJob.run();
			break;
		case "websphere-saml":
			WebSphereJob.run();
			break;
		default:
			System.out.println("unknown job " + args[0] + "; jobs: " + JOBS);
			System.exit(2);
		}
	}

	/** Encodes an assertion file with the configured encoder, then with the other two by name. */
	static void samlEncode(String[] args) throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get(args.length > 0 ? args[0] : "example/assertion.xml")),
				StandardCharsets.UTF_8).trim();
		SamlEncoderFactory factory = SamlEncoderFactory.getInstance();
		System.out.println("configured " + SamlUtil.getEncodingType() + ": " + factory.getDefaultEncoder().encodeSaml(xml));
		for (SamlEncoderType type : SamlEncoderType.values()) {
			if (!type.getValue().equals(SamlUtil.getEncodingType())) {
				SamlEncoder encoder = factory.getEncoder(type.getValue());
				System.out.println(type.getValue() + ": " + encoder.encodeSaml(xml));
			}
		}
		try {
			factory.getEncoder("com.example.NoSuchEncoder");
		} catch (SamlEncoderException see) {
			System.out.println("com.example.NoSuchEncoder: " + see);
		}
	}
}
