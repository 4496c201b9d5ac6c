/*
 * Carries a geo group, its data set and a resource store into
 * GeoGroupInfoCommonDataMatchValidator, which casts its context to this type and reads all three.
 * The constructor sets them once, with no null checks, and the class itself only reads them back
 * through getters.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.validation.ValidationContext;

import jet.reportLogic.objectInfo.geomap.GeoGroupInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;

public class GeoGroupInfoMatchValidationContext
implements ValidationContext {
    private GeoGroupInfo geoGroupInfo = null;
    private DataSetInfo dataSetInfo = null;
    private ResourceStore resourceStore;

    public DataSetInfo getDataSetInfo() {
        return this.dataSetInfo;
    }

    public GeoGroupInfo getGeoGroupInfo() {
        return this.geoGroupInfo;
    }

    public ResourceStore getResourceStore() {
        return this.resourceStore;
    }

    public GeoGroupInfoMatchValidationContext(GeoGroupInfo geoGroupInfo, DataSetInfo dataSetInfo, ResourceStore r) {
        this.dataSetInfo = dataSetInfo;
        this.geoGroupInfo = geoGroupInfo;
        this.resourceStore = r;
    }
}
