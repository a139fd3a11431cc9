package com.sylatix.security.saml.rest.encoder;

import com.sylatix.security.saml.util.SamlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Class to call to get the default encoder based on the configured encoding type, or a specific SamlEncoderType. 
 * This factory is a Singleton.
 * Application Sample:
 * 
 * // this will create (if not already present) and return the default encoder type
 * SamlEncoder encoder = SamlEncoderFactory.getInstance().getDefaultEncoder();
 * 
 *
 */
public class SamlEncoderFactory {
	
	/**
	 * Created lazily and only assigned inside the synchronized getInstance.
	 */
	private static SamlEncoderFactory factory_ = null;
	/**
	 * Cache keyed by encoder class name. A hit returns the same instance, so encoders are shared
	 * between all callers.
	 */
	private Map<String, SamlEncoder> encoders_ = null;
	
	private SamlEncoderFactory() {
		encoders_ = new HashMap<String, SamlEncoder>();
	}
	
	public static synchronized SamlEncoderFactory getInstance() {
		if (factory_ == null) {
			factory_ = new SamlEncoderFactory();
		}
		return factory_;
	}
	
	/**
	 * Returns an instance of the encoder configured as returned by SamlUtil.getEncodingType().
	 * The configured value can be one of the following:
	 * 1. com.sylatix.security.saml.rest.encoder.impl.GZipSamlEncoder
	 * 2. com.sylatix.security.saml.rest.encoder.impl.Base64SamlEncoder
	 * 3. com.sylatix.security.saml.rest.encoder.impl.NoSamlEncoder
	 * 
	 * @return	Instance of the specified default encoder type
	 * @throws	SamlEncoderException, thrown if the configured type is invalid or the encoder class cannot be instantiated
	 */
	public SamlEncoder getDefaultEncoder() throws SamlEncoderException {
		SamlEncoder encoder = null;
		// The configured value must match one of the class names in SamlEncoderType exactly. The
		// lookup is case-sensitive with no trimming, so any other string ends in the exception
		// below.
		String encoderType = SamlUtil.getEncodingType();
		SamlEncoderType type = SamlEncoderType.getType(encoderType);
		if (type == null) {
			throw new SamlEncoderException("Invalid SamlEncoderType, type=" + encoderType);
		}
		encoder = getEncoder(type);
		return encoder;
	}
	
	/**
	 * Returns an instance of the specified encoder type
	 * 
	 * @param encoderType	Encoder type
	 * @return	Instance of the specified encoder type
	 * @throws	SamlEncoderException, thrown if specified encoder class cannot be instantiated
	 */
	public synchronized SamlEncoder getEncoder(SamlEncoderType encoderType) throws SamlEncoderException {
		// A null type fails here with NullPointerException. SamlRestHandler.getSamlEncoder maps a
		// null type to the default encoder instead.
		SamlEncoder encoder = encoders_.get(encoderType.getValue());
		if (encoder == null) {
			encoder = createEncoder(encoderType);
			encoders_.put(encoderType.getValue(), encoder);
		}
		return encoder;
	}
	
	/**
	 * Returns an instance of the specified encoder type
	 * 
	 * @param encoderType	Encoder type, see enum SamlEncoderType for possible values
	 * @return	Instance of the specified encoder type
	 * @throws	SamlEncoderException, thrown if the type is invalid or the encoder class cannot be instantiated
	 */
	public SamlEncoder getEncoder(String encoderType) throws SamlEncoderException {
		SamlEncoder encoder = null;
		SamlEncoderType type = SamlEncoderType.getType(encoderType);
		if (type == null) {
			throw new SamlEncoderException("Invalid SamlEncoderType, type=" + encoderType);
		}
		encoder = getEncoder(type);
		return encoder;
	}
	
	/**
	 * Private method to create the encoder object
	 * @param encoderType	Encoder type
	 * @return	Instance of the specified encoder type
	 * @throws	SamlEncoderException, thrown if specified encoder class cannot be instantiated
	 */
	private SamlEncoder createEncoder(SamlEncoderType encoderType) throws SamlEncoderException {
		SamlEncoder encoder = null;
		
		try {
			// The enum value is a fully qualified class name loaded by reflection. The class needs
			// an accessible no-argument constructor, or one of the catches below fires.
			Class<?> clazz = Class.forName(encoderType.getValue());
			encoder = (SamlEncoder) clazz.newInstance();
		} catch (ClassNotFoundException cnfe) {
			// Each failure is printed, then rethrown wrapped with the original exception as its
			// cause.
			cnfe.printStackTrace();
			SamlEncoderException see = new SamlEncoderException("SamlEncoder Class name not found", cnfe);
			throw see;
		} catch (InstantiationException ie) {
			ie.printStackTrace();
			SamlEncoderException see = new SamlEncoderException("Could not instantiate Class", ie);
			throw see;
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
			SamlEncoderException see = new SamlEncoderException("Illegal argument while instantiating class", iae);
			throw see;
		}
		
		return encoder;
	}
	
}
