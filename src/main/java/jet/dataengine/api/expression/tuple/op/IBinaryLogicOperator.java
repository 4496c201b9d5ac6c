/*
 * Member-less marker that joins the logic, binary-operand and multi-operand operator interfaces
 * into a single type.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IBinaryLogicOperator extends ILogicTupleOperator, IBinaryTupleOperator, IMultiLogicOperator
{
}
