/*
 * Parse node for a HAVING clause, adding nothing to the base node.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTHavingClause extends SimpleNode {
    public ASTHavingClause(int id) {
        super(id);
    }

    public ASTHavingClause(QueryParser p, int id) {
        super(p, id);
    }
}
