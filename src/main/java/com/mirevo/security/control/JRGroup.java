/*
 * Models a group principal that keeps links both upward, to parent groups and roles, and downward,
 * to member users and subgroups. addParent and removeParent update this group's lists and then
 * call the parent's addSubPrincipal or removeSubPrincipal, so both ends of a link change together.
 * The sub-principal methods change only this side.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.util.Vector;

public class JRGroup extends JRPrincipal {
    /**
     * Every parent added, of any Principal type; parGroups and roles hold the JRGroup and JRRole
     * subsets.
     */
    private Vector parents = new Vector();
    private Vector parGroups = new Vector();
    /**
     * Roles this group belongs to, not roles it contains.
     */
    private Vector roles = new Vector();
    private Vector users = new Vector();
    private Vector subGroups = new Vector();

    public JRGroup(String name, String description) {
        super(name, description);
    }

    public int getPrincipalType() {
        return GROUP;
    }

    public void addParent(Principal parent) {
        if (parent == null) return;
        // Duplicates are not checked, so adding the same parent twice stores it twice and
        // registers this group twice on the parent.
        parents.add(parent);
        if (parent instanceof JRGroup) {
            parGroups.add((JRGroup) parent);
            ((JRGroup) parent).addSubPrincipal(this);
        } else if (parent instanceof JRRole) {
            roles.add((JRRole) parent);
            ((JRRole) parent).addSubPrincipal(this);
        }
    }

    public void addSubPrincipal(Principal sub) {
        // Principals other than JRUser or JRGroup are ignored.
        if (sub instanceof JRUser)
            users.add((JRUser) sub);
        else if (sub instanceof JRGroup) subGroups.add((JRGroup) sub);
    }

    public void removeParent(Principal parent) {
        // Each list drops at most one occurrence; a list that lacks the parent stays unchanged.
        parents.remove(parent);
        parGroups.remove(parent);
        roles.remove(parent);
        if (parent instanceof JRGroup) ((JRGroup) parent).removeSubPrincipal(this);
        else if (parent instanceof JRRole) ((JRRole) parent).removeSubPrincipal(this);
    }

    public void removeSubPrincipal(Principal sub) {
        if (sub instanceof JRUser) users.remove(sub);
        else if (sub instanceof JRGroup) subGroups.remove(sub);
    }

    public Principal[] getParents() {
        Principal[] p_parents = new Principal[parents.size()];
        for (int i = 0; i < parents.size(); i++)
            p_parents[i] = (Principal) parents.elementAt(i);
        return p_parents;
    }

    public JRGroup[] getParentGroups() {
        return (JRGroup[]) parGroups.toArray(new JRGroup[0]);
    }

    public JRRole[] getRoles() {
        return (JRRole[]) roles.toArray(new JRRole[0]);
    }

    public JRUser[] getSubUsers() {
        return (JRUser[]) users.toArray(new JRUser[0]);
    }

    public JRGroup[] getSubGroups() {
        return (JRGroup[]) subGroups.toArray(new JRGroup[0]);
    }
}
