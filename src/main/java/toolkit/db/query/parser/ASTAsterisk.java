/*
 * Parse node for a bare * select item, whose image is always the single character *.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTAsterisk extends SimpleNode {
    public ASTAsterisk(int id) {
        super(id);
    }

    public ASTAsterisk(QueryParser p, int id) {
        super(p, id);
    }

    public void initImage() {
        image = "*";
    }
}
