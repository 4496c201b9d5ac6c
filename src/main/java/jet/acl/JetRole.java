/*
 * Holds an ACL role as named property objects: a name, a source name, a description, an admin
 * flag, and string lists of users, parent roles, sub roles and groups. initFields creates each
 * property with this object as owner and a property name, and those names are the keys of the
 * static index map that getIndecialMap returns. List edits, membership tests and counts are passed
 * to AclTools against the matching list property. The source type is a plain int kept beside the
 * stored source name: setSourceType writes both, and afterInit rebuilds the int from the name.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseRole;

public class JetRole extends JetPrincipal implements BaseRole, Cloneable {

	private JetString name;
	private JetString sourceName;
	private JetVector users, parentRoles, subRoles, groups;
	private JetString description;
	private JetBoolean adminRole;

	/**
	 * Starts at -1, so isFromServer stays false until setSourceType or afterInit assigns a value;
	 * only 1 counts as from the server.
	 */
	private int sourceType = -1;

	public JetRole() {
		super();
		initFields();
	}

	public void setUsers(Vector users) {
		AclTools.setStrings(this.users, users);
	}

	public Vector getUsers() {
		return this.users.get();
	}

	public String getDescription() {
		return this.description.get();
	}

	public void setDescription(String description) {
		this.description.set(description);
	}

	public void setParentRoles(Vector roles) {
		AclTools.setStrings(parentRoles, roles);
	}

	public Vector getParentRoles() {
		return parentRoles.get();
	}

	public void setSubRoles(Vector roles) {
		AclTools.setStrings(subRoles, roles);
	}

	public Vector getSubRoles() {
		return subRoles.get();
	}

	public void setGroups(Vector groups) {
		AclTools.setStrings(this.groups, groups);
	}

	public Vector getGroups() {
		return groups.get();
	}

	public boolean isAdminRole() {
		return adminRole.get();
	}

	public void setAdminRole(boolean adminRole) {
		this.adminRole.set(adminRole);
	}

	/**
	 * Returns the property object itself rather than its Vector, and equalsTo compares these
	 * objects by their string forms.
	 */
	public JetVector getPropertyUsers() {
		return this.users;
	}

	public JetVector getPropertyParentRoles() {
		return this.parentRoles;
	}

	public JetVector getPropertySubRoles() {
		return this.subRoles;
	}

	public JetVector getGroupsProperty() {
		return this.groups;
	}

	public String getName() {
		return this.name.get();
	}

	public void setName(String name) {
		this.name.set(name);
	}

	public Vector getParentRoleNames() {
		return this.parentRoles.get();
	}

	public boolean isHaveParentRole(String roleName) {
		return AclTools.isHaveString(parentRoles, roleName);
	}

	public void addParentRole(String roleName) {
		AclTools.addString(parentRoles, roleName);
	}

	public void removeParentRole(String roleName) {
		AclTools.removeString(parentRoles, roleName);
	}

	public void addSubRole(String roleName) {
		AclTools.addString(subRoles, roleName);
	}

	public void removeSubRole(String roleName) {
		AclTools.removeString(subRoles, roleName);
	}

	public boolean isHaveSubRole(String roleName) {
		return AclTools.isHaveString(subRoles, roleName);
	}

	public Vector getSubRoleNames() {
		return this.subRoles.get();
	}

	/**
	 * The users property is also the role's sub-user list, so this method and setUsers edit the
	 * same names.
	 */
	public void addSubUser(String user) {
		AclTools.addString(users, user);
	}

	public void removeSubUser(String user) {
		AclTools.removeString(users, user);
	}

	public boolean isHaveSubUser(String user) {
		return AclTools.isHaveString(users, user);
	}

	public Vector getSubUserNames() {
		return users.get();
	}

	public int getParentRolesCount() {
		return AclTools.getLength(parentRoles);
	}

	public int getSubUsersCount() {
		return AclTools.getLength(users);
	}

	public int getSubRolesCount() {
		return AclTools.getLength(subRoles);
	}

	public void addGroup(String group) {
		AclTools.addString(groups, group);
	}

	public void removeGroup(String group) {
		AclTools.removeString(groups, group);
	}

	public boolean isHaveSubGroup(String group) {
		return AclTools.isHaveString(groups, group);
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

	public int getSourceType() {
		return sourceType;
	}

	/**
	 * Also writes the source name derived from the type, so the stored property stays in step with
	 * the int that isFromServer reads.
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
		sourceName.set(getSourceName(sourceType));
	}

	public String getInstancePrefix() {
		return "Role";
	}

	/**
	 * sourceType is not one of the registered properties, so it is recomputed here from the source
	 * name property; without this step it stays at -1 unless setSourceType is called.
	 */
	public void afterInit() {
		super.afterInit();
		sourceType = getSourceType(sourceName.get());
	}

	/**
	 * Builds the copy through its setters; setSourceType also sets the copy's source name, and
	 * each list goes through setStrings on the copy's own properties.
	 */
	public Object clone() {
		JetRole role = new JetRole();
		role.setName(this.getName());
		role.setSourceType(this.getSourceType());
		role.setUsers(this.getUsers());
		role.setParentRoles(this.getParentRoles());
		role.setSubRoles(this.getSubRoles());
		role.setAdminRole(this.isAdminRole());
		role.setGroups(this.getGroups());
		return role;
	}

	public JetRole copy() {
		return (JetRole) clone();
	}

	/**
	 * Gives false for anything that is not a role, then compares admin flag, source type and name,
	 * and last the users, parent-role, group and sub-role lists by their string forms, so two
	 * lists match only when those texts are equal.
	 */
	public boolean equalsTo(JetPrincipal obj) {
		if (!(obj instanceof JetRole))
			return false;
		if (isAdminRole() != ((JetRole) obj).isAdminRole())
			return false;
		if (getSourceType() != ((JetRole) obj).getSourceType())
			return false;
		if (!getName().equals(((JetRole) obj).getName()))
			return false;
		if (!getPropertyUsers().toString().equals(((JetRole) obj).getPropertyUsers().toString()))
			return false;
		if (!getPropertyParentRoles().toString().equals(((JetRole) obj).getPropertyParentRoles().toString()))
			return false;
		if (!getGroupsProperty().toString().equals(((JetRole) obj).getGroupsProperty().toString()))
			return false;
		if (!getPropertySubRoles().toString().equals(((JetRole) obj).getPropertySubRoles().toString()))
			return false;
		return true;
	}

	/**
	 * Shared by every role: each property name maps to its position, counted from 0 in the order
	 * below, so IsReportAdminRole is 0 and Description is 7.
	 */
	private static final HashMap propertyIndexes = new HashMap(7);

	static {
		int index = 0;
		propertyIndexes.put("IsReportAdminRole", new Integer(index++));
		propertyIndexes.put("ParentRoles", new Integer(index++));
		propertyIndexes.put("SubRoles", new Integer(index++));
		propertyIndexes.put("RoleName", new Integer(index++));
		propertyIndexes.put("Groups", new Integer(index++));
		propertyIndexes.put("Users", new Integer(index++));
		propertyIndexes.put("SourceName", new Integer(index++));
		propertyIndexes.put("Description", new Integer(index++));
	}

	/**
	 * Hands out the shared static map itself, so a change made through the result affects every
	 * role.
	 */
	public HashMap getIndecialMap() {
		return propertyIndexes;
	}

	private void initFields() {
		name = new JetString(this, "RoleName"); //$NON-NLS-1$
		sourceName = new JetString(this, "SourceName"); //$NON-NLS-1$
		users = new JetVector(this, "Users"); //$NON-NLS-1$
		parentRoles = new JetVector(this, "ParentRoles"); //$NON-NLS-1$
		subRoles = new JetVector(this, "SubRoles"); //$NON-NLS-1$
		groups = new JetVector(this, "Groups"); //$NON-NLS-1$
		adminRole = new JetBoolean(this, "IsReportAdminRole"); //$NON-NLS-1$
		description = new JetString(this, "Description"); //$NON-NLS-1$
	}
}
