/*
 * LIKE predicate node, type 6, whose operator text becomes the prefix followed by LIKE once a
 * prefix is set.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTLikePredicate extends ASTPredicate {

  private String prefix = null;

  public ASTLikePredicate(int id) {
    super(id);
    type = 6;
    operator = "LIKE";
  }

  public ASTLikePredicate(QueryParser p, int id) {
    super(p, id);
    type = 6;
    operator = "LIKE";
  }

  void setPrefix(Token _prefix) {
    // Upper-cased first, so not gives NOT LIKE.
    this.prefix = _prefix.image.toUpperCase();
    updateOperator();
  }

  public String getPrefix() {
    return prefix;
  }

  private final void updateOperator() {
    if (prefix != null) {
      operator = prefix + " LIKE";
    }
  }
}
