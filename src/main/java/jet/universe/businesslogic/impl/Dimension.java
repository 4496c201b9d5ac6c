/*
 * Holds a plain list of child JetObjects under a data element of element type 4, and copy produces
 * a new Dimension whose properties are copied from this one; copy does not carry the children
 * over.
 */
package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.universe.businesslogic.DimensionInfo;

/**
*   A subcontainer of a BusinessView which contains the business logic 
*   meaning of a business view.
*/
public class Dimension extends DataElement implements DimensionInfo,
            JetContainable
{
    public Dimension()
    {
        setElementType(4);
    }

    public DimensionInfo copy()
    {
    	Dimension ret = new Dimension();
        copyProperties( ret, this );

        return ret;
    }

    public String getInstancePrefix()
    {
        return "Dimension";
    }

    private Vector theChildren = new Vector();

    public JetObject add(JetObject child)
    {
        // The child is reparented before it is appended, and duplicates are not checked, so adding
        // the same object twice lists it twice.
        child.setParent(this);
        theChildren.add(child);
        return child;
    }
    
    public Vector getChildren()
    {
        return theChildren;
    }
    
    public JetObject remove(JetObject child)
    {
        if( child == null )
            return null;
        theChildren.remove(child);
        return child;
    }

    public void broadcast(JetObject sender, int iMessage)
    {
        if( sender == null )
            return;
    }
}
