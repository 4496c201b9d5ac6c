/*
 * Holds the single calendar constant GREGORIAN. instance returns it for any casing of that name,
 * such as "gregorian", and throws OLAPException code 3058 carrying the input for anything else,
 * null included.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

public class CalendarType {
  public static final CalendarType GREGORIAN = new CalendarType("GREGORIAN");
  private final String name;

  private CalendarType(String name) {
    this.name = name;
  }

  public String toString() {
    return this.name;
  }

  public static CalendarType instance(String name) throws DSException{
    if ("GREGORIAN".equalsIgnoreCase(name)) {
      return GREGORIAN;
    }
    throw new OLAPException(3058, new String[] { name });
  }
}
