package jet.dataengine.api.schema.olap.query.dimensionsorts;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;

/**
 * Attribute sort is a dimension step that sorts the element tuple by the value
 * of an attribute.
 * <P>
 * The direction of the sort order determines whether a sort will rank items in
 * ascending or descending order.
 * 
 * @see com.mirevo.dataservice.api.schema.relational.JAttribute
 */

public interface AttributeSort extends DimensionSort
{

    /**
     * Gets the attribute that this sort is based on.
     * @return an attribute
     * @throws DSException 
     */
    public abstract JAttribute getBasedOn() throws DSException;

    /**
     * Sets the attribute that this sort is based on.
     * 
     * @param value
     * @throws DSException 
     */
    public abstract void setBasedOn(JAttribute value) throws DSException;
}
