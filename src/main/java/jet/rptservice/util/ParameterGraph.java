/*
 * Builds a directed graph whose vertices are parameter names, plus a buffer map shared with every
 * graph derived from it. sort() returns the topologically sorted names and appends any vertex that
 * topoSort did not return. sort(String[]) keeps only the given names that are vertices, builds a
 * new ParameterGraph over them with the direct edges copied across, and sorts that. merge joins
 * another graph and adds only the buffer entries this graph lacks. getReferencedByParams reads the
 * vertices of the reverse reachable set of one name.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ParameterGraph extends DirectedGraph {
	
	/**
	 * Held by reference: subgraphs made in sort(String[]) share this same map, and merge writes
	 * into it.
	 */
	protected Map paramBuff;
    
    public ParameterGraph(String[] paramNames, Map paramBuff) {
    	super(paramNames);
        this.paramBuff = paramBuff;
    }

    public Map getParamBuff() {
        // Returns a shallow copy, so adding or removing keys in the result leaves this graph's
        // buffer unchanged; a null buffer stays null.
        return paramBuff == null ? null : new HashMap(paramBuff);
    }

    public String[] sort() {
    	Object[] allParams = getVertexes();
    	
    	if (allParams == null) {
    		return null;
    	}
    	
    	// Sized for all vertices so that names missing from the topoSort result can be appended
    	// after it.
    	String[] ret = new String[allParams.length];
    			
    	Object[] li = topoSort();
    	for (int i=0; i<li.length; i++)
    		ret[i] = (String)li[i];
    	
    	// Example: with 5 vertices and 3 names from topoSort, the other 2 go into slots 3 and 4,
    	// in vertex order.
    	if (ret.length!=li.length) {
    		int cnt = li.length;
    		for (int i=0; i<allParams.length;i++) {
    			if (indexOf(allParams[i], li)==-1)
    				ret[cnt++] = (String)allParams[i];
    		}
    	}

    	return ret;
    }
    
    public String[] sort(String[] paramNames) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "ParameterGraph.sort()..., paramNames: " + Tools.toString(paramNames)); 
    	}
    	
    	if( null == paramNames || paramNames.length == 0 ){
    		return paramNames;
    	}
    	
    	// Copied into an ArrayList because the list from Arrays.asList is fixed-size and retainAll
    	// would throw when removing. The caller's order and any duplicates are kept; names that
    	// are not vertices are dropped.
    	ArrayList paraList = new ArrayList(Arrays.asList(paramNames));
    	// This cast needs the stored vertex array to be a String[] at runtime.
    	String[] vertexes = (String[])getVertexes();
    	paraList.retainAll( Arrays.asList( vertexes ));
    	
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "sort really paramNames: " + paraList);
    	}
    	
    	if(paraList.isEmpty()){
    		return new String[0];
    	}
    	
    	paramNames = (String[])paraList.toArray(new String[0]);
    	
        // The subgraph gets the same buffer map, not a copy.
        ParameterGraph newGraph = new ParameterGraph(paramNames, paramBuff);
        
        for(int i = 0; i < paramNames.length; i ++){
            for(int j = 0; j < paramNames.length; j ++){
                // Only direct edges between kept names are copied. Example: with A->B->C in this
                // graph and names {A, C}, the subgraph has no edge between A and C.
                if( i != j && hasEdge(indexOf(paramNames[i], vertexes), indexOf(paramNames[j], vertexes))){
                    newGraph.addEdge(i, j);
                }
            }
        }
        
        String[] ret =  newGraph.sort();
        
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "End of ParameterGraph.sort(), return: " + Tools.toString(ret)); 
    	}
        
        return ret;
    }
    
    public void merge(ParameterGraph newGraph){
        super.merge(newGraph);
        // Keys already in this buffer keep their values. This buffer must be non-null whenever the
        // other graph has entries.
        if(newGraph != null && newGraph.paramBuff != null && !newGraph.paramBuff.isEmpty()){
            Set keySet = newGraph.paramBuff.keySet();
            for (Iterator it = keySet.iterator(); it.hasNext();) {
                String key = (String) it.next();
                if(!paramBuff.containsKey(key)){
                    paramBuff.put(key, newGraph.paramBuff.get(key));
                }
            }
        }
    }
    
    /**
     * 这里的计算方式是，首先用所有参数构造一个Graph，然后传入参数名，以此参数名定位其在图里的顶点，计算其能达到的所有顶点<br>
     * 无环图里不可能往返，因此所得集合一定都是所传参数名所导出参数。
     * */
    public String[] getReferencedByParams(String paramName){
        DirectedGraph graph = getReverseReachableSet(paramName);
        String[] referedByParams = null;
        Object[] refParamObjs = graph.getVertexes();
        
        if(refParamObjs == null){
            return referedByParams;
        }
        
        ArrayList list = new ArrayList();
        for (int i = 0; i < refParamObjs.length; i++) {
            // Leaves out the queried name itself. Both the no-vertex case and the nothing-else
            // case return null, not an empty array.
            if(!paramName.equals(refParamObjs[i])){
                list.add((String)refParamObjs[i]);
            }
        }
        
        if(list.isEmpty()){
            return referedByParams;
        }
        
        referedByParams = (String[])list.toArray(new String[0]);
        
        return referedByParams;
    }
    
}
