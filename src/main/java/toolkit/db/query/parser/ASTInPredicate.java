/*
 * IN predicate node, type 5, whose operator text becomes the prefix followed by IN once a prefix
 * is set.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTInPredicate extends ASTPredicate {

  private String prefix = null;

  public ASTInPredicate(int id) {
    super(id);
    type = 5;
    operator = "IN";
  }

  public ASTInPredicate(QueryParser p, int id) {
    super(p, id);
    type = 5;
    operator = "IN";
  }

  void setPrefix(Token _prefix) {
    // Upper-cased first, so not gives NOT IN.
    this.prefix = _prefix.image.toUpperCase();
    updateOperator();
  }

  public String getPrefix() {
    return prefix;
  }

  private final void updateOperator() {
    if (prefix != null) {
      operator = prefix + " IN";
    }
  }
}
