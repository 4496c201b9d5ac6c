/*
 * Positive ACL entry holding one JRPrincipal and at most one JRPermission per permission type.
 * JRAcl files these entries in its positive tables, because isNegative is always false, and reads
 * them back through permissions(). Methods that change the entry are synchronized on it.
 * permissions() hands out an enumeration over a copy, so later changes do not disturb a caller
 * iterating it.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This is class AclEntry .
 */
public class JRAclEntry implements AclEntry {

    /**
     * Holds only JRPermission objects, since addPermission rejects every other type; the cast in
     * its type loop depends on this.
     */
    private Vector permissions = new Vector(); //a vector of  Permission object .
    private Principal principal = null;   //principal object that are assigned .


    /**
     * <tt>JRAclEntry</tt> new instance of this class.
     */
    public JRAclEntry() {
    }

    /**
     * Add the specified permission to this ACL entry. Note: An entry
     * for a principal can have multiple permissions
     *
     *
     * @param permission the permission to be associated with
     *  the principal in this entry.
     * @return true if the permission was added.
     *   false if the permission was not added, false if the new
     * permission in entry to be added is equal with the
     * permission already exist, can not be the same.
     */
    public synchronized boolean addPermission(Permission permission) {
		if(permission == null)
			return false;
		// An equal permission already present is rejected, so adding it again returns false.
		if(permissions.contains(permission))
			return false;
        if (permission instanceof JRPermission) {

            //system's negative permission (type -1) can not be added into ACL .
            if (((JRPermission) permission).getType() == -1)
                return false;
            //Each of the permission type can only exist
            //a permissoin object in vector .

            for (Enumeration en = this.permissions.elements(); en.hasMoreElements();) {
                // A permission of the same type replaces the stored one: holding A of type 2 and
                // adding B of type 2 leaves only B and returns true.
                JRPermission cur = (JRPermission)en.nextElement();
                if(cur.getType() == ((JRPermission)permission).getType())
                {
                    permissions.remove(cur);
                    permissions.add(permission);
                    return true;
                }
            }
            permissions.add(permission);
            return true;
        }
        else
        {
            // Permissions that are not JRPermission are never stored.
            return false;
        }
    }

    /**
     * Return true if the specified permission is granted for this principal in this entry.
     *
     * @param permission the permission to be checked for.
     * @return true if the permission is granted
     *  to this principal in this entry, false if the permission is not found.
     */
    public synchronized boolean checkPermission(Permission permission) {
		if (permission == null)
		{
			return false;
		}

		//******
		for (int i = 0; i < permissions.size(); i++) {
			Permission per = (Permission)permissions.elementAt(i);
			if (per.equals(permission)) {
				return true;
			}
		}
		return false;
    }

    /**
    * Clone an entry.
    * @return a copy of this entry
    */
    public Object clone() {
		// The copy is rebuilt through addPermission, so the same type and duplicate rules apply;
		// the principal object is shared, not copied.
		JRAclEntry entry = new JRAclEntry();
		for (int i = 0; i < permissions.size(); i++) {
			entry.addPermission((Permission) permissions.elementAt(i));
		}
		entry.setPrincipal(this.principal);

		return entry;
    }

    /**
     * Return the principal for which permissions are granted or denied
     * by this ACL entry. Returns null if there is no principal set
     * for this entry yet.
     *
     * @return the principal associated with this entry.
     */
    public Principal getPrincipal() {
		return this.principal;
    }

    /**
     * This entry is never negative.
    */
    public boolean isNegative() {

		return false;
    }

    /**
     * Returns the permissions of this entry, taken from a copy.
     */
    public Enumeration permissions() {
		// Cloning the vector first means later add or remove calls do not affect an enumeration
		// already handed out.
		return ((Vector)permissions.clone()).elements();
    }

    public synchronized boolean removePermission(Permission permission) {

		if (permission == null)
		{
			return false;
		}
		// Matches by equals; returns false when nothing was removed.
		if(permissions.contains(permission))
		{
			permissions.remove(permission);
			return true;
		}
		return false;
    }

    public void setNegativePermissions() {
		//no implementation here yet.
    }

    /**
     * Set this ACL entry to be for the given principal. A principal
     * may be a user or a group.
     *
	 * @return true if the principal was set. Return false if the
     *  principal is null or not a <code>JRPrincipal</code>.
     */
    public synchronized boolean setPrincipal(Principal principal) {

		if (principal == null)
		{
			return false;
		}
		// Principals that are not JRPrincipal are refused, and any earlier principal stays in
		// place.
		if (principal instanceof JRPrincipal) {
			this.principal = principal;
			return true;
		}
		return false;
    }

   /**
     * Return a string representation of this ACL entry.
     *
     * @return a string representation of this ACL entry.
     */
    public String toString() {
		// Includes the identity hash and the principal's own string form, which is "null" before
		// setPrincipal succeeds.
		return this.getClass().getName() + hashCode()  + "  principal : " + principal ;

    }

}
