/*
 * Reference that also exposes the QueryInfo object associated with it.
 */
package jet.dataengine.api.expression.variable;

import jet.universe.tools.QueryInfo;

public interface IQueryInfoReference extends IReference
{
	QueryInfo getQueryInfo();
}
