package com.sylatix.security.sts.connector;

/**
 * Container Independent WsTrustClient interface
 */
public interface WsTrustClient {
	
	
}
