/*
 * Fetches the values of display-name change-by columns for a data set and caches them in its
 * DataSetCenter as a Hashtable from upper-cased name to a Vector of DbValue. If any requested name
 * is not a type-100 formula, it sends a one-record raw query, a component filter query and a group
 * query, each based on the one before. If all are type-100 formulas, a data source query over
 * those formulas replaces the raw query. Group records within a start index and count are read,
 * then the queries are closed.
 */
package jet.rptservice.design.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.Time;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.NormalGroupBreaker;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.report.JetRptColAttr;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.ScheduleTools;

public class GetValueTools {
  /**
   * A cached table is returned at once whatever colList and range are passed, so while it is
   * cached later calls get the first call's result.
   */
  public static Hashtable getFormulaValueList(JRptSetEngine rEngine, DataSet dSet, String[] colList, int startIndex, int endIndex) throws DSException, JRScheduleException {
    Object param = null;
    DataSetCenter dCenter = rEngine.getReportSetCenter().getDataSetCenter(dSet.getName());
    if(dCenter.hasCachedDisplayNameValues()) {
      JRLog.trace(6, "display name values has been cached, get values from cache.");
      return dCenter.getCachedDisplayNameValues();
    } else {
      JRLog.trace(6, "display name values didn't be cached, get values from db.");
    }
    Hashtable nameVectorTable = new Hashtable();
    JDataService dService = rEngine.getDataService();
    JQueryFactory qFactory = dService.getQueryFactory();
    JRawDataQuery dQuery = null;
    JGroupQuery gQuery = null;
    JComponentFilterQuery cQuery = null;
    // check if there is change-by-object
    Vector changeByNames = new Vector(colList.length);
    for(int i=0; i < colList.length; i++) {
      changeByNames.add(colList[i]);
    }
    JetUUniverse universe = rEngine.getUniverse();
    QueryInfo qInfo = ScheduleTools.getAvailableQueryInfo(dSet.getQueryInfo(), universe);
    Vector fNames = (Vector)ResourceTool.classfyResourceNames(universe, qInfo, changeByNames).get("formula");
    for(int i=0; i < fNames.size(); i++) {
      if(!changeByNames.contains(fNames.elementAt(i))) {
        changeByNames.add(fNames.elementAt(i));
      }
    }
    // set up parameter
    Properties paramP = buildParamProperties(rEngine);
    
    Vector groupFormulas = new Vector(0);
    boolean queryFirst = false;
    // Each type-100 formula name goes into groupFormulas once; any other name, or a repeat of one
    // taken, sets queryFirst. Example: names [A, B] with only B of type 100 give groupFormulas [B]
    // and queryFirst true.
    for(int i=0; i < changeByNames.size(); i++) {
      if(isGroupIndexFormula(universe, qInfo, (String)changeByNames.elementAt(i)) && 
                        !groupFormulas.contains(changeByNames.elementAt(i))) {
        groupFormulas.add(changeByNames.elementAt(i));
      } else {
        queryFirst = true;
      }
    }
    int dsID = -1;
    int cqID = -1;
    int gID = -1;
    if(queryFirst) {
      // The raw query is limited to one record and mapped to colList; it is the base of the filter
      // query, which is the base of the group query, and they are sent in that base-first order.
      dQuery = rEngine.getQueryBuilder().buildRawQuery(qFactory, rEngine.getCatalogKey(), dSet.getName(), null, false);
      dsID = dQuery.getRawDataId();
      dQuery.setMappingNames(colList);
      // fetch just one record
      dQuery.getOption().setMaxRecords(1L);
      cQuery = createDisplayNameFilterQuery(rEngine, qFactory, dSet);
      // add display name filter
      cQuery.setBaseId(dsID);
      cqID = cQuery.getQueryId();
      gQuery = createGroupQuery(rEngine, qFactory, qInfo, (String[])changeByNames.toArray(new String[0]));
      gQuery.setBaseId(cQuery.getQueryId());
      gID = gQuery.getQueryId();
      try {
        dService.sendQuery(dQuery);
        dService.sendQuery(cQuery);
        dService.sendQuery(gQuery);
      } catch (JRStopEngineException jse) {
        throw new JRScheduleException();
      }
      // Values are read only for colList, so formula names added by classification take part in
      // the group query but get no entries in the table.
      collectValues(nameVectorTable, dService, gID, startIndex, endIndex, colList);
      dService.closeQuery(gID);
      dService.closeQuery(cqID);
      dService.closeQuery(dsID);
    } else {
      // if all coming formulas are constant
      if(groupFormulas.size() > 0) {
        // Only the type-100 formulas feed this query, with the engine's parameters and the current
        // time as report date; changeByNames holds the same names here.
        dQuery = createConstantFormulaQuery(qFactory, rEngine.getUniverse(), rEngine.getCatalogKey(), dSet.getDataSourceName(), dSet.getQueryName(), rEngine.getUserName(), new Date(),
        (String[])groupFormulas.toArray(new String[0]), paramP);
        dsID = dQuery.getRawDataId();
        cQuery = createDisplayNameFilterQuery(rEngine, qFactory, dSet);
        cQuery.setBaseId(dsID);
        cqID = cQuery.getQueryId();
        gQuery = createGroupQuery(rEngine, qFactory, qInfo, (String[])changeByNames.toArray(new String[0]));
        gQuery.setBaseId(cqID);
        gID = gQuery.getQueryId();

        try {
          dService.sendQuery(dQuery);
          dService.sendQuery(cQuery);
          dService.sendQuery(gQuery);
        } catch (JRStopEngineException jse) {
          throw new JRScheduleException();
        }

        // Values are collected for the formula names, not colList; the two differ when
        // classification added formulas not in colList.
        collectValues(nameVectorTable, dService, gID, startIndex, endIndex, (String[])groupFormulas.toArray(new String[0]));
        dService.closeQuery(gID);
        dService.closeQuery(cqID);
        dService.closeQuery(dsID);
      }
    }

    // cache the values in data set center
    dCenter.cacheDisplayNameValues(nameVectorTable);

    return nameVectorTable;
  }

