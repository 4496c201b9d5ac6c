/*
 * Keeps an access control list as an ordered vector of child objects, of which only the
 * JetAclEntry children count as entries. Every lookup of entries, principals, users, roles and
 * groups is a fresh linear scan of them, so nothing is cached and a change to an entry's principal
 * shows at once. Deleting a principal drops its entries and, when deep, strips its name from the
 * membership lists of the principals left. Administrator checks start from a user's roles and
 * groups and widen through parent groups and parent roles until a principal of the list carries an
 * admin mark. createAclImpl turns the entries into the evaluated list, and importTxt builds a list
 * line by line, creating principals and their entries as statements name them.
 */
package jet.acl;

import com.mirevo.resstore.DiskStore;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.acl.NotOwnerException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.SecurityData;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.server.api.SecurityContext;

/**
 * The access control list of a security entry of a catalog: its entries (JetAclEntry, each a
 * principal with its permissions), and whether the row level (RLS) and column level (CLS)
 * security of the list is in force. The principals of the entries also answer as SecurityData:
 * users, roles and groups by name, with the memberships the list gives them.
 */
public class JetAcl extends JetObject implements JetContainable, SecurityData, Cloneable
{
	/**
	 * Property wrappers made in initFields under the names of indexMap; every constructor must
	 * call initFields before any getter or setter is used.
	 */
	private JetString name;
	private JetBoolean validRLS;
	private JetBoolean validCLS;
	/**
	 * Children of the list. add accepts any JetObject, so every reader filters for JetAclEntry
	 * through getEntries.
	 */
	private Vector entries = new Vector(5);

	public JetAcl()
	{
		initFields();
	}

	public String getName()
	{
		return name.get();
	}

	public void setName(String name)
	{
		this.name.set(name);
	}

	public boolean isValidRLS()
	{
		return validRLS.get();
	}

	public void setRLSValid(boolean valid)
	{
		validRLS.set(valid);
	}

	public boolean isValidCLS()
	{
		return validCLS.get();
	}

	public void setCLSValid(boolean valid)
	{
		validCLS.set(valid);
	}

	/**
	 * @return the entries, in order
	 */
	public Vector getEntries()
	{
		// A new vector on each call, so callers may change it without touching the children; the
		// entries in it are the list's own objects.
		Vector v = new Vector();
		for (int i = 0; i < entries.size(); i++)
		{
			if (entries.elementAt(i) instanceof JetAclEntry)
				v.addElement(entries.elementAt(i));
		}
		return v;
	}

	/**
	 * @return the principals of the entries, each once, in order
	 */
	public Vector getPincipals()
	{
		Vector v = new Vector();
		Vector all = getEntries();
		for (int i = 0; i < all.size(); i++)
		{
			JetPrincipal p = ((JetAclEntry) all.elementAt(i)).getPrincipal();
			// Principals are told apart by samePrincipal, so two entries whose principals have the
			// same class and name give one principal, the first met; entries without a principal
			// add nothing.
			if (p != null && findPrincipal(v, p) == null)
				v.addElement(p);
		}
		return v;
	}

	/**
	 * @return the first entry whose principal is of the same kind and name as principal, or null
	 */
	public JetAclEntry getAclEntry(JetPrincipal principal)
	{
		Vector all = getEntries();
		for (int i = 0; i < all.size(); i++)
		{
			JetAclEntry entry = (JetAclEntry) all.elementAt(i);
			// A different object of the same class and name also matches; a null principal matches
			// nothing.
			if (samePrincipal(entry.getPrincipal(), principal))
				return entry;
		}
		return null;
	}

	public BaseUser getUser(String userName)
	{
		// Only principals that sit in an entry of the list are found, and the cast holds because
		// principal() filters by this class.
		return (JetUser) principal(JetUser.class, userName);
	}

	public BaseRole getRole(String roleName)
	{
		return (JetRole) principal(JetRole.class, roleName);
	}

	public BaseGroup getGroup(String groupName)
	{
		return (JetGroup) principal(JetGroup.class, groupName);
	}

