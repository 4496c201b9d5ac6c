/*
 * Member-less marker joining ILogicTupleOperator and ISingleTupleOperator; INot extends it.
 */
package jet.dataengine.api.expression.tuple.op;

public interface ISingleLogicOperator extends ILogicTupleOperator, ISingleTupleOperator
{
}
