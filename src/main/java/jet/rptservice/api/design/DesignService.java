/*
 * Declares the service contract through which callers open, run, navigate, edit, export and save
 * reports addressed by a reportId string, and query the report sheets, components and data sets
 * inside them. Most lookups narrow their target by the chain reportId, reportSetName, reportName
 * and instName, and report-level operations hand back a ReportRst. Group browsing runs through
 * BrowseInfo, whose getters yield a group index, a two-dimensional node-index array and a branch
 * index of the same types that canGoUp, canGoDown, hasBranch and the getGo*Values methods accept.
 * Many members declare JRScheduleException and some JRSInvalidParameterException, so callers must
 * handle both checked types.
 */
package jet.rptservice.api.design;

import com.mirevo.resstore.MemoryStore;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JRException;
import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.datastream.Communicator;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptservice.api.ActionWithValueInfo;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.rptservice.design.FlyFormulaInfo;
import jet.rptservice.design.FlyMeasureInfo;
import jet.rptservice.design.ReportRst;
import jet.rptservice.design.ReportStatus;
import jet.rptservice.design.ReportViewInfo;
import jet.rptservice.design.ResourceListInfo;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.JROAttributes;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.util.EngineErrorListener;
import jet.util.nls.NLSApplyParam;

/**
 * The abstract modifiers here repeat what Java already implies: every member is public and
 * abstract, and any implementing class must supply all of them or be abstract itself.
 */
public abstract interface DesignService
{
  /**
   * Takes no argument, unlike nearly every other member, each of which names its target through a
   * reportId or a Hashtable of properties.
   */
  public abstract String getReportId();
  
  /**
   * Inputs arrive as an untyped Hashtable, so the keys read and the value types expected are set
   * by the implementation, not by this signature; the outcome comes back as a ReportRst rather
   * than a thrown exception.
   */
  public abstract ReportRst openReport(Hashtable props);
  
  /**
   * actionType is a bare int code; the contract fixes neither its valid range nor which props
   * entries each code needs.
   */
  public abstract ReportRst doAction(int actionType, Hashtable props);
  
  /**
   * One of two overloads; this one reads a property table and declares no checked exception, while
   * the reportId overload further down declares JRScheduleException.
   */
  public abstract ParameterInteractiveModeEnv getParameterInteractiveModeEnv(Hashtable props);
  
  /**
   * Returns a raw Map, so key and value types must be cast by the caller; the declared
   * JRSInvalidParameterException is the only failure signal.
   */
  public abstract Map getParameterInteractiveModeEnvs(String reportId)
    throws JRSInvalidParameterException;
  
  /**
   * Lookup by id, paired with the lookup by name below; both return the same JetRptReportSet type
   * and declare no checked exception.
   */
  public abstract JetRptReportSet getReportSetById(String reportSetId);
  
  public abstract JetRptReportSet getReportSetByName(String reportSetName);
  
  public abstract Vector getReportSheetNames(String reportId);
  
  /**
   * Adds an int type filter to the one-argument overload; the meaning of each type code is not
   * fixed here.
   */
  public abstract Vector getReportSheetNames(String reportId, int type);
  
  /**
   * Takes a MemoryStore next to the report id, unlike the plain sheet-name queries above.
   */
  public abstract Hashtable getReportSheetInfo(String reportId, MemoryStore store);
  
  public abstract ReportInfo[] getRuntimeReportSheetInfo(String reportId);
  
  /**
   * This and the next three queries return raw Vectors, so element types are not declared and
   * callers must cast each element.
   */
  public abstract Vector getDataContainers(String reportId, String reportName);
  
  public abstract Vector getAvailableMappingNames(String reportId, String reportName, String instName);
  
  public abstract Vector getColNameOnDataContainer(String reportId, String reportName, String instName);
  
  public abstract Vector getFieldValues(String reportId, String reportName, String fieldName);
  
  /**
   * Single-report export driven by a property table; exportMultiReportTo below takes the same kind
   * of table.
   */
  public abstract ReportRst exportTo(Hashtable props);
  
  public abstract ReportRst exportMultiReportTo(Hashtable props);
  
  public abstract Communicator getCommunicator(String reportId, String reportName);
  
