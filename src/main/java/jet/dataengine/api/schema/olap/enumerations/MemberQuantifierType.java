/*
 * Defines three member quantifiers as shared constants behind a private constructor, so identity
 * comparison between them holds. instance maps a name to its constant, ignoring case.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class MemberQuantifierType
{
  public static final MemberQuantifierType ANY = new MemberQuantifierType("ANY");
  public static final MemberQuantifierType EACH = new MemberQuantifierType("EACH");
  public static final MemberQuantifierType EVERY = new MemberQuantifierType("EVERY");
  private final String name;

  private MemberQuantifierType(String name) {
    this.name = name;
  }

  public String toString() {
    return this.name;
  }

  public static MemberQuantifierType instance(String n) throws DSException{
    if ("ANY".equalsIgnoreCase(n)) {
      return ANY;
    }

    if ("EACH".equalsIgnoreCase(n)) {
      return EACH;
    }

    if ("EVERY".equalsIgnoreCase(n)) {
      return EVERY;
    }
    // Any name other than those three, null included, ends here with OLAPException code 3044 and
    // the name as its argument.
    throw new OLAPException(3044, new String[] { n });
  }
}
