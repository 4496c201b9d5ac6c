/*
 * Captures a dataset's query info and a scope when constructed, for use by dataset validators.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.context;

import com.mirevo.validation.ValidationContext;

import jet.icontrols.QueryInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ScopeInfo;
import jet.reportset.DataSet;

public class DatasetValidationContext implements ValidationContext {
    private QueryInfo queryInfo;
    private ScopeInfo dataSetInfo;

    public DatasetValidationContext(DataSet dataSet, ScopeInfo columnsInfo) {
        // Read once here, so dataSet must be non-null. If the dataset later replaces its query
        // info, this context keeps the earlier object.
        this.queryInfo = dataSet.getQueryInfo();
        this.dataSetInfo = columnsInfo;
    }

    public QueryInfo getQueryInfo() {
        return this.queryInfo;
    }

    public ScopeInfo getDataSetInfo() {
        return this.dataSetInfo;
    }
}
