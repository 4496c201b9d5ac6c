/*
 * Join predicate node linking two column reference nodes by an operator token kept as raw text.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTJoinPredicate extends SimpleNode {
  ASTColumnReferenceAbstract columnFrom = null;
  String operator = null;
  ASTColumnReferenceAbstract columnTo = null;

  public ASTJoinPredicate(int id) {
    super(id);
  }

  public ASTJoinPredicate(QueryParser p, int id) {
    super(p, id);
  }

  void setColumnFrom(ASTColumnReferenceAbstract _columnFrom) {
    this.columnFrom = _columnFrom;
  }

  public ASTColumnReferenceAbstract getColumnFrom() {
    return this.columnFrom;
  }

  void setOperator(Token _operator) {
    this.operator = _operator.image;
  }

  public String getOperator() {
    return this.operator;
  }

  void setColumnTo(ASTColumnReferenceAbstract _columnTo) {
    this.columnTo = _columnTo;
  }

  public ASTColumnReferenceAbstract getColumnTo() {
    return this.columnTo;
  }

  public void initImage() {
    // Built from the two column nodes' images, so both columns and the operator must be set first;
    // e.g. a.x, = and b.y give a.x = b.y.
    image = columnFrom.getImage() + ' ' + operator + ' ' + columnTo.getImage();
  }
}
