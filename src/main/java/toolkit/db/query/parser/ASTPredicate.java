/*
 * Base predicate node holding a type code and three text parts: left expression, operator and
 * right expression. initImage joins these into the node's image. Subclasses preset type and
 * operator in their constructors.
 */
package toolkit.db.query.parser;

public class ASTPredicate extends SimpleNode {

    public static final int TYPE_EXISTS = 0;
    public static final int TYPE_UNIQUE = 1;
    public static final int TYPE_QUATI_COMP = 2;
    public static final int TYPE_COMP = 3;
    public static final int TYPE_BETWEEN = 4;
    public static final int TYPE_IN = 5;
    public static final int TYPE_LIKE = 6;
    public static final int TYPE_NULL = 7;
    public static final int TYPE_MATCH = 8;
    public static final int TYPE_OVERLAPS = 9;

    /**
     * -1 means no kind has been assigned; subclasses replace it with one of the TYPE_ constants.
     */
    int type = -1;
    String leftExpression = null;
    String operator = null;
    String rightExpression = null;

    // constructors: 
    public ASTPredicate( int id ) {
        super( id );
    }

    public ASTPredicate( QueryParser p, int id ) {
        super( p, id );
    }

    // accessor methods:
    public int getType() {
        return type;
    }

    void setLeftExpression( String exp ) {
        leftExpression = exp;
    }

    public String getLeftExpression() {
        return leftExpression;
    }

    public String getOperator() {
        return operator;
    }

    void setRightExpression( String exp ) {
        rightExpression = exp;
    }

    public String getRightExpression() {
        return rightExpression;
    }

    public String getExpression() {
        return getImage();
    }

    /**
     * Copies all four parts from another predicate, so this node takes over what a more specific
     * predicate collected.
     */
    void setAllBySubClass( ASTPredicate p ) {
        type = p.getType();
        leftExpression = p.getLeftExpression();
        operator = p.getOperator();
        rightExpression = p.getRightExpression();
    }

    public void initImage() {
        // Spaces go only between parts that are present: left a, operator = and right b give "a =
        // b"; left x, operator IS NULL and no right give "x IS NULL".
        StringBuffer sb = new StringBuffer();
        if (leftExpression != null) {
            sb.append( leftExpression ).append( ((operator == null && rightExpression == null) ? "" : " ") );
        }
        if (operator != null) {
            sb.append( operator ).append( (rightExpression == null ? "" : " ") );
        }
        if (rightExpression != null) {
            sb.append( rightExpression );
        }
        image = sb.toString();
    }
}
