/*
 * Collects drill filters in the order they are added, plus a map from resource name to
 * BusinessEntityInfo, creating each collection only on its first write. The getters return null
 * rather than empty results. toString prints each filter next to the entity display name found
 * under that filter's resource name.
 */
package jet.rptservice.api;

import java.util.ArrayList;
import java.util.HashMap;

import jet.reportLogic.objectInfo.BusinessEntityInfo;

public class DrillFilterInfo {
    private ArrayList filters;
    private HashMap businessEntityInfos;

    public DrillFilterInfo() {
    }

    public void addDrillFilter(IDrillFilter filter) {
        if(filters == null)
            filters = new ArrayList();

        filters.add(filter);
    }

    public void setBusinessEntityInfo(String resourceName, BusinessEntityInfo entityInfo) {
        if(businessEntityInfos == null)
            businessEntityInfos = new HashMap();

        // A repeated resource name replaces the earlier entity info.
        businessEntityInfos.put(resourceName, entityInfo);
    }

    /**
     * Returns null, not an empty array, when no filter has been added; otherwise returns a new
     * array in the order the filters were added.
     */
    public IDrillFilter[] getDrillFilters() {
        return filters == null || filters.isEmpty() ? null : (IDrillFilter[])filters.toArray(new IDrillFilter[0]);
    }

    /**
     * Returns null when no entity info has been set or when the resource name has no entry.
     */
    public BusinessEntityInfo getBusinessEntityInfo(String resourceName) {
        return businessEntityInfos == null || businessEntityInfos.isEmpty() ? null : (BusinessEntityInfo)businessEntityInfos
                .get(resourceName);
    }

    public String toString() {
        // Returns null when no filter has been added, even if entity infos have been set.
        if(filters == null)
            return null;

        StringBuffer filterBuffer = new StringBuffer();
        StringBuffer entityInfoBuffer = new StringBuffer();

        filterBuffer.append("filter: [");
        entityInfoBuffer.append("entityInfo: [");

        for(int i = 0; i < filters.size(); i++) {
            IDrillFilter filter = (IDrillFilter)filters.get(i);

            filterBuffer.append("[col: ").append(filter.getResourceName()).append(" value: ").append(filter.getValue()).append(']');

            BusinessEntityInfo entityInfo = businessEntityInfos == null ? null : (BusinessEntityInfo)businessEntityInfos.get(filter.getResourceName());

            entityInfoBuffer.append("[resourceName: ").append(filter.getResourceName())
                    .append(" displayName: ").append(entityInfo == null ? "NULL" : entityInfo.getDisplayName()).append(']');

            // Commas go only between entries, never after the last one.
            if(i < filters.size() - 1) {
                filterBuffer.append(',');
                entityInfoBuffer.append(',');
            }
        }

        filterBuffer.append(']');
        entityInfoBuffer.append(']');

        return new StringBuffer(filterBuffer.toString()).append('\n').append(entityInfoBuffer.toString()).toString();
    }
}
