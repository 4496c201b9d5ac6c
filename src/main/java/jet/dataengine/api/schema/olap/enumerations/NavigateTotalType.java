/*
 * Defines three total-navigation settings as shared constants whose stored names are mixed case,
 * such as "NoTotal". toString returns that exact spelling.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class NavigateTotalType{
  public static final NavigateTotalType NoTotal = new NavigateTotalType("NoTotal");
  public static final NavigateTotalType FirstTotal = new NavigateTotalType("FirstTotal");
  public static final NavigateTotalType LastTotal = new NavigateTotalType("LastTotal");
  private final String name;

  private NavigateTotalType(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  /**
   * Lookup ignores case, so "NOTOTAL" and "nototal" both return NoTotal; a name that matches none
   * of the three throws OLAPException code 3043.
   */
  public static NavigateTotalType instance(String n) throws DSException{
    if ("NoTotal".equalsIgnoreCase(n))
    {
      return NoTotal;
    }
    if ("FirstTotal".equalsIgnoreCase(n))
    {
      return FirstTotal;
    }
    if ("LastTotal".equalsIgnoreCase(n))
    {
      return LastTotal;
    }
    throw new OLAPException(3043, new String[] { n });
  }
}
