/*
 * Groups the query-related properties shared by reference and formula variables: a numeric query
 * type plus data source, query, RC, BV and BC names, all registered on the owning variable. The
 * query type decides which names matter. equals, toString and convertToQueryInfo switch on it and
 * read only the names that type uses. setFromQueryInfo writes the names from a QueryInfo and
 * blanks the ones the type does not use. fillPropsToIndecialMap supplies the matching index-map
 * keys so owners can append them to their own maps.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.universe.tools.QueryInfo;

/**
 * 给JetReferenceExpression和JetFormulaExpression提供的查询性质属性类。
 *
 */
public class JetFilterQueryInfoProperty {
	
	//queryInfo的无效类型
	private final static int NO_QUERY = -1; 
	
    private JetNumber queryType;	//查询类型：1=Query，2=BC，3=RC，4=BV，5=UBV
    private JetString dsName;
    private JetString queryName;
    private JetString rcName;
    private JetString bvName;
    private JetString bcName;
    
    /**
     * Each property is created with the variable as its owner, so the variable holds them rather
     * than this helper. The data source name starts as "Data Source 1" and the query type as
     * NO_QUERY.
     */
    protected JetFilterQueryInfoProperty(JetVariableExpression variable){
    	queryType = new JetNumber(variable, "QueryType", NO_QUERY);
    	dsName = new JetString(variable, "dsName", "Data Source 1");
        dsName.enableAllChangeBys(false);
    	queryName = new JetString(variable, "queryName");
        queryName.enableAllChangeBys(false);
    	rcName = new JetString(variable, "RCName");
        rcName.enableAllChangeBys(false);
    	bvName = new JetString(variable, "BVName");
        bvName.enableAllChangeBys(false);
    	bcName = new JetString(variable, "BCName");
        bcName.enableAllChangeBys(false);

    }
    
	/**
	 * Appends the six keys in a fixed order starting at mapSize and returns the next free index.
	 * For example, with mapSize 10, QueryType gets 10, BCName gets 15, and 16 is returned.
	 */
	protected static int fillPropsToIndecialMap(HashMap indecialMap, int mapSize){
        indecialMap.put("QueryType", mapSize++);         
        indecialMap.put("dsName", mapSize++);
        indecialMap.put("queryName", mapSize++);
        indecialMap.put("RCName", mapSize++);
        indecialMap.put("BVName", mapSize++);                
        indecialMap.put("BCName", mapSize++);         
        
        return mapSize;
    }
    
    public int getQueryType(){
    	return queryType.intValue();
    }
        
    public String getDSName(){
    	return dsName.get();
    }
    
    public String getQueryName(){
    	return queryName.get();
    }
    
    public String getRcName(){
    	return rcName.get();
    }
    
    public String getBvName(){
    	return bvName.get();
    }
    
    public String getBcName(){
    	return bcName.get();
    }
    
    /**
     * Two objects are equal only when their query types match. Two NO_QUERY objects are equal
     * whatever their names hold; otherwise the data source and the names the type uses are
     * compared, ignoring case.
     */
    public boolean equals(Object wantComp){
    	if (wantComp instanceof JetFilterQueryInfoProperty ){
    		JetFilterQueryInfoProperty oqueryInfo = (JetFilterQueryInfoProperty)wantComp;
    		int thisQueryType = queryType.intValue();
    		int otherQueryType = oqueryInfo.queryType.intValue();
    		
    		if (thisQueryType != otherQueryType){
    			return false;
    		} else {
    			if ( thisQueryType == NO_QUERY){
    				return true;
    			}
    			
    			// The data source is compared for every type except NO_QUERY, so "Data Source 1"
    			// matches "data source 1".
    			boolean dsequals = dsName.get().equalsIgnoreCase(oqueryInfo.dsName.get());
    			
    			switch(thisQueryType){
    				case 2:
    				{
    					return dsequals && bcName.get().equalsIgnoreCase(oqueryInfo.bcName.get());  					
    				}
    				case 3:
    				{
    					return dsequals && this.queryName.get().equalsIgnoreCase(oqueryInfo.queryName.get())
    					&& rcName.get().equalsIgnoreCase(oqueryInfo.rcName.get());
    				}
    				case 4:
    				{
    					return dsequals && this.queryName.get().equalsIgnoreCase(oqueryInfo.queryName.get())
    					&& bvName.get().equalsIgnoreCase(oqueryInfo.bvName.get());
    				}
    				case 5:
    				{
    					return dsequals && bvName.get().equalsIgnoreCase(oqueryInfo.bvName.get());
    				}
    				case 1:
    				{
    					return dsequals && this.queryName.get().equalsIgnoreCase(oqueryInfo.queryName.get());
    				}
    				// A type outside 1 to 5 counts as equal once the types match, without
    				// comparing any name.
    				default:
    				{
    					return true;
    				}
    			}
    		}    		    		
    	}    	
    	
    	return false;
    }
    
