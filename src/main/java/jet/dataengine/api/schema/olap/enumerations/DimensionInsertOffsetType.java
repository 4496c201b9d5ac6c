/*
 * Defines two kinds of dimension insert offset as shared constants. instance accepts either name
 * in any case and otherwise throws OLAPException code 3054 with the name as its argument.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class DimensionInsertOffsetType
{
  public static final DimensionInsertOffsetType INTEGERINSERTOFFSET = new DimensionInsertOffsetType("INTEGERINSERTOFFSET");
  public static final DimensionInsertOffsetType MEMBERINSERTOFFSET = new DimensionInsertOffsetType("MEMBERINSERTOFFSET");
  private final String name;

  private DimensionInsertOffsetType(String name) {
    this.name = name;
  }

  public String toString() {
    return this.name;
  }

  /**
   * Spaces are not trimmed, so " MEMBERINSERTOFFSET" matches neither test and throws.
   */
  public static DimensionInsertOffsetType instance(String name) throws DSException{
    if ("INTEGERINSERTOFFSET".equalsIgnoreCase(name)) {
      return INTEGERINSERTOFFSET;
    }
    if ("MEMBERINSERTOFFSET".equalsIgnoreCase(name)) {
      return MEMBERINSERTOFFSET;
    }
    throw new OLAPException(3054, new String[] { name });
  }

}
