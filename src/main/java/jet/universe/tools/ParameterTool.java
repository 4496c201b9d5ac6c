/*
 * Static entry points that build a ParseParametersForQuery for a universe, data source and query.
 * They ask it for the parameter names used, the resources referenced, or whether the user name is
 * referenced. The three shorter parseQueryParameter overloads pass null for the where-portion name
 * and string, and false for cascading, as needed, then delegate to the six-argument form.
 */
package jet.universe.tools;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;
import jet.universe.JetUUniverse;
import jet.universe.JetUWherePortion;

public class ParameterTool {
	public static String[] parseQueryParameter(JetUUniverse universe, String dataSourceName, String queryName) throws DSException {
        return parseQueryParameter(universe, dataSourceName, queryName, null, null, false);
    }

    public static String[] parseQueryParameter(JetUUniverse universe, String dataSourceName, String queryName, boolean withCascadingParameter) throws DSException {
        return parseQueryParameter(universe, dataSourceName, queryName, null, null, withCascadingParameter);
    }

    public static String[] parseQueryParameter(JetUUniverse universe, String dataSourceName, String queryName,
                                               String wherePortionName, String wherePortionString) throws DSException {
        return parseQueryParameter(universe, dataSourceName, queryName, wherePortionName, wherePortionString, false);
    }

    public static String[] parseQueryParameter(JetUUniverse universe, String dataSourceName, String queryName,
                                               String wherePortionName, String wherePortionString, boolean withCascadingParameter) throws DSException {
        //如果wherePortionName不为空，则使用wherePortionName的where条件；wherePortionName与wherePortionString二者只能取一
        if (!StringTools.isEmptyString(wherePortionName)) {
            // A named where portion, once resolved, overrides any wherePortionString passed in. If
            // the lookup returns null, the passed string is kept.
            JetUWherePortion jetWherePortionString = universe.getDatabase(dataSourceName).getWherePortionByResourceName(wherePortionName);
            if (jetWherePortionString != null) {
                wherePortionString = jetWherePortionString.getWherePortion();
            }
        }

        // A fresh parser is built for every call, and null is passed as the second argument of
        // getParameterNamesInQuery.
        return new ParseParametersForQuery(universe, dataSourceName, queryName).getParameterNamesInQuery(wherePortionString, null, withCascadingParameter);
    }

    public static String[] getRefResourceNamesInQuery(JetUUniverse universe, String dataSourceName, String queryName) throws DSException {
        return new ParseParametersForQuery(universe, dataSourceName, queryName).getRefResourceNamesInQuery();
    }

    /**
     * 判断查询是否直接或间接引用了用户名,是:返回true,否:false
     *
     * @throws DSException
     */
    public static boolean isReferUserName(JetUUniverse universe, String dataSourceName, String queryName) throws DSException{
        // Uses a new parser built for the same universe, data source and query, and returns its
        // answer.
        return new ParseParametersForQuery(universe, dataSourceName, queryName).isReferUserName();
    }
}
