/*
 * Holds the settings of a geographic map report object: data binding, geographic data, map type,
 * display mode and two properties used by the browser filter dialog, each stored as a named
 * property of this container. Data binding rests on the dataInherit flag and the dataSet
 * reference; setBindedDataSet keeps them consistent and getBindedDataSet reads them. The group
 * panel, message-to-action items and the on-the-fly formula measure set are found by scanning
 * getChildren(). getIndecialMap and getPropGrpsDesc list property names in fixed orders, with the
 * indices following the superclass's entries.
 */
package jet.report.geomap;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.ireport.IDataContainer;
import jet.report.JetRptColumns;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptTemplateContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportset.DataSet;
import jet.util.HashVector;

public class JetRptGeoMap extends JetRptTemplateContainer implements IDataContainer
{

	/**
	 * A volatile reference named ColumnAttrs; its target JetRptColumns is read and replaced
	 * through getColumnAttrs and setColumnAttrs.
	 */
	private volatile JetQualifyReference columnAttrs = new JetQualifyReference( this, "ColumnAttrs" );

    protected JetBoolean dataInherit = new JetBoolean( this, "dataInherit", true);
	protected JetQualifyReference dataSet;
    private volatile JetString runTimeInstName;
    
    protected JetString geographicdata;		
    protected JetNumber maptype;
    protected JetNumber displayAs;
	// property used by BrowserFilterDialog
	protected JetBoolean invisibleInBrowserFilterDialog;
	protected JetNumber  indexInBrowseFilterDialog;
    
	public JetRptGeoMap()
	{
		dataInherit.enableAllChangeBys( false );
        dataSet = new JetQualifyReference( this, "dataSet" );
        runTimeInstName = new JetString( this, "RunTimeInstName" );
        runTimeInstName.enableAllChangeBys( false );
		geographicdata = new JetString( this, "GeographicData" );
        geographicdata.enableAllChangeBys( false );
        // MapType defaults to 3 and DisplayAs to 1; both are read back as ints through getMapType
        // and getDisplayedAs.
        maptype            = new JetNumber(this,"MapType", 3);
        maptype.enableAllChangeBys( false );
		// bNExportToCSV, exportToText and exportToXML are inherited, and this object turns CSV,
		// text and XML export off by default.
		bNExportToCSV      = false;
        displayAs = new JetNumber(this,"DisplayAs", 1);
        displayAs.enableAllChangeBys( false );
		exportToText.set(false);
		exportToXML.set(false);        
        
		invisibleInBrowserFilterDialog = new JetBoolean( this, "InvisibleInBFDlg", false );
        invisibleInBrowserFilterDialog.enableAllChangeBys( false );
		indexInBrowseFilterDialog = new JetNumber( this, "IndexInBFDlg", 0 );
        indexInBrowseFilterDialog.enableAllChangeBys( false );
	}
    
	public int getDisplayedAs()
	{
		return displayAs.intValue();
	}
    
	public void setDisplayedAs( int displayAs )
	{
		this.displayAs.set( displayAs );
	}        
	public String getGeographicdata()
	{
		return geographicdata.get();
	}

	public int getMapType()
	{
		return maptype.intValue();
	}

	public void setMapType( int v )
	{
		maptype.set( v );
	}
    
	/**
	 * Returns the first child that is a JetRptGroupPanel, cast to JetRptGeoGroup. Any later group
	 * panels are ignored, and null is returned when no child matches.
	 */
	public JetRptGeoGroup getGeoGroup()
	{
		Enumeration children = getChildren().elements();
		while( children.hasMoreElements() )
		{
			Object obj = children.nextElement();
			if( obj instanceof JetRptGroupPanel )
				return ( JetRptGeoGroup ) obj;
		}
		return null;
	}

	public int getIndexInBrowserFilterDialog()
	{ return indexInBrowseFilterDialog.intValue(); }
	
	public boolean isInvisibleInBrowserFilterDialog()
	{ return invisibleInBrowserFilterDialog.booleanValue(); }	
	public int getObjectType()
	{ return 67108897; }
	
    public String getInstancePrefix()
    {return "GeoMap";}

	public boolean canBeBrowse()
	{
		return true;
	}

