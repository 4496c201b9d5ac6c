/*
 * Label cell in a crosstab header. It adds an Index number property, with edit flag 0 and locked
 * against BL, whose name is appended after the parent's entries in the statically cached
 * name-to-index map. It starts with empty primitive text and sets the editor text to null when
 * made editable. Its editor groups hide SuppressAggreate from Others and are built once and shared
 * by all instances.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;

import jet.JResource;
import jet.controls.JetNumber;
import jet.util.HashVector;

/**
 * JetRptCTHdLabelField,交叉表头标签报表对象
 *
 */

public class JetRptCTHdLabelField extends JetRptCTHdTextField
{
    public JetRptCTHdLabelField()
    {
        initIndex();
        this.sNText = "";
        this.iSuppAggEdFlag = 1;
    }

    public void setEditable()
    {
        super.setEditable();
        clearText();
    }	   

    public String getInstancePrefix()
    {
        return "CTLabelField";
    }

    public String getPrefix()
    {
        return JResource.getMessage("CTLabelField");
    }
	
	public String toString()
    {
        // Debug text listing position, size and the depth and index fields, split over two lines.
        return "\n***********(x="+this.x+",y="+this.y+",w="+this.width+",h="+this.height+
                ",\n***********depth="+this.depth+",index="+this.index+" )";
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
                    HashMap tMap = new HashMap();
                    HashMap tParMap = super.getIndecialMap();
                    tMap.putAll(tParMap);
                    // Index takes the next number after the parent's entries; for example, it gets
                    // 60 when the parent map holds 60 names.
                    int iIndex = tParMap.size();
                    tMap.put("Index",iIndex++);
                    indecialMapCache = tMap;
                }
            }
        }
        return indecialMapCache;
    }
    
    private void initIndex() 
    {
        this.index = new JetNumber(this, "Index");
        this.index.setEditFlag(0);
        this.index.setCanChangeByBL(false);
    }
    
    private void clearText()
    {
		// The String cast selects the String-typed set overload for the null argument.
		this.text.set((String)null);
    }
   
    public JetNumber index; 
    
   private static HashVector propGrpsCache = null;
   
    public HashVector getPropGrpsDescDirectly() 
    {
        // Returns null for non-editable objects; the editable table is built once from the
        // parent's groups and shared by every instance.
        if(this.bEditable)
        {
            if(propGrpsCache != null) return propGrpsCache;
            
            propGrpsCache = this.duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
            if(propGrpsCache == null) propGrpsCache = new HashVector();
            
            List<String> oCats = (List<String>)propGrpsCache.get("Others");
            oCats.remove("SuppressAggreate");

            String accessi = "Accessibility";
            List a11yCats = (List)propGrpsCache.get(accessi);            

            propGrpsCache.remove(accessi);
            propGrpsCache.put(accessi, a11yCats); 
            return propGrpsCache;            
        }
        return null;
    }    
}
