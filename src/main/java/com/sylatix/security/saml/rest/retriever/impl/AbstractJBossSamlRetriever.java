package com.sylatix.security.saml.rest.retriever.impl;

import com.sylatix.security.saml.rest.retriever.SamlRetriever;
import com.sylatix.security.saml.rest.retriever.SamlRetrieverException;
import com.sylatix.security.sts.connector.STSConnectorException;
import com.sylatix.security.sts.connector.STSConnectorFactory;
import com.sylatix.security.sts.connector.impl.JBossWSTrustClient;

import java.util.GregorianCalendar;
import java.util.logging.Logger;

import javax.xml.datatype.XMLGregorianCalendar;

import org.picketlink.common.exceptions.ConfigurationException;
import org.picketlink.common.exceptions.ParsingException;
import org.picketlink.common.exceptions.ProcessingException;
import org.picketlink.identity.federation.core.saml.v2.util.AssertionUtil;
import org.picketlink.identity.federation.core.wstrust.SamlCredential;
import org.picketlink.identity.federation.core.wstrust.plugins.saml.SAMLUtil;
import org.picketlink.identity.federation.saml.v2.assertion.AssertionType;
import org.w3c.dom.Element;

/**
 * Abstract SAML Retriever specific to JBoss application server and PicketLink
 * library. This class contains methods which can make the necessary calls to get a
 * preserialized SAML token from the client via the Subject and SamlCredential
 * API.
 * 
 */
public abstract class AbstractJBossSamlRetriever implements SamlRetriever {

	private final static Logger LOG = Logger
			.getLogger(AbstractJBossSamlRetriever.class.getName());

	/**
	 * Token type sent to the STS on both issue and renew.
	 */
	private static final String TOKEN_TYPE = "http://docs.oasis-open.org/wss/oasis-wss-saml-token-profile-1.1#SAMLV2.0";
	/**
	 * Value in milliseconds. It is read on every staleness check, so changing it takes effect
	 * without a restart.
	 */
	private static final String REFRESH_LIFE_PROPERTY = "com.sylatix.saml.refresh.life";
	/**
	 * 180000 ms is 3 minutes.
	 */
	private static final long DEFAULT_REFRESH_LIFE = 180000L; // 3 minutes

	/**
	 * Converts a String assertion into an Element.
	 * 
	 * @param assertion
	 * @return
	 * @throws SamlRetrieverException
	 */
	public static Element assertionToElement(String assertion)
			throws SamlRetrieverException {
		Element assertionElement = null;
		try {
			assertionElement = SamlCredential.assertionToElement(assertion);
		} catch (ProcessingException pe) {
			pe.printStackTrace();
			SamlRetrieverException sce = new SamlRetrieverException(
					"Unable to create Assertion Element from String", pe);
			throw sce;
		}
		return assertionElement;
	}

	/**
	 * Converts an assertion Element into a String.
	 * 
	 * @param assertion
	 * @return
	 */
	public static String assertionToString(Element assertion) {
		return SamlCredential.assertionToString(assertion);
	}

	@Override
	public String fetchSaml() throws SamlRetrieverException {
		String samlString = null;
		Element assertionElement = getAssertion();
		// Replaces an expired assertion by re-issuing it and a stale one by renewing it. A null
		// assertion passes through as null without contacting the STS.
		assertionElement = verifySaml(assertionElement);
		if (assertionElement != null) {
			samlString = assertionToString(assertionElement);
			// The complete assertion text is written at FINE level.
			LOG.fine("Assertion from Subject: " + samlString);
		} else {
			LOG.fine("No SAML exists, SamlCredential is null.");
		}
		return samlString;
	}

	/**
	 * This method is used to get the assertion from Subject
	 * 
	 * @return Element
	 */
	protected abstract Element getAssertion();

	/**
	 * This method is used to get the binary token from Subject
	 * 
	 * @return String
	 */
	protected abstract String getBinaryToken();

	/**
	 * This method is used to set the assertion on SamlCredential
	 */
	protected abstract void setAssertion(Element assertion);

