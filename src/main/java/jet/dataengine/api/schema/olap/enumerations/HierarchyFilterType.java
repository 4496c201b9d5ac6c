/*
 * Defines four hierarchy filter selections, one shared instance each. instance resolves a name to
 * its constant, ignoring case, and throws OLAPException code 3045 carrying the name if none of the
 * four match.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class HierarchyFilterType {
  public static final HierarchyFilterType ALLMEMBERS = new HierarchyFilterType("ALLMEMBERS");
  public static final HierarchyFilterType BOTTOMLEVEL = new HierarchyFilterType("BOTTOMLEVEL");
  public static final HierarchyFilterType TOPLEVEL = new HierarchyFilterType("TOPLEVEL");
  public static final HierarchyFilterType LEAFMEMBERS = new HierarchyFilterType("LEAFMEMBERS");
  private final String name;

  private HierarchyFilterType(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  /**
   * Matching is exact apart from case: "TopLevel" returns TOPLEVEL, but "TOP LEVEL" or a null name
   * reaches the throw.
   */
  public static HierarchyFilterType instance(String n) throws DSException{
    if ("ALLMEMBERS".equalsIgnoreCase(n)) {
      return ALLMEMBERS;
    }
    if ("BOTTOMLEVEL".equalsIgnoreCase(n)) {
      return BOTTOMLEVEL;
    }
    if ("TOPLEVEL".equalsIgnoreCase(n)) {
      return TOPLEVEL;
    }
    if ("LEAFMEMBERS".equalsIgnoreCase(n)) {
      return LEAFMEMBERS;
    }
    throw new OLAPException(3045, new String[] { n });
  }
}
