package com.sylatix.security.saml.rest.handler.impl;

/**
 * 
 * 
 * Handler that uses the URLConnection behaviour inherited from
 * UrlConnectionClientHandler to add the SAML token to the headers of the REST
 * call.
 * 
 */
public class SamlProvidedUrlConnectionClientHandler extends UrlConnectionClientHandler {

	
}
