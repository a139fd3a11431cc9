/*
 * Checks that a parameter posted without a charset comes back decoded as UTF-8 on the Tomcat host.
 */
package com.sylatix.identity.valve;

import static org.junit.Assert.assertEquals;

import com.sylatix.example.PluginJobs;

import org.junit.Test;

public class UTF8ValveTest {

	@Test
	public void aParameterPostedWithoutCharsetIsReadAsUtf8() throws Exception {
		PluginJobs.tomcat();
		assertEquals("Grüße 日本 (request encoding UTF-8)", PluginJobs.echo("Grüße 日本"));
	}
}
