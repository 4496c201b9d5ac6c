/*
 * Holds an outside role as a name and a duplicate-free list of user names; the parent role, sub
 * role and group lists are always new empty vectors.
 */
package jet.acl;

import java.util.Vector;

import jet.cs.jacl.BaseRole;

/**
 * A role known only from the outside (a security context): its name and the users that have it.
 * It has no parent or sub roles and belongs to no group.
 */
public class SimpleRole implements BaseRole {

	private String name;
	private Vector users = new Vector();

	public SimpleRole(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addSubUser(String userName) {
		// Duplicates are found with equals and skipped.
		if (!users.contains(userName))
			users.addElement(userName);
	}

	public Vector getSubUserNames() {
		// The live list is returned, so changes by callers show in later calls.
		return users;
	}

	public Vector getParentRoleNames() {
		return new Vector();
	}

	public Vector getSubRoleNames() {
		return new Vector();
	}

	public Vector getGroupNames() {
		return new Vector();
	}

	public String toString() {
		return name;
	}
}
