/*
 * Describes a column group in a tabular layout. It lists member cell ids as strings in tCellNames
 * and has three page flags. getContainTabularCellIds turns the strings into ints. getIndecialMap
 * numbers four keys after the superclass entries in a static cache. The editor grouping is a fixed
 * static table, not taken from the superclass.
 */
package jet.report.tabular;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;
import jet.report.JetRptContainer;
import jet.util.HashVector;

public class JetRptColumnGroup extends JetRptContainer
{
	public JetVector tCellNames;
	public JetBoolean fillWholePage;
	public JetBoolean onNewPage;	
	public JetBoolean canCrossPage;
	public JetRptColumnGroup()
	{
	    initFields();
	}	

    /**
     * Each element must be a String holding a decimal integer, or the cast or parseInt fails; for
     * example "3","7" gives {3,7}, and an empty vector gives an empty array.
     */
    public int[] getContainTabularCellIds()
    {
        Vector vct = tCellNames.get();
        int[] ret = new int[vct.size()];
        for(int i=0; i<ret.length; i++)
            ret[i] = Integer.parseInt((String)vct.get(i));
        return ret;
    }
    
    public String getInstancePrefix() 
    { 
        return "TabularColumnGroup"; 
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
                    // Key order is tabularCellNames, FillWholePage, CanCrossPage, OnNewPage; with
                    // 5 inherited keys they get 5 to 8.
                    int i = temp.size();
                    map.put("tabularCellNames",i++);
                    map.put("FillWholePage",i++);
                    map.put("CanCrossPage",i++);
                    map.put("OnNewPage",i++);
                    indecialMapCache = map;                    
                }   
            }
            
        }
        return indecialMapCache;     
    }	    
    
    private void initFields()
    {
        // Defaults are FillWholePage false, OnNewPage false and CanCrossPage true.
        tCellNames = new JetVector(this,"tabularCellNames");
        fillWholePage = new JetBoolean(this, "FillWholePage", false);
        onNewPage = new JetBoolean(this, "OnNewPage", false);
        canCrossPage = new JetBoolean(this, "CanCrossPage", true); 
    }        
    
    /**
     * Built once when the class loads. It holds one "Others" group with the three flags, so
     * tabularCellNames does not appear there.
     */
    private static final HashVector defaultPropGrpsDesc =new HashVector(1);
    static
    {
        HashVector propGrpsDesc = null;
        Vector v = null;
        String strGroupName; 
        strGroupName ="Others";
        v = new Vector(3); 
        v.add("FillWholePage");
        v.add("OnNewPage");
        v.add("CanCrossPage");
        defaultPropGrpsDesc.put(strGroupName, v);     
    }    
    public HashVector getPropGrpsDesc()
    {
        if(bEditable)
        {
            // Returns the shared static table itself, so any change a caller makes is seen by
            // every instance.
            return defaultPropGrpsDesc;
        }
        return null;
    }    
}
