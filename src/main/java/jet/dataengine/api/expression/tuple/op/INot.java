/*
 * Member-less marker interface that classes this operator as an ISingleLogicOperator.
 */
package jet.dataengine.api.expression.tuple.op;

public abstract interface INot extends ISingleLogicOperator
{}
