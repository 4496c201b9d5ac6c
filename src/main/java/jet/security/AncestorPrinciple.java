/*
 * Collects the names of every role and group a user inherits, so PageACL can look up pages stored
 * under prefixed keys. The SecurityData constructor fetches the user and runs two recursions.
 * addGroupAncestors follows the user's groups and their parent groups, and gathers each reached
 * group's roles through addRoleAncestors. addRoleAncestors follows direct roles and then parent
 * roles. Names land in two lazily created Vectors with duplicates dropped, so both lists stay null
 * when nothing is found or securityData is null; the Vector constructor takes ready-made lists
 * instead.
 */
package jet.security;

import java.security.Principal;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;

/**
 * This is a tool class for getting some principle's ancestor
 */
public class AncestorPrinciple {
    /**
     * Key prefixes PageACL puts before a group or role name when it looks up that name's pages,
     * e.g. role admin becomes key 2_admin.
     */
    public static String groupPrefix = "1_";
    public static String rolePrefix = "2_";
    
    /**
     * Both lists start null and are created by addRoleName/addGroupName on the first insert, so
     * callers of the getters must handle null.
     */
    private Vector roleNames;
    private Vector groupNames;
    private SecurityData securityData;
    
    public AncestorPrinciple(SecurityData securityData, String principleName) {
        this.securityData = securityData;
        // Only a user is looked up by name; if getUser gives null, addPrincipal returns and
        // nothing is collected.
        addPrincipalByName(principleName);
    }
    
    private void addPrincipalByName(String name) {
        if (null != securityData) {
            addPrincipal(securityData.getUser(name));
        }
    }
    
    /**
     * element 0 is the role name list, element 1 is the group name list
     */
    public AncestorPrinciple(Vector roleAndGroup) {
        // Anything but exactly two elements is rejected; the two vectors are kept as passed and
        // securityData stays null.
        if (2 != roleAndGroup.size()) {
            throw new RuntimeException();
        }
        roleNames = (Vector) roleAndGroup.elementAt(0);
        groupNames = (Vector) roleAndGroup.elementAt(1);
    }
    
    /**
     * get role names of user
     */
    public Vector getRoleNameList() {
        return roleNames;
    }
    
    /**
     * get group names of user
     */
    public Vector getGroupNameList() {
        return groupNames;
    }
    
    private void addPrincipal(Principal p) {
        if (p == null) {
            return;
        }
        // Groups go first, then roles for the principal itself; addGroupAncestors also collects
        // the roles of each group it reaches.
        if ((p instanceof BaseGroup) || (p instanceof BaseUser) || (p instanceof BaseRole)) {
            
            addGroupAncestors(p);
            addRoleAncestors(p);
            
        }
    }
    
    private void addRoleAncestors(Principal p) {
        if (p instanceof BaseRole) {
            BaseRole role = securityData.getRole(p.getName());
            if (role == null) {
                return;
            }
            Vector parents = role.getParentRoleNames();
            if (parents == null) {
                return;
            }
            int count = parents.size();
            if (count == 0) {
                return;
            }
            for (int i = 0; i < count; i ++) {
                String roleName = (String)parents.get(i);
                // Skipping a parent already listed stops endless recursion when roles form a
                // cycle, e.g. A's parent B whose parent is A.
                if (roleNames != null && roleNames.contains(roleName)) {
                    continue;
                }
                addRoleName(roleName);
                
                // getRole may yield null here; null fails every instanceof test, so the call then
                // does nothing.
                addRoleAncestors(securityData.getRole(roleName));
            }
        } else if (p instanceof BaseUser) {
            BaseUser user = securityData.getUser(p.getName());
            if (user == null) {
                return;
            }
            Vector roles = user.getParentRoleNames();
            if (roles == null) {
                return;
            }
            int count = roles.size();
            if (0 == count){
                return;
            }
            for (int i = 0; i < count; i ++) {
                String roleName = (String) roles.get(i);
                // A user's direct roles are not checked before recursing; addRoleName still drops
                // duplicates, and the parent-role branch guards against cycles.
                addRoleName(roleName);
                
                BaseRole role = securityData.getRole(roleName);
                if (role != null) {
                    addRoleAncestors(role);
                }
            }
        } else if (p instanceof BaseGroup) {
            BaseGroup group = securityData.getGroup(p.getName());
            if (group == null) {
                return;
            }
            Vector roles = group.getRoleNames();
            if (roles == null) {
                return;
            }
            int count = roles.size();
            if (0 == count) {
                return;
            }
            for (int i = 0; i < count; i ++) {
                String roleName = (String) roles.get(i);
                addRoleName(roleName);
                
                BaseRole role = securityData.getRole(roleName);
                if (role != null) {
                    addRoleAncestors(role);
                }
            }
        }
    }
    
    /**
     * Creates the list lazily and keeps insertion order without duplicates; addRoleName below
     * works the same way for roles.
     */
    private void addGroupName(String name) {
        if (null == groupNames) {
            groupNames = new Vector();
        }
        if (!groupNames.contains(name)) {
            groupNames.addElement(name);
        }
    }
    
    private void addRoleName(String name) {
        if (null == roleNames) {
            roleNames = new Vector();
        }
        if (!roleNames.contains(name)) {
            roleNames.addElement(name);
        }
    }
    
    private void addGroupAncestors(Principal p) {
        // Roles carry no groups, so only users and groups are walked here.
        if (p instanceof BaseRole) {
            return;
        }
        if (p instanceof BaseUser) {
            BaseUser user = securityData.getUser(p.getName());
            if (null == user) {
                return;
            }
            Vector groups = user.getGroupNames();
            if (groups == null) {
                return;
            }
            int count = groups.size();
            if (count == 0) {
                return;
            }
            for (int i = 0; i < count; i ++) {
                String groupName = (String) groups.get(i);
                addGroupName(groupName);
                BaseGroup group = securityData.getGroup(groupName);
                if (group != null) {
                    // Each group reached contributes both its parent groups and its own roles.
                    addGroupAncestors(group);
                    addRoleAncestors(group);
                }
            }
        } else if (p instanceof BaseGroup) {
            BaseGroup group = securityData.getGroup(p.getName());
            if (group == null) {
                return;
            }
            Vector groups = group.getParentGroupNames();
            if (groups == null) {
                return;
            }
            if (groups.size() == 0) {
                return;
            }
            for (int i = 0; i < groups.size(); i ++) {
                String groupName = (String) groups.get(i);
                // Already-listed parents are skipped, which ends the recursion when group
                // parentage is cyclic.
                if (groupNames != null && groupNames.contains(groupName)) {
                    continue;
                }
                addGroupName(groupName);
                BaseGroup parentGroup = securityData.getGroup(groupName);
                if (parentGroup != null) {
                    addGroupAncestors(parentGroup);
                    addRoleAncestors(parentGroup);
                }
            }
        }
    }
    
}
