package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.resstore.ResourceStore;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.MapGroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.geomap.GeoGroupInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetChangeValidation;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.util.IntKeyHashtable;

/**
 * Please design new interface as package access class: 
 * 1st, if report veneer has behaviours to call (added or changed) specific Resource, for example, 
 * when dropping new report onto report canvas from browse panel of jet desktop, 
 * if this report depending on a mapping table, matched mapping table should be dropped to Resource list as well;
 *
 * 2nd, if a method is added or changed, this file should be changed at sametime.
 *
 * 3rd, to be safety, define outter interface as your declaration before you write code.
 */
class ResourceLogicImpl implements ResourceLogic{
    /**
     * Each overload creates a new DataSetChangeValidation, so no state is shared between checks.
     */
    public boolean isDataMatch(JetRptObject report, DataSetInfo datasetInfo, ResourceStore store){
        return new DataSetChangeValidation().isDataMatch(report, datasetInfo, store);
    }


    public boolean isDataMatch(DisplayFieldInfo info, DataSetInfo datasetInfo, ResourceStore store){
        return new DataSetChangeValidation().isDataMatch(info, datasetInfo, store);
    }

    /**
     * A group is checked only through its group field info, using the validator's field overload.
     */
    public boolean isDataMatch(GroupInfo info, DataSetInfo datasetInfo, ResourceStore store){
        return new DataSetChangeValidation().isDataMatch(info.getGroupFieldInfo(), datasetInfo, store);
    }

    public boolean isDataMatch(SortInfo info, DataSetInfo datasetInfo, ResourceStore store){
        return new DataSetChangeValidation().isDataMatch(info, datasetInfo, store);
    }

    /**
     * Returns true for any input.
     */
    public boolean isDataMatch(MapGroupInfo info, DataSetInfo datasetInfo){
        DataSetChangeValidation scv = new DataSetChangeValidation();

        return true;
    }

    public boolean isDataMatch(GMarkerInfo info, DataSetInfo datasetInfo){
        return new DataSetChangeValidation().isDataMatch(info, datasetInfo);
    }


    public boolean isDataMatch(CTInfo info, DataSetInfo datasetInfo, ResourceStore store){
        return new DataSetChangeValidation().isDataMatch(info, datasetInfo, store);
    }

    /**
     * Converts the validator's Hashtable result into an IntKeyHashtable with the same entries.
     */
    public IntKeyHashtable isDataMatch(
        JetRptChartPlatform chart,
        ChartDefinition chartDefn,
        boolean isCrosstable,
        DataSetInfo datasetInfo,
        ResourceStore store){

        Hashtable tempHashtable = new DataSetChangeValidation().isDataMatch(chart, chartDefn, isCrosstable, datasetInfo, store);

        // Sized to the source count; an empty result gives an empty table.
        IntKeyHashtable retHashtable = new IntKeyHashtable(tempHashtable.size());

        Enumeration tempKeyEnum = tempHashtable.keys();

        while(tempKeyEnum.hasMoreElements()){
        	// Every key must be an Integer, or the cast throws ClassCastException.
        	Integer strKey = (Integer)tempKeyEnum.nextElement();

        	// Hashtable holds no null values, so only non-null values are copied.
        	retHashtable.put(strKey, tempHashtable.get(strKey));
        }
        
        return retHashtable;
    }

    public boolean isDataMatch(GeoGroupInfo info, DataSetInfo datasetInfo, ResourceStore store){
        return new DataSetChangeValidation().isDataMatch(info, datasetInfo, store);
    }
}
