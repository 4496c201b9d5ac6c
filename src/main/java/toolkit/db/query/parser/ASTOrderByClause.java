/*
 * Stateless node type; both constructors just hand the id, and parser, to SimpleNode.
 */
package toolkit.db.query.parser;

public class ASTOrderByClause extends SimpleNode {

    // constructors: 
    public ASTOrderByClause( int id ) {
        super( id );
    }

    public ASTOrderByClause( QueryParser p, int id ) {
        super( p, id );
    }
}
