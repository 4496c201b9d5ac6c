/*
 * Member-less marker interface that places this operator under IMultiLogicOperator in the operator
 * type hierarchy.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IOr extends IMultiLogicOperator
{
}
