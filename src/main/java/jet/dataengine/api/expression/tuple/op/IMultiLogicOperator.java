/*
 * Member-less marker joining ILogicTupleOperator and IMultiTupleOperator; IAnd, IOr and
 * IBinaryLogicOperator extend it.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IMultiLogicOperator extends ILogicTupleOperator, IMultiTupleOperator
{
	
}
