/*
 * Default PermissionCalculator: it collects the permissions that a principal and its ancestors
 * hold in one ACL. It grants when the requested permission is among them. A principal with no
 * entry anywhere in that walk is let through. Whether that is the case is tracked in an instance
 * field shared by both methods.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.SecurityService;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Calculates the permissions of a principal on an Acl from the principal and its parents.
 * A principal without any entry in the Acl is unrestricted.
 */
public class CubePermissionCalculator implements PermissionCalculator {

	private boolean unrestricted = true;
	public boolean checkPermission(JRPrincipal principal, Acl acl, java.security.acl.Permission permission) {
        // Reset on every call; collectPermissions clears it as soon as any visited principal has
        // an entry in a JRAcl, even one whose permissions are all negated away.
        unrestricted = true;
		if (principal == null || acl == null) {
			return false;
		}
		Vector allPermissions = new Vector();

		collectPermissions(principal, acl, allPermissions);

        if(unrestricted) return true;

		if (allPermissions.contains(permission)) {
			return true;
		} else {
			return false;
		}
	}

	private void collectPermissions(JRPrincipal principal, Acl acl, Vector allPermissions) {
		SecurityService securityService = SecurityService.getInstance();
		boolean roleBase = securityService.isRoleBased();
		boolean isRole = (principal instanceof JRRole);
		// In role-based mode a non-role principal's own entries are skipped, and only its JRRole
		// parents are examined.
		if (roleBase && !isRole) {
			Principal[] parents = principal.getParents();
			for (int i = 0; i < parents.length; i++) {
				Principal parent = parents[i];
				if (parent instanceof JRRole) {
					collectPermissions((JRRole) parent, acl, allPermissions);
				}
			}
		} else {
			Enumeration permissionsEnum = acl.getPermissions(principal);
			if (permissionsEnum != null) {
                unrestricted = false;
				while (permissionsEnum.hasMoreElements()) {
					allPermissions.add(permissionsEnum.nextElement());
				}
			}
			Principal[] parents = principal.getParents();
			for (int i = 0; i < parents.length; i++) {
				Principal parent = parents[i];
				if (parent instanceof JRPrincipal) {
					collectPermissions((JRPrincipal) parent, acl, allPermissions);
				}
			}
		}
	}

}
