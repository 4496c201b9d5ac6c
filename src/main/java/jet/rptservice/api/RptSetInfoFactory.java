/*
 * Builds cached descriptions of a report set. createRptSetDirectInfo takes attributes whose
 * principal must be a JetRptReportSet, records its data set ids and report names, and parses each
 * report into a ReportDirectInfo kept by report name. createRptSetFullInfo wraps a direct info:
 * first it builds a DataSetFullInfo for each data set that the reports' containers use, along with
 * upper-cased query parameter names for each data source and query pair. Then it fully parses each
 * report. The full info passes its read calls through to the direct info it wraps, and it rejects
 * cloning and direct-info refreshes.
 */
package jet.rptservice.api;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataSetFullInfo;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.util.MemoryCacheQueryParameterProvider;
import jet.rptservice.util.QueryParameterProvider;
import jet.rptservice.util.ReportTemplateDirectParseTool;
import jet.rptservice.util.ReportTemplateFullParseTool;
import jet.universe.JetUUniverse;

public class RptSetInfoFactory{
  /**
   * Parses every report in the set eagerly, so a template that fails to parse fails creation here
   * rather than on a later lookup.
   */
  public static final RptSetDirectInfo createRptSetDirectInfo(PrincipalAttributes rptSetAttributes) throws JRScheduleException{
   RptSetDirectInfoImpl rptSetDirectInfoImpl = new RptSetDirectInfoImpl(rptSetAttributes);
   return rptSetDirectInfoImpl;
  }
  /**
   * The given direct info is kept, not copied, so later changes made through it, such as
   * refreshReportDirectInfo, are seen by the full info.
   */
  public static final RptSetFullInfo createRptSetFullInfo(RptSetDirectInfo rptSetInfo, JetUUniverse jetUUniverse) throws JRScheduleException{
    RptSetFullInfoImpl rptSetFullInfoImpl = new RptSetFullInfoImpl(rptSetInfo, jetUUniverse);
    return rptSetFullInfoImpl;
  }

  private static class RptSetDirectInfoImpl implements RptSetDirectInfo{
    /**
     * Used only by cloneIt, which assigns every field itself.
     */
    private RptSetDirectInfoImpl(){
    }

    private RptSetDirectInfoImpl(PrincipalAttributes rptSetAttributes) throws JRScheduleException{
      this.rptSetAttributes = rptSetAttributes;
      // Must follow the assignment above, because refreshDataSetInfo reaches the report set
      // through rptSetAttributes.
      refreshDataSetInfo();
      JetRptReportSet rptSet = (JetRptReportSet)rptSetAttributes.getPrincipal();
      String reportNames[] = rptSet.getAllReportsName();
      // With no reports, reportNames_ and reportInfos stay null; getReportDirectInfo and
      // refreshReportDirectInfo create the map when first needed.
      if(reportNames != null && reportNames.length > 0){
        reportNames_ = new Vector();
        reportNames_.addAll(Arrays.asList(reportNames));
        reportInfos = new Hashtable();
        for(int i = 0 ; i < reportNames.length ; i++){
          rptSet.getReport(reportNames[i]);
          // Passes this set as the owner the parse tool reads from.
          Object reportDirectInfo = parseReport(this, reportNames[i]);
          reportInfos.put(reportNames[i], reportDirectInfo);
        }
      }
    }

    private ReportDirectInfo parseReport(RptSetDirectInfo rptSetInfo, String reportName) throws JRTemplateParseException{
      ReportTemplateDirectParseTool parseTool = new ReportTemplateDirectParseTool(rptSetInfo, reportName);
      // directParse must run before getReportDirectInfo, since the result is read from the tool
      // afterwards.
      parseTool.directParse();
      return parseTool.getReportDirectInfo();
    }

