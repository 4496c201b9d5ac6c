/*
 * NULL test predicate whose operator switches between IS NULL and IS NOT NULL according to whether
 * a prefix token was supplied.
 */
package toolkit.db.query.parser;

public class ASTNullPredicate extends ASTPredicate {

    private String prefix = null;

    // constructors: 
    public ASTNullPredicate( int id ) {
        super( id );
        type = TYPE_NULL;
        operator = "IS NULL";
    }

    public ASTNullPredicate( QueryParser p, int id ) {
        super( p, id );
        type = TYPE_NULL;
        operator = "IS NULL";
    }

    // other methods:
    void setPrefix( Token t ) {
        prefix = t.image.toUpperCase();
        updateOperator();
    }

    public String getPrefix() {
        return prefix;
    }

    private final void updateOperator() {
        // Any non-null prefix, whatever its text, yields IS NOT NULL; the prefix text itself is
        // kept only for getPrefix.
        if (prefix != null) {
            operator = "IS NOT NULL";
        }
        else {
            operator = "IS NULL";
        }
    }
}
