/*
 * Holds the properties of one node: name, type, description, status, real path, archive settings,
 * per-user/role/group permission tables, a shared flag, a dynamic flag and linked-catalog
 * settings. Every value comes from a constructor; there are no setters, so the values stay fixed
 * after creation. The four constructors differ only in how much they fill in. Fields a constructor
 * does not take keep Java defaults (false, 0 or null). The getters return the stored values,
 * including the same Hashtable references the caller passed in.
 */
package jet.client.api;

import java.io.Serializable;
import java.util.Hashtable;

public class NodeProp implements Serializable{
    
	private String name;
	private String type; 
    private String description;
    private String status;
    private String realPath ;
    private boolean enableArchivePolicy;
    private boolean replaceOldVersion;
    private boolean definePermission;
    /**
     * Maximum number of kept versions, stored as given with no range check; every constructor sets
     * it.
     */
    private int	maxAmount;
    /**
     * The three permission tables are stored by reference, not copied; all three stay null when
     * the eight-argument constructor is used.
     */
    private Hashtable htUserPermission;
    private Hashtable htRolePermission;
    private Hashtable htGroupPermission;
    private boolean nodeShared;

    /**
     * Set only by the fourteen- and nineteen-argument constructors; the thirteen-argument one
     * passes false through delegation.
     */
    private boolean enableDynamic = false;
	private boolean enableLinkedCatalog = false;
	private boolean enableInheritedLinkedCatalog = false;
	/**
	 * The linked-catalog names and fieldNameValues are assigned only by the nineteen-argument
	 * constructor and stay null otherwise.
	 */
	private String linkedCatalog;
	private String inheritedLinkedCatalog;
	private Hashtable fieldNameValues;

    /**
     * Delegates with enableDynamic = false. Note that maxAmount comes before definePermission in
     * the parameter list, so callers must keep that order.
     */
    public NodeProp( String name, String type, String description,  String status,
		String realPath, boolean enableArchivePolicy, boolean replaceOldVersion,
		int maxAmount,	boolean definePermission, Hashtable htUserPermission,
		Hashtable htRolePermission, Hashtable htGroupPermission, boolean nodeShared) 
	{	this(name, type, description, status, realPath, enableArchivePolicy, replaceOldVersion, maxAmount,
		 definePermission, htUserPermission, htRolePermission, htGroupPermission, nodeShared, false);
	}


	 /**
	  * Leaves enableLinkedCatalog and enableInheritedLinkedCatalog false and the linked-catalog
	  * strings and field values null.
	  */
	 public NodeProp( String name, String type, String description,  String status,
		 String realPath, boolean enableArchivePolicy, boolean replaceOldVersion,
		 int maxAmount, boolean definePermission, Hashtable htUserPermission,
		 Hashtable htRolePermission, Hashtable htGroupPermission,
		 boolean nodeShared, boolean enableDynamic)
	{	
		this.name					= name;
        this.type                   = type;
        this.description            = description;
        this.status                 = status;
        this.realPath               = realPath ;
        this.enableArchivePolicy    = enableArchivePolicy;
        this.replaceOldVersion      = replaceOldVersion;
        this.maxAmount				= maxAmount;
        this.definePermission       = definePermission;
        this.htUserPermission		= htUserPermission;
        this.htRolePermission		= htRolePermission;
        this.htGroupPermission		= htGroupPermission;
        this.nodeShared				= nodeShared;
		this.enableDynamic			= enableDynamic;
    }


	/**
	 * Constructor for a dynamic enabled or linked catalog.
	 *
	 */
    public NodeProp( String name, String type, String description,  String status,
		String realPath, boolean enableArchivePolicy, boolean replaceOldVersion,
		int maxAmount, boolean definePermission, Hashtable htUserPermission,
		Hashtable htRolePermission, Hashtable htGroupPermission,
		boolean nodeShared, boolean enableDynamic, boolean enableLinkedCatalog,
		boolean enableInheritedLinkedCatalog, String linkedCatalog,
		String inheritedLinkedCatalog, Hashtable fieldNameValues)
    {	
		this.name						= name;
        this.type						= type;
        this.description				= description;
        this.status						= status;
        this.realPath					= realPath ;
        this.enableArchivePolicy		= enableArchivePolicy;
        this.replaceOldVersion			= replaceOldVersion;
        this.maxAmount					= maxAmount;
        this.definePermission			= definePermission;
        this.htUserPermission			= htUserPermission;
        this.htRolePermission			= htRolePermission;
        this.htGroupPermission			= htGroupPermission;
        this.nodeShared					= nodeShared;
		this.enableDynamic				= enableDynamic;

		// Only this constructor fills the linked-catalog settings and the field name/value table.
		this.enableLinkedCatalog		= enableLinkedCatalog;
		this.enableInheritedLinkedCatalog = enableInheritedLinkedCatalog;
		this.linkedCatalog				= linkedCatalog;
		this.inheritedLinkedCatalog		= inheritedLinkedCatalog;
		this.fieldNameValues			= fieldNameValues;
    }

    /**
     * Archive-only form: definePermission, nodeShared and enableDynamic stay false, and all
     * permission tables stay null.
     */
    public NodeProp( String name, String type, String description,  String status,
        String realPath, boolean enableArchivePolicy, boolean replaceOldVersion,
		int maxAmount)
    {	
		this.name					= name;
        this.type					= type;
        this.description			= description;
        this.status					= status;
        this.realPath				= realPath ;
        this.enableArchivePolicy	= enableArchivePolicy;
        this.replaceOldVersion		= replaceOldVersion;
        this.maxAmount				= maxAmount;
    }

   
	public String getName()
	{
		return name;
	}


	public String getType() 
	{
		return this.type;
	}

    public String getDescription()
    {	return this.description;
    }

    public String getStatus()
    {	return this.status;
    }

    public String getRealPath()
    {	return this.realPath;
    }

    public boolean getArcPolicy()
    {	return enableArchivePolicy;
    }

    public boolean getRepOldVer()
    {	return replaceOldVersion;
    }

    public int getMaxVerAmount()
    {	return maxAmount;
    }


    public boolean getDefinePermission()
    {	return definePermission;
    }


    /**
     * Returns the table passed to the constructor itself, so changes made through it are seen by
     * every holder of this object; it is null after the eight-argument constructor.
     */
    public Hashtable getUserPermission()
    {	return htUserPermission;
    }


    public Hashtable getRolePermission()
    {	return htRolePermission;
    }


    public Hashtable getGroupPermission()
    {	return htGroupPermission;
    }


    /**
     * False unless a constructor that takes nodeShared was used with true.
     */
    public boolean isShared()
    {	return nodeShared;
    }


	public boolean isEnableDynamic()
	{
		return this.enableDynamic;
	}


	/**
	 *
	 * @return true if the linked catalog is enabled.
	 */
	public boolean isEnableLinkedCatalog()
	{
		return this.enableLinkedCatalog;
	}


	/**
	 *
	 * @return true if the inhirited linked catalog settings are applied to its sub-nodes
	 */
	public boolean isEnableInheritedLinkedCatalog()
	{
		return this.enableInheritedLinkedCatalog;
	}

	/**
	 *
	 * @return  String
	 */
	public String getLinkedCatalog()
	{
		return this.linkedCatalog;
	}


	/**
	 *
	 * @return  String
	 */
	public String getInheritedLinkedCatalog()
	{
		return this.inheritedLinkedCatalog;
	}


	/**
	 *
	 * @return  Hashtable
	 */
	public Hashtable getFieldNameValues()
	{
		// Null unless the nineteen-argument constructor supplied a table.
		return fieldNameValues;
	}
}