    /**
     * Clones this RptSetDirectInfo object, including a deep copy of the report set.
     * @return the clone
     */
    public RptSetDirectInfo cloneIt(){
      if(JRLog.isTrace(6)){
        JRLog.trace(6, "RptSetDirectInfoImpl.cloneIt()..., this: " + this);
      }
      RptSetDirectInfoImpl retObj = new RptSetDirectInfoImpl();
      //we need to clone those objects: 1. rptSet, 2. data set names, 3. report names, and 4. reportInfos
      JetRptReportSet rptSet = getReportSet();
      // The duplicate then gets the original's full file name and a rebuilt naming system, and it
      // is wrapped in new attributes carrying the same disk and server paths, so the clone does
      // not share the original PrincipalAttributes object.
      JetRptReportSet newRptSet = (JetRptReportSet)rptSet.deepDupWithName();
      newRptSet.setFullFileName(rptSet.getFullFileName());
      newRptSet.createNamingSystem();
      PrincipalAttributes newAttr = new PrincipalAttributes(newRptSet);
      newAttr.setDiskPath(rptSetAttributes.getDiskPath());
      newAttr.setServerPath(rptSetAttributes.getServerPath());
      retObj.rptSetAttributes = newAttr;
      if(JRLog.isTrace(6)){
        JRLog.trace(6, "clone report set, ori rptSetAttr: " + rptSetAttributes + " new rptSetPropSet: " + retObj.rptSetAttributes);
      }

      // The name lists are copied into fresh Vectors, so clearMem on one object does not empty the
      // other's; a null list stays null in the clone.
      if(this.dataSetNames != null){
        retObj.dataSetNames = new Vector();
        retObj.dataSetNames.addAll(dataSetNames);
      }
      if(this.reportNames_ != null){
        retObj.reportNames_ = new Vector();
        retObj.reportNames_.addAll(this.reportNames_);
      }
      if(this.reportInfos != null){
        retObj.reportInfos = new Hashtable();
        if(!reportInfos.isEmpty()){
          // The keys are taken as an array snapshot before looping, so the loop does not iterate
          // the live key set.
          String[] keys = (String[])reportInfos.keySet().toArray(new String[0]);
          for(int i = 0 ; i < keys.length ; i++){
            String key = keys[i];
            ReportDirectInfo val = (ReportDirectInfo)reportInfos.get(key);
            // Each report info is cloned with retObj as its new owning set, not this one.
            retObj.reportInfos.put(key, val.cloneIt(retObj));
          }
        }
      }
      if(JRLog.isTrace(6)){
        JRLog.trace(6, "End of RptSetDirectInfoImpl.cloneIt(), return: " + retObj);
      }
      return retObj;
    }
    public String getCurrentReportName(){
      return getReportSet().getCurReportId();
    }
    public String[] getDataSetNames(){
      // Returns a new array each call, which is empty when the set has no data sets, because
      // refreshDataSetInfo leaves the Vector empty rather than null.
      return dataSetNames == null ? null : (String[])dataSetNames.toArray(new String[dataSetNames.size()]);
    }
    /**
     * Cache first; on a miss the report is parsed and cached only if the set contains it,
     * otherwise null is returned and nothing is stored. A report added to the set after
     * construction is therefore parsed on its first request.
     */
    public ReportDirectInfo getReportDirectInfo(String name) throws JRTemplateParseException{
      ReportDirectInfo info = (reportInfos == null) ? null : (ReportDirectInfo)reportInfos.get(name);
      if(info == null){
        if(getReportSet().getReport(name) == null){
          info = null;
        }else{
          if(reportInfos == null){
            reportInfos = new Hashtable();
          }
          info = parseReport(this, name);
          reportInfos.put(name, info);
        }
      }
      return info;
    }
    /**
     * Always re-parses and replaces any cached entry; unlike getReportDirectInfo it does not first
     * check that the report exists.
     */
    public void refreshReportDirectInfo(String name) throws JRTemplateParseException{
      if(reportInfos == null){
        reportInfos = new Hashtable();
      }
      getReportSet().getReport(name);
      ReportDirectInfo reportInfo = parseReport(this, name);
      reportInfos.put(name, reportInfo);
    }
    /**
     * Reuses the existing Vector, clearing and refilling it from the set's current data set ids;
     * null or empty ids leave it empty.
     */
    public void refreshDataSetInfo(){
      String[] newDSNames = getReportSet().getDataSetIds();
      if(this.dataSetNames == null){
        dataSetNames = new Vector();
      }else{
        dataSetNames.clear();
      }
      if(newDSNames != null && newDSNames.length > 0){
        dataSetNames.addAll(Arrays.asList(newDSNames));
      }
    }
    /**
     * Read live from the report set, not from the reportNames_ snapshot taken at construction.
     */
    public String[] getReportNames(){
      return getReportSet().getAllReportsName();
    }
    public JetRptReportSet getReportSet(){
      return (JetRptReportSet)rptSetAttributes.getPrincipal();
    }
    public PrincipalAttributes getRptSetAttributes(){
      return rptSetAttributes;
    }
    /**
     * reportName must name a report in the set, because the result of getReport is dereferenced
     * directly.
     */
    public int getStatus(String reportName){
      return getReportSet().getReport(reportName).getStatus();
    }
    /**
     * Returns the union of data set names in first-seen order, skipping containers without a data
     * set. Example: report A with containers on ds1 and ds2 plus report B on ds2 and ds3 gives
     * [ds1, ds2, ds3]. Each name must resolve through getReportDirectInfo, which returns null for
     * unknown reports.
     */
    public String[] getUsedDataSetNames(String[] reportNames) throws JRTemplateParseException{
      ArrayList retObj = new ArrayList();
      if(reportNames != null){
        // loop through each report in the report set
        for (int i = 0; i < reportNames.length; i++) {
          ReportDirectInfo reportDirectInfo = getReportDirectInfo(reportNames[i]);
          String[] dataContainerNames = reportDirectInfo.getAllDataContainerName();
          if(dataContainerNames == null){
            continue;
          }
          //loop through each data container in the applicable report
          for (int j = 0; j < dataContainerNames.length; j++) {
            DataContainerDirectInfo containerInfo = reportDirectInfo.getContainerDirectInfo(dataContainerNames[j]);
            if(containerInfo == null){
              continue;
            }
            String dataSetName = containerInfo.getDataSetName();
            if(dataSetName != null && ! retObj.contains(dataSetName)){
              retObj.add(dataSetName);
            }
          }
        }

     }
      return (String[])retObj.toArray(new String[retObj.size()]);
    }

