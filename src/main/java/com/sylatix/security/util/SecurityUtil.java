/*
 * Marker type with no members, implemented once per server environment.
 */
package com.sylatix.security.util;

public interface SecurityUtil {

}
