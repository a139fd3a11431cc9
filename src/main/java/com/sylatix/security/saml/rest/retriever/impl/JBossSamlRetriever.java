package com.sylatix.security.saml.rest.retriever.impl;

import com.sylatix.security.credential.BinaryCredential;
import com.sylatix.security.util.SecurityUtilException;
import com.sylatix.security.util.SecurityUtilFactory;
import com.sylatix.security.util.impl.JBossSecurityUtil;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import javax.security.auth.Subject;

import org.jboss.security.SecurityContext;
import org.jboss.security.SecurityContextUtil;
import org.picketlink.common.exceptions.ProcessingException;
import org.picketlink.identity.federation.core.wstrust.SamlCredential;
import org.w3c.dom.Element;

/**
 * <p>
 * JBossSamlRetriever provides the JBoss application server implementation
 * for retrieving SAML User Trust Tokens.
 * </p><p>
 * The security token retrieval process is not performed here; the JAAS
 * Subject credentials are expected to already hold the binary token.
 * </p><p>
 * The role of JBossSamlRetriever is to read the binary token from the JAAS
 * Subject private credentials and to replace the SamlCredential in the JAAS
 * Subject public credentials with a renewed assertion.
 * </p>
 *
 * @see AbstractJBossSamlRetriever
 */
public class JBossSamlRetriever extends AbstractJBossSamlRetriever
{
    /**
     * Logs through java.util.logging; the Subject dumps below are written only at FINE level.
     */
    private static final Logger LOG = Logger.getLogger(JBossSamlRetriever.class.getName());

    /**
     * Retrieves the Element from the current SecurityContext's Subject
     * public credentials
     *
     * @return Assertion element associated with the JAAS Subject present
     * in current security context.
     */
    protected Element getAssertion()
    {
        // Stays null if the Subject holds no SamlCredential or its assertion cannot be turned into
        // an Element. Callers get null rather than an exception.
        Element assertionElement = null;
        SamlCredential samlCredential;

        try
        {
            samlCredential = getAssertionFromSubject();
            if (samlCredential != null)
            {
                assertionElement = samlCredential.getAssertionAsElement();
            }
        }
        catch (ProcessingException pe)
        {
            LOG.warning("Unable to create Element from Assertion");
            pe.printStackTrace();
        }

        return assertionElement;
    }

    /**
     * Retrieves the Binary SAML token from the current SecurityContext's Subject
     * private credentials
     *
     * @return String representation of BinaryToken associated with JAAS Subject in
     * the current security context.
     */
    protected String getBinaryToken()
    {
        // Stays null unless a BinaryCredential is found in the private credentials. A failed
        // lookup of the security context also ends in null.
        String binaryToken = null;
        SecurityContext securityContext = null;

        try
        {
            SecurityUtilFactory securityFactory = SecurityUtilFactory.getInstance();
            // The factory must hand back a JBossSecurityUtil here. Any other type fails this cast
            // with a ClassCastException, which is not caught.
            JBossSecurityUtil securityUtil = (JBossSecurityUtil)securityFactory.getSecurityUtil();
            securityContext = securityUtil.getSecurityContext();
        }
        catch (SecurityUtilException sue)
        {
            // A SecurityUtilException is only printed. securityContext stays null and the method
            // falls through to return null.
            sue.printStackTrace();
        }

        if (securityContext != null)
        {

            SecurityContextUtil util = securityContext.getUtil();

            if (util != null)
            {
                // Get the Subject from the SecurityContext
                Subject subject = util.getSubject();

                if (subject == null)
                {
                    LOG.fine("No authentication Subject found, cannot provide any user roles!");
                }
                else
                {
                    LOG.fine("Subject = " + subject);
                }

                if (subject != null)
                {
                    Set<Object> credentials = subject.getPrivateCredentials();
                    if (credentials != null)
                    {
                        Iterator it = credentials.iterator();
                        while (it.hasNext())
                        {
                            Object cred = it.next();
                            // Only the first BinaryCredential the iterator yields is used and any
                            // others are ignored. Set iteration order is not guaranteed.
                            if (cred instanceof BinaryCredential)
                            {
                                LOG.fine("Credential for binary token found in JAAS Subject...");
                                BinaryCredential binary = (BinaryCredential)cred;
                                binaryToken = binary.getName();
                                break;
                            }
                        }
                    }
                }
            }
        }

        return binaryToken;
    }

