/*
 * Looks up SAML-related settings by key, first from the AppResource bundle named "saml" and then,
 * if that lookup throws MissingResourceException, from a JVM system property with the same key.
 * Every getter repeats this two-step pattern with its own key constant. A value found in the
 * bundle is returned as is and is never compared with the system property. When the fallback runs
 * and the property is unset, System.getProperty gives null, so callers must handle a null setting.
 */
package com.sylatix.security.saml.util;

import com.sylatix.utility.resource.AppResource;

import java.util.MissingResourceException;
import java.util.logging.Logger;

public class SamlUtil
{
    /**
     * Each key constant doubles as the system property name used in the fallback, so renaming one
     * changes both lookups.
     */
    private static final String DEFAULT_SECURITY_DOMAIN_JNDI = "environment.default.security.domain.jndi";

    private static final String ENCODING_TYPE = "saml.encoding.type";

    private static final String ENV_SVC_TYPE = "environment.service.connector.type";

    private static final String HEADER_NAME = "saml.http.header.name";

    private static final String RETRIEVER_TYPE = "saml.retriever.type";

    /**
     * Bundle name passed to AppResource.getValue for every key.
     */
    private static final String SAML = "saml";

    private static final String SECURITY_DOMAIN = "environment.security.domain";

    private static final Logger LOG = Logger.getLogger(SamlUtil.class.getName());

    public static String getEncodingType()
    {
        String property = null;

        try
        {
            AppResource resource = AppResource.getInstance();
            property = resource.getValue(ENCODING_TYPE, SAML);
        }
        catch (MissingResourceException mre)
        {
            // Only this getter prints the stack trace before falling back; the others just log.
            mre.printStackTrace();
            LOG.info("Cannot find ResouceBundle on classpath, attempting to look for system property for prop=" + ENCODING_TYPE);
            // property is still null here, because the exception is thrown before the assignment
            // in the try completes, so this check always passes and the system property is always
            // read.
            if (property == null)
            {
                property = System.getProperty(ENCODING_TYPE);
            }
        }

        return property;
    }

    public static String getEnvironmentSecurityDomainType()
    {
        String property = null;

        try
        {
            AppResource resource = AppResource.getInstance();
            property = resource.getValue(SECURITY_DOMAIN, SAML);
        }
        catch (MissingResourceException mre)
        {
            LOG.info("Cannot find ResouceBundle on classpath, attempting to look for system property for prop=" + SECURITY_DOMAIN);
            if (property == null)
            {
                property = System.getProperty(SECURITY_DOMAIN);
            }
        }

        return property;
    }

    public static String getEnvironmentDefaultSecurityDomainJndi()
    {
        String property = null;

        try
        {
            AppResource resource = AppResource.getInstance();
            property = resource.getValue(DEFAULT_SECURITY_DOMAIN_JNDI, SAML);
        }
        catch (MissingResourceException mre)
        {
            LOG.info("Cannot find ResouceBundle on classpath, attempting to look for system property for prop=" + DEFAULT_SECURITY_DOMAIN_JNDI);
            if (property == null)
            {
                // For example, a missing bundle with -Denvironment.default.security.domain.jndi
                // set makes that system value the result.
                property = System.getProperty(DEFAULT_SECURITY_DOMAIN_JNDI);
            }
        }

        return property;
    }

    public static String getSamlRetrieverType()
    {
        String property = null;

        try
        {
            AppResource resource = AppResource.getInstance();
            property = resource.getValue(RETRIEVER_TYPE, SAML);
        }
        catch (MissingResourceException mre)
        {
            LOG.info("Cannot find ResouceBundle on classpath, attempting to look for system property for prop=" + RETRIEVER_TYPE);
            if (property == null)
            {
                // Same fallback as the other getters: the retriever type comes from the
                // saml.retriever.type system property only when the bundle lookup threw.
                property = System.getProperty(RETRIEVER_TYPE);
            }
        }

        return property;
    }

    public static String getServiceConnectorType()
    {

        String property = null;

        try
        {
            AppResource resource = AppResource.getInstance();
            property = resource.getValue(ENV_SVC_TYPE, SAML);
        }
        catch (MissingResourceException mre)
        {
            LOG.info("Cannot find ResouceBundle on classpath, attempting to look for system property for prop=" + ENV_SVC_TYPE);
            if (property == null)
            {
                property = System.getProperty(ENV_SVC_TYPE);
            }
        }

        return property;
    }

    public static String getTokenHttpHeaderName()
    {
        String property = null;

        try
        {
            AppResource resource = AppResource.getInstance();
            property = resource.getValue(HEADER_NAME, SAML);
        }
        catch (MissingResourceException mre)
        {
            LOG.info("Cannot find ResouceBundle on classpath, attempting to look for system property for prop=" + HEADER_NAME);
            if (property == null)
            {
                property = System.getProperty(HEADER_NAME);
            }
        }

        // Null when the bundle lookup threw and no saml.http.header.name system property is set.
        return property;
    }
}
