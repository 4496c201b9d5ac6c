/*
 * Type-safe constant class like SetActionType: the private constructor limits the values to the
 * declared constants, and toString returns the name each was given.
 */
package jet.dataengine.api.schema.olap.enumerations;

/**
 * The direction of a dimension sort.
 */
public class SortType
{
  /** the members keep the order they have */
  public static final SortType NORMAL = new SortType("NORMAL");
  private final String name;

  private SortType(String name) {
    this.name = name;
  }

  public String toString() {
    return this.name;
  }
}
