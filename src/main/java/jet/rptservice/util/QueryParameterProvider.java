/*
 * Finds the parameter names a data source query uses. It takes the where text for the query from
 * the runtime environment, or the where name when one is set, and parses it with
 * ParseParametersForQuery. The strict flag given at construction is passed through unchanged.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.rptservice.api.IQueryParameterProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.universe.JetUUniverse;
import jet.universe.tools.ParseParametersForQuery;

public class QueryParameterProvider implements IQueryParameterProvider{
	RuntimeEnv runtimeEnvEnv = null;
	/**
	 * Passed to every parse call as its strict argument.
	 */
	private boolean strict = false;
	public QueryParameterProvider(RuntimeEnv runtimeEnvEnv, boolean strict){
		this.runtimeEnvEnv = runtimeEnvEnv;
		this.strict = strict;
	}
	@Override
	public String[] getQueryParamNames(JetUUniverse unv, String dsName, String queryName) throws DSException {
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "QueryParameterProvider.getQueryParamNames()..., unv: " + unv + " dataSourceName: " + dsName + " queryName: "  + queryName); 
		}
		
        // Without an environment both values are null, and the parser gets a null where part.
        String whereName = runtimeEnvEnv == null ? null : runtimeEnvEnv.getWhereName(dsName, queryName);
        String wherePart = runtimeEnvEnv == null ? null : 
        						runtimeEnvEnv.getWherePortion(dsName, queryName);
        
        // A name that is null or only whitespace counts as no named where.
        boolean isNamedWhere = (whereName == null || whereName.trim().length() == 0) ? false : true;
        
        if(isNamedWhere){
            // A named where replaces the where text; isNamedWhere tells the parser which of the
            // two it received.
            wherePart = whereName;
        }
		
		ParseParametersForQuery pp = new ParseParametersForQuery(unv, dsName,queryName);
		
		String[] ret =  pp.getParameterNamesInQuery(wherePart, null, strict, isNamedWhere);
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of QueryParameterProvider.getQueryParamNames()..., return: " + Tools.toString(ret)); 
		}
		
		return ret;
	}

}
