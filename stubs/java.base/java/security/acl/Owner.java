/*
 * Stand-in for java.security.acl.Owner, which the JDK removed in Java 14.
 * Patched into java.base (see README, "stubs/"); only the members the report engine calls.
 */
package java.security.acl;

import java.security.Principal;

public interface Owner {

    boolean addOwner(Principal caller, Principal owner) throws NotOwnerException;

    boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException, LastOwnerException;

    boolean isOwner(Principal owner);
}
