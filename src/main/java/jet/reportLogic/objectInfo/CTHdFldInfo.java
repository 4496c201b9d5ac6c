/*
 * Captures one crosstab row or column header field as a detached value object: its column name,
 * sort order, color, orientation and title, plus three property tables for the data cell, its
 * matching total cell and its optional title cell. The constructor that takes the crosstab reads
 * all of this from the report objects. It finds the total and title cells by equal depth and
 * orientation, and marks the result as not new. The other constructors build new entries from
 * plain values. Changing the field name on a non-new entry flags it as replaced, and duplicate()
 * yields a copy with its own tables but the same UUID.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.icontrols.PropValueInfo;
import jet.naming.PropertyNames;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdTextField;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * This class provides information about a vertical or horizontal edge presented
 * in crosstab.
 * 
 * 
 */
@SuppressWarnings({"rawtypes"})
public class CTHdFldInfo extends CTInfo {
    private String fieldName;
    private int sortOrder = 0;
    private java.awt.Color bgColor = null;
    private boolean isXheader;  // true: head of column,false: head of row
    private String title = "";

    private String blColumnName;
    private String dimensionName;

 // Holds the total cell's suppress-aggregate setting. It is a Boolean, or a String when the
 // setting is driven by another object, and it starts as false.
 private Object booleanValue = new Boolean(false);

public Object getTotalFieldSuppressAggValue()
  {
	  return this.booleanValue;
  }
// Booleans and Strings are stored as given; any other object is stored as its toString() text, so
// an Integer 1 becomes "1". A null argument fails both type tests and throws NullPointerException
// at toString().
public void setTotalFieldSuppressAggValue(Object o)
  {
  	
  	if((!(o instanceof Boolean)) && (!(o instanceof String)))
  	{
  		o = o.toString();
  	}
	 this.booleanValue = o;
  }

	// Maps property names to value infos for the data cell itself; the title and total tables
	// below hold the same kind of data for the companion cells.
	private Hashtable fieldProperties = new Hashtable();
    private Hashtable titleFieldProperties = new Hashtable();
    private Hashtable totalFieldProperties = new Hashtable();
    private Vector conditionalFormatInfos = new Vector(0);

    // Returns the stored vector itself rather than a copy, so changes made by the caller alter
    // this entry's conditional formats.
    public Vector getConditionalFormatInfoVector() {
        return conditionalFormatInfos;
    }
	public void set_dimensionName(String str)
	{
		this.dimensionName = str;
	}
	public String get_dimensionName()
	{
		return this.dimensionName;
	}

	public void set_blColumnName(String str)
	{
		this.blColumnName = str;
	}
	public String get_blColumnName()
	{
		return this.blColumnName;
	}

    public void set_title(String str)
    {
        this.title = str;
    }
    public String get_title() {
        return this.title;
    }
    /**
     * true: head of column,false: head of row
     */
    public void set_isXheader(boolean isOfCol) {
        this.isXheader = isOfCol;
    }
    /**
     * true: head of column, false: head of row
     */
    public boolean get_isXheader() {
        return this.isXheader;
    }

    public void set_bgColor(java.awt.Color bgColor) {
        this.bgColor = bgColor;
    }
    public java.awt.Color get_bgColor() {
        return this.bgColor;
    }
    /**
     * int sort order
     */
    public void set_sortOrder(int sortorder) {
        this.sortOrder = sortorder;
    }
    /**
     *  sort order
     */
    public int get_sortOrder() {
        return this.sortOrder;
    }
    /**
     *fieldname
     */
    public void set_fldname(String fieldname) {
        // A first assignment never counts as a replacement. Once a name is set, a different value
        // (including null) replaces it, and sets isReplaced only on entries that came from the
        // report (isNew false). For example, an entry loaded with "ID" stays unreplaced after
        // set_fldname("ID") but becomes replaced after set_fldname("Name").
        if(this.fieldName ==null)
        {
            this.fieldName  = fieldname;
        }
        else if(!this.fieldName.equals(fieldname))
        {
            this.fieldName  = fieldname;
            if(!isNew)
            {
               isReplaced   =true;
            }
         }
    }
    /**
     *  fieldname
     */
    public String get_fldname() {
        return this.fieldName;
    }
    // Returns a fresh table holding the same entries, so adding or removing keys in the result
    // leaves this entry's title properties untouched; the values themselves are shared.
    public Hashtable getTitleFieldProperties() {
        Hashtable properties   =new Hashtable();
        properties.putAll(titleFieldProperties);
        return properties;
    }

