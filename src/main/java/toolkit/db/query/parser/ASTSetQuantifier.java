/*
 * Node that stores an upper-cased set quantifier token and uses it unchanged as its image.
 */
package toolkit.db.query.parser;

public class ASTSetQuantifier extends SimpleNode {

    private String quantifier = null;

    // constructors: 
    public ASTSetQuantifier( int id ) {
        super( id );
    }

    public ASTSetQuantifier( QueryParser p, int id ) {
        super( p, id );
    }

    void setQuantifier( Token t ) {
        quantifier = t.image.toUpperCase();
    }

    public String getQuantifier() {
        return quantifier;
    }

    public void initImage() {
        // The image stays null if setQuantifier was never called before initImage.
        image = quantifier;
    }
}