    /**
     * Like getUsedDataSetNames, but containers without a data set are counted too, under a single
     * placeholder name whose words are separated by character 7. The placeholder appears at most
     * once however many such containers there are.
     */
    public String[] getRawQueryDataSetNames(String[] reportNames) throws JRTemplateParseException{
      ArrayList retObj = new ArrayList();
      if(reportNames != null){
        // loop through each report in the report set
        for (int i = 0; i < reportNames.length; i++) {
          ReportDirectInfo reportDirectInfo = getReportDirectInfo(reportNames[i]);
          String[] dataContainerNames = reportDirectInfo.getAllDataContainerName();
          //loop through each data container in the applicable report
          for (int j = 0; dataContainerNames!=null && j < dataContainerNames.length; j++) {
            DataContainerDirectInfo containerInfo = reportDirectInfo.getContainerDirectInfo(dataContainerNames[j]);
            if(containerInfo == null){
              continue;
            }
            String dataSetName = containerInfo.getDataSetName();
            // containers without a data set are listed under a dummy data set name
            if(dataSetName==null){
              dataSetName = "virtual" + ((char)7) + "dataset" + ((char)7) + "name";
            }
            if(dataSetName != null && ! retObj.contains(dataSetName)){
              retObj.add(dataSetName);
            }
          }
        }

     }
      return (String[])retObj.toArray(new String[retObj.size()]);
    }

    /**
     * Empties the caches and drops the attributes; afterwards getReportSet and every method that
     * uses it fail, so the object must not be used again.
     */
    public void clearMem(){
      if(reportInfos != null){
        String[] keys = (String[])reportInfos.keySet().toArray(new String[0]);
        for(int i = 0 ; i < keys.length ; i++){
          Object rptObj = reportInfos.get(keys[i]);
        }
      }
      if(reportInfos != null){
        reportInfos.clear();
      }
      if(reportNames_ != null){
        reportNames_.clear();
      }
      if(dataSetNames != null){
        dataSetNames.clear();
      }
      rptSetAttributes = null;
    }