  /**
   * Keeps records at zero-based positions from startIndex up to but not including startIndex +
   * endIndex, so endIndex acts as a count. Example: startIndex 2 and endIndex 3 keep records 2, 3
   * and 4 and break when record 5 is fetched. Each kept record appends every column's cell to the
   * Vector under the upper-cased name, creating it on first use; cells are looked up by the name
   * as given.
   */
  private static void collectValues(Hashtable nameValueTable, JDataService dataService, int queryId, int startIndex, int endIndex,
                    String[] columns)
            throws JRScheduleException {
    Object param = null;
    int index = -1;
    Group group = null;
    DbValue dbValue = null;
    JRecord record = null;
    Vector valueList = null;
    int endNumber = startIndex + endIndex;
    try {
      group = dataService.getResult(queryId);
    } catch (Exception e) {
      throw new JRScheduleException(e);
    }

    while ( (record = group.fetchRecord()) != null) {
      index++;
      if (index < startIndex) {
        continue;
      }
      if (index >= endNumber) {
        break;
      }

      for (int i = 0; i < columns.length; i++) {
        String name = null;
        name = columns[i].toUpperCase();
        dbValue = record.getCell(columns[i]);
        valueList = (Vector)nameValueTable.get(name);
        if(valueList == null) {
          valueList = new Vector(0);
          nameValueTable.put(name, valueList);
        }
        valueList.add(dbValue);
      }
    }
  }

  /**
   * Returns, without duplicates, the upper-cased change-by object names of resource attributes
   * whose display name is changed by another object; a null resource list gives an empty Vector.
   */
  private static Vector collectChangedNames(DataSet dSet) {
    JetRptColAttr gAttr = null;
    Vector cbNames = new Vector(0);
    String dName = null;
    Vector resources = dSet.getResourceAttrs();

    for(int i=0; resources != null && i < resources.size(); i++) {
      gAttr = (JetRptColAttr)resources.elementAt(i);
      if(gAttr.displayName.isChangeByOther()) {
        dName = gAttr.displayName.getChangeByObjectName().toUpperCase();
        // keep only unique name
        if(!cbNames.contains(dName)) {
          cbNames.add(dName);
        }
      }
    }
    return cbNames;
  }

