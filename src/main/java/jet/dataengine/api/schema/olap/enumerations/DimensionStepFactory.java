package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;

public abstract class DimensionStepFactory {
  public static DimensionStepType makeDimensionStepType(String step) {
    // TODO: Check for valid values for step?
    return new DimensionStepType(step);
  }

  public static DimensionStepType makeDimensionSort(String direction) {
    // TODO: Check for valid values for direction?
    return new DimensionStepSort(direction);
  }

  /**
   * Only ORIGINAL (3), ASC (0) and DESC (1) are accepted. Any other int makes the constructor
   * throw DSException 6101.
   */
  public static DimensionStepType makeDimensionSort(int sortDir)
                                            throws DSException {
    return new DimensionStepSort(sortDir);
  }
}
