/*
 * Predicate whose constructors fix type to TYPE_UNIQUE and operator to UNIQUE; everything else
 * comes from ASTPredicate.
 */
package toolkit.db.query.parser;

public class ASTUniquePredicate extends ASTPredicate {

    // constructors: 
    public ASTUniquePredicate( int id) {
        super( id );
        type = TYPE_UNIQUE;
        operator = "UNIQUE";
    }

    public ASTUniquePredicate( QueryParser p, int id ) {
        super( p, id );
        type = TYPE_UNIQUE;
        operator = "UNIQUE";
    }
}