  /**
   * Fills the cache on first use with values for every change-by name of the data set, then
   * returns the List under colName upper-cased, or null if that name has no entry. The range
   * applies only when the cache is filled, so later calls get the list cached by the first call.
   */
  public static List getFormulaValueList(JRptSetEngine engine, DataSet dSet, String colName, int startIndex, int getCount) throws DSException, JRScheduleException {
    if(JRLog.isTrace(6))
    JRLog.trace(6, "GetValueTools.getFormulaValueList()..., colName: " + colName);
    DataSetCenter dCenter = engine.getReportSetCenter().getDataSetCenter(dSet.getName());
    // step 1: execute new query
    if(!dCenter.hasCachedDisplayNameValues()) {
      JRLog.trace(6, "display name values don't be cached, get value from query.");
      Vector fNames = collectChangedNames(dSet);
    // step 2: save value to DataSetCenter
      dCenter.cacheDisplayNameValues(getFormulaValueList(engine, dSet, (String[])fNames.toArray(new String[fNames.size()]), startIndex, getCount));
    } else {
      JRLog.trace(6, "display name values has been cached, get value from cache.");
    }

    Hashtable changeNamesTable = dCenter.getCachedDisplayNameValues();
    List aList = (List)changeNamesTable.get(colName.toUpperCase());
    if(JRLog.isTrace(6))
    JRLog.trace(6, "End of GetValueTools.getFormulaValueList(), return: " + aList);
    // step 3: get it from DataSetCenter
    return aList;
  }

  /**
   * Copies each entry of the engine's parameter buffer as is; buildParameterValues later casts
   * each value to ParamDesc.
   */
  private static Properties buildParamProperties(JRptSetEngine rEngine) {
    Properties paramP = new Properties();
    Hashtable params = rEngine.getParamsBuffer();
    Enumeration kE = params.keys();
    String key = null;
    while(kE.hasMoreElements()){
      key = (String)kE.nextElement();
      paramP.put(key, params.get(key));
    }
    return paramP;
  }

