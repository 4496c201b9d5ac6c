/*
 * Node for a search condition made of OR-joined boolean terms, whose children are those terms. Its
 * image comes from the condition text given through setExpression, not from its children.
 */
package toolkit.db.query.parser;

/**
 * A search condition: boolean terms joined by OR. The node keeps the text of the whole
 * condition; its children are the terms.
 */
public class ASTSearchCondition extends SimpleNode {

    private String expression = null;

    // constructors: 
    public ASTSearchCondition( int id ) {
        super( id );
    }

    public ASTSearchCondition( QueryParser p, int id ) {
        super( p, id );
    }

    public void setExpression( String exp ) {
        expression = exp;
    }

    public String getExpression() {
        return expression;
    }

    /**
     * The image is the condition text; it is null when no text was set.
     */
    public void initImage() {
        // Unlike SimpleNode, the children are not joined here. If no expression was set, image
        // stays null, so every getImage call runs this again and returns null.
        image = expression;
    }
}
