/*
 * Parses a where-clause string for a query by wrapping the query in an RptPsqlNameFinder and
 * calling the inherited WCParser parse; the timeout passes straight to WCParser.
 */
package jet.universe.psql;

import toolkit.db.sql.CritNode;
import toolkit.db.sql.WCParser;

/**
 * A WhereClauseParser with RptPsqlNameFinder as the name finder
 */
public class WhereClauseParser extends WCParser {

    private RptPsqlQuery qry = null;

    public WhereClauseParser( int timeout ) {
        super( timeout );
    }

    public CritNode parse( RptPsqlQuery qry, String whereClause ) {
        return parse( new RptPsqlNameFinder( qry ), whereClause );
    }

}
