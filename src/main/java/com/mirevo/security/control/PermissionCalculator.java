/*
 * Decides whether a principal is granted a permission by an access control list.
 */
package com.mirevo.security.control;

import java.security.acl.Acl;
import java.security.acl.Permission;

public interface PermissionCalculator {
    public abstract boolean checkPermission(JRPrincipal principal, Acl acl, Permission permission);
}