	/**
	 * This method checks if the given SAML Assertion is expired.
	 * 
	 * @param Element
	 *            assertionElement
	 * @return boolean
	 * @throws SamlRetrieverException
	 */
	protected final boolean isSamlExpired(Element assertionElement)
			throws SamlRetrieverException {

		// A null element gives false.
		boolean isExpired = false;

		if (assertionElement != null) {
			try {
				AssertionType assertion = SAMLUtil.fromElement(assertionElement);
				if (AssertionUtil.hasExpired(assertion)) {
					isExpired = true;
					LOG.info("SAML has expired, SAML is not valid");
				} else {
					isExpired = false;
					LOG.fine("SAML is valid.");
				}
			} catch (ProcessingException pe) {
				pe.printStackTrace();
				throw new SamlRetrieverException(
						"Unable to retrieve SAML element or evaluate assertion type", pe);
			} catch (ConfigurationException ce) {
				ce.printStackTrace();
				throw new SamlRetrieverException(
						"Unable to evaluate assertion type or check for SAML expiration", ce);
			} catch (ParsingException pse) {
				pse.printStackTrace();
				throw new SamlRetrieverException(
						"Unable to evaluate assertion type", pse);
			}
		}

		// Returns false for a null element.
		return isExpired;
	}

	/**
	 * This method checks if the given SAML Assertion is stale and needs to be
	 * refreshed.
	 * 
	 * @param Element
	 *            assertionElement
	 * @return boolean
	 * @throws SamlRetrieverException
	 */
	protected final boolean isSamlStale(Element assertionElement)
			throws SamlRetrieverException {

		boolean isStale = false;

		if (assertionElement != null) {
			try {
				AssertionType assertion = SAMLUtil.fromElement(assertionElement);
				XMLGregorianCalendar xmlExpire = AssertionUtil
						.getExpiration(assertion);
				// An assertion without an expiry never goes stale.
				if (xmlExpire == null) {
					return false;
				}
				GregorianCalendar cal = xmlExpire.toGregorianCalendar();
				long expire = cal.getTimeInMillis();
				GregorianCalendar nowCal = (GregorianCalendar) GregorianCalendar
						.getInstance();
				long now = nowCal.getTimeInMillis();
				// amount of time needed to refresh SAML
				// default = 3 min, or read from config
				long refresh = getRefreshLife();
				// amount of time remaining before SAML issues
				long stableLife = expire - now;

				LOG.fine("Now=" + nowCal.getTime() + " ::Expire=" + cal.getTime()
						+ " ::stableLife=" + stableLife + " ::refreshLife="
						+ refresh);

				// A stableLife exactly equal to the refresh life counts as stale.
				if (stableLife > refresh) {
					isStale = false;
					LOG.fine("SAML is not stale");
				} else {
					isStale = true;
					LOG.info("SAML is stale.");
				}

			} catch (ProcessingException pe) {
				pe.printStackTrace();
				throw new SamlRetrieverException(
						"Unable to retrieve SAML element or evaluate assertion type", pe);
			} catch (ConfigurationException ce) {
				ce.printStackTrace();
				throw new SamlRetrieverException(
						"Unable to evaluate assertion type or check for SAML expiration", ce);
			} catch (ParsingException pse) {
				pse.printStackTrace();
				throw new SamlRetrieverException(
						"Unable to evaluate assertion type", pse);
			}
		}

		return isStale;

	}

	/**
	 * Issues a new SAML assertion from the STS, used when the current one has
	 * expired.
	 * 
	 * @throws SamlRetrieverException
	 * @return Element
	 */
	protected final Element issueNewSaml()
			throws SamlRetrieverException {

		try {
			Element newAssertionElement = null;
			STSConnectorFactory factory = STSConnectorFactory.getInstance();
			JBossWSTrustClient client = (JBossWSTrustClient) factory
					.getSTSConnector();
			// Requests a new token without sending the old assertion. The connector must be a
			// JBossWSTrustClient, or the cast throws ClassCastException.
			newAssertionElement = client.issueToken(TOKEN_TYPE);
			return newAssertionElement;

		} catch (STSConnectorException sce) {
			sce.printStackTrace();
			throw new SamlRetrieverException(
					"Unable to issue expired SAML Assertion", sce);
		}
	}

