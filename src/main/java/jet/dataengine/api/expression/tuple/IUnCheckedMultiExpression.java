/*
 * Declares an unchecked node that holds any number of unchecked children as one array, which is
 * read and replaced as a whole.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IUnCheckedExpression;

public interface IUnCheckedMultiExpression extends IUnCheckedExpression {

	IUnCheckedExpression[] getExpressions();

	void setExpressions(IUnCheckedExpression[] expressions);
}
