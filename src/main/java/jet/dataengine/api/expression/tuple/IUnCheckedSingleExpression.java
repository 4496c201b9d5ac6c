/*
 * Declares an unchecked node wrapping a single unchecked child, which is read through
 * getExpression and replaced through setUnCheckedExpression.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

public interface IUnCheckedSingleExpression extends IUnCheckedExpression {
	IUnCheckedExpression getExpression();

	void setUnCheckedExpression(IUnCheckedExpression expression);
}