  /**
   * Takes the JetRptObject itself rather than an instance name; the companion query below returns
   * a Hashtable for the same inputs.
   */
  public abstract String[] getAvailableDrillMappingName(String reportId, String reportName, JetRptObject rptObject);
  
  public abstract Hashtable getAvailableDrillBLName(String reportId, String reportName, JetRptObject rptObject);
  
  /**
   * Works from a universe and a data set passed in directly, with no reportId, and returns an
   * array of HierarchyInfo.
   */
  public abstract HierarchyInfo[] getHierarchy(JetUUniverse universe, DataSet dataSet, String name);
  
  /**
   * Takes the full path from report id down to instance plus one field name and answers with a
   * plain boolean.
   */
  public abstract boolean checkInsertDbfield(String reportId, String reportSetName, String reportName, String instName, String fieldName);
  
  public abstract String[] getMappingNamesInDataSet(String reportId, String reportSetName, String reportName, String dataSetName)
    throws JRScheduleException;
  
  /**
   * The ForFilter variants drop reportSetName and add an includeAll flag and a filterName compared
   * with the plain variants.
   */
  public abstract String[] getMappingNamesInDataSetForFilter(String reportId, String reportName, String dataSetName, boolean includeAll, String filterName)
    throws JRScheduleException;
  
  public abstract String[] getMappingNamesInComponentForFilter(String reportId, String reportName, String instName, boolean includeAll, String filterName)
    throws JRScheduleException;
  
