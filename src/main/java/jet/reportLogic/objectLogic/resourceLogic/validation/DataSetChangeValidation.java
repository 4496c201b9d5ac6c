/*
 * Checks whether a report object, or one of several kinds of object info, still fits a given data
 * set. Each isDataMatch overload wraps its inputs in a matching validation context and builds a
 * list of validators. That list often depends on whether DataSetInfo.isQueryInfo() is true. The
 * overload hands the context and list to a BasicValidationService tagged with a
 * ValidationEventHandler that names the overload. The boolean overloads turn a ValidationException
 * from validate() into false and return true otherwise, while the chart overload returns the
 * Hashtable held by its ChartValidationContext. Every overload measures elapsed wall-clock time
 * and logs it with its arguments only when trace level 6 is on.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.geomap.GeoGroupInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.ChartValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.ResourceExistenceValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V1;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V12a;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V12a_1;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V12b;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V2;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V3;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V4_5;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.Validation4Heatmap;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.CommonDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.DBFieldInBandedObjectValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.DBFieldInCrossTableValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.DBFieldInTable;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.JetRptObjectDataMatchValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.ParamControlValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.CTInfoDataMatchValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.CTInfoDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoChartValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoCommonDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoDataMatchValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoInBandedObjectValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoInTableValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.GMarkerInfoCommonDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.GMarkerInfoMatchValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.GeoGroupInfoCommonDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.GeoGroupInfoMatchValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.SortInfoCommonDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.SortInfoMatchValidationContext;

/**
 * Has no fields, so one instance can serve any number of calls; each call builds its own context,
 * validator list and service.
 */
public class DataSetChangeValidation {
  /**
   * Check whether a jetrptObject matches a dataset
   *
   * @param um
   *            the resource store
   */
  public boolean isDataMatch(JetRptObject jetrptObject,
                             DataSetInfo datasetInfo,ResourceStore um) {
    // Start time for the cost figure logged at trace level 6; it is read before the context is
    // built, so context setup is counted too.
    long t = System.currentTimeMillis();
    boolean checkResult = true;

    // The context carries the object, the data set and the resource store for the validators
    // listed below.
    JetRptObjectDataMatchValidationContext context = new JetRptObjectDataMatchValidationContext(
        jetrptObject, datasetInfo,um);

    // Despite the variable name these are validators; 10 is only the Vector's initial capacity,
    // not a limit.
    Vector repairers = new Vector(10);
    // A non-query data set (resource type other than 0) leaves out the banded-object and table
    // checks, so only the common, cross-table and parameter-control validators run.
    if (!datasetInfo.isQueryInfo()) {
      repairers.add(new CommonDataMatchValidator());
      repairers.add(new DBFieldInCrossTableValidator());
      repairers.add(new ParamControlValidator());
    }
    else {
      repairers.add(new CommonDataMatchValidator());
      repairers.add(new DBFieldInBandedObjectValidator());
      repairers.add(new DBFieldInTable());
      repairers.add(new DBFieldInCrossTableValidator());
      repairers.add(new ParamControlValidator());
    }
    BasicValidationService vs = new BasicValidationService(context, repairers);
    // The label names the overload, so events from different isDataMatch variants can be told
    // apart.
    vs.addValidateEventHandler(
        new ValidationEventHandler("isDataMatch(JetRptObject, JetRptDataSet)"));

    // A ValidationException from validate() counts as a mismatch; no partial result is kept, and
    // the method just reports false.
    try {
      vs.validate();
    }
    catch (ValidationException ex) {
      checkResult = false;
    }

    // The end time is read only inside the trace check, so nothing extra is done when tracing is
    // off; for example, a start of 1000 and an end of 1042 log "costs: 42 milliseconds".
    if (JRLog.isTrace(6)) {
      long t1 = System.currentTimeMillis();
      JRLog.trace(6,
                  "[DataSetChangeValidation] isDataMatch(JetRptObject, DataSetInfo) costs: "
                  + (t1 - t) + " milliseconds,obj=" + jetrptObject
                  + "; datasetInfo=" + datasetInfo);
    }

    return checkResult;
  }

