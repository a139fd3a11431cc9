package com.sylatix.security.saml.rest.retriever.impl;

import com.ibm.icu.util.Calendar;
import com.ibm.websphere.wssecurity.wssapi.XMLStructure;
import com.ibm.websphere.wssecurity.wssapi.token.SAMLToken;
import com.ibm.ws.wssecurity.wssapi.OMStructure;
import com.sylatix.security.saml.rest.retriever.SamlRetriever;
import com.sylatix.security.saml.rest.retriever.SamlRetrieverException;
import com.sylatix.security.sts.connector.STSConnectorException;
import com.sylatix.security.sts.connector.STSConnectorFactory;
import com.sylatix.security.sts.connector.impl.WebSphereWSTrustClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.util.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Retriever for WebSphere. Expiry is judged from the SAMLToken held in samlCredential_, not from
 * the assertion element.
 */
public abstract class AbstractWebSphereSamlRetriever implements SamlRetriever {

	private final static Logger LOG = Logger
			.getLogger(AbstractWebSphereSamlRetriever.class.getName());

	private static final String TOKEN_TYPE = "http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0";

	/**
	 * This is a utility method to convert a String assertion into an Element.
	 * 
	 * @param assertion
	 * @return
	 * @throws SamlRetrieverException
	 */
	public static Element assertionToElement(String assertion)
			throws SamlRetrieverException {
		// we need to convert our assertion to a byte array
		// to set it to an Element
		Element assertionElement = null;
		try {
			byte[] utf8Bytes = assertion.getBytes("UTF-8");
			InputStream is = new ByteArrayInputStream(utf8Bytes);
			DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
			// Parsed with namespace awareness, so the SAML elements keep their namespace.
			bf.setNamespaceAware(true);
			// reject DOCTYPE declarations to prevent external entity resolution
			bf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = bf.newDocumentBuilder();
			Document doc = builder.parse(is);
			// The document root is taken as the assertion element.
			assertionElement = doc.getDocumentElement();
			return assertionElement;
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
			SamlRetrieverException sre = new SamlRetrieverException(
					"Unable to convert String assertion to Element", uee);
			throw sre;
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			SamlRetrieverException sre = new SamlRetrieverException(
					"Unable to convert String assertion to Element", pce);
			throw sre;
		} catch (SAXException se) {
			se.printStackTrace();
			SamlRetrieverException sre = new SamlRetrieverException(
					"Unable to convert String assertion to Element", se);
			throw sre;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			SamlRetrieverException sre = new SamlRetrieverException(
					"Unable to convert String assertion to Element", ioe);
			throw sre;
		}
	}

	/**
	 * This is a utility method to convert a SAML assertion Element to a String.
	 * 
	 * @param assertion
	 * @return
	 * @throws SamlRetrieverException
	 */
	public static String assertionToString(Element assertion)
			throws SamlRetrieverException {

		String assertionString = null;
		try {
			// Any exception, including runtime ones, is wrapped as a SamlRetrieverException.
			assertionString = XMLUtils.toOM(assertion).toString();
		} catch (Exception e) {
			e.printStackTrace();
			SamlRetrieverException sce = new SamlRetrieverException(
					"Unable to create Assertion Element to String", e);
			throw sce;
		}

		return assertionString;
	}

	/**
	 * Read by every expiry check. It must be set before a non-null assertion is checked, or
	 * isSamlExpired throws NullPointerException. refreshSaml replaces it with each renewed token.
	 */
	protected SAMLToken samlCredential_ = null;

	public String fetchSaml() throws SamlRetrieverException {
		String samlString = null;
		Element assertionElement = getAssertion();
		// if the token is expired we will renew it
		if (!isSamlValid(assertionElement)) {
			// Can return null if the renewed token cannot be converted to a DOM element. In that
			// case no SAML string is produced.
			assertionElement = updateSaml(assertionElement);
		}

		if (assertionElement != null) {
			samlString = assertionToString(assertionElement);

		} else {
			LOG.fine("No SAML exists, SamlCredential is null.");
		}
		return samlString;
	}

