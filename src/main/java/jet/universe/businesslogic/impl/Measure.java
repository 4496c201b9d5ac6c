/*
 * Models a measure with an aggregation function and an optional customized formula. setCustomized
 * turns customization on by putting one JetUFormula into the child list, naming it from
 * getMappingName and clearing RefMappingName. setDisplayName keeps that resource name in step, and
 * copy duplicates the formula too. The IsCustomized flag only counts while a child exists, so
 * isCustomized reports true only when both agree.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.HashVector;

/**
*   A subcontainer of a BusinessView which contains the business logic 
*   meaning of a business view.
*/
public class Measure extends DataElement implements MeasureInfo, JetContainable
{
   private JetBoolean isCustomized =
            new JetBoolean( this,"IsCustomized", false );


    public Measure()
    {
        dataMappingFile.setEnableAutoValue(false);
        theChildren = new Vector();
		setElementType( 5 );
        theFunction = new JetString(this, "AggregationFunction");
    }

    public MeasureInfo copy()
    {
        Measure ret = new Measure();

        copyProperties( ret, this );

        // A customized source gives the new measure a fresh JetUFormula, with the properties and
        // resource name copied into its child list.
        if( isCustomized() )
        {
            JetUFormula formula = new JetUFormula();
            JetObject.copyProperties( formula, getJetUFormula() );
            formula.setResourceName( getJetUFormula().getResourceName() );
            ret.theChildren.add(formula);
        }
        return ret;
    }

    public void setAggFunction( String function )
	{
		theFunction.set( function );
	}

    public String getAggFunction()
	{
		return theFunction.get();
	}

    public String getInstancePrefix()
    {
        return "Measure";
    }

    private static final HashMap nameIdx = new HashMap(7);
    static
    {
        nameIdx.put("name", new Integer(0));
        nameIdx.put("AggregationFunction", new Integer(1));
        nameIdx.put("BLElementType", new Integer(2));
        nameIdx.put("Description", new Integer(3));
        nameIdx.put("DisplayName", new Integer(4));
        nameIdx.put("Prompt", new Integer(5));
        nameIdx.put("RefMappingName", new Integer(6));
    }

    public HashMap getIndecialMap()
    {
        return nameIdx;
    }

    private static final HashVector grpDesc = new HashVector(1);
    JetString theFunction;
    private Vector theChildren;

    static
    {
        String grpName = null;
        Vector grpItems = null;
        grpName = "General";
        grpItems = new Vector(7);
        grpItems.add("name");
        grpItems.add("AggregationFunction");
        grpItems.add("BLElementType");
        grpItems.add("Description");
        grpItems.add("Prompt");
        grpItems.add("RefMappingName");
        grpItems.add("DisplayName");
        grpDesc.put(grpName, grpItems);
    }

    public HashVector getPropGrpsDesc()
    {
        return grpDesc;
    }

    public boolean isCustomized()
    {
        // Both conditions are needed: the flag alone does not count unless a formula child is
        // present.
        return isCustomized.get() == true &&
                theChildren.size() > 0;
    }

    public void setCustomized( boolean isCustomized )
    {
        // Here isCustomized is the parameter, so a measure that is already customized and is asked
        // to stay so keeps its current formula.
        if( isCustomized() &&
            isCustomized == true )
            return;

        this.isCustomized.set( isCustomized );
        // Any other call resets the child list, so switching off drops the formula and switching
        // on always starts from a new one.
        theChildren.clear();

        if( isCustomized == false )
            return;

        JetUFormula formula = new JetUFormula();
        formula.setResourceName( getMappingName() );
        theChildren.add( formula );
        formula.setParent( this );
        // Once a formula supplies the value, the reference mapping name is emptied.
        setRefMappingName("");
    }

    public JetUFormula getJetUFormula()
    {
        // Returns the first child as the formula, or null when the measure is not customized.
        if( isCustomized() == false ||
            theChildren.size() == 0 )
            return null;

        return (JetUFormula)theChildren.get( 0 );
    }
    
    public void setDisplayName( String displayName ) throws  BLDupleNameException,  BLIlegalNameException
    {
        super.setDisplayName( displayName );
        
        // The mapping name includes the qualify display name, so the formula's resource name is
        // refreshed after a rename.
        if( isCustomized() )
            getJetUFormula().setResourceName( getMappingName() );
    }

    public String getMappingName()
    {
        // Joins a fixed prefix, the business view display name, a dot and the qualify display
        // name. A view named Sales with Orders.Total gives the prefix followed by
        // Sales.Orders.Total.
        return "\u007FCM_" + getUbv().getDisplayName() + '.' +
                getQualifyDisplayName();
    }

    public JetObject add(JetObject child)
    {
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
