/*
 * Defines three component kinds for a derived attribute, one shared instance each. toString
 * returns the upper-case name, which instance maps back to the same constant, ignoring case.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class DerivedAttributeComponentType
{
  public static final DerivedAttributeComponentType ATTRIBUTEREFERENCE = new DerivedAttributeComponentType("ATTRIBUTEREFERENCE");
  public static final DerivedAttributeComponentType LITERALREFERENCE = new DerivedAttributeComponentType("LITERALREFERENCE");
  public static final DerivedAttributeComponentType DERIVEDATTRIBUTE = new DerivedAttributeComponentType("DERIVEDATTRIBUTE");
  private final String name;

  private DerivedAttributeComponentType(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return this.name;
  }

  /**
   * The round trip holds: instance(LITERALREFERENCE.toString()) returns LITERALREFERENCE.
   * Unmatched names, null among them, raise OLAPException code 3055 carrying the input.
   */
  public static DerivedAttributeComponentType instance(String name) throws DSException{
    if ("ATTRIBUTEREFERENCE".equalsIgnoreCase(name))
    {
      return ATTRIBUTEREFERENCE;
    }
    if ("LITERALREFERENCE".equalsIgnoreCase(name))
    {
      return LITERALREFERENCE;
    }

    if ("DERIVEDATTRIBUTE".equalsIgnoreCase(name))
    {
      return DERIVEDATTRIBUTE;
    }
    throw new OLAPException(3055, new String[] { name });
}

}