    /**
     * Updates the JAASSubject credentials with the newly renewed SAML assertion.
     * SAML Assertion encapsulated in a SamlCredential and set into current subject
     * credentials replacing previous SAML credential.
     *
     * @param assertionElement renewed SAML Assertion
     */
    protected void setAssertion(Element assertionElement)
    {
        SamlCredential newSamlCred = new SamlCredential(assertionElement);
        setAssertionToSubject(newSamlCred);
    }

    /**
     * Looks up the current Subject afresh on each call. Returns the first SamlCredential in its
     * public credentials, or null when the context, util, Subject or credential is missing.
     */
    private SamlCredential getAssertionFromSubject()
    {
        SamlCredential samlCredential = null;
        SecurityContext securityContext = null;

        try
        {
            SecurityUtilFactory securityFactory = SecurityUtilFactory.getInstance();
            JBossSecurityUtil securityUtil = (JBossSecurityUtil)securityFactory.getSecurityUtil();
            securityContext = securityUtil.getSecurityContext();
        }
        catch (SecurityUtilException sue)
        {
            sue.printStackTrace();
        }

        if (securityContext != null)
        {

            SecurityContextUtil util = securityContext.getUtil();

            if (util != null)
            {
                // Get the Subject from the SecurityContext
                Subject subject = util.getSubject();

                if (subject == null)
                {
                    LOG.fine("No authentication Subject found, cannot provide any user roles!");
                }
                else
                {
                    LOG.fine("Subject = " + subject);
                }

                if (subject != null)
                {
                    Set<Object> creds = subject.getPublicCredentials();
                    if (creds != null)
                    {
                        Iterator it = creds.iterator();
                        while (it.hasNext())
                        {
                            Object cred = it.next();
                            if (cred instanceof SamlCredential)
                            {
                                samlCredential = (SamlCredential)cred;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return samlCredential;
    }

    /**
     * Swaps the first SamlCredential in the Subject's public credentials for the given one. If
     * none is present, nothing is added, so a Subject without a SAML credential is left unchanged.
     */
    private void setAssertionToSubject(SamlCredential samlCredential)
    {
        LOG.fine("Updating JAAS Subject with renewed Assertion...");
        SecurityContext securityContext = null;

        try
        {
            SecurityUtilFactory securityFactory = SecurityUtilFactory.getInstance();
            JBossSecurityUtil securityUtil = (JBossSecurityUtil)securityFactory.getSecurityUtil();
            securityContext = securityUtil.getSecurityContext();
        }
        catch (SecurityUtilException sue)
        {
            sue.printStackTrace();
        }

        if (securityContext != null)
        {

            SecurityContextUtil util = securityContext.getUtil();

            if (util != null)
            {
                // Get the Subject from the SecurityContext
                Subject subject = util.getSubject();

                if (subject == null)
                {
                    LOG.fine("No authentication Subject found, cannot provide any user roles!");
                }

                if (subject != null)
                {
                    // This set is backed by the Subject, so the remove and add below change the
                    // Subject itself. A read-only Subject makes them throw IllegalStateException.
                    Set<Object> creds = subject.getPublicCredentials();
                    if (creds != null)
                    {
                        Iterator it = creds.iterator();
                        while (it.hasNext())
                        {
                            Object cred = it.next();
                            if (cred instanceof SamlCredential)
                            {
                                // Remove runs before add so the Subject never holds both the old
                                // and the new SamlCredential. The loop stops at once so the
                                // iterator is not advanced over the changed set.
                                creds.remove(cred);
                                creds.add(samlCredential);
                                LOG.fine("Updated SAML added to JAAS Subject...");
                                break;
                            }
                        }
                    }

                    LOG.fine("Subject = " + subject);
                }
            }

        }
    }
}
