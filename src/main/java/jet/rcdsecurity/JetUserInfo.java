/*
 * Keeps the user's single-valued settings and role names in field objects registered under the
 * names that indexMap indexes, and keeps its filters in a plain Vector that is also its child
 * list. Filters come in through addSecuFilterInfo and add, which makes this user their parent.
 * Role names come in through addRole or addRoles, which reject nulls and duplicates. The role list
 * holds only names; turning them into role objects and their filters is left to the object that
 * holds both users and roles.
 */
package jet.rcdsecurity;

import java.util.Vector;

import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.interfaces.query.UserInfo;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * A user of the record security: name, mail address, title, roles, whether the user is an
 * administrator (sees every record) and the filters (children) that apply to the user itself.
 */
public class JetUserInfo extends JetObject implements UserInfo, JetContainable
{
    private JetString user;
    private JetString email;
    private JetString title;
    private JetVector roles;
    private JetBoolean admin;
    /**
     * Shared by add, remove and getChildren, so it is the one record of the user's filters.
     */
    private Vector filters = new Vector(1);

    public JetUserInfo()
    {
        // initFields has to run in every constructor because none of the field objects is created
        // at its declaration.
        initFields();
    }

    public JetUserInfo(String theUser)
    {
        initFields();
        setUser(theUser);
    }

    public boolean setUser(String theUser)
    {
        user.set(theUser);
        return true;
    }

    public String getUser()
    {
        return user.get();
    }

    public boolean setEmail(String theEmail)
    {
        email.set(theEmail);
        return true;
    }

    public String getEmail()
    {
        return email.get();
    }

    public boolean setTitle(String theTitle)
    {
        title.set(theTitle);
        return true;
    }

    public String getTitle()
    {
        return title.get();
    }

    /**
     * Makes the user an administrator, who sees every record.
     */
    public void setAdmin()
    {
        // No method here clears the flag again.
        admin.set(true);
    }

    public boolean isAdmin()
    {
        return admin.get();
    }

    /**
     * Adds the filter unless an equal one is there already; a filter that has a parent already is
     * added as a copy.
     */
    public boolean addSecuFilterInfo(SecurityFilterInfo theSecu)
    {
        // Duplicates are judged by the filter's equals; a filter that is not a JetObject fails the
        // cast below with a ClassCastException.
        if (theSecu == null || filters.contains(theSecu))
            return false;
        JetObject f = (JetObject)theSecu;
        add(f.getParent() == null ? f : f.dup());
        return true;
    }

    public Vector getSecuFilterInfos()
    {
        return filters;
    }

    public boolean addRole(String theRole)
    {
        // Null until the first role is stored.
        Vector v = roles.get();
        if (theRole == null || (v != null && v.contains(theRole)))
            return false;
        roles.add(theRole);
        return true;
    }

    public boolean addRoles(Vector theRoles)
    {
        boolean added = false;
        for (int i = 0; theRoles != null && i < theRoles.size(); i++)
            added |= addRole((String)theRoles.elementAt(i));
        return added;
    }

    public Vector getRoles()
    {
        Vector v = roles.get();
        // The empty Vector returned for a user without roles is not stored.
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
        // For an administrator named u1 with role r and no filters this gives "u1 (admin)
        // roles:[r] filters:[]".
        return getUser() + (isAdmin() ? " (admin)" : "") + " roles:" + getRoles() + " filters:" + filters;
    }

    public String getInstancePrefix()
    {
        return "UserInfo";
    }

    public String getPrefix()
    {
        return JResource.getMessage("UserInfo");
    }

    //indexes for each fields
    private static final java.util.HashMap indexMap = new java.util.HashMap(5);
    static
    {
        int idx = 0;
        indexMap.put("user", new Integer(idx ++));
        indexMap.put("email", new Integer(idx ++));
        indexMap.put("title", new Integer(idx ++));
        indexMap.put("roles", new Integer(idx ++));
        // The key is "isAdmin" to match the name given to the admin field in initFields, not the
        // field's own name.
        indexMap.put("isAdmin", new Integer(idx ++));
    }

    public java.util.HashMap getIndecialMap()
    {
        return indexMap;
    }

    private void initFields()
    {
        user = new JetString(this, "user");
        email = new JetString(this, "email");
        title = new JetString(this, "title");
        roles = new JetVector(this, "roles");
        admin = new JetBoolean(this, "isAdmin");
    }
}
