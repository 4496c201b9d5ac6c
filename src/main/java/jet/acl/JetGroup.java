/*
 * Models a named group principal whose fields live in JetString, JetVector and JetBoolean property
 * objects bound to this instance under the names listed in indexMap. Users, roles, parent groups
 * and subgroups are lists of names. They are filled in one step through AclTools.setStrings, or
 * edited one name at a time through the AclTools add, remove, lookup and length helpers. The
 * integer source type is kept beside its text form in the SourceName property. setSourceType
 * writes both, and afterInit rebuilds the integer from the text. equalsTo and clone both work only
 * through the public getters and setters.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseGroup;

public class JetGroup extends JetPrincipal implements BaseGroup
{

	private JetString groupName;
	private JetString sourceName;
	private JetVector users;
	private JetVector roles;
	private JetVector parentGroups;
	private JetVector subGroups;
	private JetBoolean adminGroup;
	private JetString description;
	
	/**
	 * -1 means no source has been set. This value is not a named property, so setSourceType and
	 * afterInit keep it matched to sourceName.
	 */
	private int sourceType = -1;

	public JetGroup()
	{
		// Every property object must exist before any accessor runs, since each getter and setter
		// calls into one of them.
		initFields();
	}

	public void setDescription(String str)
	{
		description.set(str);
	}

	public String getDescription()
	{
		return description.get();
	}


	public void setGroupName(String name)
	{
		groupName.set(name);
	}

	public String getGroupName()
	{
		return groupName.get();
	}

	public boolean isAdminGroup()
	{
		return adminGroup.get();
	}

	public void setAdminGroup(boolean bAdmin)
	{
		adminGroup.set(bAdmin);
	}



	public void setUsers(Vector users)
	{
		AclTools.setStrings(this.users, users);
	}

	public Vector getUsers()
	{
		return users.get();
	}

	

	public void setRoles(Vector names)
	{
		AclTools.setStrings(this.roles, names);
	}

	public Vector getRoles()
	{
		return roles.get();
	}

	




	public void setParentGroups(Vector pGroups)
	{
		AclTools.setStrings(this.parentGroups, pGroups);
	}

	public Vector getParentGroups()
	{
		return parentGroups.get();
	}

	




	public void setSubGroups(Vector subGroups)
	{
		AclTools.setStrings(this.subGroups, subGroups);
	}

	public Vector getSubGroups()
	{
		return subGroups.get();
	}


	
	
	
	
	
	/**
	 * getName and setName alias the group name, so the principal name and GroupName are one value.
	 */
	public String getName()
	{
		return getGroupName();
	}
	public void setName(String name)
	{
		setGroupName( name );
	}

	/**
	 * Returns false for any principal that is not a JetGroup. Lists are compared by their Vector
	 * string form, so order matters: a user list [a, b] differs from [b, a]. Description does not
	 * take part in the comparison.
	 */
	public boolean equalsTo(JetPrincipal port)
	{
		if(!( port instanceof JetGroup))
		{
			return false;
		}
		else
		{
			JetGroup otherGroup = (JetGroup)port;
			if( isAdminGroup() != otherGroup.isAdminGroup())
				return false;

			if( getSourceType() != otherGroup.getSourceType())
				return false;

			if( !getGroupName().equals( otherGroup.getGroupName()))
				return false;
			
			if( !getUsers().toString().equals( otherGroup.getUsers().toString()))
				return false;

			if( !getRoles().toString().equals( otherGroup.getRoles().toString()))
				return false;

			if( !getParentGroups().toString().equals( otherGroup.getParentGroups().toString()))
				return false;

			if( !getSubGroups().toString().equals( otherGroup.getSubGroups().toString()))
				return false;

			return true;
		}
	}

	public int getSourceType() 
	{
		return sourceType; 
	}
	
	/**
	 * Also stores the text form: 1 becomes Server, 2 becomes UserDefined, and any other code an
	 * empty string, which afterInit reads back as -1.
	 */
	public void setSourceType(int type)
	{
		sourceType = type;
		sourceName.set( getSourceName(type));
	}
	
	/**
	 * The *Names accessors return the same vectors as getRoles, getParentGroups, getUsers and
	 * getSubGroups.
	 */
	public Vector getRoleNames()
	{
		return getRoles();
	}

	/**
	 * True only when the source code is SERVER_SOURCE, that is 1.
	 */
	public boolean isFromServer() 
	{
		return SERVER_SOURCE == getSourceType();
	}

	public Vector getParentGroupNames()
	{
		return getParentGroups();
	}

	public Vector getUserNames()
	{
		return getUsers();
	}
	
	public Vector getSubGroupNames()
	{
		return getSubGroups();
	}

	public boolean isHaveRole(String roleName)
	{
		return AclTools.isHaveString(roles, roleName);
	}
	
	public void addRole(String roleName)
	{
		AclTools.addString(roles, roleName);
	}
	
	public void removeRole(String roleName)
	{
		AclTools.removeString(roles, roleName);
	}
	
	public int getRolesCount()
	{
		return AclTools.getLength(roles);
	}

	public boolean isHaveParentGroup(String parentGroupName)
	{
		return AclTools.isHaveString( parentGroups, parentGroupName);
	}
	
	public void addParentGroup(String parentGroupName)
	{
		AclTools.addString(parentGroups, parentGroupName);
	}
	
	public void removeParentGroup(String parentGroupName)
	{
		AclTools.removeString(parentGroups, parentGroupName);
	}
	
	public int getParentGroupsCount()
	{
		return AclTools.getLength(parentGroups);
	}

	public void addUser(String userName)
	{
		AclTools.addString(users, userName);
	}
	
	public void removeUser(String userName)
	{
		AclTools.removeString(users, userName);
	}

	public boolean isHaveUser(String userName)
	{	
		return AclTools.isHaveString(users, userName);
	}

	public int getUsersCount()
	{
		return AclTools.getLength(users);
	}

	public void addSubGroup(String subGroupName)
	{
		AclTools.addString(subGroups, subGroupName);
	}

	public void removeSubGroup(String subGroupName)
	{
		AclTools.removeString(subGroups, subGroupName);
	}
	
	public boolean isHaveSubGroup(String subGroupName)
	{	
		return AclTools.isHaveString(subGroups, subGroupName);
	}

	public int getSubGroupsCount()
	{
		return AclTools.getLength(subGroups);
	}
	





	public String getInstancePrefix() 
	{
		return "Group";
	}



	/**
	 * The integer source type is not kept as a property, so it is recomputed from the loaded
	 * SourceName text; for example, Server gives 1.
	 */
	public void afterInit() 
	{
		super.afterInit();
		sourceType = getSourceType( sourceName.get());
	}

	/**
	 * Builds the copy through the setters, so setSourceType regenerates sourceName rather than
	 * copying it, and each list passes through AclTools.setStrings.
	 */
	public Object clone() 
	{
		JetGroup newGroup = new JetGroup();
		newGroup.setGroupName(getGroupName());
		newGroup.setAdminGroup(isAdminGroup());
		newGroup.setSourceType(getSourceType());
		newGroup.setUsers(getUsers());
		newGroup.setRoles(getRoles());
		newGroup.setParentGroups(getParentGroups());
		newGroup.setSubGroups(getSubGroups());
		newGroup.setDescription(getDescription());
		
		return newGroup;
	}
	
	public JetGroup copy()
	{
		return (JetGroup) clone();
	}



	
	// property name -> property index
	private final static HashMap indexMap;
	/**
	 * Indices follow insertion order, so IsReportAdminGroup is 0 and Description is 7.
	 */
	static	
	{
		int i = 0;
		indexMap = new HashMap(7);
		indexMap.put( "IsReportAdminGroup", new Integer(i++) );
		indexMap.put( "Roles", new Integer(i++) );
		indexMap.put( "SubGroups", new Integer(i++) );
		indexMap.put( "ParentGroups", new Integer(i++) );
		indexMap.put( "GroupName", new Integer(i++) );
		indexMap.put( "Users", new Integer(i++) );
		indexMap.put( "SourceName", new Integer(i++) );
		indexMap.put( "Description", new Integer(i++) );
	}

	public HashMap getIndecialMap()
	{
		return indexMap;
	}


	/**
	 * Each name given here also appears as a key in indexMap.
	 */
	private void initFields() 
	{
		groupName = new JetString( this, "GroupName" );
		sourceName = new JetString( this, "SourceName" );
		users =  new JetVector( this, "Users");
		roles = new JetVector( this, "Roles" );
		parentGroups =  new JetVector( this, "ParentGroups" );
		subGroups =  new JetVector( this, "SubGroups" );
		adminGroup =  new JetBoolean( this, "IsReportAdminGroup" );
		description = new JetString( this, "Description" );
	}

}
