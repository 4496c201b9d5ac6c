/*
 * Runs report design actions against one report view inside a report set engine, as the
 * business-type-1 variant of AbstractActionExecutor. The constructor picks the report view center,
 * report and view to act on: undo and redo use the action manager's stored centers, and other
 * operations use the view engine's center. It then builds the action environment around that
 * choice. Before an action it prepares the engine for restart, resets drill-path values, backs up
 * the environment and clears data set centers. prepareLocalEnv keeps a deep copy of the original
 * view in oriView. Afterwards, container results pass through the engine's relation analysis, data
 * set centers are refreshed and compared with the backups to report which data sets changed, and
 * data set init parameters are recomputed.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.EngingPreinitException;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptView;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.objectLogic.resourceLogic.validation.ScopeInfo;
import jet.reportLogic.service.ActionConstant;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.EngineConstant;
import jet.rptservice.api.design.LinkToDetailValueInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.design.validation.RSDValidationContext;
import jet.rptservice.design.validation.context.RemoveResourceValidationContext;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.ActionRelationInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.IntVector;
import jet.util.TreeIterater;

public class ActionExecutor
  extends AbstractActionExecutor
{
  /**
   * Deep copy of the original report view made by prepareLocalEnv and released by
   * cleanUpEnvironment; applyContainerActions resolves objects for operation 2 in it and checks
   * object names against it.
   */
  protected JetRptReport oriView = null;
  /**
   * Supplied by the caller; source of the report centers, the action manager, the report set
   * engine, its universe and its resource store.
   */
  private ReportSetCenter reportSetCenter = null;
  /**
   * View engine resolved from engine_keyword at construction; later used for clearing filter
   * controls and for building the RSD validation context.
   */
  private JReportEngine reportEngine = null;
  /**
   * initFromParameters reads the inherited props and actionParam and immediately dereferences
   * reportSetCenter, so it must run after super(actionParam) and after that field is assigned.
   */
  public ActionExecutor(ActionParameter actionParam, ReportSetCenter reportSetCenter)
    throws JRSInvalidParameterException
  {
    super(actionParam);
    
    this.reportSetCenter = reportSetCenter;
    
    initFromParameters();
  }
  
  private void initFromParameters()
    throws JRSInvalidParameterException
  {
    String rptName = (String)this.props.get("rpt_name");
    String engineKeyword = (String)this.props.get("engine_keyword");
    String viewName = this.actionParam.getViewName();
    
    // The report center is looked up by report name, then narrowed to the view center for the
    // requested view name.
    ReportViewCenter reportCenter = this.reportSetCenter.getReportCenter(rptName).getReportViewCenter(viewName);
    
    int op = this.actionParam.getOp();
    // Undo and redo act on the view centers the action manager recorded, not on a live engine's
    // center.
    if (op == EngineConstant.UNDO)
    {
      this.rptViewCenter = reportCenter.getActionManager().getUndoActionRVC();
    }
    else if (op == EngineConstant.REDO)
    {
      this.rptViewCenter = reportCenter.getActionManager().getRedoActionRVC();
    }
    else
    {
      JReportEngine viewEngine = null;
      try
      {
        // The first lookup is kept for non-undo/redo operations; a JRSInvalidParameterException is
        // rethrown unchanged and aborts construction.
        viewEngine = reportCenter.getRptViewEngine(engineKeyword);
        this.rptViewCenter = viewEngine.getReportViewCenter();
      }
      catch (JRSInvalidParameterException e)
      {
        throw e;
      }
    }
    // These two assignments are provisional for non-undo/redo operations, because the branch below
    // may replace the center.
    this.report = viewCenter().getRptCenter().getReport();
    this.view = viewCenter().getOriReportView();
    

    // Except for undo and redo, prefers the engine's view center. When that lookup throws JRScheduleException, the report
    // view center itself is used. Report and view always follow whichever center is chosen here.
    ReportViewCenter viewCenter = null;
    try
    {
      viewCenter = reportCenter.getRptViewEngine(engineKeyword).getReportViewCenter();
    }
    catch (JRScheduleException e) {}
    if ((op != EngineConstant.UNDO) && (op != EngineConstant.REDO) && (viewCenter != null))
    {
      this.rptViewCenter = viewCenter;
      this.report = viewCenter.getRptCenter().getReport();
      this.view = viewCenter.getOriReportView();
    }
    else if ((op != EngineConstant.UNDO) && (op != EngineConstant.REDO))
    {
      this.rptViewCenter = reportCenter;
      this.report = reportCenter.getRptCenter().getReport();
      this.view = reportCenter.getOriReportView();
    }
    // The action manager always comes from the report set center's view center for the same report
    // and view names, whichever center was picked above, so undo and redo share one manager.
    this.am = this.reportSetCenter.getReportViewCenter(rptName, viewName).getActionManager();
    


    // Resolved again here so the field holds the engine even for undo and redo, where
    // rptViewCenter is not the engine's center.
    this.reportEngine = reportCenter.getRptViewEngine(engineKeyword);
    

    // The environment carries the chosen view (not the report), the chosen center, the shared
    // action manager and the report set universe.
    this.actionEnvParam = new ActionEnvParameter();
    ((ActionEnvParameter)this.actionEnvParam).setActionManager(this.am);
    ((ActionEnvParameter)this.actionEnvParam).setReport(this.view);
    ((ActionEnvParameter)this.actionEnvParam).setReportViewCenter(this.rptViewCenter);
    ((ActionEnvParameter)this.actionEnvParam).setUniverse(getUniverse());
    
    String isStudioEnv = (String)this.props.get("is_studio_env");
    // is_studio_env decides the environment: absent gives DHTML, "true" gives studio, and any
    // other text falls back to DHTML because parseBoolean defaults to false.
    int actionEnv = isStudioEnv == null ? EngineConstant.ACTION_ENV_DHTML : Tools.parseBoolean(isStudioEnv, false) ? EngineConstant.ACTION_ENV_STUDIO : EngineConstant.ACTION_ENV_DHTML;
    ((ActionEnvParameter)this.actionEnvParam).setActionEnv(actionEnv);
    
    // The action manager takes its resource store from the report set engine's environment.
    this.am.setResourceStore(this.reportSetCenter.getRptSetEngine().getEngineEnv().getResourceStore());
  }
  
  private ReportViewCenter viewCenter()
  {
    return (ReportViewCenter)this.rptViewCenter;
  }
  
  @Override
  protected void prepareLocalEnv()
  {
    // The copy keeps object names and gets its own naming system, so later nameToObject lookups on
    // oriView resolve inside the copy.
    this.oriView = ObjectLogicFactory.getReportLogic().deepDupReportWithName(this.rptViewCenter.getOriReportView());
    this.oriView.createNamingSystem();
  }
  
  @Override
  protected void cleanUpEnvironment()
  {
    // oriView is null if prepareLocalEnv never ran, so cleanup is skipped then.
    if (this.oriView != null) {
      this.oriView.clearReport();
    }
  }
  
  @Override
  protected void beforeAction()
  {
    String rptName = (String)this.props.get("rpt_name");
    String viewName = this.actionParam.getViewName();
    JRptSetEngine reportSetEngine = this.reportSetCenter.getRptSetEngine();
    // The engine for this report and view is prepared for restart with the flag false before any
    // backup is taken.
    JReportEngine reportEngine = reportSetEngine.getReportViewEngine(rptName, viewName);
    new ScheduleHelper(reportSetEngine);
    ScheduleHelper.prepareReStartEngine(reportEngine, false);
    
    InfoCenterProvider infoCenterProvider = viewCenter().getReportViewEngine().getRptSetEngine().getInfoCenterProvider();
    
    // Drill-path values are reset first, then the environment is backed up. The data set centers
    // are cleared only after the backup, so the backup reflects the state before the action.
    clearValueInfoForDrillPath();
    backupEnvironment(infoCenterProvider);
    // The initial view is generated only once, the first time it is missing.
    if (this.rptViewCenter.getInitialView() == null) {
      this.rptViewCenter.generateInitialView();
    }
    resetDataSetCenters(infoCenterProvider);
  }
  
  @Override
  protected void afterAction(ReportSetActionResult rsActionResult)
    throws JRScheduleException
  {
    super.afterAction(rsActionResult);
    

    // Without a result only the base class processing happens.
    if (rsActionResult == null) {
      return;
    }
    DataSetActionResult[] dsActionResults = rsActionResult.getDataSetActionResults();
    // Init parameters are recomputed only when the action produced data set results.
    if ((dsActionResults != null) && (dsActionResults.length > 0)) {
      updateDataSetInitParams(dsActionResults, viewCenter().getRptCenter().getRptSetCenter());
    }
  }
  
  private void clearValueInfoForDrillPath()
  {
    // Created lazily on first use, otherwise emptied, so each action starts with no drill-path
    // values.
    if (this.valueInfoForDrillPath == null) {
      this.valueInfoForDrillPath = new Hashtable();
    } else {
      this.valueInfoForDrillPath.clear();
    }
  }
  
  private void resetDataSetCenters(InfoCenterProvider infoCenterProvider)
  {
    clearDataSetCenters(infoCenterProvider);
  }
  
  /**
   * For every result whose operation is not 4, resets the data set's used parameters and rebuilds
   * them from the data set's parameter names, upper-cased and without duplicates. For example,
   * names "Year" and "year" leave the single entry "YEAR".
   */
  private void updateDataSetInitParams(DataSetActionResult[] dsActionResults, ReportSetCenter rsCenter)
  {
    if (dsActionResults == null) {
      return;
    }
    JetRptReportSet rptSet = rsCenter.getRptSet();
    ObjectLogicFactory.getDataSetLogic();
    for (int i = 0; i < dsActionResults.length; i++)
    {
      if (dsActionResults[i].getOperation() != 4)
      {
        String dsName = dsActionResults[i].getObjectName();
        jet.rptservice.engine.infocenter.DataSetInfo dsInfo = rsCenter.getDataSetInfo(dsName);
        if (dsInfo != null)
        {
          dsInfo.resetInitUsedParameter();
          // If the data set is no longer in the report set, its info stays reset with no used
          // parameters and no init-param mark.
          JetRptDataSet jetDataSet = rptSet.getDataSet(dsName);
          if (jetDataSet != null)
          {
            dsInfo.setHasInitParam();
            List rParamNames = ResourceTool.getDataSetParamNames(rsCenter.getRptSetEngine().getUniverse(), jetDataSet);
            if ((rParamNames != null) && (!rParamNames.isEmpty()))
            {
              Iterator iter = rParamNames.iterator();
              while (iter.hasNext())
              {
                String paramName = (String)iter.next();
                String upperName = paramName.toUpperCase();
                if (!dsInfo.containsUsedParameter(upperName)) {
                  dsInfo.addUsedParameter(upperName);
                }
              }
            }
          }
        }
      }
    }
  }
  
  @Override
  protected int getBusinessType()
  {
    // Fixed business type 1 for this executor.
    return 1;
  }
  
  @Override
  protected JetUUniverse getUniverse()
  {
    return this.reportSetCenter.getRptSetEngine().getUniverse();
  }
  
  @Override
  protected InfoCenterProvider getActionInfoCenterProvider()
  {
    return viewCenter().getReportViewEngine().getRptSetEngine().getInfoCenterProvider();
  }
  
  @Override
  public ActionResult[] genFinalActionResults(String rptName, String viewName, DataContainerActionResult[] rActionResults, DataSetActionResult[] dsActionResults)
    throws JRScheduleException
  {
    ReportViewCenter viewCenter = viewCenter();
    // Container actions are applied only when there are container results. Parameters are
    // refreshed afterwards because the template may have changed.
    if ((rActionResults != null) && (rActionResults.length > 0))
    {
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "do action on template.");
      }
      rActionResults = applyContainerActions(rActionResults, this.oriView, viewCenter);
      viewCenter.getReportViewEngine().getRptSetEngine().refreshParameter(viewCenter.getParameters());
    }
    ReportSetCenter rsCenter = viewCenter().getRptCenter().getRptSetCenter();
    // Every view engine's center in the report set is refreshed into the report set's data set
    // centers before the comparison below.
    Vector rptViewEngines = rsCenter.getRptSetEngine().getAllReportViewEngines();
    for (int i = 0; i < rptViewEngines.size(); i++) {
      rsCenter.refreshDataSetCenter(((JReportEngine)rptViewEngines.elementAt(i)).getReportViewCenter());
    }
    Hashtable dsActionRstHash = dataSetActionRstToHash(dsActionResults);
    // Each backed-up data set is compared with its refreshed center. If raw data and cube both
    // match, all four flags are restored. If only raw data matches, the raw flags are restored and
    // result (3,1) is emitted. If raw data differs, result (3,3) is emitted and the flags from the
    // refresh are kept.
    Iterator dsNames = this.hmDataSetInfo.keySet().iterator();
    while (dsNames.hasNext())
    {
      String dsName = (String)dsNames.next();
      BackupDataSetInfo info = (BackupDataSetInfo)this.hmDataSetInfo.get(dsName);
      DataSetCenter dsCenter = rsCenter.getDataSetCenter(dsName);
      dsCenter.refresh(rsCenter.getRptSetEngine().getUniverse());
      if (info.equalsForRawData(dsCenter))
      {
        dsCenter.setNeedInitQuery(info.needInitRawQuery());
        dsCenter.setNeedRefresh(info.needRefresh());
        if (!info.equalsForCube(dsCenter))
        {
          DataSetActionResult ds = new DataSetActionResult(dsName, 3, 1);
          putDataSetActionRst(dsActionRstHash, ds);
        }
        else
        {
          dsCenter.setNeedInitCubeQuery(info.needInitCubeQuery());
          dsCenter.setNeedRefreshCube(info.needRefreshCube());
        }
      }
      else
      {
        DataSetActionResult ds = new DataSetActionResult(dsName, 3, 3);
        putDataSetActionRst(dsActionRstHash, ds);
      }
    }
    // Container results come first, followed by the data set results collected in the hash.
    ArrayList actionRstList = new ArrayList();
    if ((rActionResults != null) && (rActionResults.length > 0)) {
      actionRstList.addAll(Arrays.asList(rActionResults));
    }
    if (!dsActionRstHash.isEmpty()) {
      actionRstList.addAll(dsActionRstHash.values());
    }
    // Returns null rather than an empty array when there is nothing to report.
    return actionRstList.isEmpty() ? null : (ActionResult[])actionRstList.toArray(new ActionResult[0]);
  }
  
  @Override
  protected ActionRst genActionRst(List actionDetails, String rptName, String viewName)
    throws JRScheduleException
  {
    JRptSetEngine rptSetEngine = viewCenter().getReportViewEngine().getRptSetEngine();
    // The result object shares the backed-up data set info, the data container tree root and the
    // local oriView copy with this executor.
    return new ActionRst(actionDetails, this, rptName, viewName, this.oriView, this.dcNodeRoot, this.hmDataSetInfo, rptSetEngine.getInfoCenterProvider());
  }
  
  private DataContainerActionResult[] applyContainerActions(DataContainerActionResult[] daResults, JetRptReport oriView, ReportViewCenter viewCenter)
    throws JRScheduleException
  {
    JReportEngine engine = viewCenter.getReportViewEngine();
    // The engine's template is updated from the current original view before the relation
    // analysis, so the analysis sees the changed objects.
    engine.updateRptTemplateAbso(viewCenter.getOriReportView());
    List masterDaResults = new ArrayList();
    List subDaResults = new ArrayList();
    splitByDataLevel(daResults, masterDaResults, subDaResults);
    // Only master entries are sent to the engine; sub entries bypass it and are merged back
    // afterwards.
    ActionRelationInfo[] infos = createRelationInfos((DataContainerActionResult[])masterDaResults.toArray(new DataContainerActionResult[masterDaResults.size()]), oriView, viewCenter);
    ActionRelationInfo[] rInfos = null;
    try
    {
      // An engine stop during the analysis is wrapped as JRScheduleException.
      rInfos = engine.doActionInfo(infos);
    }
    catch (JRStopEngineException e)
    {
      throw new JRScheduleException(e);
    }
    DataContainerActionResult[] rActionResult = mergeRelationResults(rInfos, (DataContainerActionResult[])masterDaResults.toArray(new DataContainerActionResult[masterDaResults.size()]), (DataContainerActionResult[])subDaResults.toArray(new DataContainerActionResult[subDaResults.size()]), viewCenter.getOriReportView());
    try
    {
      // The engine is pre-initialized and run again only after merging, so it restarts on the
      // modified template; a preinit failure is wrapped as JRScheduleException.
      engine.preinitEngine(true);
    }
    catch (EngingPreinitException e)
    {
      throw new JRScheduleException(e);
    }
    engine.initRun();
    return rActionResult;
  }
  
  // Add/remove operations and results on data levels 63 or 15 go to the master list, the rest to the sub list.
  private void splitByDataLevel(DataContainerActionResult[] daResults, List masterDaResults, List subDaResults)
  {
    for (int i = 0; i < daResults.length; i++)
    {
      List list = null;
      int operation = daResults[i].getOperation();
      int dataLevel = daResults[i].getDataLevel();
      if ((operation == 1) || (operation == 2) || (dataLevel == 63) || (dataLevel == 15)) {
        list = masterDaResults;
      } else {
        list = subDaResults;
      }
      // Input order is kept within each list.
      list.add(daResults[i]);
    }
  }
  
  private ActionRelationInfo[] createRelationInfos(DataContainerActionResult[] daResult, JetRptReport oriView, ReportViewCenter viewCenter)
  {
    List infos = new ArrayList();
    for (int i = 0; i < daResult.length; i++)
    {
      // Objects with operation 2 are looked up in the oriView copy and all others in the current
      // original view.
      IDataContainer obj = ((IDataContainer)(daResult[i].getOperation() == 2 ? oriView : viewCenter.getOriReportView()).nameToObject(daResult[i].getObjectName()));
      int operation = daResult[i].getOperation();
      // Operations 1 and 2, and data level 63, map to DataLevel_R2. Everything else maps to
      // DataLevel_R1, including master entries at level 15.
      int dataLevel = operation == 1 ? ActionRelationInfo.DataLevel_R2 : operation == 2 ? ActionRelationInfo.DataLevel_R2 : daResult[i].getDataLevel() == 63 ? ActionRelationInfo.DataLevel_R2 : ActionRelationInfo.DataLevel_R1;
      



      infos.add(new ActionRelationInfo(obj, dataLevel));
    }
    return (ActionRelationInfo[])infos.toArray(new ActionRelationInfo[infos.size()]);
  }
  
  private DataContainerActionResult[] mergeRelationResults(ActionRelationInfo[] rInfos, DataContainerActionResult[] masterDaResults, DataContainerActionResult[] subDaResults, JetRptReport oriView)
  {
    List list = new ArrayList();
    Map master = mapByObjectName(masterDaResults);
    Map sub = mapByObjectName(subDaResults);
    for (int i = 0; i < rInfos.length; i++)
    {
      // The engine's result is matched back to the input by the container's instance name.
      String dcInstName = rInfos[i].getContainer().getInstName();
      int operation = 0;
      // Master entries are only read, so an object may match more than once. Sub entries are
      // removed once matched, so the leftovers can be appended later. An object found in neither
      // list gets operation 4.
      if (master.containsKey(dcInstName)) {
        operation = ((DataContainerActionResult)master.get(dcInstName)).getOperation();
      } else if (sub.containsKey(dcInstName)) {
        operation = ((DataContainerActionResult)sub.remove(dcInstName)).getOperation();
      } else {
        operation = 4;
      }
      // DataLevel_R1 maps back to 15; any other level maps to 63.
      int dataLevel = rInfos[i].getDataLevel() == ActionRelationInfo.DataLevel_R1 ? 15 : 63;
      



      list.add(new DataContainerActionResult(dcInstName, operation, dataLevel));
    }
    // Sub entries the engine did not return are kept as they were.
    list.addAll(sub.values());
    // With no merged results at all, this relies on at least one master result. Its object gets
    // operation 3 if it still exists in oriView, otherwise 2, with data level 3. For example,
    // master [("T1",1,63)] with T1 absent from oriView gives ("T1",2,3).
    if (list.isEmpty())
    {
      int operation = 3;
      String name = masterDaResults[0].getObjectName();
      if (oriView.nameToObject(name) == null) {
        operation = 2;
      }
      list.add(new DataContainerActionResult(name, operation, 3));
    }
    return (DataContainerActionResult[])list.toArray(new DataContainerActionResult[list.size()]);
  }
  
  private Map mapByObjectName(DataContainerActionResult[] dcActionResults)
  {
    Map dcResults = new HashMap();
    if ((dcActionResults != null) && (dcActionResults.length > 0)) {
      for (int i = 0; i < dcActionResults.length; i++) {
        // When two results share an object name, the later one wins.
        dcResults.put(dcActionResults[i].getObjectName(), dcActionResults[i]);
      }
    }
    return dcResults;
  }
  
  @Override
  protected Vector LinkToDetail()
    throws ActionException
  {
    String compName = (String)this.props.get("comp_name");
    // The first element of the value_info Vector must be a LinkToDetailValueInfo.
    LinkToDetailValueInfo linkValue = (LinkToDetailValueInfo)((Vector)this.props.get("value_info")).elementAt(0);
    
    JetObject tObj = this.view.nameToObject(compName);
    
    int groupTreeIndex = linkValue.getGroupTreeIndex();
    
    int[][] nodeParams = linkValue.getGroupNodeIndex();
    IDataContainer dataContainer = ReportTools.getDataContainer((JetRptObject)tObj, true);
    ReportViewCenter viewCenter = viewCenter();
    Group rootGroup = null;
    try
    {
      JReportEngine viewEngine = viewCenter.getReportViewEngine();
      // The group node is found by peeking the container's group tree at the given node path.
      // Schedule, engine-stop and data-source failures are all wrapped into ActionException.
      rootGroup = viewEngine.getDataResultInfo(dataContainer, groupTreeIndex).getGroupTree().peek(nodeParams, true);
    }
    catch (JRScheduleException e)
    {
      throw new ActionException(e);
    }
    catch (JRStopEngineException e)
    {
      throw new ActionException(e);
    }
    catch (DSException e)
    {
      throw new ActionException(e);
    }
    List gpFields = linkValue.getGroupIndexes();
    IntVector groupIndexs = new IntVector();
    if ((gpFields != null) && (!gpFields.isEmpty())) {
      for (int i = 0; i < gpFields.size(); i++) {
        // Group indexes arrive as strings and are parsed; non-numeric text throws
        // NumberFormatException.
        groupIndexs.addElement(Integer.parseInt((String)gpFields.get(i)));
      }
    }
    IntVector indexs = new IntVector();
    Vector values = new Vector();
    // Walks from the node up to the root, inserting at the front so the outermost group comes
    // first, and skips groups named in the explicit list. For example, root group 0 "A" with child
    // group 2 "B" and explicit list [2] gives indexes [0] and values ["A"].
    while (rootGroup != null)
    {
      int gpIndex = rootGroup.getGroupModel().getGroupIndex();
      if (!groupIndexs.contains(gpIndex))
      {
        indexs.insertElementAt(gpIndex, 0);
        values.insertElementAt(rootGroup.getGroupName(), 0);
      }
      rootGroup = rootGroup.getParent();
    }
    // The explicit group indexes are appended after the walked ones; continuing the example, this
    // gives [0,2].
    if (!groupIndexs.isEmpty()) {
      for (int i = 0; i < groupIndexs.size(); i++) {
        indexs.addElement(groupIndexs.elementAt(i));
      }
    }
    int[] gpIndexs = new int[indexs.size()];
    for (int i = 0; i < gpIndexs.length; i++) {
      gpIndexs[i] = indexs.elementAt(i);
    }
    List gpValues = linkValue.getValues();
    if (gpValues != null) {
      // The caller's values follow the walked group names, matching the index order above.
      values.addAll(gpValues);
    }
    // Every collected value must be a DbValue for this array conversion to succeed.
    DbValue[] valueArray = (DbValue[])values.toArray(new DbValue[values.size()]);
    return this.editService.linkToDetail(this.am, this.report, tObj, this.rptViewCenter, gpIndexs, valueArray);
  }
  
  @Override
  protected Vector changeRptStyle()
    throws ActionException, JRScheduleException
  {
    String compName = (String)this.props.get("comp_name");
    String styleId = (String)this.props.get("style_name");
    String isId = (String)this.props.get("is_url");
    String isInherit = (String)this.props.get("style_inherit");
    String isReplace = (String)this.props.get("replace_current_style");
    
    boolean isInherited = Tools.parseBoolean(isInherit, false);
    boolean isCurrent = Tools.parseBoolean(isReplace, false);
    
    JetObject object = null;
    if (compName != null) {
      object = this.view.nameToObject(compName);
    }
    if (object == null) {
      // A missing component name or an unresolved object fails with error 250004 and the name as
      // argument.
      throw new JRSInvalidParameterException(250004, new String[] { compName }, null);
    }
    ReportViewCenter viewCenter = viewCenter();
    JetRptView curView = viewCenter.getRptCenter().getReport().getCurrentViewObject();
    JReportEngine viewEngine = viewCenter.getReportViewEngine();
    // Engines for the current subreports are recorded before the style is applied. A subreport
    // whose engine is missing is logged at error level and skipped.
    Vector subs = viewEngine.getRptSubReports();
    Hashtable subEngines = new Hashtable(0);
    for (int i = 0; i < subs.size(); i++)
    {
      JetRptSubReport sub = (JetRptSubReport)subs.get(i);
      JSubReportEngine engine = null;
      try
      {
        engine = viewEngine.getSubReportEngine(sub);
      }
      catch (JRSubReportMissedException ex)
      {
        if (JRLog.isError(2)) {
          JRLog.error(2, ex);
        }
      }
      if (engine != null) {
        subEngines.put(sub, engine);
      }
    }
    Vector elements = new Vector();
    elements.add(object);
    // The style is applied first to the target object alone; these results are the ones returned.
    Vector masterActions = this.editPropService.setCSSAndApply(this.actionEnvParam, curView, elements.toArray(new Object[0]), styleId, Tools.parseBoolean(isId, false), isInherited, isCurrent);
    
    elements.clear();
    // Subreports under the object are collected after the style is applied. Only those with an
    // engine recorded earlier contribute their report plus all nested subreport engines.
    Vector afterAddedSubs = collectSubReports(object);
    for (int i = 0; i < afterAddedSubs.size(); i++)
    {
      JetRptSubReport sub = (JetRptSubReport)afterAddedSubs.get(i);
      if (subEngines.containsKey(sub))
      {
        JSubReportEngine eg = (JSubReportEngine)subEngines.get(sub);
        elements.add(eg.getReport());
        JSubReportEngine[] egs = eg.getReportViewCenter().getAllSubReportEngine();
        for (int k = 0; k < egs.length; k++) {
          elements.add(egs[k]);
        }
      }
    }
    Vector subActions = this.editPropService.setCSSAndApply(this.actionEnvParam, curView, elements.toArray(new Object[0]), styleId, Tools.parseBoolean(isId, false), isInherited, isCurrent);
    // If the object itself produced no results but its subreports did, a layout modify result for
    // the object, with its parent, is returned instead, so the change is still reported. Subreport
    // results are never returned directly.
    if ((masterActions == null) || (masterActions.size() == 0))
    {
      if ((subActions != null) && (subActions.size() != 0))
      {
        ActionResultInfo rstInfo = new ActionResultInfo(object);
        rstInfo.setActionType(ActionConstant.LAYOUT);
        rstInfo.setOperation(ActionConstant.OP_MODIFY);
        rstInfo.setParentcomponent((JetObject)object.getParent());
        if (masterActions == null) {
          masterActions = new Vector();
        }
        masterActions.add(rstInfo);
      }
    }
    return masterActions;
  }
  
  private Vector collectSubReports(JetObject object)
  {
    Vector subReports = new Vector(0);
    
    TreeIterater iter = new TreeIterater(object, false);
    JetObject obj;
    // The iterator returns null when the tree is exhausted; only JetRptSubReport nodes are kept.
    while ((obj = (JetObject)iter.next()) != null) {
      if ((obj instanceof JetRptSubReport)) {
        subReports.add(obj);
      }
    }
    return subReports;
  }
  
  @Override
  protected List getClearFCNames(OnScreenFilter osf, IOnScreenFilterValue value)
    throws ConditionException, DSException, JRScheduleException
  {
    // Delegates to the view engine resolved at construction.
    return this.reportEngine.getShouldClearFCs(osf, value);
  }
  
  @Override
  protected List genValidationContexts(ActionParser actionParser)
  {
    JRptSetEngine rsEngine = this.reportSetCenter.getRptSetEngine();
    List contexts = new ArrayList();
    BLSecurityValidationContext vc = null;
    String[] accessBlNames = actionParser.getAccessBlName();
    // For a report set that is neither RSD nor bursting RSD, only a business-layer security
    // context is added, and only when one is generated.
    if ((!rsEngine.isRsd()) && (!rsEngine.isBurstingRsd()))
    {
      vc = genNormalaBlSecurityValidationContext(actionParser.getAccessBL(), rsEngine.getEngineEnv(), accessBlNames, 1, rsEngine.getCatalogKey(), null);
      if (vc != null) {
        contexts.add(vc);
      }
    }
    else
    {
      // For RSD report sets, contexts are built only when the parser reports an inductive data
      // set. The RSD context is always added first.
      DataSet rsdDs = actionParser.getInductiveDataSet();
      if (rsdDs != null)
      {
        String[] rscAddedForRsd = actionParser.getAddedResourceNames(true);
        contexts.add(createRsdValidationContext(this.reportEngine.getRptSetEngine(), rsdDs.getName(), rscAddedForRsd));
        if (rsEngine.isBurstingRsd())
        {
          vc = genNormalaBlSecurityValidationContext(actionParser.getAccessBL(), rsEngine.getEngineEnv(), accessBlNames, 1, rsEngine.getCatalogKey(), null);
          if (vc != null) {
            contexts.add(vc);
          }
        }
        else
        {
          // For non-bursting RSD, the denied business-layer names for the data set's data source
          // and catalog build an access controller, and a context is added only when any names are
          // denied.
          QueryInfo rsdQi = rsdDs.getQueryInfo();
          String datasourceName = rsdQi.getDatasourceName();
          String catalogName = rsdQi.getBLName();
          
          AccessController ac = null;
          String[] deniedBlNames = rsEngine.getRSDInfo().getDeniedBLNames(1, datasourceName, catalogName);
          if ((deniedBlNames != null) && (deniedBlNames.length > 0))
          {
            ac = AccessControllerFactory.createAccessController(deniedBlNames, null);
            contexts.add(new BLSecurityValidationContext(ac, accessBlNames, 1));
          }
        }
      }
    }
    return contexts;
  }
  
  private RSDValidationContext createRsdValidationContext(JRptSetEngine rsEngine, String rsdDsName, String[] addedRscName)
  {
    // A sub report set engine defers to its main engine for the RSD flags and the bursting
    // provider.
    JRptSetEngine mainRsEngine = (rsEngine instanceof JSubRptSetEngine) ? ((JSubRptSetEngine)rsEngine).getMainRptSetEngine() : rsEngine;
    

    RSDValidationContext vc = null;
    if ((mainRsEngine.isRsd()) || (mainRsEngine.isBurstingRsd()))
    {
      String[][] bindInfo = (String[][])null;
      if (mainRsEngine.isBurstingRsd())
      {
        // The main engine uses RSD key 0; a sub engine uses its own key to pick its report set
        // environment.
        int rsKey = (rsEngine instanceof JSubRptSetEngine) ? rsEngine.getRSDKey() : 0;
        bindInfo = mainRsEngine.getBurstingRSDProvidor().getReportSetEnv(rsKey).getResultSetProvidor(rsdDsName).getBindInfo();
      }
      else
      {
        // Non-bursting binding info is read from the given engine's RSD info, keyed by data set
        // name.
        bindInfo = (String[][])rsEngine.getRSDInfoForRptSet().getBindInfo().get(rsdDsName);
      }
      vc = new RSDValidationContext(rsdDsName, bindInfo, addedRscName);
    }
    return vc;
  }
  
  @Override
  protected void addRemoveRscContext(List rscContext, ActionParameter actionParam, ScopeInfo scopeInfo)
  {
    RemoveResourceValidationContext rc = new RemoveResourceValidationContext(actionParam, scopeInfo);
    // Every remove-resource context from this executor is tagged as a DHTML resource environment.
    rc.setResourceEnv(RemoveResourceValidationContext.DHTML_RESOURCE);
    rscContext.add(rc);
  }
  
  @Override
  protected boolean forceChgBoundData(int fctype)
  {
    // Only filter control type 2 forces the bound-data change.
    if (fctype == EngineConstant.FILTER_CONTROL_TYPE_BUILDIN) {
      return true;
    }
    return false;
  }
  
  @Override
  protected JetRptSortContainer cvSortContainer(JetRptSortContainer container)
  {
    // A null container passes through unchanged.
    if (container == null) {
      return null;
    }
    // Every JetRptSort child is flagged as not using a business-layer column name. The container
    // is changed in place and returned.
    for (Object child : container.getChildren()) {
      if ((child instanceof JetRptSort)) {
        ((JetRptSort)child).setIsBLColumnName(false);
      }
    }
    return container;
  }
}
