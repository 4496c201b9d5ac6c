/*
 * Sort key node whose image is built from a column position or a column reference, plus optional
 * collate and order text.
 */
package toolkit.db.query.parser;

public class ASTSortSpecification extends SimpleNode {

    String colRef = null;
    int colIndex = -1;
    String collate = null;
    String order = null;

    // constructors: 
    public ASTSortSpecification( int id ) {
        super( id );
    }

    public ASTSortSpecification( QueryParser p, int id ) {
        super( p, id );
    }

    public void initImage() {
        // A colIndex of -1 means colRef is used; e.g. colIndex 2 gives "2", and collate and order
        // are appended with no separator added.
        image = ((colIndex != -1) ? "" + colIndex : colRef) + (collate == null ? "" : collate)
                + (order == null ? "" : order);
    }
}