    private PrincipalAttributes rptSetAttributes;
    private Vector dataSetNames;
    private Vector reportNames_;
    private Hashtable reportInfos;//<reportName/String, ReportDirectInfo>
  }
  /**
   * Adds data set full infos, query parameter names and report full infos on top of a wrapped
   * direct info.
   */
  private static class RptSetFullInfoImpl implements RptSetFullInfo{
    public RptSetFullInfoImpl(RptSetDirectInfo rptSetInfo, JetUUniverse universe) throws JRScheduleException{
      directInfo = rptSetInfo;
      // Data set infos and query parameters are prepared before any report is fully parsed;
      // paramProvider already exists here because field initializers run before the constructor
      // body.
      refreshDataSetInfos(universe);
      String[] reportNames = getReportNames();
      if(reportNames != null && reportNames.length > 0){
        reportFullInfos = new Hashtable();
        for(int i = 0 ; i < reportNames.length ; i++){
          ReportDirectInfo reportDirectInfo = getReportDirectInfo(reportNames[i]);
          ReportFullInfo reportFullInfo = parseFullReport(universe, reportNames[i], reportDirectInfo);
          reportFullInfos.put(reportNames[i], reportFullInfo);
        }
      }
    }
    /**
     * Keeps length and positions, leaving null entries null, so {"id", null} becomes {"ID", null}.
     */
    private String[] toUpperCaseAll(String[] paramNames){
      if(paramNames == null){
        return null;
      }
      String[] retObj = new String[paramNames.length];
      for(int i = 0 ; i < paramNames.length ; i++){
        retObj[i] = (paramNames[i] == null ? null : paramNames[i].toUpperCase());
      }
      return retObj;
    }

    private ReportFullInfo parseFullReport(JetUUniverse universe, String reportName, ReportDirectInfo reportInfo) throws JRScheduleException{
      // A fresh flags table for each report, so no state carries over between reports.
      Hashtable dsFlags = new Hashtable();
      ReportTemplateFullParseTool fullParseTool =
        new ReportTemplateFullParseTool(
            universe,
            directInfo.getReportSet().getReport(reportName),
            directInfo.getReportDirectInfo(reportName),
            dsFlags,
            paramProvider);
      // Pass one must run before pass two, which gets a new empty table; the result is read only
      // after both passes.
      fullParseTool.fullParseOne();
      fullParseTool.fullParseTwo(new Hashtable());

      return fullParseTool.getreportFullInfo();
    }

    /**
     * Not supported.
     */
    public RptSetDirectInfo cloneIt(){
      throw new UnsupportedOperationException();
    }
    public DataSetFullInfo getDataSetInfo(String dataSetName){
      return dataSetInfos == null ? null : (DataSetFullInfo)dataSetInfos.get(dataSetName);
    }
    /**
     * Looks up by data source and query pair; returns null when that pair was never fetched or the
     * provider returned no names. Stored names are upper-cased.
     */
    public String[] getQueryParamNames(String dataSourceName, String queryName){
      String[] result = null;
      if(queryParamsByQuery != null){
        KeyDataSourceQuery key = new KeyDataSourceQuery(dataSourceName, queryName);
        result = (String[])queryParamsByQuery.get(key);
      }
      return result;
    }
    public ReportFullInfo getReportFullInfo(String reportName){
      return reportFullInfos == null ? null : (ReportFullInfo)reportFullInfos.get(reportName);
    }

