/*
 * Defines eight drill directions, each a single shared instance. instance compares the input
 * against each name in turn, ignoring case, and returns the first match; it throws OLAPException
 * code 3052 carrying the input when none matches.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class DrillType {
  public static final DrillType PARENT = new DrillType("PARENT");
  public static final DrillType ANCESTORS = new DrillType("ANCESTORS");
  public static final DrillType DESCENDANTS = new DrillType("DESCENDANTS");
  public static final DrillType SIBLINGS = new DrillType("SIBLINGS");
  public static final DrillType CHILDREN = new DrillType("CHILDREN");
  public static final DrillType ROOTS = new DrillType("ROOTS");
  public static final DrillType LEAVES = new DrillType("LEAVES");
  public static final DrillType TOLEVEL = new DrillType("TOLEVEL");
  private final String name;

  private DrillType(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  /**
   * Each call makes at most eight comparisons, and since no two names are equal ignoring case,
   * reordering the checks changes no result. For example, "Leaves" fails the first six tests and
   * matches at the seventh, returning LEAVES.
   */
  public static DrillType instance(String n) throws DSException
  {
    if ("PARENT".equalsIgnoreCase(n))
    {
      return PARENT;
    }
    if ("ANCESTORS".equalsIgnoreCase(n))
    {
      return ANCESTORS;
    }

    if ("DESCENDANTS".equalsIgnoreCase(n))
    {
      return DESCENDANTS;
    }
    if ("SIBLINGS".equalsIgnoreCase(n))
    {
      return SIBLINGS;
    }
    if ("CHILDREN".equalsIgnoreCase(n))
    {
      return CHILDREN;
    }
    if ("ROOTS".equalsIgnoreCase(n))
    {
      return ROOTS;
    }
    if ("LEAVES".equalsIgnoreCase(n))
    {
      return LEAVES;
    }
    if ("TOLEVEL".equalsIgnoreCase(n))
    {
      return TOLEVEL;
    }
    throw new OLAPException(3052, new String[] { n });
  }
}
