/*
 * Parse node for one grouping column reference, adding nothing beyond the base constructors.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTGroupingColumnReference extends SimpleNode {
    public ASTGroupingColumnReference(int id) {
        super(id);
    }

    public ASTGroupingColumnReference(QueryParser p, int id) {
        super(p, id);
    }
}
