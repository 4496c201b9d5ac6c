/*
 * Models a table group header row that adds a repeat flag, an inline flag and a reference column
 * index to the inherited row-section properties. The constructor creates these property objects
 * before setting the object type and running the property-group hook. getIndecialMap numbers the
 * three new keys after the superclass entries and keeps the result in a static cache. setInline
 * stores the flag and switches the edit flags of six inherited properties. getPropGrpsDesc builds
 * one editor grouping, shared by all editable instances, the first time it is asked.
 */
package jet.report.table;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.util.HashVector;

public class JetRptTableGroupHeader extends JetRptTableRowObject
{
	public JetBoolean repeat;

    public JetRptTableGroup getTableGroup()
    {
        // Casts the parent, so the parent must be a JetRptTableGroup; a null parent gives null.
        return (JetRptTableGroup)getParent();
    }
	
	public JetRptTableGroupHeader()
	{
		// The fields must exist before setObjectType and initPropertyGroup run, in case those
		// steps read them.
		initFields();
		setObjectType(16777218);
		super.initPropertyGroup();
	}
	
    public String getInstancePrefix() 
    { 
        return "TableGroupHeader"; 
    }
    
    /**
     * The cache is static, so every instance shares one map, built on the first call.
     */
    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap()
    {
        if(indecialMapCache == null)
        {
            // The second null check inside the lock stops two threads that both saw null from
            // building the map twice.
            synchronized(getClass())
            {
                if(indecialMapCache == null)
                {
                    HashMap  map  = new HashMap(); 
                    HashMap temp = super.getIndecialMap(); 
                    map.putAll(temp);
                    // New keys continue from the superclass count; with 10 inherited keys,
                    // refXIndex gets 10, inline 11 and repeat 12, and inherited keys keep their
                    // indexes.
                    int i = temp.size();
                    map.put("refXIndex",i++);
                    map.put("inline",i++);
                    map.put("repeat",i++);                    
                    indecialMapCache = map;                    
                }   
            }  
        }
        return indecialMapCache;     
    }    
	
	private void initFields()
	{
		// Defaults are repeat true, inline false and refXIndex -1, the value getRefXIndex returns
		// until setRefXIndex is called.
		repeat = new JetBoolean(this, "repeat",true);
		inlineFlag = new JetBoolean(this, "inline",false);
		refXIndexValue = new JetNumber(this, "refXIndex",-1);
		
		inlineFlag.setCanChangeByOthers(false);
		refXIndexValue.setCanChangeByOthers(false);
	}
	
    /**
     * The static cache is filled by the first editable instance and then returned as the same
     * object to all later callers.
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
	        
	        // Changes are made to the result of duplicatePropGrpsDesc, not to the description
	        // returned by the superclass.
	        propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
	        if(propGrpsDescCache==null)
	        {
	            propGrpsDescCache = new HashVector();
	        }
	        // Both the "Others" and "Accessibility" groups must exist in the copied description,
	        // or the get calls yield null.
	        List temp = (List)propGrpsDescCache.get("Others");
            temp.add("repeat");  
            List lyList = (List) propGrpsDescCache.get("Accessibility"); 
            lyList.remove("ExternalStyle");
            lyList.remove("ExternalID");
	                	       
	        return propGrpsDescCache;  
	    }
	    return null;
	}
	
	
	private JetBoolean inlineFlag; 
	private JetNumber refXIndexValue;
    public boolean isInline()
    {
        return inlineFlag.get();
    }
    
    public void setInline(boolean inline)
    {
        inlineFlag.set(inline);
        // Inline sets edit flag 0 and non-inline sets 2 on the same six properties, so any
        // property added to one branch must also go in the other.
        if(inline)
        {
            onNewPage.setEditFlag(0);
            fillWholePage.setEditFlag(0);
            invisible.setEditFlag(0);
            suppressed.setEditFlag(0);
            suppressedIfNoRecords.setEditFlag(0);
            exportToDHTML.setEditFlag(0);      
        }
        else
        {
            onNewPage.setEditFlag(2);
            fillWholePage.setEditFlag(2);
            invisible.setEditFlag(2);
            suppressed.setEditFlag(2);
            suppressedIfNoRecords.setEditFlag(2);
            exportToDHTML.setEditFlag(2); 
        }
    }
    public int getRefXIndex()
    {
        return refXIndexValue.get();
    }
    
    public void setRefXIndex(int refx)
    {
        refXIndexValue.set(refx);
    }
    
    /**
     * Adds nothing to the inherited initialisation.
     */
    public void afterInit()
    {
        super.afterInit();

    }    
}
