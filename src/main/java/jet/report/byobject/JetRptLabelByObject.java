package jet.report.byobject;

import java.util.HashMap;

import jet.icontrols.assemble.DataLabelAssembler;
import jet.report.grpProps.JetTextFormatProperties;

/**
 * The Report Object class which represents a LabelByObject object. 
 * @see jet.icontrols.assemble.DataLabelAssembler
 *
 */
public class JetRptLabelByObject extends JetRptSettingByObject implements DataLabelAssembler
{
    /**
     * Text format properties.
     */
    protected JetTextFormatProperties formatByProps;

    /**
     * Create the metadata wrapper for the data labels. 
     */
	public JetRptLabelByObject()
	{            
	    formatByProps = new JetTextFormatProperties(this);        
	}
	
	/**
	 * Gets the instance xml node name.
     * @return A String value indicates the instance xml node name.
     */
    public String getInstancePrefix()
    {
        return "RptLabelByObject";
    }	
    
    /**
     * Each class in this package keeps its own private static map, so this one is separate from
     * its siblings' maps.
     */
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
                            
                    // This class adds no properties of its own. Only the text format property
                    // indices are appended after the inherited entries.
                    JetTextFormatProperties.fillIndecialMap(tmp);
                    
                    indecialMap = tmp;
                }
            }
        }
        return indecialMap;
    }
}
