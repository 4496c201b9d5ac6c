/*
 * Member-less marker that joins the binary-operand and condition operator interfaces into a single
 * type.
 */
package jet.dataengine.api.expression.tuple.op;

public abstract interface IBinaryConditionOperator extends IBinaryTupleOperator, IConditionTupleOperator
{}
