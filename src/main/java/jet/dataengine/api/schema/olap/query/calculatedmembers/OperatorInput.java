/*
 * Links an input to the OrdinateOperator that uses it, through a setter and getter pair that both
 * may throw DSException. Each input holds one operator.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * Something an ordinate operator takes as input: an attribute, a literal, a member or another
 * operator.
 */
public interface OperatorInput extends NamedObject
{
	public void setOrdinateOperator(OrdinateOperator ordinateOperator) throws DSException;

	public OrdinateOperator getOrdinateOperator() throws DSException;
}
