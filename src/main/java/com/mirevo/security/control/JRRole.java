/*
 * Models a role principal in a hierarchy where roles inherit from parent roles and contain
 * subroles, groups and users. addParent and removeParent change this role's parent list and the
 * parent's sub lists together. addSubPrincipal and removeSubPrincipal change only this side, and
 * JRGroup also calls them when a group joins or leaves a role.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.util.Vector;

public class JRRole extends JRPrincipal {
    private Vector parents = new Vector();
    private Vector subRoles = new Vector();
    private Vector groups = new Vector();
    private Vector users = new Vector();

    public JRRole(String name, String description) {
        super(name, description);
    }

    public int getPrincipalType() {
        return ROLE;
    }

    public void addParent(Principal parent) {
        // Only JRRole parents are kept and other types are ignored, so a role never has a group or
        // user as a parent.
        if (parent == null) return;
        if (parent instanceof JRRole) {
            parents.add(parent);
            ((JRRole) parent).addSubPrincipal(this);
        }
    }

    public void addSubPrincipal(Principal sub) {
        // Principals of other types are ignored, and a duplicate is stored again.
        if (sub instanceof JRRole)
            subRoles.add((JRRole) sub);
        else if (sub instanceof JRGroup)
            groups.add((JRGroup) sub);
        else if (sub instanceof JRUser)
            users.add((JRUser) sub);
    }

    public void removeParent(Principal parent) {
        if (parent instanceof JRRole) {
            parents.remove(parent);
            ((JRRole) parent).removeSubPrincipal(this);
        }
    }

    public void removeSubPrincipal(Principal sub) {
        // Each list drops at most one occurrence of the given principal.
        if (sub instanceof JRRole) subRoles.remove((JRRole) sub);
        else if (sub instanceof JRGroup) groups.remove((JRGroup) sub);
        else if (sub instanceof JRUser) users.remove((JRUser) sub);
    }

    public Principal[] getParents() {
        Principal[] p_parents = new Principal[parents.size()];
        for (int i = 0; i < parents.size(); i++)
            p_parents[i] = (Principal) parents.elementAt(i);
        return p_parents;
    }

    public JRRole[] getSubRoles() {
        return (JRRole[]) subRoles.toArray(new JRRole[0]);
    }

    public JRGroup[] getSubGroups() {
        return (JRGroup[]) groups.toArray(new JRGroup[0]);
    }

    public JRUser[] getSubUsers() {
        return (JRUser[]) users.toArray(new JRUser[0]);
    }
}
