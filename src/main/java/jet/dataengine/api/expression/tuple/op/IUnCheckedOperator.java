/*
 * Operator whose operation is held as a raw string that can be read and replaced, plus a string
 * rendering controlled by a boolean argument.
 */
package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

public abstract interface IUnCheckedOperator extends IOperator
{
	public abstract String getOperationString();

	public abstract void setOperationString(String sOperationString);

	public abstract String getStringValue(final boolean bExpaned);
}
