/*
 * EXISTS predicate node; both constructors set type 0 and the fixed operator EXISTS, which no
 * setter changes.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTExistsPredicate extends ASTPredicate {

  public ASTExistsPredicate(int id) {
    super(id);
    type = 0;
    operator = "EXISTS";
  }

  public ASTExistsPredicate(QueryParser p, int id) {
    super(p, id);
    type = 0;
    operator = "EXISTS";
  }
}
