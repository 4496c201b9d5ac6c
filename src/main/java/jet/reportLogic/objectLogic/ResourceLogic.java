package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.resstore.ResourceStore;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.MapGroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.geomap.GeoGroupInfo;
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
public interface ResourceLogic {
    /**
     * The report overload checks the report as a whole; the overloads below check one kind of
     * object info against the same DataSetInfo.
     */
    public boolean isDataMatch(JetRptObject report, DataSetInfo datasetInfo, ResourceStore store);
    public boolean isDataMatch(DisplayFieldInfo info, DataSetInfo datasetInfo, ResourceStore store);
    public boolean isDataMatch(GroupInfo info, DataSetInfo datasetInfo, ResourceStore store);
    public boolean isDataMatch(SortInfo info, DataSetInfo datasetInfo, ResourceStore store);
    /**
     * The MapGroupInfo and GMarkerInfo overloads take no ResourceStore, unlike the others.
     */
    public boolean isDataMatch(MapGroupInfo info, DataSetInfo datasetInfo);
    public boolean isDataMatch(GMarkerInfo info, DataSetInfo datasetInfo);
    public boolean isDataMatch(GeoGroupInfo info, DataSetInfo datasetInfo, ResourceStore store);
    public boolean isDataMatch(CTInfo info, DataSetInfo datasetInfo, ResourceStore store);

    public static final  int CHART_CATEGORY     			= 0;
	public static final  int CHART_SERIES       			= 1;
	public static final  int CHART_SHOWVALUE        = 2;

	/**
	 * The chart overload returns a table keyed by int rather than a single boolean.
	 */
	public IntKeyHashtable isDataMatch(JetRptChartPlatform chart, ChartDefinition chartDefn, boolean isCrosstable, DataSetInfo datasetInfo, ResourceStore store);
    
    
}
