/*
 * Defines edge positions as five shared constants. instance turns a name into one of them,
 * ignoring case, so "row" and "Row" both give ROW.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class EdgeType {
  public static final EdgeType ROW = new EdgeType("ROW");
  public static final EdgeType COLUMN = new EdgeType("COLUMN");
  public static final EdgeType PAGE = new EdgeType("PAGE");
  public static final EdgeType SLICER = new EdgeType("SLICER");
  public static final EdgeType OTHER = new EdgeType("OTHER");
  private final String name;

  private EdgeType(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  /**
   * OTHER is returned only for the name OTHER itself and is not a fallback: any unmatched input
   * throws OLAPException code 3048.
   */
  public static EdgeType instance(String n) throws DSException
  {
    if ("ROW".equalsIgnoreCase(n))
    {
      return ROW;
    }
    if ("COLUMN".equalsIgnoreCase(n))
    {
      return COLUMN;
    }

    if ("PAGE".equalsIgnoreCase(n))
    {
      return PAGE;
    }

    if ("SLICER".equalsIgnoreCase(n))
    {
      return SLICER;
    }
    if ("OTHER".equalsIgnoreCase(n))
    {
      return OTHER;
    }
    throw new OLAPException(3048, new String[] { n });
  }
}
