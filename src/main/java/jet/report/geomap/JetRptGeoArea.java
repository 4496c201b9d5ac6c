/*
 * Describes one area of a geographic map as a container of named properties: three visibility
 * flags, a tip string, the boundary width, colour and style, and a reference to a mode object.
 * Each property is created bound to this object under a string name. getIndecialMap places those
 * names after the superclass's indices, and getPropGrpsDesc sorts the boundary and visibility
 * names into named groups. Event items come from the referenced mode's current render, so refMode
 * must resolve to an RptMode before getEventToActionItemList is called.
 */
package jet.report.geomap;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.icontrols.PropValueInfo;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.util.HashVector;

public class JetRptGeoArea extends JetRptContainer
{
    /**
     * All three flags default to false, and the same name strings appear in getIndecialMap and
     * getPropGrpsDesc.
     */
    protected JetBoolean invisible = new JetBoolean( this, "Invisible", false );
    protected JetBoolean suppressed = new JetBoolean( this, "Suppressed", false );
    protected JetBoolean suppressedIfNoRecords = new JetBoolean( this, "SuppressedIfNoRecords", false );

    protected JetString areaTip;
    protected JetUnitNumber boundaryWidth;
    protected JetColor boundaryColor;
    protected JetEnumeration boundaryStyle;
    private JetQualifyReference modeRef;

    public JetRptGeoArea()
    {
        suppressed.setTransient( true );
        areaTip = new JetString( this, "AreaTip", "" );
        boundaryWidth = new JetUnitNumber( this, "BoundaryWidth" );
        // The default boundary width is 0.01 inch, converted by Unit.convertInchToUnit into the
        // toolkit's unit.
        boundaryWidth.setUnitValue( Unit.convertInchToUnit( 0.01 ) );
        boundaryColor = new JetColor( this, "BoundaryColor", new Color( 0xD1D1D1 ) );
        boundaryStyle = new JetEnumeration( this, "BoundaryStyle", 12 );
        boundaryStyle.set( Integer.valueOf( 0 ) );

        boundaryWidth.setCanChangeByOthers( true );
        boundaryStyle.enableAllChangeBys( true );

        modeRef = new JetQualifyReference( this, "refMode" );
    }

    public JetBoolean getInvisibleProperty()
    {
        return invisible;
    }

    public JetBoolean getSuppressedProperty()
    {
        return suppressed;
    }

    public JetBoolean getSuppressedIfNoRecordsProperty()
    {
        return suppressedIfNoRecords;
    }

    protected PropValueInfo getAreaTip()
    {return areaTip.getCurrentValue();}

    public String getInstancePrefix()
    {return "GeoArea";}

    public boolean canBeBrowse()
    {return true;}	

    private static HashVector propGroups = null;

    /**
     * The group map is built on the first editable call and cached in a static field shared by
     * every instance. A non-editable object gets null and leaves the cache untouched.
     */
    public HashVector getPropGrpsDesc()
    {
        if( !bEditable ) return null;
        if( propGroups != null ) return propGroups;

        propGroups = new HashVector();
        String str = "Boundary";
        Vector v = new Vector( 3 );
        v.add( "BoundaryColor" );
        v.add( "BoundaryStyle" );
        v.add( "BoundaryWidth" );
        propGroups.put( str, v );

        str = "Others";
        v = new Vector( 3 );
        v.add( "Invisible" );
        v.add( "Suppressed" );
        v.add( "SuppressedIfNoRecords" );
        propGroups.put( str, v );
        return propGroups;
    }

    private static HashMap indexMap = null;

    /**
     * Indices for this class continue after the superclass map. If that map holds 10 entries,
     * Invisible gets 10, AreaTip 13 and refMode 17. The map is built once under a lock on
     * getClass() with a second null check, then shared.
     */
    public HashMap getIndecialMap()
    {
        if( indexMap == null )
            synchronized( getClass() )
            {
                if( indexMap == null )
                {
                    HashMap<String, Integer> map = new HashMap<String, Integer>();
                    HashMap obmap = super.getIndecialMap();
                    map.putAll( obmap );
                    int pos = obmap.size();
                    map.put( "Invisible", pos++ );
                    map.put( "Suppressed", pos++ );
                    map.put( "SuppressedIfNoRecords", pos++ );
                    map.put( "AreaTip", pos++ );
                    map.put( "BoundaryColor", pos++ );
                    map.put( "BoundaryStyle", pos++ );
                    map.put( "BoundaryWidth", pos++ );
                    map.put( "refMode", pos++ );
                    indexMap = map;
                }
            }
        return indexMap;
    }

    public JetQualifyReference getModeProperty()
    {
        return modeRef;
    }

    /**
     * Copies each supported event of the referenced mode's current render into a new Vector,
     * casting each one to RptEventToActionItem. modeRef must resolve to an RptMode that has a
     * current render.
     */
    public List getEventToActionItemList()
    {
        List list = new Vector();
        RptMode mode = (RptMode) modeRef.getObject();
        Iterator iter = mode.getCurrentRender().getSupportEvents().iterator();
        while( iter.hasNext() )
        {
            RptEventToActionItem actionItem = (RptEventToActionItem) iter.next();
            list.add( actionItem );
        }
        return list;
    }
}
