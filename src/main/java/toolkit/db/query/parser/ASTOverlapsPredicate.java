/*
 * Predicate that both constructors preset to TYPE_OVERLAPS with operator OVERLAPS; operand strings
 * are filled in through the ASTPredicate setters.
 */
package toolkit.db.query.parser;

public class ASTOverlapsPredicate extends ASTPredicate {

    // constructors: 
    public ASTOverlapsPredicate( int id) {
        super( id );
        type = TYPE_OVERLAPS;
        operator = "OVERLAPS";
    }

    public ASTOverlapsPredicate( QueryParser p, int id ) {
        super( p, id );
        type = TYPE_OVERLAPS;
        operator = "OVERLAPS";
    }
}
