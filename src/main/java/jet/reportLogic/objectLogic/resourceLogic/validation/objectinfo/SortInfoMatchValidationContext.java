/*
 * Bundles a sort, its data set and a resource store for SortInfoCommonDataMatchValidator, which
 * casts its context to this type. The constructor sets all three as given, with no null checks,
 * and the class itself only reads them back through getters.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.validation.ValidationContext;

import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;

public class SortInfoMatchValidationContext
implements ValidationContext {
    private SortInfo sortInfo = null;
    private DataSetInfo dataSetInfo = null;
    private ResourceStore resourceStore;

    public DataSetInfo getDataSetInfo() {
        return this.dataSetInfo;
    }

    public SortInfo getSortInfo() {
        return this.sortInfo;
    }

    public ResourceStore getResourceStore() {
        return this.resourceStore;
    }

    public SortInfoMatchValidationContext(SortInfo sortInfo, DataSetInfo dataSetInfo, ResourceStore r) {
        this.dataSetInfo = dataSetInfo;
        this.sortInfo = sortInfo;
        this.resourceStore = r;
    }
}
