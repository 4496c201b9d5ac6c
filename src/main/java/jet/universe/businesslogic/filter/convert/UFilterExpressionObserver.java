/*
 * Callback the traverser invokes for each expression node it visits.
 */
package jet.universe.businesslogic.filter.convert;

import jet.universe.businesslogic.filter.UFilterExpression;

public interface UFilterExpressionObserver {
    public void findExpressionTreeNode(UFilterExpression exp);
}
