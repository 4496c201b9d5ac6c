/*
 * Holds an outside user as a fixed name, mail address and salutation, plus a duplicate-free list
 * of role names that addParentRole fills; the group list is always a new empty vector.
 */
package jet.acl;

import java.util.Vector;

import jet.cs.jacl.BaseUser;

/**
 * A user known only from the outside (a security context): name, mail address, salutation and
 * the names of its roles. It belongs to no group.
 */
public class SimpleUser implements BaseUser {

	private String name;
	private String email;
	private String salutation;
	private Vector roles = new Vector();

	public SimpleUser(String name, String email, String salutation) {
		this.name = name;
		this.email = email;
		this.salutation = salutation;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public String getSalutation() {
		return salutation;
	}

	public void addParentRole(String roleName) {
		if (!roles.contains(roleName))
			roles.addElement(roleName);
	}

	public boolean isHaveParentRole(String roleName) {
		// Role names match exactly, with equals.
		return roles.contains(roleName);
	}

	public Vector getParentRoleNames() {
		// The live role list is returned, so changes to it show in isHaveParentRole.
		return roles;
	}

	public Vector getGroupNames() {
		return new Vector();
	}

	public String toString() {
		return name;
	}
}
