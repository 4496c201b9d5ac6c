/*
 * Specializes Dimension as a business view group that reuses element type 4 and shows five
 * properties in a single General property group.
 */
package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.exception.UnsupportedFunctionException;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.util.HashVector;

/**
*   A subcontainer of a BusinessView which contains the business logic 
*   meaning of a business view.
*/
public class Group extends Dimension implements GroupInfo
{
    public Group()
    {
        setElementType(4);
    }
    
    public GroupInfo copyGroup()
    {
    	Group ret = new Group();
        copyProperties( ret, this );
        return ret;
    }
    
    public String getInstancePrefix()
    {
        return "BVGroup";
    }

    /**
     * Copying through the DimensionInfo signature is refused; callers use copyGroup instead, which
     * returns a Group with copied properties.
     */
    public DimensionInfo copy()
    {
        throw new UnsupportedFunctionException();
    }
   
    /**
     * A static description shared by all groups: one group named General that lists the property
     * names it shows, in display order.
     */
    private static final HashVector grpDesc = new HashVector(1);

    static
    {
        String grpName = null;
        Vector grpItems = null;
        grpName = "General";
        grpItems = new Vector(5);
        grpItems.add("Description");
        grpItems.add("Prompt");                        
        grpItems.add("RefMappingName");                
        grpItems.add("DisplayName");
        grpItems.add("DataMappingFile");
        grpDesc.put(grpName, grpItems);
    }

    public HashVector getPropGrpsDesc()
    {
        return grpDesc;
    }
}
