/*
 * Stores one list per query name in a map that is created on the first set. A later set replaces
 * the list, and get returns null before any set or for an unknown name.
 */
package jet.reportLogic.service;

import java.util.HashMap;
import java.util.List;

public class WebControlActionService
{ 
    private HashMap currValues;
    
    public void setCurrValue(String queryName,List location)
    {
    	if(this.currValues == null)
    		this.currValues = new HashMap();
    	
    	this.currValues.put(queryName,location);
    }
    
    public List getCurrValue(String queryName)
    {
    	return this.currValues == null ? null : (List)currValues.get(queryName);
    }
}
