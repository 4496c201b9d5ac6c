/*
 * Declares an operator input that wraps a relational JAttribute; since it also extends
 * SelectedObject and DerivedAttributeComponent, one reference can serve in operator inputs,
 * selections and derived-attribute expressions.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeComponent;

/**
 * An operator input based on a JAttribute.
 *
 * @see com.mirevo.dataservice.api.schema.relational.JAttribute
 */
public interface AttributeReference extends OperatorInput, SelectedObject, DerivedAttributeComponent
{
    /**
     * Paired with getAttribute, which reads back the wrapped attribute.
     */
    public void setAttribute(JAttribute value) throws DSException;

    public JAttribute getAttribute() throws DSException;
}
