/*
 * Predicate node for BETWEEN, type 3, whose operator text gains any prefix set on it.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTBetweenPredicate extends ASTPredicate {

  String prefix = null;

  public ASTBetweenPredicate(int id) {
    super(id);
    type = 3;
    operator = "BETWEEN";
  }

  public ASTBetweenPredicate(QueryParser p, int id) {
    super(p, id);
    type = 3;
    operator = "BETWEEN";
  }

  void setPrefix(Token _prefix) {
    // Upper-cased before being folded into the operator, so not gives NOT BETWEEN.
    this.prefix = _prefix.image.toUpperCase();
    updateOperator();
  }

  public String getPrefix() {
    return prefix;
  }

  private final void updateOperator() {
    if (prefix != null) {
      operator = prefix + " BETWEEN";
    }
  }
}