  /**
   * Checks one display field against the data set; the set of validators depends on both the data
   * set type and the field's parent.
   */
  public boolean isDataMatch(DisplayFieldInfo dfieldInfo,
                             DataSetInfo datasetInfo,ResourceStore um) {
    long t = System.currentTimeMillis();
    boolean checkResult = true;

    DisplayFieldInfoDataMatchValidationContext context = new
        DisplayFieldInfoDataMatchValidationContext(
        dfieldInfo, datasetInfo,um);

    Vector repairers = new Vector(10);
    if (!datasetInfo.isQueryInfo()) {
      repairers.add(new DisplayFieldInfoCommonDataMatchValidator());
      // The chart-specific check is added only for a non-query data set and only when the field
      // belongs to a JetRptChartPlatform; a field with no parent gets just the common check.
      if (dfieldInfo.getParent() != null &&
          dfieldInfo.getParent() instanceof JetRptChartPlatform) {
        repairers.add(new DisplayFieldInfoChartValidator());
      }
    }
    else {
      // A query data set never gets the chart check, but it always gets the banded-object and
      // table checks, whatever the field's parent is.
      repairers.add(new DisplayFieldInfoCommonDataMatchValidator());
      repairers.add(new DisplayFieldInfoInBandedObjectValidator());
      repairers.add(new DisplayFieldInfoInTableValidator());
    }
    BasicValidationService vs = new BasicValidationService(context, repairers);
    vs.addValidateEventHandler(
        new ValidationEventHandler(
        "isDataMatch(DisplayFieldInfo, JetRptDataSet)"));

    try {
      vs.validate();
    }
    catch (ValidationException ex) {
      checkResult = false;
    }

    if (JRLog.isTrace(6)) {
      long t1 = System.currentTimeMillis();
      JRLog.trace(6,
                  "[DataSetChangeValidation] isDataMatch(DisplayFieldInfo, DataSetInfo) costs: "
                  + (t1 - t) + " milliseconds"
                  + ",info=" + dfieldInfo + "; datasetInfo=" + datasetInfo);
    }

    return checkResult;
  }

  /**
   * A cross-tab info gets the single CTInfoDataMatchValidator whatever the data set type, which is
   * why the list is created with capacity 1.
   */
  public boolean isDataMatch(CTInfo ctinfo, DataSetInfo datasetInfo,ResourceStore um) {
    long t = System.currentTimeMillis();
    boolean checkResult = true;

    CTInfoDataMatchValidationContext context = new
        CTInfoDataMatchValidationContext(ctinfo, datasetInfo,um);

    Vector repairers = new Vector(1);
    repairers.add(new CTInfoDataMatchValidator());

    BasicValidationService vs = new BasicValidationService(context, repairers);
    vs.addValidateEventHandler(new ValidationEventHandler(
        "isDataMatch(CTInfo, CTInfoDataMatchValidationContext)"));

    try {
      vs.validate();
    }
    catch (ValidationException ex) {
      checkResult = false;
    }

    if (JRLog.isTrace(6)) {
      long t1 = System.currentTimeMillis();
      JRLog.trace(6,
                  "[DataSetChangeValidation] isDataMatch(CTInfo, DataSetInfo) costs: "
                  + (t1 - t) + " milliseconds" + ",info=" + ctinfo +
                  "; datasetInfo=" + datasetInfo);
    }

    return checkResult;
  }

  /**
   * Unlike the other overloads, returns the result map that the ChartValidationContext holds
   * rather than a pass/fail boolean; isDataInherit is passed on to V1 and, for query data sets, to
   * V3.
   */
  public Hashtable isDataMatch(JetRptChartPlatform chartPlatform,
                               ChartDefinition chartdef, boolean isDataInherit,
                               DataSetInfo dataSetInfo,ResourceStore um) {
    long t=System.currentTimeMillis();
    ChartValidationContext context = new ChartValidationContext(chartPlatform,
        chartdef,
        dataSetInfo,um);

    Vector repairers = new Vector(10);
    // The heat map test comes before the data set type. A heat map always gets only ResourceExistenceValidator and
    // Validation4Heatmap, whether or not the data set is a query.
    if (context.isHeatMap()) {
      repairers.add(new ResourceExistenceValidator());
      repairers.add(new Validation4Heatmap());
    }
    else if (dataSetInfo.isQueryInfo()) {
      // A query data set gets the longest chain; V3 and the V12 checks are added only on this
      // branch.
      repairers.add(new ResourceExistenceValidator());
      repairers.add(new V1(isDataInherit));
      repairers.add(new V2());
      repairers.add(new V3(isDataInherit));
      repairers.add(new V4_5());
      // Only the first chart data set decides the V12a variant. If its chart type's primary type
      // is 13, V12a_1 is used; a null or empty array, or any other type, falls back to V12a. V12b
      // is added in both cases.
      ChartDataSetInfo[] chartDataSetInfos = chartdef.getChartDataSetInfos();
      if (chartDataSetInfos != null &&
          chartDataSetInfos.length > 0 &&
          ChartTypeInfo.getPrimType(chartdef.getChartDataSetInfos()[0].
                                    getChartType()) ==
          13) {
        repairers.add(new V12a_1());
      }
      else {
        repairers.add(new V12a());
      }
      repairers.add(new V12b());
    }
    else {
      // A non-query data set skips V3, V12a or V12a_1, and V12b, keeping the existence check, V1,
      // V2 and V4_5.
      repairers.add(new ResourceExistenceValidator());
      repairers.add(new V1(isDataInherit));
      repairers.add(new V2());
      repairers.add(new V4_5());
    }

    BasicValidationService vs = new BasicValidationService(context, repairers);
    vs.addValidateEventHandler(
        new ValidationEventHandler(
        "isDataMatch(JetRptChartPlatform,ChartDefinition, JetRptDataSet,boolean)"));

    try{
      vs.validate();
    }catch(ValidationException e){
      
    }
    
     if (JRLog.isTrace(6)) {
      long t1 = System.currentTimeMillis();
      JRLog.trace(6,
                  "[DataSetChangeValidation] isDataMatch(JetRptChartPlatform, ChartDefinition,boolean,DataSetInfo) costs: "
                  + (t1 - t) + " milliseconds"
                  + ",chart=" + chartPlatform + "; chartdef=" + chartdef +
                  "; isDataInherit=" + isDataInherit
                  + "; datasetInfo=" + dataSetInfo);
    }
     
    // The caller receives the context's check result whether validate() finished normally or
    // threw.
    return context.getCheckResult();
  }

