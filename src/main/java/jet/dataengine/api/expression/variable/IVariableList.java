/*
 * Index-addressed list of variable expressions. Constants, formulas and parameters are each
 * appended or placed at a position through their own typed methods, while reading, lookup and
 * removal work on the common IVariableExpression type. Every method except remove may throw
 * ConditionException.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

public interface IVariableList extends IVariableExpression
{
	int size() throws ConditionException;

	void addConstant(IConstant constant) throws ConditionException;

	void setConstant(IConstant constant, int pos) throws ConditionException;

	void addFormula(IFormula formula) throws ConditionException;
	
	void setFormula(IFormula formula, int pos) throws ConditionException;

	void addParameter(IParameter parameter) throws ConditionException;

	void setParameter(IParameter parameter, int pos) throws ConditionException;

	IVariableExpression getVariableExp(int pos) throws ConditionException;

	int indexOf(IVariableExpression var) throws ConditionException;

	IVariableExpression remove(int pos);
}