    public Hashtable getTotalFieldProperties() {
        Hashtable properties   =new Hashtable();
        properties.putAll(totalFieldProperties);
        return properties;
    }

    // Stays empty unless the report-based constructor finds a runtime column name on the field, or
    // duplicate() copies one.
    private String runtimeColumnName = "";

    public String getRuntimeColumnName() {
          return this.runtimeColumnName;
    }

    /**
     * Construct a CTHdFldInfo according to the jet object
     * @param ct CrossTab
     * @param field the designed DB-field
     */
@SuppressWarnings({"deprecation"})
public CTHdFldInfo(JetRptCTCrossTab ct,JetRptCTHdDBField field)
  {
        if(field.runtimeColumnName!=null)
        {
               this.runtimeColumnName = field.runtimeColumnName.get();
        }


        // isNew is cleared first, so this entry counts as loaded from the report. Because
        // fieldName is still null at the next call, set_fldname stores the name without setting
        // isReplaced.
        isNew     =false;
        set_fldname( ((JetString)field.nameToProperty("ColumnName")).toUnitString());
        set_sortOrder(field.sortOrder.get());
        set_bgColor(field.bgColor.get());
        set_isXheader(field.isXheader.get()) ;
        set_blColumnName(field.blColumnName.get());
        dimensionName = field.dimensionName.get();

        // Each property table starts with the cell's current renderer and its report mode under
        // the two keys defined in CTInfo, then receives the cell's properties. The data cell's
        // properties are stored as value infos holding the current value and unit string, while
        // the total and title tables below store the JetProperty objects themselves.
        fieldProperties.put(RENDERER_PROPERTY_NAME,ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(field));
        fieldProperties.put(RENDERER_REFMODE_NAME,field.getJetRptMode());
        copyAllJetPropertyValueInfos(field.getProperties(),fieldProperties);
        fieldPropertyInfos       =new CTObjectPropertyInfo();
        this.fieldPropertyInfos.setEnableConditionalLink(field.isEnableConditionalLink());
        this.fieldPropertyInfos.setConditionalLinks(field.getConditionalLinkValue());

        // findTotalField throws an Error when no total cell matches, so a header field without one
        // cannot be captured.
        JetRptCTHdTextField  totalField = findTotalField(ct,field);
        // When another object drives the suppress-aggregate setting, that driving object is stored
        // cast to String; otherwise the cell's boolean value is boxed.
        if(totalField.suppressAggreate.isChangeByOther())
        {
        	booleanValue = (String)totalField.suppressAggreate.getChangeByObject();
        }
        else
        {
        booleanValue = new Boolean(totalField.suppressAggreate.booleanValue());
        }
        totalFieldProperties.put(RENDERER_PROPERTY_NAME,ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(totalField));
        totalFieldProperties.put(RENDERER_REFMODE_NAME,totalField.getJetRptMode());
        copyAllJetProperties(totalField.getProperties(),totalFieldProperties);
        totalPropertyInfos       =new CTObjectPropertyInfo();
        totalPropertyInfos.setEnableConditionalLink(totalField.isEnableConditionalLink());
        totalPropertyInfos.setConditionalLinks(totalField.getConditionalLinkValue());

        // The title cell is optional: without one the title stays "", the title table stays empty
        // and getTitlePropertyInfos() returns null.
        JetRptCTHdDBTitleField titleField = findTitleField(ct,field);
       if(titleField!=null)
       {
          titleFieldProperties.put(RENDERER_PROPERTY_NAME,ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(titleField));
          titleFieldProperties.put(RENDERER_REFMODE_NAME,titleField.getJetRptMode());
           set_title(titleField.text.get());
          copyAllJetProperties(titleField.getProperties(),titleFieldProperties);
        titlePropertyInfos       =new CTObjectPropertyInfo();
        titlePropertyInfos.setEnableConditionalLink(titleField.isEnableConditionalLink());
        titlePropertyInfos.setConditionalLinks(titleField.getConditionalLinkValue());
    }
        JetRptCTHdDBField dcp = field;
        ConditionalFormattingLogic cfl=ObjectLogicFactory.getConditionalFormattingLogic();
        // If the conditional formatting cannot be read, the error is logged at level 2 when that
        // level is enabled, and the entry keeps the empty vector it started with.
        try
        {
       this.conditionalFormatInfos    =cfl.getConditionalFormatting(dcp);
        }
        catch(ConditionException e)
        {
          if(JRLog.isError(2))
          {
            JRLog.error(2, e);
          }
        }
}
// Scans the crosstab's children in order and returns the first title field at the same depth and
// on the same edge as the given field, or null if there is none.
private JetRptCTHdDBTitleField findTitleField(JetRptCTCrossTab ct,JetRptCTHdDBField field)
{
        int depth                                                                         =field.depth.get();
        boolean xHeader                                                                   =field.isXheader.get();
        Vector children                                                                   =ct.getChildren();
        for(int i=0;i<children.size();i++)
        {
               Object next                                                                =children.get(i);
               if(next instanceof JetRptCTHdDBTitleField)
               {
                      JetRptCTHdDBTitleField title                                        =(JetRptCTHdDBTitleField)(next);
                      if(title.depth.get()==depth)
                      {
                           if(title.isXheader.get()==xHeader)
                           {
                                  return title;
                           }
                      }
              }
        }
        return null;
 }

// Uses the same search as findTitleField, but for text fields that are not title fields; the first
// one at matching depth and orientation is taken as the total cell.
private JetRptCTHdTextField findTotalField(JetRptCTCrossTab ct,JetRptCTHdDBField field)
{
        int depth                                                                         =field.depth.get();
        boolean xHeader                                                                   =field.isXheader.get();
        Vector children                                                                   =ct.getChildren();
        for(int i=0;i<children.size();i++)
        {
               Object next                                                                =children.get(i);
              if(next instanceof JetRptCTHdTextField && !(next instanceof JetRptCTHdDBTitleField))
               {
                      JetRptCTHdTextField total                                        =(JetRptCTHdTextField)(next);
                      if(total.depth.get()==depth)
                      {
                           if(total.isXheader.get()==xHeader)
                           {
                                  return total;
                           }
                      }
              }
        }
        throw new Error("A DbField MUST have a corresponding 'Total' Field! ");
 }
/**
 * Constructs an empty CTHdFldInfo, filled in by duplicate().
 **/
    private CTHdFldInfo(){}
    /**
     * Construct a CTHdFldInfo: sort order =0,bgcolor=null,a new UUID,new to datamodel
     * @param fldname String: the field name
     * @param isXheader boolean: if this element is for horizontal edge or not
	  */
    public CTHdFldInfo(String fldname, boolean isXheader)
    {
        // Inherits a random UUID and isNew true from CTInfo, so set_fldname here never marks the
        // entry as replaced; sort order stays 0, color null and title "".
        set_fldname(fldname);
        set_isXheader(isXheader);
    }