  private static boolean isGroupIndexFormula(JetUUniverse universe, QueryInfo qInfo, String colName) throws JRScheduleException {
    // True only when the name resolves to a formula in the query's data source whose type from
    // ReportTools is 100; other resources give false.
    JetUResourceEntity objEntity = universe.getResourceByName(qInfo.getDatasourceName(), qInfo.getQueryName(), colName);
    if (objEntity instanceof JetUFormula) {
      int fType = ReportTools.getFormulaType(universe, qInfo.getDatasourceName(), (JetUFormula) objEntity);
      if (fType == 100) {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds a data source query over only those names that resolve to formulas in the data source,
   * skipping the rest. It gets its own raw options, the data source's Java formula, the parameters
   * belonging to this data source and special fields from userName and reportDate.
   */
  private static JDataSourceQuery createConstantFormulaQuery(JQueryFactory qFactory, JetUUniverse universe, CatalogKey catalogKey,
           String datasourceName, String queryName, String userName,
           Date reportDate, String[] colList, Properties params) 
            throws DSException, JRScheduleException {
    JRLog.trace(6, "JRptSetEngine.genDynamicQueryOfConstantFormula()...");
    // build data source query
    JDataSourceQuery dQuery = qFactory.createDataSourceQuery(catalogKey);
    JetUDatabase database = null;
    JetUResourceEntity uEntity = null;
    Vector fList = new Vector(0);
    for(int i=0; i < colList.length; i++) {
      database = universe.getDatabase(datasourceName);
      uEntity = database == null ? null : database.getResourceByName(colList[i]);
      if(uEntity == null || !(uEntity instanceof JetUFormula))
        continue;
      fList.add( ((JetUFormula)uEntity).createJetRptFormula() );
    }
    JetRptFormula[] gFormulas = (JetRptFormula[])fList.toArray(new JetRptFormula[0]);
    ScheduleTools.prepareDataDescripionForConstFml(dQuery, gFormulas);

    dQuery.setOption(createRawDataOption());
    dQuery.setMappingNames(colList);
    dQuery.setJavaFormula(ReportTools.loadJavaFormula(datasourceName, universe));
    dQuery.setBatchRun(true);

    ParameterValueList pList = null;
    try {
      pList = buildParameterValues(universe, datasourceName, queryName, params);
    } catch (InvalidParameterException ipe) {
      throw new JRScheduleException(ipe);
    }
    // parameter list
    dQuery.setParameterValues(pList);
    // special field
    dQuery.setSpecialFields(buildSpecialFields(userName, reportDate));
    return dQuery;
  }

  /**
   * Records, pages and records per page are all set to -1 here, unlike the limit of 1 put on the
   * raw query in getFormulaValueList.
   */
  private static RawDataQueryOption createRawDataOption() throws DSException {
    Vector flist = new Vector();
    RawDataQueryOption option = new RawDataQueryOption();
    option.setFastPass(false);
    option.setLazyRun(true);
    option.setMaxRecords(-1L);
    option.setMaxPageNumber(-1L);
    option.setRecordsPerPage(-1L);
    option.setSingleThread(true);
    option.setNoRecord(false);

    return option;

  }

  /**
   * Keeps only parameters whose data source equals datasourceName; any value that is not a
   * ParamDesc fails the cast with ClassCastException.
   */
  private static ParameterValueList buildParameterValues(JetUUniverse universe, String datasourceName, String queryName,
                                                         Properties params)
            throws DSException, InvalidParameterException {
    ParameterValueList pList = new ParameterValueList();
    ParamDesc paramDesc = null;
    Enumeration e = params.keys();
    String key = null;
    while(e.hasMoreElements()) {
      key = (String)e.nextElement();
      paramDesc = (ParamDesc)params.get(key);
      if(paramDesc.getDataSource().equals(datasourceName)){
        pList.addParameterValue(paramDesc);
      }
    }
    return pList;
  }

  /**
   * Modified date and time come from reportDate, print date and time from the moment this runs;
   * the caller passes a fresh Date, so both pairs fall at nearly the same instant.
   */
  private static SpecialFields buildSpecialFields(String userName, Date reportDate){
    SpecialFields sf = new SpecialFields();

    sf.setUserName(new DbChar(userName));

    Date now = new Date();
    sf.setModifiedDate(new DbDate(new java.sql.Date(reportDate.getTime())));
    sf.setModifiedTime(new DbTime(new Time(reportDate.getTime())));

    sf.setPrintDate(new DbDate(new java.sql.Date(now.getTime())));
    sf.setPrintTime(new DbTime(new Time(now.getTime())));

    return sf;
  }


  /**
   * The Java formula is prepared with the data set's query info and no parameter values are set;
   * the caller sets the base id before sending.
   */
  private static JComponentFilterQuery createDisplayNameFilterQuery(JRptSetEngine rEngine, JQueryFactory qFactory, DataSet dSet) throws DSException, JRScheduleException {
    String datasourceName = dSet.getDataSourceName();
    JComponentFilterQuery cQuery = qFactory.createComponentFilterQuery();

    JetUUniverse universe = rEngine.getUniverse();
    JavaFormula formula = ReportTools.loadJavaFormula(datasourceName, universe);
    rEngine.getReportSetCenter().prepareJavaFormula(formula, dSet.getQueryInfo());
    cQuery.setJavaFormula(formula);

    cQuery.setParameterValues(null);
    return cQuery;
  }

  /**
   * Builds a group query over one leaf group whose records hold a leading fixed column and then
   * one column per name, each descriptor renamed to the requested name. Global formulas among the
   * names, plus global formulas they refer to, are ordered by orderFormulas and added to the
   * global hsum queue at group index 0, with fresh variable scopes 0 and 1.
   */
  private static JGroupQuery createGroupQuery(JRptSetEngine rEngine, JQueryFactory qFactory, QueryInfo qInfo, String[] colName) throws DSException, JRScheduleException {
    JRLog.trace(6, "GetValueTools.genGroupQuery()..., colName: " + colName);
    String datasourceName = qInfo.getDatasourceName();
    String queryName = qInfo.getQueryName();
    // make a leaf group model and take its list
    LeafGroupModel leafModel = new LeafGroupModel(null, null, null, 0,
                                                  -1, 0, null, null, -1);
    leafModel.setBreaker(new NormalGroupBreaker(leafModel));
    LeafGroupList leafList = leafModel.getList();
    // Build group model for Group Query
    GroupModel groupModel = leafModel;
    DbColDesc[] entities = new DbColDesc[colName.length + 1];
    DbColDesc dColDesc = null;
    // With the fixed descriptor in slot 0, the column for colName[i] sits in slot i + 1.
    entities[0] = new DbColDesc(null, 4, 0, 0, 2);
    for(int i=0; i < colName.length; i++) {
      dColDesc = rEngine.getUniverse().getResourceByName(datasourceName, queryName, colName[i]).getColDesc();
      dColDesc.colName = colName[i];
      JRLog.trace(6, "1eeeeeeeeeeeee, colName: " + dColDesc.getColName());
      entities[i+1] = dColDesc;
    }
    RecordModelInfo recordModelInfo = new RecordModelInfo(entities);
    recordModelInfo.setGroupable(leafList);
    groupModel.setRecordModelInfo(recordModelInfo);
    // Build group query
    JGroupQuery gQuery = qFactory.createGroupQuery();
    gQuery.setGroupModel(groupModel);
    // Add global-hsum formula to queue
    FormulaQueue queue = new FormulaQueue();
    JetUUniverse universe = rEngine.getUniverse();
    JetUDatabase database = universe.getDatabase(datasourceName);

    HashVector globalFormulas = new HashVector();
    collectGlobalFormulas(database, globalFormulas, colName);
    orderFormulas(globalFormulas);
    JetRptFormula formula = null;
    // Formulas are queued in the order orderFormulas left, so without a reference cycle referenced
    // formulas come before those using them.
    for(int i=0; i<globalFormulas.size(); i++) {
      formula = (JetRptFormula)globalFormulas.get(globalFormulas.elementAt(i));
      queue.addGlobalHSumQueue(formula, 0 , 1);
      queue.addFmlToGroupIdx(formula, 0);
    }
    gQuery.setFormulaQueue(queue);
    GroupQueryOption gOption = new GroupQueryOption();
    gOption.setSingleThread(rEngine.isSingleThread());
    gQuery.setOption(gOption);
    JavaFormula jFormula = ReportTools.loadJavaFormula(datasourceName, universe);
    rEngine.getReportSetCenter().prepareJavaFormula(jFormula, qInfo);
    jFormula.setScope(0, new IGlobalVariableScopeImpl());
    jFormula.setScope(1, new IGlobalVariableScopeImpl());
    gQuery.setJavaFormula(jFormula);
    return gQuery;
  }

  /**
   * Reorders the names so each formula follows the formulas it references within the set: each
   * pass takes one ready name and appends it to result, and the names are added back in that
   * order. Example: A references B, pending [A, B]; pass one takes B, pass two takes A, giving [B,
   * A]. If a pass finds nothing ready while names remain, as with two formulas referring to each
   * other, it returns before adding any name back.
   */
  private static void orderFormulas(HashVector formulas){
    Vector result = new Vector();
    Vector vector = null;
    while(formulas.size() != 0){
      vector = takeReadyFormulas(formulas);
      for(int i=0; i<vector.size(); i++){
        result.addElement(vector.elementAt(i));
      }
      if(vector.size() == 0 && formulas.size() != 0){
        return;
      }
    }
    int length = result.size();
    for(int i=0; i<length; i++){
      formulas.addElement(result.elementAt(i));
    }
  }


  /**
   * Removes and returns at most one name, the first in current order that isReady accepts; an
   * empty Vector means none is ready.
   */
  private static Vector takeReadyFormulas(HashVector formulas){
    Vector result = new Vector();
    int length = formulas.size();
    for(int i=0; i<length; i++){
      if(isReady(i, formulas)){
        result.addElement(formulas.elementAt(i));
        break;
      }
    }
    length = result.size();
    for(int i=0; i<length; i++){
      formulas.removeElement(result.elementAt(i));
    }
    return result;
  }

  /**
   * Ready means none of the formula's referenced names is still pending; references to formulas
   * outside the set do not block it.
   */
  private static boolean isReady(int index, HashVector formulas){
    String key = (String)formulas.elementAt(index);
    JetRptFormula formula = (JetRptFormula)formulas.get(key);
    Vector refFormuFld = formula.getRefFormuFld();
    int length = refFormuFld.size();
    for(int i = 0; i < length; i++){
      if(formulas.contains((String)refFormuFld.elementAt(i))){
        return false;
      }
    }
    return true;
  }


  /**
   * Adds each named formula that is global under its name, then recurses into its referenced
   * names, so global formulas reached only through references are included. Non-formulas and
   * non-global formulas are skipped, and a non-global formula's references are not followed.
   */
  private static void collectGlobalFormulas(JetUDatabase database, HashVector formulas, String[] formualNames) {
    for(int i=0; i<formualNames.length; i++) {

      JetUResourceEntity resourceByName = database.getResourceByName(formualNames[i]);
      if (resourceByName instanceof JetUFormula) {
        JetRptFormula rptFormula = ((JetUFormula) resourceByName).
            getRptFormula();
        if (rptFormula.isGlobal()) {
          formulas.put(formualNames[i], rptFormula);
          Vector refFormulas = rptFormula.getRefFormuFld();
          if (refFormulas != null && refFormulas.size() > 0) {
            collectGlobalFormulas(database, formulas,
                (String[]) refFormulas.toArray(new String[0]));
          }
        }
      }

    }
  }

}
