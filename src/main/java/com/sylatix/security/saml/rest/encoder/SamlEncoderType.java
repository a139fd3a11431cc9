package com.sylatix.security.saml.rest.encoder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Enum of the possible types of encoders supported by the SDK.
 * The available types are:
 * 1. com.sylatix.security.saml.rest.encoder.impl.Base64SamlEncoder
 * 2. com.sylatix.security.saml.rest.encoder.impl.GZipSamlEncoder
 * 3. com.sylatix.security.saml.rest.encoder.impl.NoSamlEncoder
 * 
 * The enum method getType returns the corresponding enum type based on one of those values,
 * or null if the value does not match any type.
 * 
 * 
 */
public enum SamlEncoderType {
	
	BASE64_ENCODER("com.sylatix.security.saml.rest.encoder.impl.Base64SamlEncoder"),
	GZIP_ENCODER("com.sylatix.security.saml.rest.encoder.impl.GZipSamlEncoder"),
	NO_ENCODER("com.sylatix.security.saml.rest.encoder.impl.NoSamlEncoder");
	
	private String value_;
	
	/**
	 * Reverse lookup from class name to constant. It is filled once in the static block, after all
	 * constants exist.
	 */
	private static ConcurrentMap<String, SamlEncoderType> map_;
	
	static {
		map_ = new ConcurrentHashMap<String, SamlEncoderType>();
		for (SamlEncoderType type : SamlEncoderType.values()) {
			map_.putIfAbsent(type.getValue(), type);
		}
	}
	
	private SamlEncoderType(String encoder) {
		value_ = encoder;
	}
	
	/**
	 * Returns null for any unknown name. Because this is a ConcurrentHashMap, a null argument
	 * throws NullPointerException instead.
	 */
	public static SamlEncoderType getType(String encoder) {
		return map_.get(encoder);
	}
	
	public String getValue() {
		return value_;
	}
	
	public String toString() {
		return value_;
	}

}