	/**
	 * Removes the entries of the user; when deep, the user also leaves the user lists of the roles
	 * and groups of the list.
	 */
	public void deleteUser(String userName, boolean deep)
	{
		// userName must not be null, since deletePrincipal calls equals on it; names match exactly
		// and case-sensitively.
		deletePrincipal(JetUser.class, userName);
		if (!deep)
			return;
		// The principal list is taken after the removal, so only principals that still have
		// entries are updated.
		Vector ps = getPincipals();
		for (int i = 0; i < ps.size(); i++)
		{
			Object p = ps.elementAt(i);
			if (p instanceof JetRole)
				((JetRole) p).removeSubUser(userName);
			else if (p instanceof JetGroup)
				((JetGroup) p).removeUser(userName);
		}
	}

	/**
	 * Removes the entries of the role; when deep, the role also leaves the role lists of the users,
	 * roles and groups of the list.
	 */
	public void deleteRole(String roleName, boolean deep)
	{
		deletePrincipal(JetRole.class, roleName);
		if (!deep)
			return;
		Vector ps = getPincipals();
		for (int i = 0; i < ps.size(); i++)
		{
			Object p = ps.elementAt(i);
			if (p instanceof JetUser)
				((JetUser) p).removeParentRole(roleName);
			else if (p instanceof JetRole)
			{
				((JetRole) p).removeParentRole(roleName);
				((JetRole) p).removeSubRole(roleName);
			}
			else if (p instanceof JetGroup)
				((JetGroup) p).removeRole(roleName);
		}
	}

	/**
	 * Removes the entries of the group; when deep, the group also leaves the group lists of the
	 * users, roles and groups of the list.
	 */
	public void deleteGroup(String groupName, boolean deep)
	{
		deletePrincipal(JetGroup.class, groupName);
		if (!deep)
			return;
		Vector ps = getPincipals();
		for (int i = 0; i < ps.size(); i++)
		{
			Object p = ps.elementAt(i);
			if (p instanceof JetUser)
				((JetUser) p).removeGroup(groupName);
			else if (p instanceof JetRole)
				((JetRole) p).removeGroup(groupName);
			else if (p instanceof JetGroup)
			{
				((JetGroup) p).removeParentGroup(groupName);
				((JetGroup) p).setSubGroups(without(((JetGroup) p).getSubGroups(), groupName));
			}
		}
	}

	/**
	 * A user is an administrator of the list when the list marks the user, one of its roles (or
	 * their parent roles) or one of its groups (or their parent groups) as administrator. The
	 * memberships are those the list gives the user.
	 */
	public boolean isAdminUser(String userName)
	{
		// The list itself is the membership source, so only memberships its own principals declare
		// are followed.
		return isAdminUser(userName, this);
	}

	/**
	 * Like isAdminUser(String), with the memberships of the user taken from groupData; the
	 * administrator marks are those of the list.
	 */
	public boolean isAdminUser(String userName, SecurityData groupData)
	{
		if (userName == null)
			return false;
		// The user's own admin mark is always read from the list's principal, even when groupData
		// is given.
		JetUser aclUser = (JetUser) getUser(userName);
		if (aclUser != null && aclUser.isAdmin())
			return true;
		// Memberships come from groupData when it knows the user, otherwise from the list's own
		// user; with neither, the user is no administrator.
		BaseUser user = groupData == null ? null : groupData.getUser(userName);
		if (user == null)
			user = aclUser;
		if (user == null)
			return false;
		// Roles and groups are then resolved through groupData, or through the list when groupData
		// is null.
		return isAdmin(user.getParentRoleNames(), user.getGroupNames(), groupData == null ? this : groupData);
	}

	/**
	 * @return true when the user of the context is an administrator of the list, with the roles
	 *         the context gives
	 */
	public boolean isAdmin(SecurityContext context)
	{
		if (context == null)
			return false;
		// The context is wrapped as SecurityData and used as the membership source for the user's
		// roles and groups.
		return isAdminUser(context.getUserName(), new SecurityContextAdapter(context));
	}