    /**
     * Construct a CTHdFldInfo, sort order = 0, bgcolor =null
     * @param fldname String: the field name
     * @param isXheader boolean: if this element is used for horizontal edge or not
     * @param title String: title for display
     */
    public CTHdFldInfo(String fldname, boolean isXheader, String title)
    {
        this(fldname, isXheader);
        set_title(title);
    }
    /**
     * Construct a CTHdFldInfo:sort order = 0, Title =""
     * @param fldname String: the field name
     * @param isXheader boolean: if this element is used for horizontal edge or not
     * @param bgColor Color: background color
     */
    public CTHdFldInfo(String fldname, boolean isXheader,
                       java.awt.Color bgColor)
    {
        this(fldname, isXheader);
        set_bgColor(bgColor);
    }
    /**
     * Construct a CTHdFldInfo: Title =""
     * @param fldname String: the field name
     * @param isXheader boolean: if this element is used for horizontal edge or not
     * @param bgColor Color
     * @param sortOrder int
     */
    public CTHdFldInfo(String fldname, boolean isXheader,
                       java.awt.Color bgColor, int sortOrder)
    {
        this(fldname, isXheader, bgColor);
        set_sortOrder(sortOrder);
    }
    /**
     * Creates a copy of this CTHdFldInfo with the same UUID
     * @return CTHdFldInfo: the copy
     */
    public CTHdFldInfo duplicate()
    {
        // The private constructor gives the copy its own random UUID and isNew true, and both are
        // overwritten below. The name is set while the copy's fieldName is still null, so
        // set_fldname only stores it, and isReplaced stays false on the copy.
        CTHdFldInfo info   =new CTHdFldInfo();
        info.set_bgColor(this.get_bgColor());
        info.set_blColumnName(this.blColumnName);
        info.dimensionName                                               =this.dimensionName;
        info.set_fldname(this.fieldName );
        info.uuid                                                           =this.uuid;
        info.isNew                                                          =this.isNew;
        info.set_isXheader(this.get_isXheader());
        info.runtimeColumnName                                              =this.runtimeColumnName;
        info.booleanValue                                                   =this.booleanValue;

        // The property tables and the conditional format vector are new containers holding the
        // same entries, so adding or removing keys on the copy does not affect this entry.
        info.fieldProperties                                                =new Hashtable();
        info.fieldProperties.putAll(this.fieldProperties);
        info.set_sortOrder(sortOrder);
        info.set_title(this.title);
        info.titleFieldProperties                                           =new Hashtable();
        info.titleFieldProperties.putAll(this.titleFieldProperties);
        info.totalFieldProperties                                          =new Hashtable();
        info.totalFieldProperties.putAll(this.totalFieldProperties);
        info.conditionalFormatInfos                                        =new Vector(0);
        info.conditionalFormatInfos.addAll(this.conditionalFormatInfos);
        // The three CTObjectPropertyInfo objects are passed by reference, so the copy and this
        // entry share them.
        info.setFieldPropertyInfos(this.fieldPropertyInfos);
        info.setTotalPropertyInfos(this.totalPropertyInfos);
        info.setTitlePropertyInfos(this.titlePropertyInfos);

        return info;

    }
    /**
     * Overrided  the Object.toString() method
     * @return String: represent of this CTHdFldInfo
     */
    @Override
    public String toString()
    {
        String type= this.getClass().getName();

        return type+
                ",Field:" + get_fldname() + ", Sort:"
                +", isXheader:" + get_isXheader() + ", Color:" + get_bgColor()
                +"IsNew="+isNew+"; IsReplaced="+isReplaced;
    }
    /**
     * 
     * @return Hashtable
     */
    public Hashtable getProperties()
    {
        // When no table exists, the new empty table is installed and returned, so the caller then
        // holds the live table; otherwise the caller gets a copy whose key changes do not reach
        // this entry.
        Hashtable pptTab                                                                =new Hashtable();
       
        if(this.fieldProperties   ==null)
        {
            this.fieldProperties    =pptTab;
        }
        else
        {
            pptTab.putAll(this.fieldProperties);
        }
        return pptTab;
    }
    public Object setProperty(String key,String value)
    {
        if(this.fieldProperties   ==null)
        {
            this.fieldProperties    =new Hashtable();
        }
        // The plain string is wrapped as a full value info whose value and unit string are both
        // that string. The result is the previous entry under the key, or null if there was none.
        return this.fieldProperties.put(key,new JPropValueFullInfoImpl(new JPropValueInfoImpl(value),value));
	}
   public Object getProperty(String key)
    {
      // Entries that are PropValueInfo are returned as their unit string; renderer, mode and any
      // other entries come back as stored.
      Object obj       =this.fieldProperties.get(key);
      if((obj!=null) && (obj instanceof PropValueInfo))
       {
        return ((PropValueInfo)obj).toUnitString();
       }
       return  obj;
    }
    public void setProperties(Hashtable pptTab)
    {
        // Entries captured from the report (isNew false) ignore this call entirely; only new
        // entries accept a replacement table.
        if(!this.isNew)
        {
            return;
        }
        // The table is replaced and filled with all given entries, then each non-null value is
        // rewrapped. JetProperty and JPropValueInfoImpl values become full value infos, while
        // anything else is kept as is.
        this.fieldProperties    =new Hashtable();
        fieldProperties.putAll(pptTab);
        Enumeration keys                                                                =pptTab.keys();
        Object key,   value;
        while(keys.hasMoreElements())
        {
                 key                                                                    =keys.nextElement();
                 value                                                                  =pptTab.get(key);
                 if(value!=null)
                 {
                      if(value instanceof JetProperty )
                      {
                          JetProperty  jetp                                             =(JetProperty)(value);
                          JPropValueFullInfoImpl  info                                  =new JPropValueFullInfoImpl(jetp.getCurrentValue(),jetp.toUnitString());
                          this.fieldProperties.put((String)key,info);
                      }
                      else if(value instanceof JPropValueInfoImpl )
                      {
                             JPropValueFullInfoImpl info                                =new JPropValueFullInfoImpl(((JPropValueInfoImpl)value),((JPropValueInfoImpl)value).toUnitString());
                             this.fieldProperties.put((String)key,info);
                      }
                      else
                      {
                          this.fieldProperties.put((String)key,value);
                      }
                 }
        }
        //check width and height
        String key1                                                                     =PropertyNames.getDefinitionName(PropertyNames.Width);
        // Width and height, when present, are stored again through setProperty, so they must be
        // Strings and end up wrapped as plain-string value infos.
        if(pptTab.get(key1)!=null)
        {
         setProperty(key1, (String) pptTab.get(key1));
        }
        String key2                                                                    =PropertyNames.getDefinitionName(PropertyNames.Height);
        if(pptTab.get(key2)!=null)
        {
            setProperty(key2, (String) pptTab.get(key2));
        }
        //compatible displayWidth
        String key3                                                                     ="DisplayWidth";
        int dw                                                                          =0;
		// A DisplayWidth entry is parsed as an int; text that is not a number throws
		// NumberFormatException.
		if((String) pptTab.get(key3)!=null)
		dw=                                 Integer.parseInt((String) pptTab.get(key3));

        // A positive DisplayWidth overrides Width and is removed from the table. For example,
        // Width "80" with DisplayWidth "120" leaves Width "120" and no DisplayWidth key, while
        // DisplayWidth "0" leaves both as they were.
        if(pptTab.get(key3)!=null && dw>0)
        {
            setProperty(PropertyNames.getDefinitionName(PropertyNames.Width), (String) pptTab.get(key3));
            this.fieldProperties.remove(key3);
        }

    }
    // Holds the conditional link settings for the data cell. The total and title holders below do
    // the same for their cells, and each stays null unless set by the report-based constructor,
    // duplicate() or its setter.
    private CTObjectPropertyInfo fieldPropertyInfos                                     =null;

