/*
 * Compresses the SAML text with GZIP in memory and returns the compressed bytes as Base64 through
 * the inherited byte-array method.
 */
package com.sylatix.security.saml.rest.encoder.impl;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

/**
 * Encode SAML as GZipped Base64. 
 *
 */
public class GZipSamlEncoder extends Base64SamlEncoder {

	/**
	 * {@inheritDoc}
	 */
	public String encodeSaml(String saml) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(output)));
		writer.write(saml);
		writer.flush();
		// Close writes the GZIP trailer, so the bytes must be read only after it.
		writer.close();
		return super.encodeSaml(output.toByteArray());
	}

}
