/*
 * Builds a dependency graph of parameter names from their ParamDesc entries. Each imported
 * parameter gets an edge to the parameter that imports it. For a parameter whose bind column has
 * bind type 0, each parameter used in its query also gets an edge to it. sort() then returns the
 * topologically sorted names and appends any vertex that topoSort left out.
 */
package jet.rptservice.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.ParameterRuntime;

public class ParameterSortor extends DirectedGraph {
	
	/**
	 * Looked up with the exact strings in allParams; names without a descriptor get no incoming
	 * edges.
	 */
	private Map paramDescs;
    
    public ParameterSortor(String[] allParams, Map paramDescs) {
    	super(allParams);
    	
    	this.paramDescs = paramDescs;
    	
        if(allParams == null || paramDescs == null) {
        	return;
        }

        for(int i=0; i<allParams.length; i++) {
            ParamDesc paramDesc = (ParamDesc)paramDescs.get(allParams[i]);
            
            if(paramDesc == null) {
            	continue;
            }
            
            Vector referedParams = paramDesc.getImportParams();
            if(referedParams != null && !referedParams.isEmpty()) {
                for(int j = 0; j < referedParams.size(); j ++) {            
                    // The referenced name is upper-cased before lookup, so it only matches if
                    // allParams holds upper-case names; names with no match add no edge.
                    int index = indexOf(((String) referedParams.elementAt(j)).toUpperCase(), allParams);
                    if(index != -1) {
                        addEdge(index, i);
                    }
                }
            }
        
            
        	// getDefinition() must be non-null for every descriptor found.
        	BindColumn bindColumn = paramDesc.getDefinition().getBindColumn();
        	// Only bind type 0 contributes query-parameter edges; other types and unbound
        	// parameters depend only on their imports.
        	if(bindColumn != null && bindColumn.getBindType() == 0) {
        		ParameterRuntime paraRunTime = paramDesc.getParameterRuntime();
        		if( null != paraRunTime){
        			Vector paramsUsedInQuery = paraRunTime.getParamsUsedInQuery();
        			
        			if(paramsUsedInQuery != null && !paramsUsedInQuery.isEmpty()){
        				for (Iterator it = paramsUsedInQuery.iterator(); it.hasNext();) {
							String para = (String) it.next();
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
    
    public String[] sort() {
    	Object[] allParams = getVertexes();
    	
    	if(allParams == null) {
    		return null;
    	}
    	
    	// Same fill rule as ParameterGraph.sort(): names left out of topoSort are appended in
    	// vertex order after the sorted ones.
    	String[] ret = new String[allParams.length];
    			
    	Object[] li = topoSort();
    	for(int i=0; i<li.length; i++) {
    		ret[i] = (String)li[i];
    	}
    	
    	if(ret.length != li.length) {
    		int cnt = li.length;
    		for(int i=0; i<allParams.length;i++) {
    			if(indexOf(allParams[i], li)==-1) {
    				ret[cnt ++] = (String)allParams[i];
    			}
    		}
    	}

    	return ret;
    }
}
