/*
 * Gives a data container's data query id, component query id and browse filter.
 */
package jet.rptservice.api;

import jet.dataengine.api.expression.IExpression;

public interface DataContainerDataInfo {
    public int getDataQueryId();

    public int getComponentQueryId();

    public IExpression getBrowseFilter();
}
