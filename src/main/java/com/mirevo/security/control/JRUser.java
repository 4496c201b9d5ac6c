/*
 * Models a user principal that keeps every non-null parent in one list and, by runtime type, also
 * in separate group and role lists. Adding or removing a parent also updates that parent's own
 * sub-principal list, so both sides of the link change together.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.util.Vector;

public class JRUser extends JRPrincipal {
    private String email;
    /**
     * Holds every non-null parent passed to addParent in insertion order, including ones that are
     * neither groups nor roles.
     */
    private Vector parents;
    private Vector groups;
    private Vector roles;

    public JRUser(String name, String description) {
        super(name, description);
        this.parents = new Vector();
        this.groups = new Vector();
        this.roles = new Vector();
    }

    public String getEmail() {
        return this.email == null ? "" : this.email;
    }

    public void setEmail(String string) {
        this.email = string;
    }

    public int getPrincipalType() {
        return 2;
    }

    /**
     * A null parent is ignored. Duplicates are not checked, so adding the same group twice lists
     * it twice in parents and in groups.
     */
    public void addParent(Principal parent) {
        if (parent == null) {
            return;
        }
        this.parents.add(parent);
        if (parent instanceof JRGroup) {
            this.groups.add((JRGroup)parent);
            ((JRGroup)parent).addSubPrincipal(this);
        } else if (parent instanceof JRRole) {
            this.roles.add((JRRole)parent);
            ((JRRole)parent).addSubPrincipal(this);
        }
    }

    public void removeParent(Principal parent) {
        this.parents.remove(parent);
        if (parent instanceof JRGroup) {
            this.groups.remove(parent);
            ((JRGroup)parent).removeSubPrincipal(this);
        } else if (parent instanceof JRRole) {
            this.roles.remove(parent);
            ((JRRole)parent).removeSubPrincipal(this);
        }
    }

    /**
     * Builds a fresh array on each call, so a caller can change it without changing this user's
     * parents.
     */
    public Principal[] getParents() {
        Principal[] parents = new Principal[this.parents.size()];
        for (int i = 0; i < this.parents.size(); ++i) {
            parents[i] = (Principal)this.parents.elementAt(i);
        }
        return parents;
    }

    public JRGroup[] getGroups() {
        return (JRGroup[])this.groups.toArray(new JRGroup[0]);
    }

    public JRRole[] getRoles() {
        return (JRRole[])this.roles.toArray(new JRRole[0]);
    }
}
