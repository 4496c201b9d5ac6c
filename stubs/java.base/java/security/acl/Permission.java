/*
 * Stand-in for java.security.acl.Permission, which the JDK removed in Java 14.
 * Patched into java.base (see README, "stubs/"); only the members the report engine calls.
 */
package java.security.acl;

public interface Permission {

    boolean equals(Object another);

    String toString();
}
