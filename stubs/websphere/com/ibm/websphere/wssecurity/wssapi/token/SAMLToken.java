/*
 * Stand-in for the WebSphere API class of this name, which is not served: only the members
 * that the project calls (and that the host sets), written from those calls. Compiled for
 * the main code, tests and the example; never packaged in the jar.
 */
package com.ibm.websphere.wssecurity.wssapi.token;

import com.ibm.websphere.wssecurity.wssapi.XMLStructure;
import com.ibm.ws.wssecurity.wssapi.OMStructure;
import com.ibm.wsspi.wssecurity.saml.data.SAMLAttribute;
import com.ibm.wsspi.wssecurity.saml.data.SAMLNameID;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;

/**
 * A SAML 2.0 token: an assertion, built with Axiom, for a subject name until an expiry, from an
 * issuer for an audience. Its assertion carries no attribute statement.
 */
public class SAMLToken implements SecurityToken {

	private static final String SAML2_NS = "urn:oasis:names:tc:SAML:2.0:assertion";

	private final String nameId_;
	private final Date expires_;
	private final OMElement assertion_;

	/** Used by WSSTrustClient.issue and by the host for the tokens it holds. */
	public SAMLToken(String nameId, Date expires, String issuer, String audience) {
		nameId_ = nameId;
		expires_ = expires;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		OMFactory factory = OMAbstractFactory.getOMFactory();
		OMNamespace ns = factory.createOMNamespace(SAML2_NS, "saml2");
		assertion_ = factory.createOMElement("Assertion", ns);
		assertion_.addAttribute("ID", "_" + UUID.randomUUID(), null);
		assertion_.addAttribute("Version", "2.0", null);
		assertion_.addAttribute("IssueInstant", format.format(new Date()), null);
		factory.createOMElement("Issuer", ns, assertion_).setText(issuer);
		OMElement subject = factory.createOMElement("Subject", ns, assertion_);
		factory.createOMElement("NameID", ns, subject).setText(nameId);
		OMElement conditions = factory.createOMElement("Conditions", ns, assertion_);
		conditions.addAttribute("NotOnOrAfter", format.format(expires), null);
		OMElement restriction = factory.createOMElement("AudienceRestriction", ns, conditions);
		factory.createOMElement("Audience", ns, restriction).setText(audience);
	}

	public XMLStructure getXML() {
		return new OMStructure(assertion_);
	}

	public Date getSamlExpires() {
		return expires_;
	}

	public SAMLNameID getSAMLNameID() {
		return new SAMLNameID(nameId_);
	}

	public List<SAMLAttribute> getSAMLAttributes() {
		return new ArrayList<SAMLAttribute>();
	}
}