	/**
	 * Breadth-first walk: roles and groups are work lists that grow while they are iterated, and
	 * addNames skips names already present, so each name is visited once and cycles among parents
	 * end. Example: a user in group G whose parent is H, with H giving role R, makes groups [G,
	 * H], adds R to roles, and R is tested in the second loop. Groups come first because a group
	 * can add roles, while a role cannot add groups.
	 */
	private boolean isAdmin(Vector roleNames, Vector groupNames, SecurityData data)
	{
		Vector roles = new Vector();
		Vector groups = new Vector();
		addNames(roles, roleNames);
		addNames(groups, groupNames);
		for (int i = 0; i < groups.size(); i++)
		{
			String g = (String) groups.elementAt(i);
			JetGroup aclGroup = (JetGroup) getGroup(g);
			if (aclGroup != null && aclGroup.isAdminGroup())
				return true;
			// The admin mark comes from the list's own group, but the parents and roles come from
			// data, so a group is widened even when the list has no entry for it.
			BaseGroup group = data.getGroup(g);
			if (group != null)
			{
				addNames(groups, group.getParentGroupNames());
				addNames(roles, group.getRoleNames());
			}
		}
		for (int i = 0; i < roles.size(); i++)
		{
			String r = (String) roles.elementAt(i);
			JetRole aclRole = (JetRole) getRole(r);
			if (aclRole != null && aclRole.isAdminRole())
				return true;
			BaseRole role = data.getRole(r);
			if (role != null)
				addNames(roles, role.getParentRoleNames());
		}
		return false;
	}

	/**
	 * Builds the access control list that evaluates this one for the user.
	 *
	 * @param user the user, the owner of the built list
	 * @param data where the principals and their memberships are looked up
	 * @param mode 0 all entries, 1 the entries of principals from the server, 2 the entries of
	 *            principals defined in the catalog
	 */
	public JAclImpl createAclImpl(BaseUser user, SecurityData data, int mode) throws NotOwnerException
	{
		// The same user is owner for the constructor and for each addEntry call; any
		// NotOwnerException goes on to the caller.
		JAclImpl impl = new JAclImpl(user, getName(), data);
		Vector all = getEntries();
		for (int i = 0; i < all.size(); i++)
		{
			JetAclEntry entry = (JetAclEntry) all.elementAt(i);
			JetPrincipal p = entry.getPrincipal();
			// Entries without a principal are left out.
			if (p == null)
				continue;
			// Any mode other than 1 or 2 keeps every entry, not just 0.
			if (mode == 1 && p.getSourceType() != JetPrincipal.SERVER_SOURCE)
				continue;
			if (mode == 2 && p.getSourceType() != JetPrincipal.DESIGNER_SOURCE)
				continue;
			impl.addEntry(user, entry.createAclEntryImpl(data));
		}
		return impl;
	}

	public JetObject add(JetObject object)
	{
		// Any JetObject is accepted and given this list as parent; the same object added twice is
		// held twice.
		entries.addElement(object);
		object.setParent(this);
		return object;
	}

	public JetObject remove(JetObject object)
	{
		// Only the first equal element is removed; the parent is cleared only when something was
		// removed, and null tells the caller nothing matched.
		if (entries.removeElement(object))
		{
			object.setParent(null);
			return object;
		}
		return null;
	}

	/**
	 * Events from children are ignored.
	 */
	public void broadcast(JetObject src, int event)
	{
	}

	public Vector getChildren()
	{
		// The live vector is returned, so changes made through it bypass add and remove and set no
		// parents.
		return entries;
	}

	public JetAcl copy()
	{
		return (JetAcl) clone();
	}

	/**
	 * Copies name, flags and entries.
	 */
	public Object clone()
	{
		// Entries are copied through JetAclEntry.copy, so the clone shares no entry with this
		// list; children that are not entries are not copied.
		JetAcl acl = new JetAcl();
		acl.setName(getName());
		acl.setRLSValid(isValidRLS());
		acl.setCLSValid(isValidCLS());
		Vector all = getEntries();
		for (int i = 0; i < all.size(); i++)
			acl.add(((JetAclEntry) all.elementAt(i)).copy());
		return acl;
	}

