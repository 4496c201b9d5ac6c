/*
 * Adds to IExpression access to an IUnCheckedOperator, the operator that
 * IOperatorFactory.createUnCheckedOperator makes from a name.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.tuple.op.IUnCheckedOperator;

/**
 * An expression kept as written, whose operator is known only by its text.
 */
public interface IUnCheckedExpression extends IExpression {

	public IUnCheckedOperator getOperator();

	public void setOperator(IUnCheckedOperator operator);
}
