/*
 * Member-less marker under IBooleanOperator that the single, binary and triple condition
 * interfaces extend.
 */
package jet.dataengine.api.expression.tuple.op;

public abstract interface IConditionTupleOperator extends IBooleanOperator
{
}
