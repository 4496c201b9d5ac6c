/*
 * Gives parameter-value file queries their own instance prefix; building, running and storing them
 * is all left to JetUFileQuery.
 */
package jet.universe;

import jet.universe.psql.FileQuery;

/**
 * A file query the catalog builds for a parameter bound to a column of a file query: it fetches
 * the values the parameter offers. Its statement selects distinct values in the database, so the
 * engine does not make them distinct again.
 */
public class JetUParamBuildInFileQuery extends JetUFileQuery
{
    public JetUParamBuildInFileQuery()
    {
    }

    public JetUParamBuildInFileQuery(String strName, String strDesc, FileQuery fileQuery)
    {
        super(strName, strDesc, fileQuery);
    }

    public String getInstancePrefix()
    {
        return "ParamBuildInFileQuery";
    }
}
