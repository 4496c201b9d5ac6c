/*
 * Pairs a privilege code (0 to 6) with a permission type code (-1 to 2) and an optional policy
 * child. Each integer code is mirrored by a string property. setPrivilegeType and setType write
 * the code and its string together, and afterInit decodes the strings back into integers. Policies
 * sit in a child vector whose elements get this permission as parent, and getPolicy returns the
 * first JetAbstractPolicy found there. createPermissionImpl turns the privilege code into a
 * JPrivilege constant and passes it on with the type and the policy.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPrivilege;

public class JetPermission extends JetObject implements JetContainable, Cloneable{

    private JetString privilegeName;
	private JetString permissionName;
    /**
     * -1 marks an unset code for both privilegeType and type until a setter or afterInit assigns
     * one.
     */
    private int privilegeType = -1;
    private int type = -1;
    /**
     * Holds the policy children; setPolicy leaves it with one element, while add appends.
     */
    private Vector policies = new Vector(1);
    
    public JetPermission()
    {
		initFields();
    }
    
    public JetPermission(int privilegeType, int type)
    {
		initFields();
        setPrivilegeType(privilegeType);
        setType(type);
    }

    public JetPermission( int privilegeType, int type, JetAbstractPolicy newPloicy )
    {
		initFields();
        setPrivilegeType(privilegeType);
        setType(type);
        setPolicy(newPloicy);    
    }
    
    public void setPrivilegeName( String name )
    {
		privilegeName.set( name );
    }
    
    public String getPrivilegeName()
    {
		return privilegeName.get();
    }
    
    public void setPermissionName( String name )
    {
		permissionName.set( name );
    }
    
    public String getPermissionName()
    {
		return permissionName.get();
    }
    
    /**
     * For example, 2 stores write; a code outside 0 to 6 stores a null name.
     */
    public void setPrivilegeType(int type)
    {
        privilegeType = type;
        privilegeName.set( privilegeNameOf(type));
    }
        
    public int getPrivilegeType()
    {
        return privilegeType;
    }
    
    /**
     * For example, 1 stores RLS and -1 stores basic_null; a code outside -1 to 2 stores a null
     * name.
     */
    public void setType( int type )
    {
        this.type = type;
		permissionName.set( permissionNameOf(type));
    }
    
    public int getType()
    {
        return type;
    }

    public JetPermission copy()
    {
		return (JetPermission) clone();
    }

    /**
     * Compares the two name strings rather than the int codes. Policies are compared only when
     * both sides hold one, so a permission with a policy never equals one without.
     */
    public boolean equals(Object o)
    {
        if ((o == null) || !(o instanceof JetPermission))
        {
            return false;
        }

        if ( isHavePolicy() != ((JetPermission)o).isHavePolicy())
        {
            return false;
        }

        if (isHavePolicy())
        {
            if (!(getPrivilegeName().equals(((JetPermission)o).getPrivilegeName()))
                ||!(getPermissionName().equals(((JetPermission)o).getPermissionName()))
                ||!(getPolicy().equals(((JetPermission)o).getPolicy())))
            {
                return false;
            }
        }
        else
        {
            if (!(getPrivilegeName().equals(((JetPermission)o).getPrivilegeName()))
                ||!(getPermissionName().equals(((JetPermission)o).getPermissionName())))
            {
                return false;
            }
        }
        return true;
    }

    public String toString()
    {
        return "PermissionName:" +
                getPrivilegeName() +
                "  PermissionType:" +
                getPermissionName() +
                "  Policy:" +
                getPolicy();
    }
    
    /**
     * Drops every child first, so a later getPolicy sees only this policy. The argument must be
     * non-null because add calls setParent on it.
     */
    public void setPolicy(JetAbstractPolicy newPloicy)
    {
        policies.removeAllElements();
		add(newPloicy);
    }
    
    /**
     * Returns false when there was nothing to clear. Otherwise it removes every child, not only
     * policies.
     */
    public boolean removePolicy()
    {
        if( policies == null || policies.size() == 0 )
            return false;
        else
        {
            policies.removeAllElements();
            return true;
        }
    }
    
    /**
     * Each element is cast to JetObject. The first JetAbstractPolicy wins, and null is returned
     * when none is present.
     */
    public JetAbstractPolicy getPolicy()
    {
        if( policies == null || policies.size() == 0 )
            return null;
        for(int i = 0; i < policies.size(); i ++)
        {
            JetObject jetObject = (JetObject)policies.elementAt(i);
            if( jetObject instanceof JetAbstractPolicy )
                return (JetAbstractPolicy)jetObject;
        }
        return null;
    }

	public JetObject add(JetObject policy)
	{
		policies.add(policy);
		policy.setParent(this);
		return policy;	
	}

	/**
	 * Clears the parent link only when the element was present; otherwise returns null.
	 */
	public JetObject remove(JetObject policy)
	{
		if(policies.removeElement(policy))
		{
			policy.setParent(null);
			return policy;
		}
		else
			return null;
	}


	public void broadcast( JetObject jetObject, int type )
	{
		return;
	}

	public Vector getChildren()
	{
		return policies;
	}
    
	public String getInstancePrefix() 
	{
		return "Permission";
	}

	/**
	 * Rebuilds both codes from the loaded strings. An unrecognised permission name gives -1, the
	 * same code as basic_null.
	 */
	public void afterInit() 
	{
		super.afterInit();
		privilegeType = privilegeTypeOf( getPrivilegeName());
		type = permissionTypeOf( getPermissionName());
	}

	
	/**
	 * The policy is copied with its own clone, not shared. The codes go through the setters, so
	 * both name strings are regenerated.
	 */
	public Object clone() 
	{
		JetPermission newPermission = new JetPermission();
        
		newPermission.setPrivilegeType(getPrivilegeType());
		newPermission.setType(getType());
		JetAbstractPolicy newPolicy = getPolicy();
		if(newPolicy != null)
		{
			newPermission.setPolicy((JetAbstractPolicy)newPolicy.clone());
		}
        
		return newPermission;
	}
    
    public boolean isHavePolicy() 
    {
        if(getPolicy() != null )
        {
            return true;
        }else
        {
            return false;
        }
    }

	/**
	 * For a privilege code outside 0 to 6, the privilege passed on is null.
	 */
	public JPermissionImpl createPermissionImpl()
	{
		return new JPermissionImpl(jPrivilege(),
					  getType(),
					  getPolicy());
	}

	/**
	 * Uses the same 0 to 6 order as privilegeNameOf, so 3 maps to EXECUTE here and to execute
	 * there.
	 */
	private JPrivilege jPrivilege()
	{
		switch( privilegeType )
		{
			case 0:
				return JPrivilege.VISIBLE;
			case 1:
				return JPrivilege.READ;
			case 2:
				return JPrivilege.WRITE;
			case 3:
				return JPrivilege.EXECUTE;
			case 4:
				return JPrivilege.SCHEDULE;
			case 5:
				return JPrivilege.DELETE;
			case 6:
				return JPrivilege.GRANT;
			default:
				return null;
		}		
	}	

	private String privilegeNameOf( int type )
	{
		switch( type )
		{
			case 0:
				return "visible";
			case 1:
				return "read";
			case 2:
				return "write";
			case 3:
				return "execute";
			case 4:
				return "schedule";
			case 5:
				return "delete";
			case 6:
				return "grant";
			default:
				return null;
		}
			
	}

	/**
	 * Inverse of privilegeNameOf. It expects a non-null name, since it calls equals on it.
	 */
	private int privilegeTypeOf( String name )
	{
		if( name.equals("visible"))
			return 0;
		if( name.equals("read"))
			return 1;
		if( name.equals("write"))
			return 2;
		if( name.equals("execute"))
			return 3;
		if( name.equals("schedule"))
			return 4;
		if( name.equals("delete"))
			return 5;
		if( name.equals("grant"))
			return 6;
		else
			return -1;
	}

	private String permissionNameOf( int type )
	{
		switch( type )
		{
			case -1:
				return "basic_null";
			case 0:
				return "basic";
			case 1:
				return "RLS";
			case 2:
				return "CLS";
			default:
				return null;
		}
	}
			
	/**
	 * basic_null and any unknown name both give -1.
	 */
	private int permissionTypeOf( String name )
	{
		if( name.equals( "basic_null" ))
			return -1;
		if( name.equals( "basic" ))
			return 0;
		if( name.equals( "RLS" ))
			return 1;
		if( name.equals( "CLS" ))
			return 2;
		else
			return -1;
	}

	// property name -> property index
	private final static HashMap indexMap;
	/**
	 * Index 0 is PermissionType and index 1 is PermissionName. initFields binds privilegeName to
	 * PermissionName and permissionName to PermissionType.
	 */
	static	
	{
		int i = 0;
		indexMap = new HashMap(2);
		indexMap.put( "PermissionType", new Integer(i++) );
		indexMap.put( "PermissionName", new Integer(i++) );
		
	}

	public HashMap getIndecialMap()
	{
		return indexMap;
	}


	private void initFields() 
	{
        privilegeName = new JetString( this, "PermissionName");
		permissionName = new JetString( this, "PermissionType");
	}

    
    	
}
