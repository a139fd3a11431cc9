/*
 * Stand-in for the WebSphere API class of this name, which is not served: only the members
 * that the project calls (and that the host sets), written from those calls. Compiled for
 * the main code, tests and the example; never packaged in the jar.
 */
package com.ibm.websphere.wssecurity.wssapi;

/**
 * The XML of a security token.
 */
public interface XMLStructure {
}
