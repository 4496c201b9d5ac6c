/*
 * Column reference node marked by a one-character prefix taken from its token's first character;
 * its image is that character followed by the raw column name.
 */
package toolkit.db.query.parser;

/**
 * @see QueryParser
 */
public class ASTJRColumnReference extends ASTColumnReferenceAbstract implements JRName {

  char prefix;

  public ASTJRColumnReference(int id) {
    super(id);
  }

  public ASTJRColumnReference(QueryParser p, int id) {
    super(p, id);
  }

  void setPrefix(Token _prefix) {
    this.prefix = _prefix.image.charAt(0);
  }

  public char getPrefix() {
    return prefix;
  }

  public void initImage() {
    image = prefix + columnName;
  }
}
