package com.sylatix.security.saml.rest.handler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Class that extends the HttpServletRequestWrapper to allow creation of a custom HttpServletRequest
 * object that can be used with the MasterCard SAML handlers.
 *
 */
public class MasterCardServletRequestWrapper extends HttpServletRequestWrapper {
	
	private static final String EMPTY_STR = "";
	/**
	 * Headers set through setHeader take precedence over the wrapped request's headers. Hashtable
	 * rejects null names and values.
	 */
	private Hashtable<String, String> headers_ = new Hashtable<String, String>();
	private ServletInputStream body_ = null;
	private String remoteHost_ = null;
	private String requestURI_ = null;
	/**
	 * -1 means unset. Any value of zero or below falls back to the wrapped request's port.
	 */
	private int remotePort_ = -1;
	
	/**
	 * Constructor. The body of the wrapped request is kept as the initial body.
	 * 
	 * @param request	Incoming HttpServletRequest
	 */
	public MasterCardServletRequestWrapper(HttpServletRequest request) {
		super(request);
		try {
			if (request != null) {
				// The wrapped request's stream is captured here, and setServletInputStream
				// replaces it later.
				body_ = request.getInputStream();
			}
		} catch (IOException ioe) {
			// The failure is only printed. The body stays null, so getInputStream returns null.
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Returns the value of the requested header. 
	 * Custom set headers are checked first and their values returned.
	 */
	public String getHeader(String name) {
		String header = null;
		// Custom names match case-sensitively, so a name with different casing falls through to
		// the wrapped request.
		if (headers_.containsKey(name)) {
			header = headers_.get(name);
		} else {
			header = super.getHeader(name);
		}
		return header;
	}

	/**
	 * Returns the names of all set header in the request. 
	 * Headers of the wrapped request are listed first, followed by the custom set headers.
	 */
	public Enumeration<String> getHeaderNames() {
		Vector<String> names = new Vector<String>();
		Enumeration<String> e = super.getHeaderNames();
		while (e.hasMoreElements()) {
			names.add(e.nextElement());
		}
		if (!headers_.isEmpty()) {
			// A name set both here and on the wrapped request is listed twice.
			names.addAll(headers_.keySet());
		}

		return names.elements();
	}
	
	/**
	 * Gets the body of the servlet
	 */
	public ServletInputStream getInputStream() {
		return body_;
	}
	
	/**
	 * Gets the Remote Host name. See method setRemoteHost.
	 */
	public String getRemoteHost() {
		String host = remoteHost_;
		// A null or empty override falls back to the wrapped request.
		if (host == null || host.equals(EMPTY_STR)) {
			host = super.getRemoteHost();
		}
		return host;
	}

	/**
	 * Gets the Remote Port. See method setRemotePort.
	 */
	public int getRemotePort() {
		int port = remotePort_;
		if (port <= 0) {
			port = super.getRemotePort();
		}
		return port;
	}
	
	/**
	 * Gets the Request URI. See method setRequestURI
	 */
	public String getRequestURI() {
		String uri = requestURI_;
		if (uri == null || uri.equals(EMPTY_STR)) {
			uri = super.getRequestURI();
		}
		return uri;
	}
	
	/**
	 * Sets a header value.
	 * 
	 * @param name		Header name to set
	 * @param header	Header value to set
	 */
	public void setHeader(String name, String header) {
		headers_.put(name, header);
	}
	
	/**
	 * Sets the remote host name
	 * 
	 * @param host	Remote Host
	 */
	public void setRemoteHost(String host) {
		remoteHost_ = host;
	}
	
	/**
	 * Sets the remote port
	 * 
	 * @param port	Remote Port
	 */
	public void setRemotePort(int port) {
		remotePort_ = port;
	}
	
	/**
	 * Sets the request URI
	 * 
	 * @param requestURI	Request URI
	 */
	public void setRequestURI(String requestURI) {
		requestURI_ = requestURI;
	}
	
	/**
	 * Sets the servlet body
	 * 
	 * @param body	XML or Json body
	 * @throws UnsupportedEncodingException
	 */
	public void setServletInputStream(String body) throws UnsupportedEncodingException {
		// Uses the request's character encoding. StringServletInputStream falls back to ISO-8859-1
		// when that encoding is null or empty.
		body_ = new StringServletInputStream(body, getCharacterEncoding());
	}

}
