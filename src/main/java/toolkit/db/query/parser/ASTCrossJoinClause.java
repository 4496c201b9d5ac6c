/*
 * Parse node for a cross join clause, carrying no state beyond the base node.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTCrossJoinClause extends SimpleNode {
    public ASTCrossJoinClause(int id) {
        super(id);
    }

    public ASTCrossJoinClause(QueryParser p, int id) {
        super(p, id);
    }
}
