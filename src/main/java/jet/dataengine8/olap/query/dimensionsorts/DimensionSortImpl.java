package jet.dataengine8.olap.query.dimensionsorts;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.CompoundDimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Holds a sort direction and its step manager; the step manager stays null until it is set.
 */
public class DimensionSortImpl extends NamedObjectSupport implements DimensionSort {

  private DimensionStepManager stepManager;
  /**
   * New sorts use NORMAL until the direction is changed.
   */
  private SortType direction = SortType.NORMAL;

  /**
   * Default constructor
   */
  public DimensionSortImpl()
  {
  }



/*------------------------------------- getter/setter for fields ------------------------------------------*/

  /**
   * Returns the direction of the sort.
   *
   * @return SortType The direction of the sort, SortType.NORMAL unless changed.
   * @throws DSException Generic Data Services metadata exception.
   */
  public SortType getDirection() throws DSException {
    return direction;
  }

  /**
   * Sets the direction of the sort.
   *
   * @param obj The direction of the sort.
   * @throws DSException Generic Data Services metadata exception.
   */
  public void setDirection(SortType obj) throws DSException {
    direction = obj;
  }

  /**
   * Returns the dimension step manager of this sort.
   *
   * @return DimensionStepManager The dimension step manager of this sort.
   * @throws DSException Generic Data Services metadata exception.
   */
  public DimensionStepManager getDimensionStepManager() throws DSException {
    return stepManager;
  }

  /**
   * Sets the dimension step manager of this sort.
   *
   * @param obj The dimension step manager of this sort.
   * @throws DSException Generic Data Services metadata exception.
   */
  public void setDimensionStepManager(DimensionStepManager obj) throws DSException {
    stepManager = obj;
  }

  /**
   * Compound dimension steps are not supported by sorts; both accessors throw
   * UnsupportedOperationException rather than a DSException.
   */
  public CompoundDimensionStep getCompoundDimensionStep() throws DSException {
    throw new UnsupportedOperationException();
  }
  public void setCompoundDimensionStep(CompoundDimensionStep compoundDimensionStep) throws DSException {
    throw new UnsupportedOperationException();
  }


}
