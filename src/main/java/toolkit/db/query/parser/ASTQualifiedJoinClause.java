/*
 * Join clause node recording a join kind and a NATURAL flag, which are set from parser tokens and
 * rendered as upper-case text such as NATURAL LEFT OUTER JOIN.
 */
package toolkit.db.query.parser;

public class ASTQualifiedJoinClause extends SimpleNode {

    /**
     * Join kind codes; setJoinType can assign every one except OUTER_JOIN, and joinTypeName
     * returns an empty string for that one.
     */
    public static final int INNER_JOIN = 0;
    public static final int RIGHT_OUTER_JOIN = 1;
    public static final int FULL_OUTER_JOIN = 2;
    public static final int LEFT_OUTER_JOIN = 4;
    public static final int OUTER_JOIN = 7;
    public static final int UNION_JOIN = 8;

    private boolean natural = false;
    /**
     * Starts as INNER_JOIN, so a clause whose kind is never set renders as INNER JOIN.
     */
    private int joinType = INNER_JOIN;

    // constructors: 
    public ASTQualifiedJoinClause( int id ) {
        super( id );
    }

    public ASTQualifiedJoinClause( QueryParser p, int id ) {
        super( p, id );
    }

    // other methods:
    void setNatural( boolean isNatural ) {
        natural = isNatural;
    }

    public boolean getNatural() {
        return natural;
    }

    // maps the parser's token kind to the join type
    void setJoinType( Token t ) {
        // Token kinds outside the listed cases match nothing and leave the previous joinType in
        // place.
        switch (t.kind) {
            case 23:
                joinType = FULL_OUTER_JOIN;
                break;
            case 28:
                joinType = INNER_JOIN;
                break;
            case 32:
                joinType = LEFT_OUTER_JOIN;
                break;
            case 47:
                joinType = RIGHT_OUTER_JOIN;
                break;
            case 55:
                joinType = UNION_JOIN;
                break;
        }
    }

    /**
     * Mixed-case labels are upper-cased on return; an unmatched joinType leaves r empty, so the
     * result is "".
     */
    private String joinTypeName() {
        String r = "";
        switch (joinType) {
            case INNER_JOIN:
                r = "Inner Join";
                break;
            case RIGHT_OUTER_JOIN:
                r = "Right Outer Join";
                break;
            case FULL_OUTER_JOIN:
                r = "Full Outer Join";
                break;
            case LEFT_OUTER_JOIN:
                r = "Left Outer Join";
                break;
            case UNION_JOIN:
                r = "Union Join";
                break;
        }
        return r.toUpperCase();
    }

    public int getJoinType() {
        return joinType;
    }

    public void initImage() {
        // E.g. natural true with LEFT_OUTER_JOIN gives "NATURAL LEFT OUTER JOIN"; natural false
        // drops the prefix together with its space.
        image = (natural ? "NATURAL " : "") + joinTypeName();
    }
}
