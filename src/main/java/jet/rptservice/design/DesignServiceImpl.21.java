package jet.rptservice.design;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.ParseFormulaFailedException;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.validation.ParseDHTMLActionParameterTool;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.JRInterruptedException;

/**
 * Design-time service for a report set: on-the-fly formulas and measures, parameter environments
 * and filter controls. Each public method first resolves a report view center from the set id,
 * report name and engine keyword, traces entry and exit at level 6, and rethrows engine-specific
 * checked exceptions as JRScheduleException.
 */
public class DesignServiceImpl implements DesignService{
    private final int ALIGNMENT_HOR_STR_NAMES = 0;

    /**
     * Looks up an on-the-fly formula by name in the scope built from the report view and its
     * catalog.
     */
    @Override
    public FlyFormulaInfo getFlyFormulaInfo(String rptSetId, FlyResourceScope scope, String flyFormulaName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getFlyFormulaInfo()..., rptSetId: "+rptSetId+" scope: "+scope+" resource: "+flyFormulaName);
        FlyFormulaInfo fi = null;
        ReportViewCenter rvc = continueRunForFilterControl(contains(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport rv = rvc.getReportView();
        JetUUniverse universe = getAllRptDBFields(rvc);
        Scope scope_ = getAllDataSetName(rv, universe, scope);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        BLNode bln = logic.getBLNode(scope_, flyFormulaName);
        // instanceof is also false for null, so a missing name and a name bound to a measure both
        // end in error 250004.
        if(!(bln instanceof JetRptFlyFormula)){
            throw new JRSInvalidParameterException(250004, new String[]{flyFormulaName}, null);
        }
        JetRptFlyFormula ff = (JetRptFlyFormula)bln;
        fi = new FlyFormulaInfo(ff.getQualifiedDisplayName(), ff.getFormulaExpression(), ff.getRoleType());
        DisplayName dn = get(ff, scope_);
        fi.setFlyFmlNameInfomation(dn);
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaInfo()..., "+" return : "+fi);
        return fi;
    }
    
    /**
     * Same lookup as getFlyFormulaInfo, but the name must resolve to an on-the-fly measure.
     */
    @Override
    public FlyMeasureInfo getFlyMeasureInfo(String rptSetId, FlyResourceScope scope, String flyMeasureName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getFlyMeasureInfo()..., rptSetId: "+rptSetId+" scope: "+scope+" resource: "+flyMeasureName);
        FlyMeasureInfo fmi = null;
        ReportViewCenter rvc = continueRunForFilterControl(contains(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport rv = rvc.getReportView();
        JetUUniverse universe = getAllRptDBFields(rvc);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        Scope scope_ = getAllDataSetName(rv, universe, scope);
        BLNode bln = logic.getBLNode(scope_, flyMeasureName);
        // Rejects a missing name as well as a name bound to a formula, with the same error code as
        // the formula lookup.
        if(!(bln instanceof JetRptFlyMeasure)){
            throw new JRSInvalidParameterException(250004, new String[]{flyMeasureName}, null);
        }
        JetRptFlyMeasure fm = (JetRptFlyMeasure)bln;
        fmi = new FlyMeasureInfo(fm.getBasedFieldName(), fm.getQualifiedDisplayName(), fm.getAggFunction());
        DisplayName dn = getActionManager(fm, scope_);
        fmi.setFlyMeasureNameInfomation(dn);
        
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getFlyMeasureInfo()..., "+" return : "+fmi);
        return fmi;
    }

    /**
     * Returns true when no on-the-fly formula or measure already uses the given display name.
     */
    @Override
    public boolean checkFlyResourceName(String rptSetId, FlyResourceScope scope, String flyResourceName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.checkFlyResourceName()..., rptSetId: "+rptSetId+" scope: "+scope+" resource: "+flyResourceName);
        ReportViewCenter rvc = continueRunForFilterControl(contains(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport rv = rvc.getReportView();
        JetUUniverse universe = getAllRptDBFields(rvc);
        Scope scope_ = getAllDataSetName(rv, universe, scope);
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        boolean b = logic.checkOnTheFlyFormulaMeasureDisplayNameExists(scope_, flyResourceName);
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.checkFlyResourceName()..., "+" return: "+b);
        // The logic reports whether the name is taken, so the result is negated: true means the
        // name is still free.
        return !b;
    }
    
    /**
     * Returns true or throws; it never returns false. A grammar failure arrives as a
     * JRScheduleException that wraps the parse error.
     */
    @Override
    public boolean checkFlyFormulaSyntax(String rptSetId, 
                               FlyResourceScope scope, 
                               String formulaName,
                               String formulaText) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.checkFlyFormulaSyntax()..., rptSetId: "+rptSetId+" scope: "+scope+" expression: "+formulaName);
        ReportViewCenter rvc = continueRunForFilterControl(contains(rptSetId, scope.getReportName()), scope.getKeyword());
        JetRptReport rv = rvc.getReportView();
        JetUUniverse universe = getAllRptDBFields(rvc);
        Scope scope_ = getAllDataSetName(rv, universe, scope);

        // The grammar check needs the resource store of the engine that owns this report view.
        ResourceStore resourceStore = rvc.getReportViewEngine().getRptSetEngine()
            .getEngineEnv().getResourceStore();
        OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        
        try {
            logic.checkOnTheFlyFormulaGrammar(scope_, formulaName, formulaText, resourceStore);
        } catch (ParseFormulaFailedException e) {
            throw new JRScheduleException(e);
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.checkFlyFormulaSyntax()..., "+"  return:  "+true+". ");
        return true;
    }
    
    private String[] getAllDataContainerNames(FlyResourceScope scope) throws JRScheduleException{
        return ReportTools.getDataPara(scope);
    }
    
    private Scope getAllDataSetName(JetRptReport rv, JetUUniverse universe, FlyResourceScope scope) throws JRScheduleException {
        return new Scope(rv, universe, getAllDatabaseNames(universe, scope));
    }
    
    /**
     * The data source, query and business view names come from what the tool resolves for the
     * scope's business view name; the resource type is taken from the scope unchanged.
     */
    private QueryInfo getAllDatabaseNames(JetUUniverse universe, FlyResourceScope scope){
        ParseDHTMLActionParameterTool tool = new ParseDHTMLActionParameterTool();
        IDataSourceInfo idsi = tool.getDataSourceInfo(universe, scope.getBLName());
        QueryInfo dbn = new QueryInfoImpl("", idsi.getDataSourceName(), idsi.getQueryName(), idsi.getBLName(), scope.getResourceType());
        return dbn;
    }
    
    /**
     * Returns null when the engine holds no buffered parameter values, so callers must handle a
     * null environment.
     */
    @Override
    public ParameterInteractiveModeEnv getParameterInteractiveModeEnv(String rptSetId) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getParameterInteractiveModeEnv()..., rptSetId = "+rptSetId);
        ParameterInteractiveModeEnv res = null;
        JRptSetEngine engine = ALIGNMENT_HOR_STR_NAMES(rptSetId);
        // An unknown report set id is logged and reported as error 250001 instead of returning
        // null.
        if(engine == null){
            JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
            if(JRLog.isError(2))JRLog.error(2, 86017, new String[]{rptSetId}, ex);
            throw ex;
        }
        Hashtable pv = engine.getParamsBuffer();
        if(pv != null && !pv.isEmpty()){
            // Hashtable.clone copies only the table, so the copy and the original share their keys
            // and values; both are passed on.
            Hashtable pvCopy = (Hashtable)pv.clone();
            // Parameters come sorted from the report set logic over the engine's universe.
            List pl = ObjectLogicFactory.getReportSetLogic().getSortParameters(engine.getUniverse(), engine.getReportSet(), null, true);
            res = createParameterInteractiveModeEnv(pvCopy, pv, engine, engine.getReportNames(), pl, null);
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getParameterInteractiveModeEnv(), return = "+res);
        return res;
    }
    
    /**
     * Snapshots the state of the data set center of each given data set.
     */
    private BackupDataSetInfo[] getAllDbField(DataSet[] names, ReportSetCenter rptCenter){
        BackupDataSetInfo[] res = null;
        DataSetCenter dstmp = null;
        // A null array yields null, not an empty array; an empty array yields an empty result.
        if(names != null){
            res = new BackupDataSetInfo[names.length];
            for(int i = 0; i < names.length; i ++){
                // Backups stay in the same order as names, because getAllParameters reads them
                // back by the same index.
                dstmp = rptCenter.getDataSetCenter(names[i].getName());
                res[i] = new BackupDataSetInfo(dstmp);
            }
        }
        return res;
    }
    
    /**
     * Clears the data set center of each given data set; does nothing for a null or empty array.
     */
    private void getAllFomulasValidToQuery(DataSet[] names, ReportSetCenter rptCenter){
        DataSetCenter dstmp = null;
        if(names != null && names.length > 0){
            for(int i = 0; i < names.length; i ++){
                dstmp = rptCenter.getDataSetCenter(names[i].getName());
                dstmp.clear();
            }
        }
    }
    
    /**
     * Refreshes each data set center and restores the query flags saved in the backups.
     */
    private void getAllParameters(DataSet[] names, BackupDataSetInfo[] backupDS, ReportSetCenter rptCenter){
        DataSetCenter dstmp = null;
        // backupDS must be non-null and hold at least names.length entries in the order of names,
        // as built by getAllDbField.
        if(names != null && names.length > 0){
            JRptSetEngine engine = rptCenter.getRptSetEngine();
            for(int i = 0; i < names.length; i ++){
                dstmp = rptCenter.getDataSetCenter(names[i].getName());
                dstmp.refresh(engine.getUniverse());
                // Every report view engine of the set is fetched again for each data set, and each
                // of their centers refreshes this data set center.
                Vector rves = engine.getAllReportViewEngines();
                for(int j = 0; j < rves.size(); j ++){
                    dstmp.refresh(((JReportEngine)rves.get(j)).getReportViewCenter());
                }
                // The saved flags are written after all refresh calls, so they are what remain
                // whatever the refreshes set.
                dstmp.setNeedInitQuery(backupDS[i].needInitRawQuery());
                dstmp.setNeedRefresh(backupDS[i].needRefresh());
                dstmp.setNeedInitCubeQuery(backupDS[i].needInitCubeQuery());
                dstmp.setNeedRefreshCube(backupDS[i].needRefreshCube());
            }
        }
    }
    
    @Override
    public void setCurrentValues(String rptSetId, String rptName, 
                                 String engineKeyword, 
                                 String currValNames, 
                                 List values) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.setCurrentValues()..., rptSetId: "+rptSetId+" rptName: "+rptName
                +" engineKeyword: "+engineKeyword+" compName: "+currValNames+" values: "+values);
        ReportViewCenter rvc = continueRunForFilterControl(contains(rptSetId, rptName), engineKeyword);
        rvc.setCurrValue(currValNames, values);
        
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.setCurrentValues().");
    }
    
    /**
     * The catalog comes from the source report's engine while the report set comes from the engine
     * reached through the keyword; the two engines may differ.
     */
    @Override
    public DrillFilterInfo getDrillFilterInfo(String rptSetId, String rptName, 
                                              String engineKeyword, 
                                              String firedValueCtrlName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getDrillFilterInfo()..., rptSetId: "+rptSetId+" rptName: "+rptName+
                " engineKeyword: "+engineKeyword+" compName: "+firedValueCtrlName+" values: "+firedValueCtrlName);
        DrillFilterInfo dfi = null;
        ReportViewCenter sourceRVC = contains(rptSetId, rptName);
        ReportViewCenter firedRVC = continueRunForFilterControl(sourceRVC, engineKeyword);
        JRptSetEngine sourceReportSetEngine = sourceRVC.getReportViewEngine().getRptSetEngine();
        JRptSetEngine firedReportSetEngine = firedRVC.getReportViewEngine().getRptSetEngine();
        JetUUniverse catalog = sourceReportSetEngine.getUniverse();
        JetRptReportSet firedReportSet = firedReportSetEngine.getReportSet();
        try{
            dfi = ReportTools.getDrillFilterInfo(catalog, firedReportSet, rptName, firedValueCtrlName);
        }catch(ConditionException ex){
            if(JRLog.isTrace(5))JRLog.trace(5, ex);
            if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getDrillFilterInfo().");
            throw new JRScheduleException(ex);
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getDrillFilterInfo(), return: "+"\n"+dfi);
        return dfi;
    }
    
    @Override
    public ParameterInteractiveModeEnv getParameterFormEnv(String rptSetId, String rptName, 
                                                           String engineKeyword, 
                                                           String compName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getParameterFormEnv()..., rptSetId: "+rptSetId+" rptName: "+rptName+
                " engineKeyword: "+engineKeyword+" compName: "+compName);
        ParameterInteractiveModeEnv res = null;
        ReportViewCenter rvc = continueRunForFilterControl(contains(rptSetId, rptName), engineKeyword);
        res = rvc.getReportViewEngine().getParameterFormEnv(compName);
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getParameterFormEnv()..., return: "+res);
        return res;
    }
    
    /**
     * Returns the instance names of the data containers in the report view that share the given
     * data source and business view. Returns null, not an empty array, when the view has no data
     * containers or none match.
     */
    @Override
    public String[] getDataContainerNames(String rptSetId, String rptName, 
                                          String engineKeyword, 
                                          String dataSourceName, 
                                          String bvName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getDataContainerNames()..., rptSetId: "+rptSetId+" rptName: "+rptName
                +" engineKeyword: "+engineKeyword+" dataSourceName: "+dataSourceName+" bvName: "+bvName);
        String[] res = null;
        ReportViewCenter rvc = continueRunForFilterControl(contains(rptSetId, rptName), engineKeyword);
        List dcs = new ArrayList();
        String[] dcNames = rvc.getAllDataContainerNames();
        // The catalog and the original report view are only read when the view has at least one
        // data container.
        if(dcNames != null && dcNames.length > 0){
            JetUUniverse universe = rvc.getRptCenter().getRptSetCenter().getCatalog();
            JetRptReport rptReportView = rvc.getOriReportView();
            QueryInfoImpl dbn = new QueryInfoImpl("", dataSourceName, null, bvName, 2);
            dcs = ObjectLogicFactory.getOnScreenFilterLogic().getSameQueryDataContainerForOSF(universe, dbn, rptReportView);
            if(dcs != null && !dcs.isEmpty()){
                res = new String[dcs.size()];
                // Names keep the order of the list returned by the on-screen filter logic.
                for(int i = 0; i < dcs.size(); i ++){
                    res[i] = ((IDataContainer)dcs.get(i)).getInstName();
                }
            }
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getDataContainerNames()..., return: "+Tools.toString(res));
        return res;
    }
    
    /**
     * Continues the engine run for the fired filter control; an engine stop is rethrown as
     * JRScheduleException.
     */
    @Override
    public void continueRunForFilterControl(String rptSetId, String rptName, 
                                            String engineKeyword, 
                                            String firedValueCtrlName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.continueRunForFilterControl()..., rptSetId: "+rptSetId+" rptName: "+rptName+
                " engineKeyword: "+engineKeyword+" filterControlInstName: "+firedValueCtrlName);
        ReportViewCenter rvc = continueRunForFilterControl(contains(rptSetId, rptName), engineKeyword);
        try{
            rvc.getReportViewEngine().continueRunForFilterControl(firedValueCtrlName);
        }catch(JRStopEngineException ex){
            if(JRLog.isTrace(5))JRLog.trace(5, ex);
            throw new JRScheduleException(ex);
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.continueRunForFilterControl().");
    }
    
    /**
     * Returns null when the original report view has no object with the given name.
     */
    @Override
    public IOnScreenFilterValue getFilterCtrlCurrValues(String rptSetId, 
                                                        String rptName, 
                                                        String engineKeyword, 
                                                        String firedValueCtrlName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getFilterCtrlCurrValues()..., rptSetId: "+rptSetId+" rptName: "+rptName+
                " engineKeyword: "+engineKeyword+" filterControlInstName: "+firedValueCtrlName);
        IOnScreenFilterValue res = null;
        ReportViewCenter rvc = continueRunForFilterControl(contains(rptSetId, rptName), engineKeyword);
        // The name is looked up in the original report view; an object of another type with that
        // name fails the cast.
        JetRptFilterControl rfc = (JetRptFilterControl)rvc.getOriReportView().nameToObject(firedValueCtrlName);
        if(rfc != null){
            res = rvc.getOnScreenFilterValue(rfc);
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getFilterCtrlCurrValues(), return: "+Tools.toString(res));
        return res;
    }
    
    /**
     * Returns null when the named filter control is not found. Every failure in fetching the list
     * is rethrown as JRScheduleException.
     */
    @Override
    public JDbBufferData[] getFilterCtrlValueList(String rptSetId, String rptName, 
                                                   String engineKeyword, 
                                                   String firedValueCtrlName, 
                                                   String bvName, 
                                                   boolean sort,
                                                   int resultDataType) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getFilterCtrlValueList()..., rptSetId: "+rptSetId+" rptName: "+rptName+
                " engineKeyword: "+engineKeyword+" filterControlInstName: "+firedValueCtrlName
                +" runtimeColName: "+bvName+" includeNull: "+sort+" resultDataType: "+resultDataType);
        JDbBufferData[] res = null;
        ReportViewCenter rvc = continueRunForFilterControl(contains(rptSetId, rptName), engineKeyword);
        
        JetRptFilterControl frc = (JetRptFilterControl)rvc.getOriReportView().nameToObject(firedValueCtrlName);
        if(frc!=null) {
            JReportEngine rve = rvc.getReportViewEngine();
            IFilterControlInfoProvider ifcip = rvc.getFilterControlInfoProvider();
            try{
                // A filter control info provider, when present, takes precedence; that path uses
                // neither bvName nor sort.
                if(ifcip!=null) {
                    res = ifcip.getFilterControlValueList(firedValueCtrlName, resultDataType);
                }
                else {
                    // Without a provider the list is fetched through a registration: register,
                    // read by the returned id, then unregister that id.
                    int fcvlId = rve.registForFCValueList(frc, bvName, sort, resultDataType);
                    res = rve.getFCValueList(fcvlId);
                    rve.unregistForFCValueList(fcvlId);
                }
            }catch(JRInterruptedException ex){
                if(JRLog.isTrace(4))JRLog.trace(4, ex);
                throw new JRScheduleException(ex);
            }catch(Exception ex){
                if(JRLog.isTrace(4))JRLog.trace(4, ex);
                throw new JRScheduleException(ex);
            }
        }
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getFilterCtrlValueList(), return: "+res
                +" len: "+(res == null ? 0 : res.length));
        return res;
    }

