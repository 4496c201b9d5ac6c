package jet.dataengine.api.schema.olap.query.dimensionsorts;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute;

/**
 * An attribute sort that sorts by the result of a derived attribute.
 * <p>
 * The direction of the sort order determines whether a sort will rank
 * items in ascending or descending order.
 *
 */
public interface DerivedAttributeSort extends DimensionSort
{

	/**
	 * This extends DimensionSort directly, not AttributeSort, so the based-on value is a
	 * DerivedAttribute rather than a JAttribute.
	 */
	DerivedAttribute getBasedOn() throws DSException;

	void setBasedOn(DerivedAttribute derivedAttribute) throws DSException;
}
