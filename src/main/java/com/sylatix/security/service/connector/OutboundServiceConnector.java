package com.sylatix.security.service.connector;

import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.saml.rest.retriever.SamlRetriever;
import com.sylatix.security.saml.rest.retriever.SamlRetrieverException;
import com.sylatix.security.saml.rest.retriever.SamlRetrieverFactory;

import javax.net.ssl.HttpsURLConnection;

/**
 * This is the abstract base class for service connectors, and for Http
 * connectors. Connectors are specific to the technology that it addresses, so
 * specific implementations would be required for HttpURLConnection or
 * HttpClient, either on JBoss or Websphere. The service connector uses the
 * SamlHandler to add the SAML bearer token to the request header.
 */
public abstract class OutboundServiceConnector {

	/**
	 * Method to retrieve the SAML Retriever for the given configuration
	 * 
	 * @param config
	 * @return SamlRetriever
	 * @throws ServiceConnectorException
	 */
    public static SamlRetriever getSamlRetriever(SamlConfig config) 
    		       throws ServiceConnectorException{

    	SamlRetriever retriever=null;
    	try {
    		// This is static so every connector kind can share it. SamlRetrieverException is
    		// rethrown as ServiceConnectorException and keeps its cause.
    		SamlRetrieverFactory samlRetrieverFactory = SamlRetrieverFactory.getInstance();
			retriever = samlRetrieverFactory.getSamlRetriever(config);
		} catch (SamlRetrieverException e) {
			e.printStackTrace();                         
			throw new ServiceConnectorException(
					              "Unable to create SAML Retriever", e);
		}

		return retriever;
    }
	
	/**
	 * Abstract method to support the technology specific connectors
	 * 
	 * @param connection
	 * @param config
	 * @return HttpsURLConnection
	 * @throws ServiceConnectorException
	 */
	public abstract HttpsURLConnection configureSecureCall(
			final HttpsURLConnection connection, final SamlConfig config)
			throws ServiceConnectorException;

}
