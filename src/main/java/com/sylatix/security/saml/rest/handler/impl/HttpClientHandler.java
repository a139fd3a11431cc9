package com.sylatix.security.saml.rest.handler.impl;

import com.sylatix.security.saml.rest.encoder.SamlEncoder;
import com.sylatix.security.saml.rest.encoder.SamlEncoderException;
import com.sylatix.security.saml.rest.handler.MasterCardServletRequestWrapper;
import com.sylatix.security.saml.rest.handler.SamlConfig;
import com.sylatix.security.saml.rest.handler.SamlRestHandler;
import com.sylatix.security.saml.rest.handler.SamlRestHandlerException;
import com.sylatix.security.saml.rest.retriever.SamlRetriever;
import com.sylatix.security.saml.rest.retriever.SamlRetrieverException;

import java.io.IOException;

/**
 * 
 * 
 * This class adds the SAML token to the headers of the REST call made
 * through a MasterCardServletRequestWrapper.
 * 
 */
public class HttpClientHandler extends SamlRestHandler {

	/**
	 * This method takes in the request wrapper as a parameter and a
	 * SamlRetriever and will add a preserialized SAML as a header to the
	 * request. If the SamlConfig is null, then the SAML header will not be
	 * added.
	 * 
	 * @param request
	 *            - MasterCardServletRequestWrapper
	 * @param retriever
	 *            - SamlRetriever
	 * @param config
	 *            - SamlConfig
	 * @return
	 */

	public MasterCardServletRequestWrapper addSamlTokenToHeader(
			MasterCardServletRequestWrapper request, SamlRetriever retriever,
			SamlConfig config) throws SamlRestHandlerException {
		// A null config leaves the request untouched and adds no header. Encoder creation is
		// resolved before any retrieval, so an unknown encoder type fails before the retriever is
		// called.
		try {
			if (config != null) {
				SamlEncoder encoder = getSamlEncoder(config.getEncoderType());
				String headerName = getSamlHeaderName(config.getHeaderName());
				request = addSamlTokenToHeader(request, retriever, encoder,
						headerName);
			}
		} catch (SamlEncoderException see) {
			// Encoder creation failures are wrapped here; retrieval and encoding failures are
			// wrapped in the overload below.
			see.printStackTrace();
			throw new SamlRestHandlerException(
					"Unable to create SAML Encoder", see);
		}
		return request;
	}

	/**
	 * This is the private method that is called to add a preserialized SAML
	 * token to a header
	 * 
	 * @param request
	 * @param retriever
	 * @param encoder
	 * @param headerName
	 * @return
	 * @throws SamlRestHandlerException if the SAML cannot be fetched or encoded
	 */
	private MasterCardServletRequestWrapper addSamlTokenToHeader(
			MasterCardServletRequestWrapper request, SamlRetriever retriever,
			SamlEncoder encoder, String headerName) throws SamlRestHandlerException {

		// If fetching or encoding throws, the header is not set and the caller gets the failure.
		try {
			String saml = retriever.fetchSaml();
			// Without SAML (no SamlCredential in the Subject), no header is set.
			if (saml != null) {
				String encodedSaml = encoder.encodeSaml(saml);
				String header = buildSamlHeader(encodedSaml);
				
				// The header is set only after fetching, encoding and building the header have all
				// completed.
				request.setHeader(headerName, header);
			}
		} catch (SamlRetrieverException e) {
			e.printStackTrace();
			throw new SamlRestHandlerException("Unable to retrieve SAML", e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new SamlRestHandlerException("Unable to encode SAML", e);
		}
		return request;
	}
}