	private static HashVector propGroups = null;
	/**
	 * The map is cached after the first editable call in a static field shared by all instances.
	 * Each group name maps to an ordered Vector of property names.
	 */
	public HashVector getPropGrpsDesc()
	{
		if( !bEditable ) return null;
		if( propGroups != null ) return propGroups;

		propGroups = new HashVector();
		String str = "Geography";
        Vector v = new Vector( 1 );
        v.add( "DisplayAs" );
		propGroups.put( str, v );
		str = "Geometry";
		v = new Vector( 4 );
        v.add( "X" );
        v.add( "Y" );
        v.add( "Width" );
        v.add( "Height" );
		propGroups.put( str, v );
		str = "Others";
        v = new Vector( 8 );
        v.add( "ExportToXLS" );
        v.add( "ExportToDHTML" );
        v.add( "Invisible" );
        v.add( "Suppressed" );
        v.add( "SuppressedIfNoRecords" );
        v.add( "position" );
        
		       v.add(  "ExportToHTML" );
		        v.add(  "ExportToPDF" );
		        v.add(  "ExportToRTF" );
		        v.add(  "ExportToPostScript" );
		        v.add(  "ExportToApplet" );
				v.add( "InvisibleInBFDlg" );
				v.add( "IndexInBFDlg" );

		propGroups.put( str, v );
		str = "Excel";

        v = new Vector( 2 );
        v.add( "ColumnIndex" );
        v.add( "RowIndex" );
		propGroups.put( str, v );
		str = "TOC";
		v = new Vector(2);
		v.add("TOCAnchor");
		v.add("AnchorDispValue");
		propGroups.put(str,v);
		
		str = "Accessibility";
        v = new Vector(4);
        v.add( "ExternalCSSClassValue" );
        v.add( "ExternalID" );
        v.add( "ExternalStyle" );
        v.add( "Lang" );
        propGroups.put( str, v );
		
		return propGroups;
	}

	private static HashMap indexMap = null;

	/**
	 * Appends nine indices after the superclass entries, in the order listed. With a superclass
	 * map of 20 entries, ColumnAttrs is 20 and IndexInBFDlg 28. The map is built once under a lock
	 * with a second null check.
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
					map.put( "ColumnAttrs", pos++ );
					map.put( "dataSet", pos++ );
					map.put( "dataInherit", pos++ );
					map.put( "RunTimeInstName", pos++ );

					map.put( "GeographicData", pos++ );
					map.put( "MapType", pos++ );
                    map.put( "DisplayAs", pos++ );
					map.put( "InvisibleInBFDlg", pos++ );
					map.put( "IndexInBFDlg", pos++ );
					indexMap = map;
				}
			}
		return indexMap;
	}
    
	public boolean isInheritDataSet()
	{
		return dataInherit.booleanValue();
	}

	/**
	 * While the data set is inherited, null is returned even if a dataSet reference is still set.
	 * Otherwise the referenced object is cast to DataSet.
	 */
	public DataSet getBindedDataSet()
	{
		if( isInheritDataSet() )
			return null;
		else
			return ( DataSet ) dataSet.getObject();
	}

	/**
	 * Keeps the flag and the reference in step. Inheriting clears the dataSet name, and binding
	 * with a null ds also clears it, which leaves dataInherit false with no bound set.
	 */
	public void setBindedDataSet( boolean bInherit, DataSet ds )
	{
		if( bInherit )
		{
			dataInherit.set( true );
			dataSet.set( ( String ) null );
		}
		else
		{
			dataInherit.set( false );
			if( ds != null )
				dataSet.setObject( ds );
			else
				dataSet.set( ( String ) null );
		}
	}
    
    public void setRuntimeInstName(String name)
    {
        runTimeInstName.set(name);
    }
    
    public String getRuntimeInstName()
    {
        return runTimeInstName.get();
    }   
    
	public JetRptColumns getColumnAttrs()
	{
		return (JetRptColumns)columnAttrs.getObject();
	}

	public void setColumnAttrs( JetRptColumns colAttrs )
	{
		columnAttrs.setObject( colAttrs );
	}
    
	/**
	 * Filters the direct children down to JetRptMsgToActionItem instances, kept in child order.
	 * The list is empty when none match.
	 */
	public List getAllMessageToItemList()
	{
		List list = new Vector();
		for( JetObject obj : (Vector<JetObject>) getChildren() )
		{
			if( obj instanceof JetRptMsgToActionItem )
				list.add( (JetRptMsgToActionItem) obj );
		}
		return list;
	}
	 /**
	  * Returns the first child that is a JetRptFlyFormulaMeasureSet, or null if no child is one.
	  */
	 public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet()
	    {
	            JetRptFlyFormulaMeasureSet measureSet = null;
	            Vector<JetObject> children = (Vector<JetObject>) getChildren();
	            for(JetObject child : children)
	            {
	                if(child instanceof JetRptFlyFormulaMeasureSet)
	                {
	                    measureSet = (JetRptFlyFormulaMeasureSet)child;
	                    break;
	                }
	            }
	            return measureSet;
	    }    
}
