package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.ireport.IDataContainer;

/**
 * This class saves the information of Mapping Name and BLColumn Name.
 * We use a list to save the two names.
 * For each data container a map holds its BL and CTF fmls.
 */
public class ObjectResourceInfo {
   
    /**
     * Mapping Name
     */
    private List mappingNames = new ArrayList();
    /**
     * BLColumn Name
     */
    private List blColumnNames = new ArrayList();

    /**
     * BL fml for a data container
     */
    private Map blComponentMap = new HashMap();
    /**
     * CTF fml for a data container
     */
    private Map ctfMap = new HashMap();
    

    /**
     * @return List of Mapping Name
     */
    public List getMappingName()
    {
    	// Returns the live list, so changes the caller makes are visible here.
    	return mappingNames;
    }

    /**
     * @return List of BL Column Name
     */
    public List getBlColumnName()
    {
    	return blColumnNames;
    }
    
    /**
     * @param isCTF
     * @return set for BL or CTF prop info
     */
    public Set getCompfml(boolean isCTF){
        // The entry set is a view of the live map.
        if(isCTF)
            return ctfMap.entrySet();
        else
            return blComponentMap.entrySet();
    }
    
    /**
     * @param dc
     * @param isCTF
     * @return for a data container, return fmls
     */
    public List getCompfml(IDataContainer dc, boolean isCTF) 
    {
    	// A null container, or one with no formulas, gets a fresh empty list. Adding to that list
    	// does not register anything. A list that is found is the live stored one.
    	if (dc == null)
    	{
    		return new ArrayList();
    	}
    	List fmls;
    	if (isCTF)
    	{
    		fmls = (List) ctfMap.get(dc);
    	}
    	else
    	{
    		fmls = (List) blComponentMap.get(dc);
    	}
    	if (fmls == null)
    	{
    		return new ArrayList();
    	}
    	return fmls;
    }
    
    /**
     * @return List[dcs], which contain the Data Components, 
     * which have ctf/bl connecting information
     */
    public List getAllComponentDCList() {
        // CTF containers come first. A container present in both maps appears twice.
        List rtn = new ArrayList();
        Iterator dcit = ctfMap.keySet().iterator();
        while(dcit.hasNext()){
            rtn.add(dcit.next());
        }
        dcit = blComponentMap.keySet().iterator();
        while(dcit.hasNext()){
            rtn.add(dcit.next());
        }
        return rtn;
    }
    /**
     * @param name: add the mapping name to the list
     */
    public void addMappingName(String name)
    {
    	// Mapping names are deduplicated ignoring case, and the first spelling is kept. BL column
    	// names use exact matching.
    	if (!containsValue(mappingNames, name))
    	{
    		mappingNames.add(name);
    	}
    }

    private boolean containsValue(List source, Object object)
    {
    	// Only a String argument is compared ignoring case. String elements use equalsIgnoreCase
    	// and other elements use equals.
    	if (object instanceof String)
    	{
    		Iterator it = source.iterator();
    		Object element;
    		while (it.hasNext())
    		{
    			element = it.next();
    			if (element instanceof String)
    			{
    				if (((String)element).equalsIgnoreCase((String) object))
    				{
    					return true;
    				}
    			}
    			else
    			{
    				if (element.equals(object))
    				{
    					return true;
    				}
    			}
    		}
    		return false;
    	}
    	else
    	{
    		return source.contains(object);
    	}
    }
    
    /**
     * @param name:  add the blcolumn name to the list
     */
    public void addBLColumnName(String name)
    {
    	if (!blColumnNames.contains(name))
    	{
    		blColumnNames.add(name);
    	}
    }
    
    /**
     * @param dc
     * @param fml
     * @param isCTF
     * Add the fmls into the map
     */
    public void addCTF(IDataContainer dc, String fml, boolean isCTF)
    {
    	List fmls;
    	Map map;
    	if (isCTF)
    	{
    		map = ctfMap;
    	}
    	else
    	{
    		map = blComponentMap;
    	}

    	// Each container gets its own list on first use. Later duplicates are ignored and
    	// insertion order is kept.
    	fmls = (List) map.get(dc);
    	if (fmls == null)
    	{
    		List al = new ArrayList();
    		al.add(fml);
    		map.put(dc, al);
    	}
    	else
    	{
    		if (!fmls.contains(fml))
    		{
    			fmls.add(fml);
    		}
    	}
    }
    
    /**
     * @param other
     * Append other to this object
     */
    public void union(ObjectResourceInfo other)
    {
    	// Names and formulas from other are added using the same deduplication rules, and other
    	// itself is not changed.
    	if (other == null) return;
    	List mapping = other.getMappingName();
    	Iterator it = mapping.iterator();
    	String str;
    	while (it.hasNext())
    	{
    		str = (String) it.next();
    		if (!getMappingName().contains(str))
    		{
    			addMappingName(str);
    		}
    	}
    	List bls = other.getBlColumnName();
    	it = bls.iterator();
    	while (it.hasNext())
    	{
    		str = (String) it.next();
    		if (!getBlColumnName().contains(str))
    		{
    			addBLColumnName(str);
    		}
    	}
    	addAllFrom(other, true);
    	addAllFrom(other, false);
    }
    
    private void addAllFrom(ObjectResourceInfo other, boolean isCTF)
    {
    	if (other == null) return;
    	Iterator entries = other.getCompfml(isCTF).iterator();
    	Iterator fmls;
    	Map.Entry en;
    	
        while (entries.hasNext())
        {
    		en = (Map.Entry) entries.next();
    		fmls = ((List) en.getValue()).iterator();
    		while (fmls.hasNext())
    		{
    			addCTF((IDataContainer) en.getKey(), (String) fmls.next(), isCTF);
    		}
    	}
    }
}
