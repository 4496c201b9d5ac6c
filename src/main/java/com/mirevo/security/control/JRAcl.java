/*
 * Access control list that stores entries in six tables keyed by principal name. The tables are
 * split by principal kind (user, role, group) and by positive or negative entry. Only callers
 * accepted by the JROwner may add or remove entries or rename the list. A principal's effective
 * permissions are those of its positive entry minus those of its negative entry of the same kind.
 * Parents are not consulted here; CubePermissionCalculator walks them.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.AclEntry;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JRAcl implements java.security.acl.Acl {

	/**
	 * Keyed by principal name, so two principals of the same kind and name share one slot.
	 */
	private Hashtable<String,AclEntry> userEntries;

	private Hashtable<String,AclEntry> roleEntries;

	private Hashtable<String,AclEntry> groupEntries;

	/**
	 * Filled only by entries whose isNegative is true; JRAclEntry always reports false.
	 */
	private Hashtable<String,AclEntry> userNegativeEntries;

	private Hashtable<String,AclEntry> roleNegativeEntries;

	private Hashtable<String,AclEntry> groupNegativeEntries;

	private String name;

	private JROwner owner;


	public JRAcl(Principal owner, String name) {
		this.owner = new JROwner(owner);
		// Each table starts with room for 23 entries and grows as needed.
		this.userEntries = new Hashtable<String,AclEntry>(23);
		this.roleEntries = new Hashtable<String,AclEntry>(23);
		this.groupEntries = new Hashtable<String,AclEntry>(23);
		this.userNegativeEntries = new Hashtable<String,AclEntry>(23);
		this.roleNegativeEntries = new Hashtable<String,AclEntry>(23);
		this.groupNegativeEntries = new Hashtable<String,AclEntry>(23);
		this.name = name;
	}

	public boolean addEntry(Principal caller, AclEntry entry) throws
			NotOwnerException {
		if (entry == null) {
			return false;
		}
		// The caller must be accepted by the owner before any table changes.
		if (owner.isOwner(caller) == false || caller == null) {
			throw new NotOwnerException();
		}
		Hashtable aclEntries = hashtableFor(entry);
		String key = entry.getPrincipal().getName();
		// An existing entry for the same name is kept and the new one rejected; to replace an
		// entry, remove the old one first.
		if (aclEntries.get(key) != null) {
			return false;
		} else {
			aclEntries.put(key, entry);
			return true;
		}

	}

	public boolean checkPermission(Principal p, java.security.acl.Permission per) {
		if (p == null || per == null)
			return false;

		// Uses the positive-minus-negative set, so a principal without an entry has no permission
		// here.
		Enumeration en = getPermissions(p);
		if (en == null)
			return false;
		while (en.hasMoreElements()) {
			Permission curPer = (Permission) en.nextElement();
			if (per.equals(curPer))
				return true;
		}
		return false;
	}

	/**
	 * Entries come in JRAclEnumerator's order: user, group, role-negative, role, user-negative,
	 * group-negative.
	 */
	public Enumeration entries() {
		return new JRAclEnumerator(this, userEntries, roleEntries, groupEntries,
								   userNegativeEntries, roleNegativeEntries, groupNegativeEntries
		);
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns null, not an empty enumeration, for a null or non-JR principal or one with no entry;
	 * CubePermissionCalculator relies on that null to treat a principal as unrestricted.
	 */
	public Enumeration<Permission> getPermissions(Principal p) {

		if (p == null) {
			return null;
		}


		if (p instanceof JRPrincipal == false) {
			return null;
		}

		Vector v = permissionsOf(p);
		if (v == null) {
			return null;
		}

		return v.elements();
	}


	/**
	 * Return a vector contain all permission that
	 * a principal has: the positive permissions without
	 * the negative ones.
	 */
	private Vector permissionsOf(Principal p) {
		Hashtable positiveEntries = null;
		Hashtable negativeEntries = null;
		Vector ret = null;
		//attempt to get positive and negative entries about a principal
		if (p instanceof JRUser) {
			positiveEntries = userEntries;
			negativeEntries = userNegativeEntries;
		} else if (p instanceof JRRole) {
			positiveEntries = roleEntries;
			negativeEntries = roleNegativeEntries;
		} else if (p instanceof JRGroup) {
			positiveEntries = groupEntries;
			negativeEntries = groupNegativeEntries;
		} else //p in o neither usr , grp nor role type .
		{
			// JRPrincipal subtypes other than user, role and group get null.
			return ret;
		}

		String name = p.getName();
		AclEntry pe = (AclEntry) positiveEntries.get(name);
		AclEntry ne = (AclEntry) negativeEntries.get(name);

		//********
		if (pe == null && ne == null) {
			return ret;    //no entry for this principal.
		}
		//********
		Vector pv = new Vector();  //used to combine all possible permissions .
		if (pe != null) {
			Enumeration positiveEnum = pe.permissions();
			while (positiveEnum.hasMoreElements()) {
				pv.addElement(positiveEnum.nextElement());
			}
		}
		//********
		if (ne != null) {
			// Example: positive {read, write} and negative {write} leave {read}; a negative-only
			// entry yields an empty vector, not null.
			Enumeration negativeEnum = ne.permissions();
			while (negativeEnum.hasMoreElements()) {
				Object element = negativeEnum.nextElement();
				if (pv.contains(element)) {
					pv.removeElement(element);
				}
			}
		}
		return pv;
	}


	/**
	 * Removes an entry from this Acl.
	 *
	 * @param caller The principal invoking this method. It must be an owner of the Acl.
	 * @param entry  The Acl entry to be removed from this Acl.
	 * @exception NotOwnerException if the caller principal is not an owner of this Acl.
	 * @return true on success, false if an entry for the specified principal is not found
	 * @see Acl#removeEntry
	 */

	public boolean removeEntry(Principal caller, AclEntry entry) throws
			NotOwnerException {
		if (entry == null) {
			return false;
		}
		if (owner.isOwner(caller) == false || caller == null) {
			throw new NotOwnerException();
		}
		// Removal is by principal name and clears both the positive and negative entry of that
		// kind, whatever the given entry's permissions or sign.
		Principal p = entry.getPrincipal();

		Hashtable postiveTable;
		Hashtable negativeTable;
		if (p instanceof JRUser) {
			postiveTable = userEntries;
			negativeTable = userNegativeEntries;
		} else if (p instanceof JRRole) {
			postiveTable = roleEntries;
			negativeTable = roleNegativeEntries;
		} else if (p instanceof JRGroup) {
			postiveTable = groupEntries;
			negativeTable = groupNegativeEntries;
		} else {
			// A principal of no known kind reports success without changing anything.
			return true;
		}

		Object o = postiveTable.remove(p.getName());
		Object o2 = negativeTable.remove(p.getName());
		return o != null || o2 != null;
	}

	/**
	 * Sets the name.
	 *
	 * @param caller The principal invoking this method. It must be an owner of the Acl.
	 * @param name   The name.
	 * @exception NotOwnerException if the caller principal is not an owner of this Acl.
	 * @see Acl#setName
	 * @see #getName
	 */
	public void setName(Principal caller, String name) throws
			NotOwnerException {
		if (owner.isOwner(caller) && caller != null) {
			this.name = name;
		} else {
			throw new NotOwnerException();
		}
	}

	/**
	 * Returns the string representation of this ACL.
	 *
	 * @return the string representation of this ACL.
	 */
	public String toString() {
		// Includes the identity hash, so two lists with the same name print differently.
		return getClass().getName() + hashCode() + "[" + name + "]";
	}

	public boolean isOwner(Principal owner) {
		return this.owner.isOwner(owner);
	}

	/**
	 * Adds an owner. Only owners can modify Acl. Thus, if a principal
	 * is an owner of this Acl, the principal is allowed to modify the Acl,
	 * such as adding new entries, deleting entries, adding owners and
	 * deleting owners.
	 *
	 * @param caller The principal invoking this method. It must be an owner of the Acl.
	 * @param owner  The owner that should be added to the list of owners.
	 * @return true if successful, false if owner is already an owner.
	 * @exception NotOwnerException if the caller principal is not an owner of this Acl.
	 * @see #deleteOwner
	 */

	public boolean addOwner(Principal caller, Principal owner) throws
			NotOwnerException {
		// Owner bookkeeping is delegated to the JROwner created in the constructor.
		return this.owner.addOwner(caller, owner);
	}

	/**
	 * Deletes an owner. Only owners can modify Acl. Thus, if a principal
	 * is an owner of this Acl, the principal is allowed to modify the Acl,
	 * such as adding new entries, deleting entries, adding owners and
	 * deleting owners.
	 *
	 * @param caller The principal invoking this method. It must be an owner of the Acl.
	 * @param owner  The owner that should be removed from the list of owners.
	 * @return true if successful, false if owner is not an owner.
	 * @exception NotOwnerException if the caller principal is not an owner of this Acl.
	 * @exception LastOwnerException if there is only one owner left, so that
	 * deleteOwner would leave the ACL owner-less, which not
	 * allowed.
	 */
	public boolean deleteOwner(Principal caller, Principal owner) throws
			NotOwnerException,
			LastOwnerException {
		return this.owner.deleteOwner(caller, owner);
	}

	/**
	 * Returns the table that holds the given entry, chosen by
	 * the type of its principal and whether it is negative.
	 */
	private Hashtable hashtableFor(AclEntry entry) {
		Principal p = entry.getPrincipal();
		Hashtable table;
		// Principals that are neither roles nor users go to the group tables.
		if (p instanceof JRRole) {
			if (entry.isNegative())
				table = roleNegativeEntries;
			else
				table = roleEntries;
		} else if (p instanceof JRUser) {
			if (entry.isNegative())
				table = userNegativeEntries;
			else
				table = userEntries;
		} else {
			if (entry.isNegative())
				table = groupNegativeEntries;
			else
				table = groupEntries;
		}
		return table;
	}

}