    public  CTObjectPropertyInfo getFieldPropertyInfos()
    {
        return this.fieldPropertyInfos;
    }

    public void setFieldPropertyInfos(CTObjectPropertyInfo fieldPropertyInfos)
    {
        this.fieldPropertyInfos                                                         =fieldPropertyInfos;
    }
    private CTObjectPropertyInfo totalPropertyInfos                                     =null;

    public  CTObjectPropertyInfo getTotalPropertyInfos()
    {
        return this.totalPropertyInfos;
    }

    public void setTotalPropertyInfos(CTObjectPropertyInfo totalPropertyInfos)
    {
        this.totalPropertyInfos                                                         =totalPropertyInfos;
    }

    private CTObjectPropertyInfo titlePropertyInfos                                     =null;

    public  CTObjectPropertyInfo getTitlePropertyInfos()
    {
        return this.titlePropertyInfos;
    }

    public void setTitlePropertyInfos(CTObjectPropertyInfo titlePropertyInfos)
    {
        this.titlePropertyInfos                                                         =titlePropertyInfos;
    }
// Copies every JetProperty from one table into another as a full value info built from its current
// value and unit string. A null source returns without copying, and a value that is not a
// JetProperty throws ClassCastException.
public static void copyAllJetPropertyValueInfos(Hashtable from,Hashtable to)
{
    if(to==null)
    {
        to                                                                      =new Hashtable();
    }
    if(from==null)
    {
        return;
    }

    Enumeration keys                                                            =from.keys();
    JetProperty ppt=null;
    Object key=null;
    while(keys.hasMoreElements())
    {
        key                                                                     =keys.nextElement();
        ppt                                                                     =(JetProperty)(from.get(key));

        if(ppt==null)
        {
            continue;
        }
        JPropValueFullInfoImpl valueInfo                                        =new JPropValueFullInfoImpl(ppt.getCurrentValue(),ppt.toUnitString());
        to.put((String)key,valueInfo);
    }
}

}
