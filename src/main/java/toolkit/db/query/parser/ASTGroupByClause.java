/*
 * Parse node for a GROUP BY clause, adding nothing to the base node.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTGroupByClause extends SimpleNode {
    public ASTGroupByClause(int id) {
        super(id);
    }

    public ASTGroupByClause(QueryParser p, int id) {
        super(p, id);
    }
}
