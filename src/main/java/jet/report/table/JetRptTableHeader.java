/*
 * Models a table header row with a repeat flag and three per-format repeat flags, none of which
 * can be changed through the BL, Fmtt or Others routes. getIndecialMap numbers the four keys after
 * the superclass entries and caches the map statically. getPropGrpsDesc adds all four names to the
 * "Others" group and removes "ExternalStyle" from "Accessibility", caching one shared copy for
 * editable instances.
 */
package jet.report.table;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetBoolean;
import jet.util.HashVector;

public class JetRptTableHeader extends JetRptTableRowObject
{
	public JetBoolean repeat;
	private JetBoolean repeatHeaderForExcel;
    private JetBoolean repeatHeaderForXML;
    private JetBoolean repeatHeaderForTxt;
				
	public JetRptTableHeader()
	{
		initFields();
		// This object type differs from the one the group header uses.
		setObjectType(16777220);
		super.initPropertyGroup();
	}
	
    public String getInstancePrefix() 
    { 
        return "TableHeader"; 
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
                    // Index order is repeat, Excel, Txt, XML; with 10 inherited keys they get 10,
                    // 11, 12 and 13.
                    int i = temp.size();
                    map.put("repeat",i++);
                    map.put("RepeatHeaderForExcel", i++);
                    map.put("RepeatHeaderForTxt", i++);
                    map.put("RepeatHeaderForXML",i++);
                    indecialMapCache = map;
                }   
            }   
        }
        return indecialMapCache;     
    }
    
    private void initFields()
    {
        // repeat defaults to true and the three format flags to false.
        repeat = new JetBoolean(this, "repeat",true);
        repeat.setCanChangeByBL(false);
        repeat.setCanChangeByFmtt(false);
        repeat.setCanChangeByOthers(false);
        
        // Each property name must match its key in getIndecialMap and its entry in the "Others"
        // list, because all three refer to it by that string.
        repeatHeaderForExcel = new JetBoolean(this, "RepeatHeaderForExcel", false);
        repeatHeaderForExcel.setCanChangeByBL(false);
        repeatHeaderForExcel.setCanChangeByFmtt(false);
        repeatHeaderForExcel.setCanChangeByOthers(false);
        
        repeatHeaderForTxt = new JetBoolean(this, "RepeatHeaderForTxt", false);
        repeatHeaderForTxt.setCanChangeByBL(false);
        repeatHeaderForTxt.setCanChangeByFmtt(false);
        repeatHeaderForTxt.setCanChangeByOthers(false);
        
        repeatHeaderForXML = new JetBoolean(this, "RepeatHeaderForXML", false);
        repeatHeaderForXML.setCanChangeByBL(false);
        repeatHeaderForXML.setCanChangeByFmtt(false);
        repeatHeaderForXML.setCanChangeByOthers(false);
    }
    
    
    /**
     * A static cache shared by all instances and filled on the first editable call.
     */
    private static HashVector propGrpsDescCache = null;
	public HashVector getPropGrpsDesc()
	{
	    if(bEditable)
	    {
	        if(propGrpsDescCache!=null)
	        {
	            return propGrpsDescCache;
	        }
	        
	        propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
	        if(propGrpsDescCache==null)
	        {
	            propGrpsDescCache = new HashVector();
	        }
	        List temp = (List)propGrpsDescCache.get("Others");
            temp.add("repeat");  
            
            // The editor shows these in the order Excel, XML, Txt, which differs from their index
            // order.
            temp.add("RepeatHeaderForExcel");
            temp.add("RepeatHeaderForXML");            
            temp.add("RepeatHeaderForTxt");
            
            // Only "ExternalStyle" is removed here; the group header also removes "ExternalID".
            List lyList = (List) propGrpsDescCache.get("Accessibility"); 
            lyList.remove("ExternalStyle");
	                	       
	        return propGrpsDescCache;  
	    }
	    return null;
	}
}
