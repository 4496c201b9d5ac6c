/*
 * Stores a role's name and user names in JetString and JetVector fields registered with this
 * object by name, and keeps its filters in a plain Vector that serves as the child list. Filters
 * enter through addSecuFilterInfo, which goes through add so that each stored filter gets this
 * role as parent. The field indexes in indexMap are keyed by the same names initFields registers.
 */
package jet.rcdsecurity;

import java.util.Vector;

import com.mirevo.interfaces.query.RoleInfo;
import com.mirevo.interfaces.query.SecurityFilterInfo;

import jet.JResource;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * A role of the record security: its name, its users and the filters (children) that apply to
 * every user of the role.
 */
public class JetRoleInfo extends JetObject implements RoleInfo, JetContainable
{
    private JetString role;
    private JetVector users;
    /**
     * Kept outside the field objects; add, remove and getChildren all work on this one list.
     */
    private Vector filters = new Vector(1);

    public JetRoleInfo()
    {
        // Both constructors must call initFields, since role and users are not created at their
        // declarations and every accessor would otherwise fail on null.
        initFields();
    }

    public JetRoleInfo(String theRole)
    {
        initFields();
        setRole(theRole);
    }

    public boolean setRole(String theRole)
    {
        role.set(theRole);
        return true;
    }

    public String getRole()
    {
        return role.get();
    }

    /**
     * Adds the filter unless an equal one is there already; a filter that has a parent already is
     * added as a copy.
     */
    public boolean addSecuFilterInfo(SecurityFilterInfo theSecu)
    {
        // contains uses the filter's equals, so a filter with the same column, operator, value and
        // where clause as one already held is refused and false is returned.
        if (theSecu == null || filters.contains(theSecu))
            return false;
        // A filter that is not a JetObject fails this cast with a ClassCastException.
        JetObject f = (JetObject)theSecu;
        add(f.getParent() == null ? f : f.dup());
        return true;
    }

    public Vector getSecuFilterInfos()
    {
        return filters;
    }

    public boolean addUser(String theUser)
    {
        // The vector stays null until the first user is added, hence the null check.
        Vector v = users.get();
        if (theUser == null || (v != null && v.contains(theUser)))
            return false;
        users.add(theUser);
        return true;
    }

    public Vector getUsers()
    {
        Vector v = users.get();
        // The fresh empty Vector is not stored, so adding to it does not add users.
        return v == null ? new Vector() : v;
    }

    public JetObject add(JetObject child)
    {
        filters.addElement(child);
        child.setParent(this);
        return child;
    }

    public JetObject remove(JetObject child)
    {
        if (filters.removeElement(child))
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
        return filters;
    }

    public String toString()
    {
        return getRole() + " users:" + getUsers() + " filters:" + filters;
    }

    public String getInstancePrefix()
    {
        return "RoleInfo";
    }

    public String getPrefix()
    {
        return JResource.getMessage("RoleInfo");
    }

    //indexes for each fields
    private static final java.util.HashMap indexMap = new java.util.HashMap(2);
    static
    {
        int idx = 0;
        // The key strings must match the names passed in initFields; the indexes follow insertion
        // order, role 0 and users 1.
        indexMap.put("role", new Integer(idx ++));
        indexMap.put("users", new Integer(idx ++));
    }

    public java.util.HashMap getIndecialMap()
    {
        return indexMap;
    }

    private void initFields()
    {
        role = new JetString(this, "role");
        users = new JetVector(this, "users");
    }
}