    public String toString(){
    	switch(queryType.intValue()){
    	case NO_QUERY:
    		return "No Query";
		case 1:
			return queryName.get();
		case 2:
			return "BC[" + bcName.get() + "]";
		case 3:{
			// No separator is added, so query "Q1" with RC "R" gives "Q1RC[R]".
			return queryName.get() + "RC[" + rcName.get() + "]";
		}
		case 4:{
			return queryName.get() + "BV[" + bvName.get() + "]";
		}
		case 5:{
			return "UBV[" + bvName.get() + "]";
		}
		default:
			return "unkown";
    	}    	
    }
    
    /**
     * Builds the QueryInfo that matches the current type. NO_QUERY and any unknown type give null,
     * so an object cleared by setFromQueryInfo(null) converts back to null.
     */
    public QueryInfo convertToQueryInfo(){
    	switch(queryType.intValue()){
		case 1:
			return QueryInfo.getQueryInstance(dsName.get(), queryName.get());
		case 2:
			return QueryInfo.getBCInstance(dsName.get(), bcName.get());
		case 3:{
			return QueryInfo.getRCInstance(dsName.get(), queryName.get(), rcName.get());
		}
		case 4:{
			return QueryInfo.getBVInstance(dsName.get(), queryName.get(), bvName.get());
		}
		case 5:{
			return QueryInfo.getUBVInstance(dsName.get(), bvName.get());
		}
		default:
			return null;
    	} 
    }
    
    /**
     * 根据一个QueryInfo，重新赋值QueryInfoProperty。
     * @param info
     */
    public void setFromQueryInfo(QueryInfo info){
    	// The data source name is not touched in this branch and keeps its last value.
    	if (info==null){
    		queryType.set(-1);
        	
    		queryName.set("");
        	bcName.set("");
        	rcName.set("");
        	bvName.set("");        		    		
    	}else {
    		// The type is copied as given. For a type other than 1 to 5 the switch below has no
    		// branch, so the name fields keep their previous values.
    		int type = info.getQueryType();
    		queryType.set(type);
    		
    		String dsNameStr = info.getDSName();    		
    		// A null data source name is stored as an empty string.
    		dsName.set(dsNameStr == null ? "" : dsNameStr);

    		switch (type){
    		case 1:{
        		queryName.set(info.getQueryName());
            	
            	bcName.set("");
            	rcName.set("");
            	bvName.set("");    			
    		} break;
    		case 3:{
        		queryName.set(info.getQueryName());
            	
            	bcName.set("");
            	rcName.set(info.getRCName());
            	bvName.set("");    			
    		} break;
    		case 4:{
        		queryName.set(info.getQueryName());
            	
            	bcName.set("");
            	rcName.set("");
            	bvName.set(info.getBVName());    			
    		} break;	    			
    		case 5:{
				queryName.set("");
	        	
	        	bcName.set("");
	        	rcName.set("");
	        	bvName.set(info.getUBVName());    			
    		} break;	    	    			
    		case 2:{
        		queryName.set("");
            	
            	bcName.set(info.getBCName());
            	rcName.set("");
            	bvName.set("");    			
    		} break;
    		}    		    		
    	} 
    }
}
