/*
 * MATCH predicate node whose operator text is rebuilt from optional UNIQUE and quantifier tokens
 * each time either one is set.
 */
package toolkit.db.query.parser;

public class ASTMatchPredicate extends ASTPredicate {

    private String unique = null;
    private String quantifier = null;

    // constructors: 
    public ASTMatchPredicate( int id ) {
        super( id);
        type = TYPE_MATCH;
        operator = "MATCH";
    }

    public ASTMatchPredicate( QueryParser p, int id ) {
        super( p, id );
        type = TYPE_MATCH;
        operator = "MATCH";
    }

    void setUnique( Token t ) {
        // Stored upper-cased; the operator is refreshed at once so getOperator stays in step.
        unique = t.image.toUpperCase();
        updateOperator();
    }

    public String getUnique() {
        return unique;
    }

    void setQuantifier( Token t ) {
        quantifier = t.image.toUpperCase();
        updateOperator();
    }

    public String getQuantifier() {
        return quantifier;
    }

    /**
     * Only whether unique is null matters, not its text; with only quantifier PARTIAL set the
     * result is "MATCH PARTIAL".
     */
    private final void updateOperator() {
        operator = "MATCH" + (unique == null ? "" : " UNIQUE ")
                + (quantifier == null ? "" : " " + quantifier);
    }
}
