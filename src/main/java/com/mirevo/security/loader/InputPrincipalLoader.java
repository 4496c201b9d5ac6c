/*
 * Builds the role, group and user tables from a principals XML file and hands them to the shared
 * PrincipalManager in two steps. preLoad clears every table, reads the file named by the
 * input_path property and files each principal by name. confirmLoading then gives the manager
 * clones of the tables and saves a second set of clones as backups. recoverPreloadedPrincipals
 * swaps those backups back in, and the add and remove methods edit the working tables between
 * these calls.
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

public class InputPrincipalLoader implements PrincipalLoader {

    private Hashtable roles = new Hashtable();
    private Hashtable groups = new Hashtable();
    private Hashtable users = new Hashtable();


    /**
     * Snapshots taken by confirmLoading. resetMaps empties them, so recovering before the first
     * confirm after a preLoad yields empty tables.
     */
    private Hashtable rolesBackup = new Hashtable();
    private Hashtable groupsBackup = new Hashtable();
    private Hashtable usersBackup = new Hashtable();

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

    /**
     * Stores the role under its own name and replaces any role already held under that name. A
     * role whose getName returns null makes Hashtable throw NullPointerException.
     */
    public void addRole(JRRole new_rl) throws Exception {
        String role_nm = new_rl.getName();
        roles.put(role_nm, new_rl);
    }

    /**
     * Returns the removed role, or null if the name is not present.
     */
    public JRRole removeRole(String role_nm) {
        if (roles.containsKey(role_nm))
            return (JRRole) roles.remove(role_nm);
        return null;
    }

    public JRRole getRole(String role_nm) {
        return (JRRole) roles.get(role_nm);
    }

    public void addGroup(JRGroup new_gp) throws Exception {
        String group_nm = new_gp.getName();
        groups.put(group_nm, new_gp);
    }

    public JRGroup removeGroup(String group_nm) {
        if (groups.containsKey(group_nm))
            return (JRGroup) groups.remove(group_nm);
        return null;
    }

    public JRGroup getGroup(String group_nm) {
        return (JRGroup) groups.get(group_nm);
    }

    public void addUser(JRUser new_u) throws Exception {
        String user_nm = new_u.getName();
        users.put(user_nm, new_u);
    }

    public JRUser removeUser(String user_nm) {
        if (users.containsKey(user_nm))
            return (JRUser) users.remove(user_nm);
        return null;
    }

    public JRUser getUser(String user_nm) {
        return (JRUser) users.get(user_nm);
    }

    /**
     * If reading the file throws, the exception propagates after the tables have already been
     * reset and before the manager receives the new properties.
     */
    public void preLoad(Properties properties) throws Exception {
        resetMaps();
        String principal_file = properties.getProperty("input_path");
        InputPrincipalsXMLReader pr = new InputPrincipalsXMLReader(4);
        pr.ReaderFile(principal_file);
        // Each kind goes to its own table, so the order of these three calls does not change the
        // result.
        addPrincipals(2, pr.users);
        addPrincipals(0, pr.roles);
        addPrincipals(1, pr.groups);

        SecurityService service = SecurityService.getInstance();
        PrincipalManager pm = service.getPrincipalManager();
        pm.setLoaderProperties(properties);
    }

    // mode: 0 = roles, 1 = groups, 2 = users
    private void addPrincipals(int mode, Vector prs) {
        // A null or empty vector adds nothing. Each element is cast to the type the mode names, so
        // a mismatched element throws ClassCastException. A repeated name keeps the last entry:
        // two users named x leave only the second.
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
                // Any mode other than 0, 1 or 2 skips the element silently.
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
        pm.setRoles((Hashtable) roles.clone());
        pm.setGroups((Hashtable) groups.clone());
        pm.setUsers((Hashtable) users.clone());
        // This is a separate clone from the one given to the manager, so the backup and the
        // manager's table do not share structure.
        rolesBackup = (Hashtable) roles.clone();
        groupsBackup = (Hashtable) groups.clone();
        usersBackup = (Hashtable) users.clone();
    }

    public void recoverPreloadedPrincipals() {
        // Adopts the backup tables themselves rather than copies, so edits made after recovery
        // also change the backups until the next confirmLoading replaces them.
        roles = rolesBackup;
        groups = groupsBackup;
        users = usersBackup;
    }

    private void resetMaps() {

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
