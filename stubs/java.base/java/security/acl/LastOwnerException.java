/*
 * Stand-in for java.security.acl.LastOwnerException, which the JDK removed in Java 14.
 * Patched into java.base (see README, "stubs/").
 */
package java.security.acl;

public class LastOwnerException extends Exception {

    private static final long serialVersionUID = 1L;

    public LastOwnerException() {
    }
}
