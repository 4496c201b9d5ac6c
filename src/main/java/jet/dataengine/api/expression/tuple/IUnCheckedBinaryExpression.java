/*
 * Declares an unchecked expression node with two unchecked children, each of which can be read and
 * replaced on its own.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

public interface IUnCheckedBinaryExpression extends IUnCheckedExpression {

	IUnCheckedExpression getExpression1();

	IUnCheckedExpression getExpression2();

	void setExpression1(IUnCheckedExpression expression1);

	void setExpression2(IUnCheckedExpression expression2);
}
