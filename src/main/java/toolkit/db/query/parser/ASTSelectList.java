/*
 * No members of its own; the constructors only forward the id and parser.
 */
package toolkit.db.query.parser;

public class ASTSelectList extends SimpleNode {

    // constructors: 
    public ASTSelectList( int id ) {
        super( id );
    }

    public ASTSelectList( QueryParser p, int id ) {
        super( p, id );
    }
}
