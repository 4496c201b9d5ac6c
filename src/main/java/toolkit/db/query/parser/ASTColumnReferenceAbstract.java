/*
 * Base for column reference nodes, holding the column token's raw text, which subclasses join into
 * images while getColumnName returns it through removeQuota.
 */
package toolkit.db.query.parser;

/**
 * Base abstract class of column reference expression
 * 
 * @see QueryParser
 */
public abstract class ASTColumnReferenceAbstract extends SimpleNode {
  String columnName;

  public ASTColumnReferenceAbstract(int id) {
    super(id);
  }

  public ASTColumnReferenceAbstract(QueryParser p, int id) {
    super(p, id);
  }

  void setColumnName(Token _columnName) {
    this.columnName = _columnName.image;
  }

  public String getColumnName() {
    return removeQuota(columnName);
  }
}
