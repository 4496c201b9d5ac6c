package jet.client.api;

import java.util.Date;

/**
 *
 * <p>Title: NodeInfo.java</p>
 *
 * <p>Description: the bean holding the information of an jrs documental file.
 * </p>
 */

public class NodeInfo
{
    /**
     * the path of the parent catalog, seperated by "\"
     */
    private String parentUrl = null;

    /**
     * the name of the node
     */
    private String name = null;

    /**
     * If the file is invisible.
     */
    private boolean noMap = false;

    /**
     * If the file is a catalog
     */
    private boolean catalog = false;

    /**
     * If it is a dir
     */
    private boolean dir = false;

    /**
     * If the node has sub nodes
     */
    private boolean subnodes = false;

    /**
     * If the report is self-contained.
     */
    private boolean selfContained = false;

	/**
	 * Set only by the full constructor, from the type code. The shorter constructors leave both
	 * report and result false.
	 */
	private boolean report = false;
	private boolean result = false;

    /**
     * the description of the report or resultset
     */
    private String description = null;

    /**
     * the last modified time
     */
    private Date lastModifiedTime = null;


	/**
	 * If it is a dynamic catalog.
	 */
	private boolean dynamic = false;

	// the status of a report file.
	private byte status = 0x00;


	// not used.
	private boolean unusedFlag = false;

	/**
	 * Nodes built by the shorter constructors keep this default of 1. Their result flag still
	 * stays false, and isLC returns false for them.
	 */
	private byte type = 1;
	
	private String path = null;

    /**
     * Constructor.
     *
     * @param parentUrl the path of the parent catalog, seperated by "\"
     * @param name the name of the node
     * @param noMap If the file is invisible
     * @param subnodes If the node has sub nodes
     */
    public NodeInfo(String parentUrl, String name, boolean noMap, boolean subnodes)
    {
        // The noMap value decides the kind of node. An invisible node becomes a catalog and a
        // visible one becomes a dir, so exactly one of the two flags is set.
        this(parentUrl, name, noMap, noMap, !noMap, subnodes);
    }

	/**
	 * Constructor.
	 *
	 * @param parentUrl the path of the parent catalog, seperated by "\"
	 * @param name the name of the node
	 * @param noMap If the file is invisible
	 * @param isDir It is dir, if it is not a catalog.
	 * @param hasSubNodes If the node has sub nodes
	 */
	public NodeInfo(String parentUrl, String name, boolean noMap, boolean isDir, boolean hasSubNodes)
	{
		// A node built here is never a catalog, whatever isDir says.
		this(parentUrl, name, noMap, false, isDir, hasSubNodes);
	}


    /**
     * Sets no description, time, status or path, so those getters return null or 0 for such nodes.
     */
    private NodeInfo(String parentUrl, String name, boolean noMap, boolean isCatalog, boolean isDir, boolean hasSubNodes)
    {
		this.parentUrl	= parentUrl;
		this.name		= name;
		this.noMap		= noMap;
		this.catalog	= isCatalog;
		this.dir		= isDir;
		this.subnodes	= hasSubNodes;
    }


    /**
     * Constructor.
     * @param parentUrl
     * @param name
     * @param description
     * @param noMap
     * @param type
     * @param selfContained
     * @param hasSubnodes
     * @param lastModifiedTime
     */
    public NodeInfo(String parentUrl, String name, String description, boolean noMap, byte type, boolean selfContained,
		boolean hasSubnodes, Date lastModifiedTime)
	{
		// The node is not dynamic, has status 0 and has no resource path, so isLCResource returns
		// false.
		this(parentUrl, name, description, noMap, type, selfContained, hasSubnodes,
			 lastModifiedTime, false, (byte)0, null);
    }


    /**
     * Constructor.
     * @param parentUrl
     * @param name
     * @param description
     * @param noMap
     * @param type 0 report, 1 result, 2 catalog, 3 dir
     * @param selfContained
     * @param hasSubnodes
     * @param lastModifiedTime
     * @param isDynamic
     * @param resultStatus
     * @param resourcePath
     */
	public NodeInfo(String parentUrl, String name, String description, boolean noMap, byte type,
		boolean selfContained, boolean hasSubnodes, Date lastModifiedTime, boolean isDynamic,
		byte resultStatus, String resourcePath)
	{
		this.parentUrl		= parentUrl;
		this.name			= name;
		this.description	= description;
		this.noMap			= noMap;
		this.lastModifiedTime = lastModifiedTime;

		this.type			= type;
		// Only one role flag is set, chosen by the code. The selfContained flag and status are
		// kept only for type 0, and sub-nodes only for type 3. Any other code, such as 4, sets no
		// flag but is still stored in type.
		switch(type)
		{
			case 0:
				this.report = true;
				this.selfContained =selfContained;
				this.status = resultStatus;
				break;
			case 1:
				this.result = true;
				break;
			case 2:
				this.catalog = true;
				break;
			case 3:
				this.dir = true;
				this.subnodes = hasSubnodes;
		}

		this.dynamic = isDynamic;
		
		this.path = resourcePath;
	}


    public String getParentUrl()
    {
        return parentUrl;
    }


    public String getName()
    {
        return name;
    }


    public boolean isNoMap()
    {
        return noMap;
    }


    public boolean isCatalog()
    {
        return catalog;
    }


    public boolean isDir()
    {	return dir;
    }


    public boolean hasSubnodes()
    {
        return this.subnodes;
    }


    public String toString()
    {
        return super.toString()
            + "[parentUrl="+parentUrl
            + ", name="+name
            + ", description="+description
            + ", isNoMap="+noMap
            + ", isCatalog="+catalog
            + ", isDir="+dir
            + ", isReport="+report
            + ", isSelfContainedReport="+selfContained
            + ", isResult="+result
            + ", hasSubnodes="+subnodes
            + ", lastModifyTime="+getLastModifiedTime()
			+ ", path="+path
            + "]";
    }


	public boolean isSelf()
	{
		return this.selfContained;
	}


	/**
	 * Get the value of attribute report
	 * @return  boolean 
	 */ 
	public boolean isReport()
	{
		return this.report;
	}


	/**
	 * Get the value of attribute description
	 * @return  String 
	 */ 
	public String getDescription()
	{
		return this.description;
	}	
    

    public Date getLastModifiedTime()
    {   return lastModifiedTime;
    }
    

	public boolean isResult()
	{
		return this.result;
	}


	public boolean isDynamic()
	{
		return this.dynamic;
	}


	public byte getStatus()
	{
		return this.status;
	}


	public void setStatus(byte status)
	{
		this.status = status;
	}


	/**
	 * A node without a path is never reported as a linked-catalog resource, and APIUtil is not
	 * called.
	 */
	public boolean isLCResource()
	{
		if(path==null)
			return false;

		return jet.cs.util.APIUtil.isLCResource(path);
	}


	/**
	 *
	 * @return true if it is a linked catalog.
	 */
	public boolean isLC()
	{
		// Type 3 depends on the path and type 4 always counts. Every other code counts as not
		// linked, including the default 1.
		switch(this.type)
		{
		case 3:
			if(this.path==null)
				return false;

			return jet.cs.util.APIUtil.isLCResource(this.path);

		case 4:
			return true;
		default:
			return false;
		}
	}
}
