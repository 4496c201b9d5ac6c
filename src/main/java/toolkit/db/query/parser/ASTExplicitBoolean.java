/*
 * Node holding an explicit boolean literal, stored upper-cased and used unchanged as the image.
 */
package toolkit.db.query.parser;

/**
 * Represents an explicit boolean value.
 */
public class ASTExplicitBoolean extends SimpleNode {

  private String value = null;

  public ASTExplicitBoolean(int id) {
    super(id);
  }

  public ASTExplicitBoolean(QueryParser p, int id) {
    super(p, id);
  }

  void setValue(Token _value) {
    // Upper-casing makes true and TRUE render alike.
    this.value = _value.image.toUpperCase();
  }

  public String getValue() {
    return this.value;
  }

  public void initImage() {
    image = value;
  }
}
