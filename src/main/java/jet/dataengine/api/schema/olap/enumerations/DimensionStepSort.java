/*
 * Models a dimension step whose type name is always DIMENSIONSORT and which carries a sort
 * direction string read through getDirection.
 */
package jet.dataengine.api.schema.olap.enumerations;

import jet.dataengine.api.DSException;

public class DimensionStepSort extends DimensionStepType {
  private String direction;

  /**
   * Used by DimensionStepFactory; stores the direction exactly as given, without checking its
   * value.
   */
  DimensionStepSort(String sortDir) {
    super(DimensionStepType.STEPDIMENSIONSORT);
    this.setDirection(sortDir);
  }
  /**
   * Code 0 gives ASC, 1 gives DESC and 3 gives ORIGIN; any other code, such as 2, throws
   * DSException 6101.
   */
  public DimensionStepSort(int sortDir) throws DSException {
    super(DimensionStepType.STEPDIMENSIONSORT);
    switch (sortDir) {
      case ORIGINAL:
          this.direction = DimensionStepType.SORTORIGINAL;
          break;
      case ASC:
          this.direction = DimensionStepType.SORTASC;
          break;
      case DESC:
          this.direction = DimensionStepType.SORTDESC;
          break;
      default:
          throw new DSException(6101);
    }
  }
  private void setDirection(String direction) {
    this.direction = direction;
  }

  public String getDirection() {
    return this.direction;
  }
  public static final int ORIGINAL = 3, ASC = 0, DESC = 1;
}
