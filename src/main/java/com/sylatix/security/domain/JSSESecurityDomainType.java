/*
 * Names the implementation class that JSSESecurityDomainFactory loads through reflection.
 */
package com.sylatix.security.domain;

public interface JSSESecurityDomainType {
    String getValue();
}
