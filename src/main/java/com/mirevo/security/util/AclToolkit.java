/*
 * Converts between a java.security.acl Acl and the array of three Hashtables that the
 * authorization storage saves for each resource. getHsahtableFromAcls puts each entry's principal
 * name and permission names into the table for that principal's kind. createAclByHashtable does
 * the reverse: it resolves the names through a PrincipalManager and builds a fresh JRAcl. USERS,
 * ROLES, GROUPS and PRINCIPAL_TYPES must stay aligned, because one method writes tables by index
 * and the other maps the same index back to a principal type.
 */
package com.mirevo.security.util;

import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.control.JRAcl;
import com.mirevo.security.control.JRAclEntry;
import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRPermission;
import com.mirevo.security.control.JRPrincipal;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.AclEntry;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Turns an ACL into permission tables and back. The tables are, in this order, the users, roles
 * and groups that have entries (the order of the principal lists of the PrincipalManager). Each
 * table maps a principal name to a Vector of the names of its permissions. A JRAclEntry is never
 * negative, so there are no tables of negative entries.
 */
public class AclToolkit {
    public static final int USERS = 0;
    public static final int ROLES = 1;
    public static final int GROUPS = 2;

    /**
     * Indexed like USERS, ROLES and GROUPS: slot i is the principal type looked up for table i.
     */
    private static final int[] PRINCIPAL_TYPES = {JRPrincipal.USER, JRPrincipal.ROLE, JRPrincipal.GROUP};

    private AclToolkit() {
    }

    /**
     * Returns the permission tables of all entries of the ACL.
     */
    public static Hashtable[] getHsahtableFromAcls(Acl acl) {
        // There are always three non-null tables, even for an ACL without entries.
        Hashtable[] tables = new Hashtable[3];
        for (int i = 0; i < tables.length; i++) {
            tables[i] = new Hashtable();
        }
        Enumeration entries = acl.entries();
        while (entries.hasMoreElements()) {
            AclEntry entry = (AclEntry) entries.nextElement();
            Principal p = entry.getPrincipal();
            int index;
            // The kinds are tested in this order and the first match picks the table. Principals
            // of any other class are left out.
            if (p instanceof JRUser) {
                index = USERS;
            } else if (p instanceof JRRole) {
                index = ROLES;
            } else if (p instanceof JRGroup) {
                index = GROUPS;
            } else {
                continue;
            }
            Vector names = new Vector();
            Enumeration perms = entry.permissions();
            while (perms.hasMoreElements()) {
                // Every permission of the entry must be a JRPermission, or this cast throws
                // ClassCastException.
                names.addElement(((JRPermission) perms.nextElement()).getName());
            }
            // Names are unique only within a kind. A user and a group with the same name land in
            // different tables, while a second entry for the same principal replaces the first.
            tables[index].put(p.getName(), names);
        }
        return tables;
    }

    /**
     * Builds an ACL owned by the operator from permission tables. The principals are looked up by
     * name in the principal manager; names it does not know, and permission names that are no
     * permission, are left out.
     *
     * @throws NotOwnerException never for a new ACL, since the operator owns it.
     */
    public static Acl createAclByHashtable(Principal operator, String aclName, Hashtable[] tables,
                                           PrincipalManager principalManager) throws NotOwnerException {
        JRAcl acl = new JRAcl(operator, aclName);
        // Tables past the third are ignored, and a shorter array simply yields fewer kinds.
        for (int i = 0; i < tables.length && i < PRINCIPAL_TYPES.length; i++) {
            if (tables[i] == null) {
                continue;
            }
            int type = PRINCIPAL_TYPES[i];
            Enumeration keys = tables[i].keys();
            while (keys.hasMoreElements()) {
                String name = (String) keys.nextElement();
                // The name is resolved within this table's kind, so the same name in the users
                // table and the groups table can give two different principals.
                Principal p = principalManager.getPrincipal(name, type);
                if (p == null) {
                    continue;
                }
                JRAclEntry entry = new JRAclEntry();
                entry.setPrincipal(p);
                Vector names = (Vector) tables[i].get(name);
                for (int j = 0; j < names.size(); j++) {
                    Permission perm = JRPermission.getPermissionInstance((String) names.elementAt(j));
                    if (perm != null) {
                        entry.addPermission(perm);
                    }
                }
                // The entry is added even when none of its permission names resolved.
                acl.addEntry(operator, entry);
            }
        }
        return acl;
    }
}
