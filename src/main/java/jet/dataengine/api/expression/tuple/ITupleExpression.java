package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * Basic interface of all tuple expressions.
 * 
 */
public interface ITupleExpression extends IExpression {
	/**
	 * Returns the operator of this tuple composite.
	 * 
	 * @return the operator.
	 */
	public ITupleOperator getOperator();
}
