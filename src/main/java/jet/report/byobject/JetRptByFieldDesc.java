/*
 * Describes one field bound to a by-object setting. It keeps the design-time bound name as a
 * serialized JetString property and the runtime name as a plain field, and exposes text formatting
 * through a JetTextFormatProperties delegate. The class-wide property index map is built once and
 * shared by all instances.
 */
package jet.report.byobject;

import java.util.HashMap;

import jet.controls.JetString;
import jet.icontrols.PropValueInfo;
import jet.icontrols.assemble.BoundFieldDesc;
import jet.report.JetRptObject;
import jet.report.grpProps.JetTextFormatProperties;

/**
 * The Report Object class which represents a field which was referenced in ByObject.
 * @see jet.icontrols.assemble.BoundFieldDesc
 *
 */
public class JetRptByFieldDesc extends JetRptObject implements BoundFieldDesc
{
    /**
     * The field name used at runtime.
     */
    private String runtimeFieldName = null;
    /**
     * Bound file name reference.
     */
    protected JetString fieldName;
    /**
     * Reporting text format properties.
     */
    protected JetTextFormatProperties formatByProps;

    /**
     * Create a wrapper for runtime field metadata.
     */
    public JetRptByFieldDesc()
    {    	
        // Registered under "BoundFileName", the same key getIndecialMap adds, so the property and
        // its index entry stay matched.
        fieldName = new JetString(this,"BoundFileName");
        formatByProps = new JetTextFormatProperties(this);        
    }
    
    /**
     * Static, so it is built once per class rather than per instance, and is reused by every later
     * call.
     */
    private static HashMap indecialMap = null;
    public HashMap getIndecialMap()
    {
        if(indecialMap == null)
        {
            // The second null check inside the lock keeps two threads that both saw null from
            // building the map twice.
            synchronized(this.getClass())
            {                
                if(indecialMap == null)
                {
                    HashMap tmp = new HashMap();
                        tmp.putAll(super.getIndecialMap());
                            
                    // New entries follow the inherited ones: if the parent map holds 5 entries,
                    // "BoundFileName" gets index 5.
                    int startIdx = tmp.size();
                        tmp.put("BoundFileName",startIdx++);
                    
            		JetTextFormatProperties.fillIndecialMap(tmp);    
                    // Published only after it is fully filled, so a reader never sees a partial
                    // map.
                    indecialMap = tmp;
                }
            }
        }
        return indecialMap;
    }
    
    public String getRuntimeFieldName()
    {
        // Null until setRuntimeFieldName runs; JetRptSettingByObject.setRuntimeBoundFieldNames
        // sets it by child position and resets it to null for children left over.
        return runtimeFieldName;
    }
    
    public void setRuntimeFieldName(String runtimeName)
    {
        this.runtimeFieldName = runtimeName;
    }
    
    public void setFieldName(String name)
    {
    	fieldName.set(name);
    }
    
    public boolean canBeBrowse()
    {
        return false;
    }

    /**
     * Gets the instance xml node name.
     * @return A String value indicates the instance xml node name.
     */
    public String getInstancePrefix()
    {
        return "RptByFieldDesc";
    }  
    
    /**
     * @see jet.icontrols.assemble.BoundFieldDesc#getFieldName()
     */
    public String getFieldName()
    {
        // Returns the stored bound name, not the runtime name.
        return fieldName.get();
    }

    /**
     * Each formatting getter from here on forwards to formatByProps and returns its PropValueInfo.
     */
    public PropValueInfo getTextFontFace()
    {
        return formatByProps.getTextFontFaceValue();
    }

    public PropValueInfo getTextFontSize()
    {
        return formatByProps.getTextFontSizeValue();
    }

    public PropValueInfo getTextDirection()
    {
        return formatByProps.getTextDirectionValue();
    }
    
    public PropValueInfo isTextBold()
    {
        return formatByProps.getTextBoldValue();
    }

    public PropValueInfo isTextItalic()
    {
        return formatByProps.getTextItalicValue();
    }

    public PropValueInfo isTextStrikeOut()
    {
        return formatByProps.getTextStrikeOutValue();
    }

    public PropValueInfo isTextUnderline()
    {
        return formatByProps.getTextUnderlineValue();
    }

    public PropValueInfo getTextForeground()
    {
        return formatByProps.getTextForegroundValue();
    }

    public PropValueInfo getDisplayFormat()
    {
        return formatByProps.getDisplayFormatValue();
    }

    public PropValueInfo getHorizontalAlignment()
    {
        return formatByProps.getHorizontalAlignmentValue();
    }

    public PropValueInfo getVerticalAlignment()
    {
        return formatByProps.getVerticalAlignmentValue();
    }

    public PropValueInfo isWordWrapText()
    {
        return formatByProps.getWordWrapTextValue();
    }
}
