/*
 * Marks queries the catalog builds for parameter values with their own instance prefix; JetUQuery
 * stores the definition and builds the query fields from its selected columns.
 */
package jet.universe;

import jet.universe.psql.RptPsqlQuery;

/**
 * A query the catalog builds for a parameter: it fetches the values the parameter offers from
 * the column the parameter is bound to. Its statement selects distinct values in the database, so
 * the engine does not make them distinct again.
 */
public class JetUParamBuildInUQuery extends JetUQuery
{
    public JetUParamBuildInUQuery()
    {
    }

    public JetUParamBuildInUQuery(String strName, RptPsqlQuery psqlQuery)
    {
        super(strName, psqlQuery);
    }

    public String getInstancePrefix()
    {
        return "ParamBuildInQuery";
    }
}
