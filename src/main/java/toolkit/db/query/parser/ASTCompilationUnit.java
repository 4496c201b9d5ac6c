/*
 * Root parse node for a compilation unit, with only the base node's two constructors.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTCompilationUnit extends SimpleNode {
    public ASTCompilationUnit(int id) {
        super(id);
    }

    public ASTCompilationUnit(QueryParser p, int id) {
        super(p, id);
    }
}
