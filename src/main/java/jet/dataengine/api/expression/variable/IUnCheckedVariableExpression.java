/*
 * Unchecked expression holding a raw string value, with a flag telling whether that value is a
 * constant.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.IUnCheckedExpression;

public interface IUnCheckedVariableExpression extends IUnCheckedExpression
{
	public abstract String getValue();

	public abstract void setValue(final String sValue);

	public abstract boolean isConstantValue();
}