  /**
   * Not supported.
   * @param name
   */
  public void refreshReportDirectInfo(String name) throws JRTemplateParseException{
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported.
   */
  public void refreshDataSetInfo(){
    throw new UnsupportedOperationException();
  }
  /**
   * Re-parses one report against the wrapped direct info's current state and replaces its entry;
   * data set infos and query parameters are not refreshed here.
   */
  public void refreshReportFullInfo(String reportName, JetUUniverse universe) throws JRScheduleException{
    if(reportFullInfos == null){
      reportFullInfos = new Hashtable();
    }
    ReportFullInfo reportFullInfo = parseFullReport(universe, reportName, directInfo.getReportDirectInfo(reportName));
    reportFullInfos.put(reportName, reportFullInfo);
  }

  /**
   * builds or refreshes the full info of each data set used by the reports, and caches
   * the upper-cased parameter names of each data source query.
   */
  public void refreshDataSetInfos(JetUUniverse universe) throws JRScheduleException{
      // Existing data set infos are refreshed in place rather than replaced, and infos for data
      // sets no longer used are kept. Parameter names are fetched only for a pair not yet cached;
      // a null result is not stored, so that pair is asked again on the next call.
      String[] usedDataSetNames = getUsedDataSetNames(getReportNames());
      if(usedDataSetNames != null && usedDataSetNames.length > 0){
          if(dataSetInfos == null){
            dataSetInfos = new Hashtable();
          }
          if(queryParamsByQuery == null){
            queryParamsByQuery = new Hashtable();
          }
          JetRptReportSet rptSet = getReportSet();
          for(int i = 0 ; i < usedDataSetNames.length ; i++){
              JetRptDataSet dataSet = rptSet.getDataSet(usedDataSetNames[i]);
              DataSetFullInfo dataSetFullInfo = (DataSetFullInfo)dataSetInfos.get(usedDataSetNames[i]);
              if(dataSetFullInfo == null){
                dataSetFullInfo = new DataSetFullInfo(dataSet, universe);
                dataSetInfos.put(usedDataSetNames[i], dataSetFullInfo);
              }else{
                dataSetFullInfo.refresh(dataSet, universe);
              }
              String dataSourceName = dataSetFullInfo.getDataSourceName();
              String queryName = dataSetFullInfo.getQueryName();
              KeyDataSourceQuery dummyKey = new KeyDataSourceQuery(dataSourceName, queryName);
              if(!queryParamsByQuery.containsKey(dummyKey)){
                String[] paramNames = null;
                try{
                  paramNames = paramProvider.getQueryParamNames(universe, dataSourceName, queryName);
                }catch(DSException e){
                  // A data source failure aborts the whole refresh, with the data source and query
                  // names as message arguments.
                  throw new JRScheduleException(220085, new String[] {dataSourceName, queryName}, e);
                }
                if(paramNames != null){
                  paramNames = toUpperCaseAll(paramNames);
                  queryParamsByQuery.put(dummyKey, paramNames);
                }
              }
          }
      }
  }
  public String getCurrentReportName(){
    return directInfo.getCurrentReportName();
  }
  public String[] getDataSetNames(){
    return directInfo.getDataSetNames();
  }
  public ReportDirectInfo getReportDirectInfo(String reportName) throws JRTemplateParseException{
    return directInfo.getReportDirectInfo(reportName);
  }
  /**
   * Stays null until some report uses a data set.
   */
  private Hashtable dataSetInfos;//<dataSetName/String, DataSetFullInfo>
  private Hashtable reportFullInfos;//<reportName/String, ReportFullInfo>
  public String[] getReportNames(){
    return directInfo.getReportNames();
  }
  public JetRptReportSet getReportSet(){
    return directInfo.getReportSet();
  }
  public PrincipalAttributes getRptSetAttributes(){
    return directInfo.getRptSetAttributes();
  }
  public int getStatus(String reportName){
    return directInfo.getStatus(reportName);
  }
  public String[] getUsedDataSetNames(String[] reportNames) throws JRTemplateParseException{
    return directInfo.getUsedDataSetNames(reportNames);
  }

  public String[] getRawQueryDataSetNames(String[] reportNames) throws JRTemplateParseException{
    return directInfo.getRawQueryDataSetNames(reportNames);
  }
  /**
   * Only the parameter provider is reset; the cached infos and the wrapped direct info are left as
   * they are.
   */
  public void clearMem(){
    //we clear paramProvider
    paramProvider.reset();
  }
  private Hashtable queryParamsByQuery;//<KeyDataSourceQuery, String[]>
  private RptSetDirectInfo directInfo;
  /**
   * Each full info owns its own provider, so resetting one does not affect another.
   */
  private MemoryCacheQueryParameterProvider paramProvider = new MemoryCacheQueryParameterProvider(new QueryParameterProvider(null, false));
  }
}
