package jet.rptservice.api;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptSortContainer;

public interface IBrowseInfoProvider {

    // Used by data region, cross-tab, data container, since
    // these components are grouped according to their dataset name,
    // the param comp is designed to be the ID of their datasets
    // (in others word, the ID of their FlyQueryInfo)
    public IBooleanExpression getBrowseFilter(String comp);

    /**
     * As with getBrowseFilter, comp is the ID of the dataset shared by the grouped components.
     */
    public JetRptSortContainer getBrowseSort(String comp);
}
