/*
 * Holds the role, group and user tables and hands out principal loaders by numeric type, caching
 * one loader per type. getPrincipalLoader also records the type it was asked for. When that type
 * is 5 and the server loader exists, principal lookups and listings go to that loader instead of
 * the tables. setRoles, setGroups and setUsers fill the tables, which are read as given. getRole,
 * getUser and getGroup turn a found principal into an implementation object that lists related
 * principals by name.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.loader.DBMSPrincipalLoader;
import com.mirevo.security.loader.InputPrincipalLoader;
import com.mirevo.security.loader.LDAPPrincipalLoader;
import com.mirevo.security.loader.ServerPrincipalLoader;
import com.mirevo.security.loader.SystemPrincipalLoader;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;
import jet.cs.secinfo.BaseGroupImpl;
import jet.cs.secinfo.BaseRoleImpl;
import jet.cs.secinfo.BaseUserImpl;

public class JRPrincipalManager implements PrincipalManager, SecurityData {
    private Hashtable roles = null;
    private Hashtable groups = null;
    private Hashtable users = null;
    /**
     * Loader instances keyed by source, so repeated requests for one type return the same object.
     */
    private Hashtable loaderCache = new Hashtable(5);
    /**
     * Stays -1 until the first getPrincipalLoader call.
     */
    private int loaderType = -1;
    private Properties loaderProperties = new Properties();
    /**
     * Set once the type 5 loader has been requested; the type 5 branches below depend on it.
     */
    private ServerPrincipalLoader serverLoader = null;

    public PrincipalLoader getPrincipalLoader(int type) throws Exception {
        // The type is recorded before the switch, so even an unknown type, which returns null,
        // changes the lookup mode.
        this.loaderType = type;
        Object loader = null;
        switch (type) {
            case 0:
                // Type 0 loads the class named by this system property; the cache key includes the
                // class name, so a changed property yields a new loader.
                String className = System.getProperty("com.mirevo.principalLoader");
                loader = loaderCache.get("CUSTOMIZE" + className);
                if (loader == null) {
                    // Throws when the property is unset or names no loadable class with a public
                    // no-argument constructor.
                    loader = Class.forName(className).newInstance();
                    loaderCache.put("CUSTOMIZE" + className, loader);
                }
                return (PrincipalLoader) loader;
            case 1:
                loader = loaderCache.get("SYSTEM");
                if (loader == null) {
                    loader = new SystemPrincipalLoader();
                    loaderCache.put("SYSTEM", loader);
                }
                return (SystemPrincipalLoader) loader;
            case 2:
                loader = loaderCache.get("LDAP");
                if (loader == null) {
                    loader = new LDAPPrincipalLoader();
                    loaderCache.put("LDAP", loader);
                }
                return (LDAPPrincipalLoader) loader;
            case 3:
                loader = loaderCache.get("DBMS");
                if (loader == null) {
                    loader = new DBMSPrincipalLoader();
                    loaderCache.put("DBMS", loader);
                }
                return (DBMSPrincipalLoader) loader;
            case 4:
                loader = loaderCache.get("INPUT");
                if (loader == null) {
                    loader = new InputPrincipalLoader();
                    loaderCache.put("INPUT", loader);
                }
                return (InputPrincipalLoader) loader;
            case 5:
                loader = loaderCache.get("SERVER_LOCAL");
                if (loader == null) {
                    // The server loader class is loaded by name and needs a public no-argument
                    // constructor.
                    loader = Class.forName("jet.server.jrc.security.cube.ServerPrincipalLoaderImpl").newInstance();
                    serverLoader = (ServerPrincipalLoader) loader;
                    loaderCache.put("SERVER_LOCAL", loader);
                }
                // Refreshed on every type 5 request, cache hits included.
                serverLoader = (ServerPrincipalLoader) loader;
                return (ServerPrincipalLoader) loader;
            default:
                return null;
        }
    }

    public Vector[] getPrincipals() {
        // The result order is users, roles, groups, unlike the ROLE, GROUP and USER codes 0, 1 and
        // 2.
        if (loaderType == 5 && serverLoader != null)
            return new Vector[] {serverLoader.getUsers(), serverLoader.getRoles(), serverLoader.getGroups()};
        // In this branch a missing table gives an empty vector, so all three slots are filled.
        Vector[] principals = new Vector[3];
        principals[0] = new Vector();
        if (users != null) {
            Enumeration elements = users.elements();
            while (elements.hasMoreElements()) {
                principals[0].add(elements.nextElement());
            }
        }
        principals[1] = new Vector();
        if (roles != null) {
            Enumeration elements = roles.elements();
            while (elements.hasMoreElements()) {
                principals[1].add(elements.nextElement());
            }
        }
        principals[2] = new Vector();
        if (this.groups != null) {
            Enumeration elements = this.groups.elements();
            while (elements.hasMoreElements()) {
                principals[2].add(elements.nextElement());
            }
        }
        return principals;
    }

    /**
     * Returns names taken from the table keys, in the same users, roles, groups order as
     * getPrincipals.
     */
    public Vector[] getPrincipalNames() {
        if (loaderType == 5 && serverLoader != null)
            return serverLoader.getPrincipalNames();
        Vector[] principals = new Vector[3];
        principals[0] = new Vector();
        if (users != null) {
            Enumeration keys = users.keys();
            while (keys.hasMoreElements()) {
                principals[0].add(keys.nextElement());
            }
        }
        principals[1] = new Vector();
        if (roles != null) {
            Enumeration keys = roles.keys();
            while (keys.hasMoreElements()) {
                principals[1].add(keys.nextElement());
            }
        }
        principals[2] = new Vector();
        if (this.groups != null) {
            Enumeration keys = this.groups.keys();
            while (keys.hasMoreElements()) {
                principals[2].add(keys.nextElement());
            }
        }
        return principals;
    }

    public Principal getPrincipal(String name, int type) {
        // In server mode the loader answers for every name, including null.
        if (loaderType == 5 && serverLoader != null)
            return serverLoader.getPrincipal(name, type);
        // A null name, an unknown type or an unset table gives null.
        if (name != null) {
            switch (type) {
                case JRPrincipal.ROLE:
                    if (roles != null) return (JRRole) roles.get(name);
                    break;
                case JRPrincipal.GROUP:
                    if (groups != null) return (JRGroup) groups.get(name);
                    break;
                case JRPrincipal.USER:
                    if (users != null) return (JRUser) users.get(name);
                    break;
            }
        }
        return null;
    }

    public void setRoles(Hashtable roles) {
        this.roles = roles;
    }

    public void setGroups(Hashtable groups) {
        this.groups = groups;
    }

    public void setUsers(Hashtable users) {
        this.users = users;
    }

    public int getLoaderType() {
        return loaderType;
    }

    public Properties getLoaderProperties() {
        return loaderProperties;
    }

    public void setLoaderProperties(Properties loaderProperties) {
        this.loaderProperties = loaderProperties;
    }

    public BaseRole getRole(String roleName) {
        BaseRoleImpl baseRole = null;
        // Returns null when no role has that name; otherwise it returns a BaseRoleImpl with
        // parents, member groups, subroles and users by name.
        JRRole role = (JRRole) (getPrincipal(roleName, JRPrincipal.ROLE));
        if (role != null) {
            baseRole = new BaseRoleImpl();
            baseRole.setName(roleName);

            Principal[] parents = role.getParents();
            // A JRRole's parents are only roles, so each is added as a parent role.
            for (Principal parent : parents)
                baseRole.addParentRole(parent.getName());

            JRGroup[] subGroups = role.getSubGroups();
            for (JRGroup subGroup : subGroups) baseRole.addGroup(subGroup.getName());

            JRRole[] subRoles = role.getSubRoles();
            for (JRRole subRole : subRoles) baseRole.addSubRole(subRole.getName());

            JRUser[] users = role.getSubUsers();
            for (JRUser user : users) baseRole.addSubUser(user.getName());
        }
        return baseRole;
    }

    public BaseUser getUser(String userName) {
        BaseUserImpl baseUser = null;
        // Email, groups and roles are copied from the found JRUser, and an unknown name returns
        // null.
        JRUser user = (JRUser) (getPrincipal(userName, JRPrincipal.USER));
        if (user != null) {
            baseUser = new BaseUserImpl();
            baseUser.setName(userName);
            baseUser.setEmail(user.getEmail());

            JRGroup[] groups = user.getGroups();
            for (JRGroup group1 : groups) baseUser.addGroup(group1.getName());

            JRRole[] roles = user.getRoles();
            for (JRRole role1 : roles) baseUser.addParentRole(role1.getName());
        }
        return baseUser;
    }

    public BaseGroup getGroup(String groupName) {
        BaseGroupImpl baseGroup = null;
        // Same pattern for groups: parent groups, roles the group belongs to, subgroups and users,
        // all by name.
        JRGroup group = (JRGroup) (getPrincipal(groupName, JRPrincipal.GROUP));
        if (group != null) {
            baseGroup = new BaseGroupImpl();
            baseGroup.setName(groupName);

            JRGroup[] parents = group.getParentGroups();
            for (JRGroup parent : parents) baseGroup.addParentGroup(parent.getName());

            JRRole[] roles = group.getRoles();
            // These are roles the group belongs to, added with addRole.
            for (JRRole role1 : roles) baseGroup.addRole(role1.getName());

            JRGroup[] subGroups = group.getSubGroups();
            for (JRGroup subGroup : subGroups) baseGroup.addSubGroup(subGroup.getName());

            JRUser[] users = group.getSubUsers();
            for (JRUser user : users) baseGroup.addUser(user.getName());
        }
        return baseGroup;
    }
}
