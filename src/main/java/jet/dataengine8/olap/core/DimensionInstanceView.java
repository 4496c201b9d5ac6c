/*
 * Wraps a DimensionInstance with sort settings, include and exclude member lists and a map for
 * sorting by measure values; only the self-sorted case with no lists is turned into a member list
 * here.
 */
package jet.dataengine8.olap.core;

import java.util.List;
import java.util.Map;

import jet.dataengine.api.schema.olap.query.querycoremodel.SortInfo;

public class DimensionInstanceView {
    private DimensionInstance dimensionInstance;
    private SortInfo sortInfo;
    private List includedMember;
    private List excludedMember;
    private Map sortByMeasureValues;

    public DimensionInstanceView(DimensionInstance dimensionInstance) {
        this.dimensionInstance = dimensionInstance;
    }

    public SortInfo getSortInfo() {
        return this.sortInfo;
    }

    public void setSortInfo(SortInfo sortInfo) {
        this.sortInfo = sortInfo;
    }

    public List getIncludedMember() {
        return includedMember;
    }

    public void setIncludedMember(List includedMember) {
        this.includedMember = includedMember;
    }

    public List getExcludedMember() {
        return excludedMember;
    }

    public void setExcludedMember(List excludedMember) {
        this.excludedMember = excludedMember;
    }

    public Map getSortByMeasureValues() {
        return sortByMeasureValues;
    }

    public void setSortByMeasureValues(Map sortByMeasureValues) {
        this.sortByMeasureValues = sortByMeasureValues;
    }

    /**
     * sortInfo must be set when both lists are null; any include or exclude list, or a sort type
     * other than BySelf, gives null.
     */
    public List getViewList() {

        if (this.includedMember == null && this.excludedMember == null
                && this.sortInfo.getSortType() == SortInfo.BySelf)
            return this.dimensionInstance.getMemberListBySort(sortInfo
                    .getSortOrder());
        else
            return null;
    }
}
