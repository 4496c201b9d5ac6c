/*
 * Stand-in for java.security.acl.AclEntry, which the JDK removed in Java 14.
 * Patched into java.base (see README, "stubs/"); only the members the report engine calls.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface AclEntry extends Cloneable {

    boolean setPrincipal(Principal user);

    Principal getPrincipal();

    void setNegativePermissions();

    boolean isNegative();

    boolean addPermission(Permission permission);

    boolean removePermission(Permission permission);

    boolean checkPermission(Permission permission);

    Enumeration<Permission> permissions();

    Object clone();
}
