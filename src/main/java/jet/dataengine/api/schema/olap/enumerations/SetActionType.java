/*
 * Type-safe constant class: the private constructor lets only this class create instances, so
 * INITIAL is the only value and can be compared by reference.
 */
package jet.dataengine.api.schema.olap.enumerations;

/**
 * How a dimension filter combines its members with the members the steps before it selected.
 */
public class SetActionType
{
  /** the filter starts a new selection */
  public static final SetActionType INITIAL = new SetActionType("INITIAL");
  private final String name;

  private SetActionType(String name) {
    this.name = name;
  }

  /**
   * Returns the label given at creation, so printing a constant shows its name.
   */
  public String toString() {
    return this.name;
  }
}
