/*
 * Maps keys, among them DimensionDesc objects, to dimension names, and keeps two counters that
 * callers advance and read separately. Lookup by mapping name builds a probe DimensionDesc
 * carrying that name. Its result therefore depends on how DimensionDesc compares keys.
 */
package jet.rptservice.engine.accessor.cube;

import java.util.HashMap;
import java.util.Iterator;

import jet.rptservice.engine.infocenter.DimensionDesc;

public class DimensionNameManager {
	
	private HashMap dimNames;
	
	private int dimIndex = 0;
	private int mdimIndex = 0;
	
	public DimensionNameManager()
	{
		dimNames = new HashMap();
	}
	
	public void addDimIndex()
	{
		dimIndex++;
	}
	
	public void addMdimIndex()
	{
		mdimIndex++;
	}
	
	public int getCurDimIndex()
	{
		return dimIndex;
	}
	
	public int getCurMdimIndex()
	{
		return mdimIndex;
	}
	
	public void put(Object key, String value)
	{
		dimNames.put(key, value);
	}
	
	public boolean containsKey(Object key)
	{
		return dimNames.containsKey(key);
	}
	
	public String getDimName(Object key)
	{
		return (String)dimNames.get(key);
	}
	
	public String getDimNameByMappingName(String mappingName){
		// The probe uses the dimension name "dim" and zero for both numbers; only the mapping name
		// comes from the caller.
		DimensionDesc dimDesc = new DimensionDesc("dim", mappingName, 0, 0);
		return getDimName(dimDesc);
	}
	
	/**
	 * Scans every DimensionDesc key and returns the based field name of the first whose stored
	 * name equals dimName. HashMap iteration order decides which match wins among several, and
	 * null means none matched.
	 */
	public String getMappingNameByDimName(String dimName){
		Iterator iter = dimNames.keySet().iterator();
		Object key;
		DimensionDesc dimDesc;
	    String dimNameTmp;
	    while(iter.hasNext()){
	    	key = iter.next();
	    	if(key instanceof DimensionDesc){
	    		dimDesc = (DimensionDesc)key;
	    		dimNameTmp = getDimName(dimDesc);
	    		if(dimNameTmp.equals(dimName))
	    			return dimDesc.getBasedFieldName();
	    	}
	    }
		
		return null;
	}

}
