/*
 * Models a report line whose color, style and width are held twice: as editable property objects
 * and as plain fields (cNLineColor, iNLineStyle, iNLineWidth). setEditable creates the property
 * objects, and toPrimitive copies a property's value into its field. setInt and setPrimUnit parse
 * incoming values straight into the fields, and writePrim writes the fields out with indices drawn
 * from a shared prims map. Any key not listed in propTypeIds goes to the superclass.
 * getIndecialMap and getPropGrpsDesc extend the parent's results, each cached in a static field.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColor;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.image.ImageProvider;

public class JetRptLine extends JetRptGeometryObject
{
    public JetColor          lineColor;
    public JetRptLineStyle   lineStyle;
    public JetRptLineWidth   lineWidth;

    /**
     * These are the initial values; the constructor then sets the color to black and the style to
     * 1.
     */
    public Color cNLineColor   = Color.lightGray;
    public int iNLineStyle;
    /**
     * One pixel in units, the same value as JetRptLineWidth.ONE_POINT.
     */
    public int iNLineWidth     = Unit.convertPixelToUnit( 1 );

    	private boolean primPropsLoaded = false;
    	private Hashtable primProps = new Hashtable();
    	/**
    	 * Maps the three line keys to ids 104 to 106; toPrimitive, setInt and setPrimUnit switch
    	 * on these ids.
    	 */
    	private static Hashtable propTypeIds = new Hashtable();
		static
	    {
			propTypeIds.put("LineColor",new Integer(104));
			propTypeIds.put("LineStyle",new Integer(105));
			propTypeIds.put("LineWidth",new Integer(106));
	    }	
		public JetRptLine()
	    {
			// Counts the three line keys that this class adds to the primitive properties.
			primProSize += 3;
            cNLineColor = Color.black;
            iNLineStyle = 1;

            setObjectType( 22 );

            // Makes sure "Line" is in the style list: a list is created if there is none,
            // otherwise "Line" is inserted at the front when it is absent.
            style.setDefault( "Line" );
            if( style.getList() == null )
            {
                Vector v = new Vector();
                v.add( "Line" );
                style.setList( v );
            }
            else if( !style.getList().contains("Line") )
                style.getList().insertElementAt( "Line", 0 );
	   }
    public Hashtable getPrimProp()
	{
		// Built once per instance: the superclass's table replaces the initial empty one, then the
		// three line keys are added with the same ids as in propTypeIds.
		if (!primPropsLoaded)
		{
			primPropsLoaded = true;
            primProps=super.getPrimProp();
			primProps.put("LineColor",new Integer(104));
			primProps.put("LineStyle",new Integer(105));
			primProps.put("LineWidth",new Integer(106));
        }
		return primProps;
	}

    public void setEditable()
    {
        super.setEditable();
        // lineColor, lineStyle and lineWidth stay null until this call.
        initLineProperties();
    }
	public void toPrimitive(String key)
	{
		// While the properties are not yet created this returns for every key, including keys the
		// superclass would handle.
		if(lineWidth==null)
			return;
		boolean found=false;
		Integer type=(Integer) propTypeIds.get(key);
		if (type==null)
		{ super.toPrimitive(key);return;}
		// For example, "LineStyle" maps to 105, so iNLineStyle takes lineStyle.intValue().
		switch (type.intValue())
		{
			case 104: cNLineColor = lineColor.get();  break;
			case 105: iNLineStyle = lineStyle.intValue(); break;
			case 106: iNLineWidth = lineWidth.getUnit(); break;
			default:;
		}
	}

    public String getInstancePrefix()
    {
        return "Line";
    }

	 public String getPrefix()
	 {
		return JResource.getMessage( "Line" );
	 }

	 /**
	  * These getters ignore obj and return the primitive fields.
	  */
	 public Color getLineColor( JRObjectResult obj )
	{
		return cNLineColor;
	}
	public int getLineStyle( JRObjectResult obj )
	{
		return iNLineStyle;
	}
	public int getLineWidth( JRObjectResult obj )
	{
		return iNLineWidth;
	}
	
	/**
	 * Both change-by flags are fixed at false, which matches initLineProperties disabling
	 * change-bys.
	 */
	public boolean getLineColorChBy()
	{
		return false;
	}

	public boolean getLineStyleChBy()
	{
		return false;
	}

	public void setInt(String key, int unit, int v)
	{
		boolean found=false;
		int type;
		Integer ty=(Integer) propTypeIds.get(key);
		if (ty!=null)
			type=ty.intValue();
		else
		{ super.setInt(key,unit,v);type=0; }
		switch (type)
		{
			// Only LineWidth is handled here; LineColor and LineStyle leave found false and go to
			// the superclass.
			case 106:iNLineWidth = Unit.upgrade( unit, v, true );found=true;break;
			default:break;
		}
		if (!found)
			super.setInt(key,unit,v);
	}
	public void setPrimUnit(String key, String val)
	{
		boolean found=false;
		int type;
		Integer ty=(Integer) propTypeIds.get(key);
		if (ty!=null)
			type=ty.intValue();
		else
		{ super.setPrimUnit(key,val);type=0; }
		switch (type)
		{
			case 104:
				found=true;
				// The color is parsed from the string by MiscTools._mapStringToColor.
				cNLineColor=MiscTools._mapStringToColor( val );
				break;
			case 105:
				found=true;
				// The style becomes the position of val in LINESTYLE_SIM_STR_NAMES, so a match on
				// the third name gives 2; with no match iNLineStyle is left unchanged.
				for (int i=0;i<EnumerationConstant.LINESTYLE_SIM_STR_NAMES.length;i++)
				{
					if(val.equals(EnumerationConstant.LINESTYLE_SIM_STR_NAMES[i]))
					{iNLineStyle=i;return;}
				}
				break;
			default:break;
		}
		if (!found)
			super.setPrimUnit(key,val);
	}

	public short writePrim( short index, HashVector prims, DataOutput out, ImageProvider provider ) throws IOException
	{
	    // The superclass writes its own primitives first and returns the next free index.
	    index = super.writePrim( index, prims, out, provider );
		Short color,n;
		// A key already in prims reuses its index; otherwise it takes the next index and records
		// it. For example, if super returns 7 and prims is empty, the indices are 7, 8 and 9, and
		// 10 is returned.
		color=(Short) prims.get("LineColor");
		if (color==null)
		{	
			color=index++;
            prims.put("LineColor",color);
		}
        WriterTool.writePrimColor(color, false,cNLineColor, null, out );
		n=(Short) prims.get("LineStyle");
		if (n==null)
		{
			n=index++;
            prims.put("LineStyle",n);
		}
        WriterTool.writePrimUnit(n, false,iNLineStyle, null, out,3 );//unit type=3;
		n=(Short) prims.get("LineWidth");
		if (n==null)
		{
			n=index++;
			prims.put("LineWidth",n);
		}
		WriterTool.writePrimUnit(n, false,iNLineWidth, null, out,4 );//unit type=4;
        return index;
	}
    static private HashMap indecialMapCache = null;
    public HashMap getIndecialMap()
    {
	    // The same once-only cache pattern as in the parent: the three keys are appended after the
	    // parent's entries, LineStyle first.
	    if( indecialMapCache == null )
	    {
            synchronized( getClass() )
            {
                if( indecialMapCache == null )
                {
                    HashMap map = new HashMap();
                    HashMap indecialMap = super.getIndecialMap();
                    map.putAll( indecialMap );
				    int size = indecialMap.size();
                    int index = size;
                    map.put("LineStyle", new Integer( index++ ) );
                    map.put("LineColor", new Integer( index++ ) );
                    map.put("LineWidth", new Integer( index++ ) );

				    indecialMapCache = map;
                }
		    }
	    }
	    return indecialMapCache;
    }
    
    private void initLineProperties()
    {
	    lineColor       = new JetColor( this, "LineColor" );
        lineStyle       = new JetRptLineStyle( this,"LineStyle" );
        lineWidth       = new JetRptLineWidth( this,"LineWidth" );

	    // Value 1 is the style that addLineStyle names SolidLine.
	    lineColor.set( Color.black );
	    lineStyle.set( new Integer( 1 ) );
	    // Change-bys are turned off for all three line properties.
	    lineStyle.enableAllChangeBys( false );
        lineWidth.enableAllChangeBys( false );
	    lineColor.enableAllChangeBys( false );
    }
    
    private static HashVector propGrpsDescCache  = null;
	 public HashVector getPropGrpsDesc()
	 {
		 if( !bEditable )
		 	return null;
		 
		 if( propGrpsDescCache != null )
         	return propGrpsDescCache;

		 propGrpsDescCache = this.duplicatePropGrpsDesc( super.getPropGrpsDesc() );
         if( propGrpsDescCache == null )
			propGrpsDescCache = new HashVector();
		     		 
		 // The generic "Color" group is removed, and the three line properties are grouped under
		 // "LineProperty".
		 propGrpsDescCache.remove( "Color" );
		 String group =  "LineProperty";
		 List list = new Vector(3);
		 list.add( "LineColor" );
		 list.add( "LineStyle" );
		 list.add( "LineWidth" );
		 propGrpsDescCache.put( group, list );
		 // move the accessibility group to the end
		 group =  "Accessibility";
		 list = (List)propGrpsDescCache.get( group );
		 propGrpsDescCache.remove( group );
		 propGrpsDescCache.put( group, list ); 		  
         return propGrpsDescCache;
	 }
 }
