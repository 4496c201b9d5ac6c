/*
 * Walks all entries of a JRAcl by draining six table enumerations one after another: user, group,
 * role-negative, role, user-negative, group-negative. The enumerations are taken when the
 * enumerator is built, from the tables JRAcl passes in.
 */
package com.mirevo.security.control;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public class JRAclEnumerator implements Enumeration {

	JRAcl jacl;

	Enumeration userEntries;

	Enumeration groupEntries;

	Enumeration roleNegativeEntries;

	Enumeration roleEntries;

	Enumeration userNegativeEntries;

	Enumeration groupNegativeEntries;

	/**
	 * Package-private, so only classes in this package, such as JRAcl, create it.
	 */
	JRAclEnumerator(JRAcl jacl, Hashtable userPositiveEntries,
					Hashtable rolePositiveEntries,
					Hashtable groupPositiveEntries,
					Hashtable userNegativeEntries,
					Hashtable roleNegativeEntries,
					Hashtable groupNegativeEntries) {
		this.jacl = jacl;
		this.userEntries = userPositiveEntries.elements();
		this.groupEntries = groupPositiveEntries.elements();
		this.roleNegativeEntries = roleNegativeEntries.elements();
		this.roleEntries = rolePositiveEntries.elements();
		this.userNegativeEntries = userNegativeEntries.elements();
		this.groupNegativeEntries = groupNegativeEntries.elements();
	}

	public boolean hasMoreElements() {
		return userEntries.hasMoreElements() ||
				groupEntries.hasMoreElements() ||
				roleNegativeEntries.hasMoreElements() ||
				roleEntries.hasMoreElements() ||
				userNegativeEntries.hasMoreElements() ||
				groupNegativeEntries.hasMoreElements();
	}

	public Object  nextElement() {
		// Locks the JRAcl while picking the first non-empty source in the fixed order.
		synchronized (jacl) {
			if (userEntries.hasMoreElements()) {
				return userEntries.nextElement();
			} else if (groupEntries.hasMoreElements()) {
				return groupEntries.nextElement();
			} else if (roleNegativeEntries.hasMoreElements()) {
				return roleNegativeEntries.nextElement();
			} else if (roleEntries.hasMoreElements()) {
				return roleEntries.nextElement();
			} else if (userNegativeEntries.hasMoreElements()) {
				return userNegativeEntries.nextElement();
			} else if (groupNegativeEntries.hasMoreElements()) {
				return groupNegativeEntries.nextElement();
			}
		}
		// Reached only when every source is exhausted, matching hasMoreElements returning false.
		throw new java.util.NoSuchElementException("Acl Enumerator");
	}

}
