package jet.rptservice.api;

import java.util.List;

import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.IExpression;

/**
 * Filter control data is looked up by dataset name, because components are grouped by their
 * dataset.
 */
public interface IFilterControlInfoProvider {

    // Used by looking for which filter control will effect the data region /
    // cross-tab / data container
    // these components are grouped according to their dataset name,
    // the param comp is designed to be the name of their datasets
    public IExpression getFilterControlExpression(String dsName);

    public JDbBufferData[] getFilterControlValueList(String dsName, int mode);

    // Used by looking for which filter control can be changed by the data
    // region
    public List getFilterControlCurrValues(String dsName);

    /**
     * Keyed by dataset name, like the other methods here.
     */
    public List getFilterControlBLQualifyNames(String dsName);
}
