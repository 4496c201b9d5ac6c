package jet.dataengine.api.schema.olap.query.dimensionsorts;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;

/**
 * A dimension sort step sorts the element tuples in the CURRENTMEMBER.
 * <P>
 * The direction of the sort order determines whether a sort will rank items in
 * ascending or descending order.
 */
public interface DimensionSort extends DimensionStep
{

	/**
	 * This SortType is the direction shared by every sort subtype. The subtypes only add what the
	 * order is based on.
	 */
	SortType getDirection() throws DSException;

	void setDirection(SortType sortType) throws DSException;
}
