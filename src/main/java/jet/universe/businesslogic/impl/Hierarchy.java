/*
 * Describes a drill path as an ordered list of dimension qualify display names, stored in the
 * Dimensions vector property. The navigation methods move one step along that list, setDimensions
 * replaces it wholesale, and isSimilar and copy compare and duplicate it. A display name is
 * checked against those already used by hierarchies in the owning business logic before it is
 * accepted.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetVector;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyInfo;
import jet.util.HashVector;

public class Hierarchy extends DataElement implements HierarchyInfo
{
	/**
	 * Order matters here: index 0 is the top level, and each following entry is one level down.
	 */
	private JetVector theDimensions = new JetVector(this, "Dimensions");

	public Hierarchy()
	{
		setElementType(9); 
		theName.setEditFlag(3);
	}
	
	public void setDimensions( String[] dimQualifyName )
	{
		// A null array leaves the current list unchanged, while an empty array clears it.
		if( dimQualifyName == null )
			return;
		
		theDimensions.clear();
        for( int i = 0; i < dimQualifyName.length; i++ )
            theDimensions.add(dimQualifyName[i]);
	}
    
	public String[] getDimensionQDNames()
	{
        return theDimensions.toStringArray();
	}
	
	public void setDisplayName( String name ) throws BLDupleNameException, BLIlegalNameException
	{
        BusinessLogic bl = (BusinessLogic)getBusinessLogic();
        // Without a BusinessLogic ancestor the duplicate check is skipped and the name goes
        // straight to the superclass.
        if( bl != null && bl.isUsedHierarchyDisplayName( name ) )
            throw new BLDupleNameException( name );
        super.setDisplayName( name );
	}
	
	/**
	 * Returns the entry after the given one, or null when it is last or absent; matching is exact
	 * and case-sensitive. With Year, Quarter, Month, Quarter gives Month and Month gives null.
	 */
	public String getDownLevelDimQDName( String dimQDName )
	{
		String ret = null;
		
		Vector dims = theDimensions.get();
		int curDimPosition = dims.indexOf(dimQDName);
		if(curDimPosition != -1)
		{
			if(curDimPosition + 1 < dims.size())
			{
				ret = (String) dims.get(curDimPosition + 1);
			}
		}
		
		return ret;
	}

	public String getUpLevelDimQDName( String dimQDName )
	{
		String ret = null;

		Vector dims = theDimensions.get();
		int curDimPosition = dims.indexOf(dimQDName);
		// Index 0 and the -1 of an absent name both fail this test, so the top level and unknown
		// names return null.
		if(curDimPosition > 0)
		{
			ret = (String) dims.get(curDimPosition - 1);
		}
		
		return ret;
	}
    
    public boolean containsDimension(String dimName)
    {
        boolean ret = false;
        
        Vector dims = theDimensions.get();
        int curDimPosition = dims.indexOf(dimName);
        if(curDimPosition != -1)
        {
            ret = true;
        }
        return ret; 
    }
    
    public void removeDimension(String dimQDName)
    {
        theDimensions.remove(dimQDName);
    }
	
	public HierarchyInfo copy()
	{
		Hierarchy ret = new Hierarchy();
		// The name and display name are copied first; a BLException from either is swallowed, and
		// the copy keeps whatever was set before it.
		try {
			ret.setName( getName() );
			ret.setDisplayName( getDisplayName() );
		} catch (BLException e) {
//			ignore
		}
        String[] dims = theDimensions.toStringArray();
        for( int i = 0; i < dims.length; i++ )
            ret.theDimensions.add( dims[i] );
		return ret;
	}
    
    public boolean isSimilar( BLNode node )
    {
        if( !super.isSimilar( node ) )
            return false;

        HierarchyInfo hc = ( HierarchyInfo )node;

        String[] dimensions1 = getDimensionQDNames();
        String[] dimensions2 = hc.getDimensionQDNames();

        if( dimensions1.length != dimensions2.length )
            return false;

        int ilen = dimensions1.length;

        // The lengths are already equal, so each name in this list is searched for in the other,
        // ignoring case. Order is not compared, so Year, Month matches month, year.
        for( int i = 0; i < ilen; i++ )
        {
            String name1 = dimensions1[i];

            boolean bfound = false;
            int jlen = dimensions2.length;
            for( int j = 0; j < jlen; j++ )
            {
                String name2 = dimensions2[j];
                if( name1.equalsIgnoreCase( name2 ) )
                    bfound = true;
            }
            if( !bfound )
                return false;
        }
        return true;
    }

    public String getInstancePrefix()
    {
        return "Hierarchy";
    }
    
    private static final HashMap nameIdx = new HashMap(4);

    static
    {
        nameIdx.put( "name", new Integer(0) );
        nameIdx.put( "BLElementType", new Integer(1) );
        nameIdx.put( "Description", new Integer(2) );
        nameIdx.put( "Dimensions", new Integer(3) );
    }
        
    public HashMap getIndecialMap()
    {
        return nameIdx;
    }

    private static final HashVector grpDesc;
    static
    {
        grpDesc = new HashVector(1);
        String grpName = null;
        Vector grpItems = null;
        grpName = "General";
        grpItems = new Vector(3);
        grpItems.add("Description");
        grpItems.add("Prompt");                        
        grpItems.add("DisplayName");                
        grpDesc.put(grpName, grpItems);
    }

    public HashVector getPropGrpsDesc()
    {
        return grpDesc;
    }
}