	/**
	 * Same flags and equal entries in the same order; the name is not compared.
	 */
	public boolean equalsTo(JetAcl other)
	{
		if (other == null || isValidRLS() != other.isValidRLS() || isValidCLS() != other.isValidCLS())
			return false;
		Vector e1 = getEntries();
		Vector e2 = other.getEntries();
		if (e1.size() != e2.size())
			return false;
		for (int i = 0; i < e1.size(); i++)
		{
			// Entries are compared pairwise by position, so the same entries in another order are
			// unequal.
			if (!((JetAclEntry) e1.elementAt(i)).equalsTo((JetAclEntry) e2.elementAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Writes the list to an XML file.
	 */
	public static void exportToXML(DiskStore diskStore, JetAcl acl, String outFile) throws ACLException
	{
		try
		{
			// The ObjectToXML constructor does the writing; any exception, checked or not, becomes
			// an ACLException that keeps the cause.
			new ObjectToXML(diskStore, acl, outFile);
		}
		catch (Exception e)
		{
			throw new ACLException("Can not export the ACL to " + outFile + ".", e);
		}
	}

	/**
	 * Reads a list from an XML file written by exportToXML.
	 */
	public static JetAcl importXML(String inputFile) throws ACLException
	{
		Object o;
		try
		{
			o = XMLToObject.toObject(inputFile);
		}
		catch (Exception e)
		{
			throw new ACLException("Can not import the ACL from " + inputFile + ".", e);
		}
		// A readable file holding some other object is also an error.
		if (!(o instanceof JetAcl))
			throw new ACLException("The file " + inputFile + " holds no ACL.");
		return (JetAcl) o;
	}

	/**
	 * Reads a list from a text file, one statement a line; empty lines and lines starting with #
	 * are skipped, names are separated by commas:
	 * <pre>
	 * RLS=true|false
	 * CLS=true|false
	 * User:name[:role,role...[:group,group...]]
	 * Role:name[:parent role,...]
	 * Group:name[:user,user...]
	 * Admin:User|Role|Group:name
	 * CLS:User|Role|Group:name:allow|deny:*|column,column...
	 * </pre>
	 * The principals are user defined. A CLS line gives the principal a visible permission of
	 * column level limited to the columns ("*" for all).
	 */
	public static JetAcl importTxt(String inputFile) throws ACLException
	{
		JetAcl acl = new JetAcl();
		BufferedReader in = null;
		int lineNo = 0;
		try
		{
			in = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null)
			{
				lineNo++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				acl.readTxtLine(line);
			}
		}
		catch (IOException e)
		{
			throw new ACLException("Can not import the ACL from " + inputFile + ".", e);
		}
		catch (IllegalArgumentException e)
		{
			// Statement errors arrive from readTxtLine as IllegalArgumentException; only the
			// message is kept, behind the line number, and the first bad line ends the import with
			// the partly read list dropped.
			throw new ACLException("Line " + lineNo + " of " + inputFile + ": " + e.getMessage());
		}
		finally
		{
			// Close errors are ignored so they can't replace the result or the first exception.
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
			}
		}
		return acl;
	}

	private void readTxtLine(String line)
	{
		// RLS= and CLS= match in any case; anything but true, in any case, sets false, as
		// Boolean.valueOf reads it. CLS= is tested before the split, so CLS: lines go on to the
		// column statement.
		String upper = line.toUpperCase();
		if (upper.startsWith("RLS="))
		{
			setRLSValid(Boolean.valueOf(line.substring(4).trim()).booleanValue());
			return;
		}
		if (upper.startsWith("CLS="))
		{
			setCLSValid(Boolean.valueOf(line.substring(4).trim()).booleanValue());
			return;
		}
		// split keeps empty parts, so "User:ann::g1" gives four parts with an empty role list.
		String[] parts = split(line, ':');
		String kind = parts[0].trim();
		if (kind.equalsIgnoreCase("User") || kind.equalsIgnoreCase("Role") || kind.equalsIgnoreCase("Group"))
		{
			if (parts.length < 2)
				throw new IllegalArgumentException("a principal needs a name");
			// Example: "User:ann:r1, r2:g1" gives user ann with roles [r1, r2] and groups [g1]; a
			// User line without a third part sets the roles to an empty list.
			JetPrincipal p = principalFor(kind, parts[1].trim());
			Vector names1 = parts.length > 2 ? names(parts[2]) : new Vector();
			if (p instanceof JetUser)
			{
				((JetUser) p).setRoles(names1);
				if (parts.length > 3)
					((JetUser) p).setGroups(names(parts[3]));
			}
			else if (p instanceof JetRole)
				((JetRole) p).setParentRoles(names1);
			else
				((JetGroup) p).setUsers(names1);
			return;
		}
		if (kind.equalsIgnoreCase("Admin"))
		{
			if (parts.length < 3)
				throw new IllegalArgumentException("Admin needs a principal kind and a name");
			// principalFor throws for a kind other than User, Role or Group; naming a principal
			// the list lacks creates it with an entry.
			JetPrincipal p = principalFor(parts[1].trim(), parts[2].trim());
			if (p instanceof JetUser)
				((JetUser) p).setAdmin(true);
			else if (p instanceof JetRole)
				((JetRole) p).setAdminRole(true);
			else
				((JetGroup) p).setAdminGroup(true);
			return;
		}
		if (kind.equalsIgnoreCase("CLS"))
		{
			if (parts.length < 5)
				throw new IllegalArgumentException("CLS needs a principal kind, a name, allow or deny and the columns");
			JetPrincipal p = principalFor(parts[1].trim(), parts[2].trim());
			boolean deny = parts[3].trim().equalsIgnoreCase("deny");
			if (!deny && !parts[3].trim().equalsIgnoreCase("allow"))
				throw new IllegalArgumentException("allow or deny expected");
			// Example: "CLS:Role:clerk:deny:salary, bonus" gives a denying policy on [salary,
			// bonus]; only a part that is exactly "*" means all columns and keeps no list.
			boolean all = parts[4].trim().equals("*");
			JetCLSPolicy policy = new JetCLSPolicy(deny, all, all ? null : names(parts[4]));
			// getAclEntry can't return null here, since principalFor made sure the principal has
			// an entry; addPermission replaces an earlier permission of the same privilege and
			// type, so a later CLS line for the principal wins.
			getAclEntry(p).addPermission(new JetPermission(0, 2, policy));
			return;
		}
		throw new IllegalArgumentException("unknown statement " + kind);
	}

	/**
	 * @return the principal of the kind and name, with an entry made for it when the list has none
	 */
	private JetPrincipal principalFor(String kind, String pname)
	{
		JetPrincipal p;
		if (kind.equalsIgnoreCase("User"))
		{
			p = (JetUser) getUser(pname);
			if (p == null)
			{
				JetUser u = new JetUser();
				u.setName(pname);
				p = u;
			}
		}
		else if (kind.equalsIgnoreCase("Role"))
		{
			p = (JetRole) getRole(pname);
			if (p == null)
			{
				JetRole r = new JetRole();
				r.setName(pname);
				p = r;
			}
		}
		else if (kind.equalsIgnoreCase("Group"))
		{
			p = (JetGroup) getGroup(pname);
			if (p == null)
			{
				JetGroup g = new JetGroup();
				g.setName(pname);
				p = g;
			}
		}
		else
			throw new IllegalArgumentException("unknown principal kind " + kind);
		// A principal found by name always has an entry, so this branch runs only for principals
		// just created, which are marked as defined in the catalog. Names match exactly, and a
		// principal found is reused, so later lines change the same object.
		if (getAclEntry(p) == null)
		{
			p.setSourceType(JetPrincipal.DESIGNER_SOURCE);
			add(new JetAclEntry(p));
		}
		return p;
	}

	/**
	 * Unlike String.split, there is no regex and trailing empty parts are kept: "a::" gives ["a",
	 * "", ""].
	 */
	private static String[] split(String s, char sep)
	{
		Vector v = new Vector();
		int start = 0;
		int idx;
		while ((idx = s.indexOf(sep, start)) >= 0)
		{
			v.addElement(s.substring(start, idx));
			start = idx + 1;
		}
		v.addElement(s.substring(start));
		return (String[]) v.toArray(new String[v.size()]);
	}

	/**
	 * Parts are trimmed and empty ones dropped: " a, ,b " gives [a, b].
	 */
	private static Vector names(String s)
	{
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(s, ",");
		while (st.hasMoreTokens())
		{
			String n = st.nextToken().trim();
			if (n.length() > 0)
				v.addElement(n);
		}
		return v;
	}

	/**
	 * Returns a new vector and leaves names unchanged; only the first equal element goes.
	 */
	private static Vector without(Vector names, String name)
	{
		Vector v = names == null ? new Vector() : new Vector(names);
		v.removeElement(name);
		return v;
	}

	/**
	 * Appends in order, skipping nulls and names already in to; isAdmin relies on this to stop on
	 * cycles. A null names adds nothing.
	 */
	private static void addNames(Vector to, Vector names)
	{
		for (int i = 0; names != null && i < names.size(); i++)
		{
			Object n = names.elementAt(i);
			if (n != null && !to.contains(n))
				to.addElement(n);
		}
	}

	/**
	 * A null name finds nothing; kind.isInstance also matches subclasses of kind.
	 */
	private JetPrincipal principal(Class kind, String pname)
	{
		if (pname == null)
			return null;
		Vector ps = getPincipals();
		for (int i = 0; i < ps.size(); i++)
		{
			JetPrincipal p = (JetPrincipal) ps.elementAt(i);
			if (kind.isInstance(p) && pname.equals(JetAclEntry.principalName(p)))
				return p;
		}
		return null;
	}

	/**
	 * pname must not be null. The loop runs over the copy from getEntries, so removing entries
	 * skips none, and every entry of the principal goes.
	 */
	private void deletePrincipal(Class kind, String pname)
	{
		Vector all = getEntries();
		for (int i = 0; i < all.size(); i++)
		{
			JetAclEntry entry = (JetAclEntry) all.elementAt(i);
			JetPrincipal p = entry.getPrincipal();
			if (kind.isInstance(p) && pname.equals(JetAclEntry.principalName(p)))
				remove(entry);
		}
	}

	private static JetPrincipal findPrincipal(Vector ps, JetPrincipal p)
	{
		for (int i = 0; i < ps.size(); i++)
		{
			if (samePrincipal((JetPrincipal) ps.elementAt(i), p))
				return (JetPrincipal) ps.elementAt(i);
		}
		return null;
	}

	/**
	 * Needs the exact same class, unlike principal(), and a principal with no name equals nothing,
	 * not even itself.
	 */
	private static boolean samePrincipal(JetPrincipal a, JetPrincipal b)
	{
		if (a == null || b == null || a.getClass() != b.getClass())
			return false;
		String n = JetAclEntry.principalName(a);
		return n != null && n.equals(JetAclEntry.principalName(b));
	}

	public String getInstancePrefix()
	{
		return "ACL";
	}

	// property name -> property index
	private final static HashMap indexMap;
	/**
	 * Indexes follow insertion order 0, 1, 2 and must match the property names given in
	 * initFields.
	 */
	static
	{
		int i = 0;
		indexMap = new HashMap(3);
		indexMap.put("AclName", new Integer(i++));
		indexMap.put("IsValidRLS", new Integer(i++));
		indexMap.put("IsValidCLS", new Integer(i++));
	}

	/**
	 * The one map is shared by every instance.
	 */
	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	private void initFields()
	{
		name = new JetString(this, "AclName");
		validRLS = new JetBoolean(this, "IsValidRLS");
		validCLS = new JetBoolean(this, "IsValidCLS");
	}
}
