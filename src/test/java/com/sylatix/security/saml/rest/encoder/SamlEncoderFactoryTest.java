/*
 * Checks the SAML encoders. The default encoder's output, once decoded from Base64 and gunzipped,
 * gives back the assertion. A class that is not an encoder is refused, and a key missing from the
 * bundle is read from a system property.
 */
package com.sylatix.security.saml.rest.encoder;

import static org.junit.Assert.assertEquals;

import com.sylatix.security.saml.util.SamlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

public class SamlEncoderFactoryTest {

	private static final String XML = "<saml2:Assertion xmlns:saml2=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"_1\"/>";

	@Test
	public void configuredGZipEncodingDecodesBackToTheAssertion() throws Exception {
		String encoded = SamlEncoderFactory.getInstance().getDefaultEncoder().encodeSaml(XML);
		// Reverses the encoding: decode from Base64 first, then gunzip.
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decodeBase64(encoded)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		assertEquals(XML, out.toString("UTF-8"));
	}

	@Test(expected = SamlEncoderException.class)
	public void aTypeThatIsNoEncoderIsRefused() throws Exception {
		// The class loads but is no encoder, so the factory throws SamlEncoderException.
		SamlEncoderFactory.getInstance().getEncoder("java.lang.String");
	}

	@Test
	public void aKeyTheBundleLacksIsReadFromTheSystemProperty() {
		// This property stays set for the rest of the JVM, including any later tests.
		System.setProperty("saml.retriever.type", "com.example.Retriever");
		assertEquals("com.example.Retriever", SamlUtil.getSamlRetrieverType());
	}
}
