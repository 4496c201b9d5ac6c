package jet.rptservice.engine.infocenter;

import com.mirevo.api.crd.ApplyCubeListener;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.ireport.IDataContainer;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IPathProvider;
import jet.rptservice.api.IQueryParameterProvider;
import jet.rptservice.api.IShareInfoProvider;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.rptservice.pub.RSDResultSet;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.QueryParameterProvider;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.IntKeyHashtable;
import jet.util.ScheduleTools;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;

public class ReportSetCenter
    implements IReportSetCenter {
  public final static int CURRENT = 0;
  public final static int OPEN = 1;
  public final static int ALL = 2;

  public final static int DBFIELD = 0;
  public final static int PARAMETER = 1;
  public final static int FORMULA_PASS1 = 2;
  public final static int FORMULA_CONSTANT = 3;
  public final static int FORMULA_GLOBAL = 4;
  public final static int FORMULA_PASS2 = 5;
  public final static int FORMULA_GROUP = 6;

  public final static char DELIM_ENGINE_KEYWORD = '\u0007';

  public final static int MAIN_ENGINE = 0;
  public final static int SHARED_SUB_ENGINE = 1;
  public final static int NO_SHARED_SUB_ENGINE = 2;

  private Object serialLock = new Object();
  private int serialNo = 0;
  private String rptSetName;
  private Hashtable reportCenters = new Hashtable();
  private Hashtable dataSetCenters = new Hashtable();
  private PrincipalAttributes rptSetAttributes;

  /**
   * 缺省的 catalog 属性。
   */
  private PrincipalAttributes catalogAttributes;
  private CatalogKey catalogKey;

  private JRptSetEngine rptSetEngine = null;
  private Hashtable rawDataQueries = new Hashtable();

  private HashMap dataSourceInfos;
  private DataSetInfo defaultDataSetInfo;
  private HashMap dataSetInfos;
  private HashMap dimensionNameManagers;

  private IntKeyHashtable rawDataById;

  private int rsdIndex = 0;

  private ExternalEnv externalEnv;

  private NLSApplyParam cachedNlsParam = null;
  private INLSMap nlsMap = null;

  public ReportSetCenter(JRptSetEngine rptSetEngine,
                         PrincipalAttributes rptSetAttributes,
                         PrincipalAttributes catalogAttributes,
                         CatalogKey catalogKey) {
    Tools.logTrace(6, "ReportSetCenter(rptSetEngine)...");

    this.rptSetAttributes = rptSetAttributes;
    this.catalogAttributes = catalogAttributes;
    this.catalogKey = catalogKey;

    rptSetEngine.setReportSetCenter(this);
    this.rptSetEngine = rptSetEngine;

    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "ReportSetCenter()..."
                     + ",rptSetPropSet = " + rptSetAttributes);
    }
  }

  /**
   * @return The serialNo.
   */
  public int getSerialNo() {
    if (rptSetEngine instanceof JSubRptSetEngine) {
      ReportSetCenter mainRptSetCenter = ((JSubRptSetEngine) rptSetEngine).
          getMainRptSetEngine().getReportSetCenter();
      return mainRptSetCenter.getSerialNo();
    }

    synchronized (serialLock) {
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "getSerialNo... " + this);
      }
      return ++serialNo;
    }
  }

  /**
   * 为report set center 设置名字。
   * @param rptSetName String
   */
  public void setRptSetName(String rptSetName) {
    this.rptSetName = rptSetName;
  }

  /**
   * @return Returns the rptSetName.
   */
  @Override
  public String getRptSetName() {
    return rptSetName;
  }

  @Override
  public JetRptReportSet getRptSet() {
    return (JetRptReportSet) getRptSetAttributes().getPrincipal();
  }

  /**
   * @return Returns the rptSetAttributes.
   */
  public PrincipalAttributes getRptSetAttributes() {
    return rptSetAttributes;
  }

  @Override
  public String[] getReportNames() {
    if (reportCenters == null) {
      return null;
    }
    return (String[]) reportCenters.keySet().toArray(new String[
        reportCenters.size()]);
  }

  public ReportCenter getReportCenter(String rptName) {
    return (ReportCenter) reportCenters.get(rptName);
  }

  public ReportCenter[] getReportCenters() {
    return (ReportCenter[]) reportCenters.values().toArray(new ReportCenter[0]);
  }

  public ReportViewCenter getReportViewCenter(String rptName, String viewName) {
    ReportCenter rptCenter = getReportCenter(rptName);
    if (rptCenter == null) {
      return null;
    }
    return rptCenter.getReportViewCenter(viewName);
  }

  public void setReportCenter(String rptName, ReportCenter reportCenter) {
    reportCenters.put(rptName, reportCenter);
  }

  public DataSetCenter getDataSetCenter(String dataSetName) {
    return (DataSetCenter) dataSetCenters.get(dataSetName);
  }

  public void setDataDriver(String driver) {
    if (defaultDataSetInfo == null) {
      defaultDataSetInfo = new DataSetInfo();
    }
    defaultDataSetInfo.setDataDriver(driver);
  }

  public void setDataDriver(String dataSetName, String driver) {
    getDataSetInfo(dataSetName).setDataDriver(driver);
  }

  public String getDataDriver(String dataSetName) {
    DataSetInfo dataSetInfo = null;
    if (dataSetInfos != null && dataSetInfos.containsKey(dataSetName)) {
      dataSetInfo = (DataSetInfo) dataSetInfos.get(dataSetName);
      String driver = dataSetInfo.getDataDriver();
      if (driver != null && driver.length() > 0) {
        return driver;
      }
    }

    if (defaultDataSetInfo != null) {
      String driver = defaultDataSetInfo.getDataDriver();
      if (driver != null && driver.length() > 0) {
        return driver;
      }
    }

    return null;
  }

  @Override
  public String[] getDataSetNames() {
    String[] dataSetIds = getRptSet().getDataSetIds();
    if (dataSetIds == null || dataSetIds.length == 0) {
      return dataSetIds == null ? new String[0] : dataSetIds;
    }

    Vector vec = new Vector();
    for (int i = 0; i < dataSetIds.length; i++) {
      if (dataSetCenters.containsKey(dataSetIds[i])) {
        vec.addElement(dataSetIds[i]);
      }
    }

    return (String[]) vec.toArray(new String[vec.size()]);
  }

  public JRptSetEngine getRptSetEngine() {
    return rptSetEngine;
  }

  public void setExternalEnv(ExternalEnv externalEnv) {
    this.externalEnv = externalEnv;
  }

  public ExternalEnv getExternalEnv() {
    return externalEnv;
  }

  /**
   * 使用当前catalog加载JavaFormula。
   * @param className String
   * @return JavaFormula, 加载失败时返回null
   */
  public JavaFormula getJavaFormula(String className) {
    JetUUniverse catalog = getCatalog();

    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "before load java formula, universe: " +
                  catalog.hashCode());
    }

    JavaFormula javaFormula = null;
    try {
      javaFormula = ReportTools.loadJavaFormula(className, catalog);
    }
    catch (JRScheduleException ex) {
      if (JRLog.isError(2)) {
        JRLog.error(2, ex);
      }
      javaFormula = null;
    }

    return javaFormula;
  }

  public String getWhereName(String userName, String dataSetName) {
    return rptSetEngine.getEngineEnv().getWhereName(userName, dataSetName);
  }

  public String getWherePortion(String whereName, String whereExpr) {
    return rptSetEngine.getEngineEnv().getWherePortion(whereName, whereExpr);
  }

  public DimensionNameManager getDimensionNameManager(String dataSetID) {
    if (dimensionNameManagers == null) {
      dimensionNameManagers = new HashMap();
    }

    DimensionNameManager dimensionNameManager = null;
    if (dimensionNameManagers.containsKey(dataSetID)) {
      dimensionNameManager = (DimensionNameManager) dimensionNameManagers.get(
          dataSetID);
    }
    else {
      dimensionNameManager = new DimensionNameManager();
      dimensionNameManagers.put(dataSetID, dimensionNameManager);
    }

    return dimensionNameManager;
  }

  /**
   * 得到所使用的数据集
   * @param rptStatus int
   * @return Vector
   */
  public Vector getUsedDataSet(int rptStatus) {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "ReportSetCenter.getUsedDataSet()..., rptStatus: " +
                  rptStatus);
    }

    Vector usedDataSet = new Vector();
    String[] rptNames = null;
    switch (rptStatus) {
      case CURRENT:
        String rptName = getRptSet().getCurReportId();
        rptNames = new String[] {
            rptName};
        break;
      case OPEN:
        rptNames = getRptSet().getOpenedRptNames();
        break;
      case ALL:
        rptNames = getRptSet().getAllReportsName();
        break;
      default:
        if (JRLog.isError(3)) {
          JRLog.error(3,
                      "ReportSetCentner.getUsedDataSet()...,invalid rpt status: " +
                      rptStatus);
        }
        return usedDataSet;
    }

    if (rptNames == null || rptNames.length == 0) {
      return usedDataSet;
    }

    for (int i = 0; i < rptNames.length; i++) {
      Vector vec = ( (ReportCenter) reportCenters.get(rptNames[i])).
          getUsedDataSet(rptStatus);
      Tools.merge(usedDataSet, vec);
    }

    return usedDataSet;
  }

  /**
   * @param rptViewNames String[]
   * @param usedColumnsVec Vector[]
   * @return Vector
   */
  public Vector getUsedDataSet(String[] rptViewNames, Vector[] usedColumnsVec) {
    Vector usedDataSetNames = new Vector();
    for (int i = 0; i < rptViewNames.length; i++) {
      ReportCenter cent = (ReportCenter) reportCenters.get(rptViewNames[i]);
      String[] usedColumns = (String[]) usedColumnsVec[i].toArray(new String[0]);
      Vector vec = cent.getUsedDataSet(usedColumns);
      if (vec == null || vec.size() == 0) {
        continue;
      }

      for (int j = 0; j < vec.size(); j++) {
        if (!usedDataSetNames.contains(vec.elementAt(j))) {
          usedDataSetNames.addElement(vec.elementAt(j));
        }
      }
    }
    return usedDataSetNames;
  }

  /**
   * 得到所有report中所使用过的field mapping name
   * @param funType int
   * @return Vector
   */
  public Vector getMappingFields(int funType) {
    Vector mappingNames = new Vector();
    String[] rptNames = getRptSet().getAllReportsName();
    for (int i = 0; i < rptNames.length; i++) {
      ReportCenter reportCenter = (ReportCenter) reportCenters.get(rptNames[i]);
      if (reportCenter == null) {
        continue;
      }

      Vector mappingNamesInReport = reportCenter.getMappingFields(funType);
      Tools.merge(mappingNames, mappingNamesInReport);
    }

    return mappingNames;
  }

  /**
   * 得到mapTable中的report所使用过的field mapping name
   * @param funType int
   * @return Vector
   */
  public Vector getMappingFields(int funType, Hashtable mapTable) {
    Vector mappingNames = new Vector();
    Enumeration em = mapTable.keys();
    for (; em.hasMoreElements(); ) {
      String keyRpt = (String) em.nextElement();
      Vector valueRpt = (Vector) mapTable.get(keyRpt);
      Vector mappingNamesInReport = ( (ReportCenter) reportCenters.get(keyRpt)).
          getMappingFields(funType, valueRpt);
      Tools.merge(mappingNames, mappingNamesInReport);
    }

    return mappingNames;
  }

  public Vector getOpenedMappingFields(int funType) {
    Vector mappingNames = new Vector();
    String[] rptNames = getRptSet().getOpenedRptNames();
    for (int i = 0; i < rptNames.length; i++) {
      ReportCenter reportCenter = (ReportCenter) reportCenters.get(rptNames[i]);
      Vector mappingNamesInReport = reportCenter.getOpenedMappingFields(funType);
      Tools.merge(mappingNames, mappingNamesInReport);
    }

    return mappingNames;
  }

  /**
   * 得到所使用过的所有field的mapping name
   * @param rptName String
   * @return Vector
   */
  public Vector getMappingFields(int funType, String rptName,
                                 int status) {
    Vector mappingNames = new Vector();
    String[] rptNames = null;
    if (status == OPEN) {
      rptNames = getRptSet().getOpenedRptNames();
    }
    else if (status == ALL) {
      rptNames = getRptSet().getAllReportsName();
    }
    else {
      return mappingNames;
    }

    if (rptNames == null) {
      return mappingNames;
    }

    for (int i = 0; i < rptNames.length; i++) {
      ReportCenter reportCenter = (ReportCenter) reportCenters.get(rptNames[i]);
      Vector mappingNamesInReport = reportCenter.getMappingFields(
          funType, rptName, status);
      Tools.merge(mappingNames, mappingNamesInReport);
    }

    return mappingNames;
  }

  /**
   * get db field mapping names in all report centers.
   * @param rptName String
   * @return Vector
   */
  public Vector getMappingFields(int funType, String rptName) {
    Vector mappingNames = new Vector();
    Vector rptNameVec = new Vector();
    Enumeration em = reportCenters.keys();
    for (; em.hasMoreElements(); ) {
      rptNameVec.addElement(em.nextElement());
    }

    String[] rptNames = (String[]) rptNameVec.toArray(new String[0]);
    for (int i = 0; i < rptNames.length; i++) {
      ReportCenter reportCenter = (ReportCenter) reportCenters.get(rptNames[i]);
      Vector mappingNamesInReport = reportCenter.getMappingFields(
          funType, rptName);
      Tools.merge(mappingNames, mappingNamesInReport);
    }

    return mappingNames;
  }

  /**
   * 得到状态的使用过views
   * @param status int
   * @return Hashtable 键是被使用过的rptName, 值是使用过的view name.
   */
  public Hashtable getUseRptView(int status, String dataSetName) {
    Hashtable usedRptView = new Hashtable();
    String[] rptNames = null;
    if (status == OPEN) {
      rptNames = getRptSet().getOpenedRptNames();
    }
    else if (status == ALL) {
      rptNames = getRptSet().getAllReportsName();
    }
    else {
      return usedRptView;
    }
    if (rptNames == null) {
      return usedRptView;
    }

    for (int i = 0; i < rptNames.length; i++) {
      Vector usedRptViewVec = ( (ReportCenter) reportCenters.get(rptNames[i])).
          getUseRptView(status, dataSetName);
      if (usedRptViewVec == null) {
        continue;
      }
      usedRptView.put(rptNames[i], usedRptViewVec);
    }

    return usedRptView;
  }

  public Hashtable getUseRptView(String dataSetName) {
    Hashtable usedRptView = new Hashtable();

    Enumeration em = reportCenters.keys();
    for (; em.hasMoreElements(); ) {
      String rptName = (String) em.nextElement();
      Vector usedRptViewVec = ( (ReportCenter) reportCenters.get(rptName)).
          getUseRptView(dataSetName);
      if (usedRptViewVec == null) {
        continue;
      }
      usedRptView.put(rptName, usedRptViewVec);
    }
    return usedRptView;
  }

  public Hashtable getUseRptView(String[] dataSetNames) {
    if (dataSetNames == null || dataSetNames.length == 0) {
      return new Hashtable();
    }
    Hashtable usedRptView = new Hashtable();
    for (int i = 0; i < dataSetNames.length; i++) {
      Hashtable usedRptViewVec = getUseRptView(dataSetNames[i]);
      if (usedRptViewVec == null || usedRptViewVec.isEmpty()) {
        continue;
      }

      Enumeration em = usedRptViewVec.keys();
      for (; em.hasMoreElements(); ) {
        String viewName = (String) em.nextElement();
        Vector viewNames = (Vector) usedRptViewVec.get(viewName);
        if (viewNames == null || viewNames.isEmpty()) {
          continue;
        }

        Vector names = null;
        if (usedRptView.containsKey(viewName)) {
          names = (Vector) usedRptView.get(viewName);
        }
        else {
          names = new Vector();
          usedRptView.put(viewName, names);
        }
        for (int j = 0; j < viewNames.size(); j++) {
          String name = (String) viewNames.elementAt(j);
          if (!names.contains(name)) {
            names.addElement(name);
          }
        }
      }
    }
    return usedRptView;
  }

  /**
   * 得到status状态下，使用了dataSet的所有report view names.
   * @param status int
   * @param dataSets String[]
   * @return Hashtable
   */
  public Hashtable getUseRptView(int status, String[] dataSets) {
    if (dataSets == null) {
      return null;
    }
    Hashtable usedRptViews = new Hashtable();
    for (int i = 0; i < dataSets.length; i++) {
      Hashtable vecs = getUseRptView(status, dataSets[i]);
      if (vecs == null) {
        continue;
      }
      Enumeration em = vecs.keys();
      for (; em.hasMoreElements(); ) {
        String rptViewName = (String) em.nextElement();
        Vector rptViewNames = (Vector) vecs.get(rptViewName);
        if (rptViewNames == null || rptViewNames.size() == 0) {
          continue;
        }

        Vector rptViewNamesVec = (Vector) usedRptViews.get(rptViewName);
        if (rptViewNamesVec == null) {
          rptViewNamesVec = new Vector();
          usedRptViews.put(rptViewName, rptViewNamesVec);
        }

        for (int j = 0; j < rptViewNames.size(); j++) {
          if (!rptViewNamesVec.contains(rptViewNames.elementAt(j))) {
            rptViewNamesVec.addElement(rptViewNames.elementAt(j));
          }
        }
      }
    }

    return usedRptViews;
  }

  public void refreshDataContainer(String rptName, String rptViewName,
                                   Vector usedDataContainer) {
    ( (ReportCenter) reportCenters.get(rptName)).refreshDataContainer(
        rptViewName, usedDataContainer);
  }

  /**
   * 得到rptStatus状态下的report中的parameters, 同名parameter只保留第一个。
   * @param rptStatus int
   * @return Hashtable
   */
  public Hashtable getParameters(int rptStatus) {
    String[] rptNames = null;
    if (rptStatus == CURRENT) {
      rptNames = new String[1];
      rptNames[0] = getRptSet().getCurReportId();
    }
    else if (rptStatus == OPEN) {
      rptNames = getRptSet().getOpenedRptNames();
    }
    else if (rptStatus == ALL) {
      rptNames = getRptSet().getAllReportsName();
    }
    else {
      return null;
    }
    if (rptNames == null) {
      return null;
    }

    Hashtable parameters = new Hashtable();
    for (int i = 0; i < rptNames.length; i++) {
      Hashtable parametersInOneReport = ( (ReportCenter) reportCenters.get(
          rptNames[i])).getParameters(rptStatus);
      if (parametersInOneReport == null) {
        continue;
      }
      for (Enumeration em = parametersInOneReport.keys(); em.hasMoreElements(); ) {
        String key = (String) em.nextElement();
        if (parameters.containsKey(key)) {
          continue;
        }

        Object obj = parametersInOneReport.get(key);
        parameters.put(key, obj);
      }
    }
    return parameters;
  }

  /**
   * 得到所有report center中的parameters, 同名parameter只保留第一个。
   * @return Hashtable
   */
  public Hashtable getParameters() {
    Hashtable parameters = new Hashtable();
    Enumeration em = reportCenters.keys();
    for (; em.hasMoreElements(); ) {
      String rptName = (String) em.nextElement();
      Hashtable parametersInOneReport = ( (ReportCenter) reportCenters.get(
          rptName)).getParameters();
      if (parametersInOneReport == null) {
        continue;
      }

      for (Enumeration em1 = parametersInOneReport.keys(); em1.hasMoreElements(); ) {
        String key = (String) em1.nextElement();
        if (parameters.containsKey(key)) {
          continue;
        }
        Object obj = parametersInOneReport.get(key);
        parameters.put(key, obj);
      }
    }

    return parameters;
  }

  /**
   * 得到所使用到的parameter
   * @param usedDataSets Hashtable
   * @return Hashtable
   */
  public Hashtable getParameters(Hashtable usedDataSets) {
    Hashtable parameters = new Hashtable();
    Enumeration em = usedDataSets.keys();
    for (; em.hasMoreElements(); ) {
      String rptViewName = (String) em.nextElement();
      Vector dataSets = (Vector) usedDataSets.get(rptViewName);
      String[] dataSetNames = (String[]) dataSets.toArray(new String[0]);
      Hashtable vec = ( (ReportCenter) reportCenters.get(rptViewName)).
          getParameters(dataSetNames);
      if (vec == null) {
        continue;
      }
      for (Enumeration em1 = vec.keys(); em1.hasMoreElements(); ) {
        String key = (String) em1.nextElement();
        if (parameters.containsKey(key)) {
          continue;
        }
        Object obj = vec.get(key);
        parameters.put(key, obj);
      }
    }
    return parameters;
  }

  public Hashtable getParameters(String[] rptViewNames, Vector[] usedDataSetsVec) {
    if (rptViewNames == null) {
      return null;
    }
    Hashtable usedDataSets = new Hashtable();
    for (int i = 0; i < rptViewNames.length; i++) {
      usedDataSets.put(rptViewNames[i], usedDataSetsVec[i]);
    }

    return getParameters(usedDataSets);
  }

  public Integer getRawDataId(String dataSetName) {
    return getRawDataId(dataSetName, null);
  }

  public Integer getRawDataId(String dataSetName, JetRptSubReport rptSubReport) {
    DataSetCenter dataSetCenter = (DataSetCenter) dataSetCenters.get(
        dataSetName);
    if (dataSetCenter == null) {
      return null;
    }

    return dataSetCenter.getRawDataId();
  }

  public JRawDataQuery getRawDataQuery(int rawDataId) {
    return getRawDataQuery(rawDataId, null);
  }

  /**
   * rawDataId是dataSetCenter中的一个属性
   * @param rawDataId int
   * @return JRawDataQuery
   */
  public JRawDataQuery getRawDataQuery(int rawDataId, JetRptSubReport sub) {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "ReportSetCenter.getRawDataQuery()..., rptSetEngine: " +
                  this.rptSetEngine + " rptSetCenter: " + this +
                  " rawDataQueryId: " + rawDataId);
    }

    if (dataSetCenters == null) {
      return null;
    }

    JRawDataQuery rawDataQuery = null;
    for (Enumeration em = dataSetCenters.keys(); em.hasMoreElements(); ) {
      DataSetCenter dataSetCenter = (DataSetCenter) dataSetCenters.get(
          em.nextElement());
      Integer id = dataSetCenter.getRawDataId();
      if (id == null) {
        continue;
      }
      if (rawDataId != id.intValue()) {
        continue;
      }

      rawDataQuery = dataSetCenter.getRawDataQuery();
      break;
    }

    return rawDataQuery;
  }

  public String[] getAllMappingFields(String dataSetName) {
    Vector mappingName = new Vector();
    return ( (DataSetCenter) dataSetCenters.get(dataSetName)).getAllMappingName();
  }

  public String[] getDbFieldFormulaMappingFields(String dataSetName) {
    Vector mappingName = new Vector();
    return ( (DataSetCenter) dataSetCenters.get(dataSetName)).
        getDbFieldFormulaMappingNames();
  }

  private JetRptFormula[] getPass1Formulas(String dataSetName) {
    Vector vec = new Vector();
    for (Enumeration em = reportCenters.keys(); em.hasMoreElements(); ) {
      String rptViewName = (String) em.nextElement();
      ReportCenter rptCenter = (ReportCenter) reportCenters.get(rptViewName);

      Tools.merge(vec, rptCenter.getPass1Formula(dataSetName)); ;
    }

    return (JetRptFormula[]) vec.toArray(
        new JetRptFormula[0]);
  }

  private JetRptFormula[] getConstantFormulas(String dataSetName) {
    Vector vec = new Vector();
    for (Enumeration em = reportCenters.keys(); em.hasMoreElements(); ) {
      String rptViewName = (String) em.nextElement();
      ReportCenter rptCenter = (ReportCenter) reportCenters.get(rptViewName);
      Tools.merge(vec, rptCenter.getConstantFormula(dataSetName));
    }

    return (JetRptFormula[]) vec.toArray(
        new JetRptFormula[0]);
  }

  /**
   * 得到所有data set center的数据集名字
   * @return Enumeration
   */
  public Enumeration getAllDataSetName() {
    return dataSetCenters == null ? new java.util.StringTokenizer("") : dataSetCenters.keys();
  }

  /*===动态刷新===*/

  /**
   * 为rptViewCenter中的data container所绑定的数据集创建(如果尚不存在)并刷新dataSetCenter.
   * @param rptViewCenter ReportViewCenter
   */
  public void refreshDataSetCenter(ReportViewCenter rptViewCenter) {
    long start = 0;
    if (JRLog.isTrace(6)) {
      start = System.currentTimeMillis();
      JRLog.trace(6,
                  "reportSetCenter.refreshDataSetCenter()..., viewCenter = " +
                  rptViewCenter);
    }

    String[] dataContainerNames = rptViewCenter.getAllDataContainerNames();
    if (dataContainerNames == null || dataContainerNames.length == 0) {
      return;
    }

    Vector dataSetNames = new Vector();
    JetRptReport rptView = rptViewCenter.getOriReportView();

    for (int i = 0; i < dataContainerNames.length; i++) {
      IDataContainer dataContainer = (IDataContainer) rptView.nameToObject(
          dataContainerNames[i]);
      DataContainerLogic dataContainerLogic = ReportTools.
          getDataContainerLogic(dataContainer);
      DataSet dataSet = ScheduleTools.getRawQueryDataSet(dataContainer);
      if (dataSet == null) {
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, "dataSet is null, dataContainer: " + dataContainer +
                      " logic: " + dataContainerLogic);
        }
        continue;
      }

      String dataSetName = dataSet.getName();
      if (!dataSetNames.contains(dataSetName)) {
        dataSetNames.addElement(dataSetName);
      }
    }

    long time = 0;

    for (int i = 0; i < dataSetNames.size(); i++) {
      String dataSetName = (String) dataSetNames.elementAt(i);

      boolean isNewlyCreated = false;
      DataSetCenter dataSetCenter = (DataSetCenter) dataSetCenters.get(
          dataSetName);
      if (dataSetCenter == null) {
        isNewlyCreated = true;
        time = System.currentTimeMillis();

        dataSetCenter = new DataSetCenter(dataSetName, this);

        if (rptSetEngine.isRsd() && !"virtual\u0007dataset\u0007name".equals(dataSetName)) {
          RSDInfoForSingleRptSet rsdInfoForSingleRptSet = rptSetEngine.
              getRSDInfoForRptSet();
          RSDResultSet rsResultSet = (RSDResultSet) rsdInfoForSingleRptSet.
              getResultSet().
              get(dataSetName);
          String[][] bindInfo = (String[][]) rsdInfoForSingleRptSet.
              getBindInfo().
              get(dataSetName);
          dataSetCenter.setRsdResultSet(rsResultSet);
          dataSetCenter.setBindInfo(bindInfo);
        }

        dataSetCenters.put(dataSetName, dataSetCenter);

        dataSetCenter.setApplyBrowseFilter(true);
      }

      dataSetCenter.refresh(rptViewCenter);

      if (isNewlyCreated) {
        if (JRLog.isTrace(4)) {
          JRLog.trace(4, "init data set: " + dataSetName);
          JRLog.trace(4, "SCHEDULE_INITDATASET, [ELAPSED]: " +
                      (System.currentTimeMillis() - time) + " [ms]");
        }
      }
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of ReportSetCenter.refreshDataSetCenter().");
    }

  }

  private Vector collectDataSets() {
    if (reportCenters == null || reportCenters.isEmpty()) {
      return new Vector();
    }

    Vector dataSetNames = new Vector();
    Enumeration em = reportCenters.keys();
    for (; em.hasMoreElements(); ) {
      String reportViewName = (String) em.nextElement();
      ReportCenter reportCenter = (ReportCenter) reportCenters.get(
          reportViewName);
      Vector boundedDataSets = reportCenter.getBindedDataSet();
      for (int i = 0; i < boundedDataSets.size(); i++) {
        if (!dataSetNames.contains(boundedDataSets.elementAt(i))) {
          dataSetNames.addElement(boundedDataSets.elementAt(i));
        }
      }
    }

    Vector dataSets = new Vector();
    JetRptReportSet rptSet = getRptSet();
    for (int i = 0; i < dataSetNames.size(); i++) {
      String dataSetName = (String) dataSetNames.elementAt(i);
      JetRptDataSet dataSet = rptSet.getDataSet(dataSetName);
      if (dataSet == null && JRLog.isTrace(5)) {
        JRLog.trace(5, "template error, used data set [" + dataSetName +
                    "] don't defined in report set!!!");
      }
      dataSets.addElement(dataSet);
    }

    return dataSets;
  }

  /**
   * 先从queryInfo中看，是否缓存中已经有。
   * @param catalog JetUUniverse
   * @param dataSourceName String
   * @param QueryName String
   * @return String[]
   */
  public String[] getQueryParamsWithCache(JetUUniverse catalog,
                                          String dataSourceName,
                                          String QueryName) throws
      JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "ReportSetCenter.getQueryParamsWithCache()..., dataSourceName: " +
                  dataSourceName + " queryName: " + QueryName);
    }

    String[] params = null;
    try {
      params = getQueryParameterProvider().getQueryParamNames(catalog, dataSourceName, QueryName);
    }
    catch (DSException ex) {
      throw new JRScheduleException(220080,
                                    new String[] {
                                    dataSourceName, QueryName}, ex);
    }

    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "End of ReportSetCenter.getQueryParamsWithCache()..., return: " +
                  Tools.toString(params));
    }

    return params;
  }

  /**
   * 得到使用到的所有数据集参数
   */
  public Vector getDataSetParameters() throws
      JRScheduleException {
    Tools.logTrace(6, "ReporotSetCenter.getDataSetParameters()...");

    Vector dataSetParams = new Vector();
    Vector dataSets = collectDataSets();
    if (dataSets.isEmpty()) {
      return dataSetParams;
    }

    for (int i = 0; i < dataSets.size(); i++) {
      JetRptDataSet dataSet = (JetRptDataSet) dataSets.elementAt(i);
      String dataSetName = dataSet.getInstName();
      String[] params = getDataSetParamsWithCache(dataSetName);
      if (params == null || params.length == 0) {
        continue;
      }
      for (int j = 0; j < params.length; j++) {
        String paramName = params[j].toUpperCase();
        if (!dataSetParams.contains(paramName)) {
          dataSetParams.addElement(paramName);
        }
      }
    }

    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "End of ReporotSetCenter.getDataSetParameters(), return: " +
                  dataSetParams);
    }

    return dataSetParams;
  }

  /**
   * 参数信息尚未初始化时，先通过getDataSetParameters初始化。
   * @param dataSetName String
   * @return String[]
   */
  public String[] getUsedParamNamesInDataSet(String dataSetName){
    if(dataSetInfos == null){
      return null;
    }
    DataSetInfo dataSetInfo = (DataSetInfo)dataSetInfos.get(dataSetName);
    if(dataSetInfo == null){
      return null;
    }

    if(!dataSetInfo.hasInitParam()){
        try {
          getDataSetParameters();
        }
        catch (JRScheduleException ex){
          if(JRLog.isTrace(5)){
            JRLog.trace(5, ex);
          }
        }
    }

    Vector params = dataSetInfo.getUsedParameter();
    return params == null ? null : (String[])params.toArray(new String[params.size()]);
  }

  public DataSetInfo getDataSetInfo(String dataSetName) {
    if (dataSetInfos == null) {
      dataSetInfos = new HashMap();
    }

    DataSetInfo dataSetInfo = null;
    if (dataSetInfos.containsKey(dataSetName)) {
      dataSetInfo = (DataSetInfo) dataSetInfos.get(dataSetName);
    }
    else {
      dataSetInfo = new DataSetInfo();
      dataSetInfos.put(dataSetName, dataSetInfo);
    }

    return dataSetInfo;
  }

  public Vector getAvlGroupFields(String dataSourceName, String QueryName) {
    JetUUniverse catalog = getCatalog();
    QueryInfo queryInfo = getQueryInfo(catalog, dataSourceName,
                                       QueryName);
    return queryInfo.getAvlGroupFields(catalog);
  }

  public DataSourceInfo getDataSourceInfo(JetUUniverse catalog,
                                          String dataSourceName) {
    if (dataSourceInfos == null) {
      dataSourceInfos = new HashMap();
    }

    DataSourceInfo dataSourceInfo = null;
    _KeyCatDataSource keyCatDataSource = new _KeyCatDataSource(catalog,
        dataSourceName);
    if (dataSourceInfos.containsKey(keyCatDataSource)) {
      dataSourceInfo = (DataSourceInfo) dataSourceInfos.get(keyCatDataSource);
    }
    else {
      dataSourceInfo = new DataSourceInfo(dataSourceName);
      dataSourceInfos.put(keyCatDataSource, dataSourceInfo);
    }

    return dataSourceInfo;
  }

  public QueryInfo getQueryInfo(JetUUniverse catalog,
                                String dataSourceName, String queryName) {
    DataSourceInfo dataSourceInfo = getDataSourceInfo(catalog, dataSourceName);

    QueryInfo queryInfo = dataSourceInfo.getQueryInfo(queryName);
    if (queryInfo == null) {
      queryInfo = dataSourceInfo.addQueryInfo(queryName);
    }

    return queryInfo;
  }

  /**
   * 从ReportSetCenter中删除掉rptName, 但并没有清除掉内存。
   * @param rptName String
   */
  public void removeRptCenter(String rptName) {
    if (reportCenters != null && reportCenters.containsKey(rptName)) {
      reportCenters.remove(rptName);
    }
  }

  /**
   * 清除rptName对应的reportCenter的内存，并将其从ReportSetCenter中删除。
   * @param rptName String
   */
  public void clearMem(String rptName, String viewName) {
    if (reportCenters != null && reportCenters.containsKey(rptName)) {
      ( (ReportCenter) reportCenters.get(rptName)).clearMem(viewName);
      reportCenters.remove(rptName);
    }
  }

  /**
   * @param rptName String
   */
  public void resetParameter(String rptName, String viewName) {
    if (reportCenters != null && reportCenters.containsKey(rptName)) {
      ( (ReportCenter) reportCenters.get(rptName)).resetParameter(viewName);
    }
  }

  public void reset(String rptName, String viewName) {
    if (reportCenters != null && reportCenters.containsKey(rptName)) {
      ( (ReportCenter) reportCenters.get(rptName)).reset(viewName);
    }
  }

  /**
   * 清除掉所有的dataSetCenters
   */
  public void clearDataSetCenters() {
    if (dataSetCenters != null) {
      for (Enumeration em = dataSetCenters.keys(); em.hasMoreElements(); ) {
        ( (DataSetCenter) dataSetCenters.get(em.nextElement())).clearMem();
      }
      if (dataSetCenters != null) {
        dataSetCenters.clear();
      }
    }
  }

  /**
   * @param dataSetName String
   */
  public void clearDataSetCenter(String dataSetName) {
    if (dataSetCenters != null) {
      DataSetCenter dataSetCenter = (DataSetCenter) dataSetCenters.get(
          dataSetName);
      if (dataSetCenter != null) {
        dataSetCenter.clearMem();
        dataSetCenters.remove(dataSetName);
      }
    }
  }

  /**
   * 清除所有的对象, 并关闭rawDataQueries中的query。
   */
  public synchronized void clearMem() {
    serialLock = null;

    if (reportCenters != null) {
      for (Enumeration em = reportCenters.keys(); em.hasMoreElements(); ) {
        ( (ReportCenter) reportCenters.get(em.nextElement())).clearMem();
      }
      if (reportCenters != null) {
        reportCenters.clear();
        reportCenters = null;
      }

    }

    if (dataSetCenters != null) {
      for (Enumeration em = dataSetCenters.keys(); em.hasMoreElements(); ) {
        ( (DataSetCenter) dataSetCenters.get(em.nextElement())).clearMem();
      }
      if (dataSetCenters != null) {
        dataSetCenters.clear();
        dataSetCenters = null;
      }
    }

    JDataService dataService = rptSetEngine.getDataService();

    rptSetAttributes = null;
    catalogAttributes = null;
    catalogKey = null;
    rptSetEngine = null;

    if (rawDataQueries != null && !rawDataQueries.isEmpty()) {
      for (Enumeration em = rawDataQueries.keys(); em.hasMoreElements(); ) {
        JRawDataQuery entry = (JRawDataQuery) rawDataQueries.get(em.nextElement());
        try {
          dataService.closeQuery(entry.getQueryId());
        }
        catch (DSException e) {
          if (JRLog.isError(3)) {
            JRLog.error(3, e.getMessage(), e);
          }
        }
      }
      if (rawDataQueries != null) {
        rawDataQueries.clear();
        rawDataQueries = null;
      }
    }

  }

  /**
   * @return JSubRptSetEngine[]
   */
  public JSubRptSetEngine[] getAllSubRptSetEngines() {
    return toSubRptSetEngines(rptSetEngine.getAllReportViewEngines());
  }

  /**
   * 得到在(rptNames, viewNames)中的sub report engine.
   * @param rptNames String[]
   * @param viewNames Vector[]
   * @return JSubRptSetEngine[]
   */
  public JSubRptSetEngine[] getAllSubRptSetEngines(String[] rptNames,
                                                   Vector[] viewNames) {
    return toSubRptSetEngines(rptSetEngine.getReportViewEngines(rptNames,
        viewNames));
  }

  private JSubRptSetEngine[] toSubRptSetEngines(Vector viewEngines) {
    List list = new ArrayList();
    for (Enumeration em = viewEngines.elements(); em.hasMoreElements(); ) {
      JReportEngine viewEngine = (JReportEngine) em.nextElement();
      SubReportInfo root = viewEngine.getReportViewCenter().
          getSubRptInfo();
      if (root == null) {
        continue;
      }
      ITreeIterator iter = new PreOrderIterator(root);
      if (iter.hasNext()) {
        //skip the root.
        iter.next();
      }
      while (iter.hasNext()) {
        SubReportInfo subReportInfo = (SubReportInfo) iter.next();
        JSubRptSetEngine subRptSetEngine = subReportInfo.getSubRptSetEngine();

        // shared sub report engines are added only once
        if (subReportInfo.isShared()) {
          if (!list.contains(subRptSetEngine)) {
            list.add(subRptSetEngine);
          }
        }
        else {
          list.add(subRptSetEngine);
        }
      }
    }

    return (JSubRptSetEngine[]) list.toArray(new JSubRptSetEngine[0]);
  }

  public void expireAllComponents() {
  }

  /**
   * 使用本reportset engine的DataService关闭所有的raw data.
   */
  public void closeAllRawDatas() {
    if (dataSetCenters != null && !dataSetCenters.isEmpty()) {
      for (Enumeration em = dataSetCenters.keys(); em.hasMoreElements(); ) {
        DataSetCenter dataSetCenter = (DataSetCenter) dataSetCenters.get(
            em.nextElement());
        JDataService ds = rptSetEngine.getDataService();
        dataSetCenter.closeRawData(ds);
      }
    }
  }

  /**
   * 更新dataSetCenters包含的recordset所对应的user security.
   * @param runtimeEnv RuntimeEnv
   */
  public void refreshAllRecSecurities(RuntimeEnv runtimeEnv) {
    if (dataSetCenters != null && !dataSetCenters.isEmpty()) {
      for (Enumeration em = dataSetCenters.keys(); em.hasMoreElements(); ) {
        DataSetCenter dataSetCenter = (DataSetCenter) dataSetCenters.get(
            em.nextElement());

        dataSetCenter.refreshRecSecurity(runtimeEnv,
                                         getRptSetEngine().isRsd() ||
                                         getRptSetEngine().isBurstingRsd());
      }
    }
  }

  public void resetParameterInDataSetInfo() {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "ReportSetCenter.resetParameterInDataSetInfo()...");
    }

    ReportSetCenter mainRptSetCenter = rptSetEngine.
        getMainRptSetEngine().getReportSetCenter();
    if (mainRptSetCenter.dataSetInfos != null) {
      for (Iterator it = mainRptSetCenter.dataSetInfos.values().iterator();
           it.hasNext(); ) {
        DataSetInfo dsInfo = (DataSetInfo) it.next();
        dsInfo.resetInitUsedParameter();
      }
    }

    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of ReportSetCenter.resetParameterInDataSetInfo().");
    }
  }

  public void resetParameterInQueryInfo() {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "ReportSetCenter.resetParameterInQueryInfo()...");
    }

    ReportSetCenter mainRptSetCenter = rptSetEngine.
        getMainRptSetEngine().getReportSetCenter();
    if (mainRptSetCenter.dataSourceInfos != null) {
      for (Iterator it = mainRptSetCenter.dataSourceInfos.values().iterator();
           it.hasNext(); ) {
        DataSourceInfo dsInfo = (DataSourceInfo) it.next();
        QueryInfo[] queryInfos = dsInfo.getQueryInfos();
        if (queryInfos != null) {
          for (int i = 0; i < queryInfos.length; i++) {
            queryInfos[i].resetInitUsedParameter();
          }
        }
      }
    }

    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of ReportSetCenter.resetParameterInQueryInfo().");
    }
  }

  public String[] getQueryParameters(String dataSetName) throws
      JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "ReportSetCenter.getQueryParameters()..., dataSetName: " +
                  dataSetName);
    }

    if ("virtual\u0007dataset\u0007name".equals(dataSetName)) {
      Tools.logTrace(6,
                     "End of ReportSetCenter.getQueryParameters(), virtual data set, return null.");
      return null;
    }

    DataSetCenter center = getDataSetCenter(dataSetName);
    if (center == null) {
      Tools.logTrace(6,
                     "End of ReportSetCenter.getQueryParameters(), dataSetCenter is null, return null.");
      return null;
    }

    JetRptDataSet dataSet = center.getDataSet();
    JetUUniverse catalog = getCatalog();
    if (ScheduleTools.getAvailableKeyDataSourceQuery(dataSet.getQueryInfo(),
        catalog) == null) {
      if (JRLog.isTrace(4)) {
        JRLog.trace(4, "can't get data source query info for data set: " +
                    dataSet.getName());
      }
      Tools.logTrace(6,
                     "End of ReportSetCenter.getQueryParameters(), can't get data source query info for data set, return null.");
      return null;
    }

    String dataSourceName = dataSet.getDataSourceName();
    String queryName = dataSet.getQueryName();

    //从数据引擎中得到本query中的parameters.
    IQueryParameterProvider queryParamProvider = new QueryParameterProvider(
        rptSetEngine.getEngineEnv(), false);
    String[] params = null;
    try {
      params = queryParamProvider.getQueryParamNames(catalog,
          dataSourceName, queryName);
    }
    catch (DSException ex) {
      throw new JRScheduleException(220018,
                                    new String[] {
                                    dataSet.getName()}, ex);
    }

    //将所有的参数名转为大写形式
    params = toUpperCaseAll(params);

    if (params != null && params.length > 0) {
      ReportSetCenter mainRptSetCenter = rptSetEngine.
          getMainRptSetEngine().getReportSetCenter();
      for (int i = 0; i < params.length; i++) {
        QueryInfo qryInfo = mainRptSetCenter.getQueryInfo(catalog,
            dataSourceName,
            queryName);
        qryInfo.addUsedParameter(params[i]);
      }
    }

    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "End of ReportSetCenter.getQueryParameters(),return: " +
                  Tools.toString(params));
    }

    return params;
  }

  //params may be null.
  public String[] getDataSetParamsWithCache(String dataSetName) throws
      JRScheduleException {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "ReporotSetCenter.getDataSetParamsWithCache()..., dataSetName: " +
                  dataSetName);
    }

    DataSetInfo dataSetInfo = getDataSetInfo(dataSetName);
    if (!dataSetInfo.hasInitParam()) {
      JetRptDataSet ds = (JetRptDataSet) getRptSet().nameToObject(dataSetName);
      List list = ResourceTool.getDataSetParamNames(getCatalog(), ds);
      if (list != null && !list.isEmpty()) {
        for (Iterator it = list.iterator(); it.hasNext(); ) {
          String paramName = (String) it.next();
          if (!dataSetInfo.containsUsedParameter(paramName)) {
            dataSetInfo.addUsedParameter(paramName);
          }
        }
      }
      dataSetInfo.setHasInitParam();
    }

    List list = dataSetInfo.getUsedParameter();
    String[] params = list == null || list.isEmpty() ? null :
        (String[]) list.toArray(new String[0]);

    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "End of ReporotSetCenter.getDataSetParamsWithCache(), return: " +
                  Tools.toString(params));
    }

    return params;
  }

  //将所有的参数名转为大写形式
  private String[] toUpperCaseAll(String[] params) {
    if (params == null) {
      return null;
    }

    String[] upperCaseParams = new String[params.length];
    for (int i = 0; i < params.length; i++) {
      upperCaseParams[i] = (params[i] == null ? null : params[i].toUpperCase());
    }

    return upperCaseParams;
  }

  /**
   * 返回所有和dataSet相关的常量公式, 局部公式。
   *
   * @param dataSetName String
   * @return JetRptFormula[]
   */
  public JetRptFormula[] getConstantPass1Formulas(String dataSetName) {
    return getConstantPass1Formulas(dataSetName, true);
  }

  public JetRptFormula[] getConstantPass1Formulas(String dataSetName, boolean useOnlyForPartial){
      JetRptFormula[] constantFormulas = getConstantFormulas(
              dataSetName);
            JetRptFormula[] pass1Formulas = getPass1Formulas(dataSetName);

            if(useOnlyForPartial){
                DataSetCenter dataSetCenter = getDataSetCenter(dataSetName);
                dataSetCenter.getMappingNameOfPartialData(new int[] {2, 3});
            }

            JetRptFormula[] jetFormulas = new JetRptFormula[constantFormulas.length +
                      pass1Formulas.length];
            for (int i = 0; i < constantFormulas.length; i++) {
              jetFormulas[i] = constantFormulas[i];
            }
            int beginIndex = constantFormulas.length;
            for (int i = 0; i < pass1Formulas.length; i++) {
              jetFormulas[beginIndex + i] = pass1Formulas[i];
            }

            return jetFormulas;
  }

  public void setRsdIndex(int rsdIndex) {
    this.rsdIndex = rsdIndex;
  }

  public int getRsdIndex() {
    return rsdIndex;
  }

  public void prepareJavaFormula(JavaFormula formula, jet.icontrols.QueryInfo queryInfo) {
    JavaFormulaContext context = new JavaFormulaContext(rptSetEngine);

       formula.LOCAL_LANGUAGE(context.getLocaleLanguage());
     formula.setSecurityContext(context.getSecurityContext());
     formula.REPORT_NAME(context.getRptSetInstanceName());
     formula.__sys__USERNAME(new DbChar(context.getUserName()));
     Date date = context.getModifiedDate();
     if (date != null) {
       formula.__sys__MODIFIEDDATE(
           new DbDate(new java.sql.Date(date.getTime())));
       formula.__sys__MODIFIEDTIME(new DbTime(new Time(date.getTime())));
     }
     formula.setIsRunningBursting(context.isBurstingFunction());
     formula.setCurrentBurstingSchema(context.getCurrentBurstingSchemaName());

     formula.setTimeZone(context.getTimeZone());

     formula.setInformationBusManager(
         this.getRptSetEngine().getDataService().getDataServiceConfig().
         getInformationBusManager());

     ScheduleTools.setDataMapping(formula,
         this.rptSetEngine.getEngineEnv().getNLSParam(),
         this.rptSetEngine.getUniverse(), queryInfo);

     formula.setJFieldValueNLSManager(this.rptSetEngine.getNLSManager());
  }

  public IQueryParameterProvider getQueryParameterProvider() {
    return new _QueryParameterProvider();
  }

  private class _QueryParameterProvider
      implements IQueryParameterProvider {
    @Override
    public String[] getQueryParamNames(JetUUniverse catalog,
                                       String dataSourceName,
                                       String qryName) throws DSException {
      //先从main report set center的queryInfo缓存中取得query的参数名信息，如果尚未初始化，再从数据引擎中取得
      ReportSetCenter mainRptSetCenter = rptSetEngine.
          getMainRptSetEngine().getReportSetCenter();
      QueryInfo queryInfo = mainRptSetCenter.getQueryInfo(catalog, dataSourceName,
          qryName);
      if (!queryInfo.hasInitParams()) {
        IQueryParameterProvider qryParamProvider = new QueryParameterProvider(
            rptSetEngine.getEngineEnv(), false);
        String[] params = qryParamProvider.getQueryParamNames(catalog,
            dataSourceName, qryName);
        if (params != null && params.length > 0) {
          for (int i = 0; i < params.length; i++) {
            String paramName = params[i].toUpperCase();
            if (!queryInfo.containsUsedParameter(paramName)) {
              queryInfo.addUsedParameter(paramName);
            }
          }
        }

        queryInfo.setHasInitParams(true);
      }

      List list = queryInfo.getUsedParameter();
      return list == null || list.isEmpty() ? null : (String[]) list.toArray(new
          String[0]);
    }
  }

   public JetUUniverse getCatalog() {
     PrincipalAttributes calAttrs = this.getCataLogAttributes();
     return calAttrs == null ? null : (JetUUniverse) calAttrs.getPrincipal();
   }

   public PrincipalAttributes getCataLogAttributes() {
     PrincipalAttributes calAttrs = null;
     if (this.externalEnv != null) {
       calAttrs = this.externalEnv.getCatalogAttributes();
     }
     if (calAttrs == null) {
       calAttrs = this.catalogAttributes;
     }

     return calAttrs;
   }

   public CatalogKey getCatalogKey() {
     CatalogKey calKey = null;
     if (this.externalEnv != null) {
       calKey = this.externalEnv.getCatalogKey();
     }
     if (calKey == null) {
       calKey = this.catalogKey;
     }

     return calKey;
   }

   public IShareInfoProvider getShareInfoProvider() {
     IShareInfoProvider p = null;
     if (this.externalEnv != null) {
       p = this.externalEnv.getShareInfoProvider();
     }
     if (p == null) {
       p = rptSetEngine.getEngineEnv().getShareInfoProvider();
     }

     return p;
   }

   public String getRptLevelResourcePath() {
     if (JRLog.isTrace(6)) {
       JRLog.trace(6, "ReportSetCenter.getRptLevelResourcePath()...");
     }
     String resPath = null;
     if (externalEnv != null) {
       resPath = externalEnv.getRptLevelResourcePath();
       if (JRLog.isTrace(6)) {
         JRLog.trace(6,
                     "get report level resource path from external env: " +
                     resPath);
       }
     }
     if (resPath == null) {
       resPath = getRptSet().getPath();
       if (JRLog.isTrace(6)) {
         JRLog.trace(6,
                     "get report level resource path from report set: " +
                     resPath);
       }
     }

     if (JRLog.isTrace(6)) {
       JRLog.trace(6,
                   "End of ReportSetCenter.getRptLevelResourcePath(), return: " +
                   resPath);
     }
     return resPath;
   }

   public String getCatLevelResourcePath() {
     if (JRLog.isTrace(6)) {
       JRLog.trace(6, "ReportSetCenter.getCatLevelResourcePath()...");
     }

     String resPath = null;
     if (externalEnv != null) {
       resPath = externalEnv.getCatLevelResourcePath();
       if (JRLog.isTrace(6)) {
         JRLog.trace(6,
                     "get catalog level resource path from external env: " +
                     resPath);
       }
     }

     if (resPath == null) {
       JetUUniverse catalog = getCatalog();
       if (catalog != null) {
         resPath = catalog.getFullFileName();
         if (JRLog.isTrace(6)) {
           JRLog.trace(6,
                       "get catalog level resource path from catalog: " +
                       resPath);
         }
       }
     }

     if (JRLog.isTrace(6)) {
       JRLog.trace(6,
                   "End of ReportSetCenter.getCatLevelResourcePath(), return: " +
                   resPath);
     }

     return resPath;
   }

   /**
    * 只有当NLSApplyParam发生变化时，才重新创建INLSMap。
    * @return The nlsMap.
    */
   public synchronized INLSMap getNLSMap() {
     NLSApplyParam nlsParam = rptSetEngine.getNLSParam();
     if (cachedNlsParam != nlsParam) {
       cachedNlsParam = nlsParam;

       if (cachedNlsParam != null) {
         nlsMap = cachedNlsParam.createNLSTable(getRptSet());
       }
       else {
         nlsMap = null;
       }
     }

     return nlsMap;
   }

   public IPathProvider getLinkReportPathProvider() {
     return this.externalEnv == null ? null : this.externalEnv.getLinkReportPathProvider();
   }

   //获得与key所相关的DataSourceInfo
  private static class _KeyCatDataSource {
    private final JetUUniverse universe;
    private final String dataSourceName;

    private _KeyCatDataSource(JetUUniverse catalog, String dataSourceName) {
      this.universe = catalog;
      this.dataSourceName = dataSourceName;
    }

    @Override
	public boolean equals(Object obj) {
      if (obj == this) {
        return true;
      }
      if (!(obj instanceof _KeyCatDataSource)) {
        return false;
      }
      _KeyCatDataSource that = (_KeyCatDataSource) obj;
      return (this.universe == null ? that.universe == null :
              this.universe.equals(that.universe)) &&
          (this.dataSourceName == null ? that.dataSourceName == null :
           this.dataSourceName.equals(that.dataSourceName));
    }

    @Override
	public int hashCode() {
      int HASH = 31;
      int hash = this.universe == null ? 0 : this.universe.hashCode();
      return (HASH * hash) +
          (this.dataSourceName == null ? 0 : this.dataSourceName.hashCode());
    }
  }

  public ApplyCubeListener getApplyCubeListener() {
    return rptSetEngine.getEngineEnv().getApplyCubeListener();
  }
}
