/*
 * Defines nothing beyond SimpleNode; both constructors merely pass their arguments up.
 */
package toolkit.db.query.parser;

public class ASTWhereClause extends SimpleNode {

    // constructors: 
    public ASTWhereClause( int id ) {
        super( id );
    }

    public ASTWhereClause( QueryParser p, int id ) {
        super( p, id );
    }
}
