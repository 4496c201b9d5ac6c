/*
 * Declares the group panel of a geographic map, adding one Location string property (empty by
 * default) to its superclass; its index comes right after the superclass's indices.
 */
package jet.report.geomap;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptGroupPanel;
import jet.util.HashVector;

public class JetRptGeoGroup extends JetRptGroupPanel
{
	protected JetString location;

	public JetRptGeoGroup()
	{
		location = new JetString( this, "Location", "" );
	}

	public String getInstancePrefix()
	{return "GeoGroup";}
    
	public boolean canBeBrowse()
	{return false;}	

	private static HashVector propGroups = null;
	/**
	 * Editable instances share one empty group map, created lazily; non-editable ones get null.
	 */
	public HashVector getPropGrpsDesc()
	{
		if( !bEditable ) return null;
		if( propGroups != null ) return propGroups;

		propGroups = new HashVector();
		return propGroups;
	}

	private static HashMap indexMap = null;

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
					map.put( "Location", pos++ );
					indexMap = map;
				}
			}
		return indexMap;
	}

}
