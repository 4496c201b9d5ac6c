/*
 * Stores roles, groups and users by name in three Hashtables and implements the PrincipalLoader
 * contract over them. The list methods copy table values into new Vectors, the get methods look up
 * by name, and the remove methods delete and return an entry or return null. preLoad records the
 * properties on the shared PrincipalManager without reading any data. confirmLoading pushes clones
 * of the tables to that manager.
 */
package com.mirevo.security.loader;

import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class LDAPPrincipalLoader implements PrincipalLoader {

    private Hashtable roles = new Hashtable();
    private Hashtable groups = new Hashtable();
    private Hashtable users = new Hashtable();

    /**
     * Hashtable enumeration order is unspecified, so callers cannot rely on the order of the
     * returned users.
     */
    public Vector getUsers() {
        Vector vec = new Vector();
        for (Enumeration users = this.users.elements(); users.hasMoreElements();)
            vec.add((JRUser) users.nextElement());
        return vec;
    }

    public Vector getRoles() {
        Vector vec = new Vector();
        for (Enumeration roles = this.roles.elements(); roles.hasMoreElements();)
            vec.add((JRRole) roles.nextElement());
        return vec;
    }

    public Vector getGroups() {
        Vector vec = new Vector();
        for (Enumeration groups = this.groups.elements(); groups.hasMoreElements();)
            vec.add((JRGroup) groups.nextElement());
        return vec;
    }

    public JRUser getUser(String user_nm) {
        return (JRUser) users.get(user_nm);
    }

    public JRRole getRole(String role_nm) {
        return (JRRole) roles.get(role_nm);
    }

    public JRGroup getGroup(String group_nm) {
        return (JRGroup) groups.get(group_nm);
    }

    /**
     * An absent name yields null, while a null name throws NullPointerException from Hashtable.
     */
    public JRUser removeUser(String user_nm) {
        if (users.containsKey(user_nm))
            return (JRUser) users.remove(user_nm);
        return null;
    }

    public JRRole removeRole(String role_nm) {
        if (roles.containsKey(role_nm))
            return (JRRole) roles.remove(role_nm);
        return null;
    }

    public JRGroup removeGroup(String group_nm) {
        if (groups.containsKey(group_nm))
            return (JRGroup) groups.remove(group_nm);
        return null;
    }

    public void preLoad(Properties properties) throws Exception {
        SecurityService service = SecurityService.getInstance();
        PrincipalManager pm = service.getPrincipalManager();
        pm.setLoaderProperties(properties);
    }

    public void confirmLoading() {
        SecurityService service = SecurityService.getInstance();
        PrincipalManager pm = service.getPrincipalManager();
        // Each clone copies the table but not the principals. A later removeRole here leaves the
        // manager's table intact, while both tables still reference the same JRRole objects.
        pm.setRoles((Hashtable) roles.clone());
        pm.setGroups((Hashtable) groups.clone());
        pm.setUsers((Hashtable) users.clone());
    }

    /**
     * No backups are kept, so there is nothing to restore.
     */
    public void recoverPreloadedPrincipals() {

    }

}
