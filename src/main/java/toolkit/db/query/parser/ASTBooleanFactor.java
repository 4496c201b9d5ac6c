/*
 * Parse node for one boolean factor: optional prefix, body text and optional upper-cased postfix,
 * joined into the image that getExpression returns.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTBooleanFactor extends SimpleNode {
    String prefix = null;
    String body = null;
    String postfix = null;

    public ASTBooleanFactor(int id) {
        super(id);
    }

    public ASTBooleanFactor(QueryParser p, int id) {
        super(p, id);
    }

    void setPrefix(Token _prefix) {
        this.prefix = _prefix.image.toUpperCase();
    }

    public String getPrefix() {
        return this.prefix;
    }

    /**
     * @param _body
     * 			the body to set
     */
    public void setBody(String _body) {
        this.body = _body;
    }

    /**
     * @return the body
     */
    public String getBody() {
        return this.body;
    }

    void setPostfix(String _postfix) {
        this.postfix = _postfix.toUpperCase();
    }

    public String getPostfix() {
        return this.postfix;
    }

    public String getExpression() {
        return getImage();
    }

    public void initImage() {
        // Any non-null prefix prints as NOT whatever its text, and a null body prints as null;
        // e.g. prefix not, body a = 1 and postfix is true give NOT a = 1 IS TRUE.
        image = (prefix == null ? "" : "NOT ") + body + (postfix == null ? "" : " " + postfix);
    }

}
