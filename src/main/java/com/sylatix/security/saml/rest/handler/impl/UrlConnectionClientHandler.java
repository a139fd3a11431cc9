package com.sylatix.security.saml.rest.handler.impl;

import com.sylatix.security.saml.rest.encoder.SamlEncoder;
import com.sylatix.security.saml.rest.encoder.SamlEncoderException;
import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.saml.rest.handler.SamlRestHandler;
import com.sylatix.security.saml.rest.handler.SamlRestHandlerException;
import com.sylatix.security.saml.rest.retriever.SamlRetriever;
import com.sylatix.security.saml.rest.retriever.SamlRetrieverException;

import java.io.IOException;
import java.net.URLConnection;

/**
 * 
 * 
 * This class adds the SAML token to the headers of the REST call made
 * through a URLConnection.
 * 
 */
public class UrlConnectionClientHandler extends SamlRestHandler {

	/**
	 * This method takes in the URLConnection as a parameter and a
	 * SamlRetriever and will add a preserialized SAML as a header to the
	 * URLConnection. If the SamlConfig is null, then the SAML header will not
	 * be added.
	 * 
	 * @param connection
	 *            - URLConnection
	 * @param retriever
	 *            - SamlRetriever
	 * @param config
	 *            - SamlConfig
	 * @return
	 * @throws SamlRestHandlerException 
	 */
	public URLConnection addSamlTokenToHeader(URLConnection connection,
			SamlRetriever retriever, SamlConfig config) throws SamlRestHandlerException {
		// A null config leaves the connection untouched. The encoder and header name are resolved
		// before any SAML is fetched.
		try {
			if (config != null) {
				SamlEncoder encoder = getSamlEncoder(config.getEncoderType());
				String headerName = getSamlHeaderName(config.getHeaderName());
				connection = addSamlTokenToHeader(connection, retriever, encoder,
						headerName);
			}
		} catch (SamlEncoderException see) {
			// Encoder creation failures are wrapped here; retrieval and encoding failures are
			// wrapped in the overload below.
			see.printStackTrace();
			throw new SamlRestHandlerException(
					"Unable to create SAML Encoder", see);
		}
		return connection;
	}

	/**
	 * This is the private method that is called to add a preserialized SAML
	 * token to a header
	 * 
	 * @param connection
	 * @param retriever
	 * @param encoder
	 * @param headerName
	 * @return
	 * @throws SamlRestHandlerException if the SAML cannot be fetched or encoded
	 */
	private URLConnection addSamlTokenToHeader(URLConnection connection,
			SamlRetriever retriever, SamlEncoder encoder, String headerName) throws SamlRestHandlerException {
		// If fetching or encoding throws, no request property is set and the caller gets the
		// failure.
		try {
			String saml = retriever.fetchSaml();
			// Without SAML (no SamlCredential in the Subject), no header is set.
			if (saml != null) {
				String encodedSaml = encoder.encodeSaml(saml);
				String header = buildSamlHeader(encodedSaml);
				// URLConnection accepts request properties only before it connects, so this must run
				// before the request is sent.
				connection.setRequestProperty(headerName, header);
			}

		} catch (SamlRetrieverException e) {
			e.printStackTrace();
			throw new SamlRestHandlerException("Unable to retrieve SAML", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new SamlRestHandlerException("Unable to encode SAML", e);
		}
		return connection;
	}
}
