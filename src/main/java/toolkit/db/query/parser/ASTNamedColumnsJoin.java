/*
 * Adds no fields or behaviour; both constructors only forward their arguments to SimpleNode.
 */
package toolkit.db.query.parser;

public class ASTNamedColumnsJoin extends SimpleNode {

    // constructors: 
    public ASTNamedColumnsJoin( int id ) {
        super( id );
    }

    public ASTNamedColumnsJoin( QueryParser p, int id ) {
        super( p, id );
    }
}
