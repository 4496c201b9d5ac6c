/*
 * Member-less marker under IBooleanOperator that the single, binary and multi logic interfaces
 * extend.
 */
package jet.dataengine.api.expression.tuple.op;

public abstract interface ILogicTupleOperator extends IBooleanOperator
{}