  /**
   * Marker infos are checked without a resource store; the context is built from the marker and
   * the data set alone.
   */
  public boolean isDataMatch(GMarkerInfo markerInfo,
                             DataSetInfo dataSetInfo) {
    long t=System.currentTimeMillis();
    GMarkerInfoMatchValidationContext context = new
        GMarkerInfoMatchValidationContext(markerInfo, dataSetInfo);

    Vector repairers = new Vector(1);
    repairers.add(new GMarkerInfoCommonDataMatchValidator());
    boolean checkResult=true;
    BasicValidationService vs = new BasicValidationService(context, repairers);
    vs.addValidateEventHandler(
        new ValidationEventHandler(
        "isDataMatch(GMarkerInfo, DataSetInfo)"));

    try{
      vs.validate();
    }catch(ValidationException e){
      checkResult=false;
    }
    
     if (JRLog.isTrace(6)) {
      long t1 = System.currentTimeMillis();
      JRLog.trace(6,
                  "[DataSetChangeValidation] isDataMatch(GMarkerInfo, DataSetInfo) costs: "
                  + (t1 - t) + " milliseconds"
                  + ",info=" + markerInfo
                  + "; datasetInfo=" + dataSetInfo);
    }
     
    return checkResult;
  }

  /**
   * Follows the marker overload's pattern, but the resource store is passed into the context; a
   * single common validator decides the result.
   */
  public boolean isDataMatch(GeoGroupInfo geogroupInfo,
                             DataSetInfo dataSetInfo,ResourceStore um) {
    long t=System.currentTimeMillis();
    GeoGroupInfoMatchValidationContext context = new
        GeoGroupInfoMatchValidationContext(
        geogroupInfo, dataSetInfo,um);

    Vector repairers = new Vector(1);
    repairers.add(new GeoGroupInfoCommonDataMatchValidator());
    boolean checkResult=true;
    BasicValidationService vs = new BasicValidationService(context, repairers);
    vs.addValidateEventHandler(
        new ValidationEventHandler(
        "isDataMatch(GeoGroupInfo, DataSetInfo)"));

    try{
      vs.validate();
    }catch(ValidationException e){
      checkResult=false;
    }
   if (JRLog.isTrace(6)) {
      long t1 = System.currentTimeMillis();
      JRLog.trace(6,
                  "[DataSetChangeValidation] isDataMatch(GeoGroupInfo, DataSetInfo) costs: "
                  + (t1 - t) + " milliseconds"
                  + ",info=" + geogroupInfo
                  + "; datasetInfo=" + dataSetInfo);

    }
    return checkResult;
  }

  /**
   * Sort infos also get one common validator; false is returned when validate() throws a
   * ValidationException, true otherwise.
   */
  public boolean isDataMatch(SortInfo sortinfo, DataSetInfo dataSetInfo,ResourceStore um) {
    long t=System.currentTimeMillis();
    SortInfoMatchValidationContext context = new
        SortInfoMatchValidationContext(
        sortinfo, dataSetInfo,um);

    Vector repairers = new Vector(1);
    repairers.add(new SortInfoCommonDataMatchValidator());
    boolean checkResult=true;
    BasicValidationService vs = new BasicValidationService(context, repairers);
    vs.addValidateEventHandler(
        new ValidationEventHandler(
        "isDataMatch(SortInfo, DataSetInfo)"));

    try{
      vs.validate();
    }catch(ValidationException e){
      checkResult=false;
    }
     if (JRLog.isTrace(6)) {
      long t1 = System.currentTimeMillis();
      JRLog.trace(6,
                  "[DataSetChangeValidation] isDataMatch(SortInfo, DataSetInfo) costs: "
                  + (t1 - t) + " milliseconds"
                  + ",info=" + sortinfo
                  + "; datasetInfo=" + dataSetInfo);

    }

    return checkResult;
  }


}
