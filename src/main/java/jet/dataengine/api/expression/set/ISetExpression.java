/*
 * Common shape of sort and top N expressions: an operator that carries the settings, and one
 * operand whose records the expression works on. Because the operand may itself be a set
 * expression, sort and top N can be chained. A null operand means all records.
 */
package jet.dataengine.api.expression.set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;

/**
 * Basic interface of the expressions that work on a set of records, such as sort and top N. The
 * operand is the expression whose records the set expression works on, or null for all records.
 */
public interface ISetExpression extends IExpression {

	public IOperator getOperator();

	/**
	 * Get the operand of the set expression.
	 * @return IExpression - a tuple or another set expression, or null.
	 */
	public IExpression getExpression();

	/**
	 * Set the operand of the set expression.
	 * @param exp - a tuple or another set expression, or null.
	 * @throws ConditionException - the exp is of a kind the set expression does not take.
	 */
	public void setExpression(IExpression exp) throws ConditionException;
}
