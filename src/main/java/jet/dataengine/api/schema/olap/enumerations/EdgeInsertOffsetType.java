/*
 * Defines two kinds of edge insert offset, each a single instance reachable through its constant
 * or through instance, which matches either name while ignoring case.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class EdgeInsertOffsetType {
  public static final EdgeInsertOffsetType INTEGERINSERTOFFSET = new EdgeInsertOffsetType("INTEGERINSERTOFFSET");
  public static final EdgeInsertOffsetType TUPLEINSERTOFFSET = new EdgeInsertOffsetType("TUPLEINSERTOFFSET");
  private final String name;

  private EdgeInsertOffsetType(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  /**
   * Any other input, including null or a name with extra spaces, throws OLAPException code 3049
   * with the input as the sole argument.
   */
  public static EdgeInsertOffsetType instance(String n) throws DSException
  {
    if ("INTEGERINSERTOFFSET".equalsIgnoreCase(n)) {
      return INTEGERINSERTOFFSET;
    }
    if ("TUPLEINSERTOFFSET".equalsIgnoreCase(n)) {
      return TUPLEINSERTOFFSET;
    }
    throw new OLAPException(3049, new String[] { n });
  }
}
