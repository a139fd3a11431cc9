package com.sylatix.security.principal;

import java.io.Serializable;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p> A class that implements the Principal interface for authenticated users.</p>
 * 
 * @see Principal
 * @see Serializable
 * 
 */
public class UserPrincipal implements Principal, Serializable {
	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = -980275811625889214L;

	/**
	 * The authenticated user name.
	 */
	private String name_;
	
	/**
	 * Optional attributes associated with the user.
	 */
	private Map<String, ?> attributes_;
	
	/**
	 * <p>Constructor.</p>
	 * @param name the user name
	 */
	public UserPrincipal(String name) {
		this.name_ = name;
		// Attributes start empty. The map is returned directly, and its Map<String, ?> type lets
		// callers read and remove entries but put only null values.
		this.attributes_ = new HashMap<String, Object>();
	} 
 
	/**
	 * <p>Returns the user who was authenticated.</p>
	 * @return the name of the user who was authenticated
	 */
	@Override
	public String getName() {
		return name_;
	}

	/**
	 * <p>Returns any user attributes.</p>
	 * @return the user attributes
	 */
	public Map<String, ?> getUserAttributes() {
		return attributes_;
	}

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof UserPrincipal) {
            UserPrincipal other = (UserPrincipal)obj;
            
            // Equality uses only the name and ignores attributes. Two null names are equal, and
            // subclass instances with the same name match too.
            if ((name_ == null) && (other.getName() == null)) {
                isEqual = true;
            } else if (name_ != null) {
                if (name_.equals(other.getName())) {
                    isEqual = true;
                }
            }
        }
        return isEqual;
    }

    
    @Override
    public int hashCode() {
       // Consistent with equals, a null name hashes to 0.
       return (name_ == null) ? 0 : name_.hashCode();
    }

    
    @Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("UserPrincipal( ");
		sb.append("name:" + name_);
		sb.append(" ,attributes: { ");
		Set<String> keys = attributes_.keySet();
		for (String key : keys) {
			// toString is called on each value, so a null attribute value throws
			// NullPointerException. Example output: "UserPrincipal( name:u1 ,attributes: {
			// role:admin, } )".
			sb.append(key + ":" + attributes_.get(key).toString());
			sb.append(",");
		}
		sb.append(" }");
		sb.append(" )");
		return sb.toString();
	}
}
