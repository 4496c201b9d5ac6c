/*
 * Defines three edge filter kinds as shared constants, resolved from names by getEdgeFilterType
 * rather than a method named instance; unmatched input throws OLAPException code 3050.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class EdgeFilterType {
  public static final EdgeFilterType TUPLEFILTER = new EdgeFilterType("TUPLEFILTER");
  /**
   * The stored name keeps the lowercase trailing v, so toString returns "EDGEDRILLFILTERv"; lookup
   * ignores case and also accepts "EDGEDRILLFILTERV".
   */
  public static final EdgeFilterType EDGEDRILLFILTERv = new EdgeFilterType("EDGEDRILLFILTERv");
  public static final EdgeFilterType SUPPRESSORDINATEMEMBERFILTER = new EdgeFilterType("SUPPRESSORDINATEMEMBERFILTER");
  private final String name;

  private EdgeFilterType(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  public static EdgeFilterType getEdgeFilterType(String n) throws DSException 
  {
    if ("TUPLEFILTER".equalsIgnoreCase(n))
    {
      return TUPLEFILTER;
    }
    if ("EDGEDRILLFILTERv".equalsIgnoreCase(n))
    {
      return EDGEDRILLFILTERv;
    }
    if ("SUPPRESSORDINATEMEMBERFILTER".equalsIgnoreCase(n))
    {
      return SUPPRESSORDINATEMEMBERFILTER;
    }
    throw new OLAPException(3050, new String[] { n });
  }
}
