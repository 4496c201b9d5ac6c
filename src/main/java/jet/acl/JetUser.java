/*
 * Holds an ACL user as named property objects: name, email, title, source name, description, an
 * admin flag, and string lists of role and group names. Role and group edits, lookups and counts
 * go through AclTools on the matching list property. The int source type is written together with
 * the source name in setSourceType and is rebuilt from that name in afterInit.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseUser;

public class JetUser extends JetPrincipal implements BaseUser {

	private JetString name, email, title, sourceName, description;
	private JetVector roles, groups;
	private JetBoolean admin;

	/**
	 * Stays -1 until set; isFromServer is true only for 1.
	 */
	private int sourceType = -1;

	public JetUser() {
		super();
		initFields();
	}

	public JetVector getPropertyRoles() {
		return roles;
	}

	public JetVector getGroupsProperty() {
		return groups;
	}

	public String getName() {
		return this.name.get();
	}

	public void setName(String name) {
		this.name.set(name);
	}

	public String getEmail() {
		return this.email.get();
	}

	public void setEmail(String email) {
		this.email.set(email);
	}

	/**
	 * The user's parent roles are the roles list, the same property that setRoles and getRoles
	 * use.
	 */
	public void addParentRole(String roleName) {
		AclTools.addString(roles, roleName);
	}

	public void removeParentRole(String roleName) {
		AclTools.removeString(roles, roleName);
	}

	public boolean isHaveParentRole(String roleName) {
		return AclTools.isHaveString(roles, roleName);
	}

	public Vector getParentRoleNames() {
		return roles.get();
	}

	/**
	 * Counts the Vector directly and gives 0 when the property yields null, while the group count
	 * relies on AclTools.getLength.
	 */
	public int getParentRolesCount() {
		Vector ret = roles.get();
		return ret == null ? 0 : ret.size();
	}

	public void addGroup(String groupName) {
		AclTools.addString(groups, groupName);
	}

	public void removeGroup(String groupName) {
		AclTools.removeString(groups, groupName);
	}

	public boolean isHaveGroup(String groupName) {
		return AclTools.isHaveString(groups, groupName);
	}

	public Vector getGroupNames() {
		return groups.get();
	}

	public int getGroupsCount() {
		return AclTools.getLength(groups);
	}

	public boolean isFromServer() {
		return getSourceType() == 1;
	}

	public String getTitle() {
		return title.get();
	}

	public void setTitle(String title) {
		this.title.set(title);
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
		this.sourceName.set(getSourceName(sourceType));
	}

	public String getDescription() {
		return this.description.get();
	}

	public void setDescription(String description) {
		this.description.set(description);
	}

	public boolean isAdmin() {
		return this.admin.get();
	}

	public void setAdmin(boolean admin) {
		this.admin.set(admin);
	}

	public Vector getRoles() {
		return this.roles.get();
	}

	public void setRoles(Vector roles) {
		AclTools.setStrings(this.roles, roles);
	}

	public Vector getGroups() {
		return this.groups.get();
	}

	public void setGroups(Vector groups) {
		AclTools.setStrings(this.groups, groups);
	}

	public String getInstancePrefix() {
		return "User";
	}

	/**
	 * The int source type is not a registered property, so it is recomputed from the stored source
	 * name; without this a loaded user reports -1 until setSourceType is called.
	 */
	public void afterInit() {
		super.afterInit();
		sourceType = getSourceType(sourceName.get());
	}

	/**
	 * Builds a new user through the setters; setSourceType also fills the copy's source name, and
	 * the role and group lists are set through setStrings.
	 */
	public Object clone() {
		JetUser ret = new JetUser();
		ret.setName(getName());
		ret.setEmail(getEmail());
		ret.setTitle(getTitle());
		ret.setSourceType(getSourceType());
		ret.setAdmin(isAdmin());
		ret.setRoles(getRoles());
		ret.setGroups(getGroups());
		return ret;
	}

	public JetUser copy() {
		return (JetUser) clone();
	}

	/**
	 * Anything that is not a user gives false; otherwise admin flag, name, email, source type and
	 * title are compared, then the role and group lists by the string forms of their properties.
	 */
	public boolean equalsTo(JetPrincipal obj) {
		if (!(obj instanceof JetUser))
			return false;
		if (isAdmin() != ((JetUser) obj).isAdmin())
			return false;
		if (!getName().equals(((JetUser) obj).getName()))
			return false;
		if (!getEmail().equals(((JetUser) obj).getEmail()))
			return false;
		if (getSourceType() != ((JetUser) obj).getSourceType())
			return false;
		if (!getTitle().equals(((JetUser) obj).getTitle()))
			return false;
		if (!roles.toString().equals(((JetUser) obj).getPropertyRoles().toString()))
			return false;
		if (!getGroupsProperty().toString().equals(((JetUser) obj).getGroupsProperty().toString()))
			return false;
		return true;
	}

	/**
	 * Shared by all users: each property name maps to its insertion position from 0, so Email is 0
	 * and Description is 7; getIndecialMap returns this map itself.
	 */
	private static final HashMap propertyIndexes = new HashMap(7);

	static {
		int index = 0;
		propertyIndexes.put("Email", new Integer(index++));
		propertyIndexes.put("Roles", new Integer(index++));
		propertyIndexes.put("IsReportAdmin", new Integer(index++));
		propertyIndexes.put("Title", new Integer(index++));
		propertyIndexes.put("UserName", new Integer(index++));
		propertyIndexes.put("Groups", new Integer(index++));
		propertyIndexes.put("SourceName", new Integer(index++));
		propertyIndexes.put("Description", new Integer(index++));
	}

	public HashMap getIndecialMap() {
		return propertyIndexes;
	}

	private void initFields() {
		name = new JetString(this, "UserName"); //$NON-NLS-1$
		email = new JetString(this, "Email"); //$NON-NLS-1$
		title = new JetString(this, "Title"); //$NON-NLS-1$
		sourceName = new JetString(this, "SourceName"); //$NON-NLS-1$
		roles = new JetVector(this, "Roles"); //$NON-NLS-1$
		groups = new JetVector(this, "Groups"); //$NON-NLS-1$
		admin = new JetBoolean(this, "IsReportAdmin"); //$NON-NLS-1$
		description = new JetString(this, "Description"); //$NON-NLS-1$
	}
}
