/*
 * Fills role, group and user tables either from a local principals XML file or from an application
 * server reached through a JRClientDelegate, then publishes them to the shared PrincipalManager.
 * preLoad picks the source from the load_from_locale property. The file path turns stored
 * principals into table entries, while the server path turns plain name lists into new principals.
 * confirmLoading fills the backup tables with clones, and recoverPreloadedPrincipals makes those
 * backups the working tables again. The delegate and the last properties persist across preLoad
 * calls.
 */
package com.mirevo.security.loader;

import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRPrincipal;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;
import com.mirevo.security.control.xml.InputPrincipalsXMLReader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Implementation of the {@link PrincipalLoader}, responsible for pre-loading <code>Roles</code> , <code>Groups</code> and <code>Users</code> from applications server into memory buffer, waiting for initializing the security setting
 *
 */
public class SystemPrincipalLoader implements PrincipalLoader {

    private Hashtable roles = new Hashtable();
    private Hashtable groups = new Hashtable();
    private Hashtable users = new Hashtable();

    /**
     * Set only by confirmLoading and emptied by resetMaps.
     */
    private Hashtable rolesBackup = new Hashtable();
    private Hashtable groupsBackup = new Hashtable();
    private Hashtable usersBackup = new Hashtable();

    /**
     * Created on the first server-side preLoad and reused afterwards. init still runs on every
     * such call.
     */
    private JRClientDelegate clientDelegate = null;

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

    /**
     * Holds the Properties object from the latest preLoad, stored before loading starts so it is
     * kept even when loading fails. Null until the first preLoad.
     */
    private Properties configProp = null;

    public void preLoad(Properties properties) throws Exception {
        resetMaps();
        configProp = properties;
        String from_local = properties.getProperty("load_from_locale");
        boolean flag = false;
        // Only the exact string true selects the local file. TRUE, an absent property or any other
        // value takes the server path.
        if (from_local != null && from_local.equals("true"))
            flag = true;
        if (flag) {
            String principal_file = properties.getProperty("system_path");
            InputPrincipalsXMLReader pr = new InputPrincipalsXMLReader(1);
            pr.ReaderFile(principal_file);
            addPrincipals(2, pr.users);
            addPrincipals(0, pr.roles);
            addPrincipals(1, pr.groups);
        } else {
            // Loads the delegate class by name and calls its no-argument constructor. A missing
            // class or a failed construction ends preLoad with an exception.
            if (clientDelegate == null)
                clientDelegate = (JRClientDelegate) Class.forName("com.mirevo.designer.security.loader.JRClientDelegateImpl").newInstance();
            clientDelegate.init(properties);
            // These locals shadow the fields, and addServerPrincipals writes into the fields. If a
            // later fetch throws, the roles or groups already added stay in the tables and the
            // manager's properties are not updated.
            Vector roles = clientDelegate.getAllRoles();
            addServerPrincipals(0, roles);
            Vector groups = clientDelegate.getReferGroups();
            addServerPrincipals(1, groups);
            Vector users = clientDelegate.getAllUsers();
            addServerPrincipals(2, users);
        }
        SecurityService service = SecurityService.getInstance();
        PrincipalManager pm = service.getPrincipalManager();
        pm.setLoaderProperties(properties);
    }

    // mode: 0 = roles, 1 = groups, 2 = users
    private void addPrincipals(int mode, Vector prs) {
        // Null or empty input is skipped, and each element must match the mode's type or a
        // ClassCastException is thrown. A repeated name keeps the last entry.
        if (prs != null && !prs.isEmpty()) {
            for (int i = 0; i < prs.size(); i++) {
                JRPrincipal pr = (JRPrincipal) prs.elementAt(i);
                switch (mode) {
                case 0: {
                    JRRole r = (JRRole) pr;
                    roles.put(r.getName(), r);
                    break;
                }
                case 1: {
                    JRGroup g = (JRGroup) pr;
                    groups.put(g.getName(), g);
                    break;
                }
                case 2: {
                    JRUser ur = (JRUser) pr;
                    users.put(ur.getName(), ur);
                    break;
                }
                default:
                    break;
                }

            }
        }
    }

    // Builds server-sourced principals from a list of names; mode as in addPrincipals
    private void addServerPrincipals(int mode, Vector prs) {
        // Each element must be a String name. One new principal is created per name and keyed by
        // that name, so a name listed twice leaves one entry, the one created second.
        if (prs != null && !prs.isEmpty()) {
            for (int i = 0; i < prs.size(); i++) {
                String name = (String) prs.elementAt(i);
                switch (mode) {
                case 0: {
                    JRRole r = new JRRole(name, "Server");
                    r.setSourceType(1);
                    roles.put(name, r);
                    break;
                }
                case 1: {
                    JRGroup g = new JRGroup(name, "Server");
                    g.setSourceType(1);
                    groups.put(name, g);
                    break;
                }
                case 2: {
                    JRUser ur = new JRUser(name, "Server");
                    ur.setSourceType(1);
                    users.put(name, ur);
                    break;
                }
                default:
                    break;
                }

            }
        }
    }

    /**
     * Push the preloaded <code>Principal</code>s to the <code>PrincipalManager</code> .
     */
    public void confirmLoading() {
        SecurityService service = SecurityService.getInstance();
        PrincipalManager pm = service.getPrincipalManager();
        // The manager gets one clone and the backups another, so removals here after confirming
        // touch neither of them. The principal objects are shared by all of them.
        pm.setRoles((Hashtable) roles.clone());
        pm.setGroups((Hashtable) groups.clone());
        pm.setUsers((Hashtable) users.clone());
        rolesBackup = (Hashtable) roles.clone();
        groupsBackup = (Hashtable) groups.clone();
        usersBackup = (Hashtable) users.clone();
    }

    public void recoverPreloadedPrincipals() {
        // Before any confirmLoading since the last preLoad, these are the empty tables from
        // resetMaps.
        roles = rolesBackup;
        groups = groupsBackup;
        users = usersBackup;
    }

    /**
     * Returns the same object that was passed to preLoad, not a copy.
     */
    public Properties getConfigProp() {
        return configProp;
    }

    private void resetMaps() {

        // Replaces all six tables, so nothing from an earlier load or confirm survives a new
        // preLoad.
        this.roles = null;
        this.groups = null;
        this.users = null;
        this.rolesBackup = null;
        this.groupsBackup = null;
        this.usersBackup = null;

        this.roles = new Hashtable();
        this.groups = new Hashtable();
        this.users = new Hashtable();
        this.rolesBackup = new Hashtable();
        this.groupsBackup = new Hashtable();
        this.usersBackup = new Hashtable();

    }
}
