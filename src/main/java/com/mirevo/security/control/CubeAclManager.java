/*
 * Holds the ACLs of one cube, keyed by resource path, and answers permission queries on them. A
 * path without an ampersand is stored and looked up under the key "*." plus the path. A path
 * containing "&" is used as the key unchanged. Lookups fall back to parent paths by dropping the
 * last dotted segment. The grant decision itself is delegated to a PermissionCalculator chosen
 * when the manager is built. The acls table is the caller's own object, so ACLs added by
 * setPermissions are visible through it.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.security.util.AclToolkit;

import guitools.toolkit.JDebug;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Hashtable;

/**
 * This class is used to manage the Acls.
 * And the structure does not share the cube
 */

public class CubeAclManager {
	/**
	 * Hashtable.
	 * The Key is the path .
	 * The value is the Acls
	 */
	private Hashtable acls;

	/**
	 * Administrator of principals and their repository
	 */
	private PrincipalManager principalManager;
	
	/**
	 * Chosen in the constructor and never null once the constructor has returned normally.
	 */
	private PermissionCalculator permissionCalculator = null;

	/**
	 * Create CubeAclManager with PrincipalManager and a Hashtable that keeps the Acls.
	 *
	 * @param manager The principal manager.
	 * @param acls    A Hashtable. The Key is the path , the value is the Acls.
	 */
	public CubeAclManager(PrincipalManager manager, Hashtable acls) {
		this.acls = acls;
		principalManager = manager;
		
		// A class named by this system property replaces the default calculator and is created
		// through its no-argument constructor; if it cannot be found or created, the error is
		// logged as a warning and CubePermissionCalculator is used instead.
		String calculatorClassName = System.getProperty("com.mirevo.permission.calculator");
        if (calculatorClassName == null || calculatorClassName.length() == 0)
        {
            permissionCalculator = new CubePermissionCalculator();
        }
        else
        {
            try
            {
                permissionCalculator = (PermissionCalculator)Class.forName(calculatorClassName).newInstance();
            }
            catch (InstantiationException e)
            {
                JDebug.WARNING(e);
                permissionCalculator = new CubePermissionCalculator();
            }
            catch (IllegalAccessException e)
            {
                JDebug.WARNING(e);
                permissionCalculator = new CubePermissionCalculator();
            }
            catch (ClassNotFoundException e)
            {
                JDebug.WARNING(e);
                permissionCalculator = new CubePermissionCalculator();
            }
        }

	}

	public void setPrincipalManager(PrincipalManager manager) {
		principalManager = manager;
	}

	public void setAcls(Hashtable acls) {
		this.acls = acls;
	}

	/**
	 * Return the Hashtable that stored the specific model. The key is the path, the value is the Acl.
	 */
	public Hashtable getAcls() {
		return acls;
	}

	/**
	 * Return whether the Principal has the specific permission on the resource.
	 *
	 * @param principal  The principal.
	 * @param resource   The resource.
	 * @param permission The permission.
	 */
	public boolean checkPermission(Principal principal, String resource, java.security.acl.Permission permission) throws InvalidResource {
		// Principals outside the JR hierarchy are always refused.
		if (!(principal instanceof JRPrincipal)) {
			return false;
		} else {
			Acl acl = getPermissionByResource(resource);
			// No ACL on the exact path means the resource is unrestricted, even when a parent path
			// has an ACL.
			if (acl == null) {
				return true;
			}
			boolean result = permissionCalculator.checkPermission((JRPrincipal) principal, acl, permission);
			// On refusal, climb the parent paths until one grants or no parent remains, skipping
			// levels that have no ACL. Example: a refusal at "orders.revenue" next checks
			// "*.orders"; then parentResource("orders") is null and the loop ends with false.
			while (!result) {
				resource = parentResource(resource);
				if (resource == null || resource.length() == 0) {
					break;
				}
				acl = getPermissionByResource(resource);
				if (acl == null) {
					continue;
				}
				result = permissionCalculator.checkPermission((JRPrincipal) principal, acl, permission);
				if (result) {
					return true;
				}
			}
			return result;
		}
	}
	
