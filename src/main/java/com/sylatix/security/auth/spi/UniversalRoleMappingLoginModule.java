package com.sylatix.security.auth.spi;

import java.security.Principal;
import java.security.acl.Group;
import java.util.Enumeration;
import java.util.Iterator;

import javax.security.auth.login.LoginException;

import org.jboss.logging.Logger;
import org.jboss.security.auth.spi.RoleMappingLoginModule;

/**
 * <p> This login module can be used to add a universal role to a users existing set of roles received
 * from a previous login module. If for example the previous login module returned roles A, B, and C, then
 * after this login module is executed the Subject and returned roles will have A, B, C, UNIVERSAL_ROLE added to it.<p>
 * 
 * <p> This login module MUST be listed <em>after</em> the initial login module that authenticated the user.
 *  For example, if LDAP/AD are used as the login module to authenticate the user, then this Universal role module
 *  must be listed after the LDAP/AD module. </p>
 * 
 * <p> A universalRole can be configured by adding an option to
 * the login module, i.e. <module-option name="universalRole" value="AUTHORIZED_USERS"/></p>
 * 
 * <p> If a universalRole is not specified then a default universal role of AUTHORIZED_USERS as defined in DEFAULT_UNIVERSAL_ROLE is used</p>
 */

public class UniversalRoleMappingLoginModule extends RoleMappingLoginModule {
    
    /**
     * Logger for this class.
     */
    private static Logger log = Logger.getLogger(UniversalRoleMappingLoginModule.class);
    
    //Default role to be used if none are specified in configuration
    private static final String DEFAULT_UNIVERSAL_ROLE = "AUTHORIZED_USERS";
    
    //Name of the group containing roles, defined in the subject
    private static final String ROLES = "Roles";
    
    //Name of the universal role module option
    private static final String UNIVERSAL_ROLE_MODULE_NAME = "universalRole";
    
    //Enables tracing if TRACE level is enabled for the logger.
    private boolean trace = log.isTraceEnabled();
    
    //the universal role specified in the login module configuration
    private String universalRole_ = null;
    
    /**
     * <p>Retrieves module options and group information from the JAAS Subject
     * </p>
     * 
     * @return arrays of Group objects
     * @throws LoginException
     */
    @Override
    protected Group[] getRoleSets() throws LoginException {
        
        //Get the universal role defined in configuration file.
        String moduleOption =  (String)options.get(UNIVERSAL_ROLE_MODULE_NAME);
        // A blank or whitespace-only option falls back to the default. A non-blank value is stored
        // untrimmed, so any surrounding spaces stay part of the role name.
        if (moduleOption != null && moduleOption.trim().length() > 0) {
          universalRole_ = moduleOption;
        } else {
            //no universal role defined in configuration, just use default
            universalRole_ = DEFAULT_UNIVERSAL_ROLE;
        }
        
        if (trace) {
            log.trace("Universal Role name set, universalRole=" + universalRole_);
        }
        
        //add the universal role to the roles group found in the subject
        Group group = getExistingRolesFromSubject();
        if (group != null) {
            processRoles(group);
        } else {
            log.info("Group is null from subject, could not set universal role...");
        }
        // When no Roles group exists, the array holds one null element rather than being empty.
        return new Group[] {group};
    }
    
    /**
     * <p>Retrieve the Group called Roles in the subject</p>
     * 
     * <p>if Roles group cannot be found return null</p>
     * 
     * @return a Group or null
     */
    private Group getExistingRolesFromSubject() {
        Group group = null;
        // The scan stops at the first Group principal named "Roles"; any later group with that
        // name is left untouched.
        Iterator<? extends Principal > iter = subject.getPrincipals().iterator();
        boolean found = false;
        while (iter.hasNext()) {
            Principal p = iter.next();
            if (p instanceof Group) {
                group = (Group)p;
                if (ROLES.equals(group.getName())) {
                    found = true;
                    break;
                }
            }
        }
        
        //if the Roles group was not found set to null
        if (found == false) {
            // The loop leaves group pointing at the last Group seen even when none matched, so it
            // must be cleared here.
            group = null;
        } else {
            if (trace) {
                log.trace("Found Roles group in Subject, group=" + group.getName());
            }

        }
        
        return group;
    }
    
    /**
     * <p>For debugging, prints out all roles and appends UNIVERSAL_ROLE role to the groups list</p>
     * @param group the group to process
     */
    private void processRoles(Group group) {
        if (trace) {
            log.trace("Displaying roles from subject..., group=" + group.getName());
            Principal p = null;
            Enumeration<? extends Principal> roles = group.members();
         
            //list all roles in group
            while (roles.hasMoreElements()) {
                p = roles.nextElement();
                log.trace("role in group = " + p.getName());
            }            
         }
        
        //add universal role to the roles list
        try {
            // The universal role is added even when the Roles group has no other member.
            Principal p = createIdentity(universalRole_);
            group.addMember(p);
        } catch (Exception e) {
            // A failure to create or add the principal is logged and swallowed, so login continues
            // without the universal role.
            log.warn("Failed to create principal for: " + universalRole_, e);
        }   
    }

}
