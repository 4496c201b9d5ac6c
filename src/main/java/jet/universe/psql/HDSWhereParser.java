/*
 * Turns an expression condition into a CritNode. The expression is written out as search condition
 * text, and the inherited parser reads that text with the name finder it is given.
 */
package jet.universe.psql;

import jet.dataengine.api.expression.IExpression;

import toolkit.db.PsqlQuery;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.NameFinder;
import toolkit.db.sql.WCParser;

/**
 * A WCParser of a condition given as an expression (a security policy, for instance): the
 * expression is written as a search condition and parsed with the name finder of the data source
 * it applies to.
 */
public class HDSWhereParser extends WCParser {

    private IExpression exp = null;

    public HDSWhereParser( int timeout, IExpression exp ) {
        // The timeout goes to the inherited parser unchanged.
        super( timeout );
        this.exp = exp;
    }

    /**
     * Parses the condition with the names resolved by nameFinder; null when it cannot be parsed.
     */
    public CritNode parse( NameFinder nameFinder ) {
        return parse( nameFinder, PsqlQuery.getStringOfSearchCondition( exp ) );
    }

}
