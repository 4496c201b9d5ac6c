/*
 * Select-list item node holding the item's expression text and an optional alias token, whose
 * getter passes it through removeQuota.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTDerivedColumn extends SimpleNode {
    private String expression = null;
    private String aliasName = null;

    public ASTDerivedColumn(int id) {
        super(id);
    }

    public ASTDerivedColumn(QueryParser p, int id) {
        super(p, id);
    }

    void setExpression(String _expression) {
        this.expression = _expression;
    }

    public String getExpression() {
        return expression;
    }

    void setAliasName(Token _aliasName) {
        this.aliasName = _aliasName.image;
    }

    public String getAliasName() {
        return removeQuota(aliasName);
    }

    public void initImage() {
        // Uses the raw alias, e.g. expression a + b with alias x gives a + b AS x.
        image = expression + (aliasName == null ? "" : " AS " + aliasName);
    }
}
