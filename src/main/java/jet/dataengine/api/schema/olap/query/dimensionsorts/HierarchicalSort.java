package jet.dataengine.api.schema.olap.query.dimensionsorts;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JHierarchy;
import jet.dataengine.api.schema.olap.enumerations.HierarchicalSortType;

/**
 * This class allows you to set the hierarchy level at which the
 * HierarchicalSort will sort.
 * <p>
 * The direction of the sort order determines whether a sort will rank
 * items in highest or lowest order.
 *
 */
public interface HierarchicalSort extends DimensionSort
{

	/**
	 * The hierarchical sort type and the hierarchy from getBasedOn work together here, while the
	 * direction still comes from DimensionSort.
	 */
	HierarchicalSortType getHierarchicalSortType() throws DSException;

	void setHierarchicalSortType(HierarchicalSortType hierarchicalSortType) throws DSException;

	JHierarchy getBasedOn() throws DSException;

	void setBasedOn(JHierarchy hierarchy) throws DSException;
}
