/*
 * Serves a string body as a servlet input stream: the text is encoded once into a byte buffer, and
 * each read returns the next byte.
 */
package com.sylatix.security.saml.rest.handler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletInputStream;

/**
 *	Custom extension of the ServletInputStream, to return a ServletInputStream from a string containing the payload
 * 
 *
 */
class StringServletInputStream extends ServletInputStream {
	
	private static final String DEFAULT_CHARSET = "ISO-8859-1";
	private static final String EMPTY_STR = "";
	private InputStream inputStream_;
	
	public StringServletInputStream(String body, String charset) throws UnsupportedEncodingException {
		String content = EMPTY_STR;
		if (body != null) {
			content = body;
		}
		
		String characterSet = DEFAULT_CHARSET;
		// A null or empty charset falls back to ISO-8859-1, and a null body becomes an empty
		// stream.
		if (charset != null && !charset.equals(EMPTY_STR)) {
			characterSet = charset;
		}
		
		inputStream_ = new ByteArrayInputStream(content.getBytes(characterSet));
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int read() throws IOException {
		// Returns -1 once the buffer is exhausted.
		return inputStream_.read();
	}

}
