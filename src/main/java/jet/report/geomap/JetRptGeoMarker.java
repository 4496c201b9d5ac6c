/*
 * Describes a marker on a geographic map as a container with an Invisible flag, a MarkTip string
 * and a reference to a mode object. It follows the same pattern as the area class: static index
 * and group maps built lazily, and event items taken from the referenced mode's current render.
 * The index and group maps also list the Suppressed and SuppressedIfNoRecords names alongside
 * Invisible.
 */
package jet.report.geomap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.icontrols.PropValueInfo;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.util.HashVector;

public class JetRptGeoMarker extends JetRptContainer
{
	protected JetBoolean invisible = new JetBoolean( this, "Invisible", false );

	protected JetString markTip;

	private JetQualifyReference modeRef;

	public JetRptGeoMarker()
	{
		markTip = new JetString( this, "MarkTip", "" );
		modeRef = new JetQualifyReference( this, "refMode" );
	}

	/**
	 * Returns the current PropValueInfo of the Invisible property, not a plain boolean.
	 */
	protected PropValueInfo isInvisible()
	{
		return invisible.getCurrentValue();
	}

	protected PropValueInfo getMarkerTip()
	{return markTip.getCurrentValue();}	

	public String getInstancePrefix()
	{return "GeoMarker";}
	
	public boolean canBeBrowse()
	{return true; }	

	private static HashVector propGroups = null;

	/**
	 * The map is built once for editable objects and shared statically; non-editable objects get
	 * null.
	 */
	public HashVector getPropGrpsDesc()
	{
		if( !bEditable ) return null;
		if( propGroups != null ) return propGroups;

		propGroups = new HashVector();
		String str = "Others";
		Vector<String> v = new Vector<String>(4);
		v.add( "Invisible" );
		v.add( "Suppressed" );
		v.add( "SuppressedIfNoRecords" );
		propGroups.put( str, v );

		return propGroups;
	}

	private static HashMap indexMap = null;

	/**
	 * Five indices follow the superclass entries. With 10 superclass entries, Invisible is 10,
	 * MarkTip 13 and refMode 14.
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
					map.put( "MarkTip", pos++ );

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
	 * Needs refMode to resolve to an RptMode. Each supported event of its current render is cast
	 * to RptEventToActionItem and added to a new list.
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
