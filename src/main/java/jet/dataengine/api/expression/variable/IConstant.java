/*
 * Constant expression operand whose value is read and written either as a string or as an object,
 * with null, "all" and special-field flags; the value accessors may throw ConditionException.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

public interface IConstant extends IVariableExpression, INullable
{
	boolean isAll();

	String getValue() throws ConditionException;

	Object getObjectValue() throws ConditionException;

	boolean needParse();

	void setValue(String value) throws ConditionException;

	void setObjectValue(Object value) throws ConditionException;

	boolean isSpecialField();

	void setIsAll(boolean isAll);
}