	/**
	 * This method is used to get the assertion from Subject
	 * 
	 * @return Element
	 * @throws SamlRetrieverException if the caller Subject cannot be read
	 */
	protected abstract Element getAssertion() throws SamlRetrieverException;

	/**
	 * This method is used to set the assertion on SamlCredential
	 */
	protected abstract void setAssertion(Element assertion)
			throws SamlRetrieverException;

	/**
	 * A check to determine whether or not a SAML is expired.
	 * 
	 * It checks the expiration date of the given SAML and compares it to the
	 * current date/time.  If the current date/time is after the SAML
	 * expiration date, then the SAML has expired.
	 * 
	 * @param token
	 * @return
	 */
	private boolean isSamlExpired(SAMLToken token) {
		boolean expired = false;
		Date now = Calendar.getInstance().getTime();
		Date expireDate = token.getSamlExpires();
		// after is strict, so a token whose expiry equals the current time is still treated as
		// unexpired.
		if (now.after(expireDate)) {
			expired = true;
		}
		return expired;
	}

	/**
	 * This method checks if the given SAML Assertion is still valid.
	 * 
	 * @param Element
	 *            assertionElement
	 * @return boolean
	 * @throws SamlRetrieverException
	 */
	protected final boolean isSamlValid(Element assertionElement)
			throws SamlRetrieverException {

		boolean isValid = true;
		// there is no point running all these checks if there
		// is no assertion to check first
		if (assertionElement != null) {
			// Checks samlCredential_, not the element passed in. The element only decides whether
			// a check happens at all.
			if (isSamlExpired(samlCredential_)) {
				isValid = false;
				LOG.fine("SAML has expired, SAML is not valid.");
			} else {
				LOG.fine("SAML is valid.");
			}
		}
		return isValid;
	}

	/**
	 * This method is used to get the new Assertion from STS and update the saml
	 * element in the JAAS Subject. If the newAssertion is still expired, we do
	 * not update the token and continue with the expired token.
	 * 
	 * @param assertionElement
	 * @return
	 * @throws SamlRetrieverException
	 */
	protected final Element updateSaml(Element assertionElement)
			throws SamlRetrieverException {
		Element newAssertionElement = null;
		try {
			// refreshSaml has already replaced samlCredential_, so the next check applies to the
			// renewed token.
			newAssertionElement = refreshSaml(assertionElement);
			if (isSamlExpired(samlCredential_)) {
				LOG.info("Renewed SAML is still expired...");
			} else {
				setAssertion(newAssertionElement);
			}
		} catch (STSConnectorException sce) {
			sce.printStackTrace();
			throw new SamlRetrieverException(
					"Unable to renew expired SAML Assertion", sce);
		}
		return newAssertionElement;
	}

	/**
	 * Renews the given SAML assertion through the STS. Expects an Element and
	 * returns an Element.
	 * 
	 * @param originalAssertionElement
	 * @return Element
	 * @throws STSConnectorException
	 */
	protected final Element refreshSaml(Element originalAssertionElement)
			throws STSConnectorException {
		Element newAssertionElement = null;
		try {
			STSConnectorFactory factory = STSConnectorFactory.getInstance();
			WebSphereWSTrustClient client = (WebSphereWSTrustClient) factory
					.getSTSConnector();
			SAMLToken newSaml = client.renewToken(TOKEN_TYPE,
					originalAssertionElement);
			// The field is replaced before conversion, so it holds the new token even if no
			// element can be built from it.
			samlCredential_ = newSaml;
			XMLStructure xml = samlCredential_.getXML();
			// Only an OMStructure-backed token is converted. Any other XML structure leaves the
			// result null.
			if (xml instanceof OMStructure) {
				OMElement omElement = ((OMStructure) xml).getNode();
				newAssertionElement = XMLUtils.toDOM(omElement);
			}

		} catch (Exception wte) {
			wte.printStackTrace();
			STSConnectorException sce = new STSConnectorException(
					"Unable to call STS to renew SAML Assertion", wte);
			throw sce;
		}
		return newAssertionElement;
	}
}