	/**
	 * Renews a non-expired but stale SAML assertion. Expects an Element and
	 * returns an Element.
	 * 
	 * @param originalAssertionElement
	 * @return Element
	 * @throws SamlRetrieverException
	 */
	protected final Element refreshSaml(Element originalAssertionElement)
			throws SamlRetrieverException {
		Element newAssertionElement = null;
		try {
			STSConnectorFactory factory = STSConnectorFactory.getInstance();
			JBossWSTrustClient client = (JBossWSTrustClient) factory
					.getSTSConnector();
			// Renewal sends the original assertion to the STS.
			newAssertionElement = client.renewToken(TOKEN_TYPE,
					originalAssertionElement);
			return newAssertionElement;
		} catch (STSConnectorException sce) {
			sce.printStackTrace();
			throw new SamlRetrieverException(
					"Unable to renew expired SAML Assertion", sce);
		}
	}

	/**
	 * This method is used to update the saml element in the JAAS Subject with
	 * the new Assertion. If the new Assertion is still expired, we do not
	 * update the token and continue with the expired token.
	 * 
	 * @param assertionElement
	 * @return
	 * @throws SamlRetrieverException
	 */
	protected final Element updateSaml(Element assertionElement)
			throws SamlRetrieverException {
		try {
			// The new element is returned whether or not it is stored, so an expired renewal is
			// still sent on the request.
			AssertionType updatedAssertion = SAMLUtil.fromElement(assertionElement);

			if (AssertionUtil.hasExpired(updatedAssertion)) {
				LOG.info("Renewed SAML is still expired...");
			} else {
				setAssertion(assertionElement);
			}
		} catch (ProcessingException pe) {
			pe.printStackTrace();
			throw new SamlRetrieverException(
					"Unable to retrieve SAML element or evaluate assertion type", pe);
		} catch (ConfigurationException ce) {
			ce.printStackTrace();
			throw new SamlRetrieverException(
					"Unable to evaluate assertion type or check for SAML expiration", ce);
		} catch (ParsingException pse) {
			pse.printStackTrace();
			throw new SamlRetrieverException(
					"Unable to evaluate assertion type", pse);
		}
		return assertionElement;
	}

	private long getRefreshLife() {
		long refreshLife = DEFAULT_REFRESH_LIFE;
		if (System.getProperty(REFRESH_LIFE_PROPERTY) != null) {
			// A non-numeric value throws NumberFormatException. With 0 or less, only assertions
			// that have already expired count as stale.
			refreshLife = Long.valueOf(System.getProperty(REFRESH_LIFE_PROPERTY));
		}
		return refreshLife;
	}

	private Element verifySaml(Element assertionElement)
			throws SamlRetrieverException {

		Element newAssertionElement = null;

		boolean isSamlUpdated = false;

		// Expiry must be tested before staleness because every expired assertion also passes the
		// staleness test and would be renewed instead of re-issued.
		if (isSamlExpired(assertionElement)) {

			LOG.fine("Verifying SAML, original saml = " + assertionToString(assertionElement));
			// The binary token is only checked for presence and is not passed to issueNewSaml.
			String originalBinaryToken = getBinaryToken();

			if (originalBinaryToken != null) {
				newAssertionElement = issueNewSaml();
				isSamlUpdated = true;
				LOG.fine("Verifying SAML, re-issued saml = " + assertionToString(newAssertionElement));
			} else {
				throw new SamlRetrieverException(
						"Unable to re-issue SAML token, BinaryToken missing from JAAS Subject...");
			}

		} else if (isSamlStale(assertionElement)) {
			newAssertionElement = refreshSaml(assertionElement);
			isSamlUpdated = true;
			LOG.fine("Verifying SAML, refreshed saml = " + assertionToString(newAssertionElement));
		} else {
			// A fresh assertion is returned as-is and not written back to the credential.
			newAssertionElement = assertionElement;
		}

		if (isSamlUpdated) {
			// Only a re-issued or renewed assertion is stored back. updateSaml stores it only if
			// it has not expired.
			newAssertionElement = updateSaml(newAssertionElement);
		}

		return newAssertionElement;

	}
}
