/*
 * Parse node for a boolean term, adding nothing beyond the base node's two constructors.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTBooleanTerm extends SimpleNode {
    public ASTBooleanTerm(int id) {
        super(id);
    }

    public ASTBooleanTerm(QueryParser p, int id) {
        super(p, id);
    }
}
