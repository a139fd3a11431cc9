/*
 * Reads the SAML token held in the WebSphere caller Subject's private credentials, converts its
 * XML into a DOM Element for callers, and later puts the held token back into that Subject.
 * getAssertion stores the token in samlCredential_ through getAssertionFromSubject, and
 * setAssertion writes that field back, so getAssertion has to run first for setAssertion to store
 * the token just read. Both private helpers get the security Context from the factory's
 * WebSphereSecurityUtil and then its caller Subject. A missing context or Subject makes them do
 * nothing, while privileged-action and WebSphere security failures become SamlRetrieverException.
 */
package com.sylatix.security.saml.rest.retriever.impl;

import com.ibm.websphere.security.WSSecurityException;
import com.ibm.websphere.wssecurity.wssapi.XMLStructure;
import com.ibm.websphere.wssecurity.wssapi.token.SAMLToken;
import com.ibm.ws.wssecurity.wssapi.OMStructure;
import com.ibm.wsspi.security.context.Context;
import com.sylatix.security.saml.rest.retriever.SamlRetrieverException;
import com.sylatix.security.util.SecurityUtilException;
import com.sylatix.security.util.SecurityUtilFactory;
import com.sylatix.security.util.impl.WebSphereSecurityUtil;

import java.security.PrivilegedActionException;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.security.auth.Subject;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.util.XMLUtils;
import org.w3c.dom.Element;

public class WebSphereSamlRetriever extends AbstractWebSphereSamlRetriever
{
    private static final Logger LOG = Logger.getLogger(WebSphereSamlRetriever.class.getName());

    /**
     * Retrieves the Element from the SAML token held in the caller Subject's
     * private credentials
     *
     * @return Assertion element associated with the JAAS Subject present
     * in current security context.
     * @throws SamlRetrieverException if the security context or caller Subject cannot be read
     */
    protected Element getAssertion() throws SamlRetrieverException
    {
        Element assertionElement = null;

        try
        {
            // The token is kept in samlCredential_ so setAssertionToSubject can put the same
            // object back later. A null token makes getXML() throw NullPointerException, which the
            // last catch below turns into a null result.
            samlCredential_ = getAssertionFromSubject();

            // getXML yields the token's XML structure; only the OMStructure form is converted, so
            // any other structure leaves the result null.
            XMLStructure xml = samlCredential_.getXML();

            if (xml instanceof OMStructure)
            {
                OMElement omElement = ((OMStructure)xml).getNode();
                // The Axiom OMElement is turned into a W3C DOM element by the Axis2 XMLUtils
                // helper, and that element is what callers receive.
                assertionElement = XMLUtils.toDOM(omElement);
            }
        }
        catch (SamlRetrieverException sre)
        {
            // Lookup failures reach the caller unchanged; without this clause the general catch
            // below would swallow them into a null result.
            throw sre;
        }
        catch (Exception e)
        {
            LOG.warning("Unable to create Element from Assertion");
            e.printStackTrace();
        }

        // Null when there is no context, Subject or token, when the XML is not an OMStructure, or
        // when conversion failed.
        return assertionElement;
    }

    /**
     * Replaces the SAML token in the caller Subject's private credentials
     * with the currently held SAML token. The given element is not used.
     *
     * @param assertionElement renewed SAML Assertion
     */
    protected void setAssertion(Element assertionElement) throws SamlRetrieverException
    {
        // Stores whatever samlCredential_ holds, so the result depends on the last getAssertion
        // call on this object.
        setAssertionToSubject();
    }

    private SAMLToken getAssertionFromSubject() throws SamlRetrieverException
    {
        Context context = null;
        SAMLToken samlCredential = null;
        try
        {
            SecurityUtilFactory securityFactory = SecurityUtilFactory.getInstance();
            WebSphereSecurityUtil securityUtil = (WebSphereSecurityUtil)securityFactory.getSecurityUtil();
            context = securityUtil.getSecurityContext();
        }
        catch (SecurityUtilException sue)
        {
            // A SecurityUtilException is only printed: context stays null and the method returns
            // null instead of throwing.
            sue.printStackTrace();
        }
        catch (PrivilegedActionException pae)
        {
            pae.printStackTrace();
            throw new SamlRetrieverException("Unable to retrieve security context", pae);
        }

        if (context != null)
        {
            try
            {
                Subject subject = context.getCallerSubject();

                if (subject == null)
                {
                    LOG.fine("No authentication Subject found, cannot provide any user roles!");
                }
                else
                {
                    // Asking by class returns only SAMLToken credentials, so the loop below needs
                    // no instanceof check.
                    Set<SAMLToken> samls = subject.getPrivateCredentials(SAMLToken.class);

                    if (samls != null)
                    {
                        Iterator<SAMLToken> it = samls.iterator();
                        // The loop body runs at most once and takes whichever token the iterator
                        // yields first; with several tokens the choice follows the set's iteration
                        // order.
                        while (it.hasNext())
                        {
                            samlCredential = it.next();
                            break;
                        }
                    }
                }
            }
            catch (WSSecurityException wsse)
            {
                wsse.printStackTrace();
                throw new SamlRetrieverException("Unable to retriever subject from context", wsse);
            }

        }

        return samlCredential;
    }

    private void setAssertionToSubject() throws SamlRetrieverException
    {
        LOG.info("Updating JAAS Subject with renewed Assertion...");
        Context context = null;

        try
        {
            SecurityUtilFactory securityFactory = SecurityUtilFactory.getInstance();
            WebSphereSecurityUtil securityUtil = (WebSphereSecurityUtil)securityFactory.getSecurityUtil();
            context = securityUtil.getSecurityContext();
        }
        catch (SecurityUtilException sue)
        {
            sue.printStackTrace();
        }
        catch (PrivilegedActionException pae)
        {
            pae.printStackTrace();
            throw new SamlRetrieverException("Unable to retrieve security context", pae);
        }

        if (context != null)
        {

            try
            {
                Subject subject = context.getCallerSubject();

                if (subject == null)
                {
                    LOG.fine("No authentication Subject found, cannot provide any user roles!");
                }

                if (subject != null)
                {
                    // Uses the untyped getPrivateCredentials because in JAAS the class-filtered
                    // variant returns a separate set, while this one is backed by the Subject, so
                    // remove and add change the Subject itself.
                    Set<Object> samls = subject.getPrivateCredentials();
                    if (samls != null)
                    {
                        Iterator it = samls.iterator();
                        while (it.hasNext())
                        {
                            Object token = it.next();

                            if (token instanceof SAMLToken)
                            {
                                // Only the first SAMLToken found is swapped for samlCredential_,
                                // and the break right after the change means the iterator is never
                                // advanced over the modified set. If no SAMLToken is present,
                                // nothing is added.
                                samls.remove(token);
                                samls.add(samlCredential_);
                                LOG.info("Updated SAML added to JAAS Subject...");
                                break;
                            }
                        }
                    }

                    LOG.fine("Subject = " + subject);
                }
            }
            catch (WSSecurityException wsse)
            {
                wsse.printStackTrace();
                throw new SamlRetrieverException("Unalbe to retriever subject from context", wsse);
            }
        }
    }
}
