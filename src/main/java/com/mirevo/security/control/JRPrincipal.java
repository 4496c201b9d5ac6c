/*
 * Base class for roles, groups and users. It holds a name, a description and a source type, and
 * makes equality and hashing depend on the name alone.
 */
package com.mirevo.security.control;

import java.io.Serializable;
import java.security.Principal;

public abstract class JRPrincipal implements Principal, Serializable {
    /**
     * Type codes that JRPrincipalManager.getPrincipal takes to choose the role, group or user
     * table.
     */
    public static final int ROLE = 0;
    public static final int GROUP = 1;
    public static final int USER = 2;

    public static final int SERVER_SOURCE = 1;
    public static final int DESIGNER_SOURCE = 2;
    private String name;
    private String desc = null;
    /**
     * New principals count as designer-sourced until setSourceType changes it.
     */
    private int sourceType = DESIGNER_SOURCE;

    public JRPrincipal(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String description) {
        desc = description;
    }

    public String getName() {
        return name;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public abstract int getPrincipalType();

    public abstract void addParent(Principal parent);

    public abstract void removeParent(Principal parent);

    public abstract Principal[] getParents();

    public boolean equals(Object another) {
        // The argument must be a non-null Principal, and a role and a user with the same name
        // compare equal.
        return name.equals(((Principal) another).getName());
    }

    public String toString() {
        // The number in the middle is the name's hash, so equal principals print the same text.
        return getClass().getName() + this.hashCode() + "[" + name + "]";
    }

    public int hashCode() {
        return name.hashCode();
    }
}
