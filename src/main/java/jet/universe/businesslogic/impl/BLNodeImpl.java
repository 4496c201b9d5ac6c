/*
 * Base for business-logic tree nodes, each holding a name, description, element type and display
 * name as Jet properties. Names must be identifiers that are unique among siblings; display names
 * must avoid reserved characters and be unique among siblings. Changing a display name rewrites
 * matching qualified display names in the hierarchies and member security entry of the enclosing
 * unified business view. Qualified names are built by walking up the parent chain. The
 * previous/next accessors throw UnsupportedOperationException, so only subclasses that override
 * them can take part in a container's ordering.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.JetUDatabase;
import jet.universe.JetUTreeNode;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.businesslogic.tools.BusinessLogicTools;
import jet.util.HashVector;

public abstract class BLNodeImpl extends JetUTreeNode implements BLNode
{
	/**
	 * Shared counter that is bumped once per instance to give default names NewBLNode1,
	 * NewBLNode2, and so on.
	 */
	static int nameNum = 1;
	JetString theName = new JetString(this,"name","NewBLNode" + nameNum ++);
	private JetString theDescription = new JetString(this,"Description","");
	private JetNumber theBLElementType = new JetNumber(this,"BLElementType",0);
    protected JetString theDisplayName;
	
    private String cantainReserveWordDipl(String name)
	{
		String [] reserveWords = {".","\t","\n"};
		for(int i = 0; i < reserveWords.length; i++)
            if( !reserveWords[i].equals(" ") && name.indexOf(reserveWords[i]) != -1)
                return reserveWords[i];
		return null;
	}
    
    public void setDisplayName(String name)
    throws BLDupleNameException,BLIlegalNameException
    {
        if(name == null)
            throw new BLIlegalNameException(2,null);
        
        // A change of letter case only is stored directly, because the sibling check would
        // otherwise match this node itself and reject the change.
        if(name.equalsIgnoreCase(getDisplayName()))
        {
            theDisplayName.set(name);
            return;
        }
		
		
		BusinessLogicTools.isContainReservedCharacters(name);
        
        BLContainer parent =  getBLParent();
		
		if(parent != null && parent.isUsedDisplayName(name))
			throw new BLDupleNameException(name);
        
        
        // update hierarchy dimensions and member security items that refer to the old name
        String oldQdName = getQualifyDisplayName();
        String newQdName = getNewQualifyDisplayName(name);

        if(getUbv() != null)
        {
	        HierarchyInfo[] hs = getUbv().getAllHierarchies();
	        for (int i = 0; i < hs.length; i++)
	        {
				String[] qdNames = hs[i].getDimensionQDNames();
				for (int j = 0; j < qdNames.length; j++)
				{
					if(qdNames[j].equals(oldQdName))
						qdNames[j] = newQdName;
				}
	            hs[i].setDimensions(qdNames);
			}

	        MemberSecurityEntry entry = getUbv().getMemberSecurityEntry();
	        if(entry != null)
	        	entry.updateSecurityItem(oldQdName,newQdName);
        }
        
        // Stored last, so a thrown validation exception leaves the node and the hierarchies
        // unchanged.
        theDisplayName.set(name);
    }
    
    
    /**
     * Repeats the reserved-character and duplicate checks, then prefixes the parent's qualified
     * display name. That prefix is skipped when the parent is a business logic or unified business
     * view root, or is not a BLNode.
     */
    public String getNewQualifyDisplayName(String newDisplayName)
    throws BLDupleNameException, BLIlegalNameException
    {
        if(newDisplayName == null)
            throw new BLIlegalNameException(2,null);

        if(!newDisplayName.equalsIgnoreCase(getDisplayName()))
        {
        	
        	
        	BusinessLogicTools.isContainReservedCharacters(newDisplayName);
            BLContainer parent = getBLParent();
        	if(parent != null && parent.isUsedDisplayName(newDisplayName))
        		throw new BLDupleNameException(newDisplayName);
        }
        
    	BLNode tParent = null;
        JetContainable par = getParent();
        if(par instanceof BLNode)
        	tParent = (BLNode)par;
        StringBuffer qName = new StringBuffer(256);
        if(tParent != null && !(tParent instanceof JBusinessLogic) && !(tParent instanceof JUnifiedBusinessView) ) 
        {
            qName.append(tParent.getQualifyDisplayName());
            qName.append('.');
        }
        qName.append(newDisplayName);
        
        return qName.toString();
    }
    
    public String getDisplayName()
    {
    	// An empty display name is filled from the name on first read; after that, renaming the
    	// node no longer changes its display name.
    	if(theDisplayName.get().equals(""))
    		theDisplayName.set(getName());
        return theDisplayName.get();
    }
    
	protected BLNodeImpl()
	{
		theBLElementType.setEditFlag(3);

		theDisplayName =  new JetString(this,"DisplayName","");
		addProperty(theName);
		addProperty(theDescription);
		addProperty(theBLElementType);
	}
	
	/**
	 * @see jet.universe.businesslogic.BLNode#setBLParent(jet.universe.businesslogic.BLContainer)
	 */
	public void setBLParent(BLContainer parent)
	{
		setParent((JetContainable)parent);
	}
	
	/**
	 * @see jet.universe.businesslogic.BLNode#getBLParent()
	 */
	public BLContainer getBLParent()
	{
		return (BLContainer)getParent();
	}
	
	/**
	 * @see jet.universe.businesslogic.BLNode#getElementType()
	 */
	public int getElementType()
	{
		return theBLElementType.getInt();
	}
	
	/**
	 * Only the listed values are stored; any other value returns false and leaves the type
	 * unchanged.
	 */
	protected boolean setElementType(int type)
	{
		boolean ret = false;
		switch(type)
		{
			case 0:
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
			case 15:
			case 16:
			case 17:
			case 18:
				ret = true;
				theBLElementType.set(type);
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}
	
	
	public void setName(String name)
	throws BLDupleNameException,BLIlegalNameException
	{
		if(name == null)
			throw new BLIlegalNameException(2,null);
		
		// This early exit is case-sensitive, but the sibling check below ignores case and includes
		// this node. A rename that changes only the case therefore fails as a duplicate.
		if(name.equals(getName()))
			return;
		
		
		String rWord = null;
		// Checks run in order: reserved character (code 3, naming the character), identifier
		// pattern (code 4), then sibling duplicate. An empty name fails the pattern check.
		if( (rWord = cantainReserveWord(name)) != null)
			throw new BLIlegalNameException(3,new String[]{ rWord });
		
		if( ! name.matches(namePattern))
			throw new BLIlegalNameException(4,new String[]{ namePattern});
		
		BLContainer parent =  getBLParent();
		
		if(parent != null && parent.isUsedName(name))
			throw new BLDupleNameException(name);
		
		theName.set(name);
	}
	
	static final  String [] reserveWords =
	{"~","`","!","@","#","$","%","^","&","*","(",")","-","+","=",
		"{","}","[","]","|","\\",":",";","\"","\'","<",",",">",".","?","/"," ","\t","\n"};
	/**
	 * Must start with a letter or underscore, followed by letters, digits or underscores: "_x1"
	 * passes, "1x" fails.
	 */
	static final String namePattern = "[_a-zA-Z][_a-zA-Z0-9]*";
	private String cantainReserveWord(String name)
	{
		for(int i = 0; i < reserveWords.length; i++)
			if(name.indexOf(reserveWords[i]) != -1)
				return reserveWords[i]; 
		return null;
	}
	
	/**
	 * @see jet.universe.businesslogic.BLNode#setDescription(java.lang.String)
	 */
	public void setDescription(String description)
	{
		theDescription.set(description);
	}
	
	/**
	 * @see jet.universe.businesslogic.BLNode#getName()
	 */
	public String getName()
	{
		return theName.get();
	}
	
	/**
	 * @see jet.universe.businesslogic.BLNode#getComment()
	 */
	public String getComment()
	{
		return theDescription.get();
	}
	
	/**
	 * @see jet.universe.businesslogic.BLNode#getBLQualifyName()
	 */
	public String getBLQualifyName()
	{
		// Unlike the display-name version, this includes every ancestor's name, so the result
		// always starts at the root.
		BLContainer tParent = getBLParent();
		StringBuffer qName = new StringBuffer(256);
		
		if(tParent != null)
		{
			qName.append(tParent.getBLQualifyName());
			qName.append('.');
		}
		qName.append(getName());
		
		return qName.toString();
	}
	/**
	 * @see jet.controls.JetContainable#clear()
	 */
	public void clear()
	{
	}

	
	/**
	 * @see jet.universe.businesslogic.BLNode#getBusinessLogic()
	 */
	public JBusinessLogic getBusinessLogic()
	{
		JBusinessLogic ret = null;
		BLNode node = this;
		// Climbs to the root and returns it only when its element type is 0 or 1; otherwise the
		// result is null.
		while(node.getBLParent() != null)
			node = node.getBLParent();

		if(node.getElementType() == 0 ||
                node.getElementType() == 1)
			ret = (JBusinessLogic)node;
		
		return ret;
	}

	public JUnifiedBusinessView getUbv()
	{
		// Returns the nearest enclosing unified business view, or null once a business logic node
		// is reached first.
		for(BLNodeImpl node = this; node != null; node = (BLNodeImpl) node.getParent())
		{
			if(node instanceof JUnifiedBusinessView)
			{
				return (JUnifiedBusinessView)node;
			}
			else{
				if(node instanceof JBusinessLogic) return null;
				else if(node instanceof BLNodeImpl) continue; // proceed
				return null;
			}
		}
		return null;
	}
	
	public JetUDatabase getDatabase()
	{
		JetObject ret = this;
		// Follows parents up to the first JetUDatabase, returning null when the chain ends before
		// one is found.
		while(!(ret instanceof JetUDatabase))
		{
			ret = (JetObject)ret.getParent();
			if(ret == null) return null;
		}
		return (JetUDatabase)ret;
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return getQualifyDisplayName();
	}

	public boolean isSimilar(BLNode obj)
	{
		if(obj == null) return false;
		if(this == obj)	return true;

		BLNode node = obj;
		if(! getName().equals(node.getName())) return false;
		if(! getComment().equals(node.getComment())) return false;
		if(getElementType() != node.getElementType()) return false;
		return true;
	}
	
	protected  static boolean isSimilar(BLNode[] nodes1,BLNode[] nodes2)
	{
		// Order-insensitive: each node in the first array needs a similar node with the same name
		// (ignoring case) in the second.
		if(nodes1.length != nodes2.length) return false;
		
		for(int i = 0,ilen=nodes1.length ; i < ilen ; i ++)
		{
			BLNode n1 = nodes1[i];
			String name = n1.getName();
			boolean bfound = false;
			for(int j = 0,jlen = nodes2.length; j < jlen; j++)
			{
				BLNode n2 = nodes2[j];
				if(n2.getName().equalsIgnoreCase(name))
				{
					if(!n1.isSimilar(n2)) return false;
					bfound = true;
					break;
				}
			}
			if(!bfound) return false;
		}
		return true;
	}

	
	/**
	 * Shared map from property name to index, returned as is by every instance.
	 */
	private static final HashMap nameIdx = new HashMap(3);
	static
	{
		nameIdx.put("name",new Integer(0));
		nameIdx.put("Description",new Integer(1));
	}
	public HashMap getIndecialMap()
	{
		return nameIdx;
	}
	
	public HashVector getPropertyGroups()
	{
		HashVector grps = super.getPropertyGroups();
		// An empty group table is reported as null, the same as a missing one.
		if(grps != null && grps.size() != 0)
			return grps;
		return null;
	}
    public BLNode getNextNode()
    {
        throw new UnsupportedOperationException();
    }
    public BLNode getPreviousNode()
    {
        throw new UnsupportedOperationException();
    }
    public void setNextNode(BLNode next)
    {
        throw new UnsupportedOperationException();
    }
    public void setPreviousNode(BLNode previous)
    {
        throw new UnsupportedOperationException();
    }
    
    public String getQualifyDisplayName()
    {
    	BLNode tParent = null;
        JetContainable par = getParent();
        if(par instanceof BLNode)
        	tParent = (BLNode)par;
        StringBuffer qName = new StringBuffer(256);
        if(tParent != null && !(tParent instanceof JBusinessLogic) && !(tParent instanceof JUnifiedBusinessView) ) 
        {
            qName.append(tParent.getQualifyDisplayName());
            qName.append('.');
        }
        qName.append(getDisplayName());
        
        return qName.toString();
    }


	public String getDesc()
	{
		return null;
	}


	public void setDesc(String strDesc)
	{
		
	}




	
}
