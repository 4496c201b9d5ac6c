/*
 * A tabular grid column whose one property, a width number, is added to the superclass index map
 * under a statically cached key.
 */
package jet.report.tabular;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.report.JetRptObject;

public class JetRptGridColumn extends JetRptObject
{
	public JetNumber columnWidth;

	public JetRptGridColumn()
	{
		super();
		// Created without a default value, unlike the table row properties.
		columnWidth =new JetNumber(this, "columnWidth");
	}
    
    public String getInstancePrefix() 
    { 
        return "TabularGridColumn"; 
    }

    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap()
    {
        if(indecialMapCache == null)
        {
            synchronized(getClass())
            {
                if(indecialMapCache == null)
                {
                    HashMap  map  = new HashMap(); 
                    HashMap temp = super.getIndecialMap(); 
                    map.putAll(temp);
                    // The new key takes the next free index; with 4 inherited keys, columnWidth
                    // gets 4.
                    int i = temp.size();
                    map.put("columnWidth",i++);
                    indecialMapCache = map;                    
                }   
            }
            
        }
        return indecialMapCache;     
    }	    
}
