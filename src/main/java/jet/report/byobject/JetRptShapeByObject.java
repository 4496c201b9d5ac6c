/*
 * Holds the settings that map field values to shapes for a by-object container. The constructor
 * builds the shape properties, turns the shape name into an auto value and sets the default
 * pattern name. The member mapping is kept as two parallel vectors, keys and values, filled by
 * setMemberMapping and turned back into a Map by getMemberMapping. The property index map is built
 * once per class, parent entries first.
 */
package jet.report.byobject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.icontrols.PropValueInfo;
import jet.icontrols.assemble.ShapeAssembler;
import jet.report.grpProps.JetShapeByProperties;

/**
 * The Report Object class which represents a ShapeByObject object.
 * This is used to store all the metedata used for shape changed map generation.
 * @see jet.icontrols.assemble.ShapeAssembler
 *
 */
public abstract class JetRptShapeByObject extends JetRptSettingByObject implements ShapeAssembler
{
    protected JetShapeByProperties shapeByProps;

	public JetRptShapeByObject()
	{ 
        shapeByProps = new JetShapeByProperties(this);
                
        // Auto value must be enabled first, or marking the shape name as auto in the next step
        // would have no effect.
        shapeByProps.shapeName.setEnableAutoValue(true);
        shapeByProps.shapeName.setAsAutoValue(true);
        
        shapeByProps.patternName.set("Pattern1");
	}
	
	/**
     * Gets the instance xml node name.
     * @return A String value indicates the xml node name.
     */
    public String getInstancePrefix()
    {
        return "RptShapeByObject";  
    }
    
    private static HashMap indecialMap = null;
    public HashMap getIndecialMap()
    {
        if(indecialMap == null)
        {
            synchronized(this.getClass())
            {                
                if(indecialMap == null)
                {
                    HashMap tmp = new HashMap();
                    // put the super properties
                        tmp.putAll(super.getIndecialMap());
                            
                    // Shape properties are added after the inherited entries, so their indexes
                    // follow the parent's.
                    JetShapeByProperties.fillIndecialMap(tmp);
                    
                    indecialMap = tmp;
                }
            }
        }
        return indecialMap;
    }
    
    public PropValueInfo getUsedShapeName()
    {
        return shapeByProps.getUsedShapeNameValue();
    }
    
    /**
     * Returns the raw pattern string, unlike getUsedShapeName, which returns a PropValueInfo.
     */
    public String getUsedPatternName()
    {
        return shapeByProps.patternName.get();
    }

    public boolean isUseCustomizedSetting()
    {
        return shapeByProps.isCustomized.booleanValue();
    }
    
    public Map getMemberMapping()
    {
        return shapeByProps.toMemberMappingTable();
    }
    
    /**
     * Null or an empty map clears both vectors.
     */
    public void setMemberMapping(Map value)
    {
        if(value != null && !value.isEmpty())
        {
            // Keys and values go in at the same positions, following the map's iteration order:
            // {A→circle, B→square} gives keys [A, B] and values [circle, square].
            Vector mks  = new Vector();
            Vector mvals= new Vector(); 
            
            Set set = value.entrySet();
            for(Iterator i = set.iterator(); i.hasNext();)
            {
                Map.Entry entry = (Map.Entry)i.next();
                mks.add(entry.getKey());
                mvals.add(entry.getValue());
            }
            shapeByProps.memberKeys.set(mks);
            shapeByProps.memberVals.set(mvals);
        }else
        {
            shapeByProps.memberKeys.clear();
            shapeByProps.memberVals.clear();
        }
    }
}
