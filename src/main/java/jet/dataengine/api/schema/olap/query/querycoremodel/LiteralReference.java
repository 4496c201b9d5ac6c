/*
 * Declares an operator input whose value is a Constant; it also extends SelectedObject and
 * DerivedAttributeComponent, so literals can appear there too.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttributeComponent;

/**
 * An operator input based on a Constant.
 *
 */
public interface LiteralReference extends OperatorInput, SelectedObject, DerivedAttributeComponent
{

	void setLiteral(Constant literal) throws DSException;

	Constant getLiteral() throws DSException;
}
