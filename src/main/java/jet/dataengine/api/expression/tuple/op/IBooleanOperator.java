/*
 * Member-less marker between ITupleOperator and the condition and logic branches, which both
 * extend it.
 */
package jet.dataengine.api.expression.tuple.op;

public interface IBooleanOperator extends ITupleOperator
{
}
