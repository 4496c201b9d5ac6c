/*
 * A tabular grid row whose one property, a height number, is added to the superclass index map
 * under a statically cached key.
 */
package jet.report.tabular;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.report.JetRptObject;

public class JetRptGridRow extends JetRptObject
{
	public JetNumber rowHeight;

	public JetRptGridRow()
	{
		super();
		rowHeight = new JetNumber(this, "rowHeight");
	}
    
    public String getInstancePrefix() 
    { 
        return "TabularGridRow"; 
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
                    // The new key takes the next free index; with 4 inherited keys, rowHeight gets
                    // 4.
                    int i = temp.size();
                    map.put("rowHeight",i++);
                    indecialMapCache = map;                    
                }   
            }
            
        }
        return indecialMapCache;     
    }    	
}