	/**
	 * Drops the text after the last dot; returns null when there is no dot or the only dot is the
	 * first character, which ends both upward walks.
	 */
	private String parentResource(String resource) {
		String parent = null;
		int index = resource.lastIndexOf(".");
		if( index > 0 ) {
			parent = resource.substring(0, index);
		}
		return parent;
	}

	/**
	 * Returns all permissions in the entry as Hashtable.
	 *
	 * @param operator The operator.
	 * @param resource The resource path in runtime.
	 * @return All permissions for the resource path of the specific principal.
	 *         <p/>
	 * @throws NoPermissionException The operator is not the the owner of the resources.
	 * @throws InvalidResource       The resource is not exist.
	 */
	public Hashtable[] getPermissions(Principal operator, String resource) throws NoPermissionException, InvalidResource {
		// Reading only requires a non-null operator; ownership is not checked here.
		if (operator == null) {
			throw new NoPermissionException("The operator is null.");
		}
		if (resource == null) {
			throw new InvalidResource("Resource path is null.");
		}
		Hashtable[] permissions = null;
		Acl acl = getPermissionByResource(resource);
		if (acl != null) {
			permissions = AclToolkit.getHsahtableFromAcls(acl);
		} else {  //the parent path
			// Recurses toward shorter paths; the result is null when no ACL exists on the path or
			// on any parent.
			if (parentResource(resource) != null) {
				permissions = getPermissions(operator, parentResource(resource));
			}
		}
		return permissions;
	}

	/**
	 * Set the permissions of the resource for the specific principal.
	 *
	 * @param operator   The operator.
	 * @param resource   The resource path in runtime.
	 * @param permission The permission of the resources.
	 *                   <p/>
	 * @throws NoPermissionException The operator is not the the owner of the resources.
	 * @throws InvalidResource       The resources are not exist.
	 */
	public void setPermissions(Principal operator, String resource, Hashtable[] permission)
			throws NoPermissionException, InvalidResource {
		//set default path
		String defaultPath = resource;
		// Computed before the null checks, using the same key rule as getPermissionByResource so
		// that a later lookup finds this ACL.
		if (resource != null && !resource.contains("&")) {
			defaultPath = "*." + resource;
		}

		if (operator == null) {
			throw new NoPermissionException("The operator is null.");
		}
		if (resource == null) {
			throw new InvalidResource("Resource path is null.");
		}
		Acl acl = null;
		// The ACL name records the resource as given, without the "*." prefix.
		String aclName = "JRAcl[" + resource + "]";
		try {
			// A NotOwnerException from building the ACL is logged and rethrown as
			// NoPermissionException, so callers see one exception type for access problems.
			acl = AclToolkit.createAclByHashtable(operator, aclName, permission, principalManager);
		} catch (NotOwnerException e) {
			JDebug.WARNING(e);
			throw new NoPermissionException("The operator is not acl owner!");
		}
		// Replaces any ACL already stored under the key.
		acls.put(defaultPath, acl);
	}


	/**
	 * Drops both references; setAcls must be called again before any lookup, because the lookup
	 * methods read acls without a null check.
	 */
	public void clearMem() {
		this.principalManager = null;
		this.acls = null;
	}

	/**
	 * Return the permission for the resource path.
	 *
	 * @param resource The resource path.
	 * @return The permissions for the resource path.
	 */
	private Acl getPermissionByResource(String resource) {
		if (resource.contains("&")) {
			if( acls.containsKey(resource) ) {
				return (Acl) acls.get(resource);
			}
		} else {
			String defaultPath = "*." + resource;
			if( acls.containsKey(defaultPath) ) {
				return (Acl) acls.get(defaultPath);
			}
		}
		return null;
	}

}
