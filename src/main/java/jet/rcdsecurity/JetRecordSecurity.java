/*
 * Keeps users and roles in one ordered list and finds them by walking that list, so every lookup,
 * add and admin query scans it. The add methods do nothing new when the name already exists: each
 * searches by name first and only creates a JetUserInfo or JetRoleInfo when none matches. New
 * entries are registered through add, which also makes this object their parent. Filter queries
 * combine a user's own filters with those of each named role, dropping duplicates by the filters'
 * equals. Only addUserRole records membership on both sides, user to role and role to user.
 */
package jet.rcdsecurity;

import java.util.Vector;

import com.mirevo.interfaces.query.RecordSecurity;
import com.mirevo.interfaces.query.RoleInfo;
import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.interfaces.query.UserInfo;

import jet.JResource;
import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * The record security of a data source: its users (JetUserInfo) and roles (JetRoleInfo), the
 * children of this object. The records a user may see are limited by the filters of the user and
 * of the user's roles; an administrator sees every record. Users and roles are matched by exact
 * name.
 */
public class JetRecordSecurity extends JetObject implements RecordSecurity, JetContainable
{
    /**
     * Holds both JetUserInfo and JetRoleInfo children in insertion order; the getters tell them
     * apart with instanceof.
     */
    private Vector items = new Vector(3);

    public JetRecordSecurity()
    {
    }

    /**
     * @return the user, added when it is not there yet
     */
    public UserInfo addUser(String theUser)
    {
        // The cast holds because getUserInfo only returns elements that passed an instanceof
        // JetUserInfo test.
        JetUserInfo info = (JetUserInfo)getUserInfo(theUser);
        if (info == null)
        {
            info = new JetUserInfo(theUser);
            add(info);
        }
        return info;
    }

    public UserInfo addUserSecu(String theUser, SecurityFilterInfo theSecu)
    {
        // Goes through addUser, so when the name is already known the filter lands on the existing
        // user instead of on a duplicate.
        UserInfo info = addUser(theUser);
        info.addSecuFilterInfo(theSecu);
        return info;
    }

    /**
     * Gives the user the role; both are added when they are not there yet.
     */
    public UserInfo addUserRole(String theUser, String theRole)
    {
        UserInfo info = addUser(theUser);
        info.addRole(theRole);
        // The role is created here when missing, so a user set up through this method never lists
        // a role name that getRoleInfo cannot find.
        addRole(theRole).addUser(theUser);
        return info;
    }

    /**
     * @return the role, added when it is not there yet
     */
    public RoleInfo addRole(String theRole)
    {
        JetRoleInfo info = (JetRoleInfo)getRoleInfo(theRole);
        if (info == null)
        {
            info = new JetRoleInfo(theRole);
            add(info);
        }
        return info;
    }

    /**
     * Adds the role with the filter (none when theSecu is null).
     */
    public RoleInfo addRole(String theRole, SecurityFilterInfo theSecu)
    {
        RoleInfo info = addRole(theRole);
        if (theSecu != null)
            info.addSecuFilterInfo(theSecu);
        return info;
    }

    /**
     * Adds the role with the filter (none when theSecu is null) and gives the user the role.
     */
    public RoleInfo addRole(String theRole, String theUser, SecurityFilterInfo theSecu)
    {
        RoleInfo info = addRole(theRole, theSecu);
        // addUserRole calls addRole(theRole) again, which finds the role just created, so the role
        // is not added twice.
        addUserRole(theUser, theRole);
        return info;
    }

    public RoleInfo addRoleSecu(String theRole, SecurityFilterInfo theSecu)
    {
        return addRole(theRole, theSecu);
    }

