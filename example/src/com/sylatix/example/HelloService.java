package com.sylatix.example;

import java.security.Principal;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

import org.jboss.security.SecurityContextAssociation;

/**
 * The host application's web service, behind the library's JBossWS handlers.
 */
@WebService(serviceName = "HelloService", portName = "HelloServicePort", targetNamespace = "urn:example:hello")
public class HelloService {

	@WebMethod
	public String hello(@WebParam(name = "text") String text) {
		Principal caller = SecurityContextAssociation.getPrincipal();
		System.out.println("HelloService called by " + caller);
		return "hello " + caller + ": " + text;
	}
}