  public abstract String[] getMappingNamesInComponent(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * Spelled isDbFiled as declared; implementations and callers must use this exact name.
   */
  public abstract boolean isDbFiled(String reportId, String reportName, String fieldName);
  
  public abstract boolean isFormula(String reportId, String reportName, String fieldName);
  
  public abstract String[] getAvailableSumNamesForGroup(String reportId, String reportName, String groupName);
  
  /**
   * Declares JRSInvalidParameterException, unlike the neighbouring mapping-name queries that
   * declare JRScheduleException.
   */
  public abstract String[] getAllSumMappingName(String reportId, String reportSetName, String reportName, String instName)
    throws JRSInvalidParameterException;
  
  public abstract Vector getRptDbFieldMappingNames(String reportId, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract ReportRst openLinkReport(Hashtable props);
  
  public abstract ReportRst openDetailReport(Hashtable props);
  
  public abstract Vector getUsedDataSet(String reportId, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract String[] getFormatTypes(String reportId, String reportName, JetRptField field);
  
  /**
   * The two step methods each have a boolean has* partner with the same two arguments, which lets
   * a caller test before stepping.
   */
  public abstract ReportRst nextRecordForDetail(String reportId, String reportName);
  
  public abstract ReportRst prevRecordForDetail(String reportId, String reportName);
  
  public abstract boolean hasNextRecordForDetail(String reportId, String reportName);
  
  public abstract boolean hasPrevRecordForDetail(String reportId, String reportName);
  
  public abstract ReportRst activeReportSheet(String reportId, String reportName);
  
  /**
   * Opens several sheets at once; mode is a bare int and params a raw Map, neither of whose
   * contents is fixed by this signature.
   */
  public abstract ReportRst openReportSheets(String reportId, String[] reportNames, int mode, Map params);
  
  public abstract ReportRst openReRunReport(Hashtable props);
  
  public abstract ReportRst openBurstingRSDReport(Hashtable props);
  
  public abstract String[] getDatasetNames(String reportId, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * Two overloads: this one identifies the run by reportId, while the List overload carries values
   * and no report id at all.
   */
  public abstract ReportRst resumeRunReport(int actionType, String reportId);
  
  public abstract ReportRst resumeRunReport(int actionType, List values);
  
  /**
   * The getSelect* group all read from a JetRptObject; type is offered as String, as an int and as
   * a raw Vector of keys.
   */
  public abstract String getSelectNValue(JetRptObject rptObject);
  
  public abstract String getSelectTypeValue(JetRptObject rptObject);
  
  public abstract Vector getSelectTypeKeys(JetRptObject rptObject);
  
  public abstract int getSelectTypeIntValue(JetRptObject rptObject);
  
  public abstract String getSelectStartPositionValue(JetRptObject rptObject);
  
  /**
   * index selects one aggregation entry of the crosstab; the valid range is not declared.
   */
  public abstract JetRptCTAggInfo getAggInfo(JetRptCTCrossTab crossTab, int index);
  
  /**
   * Takes the same four path arguments as the four display-name Hashtable queries that follow.
   */
  public abstract boolean hasDisplayName(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract Hashtable getSortDispName(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract Hashtable getSearchDispName(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract Hashtable getFilterDispName(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract Hashtable getDrillDispName(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract ReportViewInfo getReportInfo(String reportId, String reportName)
    throws JRScheduleException;
  
  /**
   * saveAll and overwrite are independent flags; saveAs adds a target path and saveCatalogAs takes
   * only a path.
   */
  public abstract void save(String reportId, boolean saveAll, boolean overwrite)
    throws JRScheduleException;
  
  public abstract void saveAs(String reportId, boolean saveAll, boolean overwrite, String path)
    throws JRScheduleException;
  
  public abstract void saveCatalogAs(String reportId, String path)
    throws JRScheduleException;
  
  /**
   * Receives both the old and new attribute sets so an implementation can compare them.
   */
  public abstract ReportRst changeSpecialPath(String reportId, JROAttributes oldAttributes, JROAttributes newAttributes)
    throws JRScheduleException;
  
  public abstract DisplayName[] getChangeByResourceNames(String reportId, String reportSetName, String reportName, String instName, String resourceName)
    throws JRScheduleException;
  
  /**
   * Like getReportSheetInfo, takes a MemoryStore alongside the report path.
   */
  public abstract String[] getDetailReportDataSourceNames(String reportId, String reportSetName, String reportName, String instName, MemoryStore store)
	    throws JRScheduleException;
  
  public abstract boolean canSortOnGroup(String reportId, String reportSetName, String reportName, String instName, String groupName)
    throws JRScheduleException;
  
  /**
   * Same three arguments as getUsedDataSet above, but returns a String array instead of a raw
   * Vector.
   */
  public abstract String[] getUsedDataSets(String reportId, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract String[] getRelevantReports(String reportId, String[] reportNames)
    throws JRScheduleException;
  
  /**
   * Unlike the two refresh overloads below, this one is addressed by sheet name only.
   */
  public abstract ReportRst refreshReport(String reportId, String reportName)
    throws JRScheduleException;
  
  /**
   * closeReportSheets and removeReportSheets both take an array of sheet names and return a
   * ReportRst, while closeReport works on the whole report and returns nothing.
   */
  public abstract ReportRst closeReportSheets(String reportId, String[] reportNames)
    throws JRScheduleException;
  
  public abstract void closeReport(String reportId)
    throws JRScheduleException;
  
  public abstract ReportRst removeReportSheets(String reportId, String[] reportNames)
    throws JRScheduleException;
  
  /**
   * The four value-list methods page through values with start and count; the original and current
   * pairs differ by name, and the longer overloads add a sorted flag.
   */
  public abstract List getOriginalValueListForComp(String reportId, String reportSetName, String reportName, String instName, int start, int count, String resourceName)
    throws JRScheduleException;
  
  public abstract List getCurrentValueListForComp(String reportId, String reportSetName, String reportName, String instName, int start, int count, String resourceName)
    throws JRScheduleException;
  
  public abstract List getOriginalValueListForComp(String reportId, String reportSetName, String reportName, String instName, int start, int count, boolean sorted, String resourceName)
    throws JRScheduleException;
  
  public abstract List getCurrentValueListForComp(String reportId, String reportSetName, String reportName, String instName, int start, int count, boolean sorted, String resourceName)
    throws JRScheduleException;
  
  /**
   * The component and data-set variants differ only in whether instName or dataSetName selects the
   * source; both return an int type code.
   */
  public abstract int getResourceSqlTypeForComp(String reportId, String reportSetName, String reportName, String instName, String resourceName)
    throws JRScheduleException;
  
  public abstract int getResourceSqlTypeForDataset(String reportId, String reportSetName, String reportName, String dataSetName, String resourceName)
    throws JRScheduleException;
  
  public abstract boolean isArray(String reportId, String reportSetName, String reportName, String instName, String resourceName)
    throws JRScheduleException;
  
  public abstract JetRptObject getObjectByInstName(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * Takes a single ActionWithValueInfo, so it needs no report id argument.
   */
  public abstract boolean isValidForDrillToDetail(ActionWithValueInfo actionInfo);
  
  /**
   * The no-argument overload carries no report id, while the other is limited to one report by its
   * reportId.
   */
  public abstract void clearMem();
  
  public abstract void clearMem(String reportId);
  
  /**
   * canUndo and canRedo share a reportId with undo and redo; clearUndoRedoStack further down takes
   * the same id.
   */
  public abstract boolean canUndo(String reportId);
  
  public abstract boolean canRedo(String reportId);
  
  public abstract ReportRst redo(String reportId);
  
  public abstract ReportRst undo(String reportId);
  
  /**
   * groupIndex and groupNodeIndex here match the types returned by BrowseInfo.getGroupIndex and
   * getGroupNodeIndex.
   */
  public abstract boolean canGoUp(String reportId, String reportSetName, String reportName, String instName, int groupIndex, int[][] groupNodeIndex)
    throws JRScheduleException;
  
  public abstract boolean canGoDown(String reportId, String reportSetName, String reportName, String instName, int groupIndex, int[][] groupNodeIndex)
    throws JRScheduleException;
  
  public abstract boolean hasBranch(String reportId, String reportSetName, String reportName, String instName, int groupIndex, int[][] groupNodeIndex)
    throws JRScheduleException;
  
  /**
   * Returns BrowseInfo objects; which of their optional fields are filled is left to the
   * implementation, so callers must expect -1 or null in any of them.
   */
  public abstract BrowseInfo[] getAllGroupNames(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * Adds a branchIndex to the group path, of the type BrowseInfo.getBranchIndex returns;
   * getGoDownValues below takes the same extra argument.
   */
  public abstract BrowseInfo[] getGoToValues(String reportId, String reportSetName, String reportName, String instName, int groupIndex, int[][] groupNodeIndex, int branchIndex)
    throws JRScheduleException;
  
  public abstract BrowseInfo[] getGoDownBranches(String reportId, String reportSetName, String reportName, String instName, int groupIndex, int[][] groupNodeIndex)
    throws JRScheduleException;
  
  public abstract BrowseInfo[] getGoDownValues(String reportId, String reportSetName, String reportName, String instName, int groupIndex, int[][] groupNodeIndex, int branchIndex)
    throws JRScheduleException;
  
  public abstract BrowseInfo[] getGoUpValues(String reportId, String reportSetName, String reportName, String instName, int groupIndex, int[][] groupNodeIndex)
    throws JRScheduleException;
  
  /**
   * The two sort-range queries return raw Vectors with undeclared element types.
   */
  public abstract Vector getBrowseSortRange(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract Vector getBrowseSortByOtherRange(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * This and the next method declare JRSInvalidParameterException rather than JRScheduleException.
   */
  public abstract IExpression getIExpressionForBrowseAction(String reportId, String reportSetName, String reportName, String instName)
    throws JRSInvalidParameterException;
  
  public abstract JetRptSortContainer getSortContainerForBrowseAction(String reportId, String reportSetName, String reportName, String instName)
    throws JRSInvalidParameterException;
  
  /**
   * count bounds how many values come back and groupIndex selects the grouping level; topN and
   * bottomN share the same arguments.
   */
  public abstract DbValue[] getTopNValues(String reportId, String reportSetName, String reportName, String instName, int count, String fieldName, int groupIndex)
    throws JRScheduleException;
  
  public abstract DbValue[] getBottomNValues(String reportId, String reportSetName, String reportName, String instName, int count, String fieldName, int groupIndex)
    throws JRScheduleException;
  
  /**
   * Returns a String array of keywords for a report sheet addressed without a reportSetName.
   */
  public abstract String[] getSubEngineKeyword(String reportId, String reportName)
    throws JRScheduleException;
  
  public abstract JetRptReport getReport(String reportId, String reportSetName, String reportName)
    throws JRScheduleException;
  
  public abstract boolean isAlphabeticOrder(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract BLNode getRefDataElement(String reportId, String reportSetName, String reportName, String instName, String resourceName)
    throws JRScheduleException;
  
  public abstract String getCSSFileName(String reportId, String reportName)
    throws JRScheduleException;
  
  /**
   * Declares no checked exception and takes only a reportId, so failures can surface only through
   * the returned ReportRst or an unchecked exception.
   */
  public abstract ReportRst runReportForRsd(String reportId);
  
  /**
   * Overloaded: this form narrows to a component, while the reportId-only form applies to the
   * whole report.
   */
  public abstract ReportRst refresh(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract ReportRst refresh(String reportId)
    throws JRScheduleException;
  
  public abstract JUnifiedBusinessView getBusinessView(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract boolean isBaseOnBusinessLogic(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract ReportStatus getReportStatus(String reportId, String reportName)
    throws JRScheduleException;
  
  /**
   * businessViewName names the view to convert to; getCanConvertBVInfos below returns the
   * candidates as a raw List.
   */
  public abstract ReportRst toBusinessCubeComp(String reportId, String reportSetName, String reportName, String instName, String businessViewName)
    throws JRScheduleException;
  
  public abstract List getCanConvertBVInfos(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * The RC-name queries return a raw Vector per sheet or a single String per component.
   */
  public abstract Vector getReportUsedRCName(String reportId, String reportSetName, String reportName)
    throws JRScheduleException;
  
  public abstract Vector getRCNameForUsedDataSet(String reportId, String reportSetName, String reportName)
    throws JRScheduleException;
  
  public abstract String getRCNameForComp(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract String getUsableRCNameForComp(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * Takes a raw Map of properties instead of a report path.
   */
  public abstract List getAllBLNames(String reportId, Map props)
    throws JRScheduleException;
  
  public abstract JUnifiedBusinessView getBusinessViewFromName(String reportId, String reportSetName, String reportName, String businessViewName)
    throws JRScheduleException;
  
  public abstract boolean isBlankDataComponent(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * Spelled getDisplayNameInfomation as declared; the data-set and component forms differ only in
   * dataSetName versus instName.
   */
  public abstract DisplayNameInformation getDisplayNameInfomationInDataSet(String reportId, String reportSetName, String reportName, String dataSetName)
    throws JRScheduleException;
  
  public abstract DisplayNameInformation getDisplayNameInfomationInComponent(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract Hashtable getTableDisplayNameInfomationInComponent(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * Returns DrillPathInfo, which is not imported and so comes from this same package.
   */
  public abstract DrillPathInfo getDrillPathInfo(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract boolean canReset(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * limit is a plain int; the contract sets no range for it.
   */
  public abstract ReportRst setLimitedRecords(String reportId, int limit);
  
  /**
   * Takes a raw List of values; changeParameterFormValues below takes them as a single String
   * instead.
   */
  public abstract ReportRst changeParameterValues(String reportId, List values);
  
  public abstract ReportRst changeParameterFormValues(String reportId, String reportName, String instName, String paramValues);
  
  public abstract boolean canConvertToChart(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract boolean canConvertToCrosstab(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * Paired by arguments with relayout further down; both take only a report id and sheet name.
   */
  public abstract ReportRst stopLayout(String reportId, String reportName);
  
  public abstract boolean isMainBandedObject(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * Two overloads: this one chooses its source with an int scope and resourceName, the other with
   * reportSetName and a JUnifiedBusinessView.
   */
  public abstract int getDataSqlType(String reportId, String reportName, String instName, int scope, BLNode node, String resourceName)
    throws JRScheduleException;
  
  public abstract int getDataSqlType(String reportId, String reportSetName, String reportName, String instName, BLNode node, JUnifiedBusinessView businessView)
    throws JRScheduleException;
  
  public abstract IExpressionInfo getPreFilter(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * The second overload adds instName to narrow the resource list to one component.
   */
  public abstract ResourceListInfo getAvailableRscNames(String reportId, String reportName)
    throws JRScheduleException;
  
  public abstract ResourceListInfo getAvailableRscNames(String reportId, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract IExpressionFactory getIExpFactory(String reportId, String reportName)
    throws JRScheduleException;
  
  /**
   * Returns prefilter info for every component in a sheet, where getPreFilter returns one.
   */
  public abstract IExpressionInfo[] getAllPreFilterInfo(String reportId, String reportName)
    throws JRScheduleException;
  
  public abstract boolean canDoPreFilter(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract String getBlDisplayName(String reportId, String resourceName)
    throws JRScheduleException;
  
  /**
   * Three getValueList overloads: by sheet and resource, by full path with dataSetName, and by
   * DisplayName with a maxCount cap.
   */
  public abstract List getValueList(String reportId, String reportName, String resourceName, boolean sorted)
    throws JRScheduleException;
  
  public abstract List getValueList(String reportId, String reportSetName, String reportName, String instName, String dataSetName, String resourceName, boolean sorted)
    throws JRScheduleException;
  
  public abstract List getValueList(String reportId, String reportSetName, String reportName, String instName, DisplayName displayName, boolean sorted, int maxCount)
    throws JRScheduleException;
  
  public abstract boolean isNoRecordForDetailDataContainer(String reportId, String reportName)
    throws JRScheduleException;
  
  public abstract String getDataSetName(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract String[] getAllAvailableBLColNamesForRsd(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * Takes a groupIndex but no node-index array, unlike the other browse queries.
   */
  public abstract BrowseInfo[] getLogicRootGroup(String reportId, String reportSetName, String reportName, String instName, int groupIndex)
    throws JRScheduleException;
  
  public abstract void clearUndoRedoStack(String reportId);
  
  public abstract void saveRSD(String reportId, boolean overwrite, String path)
    throws JRScheduleException;
  
  /**
   * goTo, goUp, goDown and goToDetail share these nine arguments; groupPath is a one-dimensional
   * int array, not the two-dimensional form of the browse queries, and none declares a checked
   * exception.
   */
  public abstract ReportRst goTo(String reportId, String reportSetName, String reportName, String instName, int groupIndex, int[] groupPath, DbValue[] values, Properties props, EngineErrorListener[] listeners);
  
  public abstract ReportRst goUp(String reportId, String reportSetName, String reportName, String instName, int groupIndex, int[] groupPath, DbValue[] values, Properties props, EngineErrorListener[] listeners);
  
  public abstract ReportRst goDown(String reportId, String reportSetName, String reportName, String instName, int groupIndex, int[] groupPath, DbValue[] values, Properties props, EngineErrorListener[] listeners);
  
  public abstract ReportRst goToDetail(String reportId, String reportSetName, String reportName, String instName, int groupIndex, int[] groupPath, DbValue[] values, Properties props, EngineErrorListener[] listeners);
  
  /**
   * Declares JRSInvalidParameterException, which is the signal for an unacceptable size.
   */
  public abstract void setSortMemorySize(String reportId, int size)
    throws JRSInvalidParameterException;
  
  /**
   * Returns QueryCategory, another type resolved from this package.
   */
  public abstract QueryCategory getQueryCategory(String reportId, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * The scope int together with dataSetName or instName selects the source; the three methods here
   * share the same arguments.
   */
  public abstract Hashtable getResouceDefaultProps(String reportId, String reportName, String instName, int scope, String dataSetName, String resourceName)
    throws JRScheduleException;
  
  public abstract BLNode getRefDataElementFromUnv(String reportId, String reportName, String instName, int scope, String dataSetName, String resourceName)
    throws JRScheduleException;
  
  public abstract BLNode getRefDataElementWithScope(String reportId, String reportName, String instName, int scope, String dataSetName, String resourceName)
    throws JRScheduleException;
  
  /**
   * Returns names for a whole sheet, while getDataContainerNames below also takes instName and
   * dataSetName.
   */
  public abstract String[] getAllDataContainerNames(String reportId, String reportSetName, String reportName)
    throws JRScheduleException;
  
  public abstract Vector getConditionalFormatInfos(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract DisplayName[] getColNamesForConditionFormat(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * The fly-resource members all take a FlyResourceScope; this overload lists formulas for the
   * whole scope, the next narrows by sheet and instance.
   */
  public abstract DisplayName[] getFlyFormulaDisplayNames(String reportId, FlyResourceScope scope)
    throws JRScheduleException;
  
  public abstract DisplayName[] getFlyFormulaDisplayNames(String reportId, FlyResourceScope scope, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract DisplayName[] getFlyMeasureDisplayNames(String reportId, FlyResourceScope scope)
    throws JRScheduleException;
  
  public abstract FlyFormulaInfo getFlyFormulaInfo(String reportId, FlyResourceScope scope, String name)
    throws JRScheduleException;
  
  public abstract FlyMeasureInfo getFlyMeasureInfo(String reportId, FlyResourceScope scope, String name)
    throws JRScheduleException;
  
  public abstract boolean checkFlyResourceName(String reportId, FlyResourceScope scope, String name)
    throws JRScheduleException;
  
  public abstract boolean checkFlyFormulaSyntax(String reportId, FlyResourceScope scope, String name, String expression)
    throws JRScheduleException;
  
  public abstract BLNode removeFlyResource(String reportId, FlyResourceScope scope, String name)
    throws JRScheduleException;
  
  public abstract boolean isUsedFlyResource(String reportId, FlyResourceScope scope, String name)
    throws JRScheduleException;
  
  /**
   * Declares JRException as well as JRScheduleException, as does modifyFlyFormula; the measure
   * counterparts declare only the latter.
   */
  public abstract DisplayName addFlyFormula(String reportId, FlyResourceScope scope, FlyFormulaInfo formulaInfo)
    throws JRScheduleException, JRException;
  
  public abstract DisplayName addFlyMeasure(String reportId, FlyResourceScope scope, FlyMeasureInfo measureInfo)
    throws JRScheduleException;
  
  /**
   * Takes both the current name and a new DisplayName so a resource can be renamed while its info
   * is replaced.
   */
  public abstract ReportRst modifyFlyFormula(String reportId, FlyResourceScope scope, String name, FlyFormulaInfo formulaInfo, DisplayName displayName)
    throws JRScheduleException, JRException;
  
  public abstract ReportRst modifyFlyMeasure(String reportId, FlyResourceScope scope, String name, FlyMeasureInfo measureInfo, DisplayName displayName)
    throws JRScheduleException;
  
  public abstract boolean isUsedFlyParameter(String reportId, FlyResourceScope scope, String name)
    throws JRScheduleException;
  
  public abstract ParameterInteractiveModeEnv getParameterInteractiveModeEnv(String reportId)
    throws JRScheduleException;
  
  /**
   * values is a raw List; its element type is not declared.
   */
  public abstract void setCurrentValues(String reportId, String reportSetName, String reportName, String instName, List values)
    throws JRScheduleException;
  
  public abstract DrillFilterInfo getDrillFilterInfo(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract ParameterInteractiveModeEnv getParameterFormEnv(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract String[] getDataContainerNames(String reportId, String reportSetName, String reportName, String instName, String dataSetName)
    throws JRScheduleException;
  
  public abstract void continueRunForFilterControl(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract IOnScreenFilterValue getFilterCtrlCurrValues(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  /**
   * Returns JDbBufferData entries, capped by maxCount and optionally sorted.
   */
  public abstract JDbBufferData[] getFilterCtrlValueList(String reportId, String reportSetName, String reportName, String instName, String resourceName, boolean sorted, int maxCount)
    throws JRScheduleException;
  
  /**
   * canForward and canBack take no reportSetName, unlike most component queries.
   */
  public abstract boolean canForward(String reportId, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract boolean canBack(String reportId, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract List getDirectUsedBlNames(String reportId, String reportSetName, String reportName, String instName)
    throws JRScheduleException;
  
  public abstract ReportRst relayout(String reportId, String reportName);
  
  public abstract JetUUniverse getUniverse(String reportId, String reportSetName, String reportName)
    throws JRScheduleException;
  
  /**
   * includeAll widens the result; the chart is passed as an object, not as an instance name.
   */
  public abstract Hashtable getAvailableChartDrillBLName(String reportId, String reportName, JetRptChartPlatform chart, boolean includeAll);
  
  public abstract ReportRst changeNLSParam(String reportId, NLSApplyParam nlsParam)
    throws JRScheduleException;
  
  public abstract RuntimeColMapPool getRuntimeColMapPool(String reportId, String reportName)
    throws JRScheduleException;
  
  /**
   * Needs an ActionWithValueInfo together with the sheet and instance path.
   */
  public abstract Record getLinkToContentRecord(String reportId, String reportName, String instName, ActionWithValueInfo actionInfo)
    throws JRScheduleException;
  
  /**
   * Creates a JREngine for the given report id.
   */
  public abstract JREngine createJREngine(String reportId)
    throws JRScheduleException;
  
  /**
   * getParamBuff and getNLSApplyParam both take only a reportId and declare JRScheduleException.
   */
  public abstract Map getParamBuff(String reportId)
    throws JRScheduleException;
  
  public abstract NLSApplyParam getNLSApplyParam(String reportId)
    throws JRScheduleException;
}
