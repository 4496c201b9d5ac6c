/*
 * Models an HTML-style input control in a report, with ten typed property objects: type, value,
 * checked, readonly, accesskey, alt, maxlength, src, usemap and onselect. The constructor creates
 * and defaults those properties before setting the object type. getIndecialMap and getPropGrpsDesc
 * each extend what the superclass returns with this control's property names. Each keeps its
 * result in a static cache, built on first use and then shared by every JetRptInput instance.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

public class JetRptInput extends JetRptControl {
    /**
     * The index constants below are values for the type enumeration; initProperties starts every
     * new control at BUTTON (5).
     */
    public static final String[] TYPES = EnumerationConstant.WEBINPUTTYPE_STR_NAMES;
    public static final int TEXT        = 0;
    public static final int PASSWORD    = 1;
    public static final int CHECKBOX    = 2;
    public static final int RADIO       = 3;
    public static final int HIDDEN      = 4;
    public static final int BUTTON      = 5;

	public JetEnumeration type;
	public JetString	  value;
	public JetBoolean     checked;
	public JetBoolean     readonly;
	public JetString	  accesskey;
	public JetString	  alt;
	public JetNumber      maxlength;
	public JetString	  src;
	public JetString 	  usemap;
	public JetString	  onselect;

	public JetRptInput()
	 {
		 // Properties are created first, so they exist before setObjectType runs.
		 initProperties();
		 setObjectType( 65537 );
	 }

	 public String getPrefix()
	 {
		return JResource.getMessage( "InputCtrlPrefix" );
	 }

	 public String getInstancePrefix()
	 {
		 return "Input";
	 }

	 static private HashMap indecialMapCache = null;
	 public HashMap getIndecialMap()
	 {
		 // Double-checked locking on the class object, so the map is built once and then returned
		 // to all callers unchanged.
		 if( indecialMapCache == null )
		 {
			 synchronized( getClass() )
			 {
				 if( indecialMapCache == null )
				 {
					 HashMap map = new HashMap();
					 HashMap indecialMap = super.getIndecialMap();
					 // The parent's entries are copied into a new map rather than added to the
					 // parent's map.
					 map.putAll( indecialMap );
					 int size = indecialMap.size();
					 // New names are numbered after the parent's entries; for example, with 20
					 // parent entries Accesskey gets 20 and Checked gets 29.
					 int index = size;
					 map.put("Accesskey", new Integer( index++ ) );
					 map.put("Type", new Integer( index++ ) );
					 map.put("Value", new Integer( index++ ) );
					 map.put("Maxlength", new Integer( index++ ) );
					 map.put("Usemap", new Integer( index++ ) );
					 map.put("onselect", new Integer( index++ ) );
					 map.put("Src", new Integer( index++ ) );
					 map.put("Alt", new Integer( index++ ) );
					 map.put("ReadOnly", new Integer( index++ ) );
					 map.put("Checked", new Integer( index++ ) );
					 indecialMapCache = map;
				 }
			 }
		 }
		 return indecialMapCache;
	 }

	 private void initProperties()
	 {
         type        = new JetEnumeration( this,"Type",103 );
		 value       = new JetString( this,"Value" );
		 checked     = new JetBoolean( this,"Checked" );
		 readonly    = new JetBoolean( this,"ReadOnly" );
		 accesskey   = new JetString( this,"Accesskey" );
		 alt         = new JetString( this,"Alt" );
		 maxlength   = new JetNumber( this,"Maxlength" );
		 src         = new JetString( this,"Src" );
		 usemap      = new JetString( this,"Usemap" );
		 onselect    = new JetString( this, "onselect" );

		 // Defaults are type BUTTON and maxlength -1.
		 type.set( new Integer( BUTTON ) );
		 onselect.setEditorType( JetProperty.COMBO_EDITOR );
		 // onselect is edited through a combo box that offers defaultEvents as its choices.
		 onselect.setPropertyChoice( defaultEvents );
		 maxlength.setInt( -1 );
	 }
	 
	 private static HashVector propGrpsDescCache  = null;
	 public HashVector getPropGrpsDesc()
	 {
		 // Non-editable controls get null and never touch the cache.
		 if( !bEditable )
		 	return null;
		 
		 if( propGrpsDescCache != null )
         	return propGrpsDescCache;
         
		 // The additions are made to the result of duplicatePropGrpsDesc rather than directly to
		 // the superclass's description.
		 propGrpsDescCache = this.duplicatePropGrpsDesc( super.getPropGrpsDesc() );
		 if( propGrpsDescCache == null )
			propGrpsDescCache = new HashVector();
         // Attribute names are appended to the existing "Attribute" group, and onselect to the
         // "Event" group.
         List list = (List)propGrpsDescCache.get( "Attribute" );
         list.add( "Type");
         list.add( "Value");
         list.add( "Checked");
         list.add( "ReadOnly");
         list.add( "Accesskey");
         list.add( "Alt");
         list.add( "Maxlength");
         list.add( "Src");
         list.add( "Usemap");
         ((List)propGrpsDescCache.get( "Event" )).add( "onselect" );
         return propGrpsDescCache;         
	 }
}
