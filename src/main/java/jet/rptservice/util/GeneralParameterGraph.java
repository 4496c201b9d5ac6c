/*
 * Builds a parameter dependency graph. It passes names and descriptors to ParameterGraph, merges
 * each imported graph, then adds an edge from each parameter a vertex depends on to that vertex.
 * Dependencies are a descriptor's imported parameters and, for a bind column of type 0, the
 * parameters its query uses. A topological sort therefore places each parameter after those it
 * needs.
 */
package jet.rptservice.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.ParameterRuntime;

public class GeneralParameterGraph extends ParameterGraph{

    public GeneralParameterGraph(String[] paramNames, Map paramDescMap, List importedGraphs){
        super(paramNames, paramDescMap);
        if(importedGraphs != null && !importedGraphs.isEmpty()){
            for (Iterator it = importedGraphs.iterator(); it.hasNext();) {
                ParameterGraph g = (ParameterGraph)it.next();
                merge(g);
            }
        }
        // for(parent->child)
        String[] vertexesNames = (String[])getVertexes();
        if(vertexesNames != null && paramDescMap != null){
            for (int i = 0; i < vertexesNames.length; i++) {
                ParamDesc pd = (ParamDesc)paramDescMap.get(vertexesNames[i]);
                if(pd == null) continue;
                Vector impParams = pd.getImportParams();
                if(impParams != null && !impParams.isEmpty()){
                    for (int j = 0; j < impParams.size(); j++) {
                        String pn = (String)impParams.elementAt(j);
                        // Names are upper-cased before the equals lookup, and a dependency that is
                        // not a vertex adds no edge.
                        int index = indexOf(pn.toUpperCase(), vertexesNames);
                        if(index != -1){
                            addEdge(index, i);
                        }
                    }
                }
                BindColumn bindColumn = pd.getDefinition().getBindColumn();
                if (bindColumn != null && bindColumn.getBindType() == 0) {
                    ParameterRuntime pr = pd.getParameterRuntime();
                    // These continue statements only skip the query step, because this vertex's
                    // import edges were already added.
                    if (pr == null) continue;
                    Vector queryParams = pr.getParamsUsedInQuery();
                    if (queryParams == null || queryParams.isEmpty()) continue;
                    for (Iterator it = queryParams.iterator(); it.hasNext();) {
                        String qPn = (String)it.next();
                        int index = indexOf(qPn.toUpperCase(), vertexesNames);
                        if(index != -1){
                            addEdge(index, i);
                        }
                    }
                }
            }
        }

    }

}
