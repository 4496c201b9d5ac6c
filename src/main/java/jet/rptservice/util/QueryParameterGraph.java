/*
 * Builds a ParameterGraph whose only edges come from query bindings. For each parameter that has a
 * descriptor, a bind column of bind type 0 and a runtime, every parameter used in its query gets
 * an edge to it. Imported parameters add no edges here.
 */
package jet.rptservice.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.ParameterRuntime;

public class QueryParameterGraph extends ParameterGraph {
	
	private Map paramDescs;
    
    public QueryParameterGraph(String[] allParams, Map paramDescs) {
    	// The descriptor map doubles as the graph's buffer, so getParamBuff and merge work on
    	// these descriptors.
    	super(allParams, paramDescs);
    	
        if(allParams == null || paramDescs == null) {
        	return;
        }
        
        for(int i=0; i<allParams.length; i++) {
            ParamDesc paramDesc = (ParamDesc)paramDescs.get(allParams[i]);
            
            if(paramDesc == null) {
            	continue;
            }
            
        	BindColumn bindColumn = paramDesc.getDefinition().getBindColumn();
        	if(bindColumn != null && bindColumn.getBindType() == 0) {
        		ParameterRuntime paraRunTime = paramDesc.getParameterRuntime();
        		if(paraRunTime != null){
        			Vector paramsUsedInQuery = paraRunTime.getParamsUsedInQuery();
        			
        			if(paramsUsedInQuery != null && !paramsUsedInQuery.isEmpty()){
        				for (Iterator it = paramsUsedInQuery.iterator(); it.hasNext();) {
							String para = (String) it.next();
						    // Query parameter names are upper-cased before matching, so only
						    // upper-case entries in allParams match; unknown names are skipped.
						    int index = indexOf(para.toUpperCase(), allParams);
						    if(index != -1) {
						        addEdge(index, i);
						    }
						}
        			}
        		}
        	}            
        }
    }
}
