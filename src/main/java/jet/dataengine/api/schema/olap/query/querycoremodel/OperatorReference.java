/*
 * An operator input that points at an ordinate operator, which callers can set, read back or
 * create through createOrdinateOperator; each call may throw DSException.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;

public interface OperatorReference extends OperatorInput
{
  void setOperator(OrdinateOperator value) throws DSException;
  OrdinateOperator getOperator() throws DSException;

  OrdinateOperator createOrdinateOperator() throws DSException;
}
