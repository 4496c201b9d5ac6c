/*
 * Parse node for a COLLATE clause, storing the raw token text of an optional catalog and schema
 * and of the collation name.
 */
package toolkit.db.query.parser;

public class ASTCollateClause extends SimpleNode {
  String catalogName = null;
  String schemaName = null;
  String qualifiedName = null;

  public ASTCollateClause(int id) {
    super(id);
  }

  public ASTCollateClause(QueryParser p, int id) {
    super(p, id);
  }

  void setCatalogName(Token _catalogName) {
    this.catalogName = _catalogName.image;
  }

  void setSchemaName(Token _schemaName) {
    this.schemaName = _schemaName.image;
  }

  void setQualifiedName(Token _qualifiedName) {
    this.qualifiedName = _qualifiedName.image;
  }

  public void initImage() {
    // Omits null parts with their dots, e.g. schema s and name n give COLLATE s.n.
    image = "COLLATE "
        + (catalogName == null ? "" : (catalogName + '.'))
        + (schemaName == null ? "" : (schemaName + '.'))
        + qualifiedName;
  }
}