    /**
     * @return the filters of the user and of all its roles, each once; null when the user is
     *         unknown
     */
    public Vector getSecuByUser(String theUser)
    {
        UserInfo user = getUserInfo(theUser);
        if (user == null)
            return null;
        Vector result = new Vector();
        // User filters come first, then each role's filters in the order the user's roles were
        // added; for a user with filter A whose role has filters A and B, the result is [A, B]
        // because addAll skips the second A.
        addAll(result, user.getSecuFilterInfos());
        Vector roles = user.getRoles();
        for (int i = 0; i < roles.size(); i++)
            addAll(result, getSecuByRole((String)roles.elementAt(i)));
        return result;
    }

    /**
     * @return the filters of the role; null when the role is unknown
     */
    public Vector getSecuByRole(String theRole)
    {
        RoleInfo role = getRoleInfo(theRole);
        return role == null ? null : role.getSecuFilterInfos();
    }

    public UserInfo getUserInfo(String theUser)
    {
        // Returns the first match, so if two users with the same name were added directly through
        // add, the later one is never found.
        for (int i = 0; i < items.size(); i++)
        {
            Object o = items.elementAt(i);
            // same() lets a null name match a user whose name is null.
            if (o instanceof JetUserInfo && same(((JetUserInfo)o).getUser(), theUser))
                return (UserInfo)o;
        }
        return null;
    }

    public RoleInfo getRoleInfo(String theRole)
    {
        for (int i = 0; i < items.size(); i++)
        {
            Object o = items.elementAt(i);
            if (o instanceof JetRoleInfo && same(((JetRoleInfo)o).getRole(), theRole))
                return (RoleInfo)o;
        }
        return null;
    }

    public boolean isAdmin(String theUser)
    {
        JetUserInfo info = (JetUserInfo)getUserInfo(theUser);
        // An unknown user counts as not an administrator.
        return info != null && info.isAdmin();
    }

    /**
     * @return the names of the administrators
     */
    public Vector getAdmin()
    {
        Vector v = new Vector();
        for (int i = 0; i < items.size(); i++)
        {
            Object o = items.elementAt(i);
            if (o instanceof JetUserInfo && ((JetUserInfo)o).isAdmin())
                v.addElement(((JetUserInfo)o).getUser());
        }
        return v;
    }

    /**
     * Equality that accepts null: two nulls are equal, and null never equals a non-null string.
     */
    private static boolean same(String a, String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    private static void addAll(Vector to, Vector from)
    {
        // Duplicates are judged by equals through Vector.contains; entries of from that are
        // already in to, or repeated in from, are kept once, in first-seen order.
        for (int i = 0; from != null && i < from.size(); i++)
        {
            if (!to.contains(from.elementAt(i)))
                to.addElement(from.elementAt(i));
        }
    }

    public JetObject add(JetObject child)
    {
        // Any other kind of child is ignored without error yet still returned, so the result does
        // not tell the caller whether it was stored.
        if (child instanceof JetUserInfo || child instanceof JetRoleInfo)
        {
            items.addElement(child);
            child.setParent(this);
        }
        return child;
    }

    public JetObject remove(JetObject child)
    {
        // Removal matches by equals; the parent is cleared only when an element was actually
        // removed, and null means the child was not held.
        if (items.removeElement(child))
        {
            child.setParent(null);
            return child;
        }
        return null;
    }

    public void broadcast(JetObject child, int ncmd)
    {
    }

    public Vector getChildren()
    {
        // Returns the list itself, not a copy, so elements added through it skip add and get no
        // parent set.
        return items;
    }

    /**
     * @return true when no user or role is held
     */
    public boolean isEmpty()
    {
        return items.isEmpty();
    }

    public String getInstancePrefix()
    {
        return "RecordSecurity";
    }

    public String getPrefix()
    {
        return JResource.getMessage("RecordSecurity");
    }

    /**
     * Empty and shared by all instances, since this object has no fields of its own to index.
     */
    private static final java.util.HashMap indexMap = new java.util.HashMap(1);

    public java.util.HashMap getIndecialMap()
    {
        return indexMap;
    }
}