    @Override
    public boolean canForward(String rptSetId, String rptName, 
                              String engineKeyword) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.canForward()..., rptSetId: "+rptSetId+" rptName: "+rptName
                +" engineKeyword: "+engineKeyword);
        ReportViewCenter rvc = continueRunForFilterControl(contains(rptSetId, rptName), engineKeyword);
        boolean canforward = rvc.canForward(0);
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.canForward()..., return: "+canforward);
        return canforward;
    }
    
    @Override
    public boolean canBack(String rptSetId, String rptName, 
                              String engineKeyword) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.canBack()..., rptSetId: "+rptSetId+" rptName: "+rptName
                +" engineKeyword: "+engineKeyword);
        ReportViewCenter rvc = continueRunForFilterControl(contains(rptSetId, rptName), engineKeyword);
        boolean canback = rvc.canBackward(0);
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.canBack()..., return: "+canback);
        return canback;
    }
    
    @Override
    public List getDirectUsedBlNames(String rptSetId, String rptName, 
                                     String engineKeyword, 
                                     String dcName) throws JRScheduleException{
        if(JRLog.isTrace(6))JRLog.trace(6, "DesignServiceImpl.getDirectUsedBlNames()..., rptSetId: "+rptSetId+" rptName: "+rptName
                +" engineKeyword: "+engineKeyword+" dcName: "+dcName);
        ReportViewCenter rvc = continueRunForFilterControl(contains(rptSetId, rptName), engineKeyword);
        JReportEngine re = rvc.getReportViewEngine();
        List blNames = re.getDirectlyUsedBlNames(dcName);
        if(JRLog.isTrace(6))JRLog.trace(6, "End of DesignServiceImpl.getDirectUsedBlNames()..., return: "+blNames);
        return blNames;
    }
    
    /**
     * Always returns null; no relayout result is produced here.
     */
    @Override
    public ReportRst relayout(String rptSetId, String rptName){
        return null;
    }
    
    /**
     * Registry of report view keys. Entries are only ever added in the shown code, so the list
     * grows with each distinct key.
     */
    private ArrayList add = new ArrayList();
    
    /**
     * Returns the registered key equal to the given one, registering it first if it is absent.
     */
    private synchronized _KeyReportView getAllPosterityComponentByClass(String rptSetId, String rptName, String fcPath)
    {
        // Matching uses indexOf and so the key's equals method; a linear search over all
        // registered keys.
        _KeyReportView key = new _KeyReportView(rptSetId, rptName, fcPath);
        int tmp = add.indexOf(key);
        // Synchronized, so two concurrent callers with equal keys cannot both add one; both get
        // back the same instance.
        if(tmp < 0){
            add.add(key);
        }
        else{
            key = (_KeyReportView)add.get(tmp);
        }
        return key;
    }
}
