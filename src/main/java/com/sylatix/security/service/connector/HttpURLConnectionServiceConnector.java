/*
 * Adds a SAML bearer token to the header of an HttpURLConnection: it gets the URL-connection
 * handler from the shared handler factory, builds a retriever from the config, and returns the
 * connection the handler hands back. Handler failures are rethrown as ServiceConnectorException,
 * and subclasses still supply configureSecureCall.
 */
package com.sylatix.security.service.connector;

import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.saml.rest.handler.SamlHandlerFactory;
import com.sylatix.security.saml.rest.handler.SamlRestHandlerException;
import com.sylatix.security.saml.rest.handler.impl.UrlConnectionClientHandler;
import com.sylatix.security.saml.rest.retriever.SamlRetriever;

import java.net.HttpURLConnection;

/**
 * This is the abstract class to support HttpURLConnections using SAML technology
 */
public abstract class HttpURLConnectionServiceConnector extends OutboundServiceConnector {

	/**
	 * This method adds the SAML bearer token in the header for an HttpURLConnection request
	 */
	public HttpURLConnection prepSaml(final HttpURLConnection connection, 
			final SamlConfig config) throws ServiceConnectorException{
		
		HttpURLConnection urlCon=null;
		try {
			SamlHandlerFactory handlerFactory =  SamlHandlerFactory.getInstance();
			UrlConnectionClientHandler handler = (UrlConnectionClientHandler) handlerFactory.getHandler(
						                                    ClientType.URL_CONNECTION_CLIENT);
			
			// A retriever failure already arrives as ServiceConnectorException from the inherited
			// helper, so this catch does not handle it.
			SamlRetriever retriever = getSamlRetriever(config);
		    urlCon = (HttpURLConnection) handler.addSamlTokenToHeader(connection, retriever, config);
		} catch (SamlRestHandlerException e) {
			e.printStackTrace();
			throw new ServiceConnectorException(e);
		}

		return urlCon;
	}

}
