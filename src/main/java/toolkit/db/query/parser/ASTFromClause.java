/*
 * Parse node for a FROM clause with only the base constructors.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTFromClause extends SimpleNode {
    public ASTFromClause(int id) {
        super(id);
    }

    public ASTFromClause(QueryParser p, int id) {
        super(p, id);
    }
}
