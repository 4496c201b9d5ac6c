/*
 * Holds one ACL entry as an ordered vector of children, meant to be one principal and any number
 * of permissions, together with a negative flag. The principal and the permissions are found by
 * scanning the children by type, so if add put in two principals, the first one counts.
 * createAclEntryImpl turns the entry into its evaluated form, and clone copies the principal and
 * the permissions into a new entry.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.SecurityData;

/**
 * One entry of an ACL: a principal (user, role or group) with its permissions. A negative entry
 * takes the listed permissions away instead of giving them. The principal and the permissions
 * are the children of the entry.
 */
public class JetAclEntry extends JetObject implements JetContainable, Cloneable
{
	/**
	 * Made in initFields; every constructor must call it before the flag is read or set.
	 */
	private JetBoolean negative;
	/**
	 * Children of the entry. add accepts any JetObject, so getPrincipal and getPermissions pick
	 * their children by type.
	 */
	private Vector items = new Vector(3);

	public JetAclEntry()
	{
		initFields();
	}

	public JetAclEntry(JetPrincipal principal)
	{
		initFields();
		setPrincipal(principal);
	}

	public boolean isNegative()
	{
		return negative.get();
	}

	public void setNegative(boolean neg)
	{
		negative.set(neg);
	}

	/**
	 * @return the principal of the entry, or null when it has none
	 */
	public JetPrincipal getPrincipal()
	{
		// The first principal child is returned; add doesn't stop a second one from being added.
		for (int i = 0; i < items.size(); i++)
		{
			if (items.elementAt(i) instanceof JetPrincipal)
				return (JetPrincipal) items.elementAt(i);
		}
		return null;
	}

	/**
	 * Replaces the principal of the entry.
	 */
	public void setPrincipal(JetPrincipal principal)
	{
		// Removing the old principal first leaves a single principal child when changes go through
		// here; a null argument just removes it.
		JetPrincipal old = getPrincipal();
		if (old != null)
			remove(old);
		if (principal != null)
			add(principal);
	}

	/**
	 * @return the permissions of the entry, in order
	 */
	public Vector getPermissions()
	{
		Vector v = new Vector();
		for (int i = 0; i < items.size(); i++)
		{
			if (items.elementAt(i) instanceof JetPermission)
				v.addElement(items.elementAt(i));
		}
		return v;
	}

	/**
	 * Adds the permission; one of the same privilege and type that the entry holds already is
	 * replaced.
	 */
	public void addPermission(JetPermission permission)
	{
		Vector perms = getPermissions();
		for (int i = 0; i < perms.size(); i++)
		{
			JetPermission p = (JetPermission) perms.elementAt(i);
			// Matching compares privilege type and type only, not the policy, so a new column
			// policy replaces the old one of the same pair; every match is removed and the new
			// permission goes last.
			if (p.getPrivilegeType() == permission.getPrivilegeType() && p.getType() == permission.getType())
				remove(p);
		}
		add(permission);
	}

	public boolean removePermission(JetPermission permission)
	{
		// False when the permission wasn't a child; removal is by equals, first match only.
		return remove(permission) != null;
	}

	/**
	 * @return the entry as the access control list evaluates it, its principal looked up in data
	 */
	public JAclEntryImpl createAclEntryImpl(SecurityData data)
	{
		JetPrincipal principal = getPrincipal();
		// An entry without a principal gives an evaluated entry with a null name and no principal
		// set.
		JAclEntryImpl entry = new JAclEntryImpl(principal == null ? null : principalName(principal), data);
		if (principal != null)
			entry.setPrincipal((java.security.Principal) principal);
		if (isNegative())
			entry.setNegativePermissions();
		Vector perms = getPermissions();
		for (int i = 0; i < perms.size(); i++)
			entry.addPermission(((JetPermission) perms.elementAt(i)).createPermissionImpl());
		return entry;
	}

	/**
	 * Null for any other principal class, and samePrincipal in JetAcl then treats such principals
	 * as never equal.
	 */
	static String principalName(JetPrincipal p)
	{
		if (p instanceof JetUser)
			return ((JetUser) p).getName();
		if (p instanceof JetRole)
			return ((JetRole) p).getName();
		if (p instanceof JetGroup)
			return ((JetGroup) p).getName();
		return null;
	}

	public JetObject add(JetObject object)
	{
		items.addElement(object);
		object.setParent(this);
		return object;
	}

	public JetObject remove(JetObject object)
	{
		if (items.removeElement(object))
		{
			object.setParent(null);
			return object;
		}
		return null;
	}

	public void broadcast(JetObject src, int event)
	{
	}

	public Vector getChildren()
	{
		// The live vector is returned, so changes through it bypass add and remove and set no
		// parents.
		return items;
	}

	public JetAclEntry copy()
	{
		return (JetAclEntry) clone();
	}

	/**
	 * Copies the sign, the principal and the permissions.
	 */
	public Object clone()
	{
		// Only the first principal and the permissions are copied; any other children are dropped.
		JetAclEntry entry = new JetAclEntry();
		entry.setNegative(isNegative());
		JetPrincipal p = getPrincipal();
		if (p != null)
			entry.add((JetObject) copyPrincipal(p));
		Vector perms = getPermissions();
		for (int i = 0; i < perms.size(); i++)
			entry.add(((JetPermission) perms.elementAt(i)).copy());
		return entry;
	}

	static JetPrincipal copyPrincipal(JetPrincipal p)
	{
		if (p instanceof JetUser)
			return ((JetUser) p).copy();
		if (p instanceof JetRole)
			return ((JetRole) p).copy();
		if (p instanceof JetGroup)
			return ((JetGroup) p).copy();
		// Principals of another class are not copied, so the clone shares them with this entry.
		return p;
	}

	/**
	 * Same sign, equal principal and equal permissions in the same order.
	 */
	public boolean equalsTo(JetAclEntry other)
	{
		if (other == null || isNegative() != other.isNegative())
			return false;
		JetPrincipal p1 = getPrincipal();
		JetPrincipal p2 = other.getPrincipal();
		if (p1 == null ? p2 != null : (p2 == null || !p1.equalsTo(p2)))
			return false;
		// Permissions are compared pairwise in order by their equals, through Vector.equals.
		return getPermissions().equals(other.getPermissions());
	}

	public String getInstancePrefix()
	{
		return "ACLEntry";
	}

	// property name -> property index
	private final static HashMap indexMap;
	static
	{
		int i = 0;
		indexMap = new HashMap(1);
		// The single index must match the property name given in initFields.
		indexMap.put("IsNegative", new Integer(i++));
	}

	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	private void initFields()
	{
		negative = new JetBoolean(this, "IsNegative");
	}
}
