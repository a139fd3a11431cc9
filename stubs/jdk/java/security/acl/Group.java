/*
 * Stand-in for java.security.acl.Group, which JDK 14+ no longer has and which
 * picketbox and the login modules load. Compiled with --patch-module java.base
 * and put on -Xbootclasspath/a by the build for tests and the example; never shipped.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

/**
 * A Principal that holds other principals.
 */
public interface Group extends Principal {

	boolean addMember(Principal user);

	boolean removeMember(Principal user);

	boolean isMember(Principal member);

	Enumeration<? extends Principal> members();
}
