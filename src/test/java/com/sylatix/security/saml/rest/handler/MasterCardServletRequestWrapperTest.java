/*
 * Tests the request wrapper and how HttpClientHandler uses it. A request forwarded through the
 * Tomcat host must carry the SAML header and the body, URI and remote values set by the forward.
 * An empty or zero override falls back to the wrapped request. A SAML value of null adds no
 * header, and a retriever failure reaches the caller as SamlRestHandlerException.
 */
package com.sylatix.security.saml.rest.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sylatix.example.PluginJobs;
import com.sylatix.security.saml.rest.handler.impl.HttpClientHandler;
import com.sylatix.security.saml.rest.retriever.SamlRetrieverException;
import com.sylatix.security.saml.util.SamlUtil;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class MasterCardServletRequestWrapperTest {

	@Test
	public void aForwardedRequestCarriesTheSamlHeaderAndItsOverrides() throws Exception {
		PluginJobs.tomcat();
		// Sends "original" as the body with an X-Caller header, and the reply describes the
		// request as it was forwarded.
		String forwarded = PluginJobs.send("POST", "/forward", "text/plain", "original".getBytes(StandardCharsets.UTF_8),
				Collections.singletonMap("X-Caller", "app"));
		assertTrue(forwarded, forwarded.startsWith("SAML header MCHTTPSAML token=\"H4sI"));
		assertTrue(forwarded, forwarded.contains("x-caller") && forwarded.contains("X-MC-SAML]"));
		// The body, URI and remote host differ from what was sent, so they come from the wrapper's
		// overrides.
		assertTrue(forwarded, forwarded.endsWith("\nbody {\"order\":42}\nURI /orders/42\nremote gateway.example:8443"));
	}

	@Test
	public void unsetOrEmptyOverridesFallBackToTheWrappedRequest() {
		// The proxy answers only four methods and returns null for every other one; a method
		// returning a primitive would then fail when Java unboxes the null.
		HttpServletRequest wrapped = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getRequestURI":
						return "/in";
					case "getRemoteHost":
						return "client.example";
					case "getRemotePort":
						return 4000;
					case "getHeader":
						return "wrapped";
					default:
						return null;
					}
				});
		MasterCardServletRequestWrapper wrapper = new MasterCardServletRequestWrapper(wrapped);
		// An empty host and a port of 0 count as unset, so the values from the wrapped request
		// show through.
		wrapper.setRemoteHost("");
		wrapper.setRemotePort(0);
		wrapper.setHeader("X-Own", "own");
		assertEquals("/in client.example 4000", wrapper.getRequestURI() + " " + wrapper.getRemoteHost() + " " + wrapper.getRemotePort());
		// An exact-case lookup finds the wrapper's own header, but "x-own" falls through to the
		// wrapped request.
		assertEquals("own wrapped", wrapper.getHeader("X-Own") + " " + wrapper.getHeader("x-own"));
	}

	@Test
	public void aRetrieverFailureReachesTheCallerAndNoSamlAddsNoHeader() throws Exception {
		MasterCardServletRequestWrapper wrapper = new MasterCardServletRequestWrapper((HttpServletRequest) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> null));
		HttpClientHandler handler = new HttpClientHandler();
		// A retriever that returns null leaves the token header absent.
		assertNull(handler.addSamlTokenToHeader(wrapper, () -> null, new SamlConfig()).getHeader(SamlUtil.getTokenHttpHeaderName()));
		try {
			// The retriever's SamlRetrieverException is expected to come back as
			// SamlRestHandlerException.
			handler.addSamlTokenToHeader(wrapper, () -> {
				throw new SamlRetrieverException("no STS");
			}, new SamlConfig());
			fail();
		} catch (SamlRestHandlerException expected) {
		}
	}
}
