package com.sylatix.security.service.connector;

import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.saml.rest.handler.SamlHandlerFactory;
import com.sylatix.security.saml.rest.handler.SamlRestHandlerException;
import com.sylatix.security.saml.rest.handler.impl.UrlConnectionClientHandler;
import com.sylatix.security.saml.rest.retriever.SamlRetriever;

import java.net.HttpURLConnection;

/**
 * Class used for Consumer SAML for https URLConnections.
 */
public abstract class SamlProvidedUrlConnectionClient extends
		OutboundServiceConnector {

	/**
	 * This method adds the SAML bearer token in the header for an HttpURLConnection request,
	 * using the given SAML retriever.
	 */
	public HttpURLConnection prepSaml(final HttpURLConnection connection, 
			final SamlRetriever retriever, final SamlConfig config) throws ServiceConnectorException{
		
		HttpURLConnection urlCon=null;
		try {
			SamlHandlerFactory handlerFactory =  SamlHandlerFactory.getInstance();
			UrlConnectionClientHandler handler = (UrlConnectionClientHandler) handlerFactory
													.getHandler(ClientType.URL_CONNECTION_CLIENT);
			
		    // The caller supplies the retriever, so no retriever is built from config here; its
		    // failures arrive wrapped by the handler. Config is still passed to the handler.
		    urlCon = (HttpURLConnection) handler.addSamlTokenToHeader(connection, retriever, config);
			
		} catch (SamlRestHandlerException e) {
			e.printStackTrace();
			// Wrapping with the cause alone sets the message to the cause's toString().
			throw new ServiceConnectorException(e);
		}

		return urlCon;
	}

}
