/*
 * Returns the link expression that applies to a named component.
 */
package jet.rptservice.api;

import jet.dataengine.api.expression.IExpression;

public interface ILinkInfoProvider {

    public IExpression getLinkExpression(String comp);
}
