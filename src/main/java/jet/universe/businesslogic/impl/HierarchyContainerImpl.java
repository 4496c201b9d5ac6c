/*
 * Keeps hierarchies as the business logic children of a container of element type 15. It adds,
 * removes and finds them by name through the inherited child methods, and selects the hierarchies
 * that contain a given dimension.
 */
package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyContainer;
import jet.universe.businesslogic.HierarchyInfo;

public class HierarchyContainerImpl extends BLContainerImpl implements HierarchyContainer
{
	public HierarchyContainerImpl()
	{
		setElementType(15); 
	}
	
	public HierarchyInfo[] getAllHierarchies() 
	{
		BLNode[] children = getBLChildren();
		int retLength = children.length;
		
		HierarchyInfo[] ret = new HierarchyInfo[retLength];
		for(int i = 0; i < retLength; i++)
		{
			// Every child must be a HierarchyInfo, or this cast throws.
			ret[i] = (HierarchyInfo)children[i];
		}
		
		return ret;
	}

	public void addHierarchy(HierarchyInfo hierarchy) throws BLDupleNameException 
	{
		addChild(hierarchy);		
	}

	public HierarchyInfo removeHierarchy(String hierarchyName) 
	{
		return (HierarchyInfo)removeChildByName(hierarchyName);
	}
	
	public HierarchyInfo getHierarchy(String hierarchyName)
	{
		return (HierarchyInfo)getChildByName(hierarchyName);
	}
	
	public HierarchyInfo[] getHierarchies(String dimension)
	{
		HierarchyInfo[] tmp = getAllHierarchies();
		
		// Matches are first packed into an array as long as the full list, then trimmed to the
		// count. With three hierarchies of which two contain Time, the result holds those two in
		// their original order.
		HierarchyInfo[] tmpRet = new HierarchyInfo[tmp.length];
		int count = 0; 
		
		for(int i = 0; i < tmp.length; i++)
		{
			if(tmp[i].containsDimension(dimension))
			{
				tmpRet[count] = tmp[i];
				count ++;
			}
		}
		
		HierarchyInfo[] ret = new HierarchyInfo[count];
		System.arraycopy(tmpRet, 0, ret, 0, count);
		
		return ret;
	}
    
    public boolean isSimilar( BLNode node )
    {
        if( !super.isSimilar( node ) )
            return false;

        HierarchyContainer hc = ( HierarchyContainer )node;
        HierarchyInfo[] hc1 = getAllHierarchies();
        HierarchyInfo[] hc2 = hc.getAllHierarchies();

        // Whether the contained hierarchies are similar is decided by the static array comparison
        // in BLNodeImpl.
        return BLNodeImpl.isSimilar( hc1, hc2 );
    }

    public String getInstancePrefix()
    {
        return "HierarchyContainerImpl";
    }
}
