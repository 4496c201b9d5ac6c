/*
 * Comparison predicate node, type 3, whose operator is rebuilt from the upper-cased comparison
 * operator and optional quantifier each time either setter runs.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTComparisonPredicate extends ASTPredicate {

  String compOp = null;
  String quantifier = null;

  public ASTComparisonPredicate(int id) {
    super(id);
    type = 3;
  }

  public ASTComparisonPredicate(QueryParser p, int id) {
    super(p, id);
    type = 3;
  }

  void setCompOp(Token token) {
    this.compOp = token.image.toUpperCase();
    updateOperator();
  }

  public String getCompOp() {
    return compOp;
  }

  void setQuantifier(Token token) {
    this.quantifier = token.image.toUpperCase();
    updateOperator();
  }

  public String getQuantifier() {
    return this.quantifier;
  }

  private final void updateOperator() {
    if (quantifier != null) {
      // Both parts are already upper-cased, e.g. = and any give = ANY.
      operator = compOp + ' ' + quantifier;
    } else {
      operator = compOp;
    }
  }
}
