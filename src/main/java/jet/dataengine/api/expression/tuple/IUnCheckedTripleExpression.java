/*
 * Declares an unchecked node with three unchecked children, each of which is read and replaced
 * through its own numbered getter and setter, as in the binary form.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

public interface IUnCheckedTripleExpression extends IUnCheckedExpression {

	IUnCheckedExpression getExpression1();

	IUnCheckedExpression getExpression2();

	IUnCheckedExpression getExpression3();

	void setExpression1(IUnCheckedExpression uncheckedExpression1);

	void setExpression2(IUnCheckedExpression uncheckedExpression2);

	void setExpression3(IUnCheckedExpression uncheckedExpression3);
}
