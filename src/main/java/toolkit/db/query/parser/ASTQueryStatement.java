/*
 * Carries no data beyond SimpleNode; its two constructors simply delegate to the superclass.
 */
package toolkit.db.query.parser;

public class ASTQueryStatement extends SimpleNode {

    // constructors: 
    public ASTQueryStatement( int id ) {
        super( id );
    }

    public ASTQueryStatement( QueryParser p, int id ) {
        super( p, id );
    }
}
