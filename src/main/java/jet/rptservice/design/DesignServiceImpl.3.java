package jet.rptservice.design;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptArea;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptView;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.ActionWithValueInfo;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.impl.PropValueProviderImpl;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.LinkReportContext;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;
import jet.util.EngineErrorListener;
import jet.util.RuntimeInfo;
import jet.util.link.LinkTransmissionToolkit;

public class DesignServiceImpl implements DesignService {
    private final int CHAR_DESC = 2;
    private static final int STATUS_OK = 0;

    /**
     * enginesById maps a report-set id to its JREngine. breakPoints maps a scene id string to a
     * run paused for parameter input.
     */
    private Hashtable enginesById = new Hashtable();
    private Hashtable infoTable = new Hashtable();
    private Vector reportSetIds = new Vector();
    private Hashtable breakPoints = new Hashtable();
    private ArrayList itemList = new ArrayList();

    @Override
    public ReportRst openBurstingRSDReport(Hashtable params) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.openBurstingRSDReport(), params: " +
                                         map2String(params));
        }

        RSDBurstingProvidor bursting = (RSDBurstingProvidor)params.get("bursting_rsd_providor");
        String id = (String)params.get("rpt_set_id");
        // Only ids in reportSetIds are accepted. A missing or unknown id returns null rather than
        // a ReportRst.
        if (id == null || !reportSetIds.contains(id)) {
            if (JRLog.isError(1)) {
                JRLog.error(1, "invalid report set id: " + id);
            }
            return null;
        }

        prepareParams(params);
        JREngine pngn = (JREngine)enginesById.get(id);
        pngn.runPLSReportResult(bursting);
        // A non-zero engine error code means the .rsd wasn't opened. The result then carries the
        // code and thread error but no report or view name.
        if (pngn.getEngineErrorCode() != 0) {
            Throwable exception = pngn.getThreadError();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "errorCode: " + pngn.getEngineErrorCode());
                JRLog.trace(6, "Exception: " + exception);
                JRLog.trace(6, "status: " + pngn.getStatus() + " reason: " +
                                             pngn.getReason());
                JRLog.trace(6, "The .rsd file isn't opened !");
            }
            return new ReportRst(id, null, null, pngn.getEngineErrorCode(),
                                 pngn.getThreadError(), null);
        }
        
        JetRptReportSet reportSet = pngn.getRptSetEngine().getReportSet();
        String[] name = ReportTools.getCurrentReportName(reportSet);
        String rptName = name[0];
        String viewName = name[1];
        JetRptReport rpt = reportSet.getReport(rptName);
        int error = rpt.getStatus();
        // A non-zero report status returns a result with error code 0 and no names.
        if (error != 0) {
            Tools.logTrace(6, "The current report isn't opened in the report set.");
            return new ReportRst(id, null, null, 0, null, null);
        }
        
        JRptSetEngine rse = pngn.getRptSetEngine();
        String[] rptNames = rse.getReportNames();
        // View names are read before openCurrentReport and again after it. prepareForRun gets the
        // names from before opening, while updateReportViews gets the names read afterwards.
        Vector[] allRemainingViewNames = new Vector[rptNames.length];
        for (int i = 0; i < rptNames.length; ++i) {
            allRemainingViewNames[i] = new Vector();
            String[] viewNames = rse.getReportEngine(rptNames[i]).getViewNames();
            for (int j = 0; j < viewNames.length; ++j) {
                allRemainingViewNames[i].addElement(viewNames[j]);
            }
        }
        ReportRst rst = openCurrentReport(id, rptName, viewName);

        String[] newRptNames = rse.getReportNames();
        Vector[] newViewNames = new Vector[newRptNames.length];
        for (int i = 0; i < newViewNames.length; ++i) {
            newViewNames[i] = new Vector();
            String[] viewNames = rse.getReportEngine(newRptNames[i]).getViewNames();
            for (int j = 0; j < viewNames.length; ++j) {
                newViewNames[i].addElement(viewNames[j]);
            }
        }
        updateReportViews(rse, newRptNames, newViewNames);

        // prepareForRun is skipped for DHTML-pipeline and on-demand report sets.
        if (!rse.isDhtmlPipeline() && !rse.isOnDemandReport()) {
            prepareForRun(rse, rptNames, allRemainingViewNames);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.openBurstingRSDReport(). return:\n: "
                                         + rst);
        }
        return rst;
    }

    // Returns the id under which the given engine is registered, or null.
    private String findEngineId(JREngine engine) {
        // Hashtable.contains tests the values, not the keys, so this asks whether the engine is
        // registered at all. The loop below compares by identity, so an equal but distinct engine
        // gives null.
        if (enginesById != null && enginesById.contains(engine)) {
            Enumeration enums = enginesById.keys();
            while (enums.hasMoreElements()) {
                String k = (String) enums.nextElement();
                if (enginesById.get(k) == engine) {
                    return k;
                }
            }
            return null;
        }
        return null;
    }

    // Runs the report directly on a new engine, otherwise refreshes it through link or
    // master-detail action results.
    private void runReport(String rptSetId, String rptName, String viewName,
                           LinkToReportContext lirc, boolean newEngine) {
        Tools.logTrace(6, "DesignServiceImpl.runReport()...");
        // rptSetId must be registered. An unknown id fails here with a NullPointerException.
        JRptSetEngine rse = ((JREngine) enginesById.get(rptSetId)).getRptSetEngine();
        // The context is set before either branch, so both the direct run and the action run see
        // it.
        rse.getReportViewEngine(rptName, viewName).setLinkToReportContext(lirc);
        if (newEngine) {
            rse.runReport(rptName, viewName);
        } else {
            ActionHelper helper = new ActionHelper(rse);
            DataContainerActionResult[] containerResults = null;
            DataSetActionResult[] dataSetResults = null;
            // Type 1 uses link info and type 2 master-detail info. Any other type leaves both
            // result arrays null, so no action run happens.
            if (rse.getType() == 1) {
                LinkInfo linkInfo = rse.getLinkInfo();
                containerResults = helper.genDataContainerActionResults(linkInfo);
                dataSetResults = helper.genDataSetActionResults(linkInfo);
            } else if (rse.getType() == 2) {
                MasterDetailInfo masterDetailInfo = rse.getMasterDetailInfo();
                containerResults = helper.genDataContainerActionResults(masterDetailInfo);
                dataSetResults = helper.genDataSetActionResults(masterDetailInfo);
            }
            // && binds tighter than ||, so the action run happens when at least one of the two
            // result arrays is non-empty. With neither, nothing is refreshed.
            if (containerResults != null && containerResults.length > 0
                    || dataSetResults != null && dataSetResults.length > 0) {
                ReportSetActionResult actionResult = new ActionRst(rptName, viewName, containerResults,
                        dataSetResults, rse.getInfoCenterProvider()).getReportSetActionResult();
                HashMap actionMap = new HashMap();
                // The single action result is stored under the key made from "0".
                actionMap.put(toActionKey(String.valueOf(0)), actionResult);
                try {
                    new ScheduleHelper(rse).runReport(rptName, viewName, actionMap);
                } catch (JRSInvalidParameterException e) {
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, e);
                    }
                }
            }
        }
        Tools.logTrace(6, "End of DesignServiceImpl.runReport()...");
    }

    private String[] getTargetCompNames(MasterDetailInfo info) {
        Vector targetCompName = info.getTargetCompName();
        // Returns null when the info holds no target component names.
        return targetCompName == null ? null
                : (String[]) targetCompName.toArray(new String[targetCompName.size()]);
    }

    // Uses the based area when the area is set to use the default one.
    private JetRptArea getEffectiveArea(JetRptArea area) {
        // The UseDefault property must be a JetBoolean, or the cast fails.
        return ((JetBoolean) area.getPropertyByName("UseDefault")).booleanValue()
                ? (JetRptArea) area.getBasedArea()
                : area;
    }

    @Override
    public ReportRst openLinkReport(Hashtable params) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.openLinkReport()..., params = " +
                                         map2String(params));
        }

        String id = (String)params.get("rpt_set_id");
        String rptName = (String)params.get("rpt_name");
        // link_info is required; a missing entry fails on the next line.
        ActionWithValueInfo info = (ActionWithValueInfo)params.get("link_info");
        String sourceWidgetName = info.getObjectName();
        List availableValues = info.getAvailableValues();
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "####log link report values.");
            // availableValues may be null. The loop then logs nothing.
            for(int i = 0; availableValues != null && i < availableValues.size(); ++i) {
                DbValueComparer comp = (DbValueComparer)availableValues.get(i);
                DbValue val = comp.getValue();
                JRLog.trace(6, "col: " + comp.columnName +
                                             " value: " + val +
                                             (val == null ? "" : " valueHash: " + val.hashCode()));
                if (val instanceof DbChar) {
                    DbChar dc = (DbChar)val;
                    // The marker tells a null char value apart from the text "null".
                    JRLog.trace(6, "dbChar.v: " + (dc.value == null ? "##NULL##" : dc.value));
                }
            }
            JRLog.trace(6, "####end log link report values.");
        }

        JREngine pngn = (JREngine)enginesById.get(id);
        ConnectionInfoProvider connInfoProvider = (ConnectionInfoProvider)params.get(
                "connection_info_provider");
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "connInfoProvider: " + connInfoProvider);
        }
        // The engine keeps its existing provider when none is passed.
        if (connInfoProvider != null) {
            pngn.setConnectionInfoProvider(connInfoProvider);
        }

        String engineKeyword = (String)params.get("engine_keyword");
        ReportViewCenter viewCenter;
        try {
            // A failure of either lookup is reported as 250004, with id, report name and keyword
            // joined by commas.
            viewCenter = getViewCenter(id, rptName);
            viewCenter = getViewCenterByKeyword(viewCenter, engineKeyword);
        } catch(JRSInvalidParameterException e) {
            JRSInvalidParameterException ex = new JRSInvalidParameterException(
                    250004, new String[] {id + "," + rptName +
                    "," + engineKeyword}, null);
            return new ReportRst(id, rptName, null, 3, ex, this);
        }

        JRptSetEngine rptSetEngine = viewCenter.getReportViewEngine().getReportSetCenter().getRptSetEngine();
        JReportEngine srcViewCenter = viewCenter.getReportViewEngine();
        JetRptReport srcReport = srcViewCenter.getReport();
        JetRptObject sourceWidget = (JetRptObject) srcReport.nameToObject(sourceWidgetName);
        String path2 = null;
        // A source widget name not found in the source report gives 250010 with status 3.
        if (sourceWidget == null) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "object of " + sourceWidgetName + " doesn't exist!");
            }
            JRSInvalidParameterException ex = new JRSInvalidParameterException(
                    250010, new String[] {sourceWidgetName}, null);
            return new ReportRst(id, rptName, null, 3, ex, this);
        }
        
        LinkInfo linkInfo = new LinkInfo(sourceWidget);

        boolean createNewEngine = true;
        // Sharing is off unless share_engine says otherwise, with false as the default.
        boolean b = Tools.parseBoolean((String) params.get("share_engine"), false);
        JetRptReportSet rptSet = null;

        JREngine resultEngine = viewCenter.getIndependentLinkReportEngine(sourceWidgetName);
        // An existing engine is reused only when share_engine is set and this widget already has
        // an independent link engine with a report-set engine. path2 is then that engine's
        // registered id, or null if it isn't registered here.
        if (b && resultEngine != null && resultEngine.getRptSetEngine() != null) {
            createNewEngine = false;
            // merge strategy
            rptSet = resultEngine.getRptSetEngine().getReportSet();
            path2 = findEngineId(resultEngine); // set rpt_set_id
        } else {
            // Load rsd file.
            createNewEngine = true;
            try {
                JetUUniverse univ = rptSetEngine.getUniverse();
                // The path of .rsd file.
                String rptSetPath = rptSetEngine.getReportSet().getPath();
                // A separator is added only when the path lacks one, so the linked set name is
                // always appended as a child of the source set's directory.
                String savePath = rptSetPath.endsWith(File.separator) ? rptSetPath :
                                  rptSetPath + File.separator;
                rptSet = ReportTools.loadReportSet(savePath + linkInfo.getRptSetName(), "",
                                                   false, univ, rptSetEngine.getEngineEnv().
                        getResourceStore().getMemoryStore());
                
                // Convert the data containers of every report in the loaded set.
                List rptList = rptSet.getReports().getChildren();
                DataContainerConvertor converter = DataContainerConvertor.getConvertInstant();
                for (int i = 0; i < rptList.size(); ++i) {
                    JetObject obj1 = (JetObject) (rptList.get(i));
                    if (obj1 instanceof JetRptReport) {
                        JetRptReport report = (JetRptReport) obj1;
                        converter.doConvertDataContainerInReport(univ, report);
                    }
                }

            } catch (ResourceNotFoundException e) {
                if (JRLog.isError(1)) {
                    JRLog.error(1, "", e);
                }
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, e);
                }
                return null;
            } catch (ResourceLoadException e) {
                if (JRLog.isError(1)) {
                    JRLog.error(1, "", e);
                }
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, e);
                }
                return null;
            } catch (ReadFailureException e) {
                if (JRLog.isError(1)) {
                    JRLog.error(1, "", e);
                }
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, e);
                }
                return null;
            }

            RuntimeInfo runtimeInfo = (RuntimeInfo) params.get("runtime_info");
            path2 = getReportId();
            Hashtable subparams = new Hashtable();
            if (connInfoProvider != null) {
                subparams.put("connection_info_provider", connInfoProvider);
            }
            String rptSetServerPath = (String)params.get("rpt_set_server_path");
            if (rptSetServerPath != null) {
                subparams.put("rpt_set_server_path", rptSetServerPath);
            }
            ExternalEnv externalEnv = (ExternalEnv) params.get("external_env");
            if(externalEnv != null) {
                subparams.put("external_env", externalEnv);
            }

            // Do data tranmission.
            JetRptReport sourceRpt = rptSet.getReport(linkInfo.getRptName(rptSet));
            // Properties of the source report are transmitted into the report of the loaded set
            // before the engine is created, so the new engine starts from the modified set.
            LinkTransmissionToolkit.doPropetyTransmission(linkInfo.getPropertyTransmission(),
                    srcReport, new PropValueProviderImpl(viewCenter), sourceRpt, true);

            // engine error listern
            EngineErrorListener[] engineErrorListeners = (EngineErrorListener[])params.get(
                    "engine_error_listener");
            if (engineErrorListeners != null) {
                subparams.put("engine_error_listener", engineErrorListeners);
            }

            resultEngine = EngineManager.createLinkedReportEngine(rptSet, srcViewCenter,
                    sourceWidgetName, new RuntimeInfoAgent(runtimeInfo, false), subparams, true);

            // With no engine created, null is returned and no id is registered.
            if (resultEngine == null) {
                if (JRLog.isError(1)) {
                    JRLog.error(1, "failed to create link report engine.");
                }
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, "failed to create link report engine.");
                }
                return null;
            }
            // The new id is registered only after engine creation succeeds. Every earlier failure
            // returns without adding an entry.
            enginesById.put(path2, resultEngine);
            resultEngine.setReportName(linkInfo.getRptSetName());
        }

        String tmpReportName = linkInfo.getRptName(rptSet);
        String viewName = linkInfo.getViewName(rptSet);
        String[] linkRptNames = new String[] { tmpReportName };
        Vector[] viewName2 = new Vector[] { new Vector() };
        viewName2[0].addElement(viewName);

        // constructing LinkToReportContext.
        LinkToReportContext lirc = null;
        // A failure building the context returns status 3 before any report status is changed.
        try {
            lirc = new LinkReportContext(linkInfo, info.getAvailableValues(), rptSetEngine.
                                         getParamsBuffer(), rptSetEngine.getUniverse());
        } catch (JRScheduleException e) {
            return new ReportRst(path2, tmpReportName, viewName, 3, e, this);
        }

        String[] rptNames = rptSet.getAllReportsName();
        // Only the link's target report and view get status 0. Every other report and view in the
        // set is set to 1.
        for (int i = 0; i < rptNames.length; ++i) {
            String[] viewNames = rptSet.getAllRptViewNames(rptNames[i]);
            JetRptReport rpt = rptSet.getReport(rptNames[i]);

            if (tmpReportName.equals(rptNames[i])) {
                rpt.setStatus(0);
            } else {
                rpt.setStatus(1);
            }

            for (int j = 0; j < viewNames.length; ++j) {
                JetRptView view = rpt.getViewObject(viewNames[j]);

                if (viewName.equals(viewNames[j])) {
                    view.setStatus(0);
                } else {
                    view.setStatus(1);

                }
            }
        }
        // The current report id is changed only when it differs from the target.
        if (!Tools.equals(tmpReportName, rptSet.getCurReportId())) {
            rptSet.setCurReportId(tmpReportName);
        }

        if (createNewEngine) {
            JRptSetEngine rse = resultEngine.getRptSetEngine();

            // check if need parameter
            ParamDesc[] params2 = (ParamDesc[]) (rse.getInteractParameters());
            // With no interactive parameters nothing is prompted, and the report runs below.
            if (params2 == null || params2.length <= 0) {
            } else {
                boolean[] excludedFlag = new boolean[params2.length];
                for (int i = 0; i < excludedFlag.length; ++i) {
                    excludedFlag[i] = false;
                }

                // Parameters fed by a param link get their value from the link, so they are
                // dropped from the prompt list. Names match case-insensitively, and each link
                // marks only the first matching parameter.
                List list = linkInfo.getParamLinks();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); ++i) {
                        JetRptParamLink link = (JetRptParamLink) (list.get(i));
                        String paramName = link.sNSubColumn.toUpperCase();
                        for (int j = 0; j < excludedFlag.length; ++j) {
                            if (paramName.equalsIgnoreCase(params2[j].getName())) {
                                excludedFlag[j] = true;
                                break;
                            }
                        }
                    }
                }

                Vector needPromptValVec = new Vector();
                for (int i = 0; i < params2.length; ++i) {
                    if (!excludedFlag[i]) {
                        needPromptValVec.addElement(params2[i]);
                    }
                }
                params2 = (ParamDesc[])needPromptValVec.toArray(new ParamDesc[needPromptValVec.size()]);

                // construct lirc
                try {
                    // The link context is applied before deciding on prompting, so the values
                    // passed through the link are already in place when the parameters are
                    // collected. An InvalidParameterException is wrapped as 220014.
                    applyLinkContext(rse, tmpReportName, viewName, lirc);
                } catch (InvalidParameterException e) {
                    JRScheduleException e2 = new JRScheduleException(220014,
                            e);
                    return new ReportRst(path2, tmpReportName, viewName,
                                         3, e2, null);
                }

                // If any parameter is still unsupplied, the report isn't run here. A breakpoint is
                // stored under a new scene id, and a JRInteractionException carrying the same id
                // is returned with status 5, so the caller can match its answer to the breakpoint.
                if (params2 != null && params2.length > 0) {
                    // populate other sourceDataContainers
                    params2 = rse.getAllParameters(params2);
                    Vector allParams = rse.getParameters();

                    int sceneID = nextSceneId();

                    // map holds every parameter and map2 only those still to prompt, both keyed by
                    // upper-cased name. A later parameter with the same name replaces the earlier
                    // one.
                    Hashtable map = new Hashtable();
                    Hashtable map2 = new Hashtable();
                    for (int i = 0; i < allParams.size(); ++i) {
                        ParamDesc pd = (ParamDesc) (allParams.get(i));
                        String pName = pd.getName().toUpperCase();
                        map.put(pName, pd);
                    }
                    for (int i = 0; i < params2.length; ++i) {
                        ParamDesc pd = params2[i];
                        String pName = pd.getName().toUpperCase();
                        map2.put(pName, pd);
                    }
                    // sort DDL array using the original paramerters sequence.
                    List dsNameLs = ObjectLogicFactory.getReportSetLogic().getSortParameters(
                            rse.getUniverse(), rse.getReportSet(), null, true);
                    ArrayList ddlLs = new ArrayList();

                    ParameterInteractiveModeEnv promtEnv;
                    try {
                        promtEnv = create2(map2, map, rse, linkRptNames, dsNameLs, ddlLs);
                    } catch (JRScheduleException e) {
                        return new ReportRst(path2, tmpReportName, viewName,
                                             3, e, null);
                    }

                    JRInteractionException ex = new JRInteractionException(
                            1,
                            (ParamDesc[]) ddlLs.toArray(new ParamDesc[
                                                        0]),
                            promtEnv);
                    ex.setSceneId(sceneID);
                    String[] dsNames = toStringArray(rse.getAllDataSetName());
                    Vector viewNames = new Vector();
                    viewNames.addElement(viewName);
                    BreakPoint bPoint = new BreakPoint(dsNames, 0, new String[] {tmpReportName},
                            new Vector[] {viewNames}, tmpReportName, viewName, null);
                    bPoint.setRptSetId(path2);
                    bPoint.setLinkReportInfo(linkInfo, info);

                    // The key is the scene id as a string, the same id set on the exception above.
                    breakPoints.put(String.valueOf(sceneID), bPoint);
                    Tools.logTrace(6,
                                   "need parameter for link report, link rpt set id: " + path2);
                    return new ReportRst(path2, tmpReportName, viewName,
                                         5, ex, this);
                }
            }
        } else { // merge strategy
            // A shared engine is never asked for parameters. Only the link context is applied
            // before the run.
            JRptSetEngine rse = resultEngine.getRptSetEngine();
            // construct lirc
            try {
                applyLinkContext(rse, tmpReportName, viewName, lirc);
            } catch (InvalidParameterException e) {
                JRScheduleException e2 = new JRScheduleException(220014,
                        e);
                return new ReportRst(path2, tmpReportName, viewName, 3, e2, null);
            }
        }

        // run this link report.
        runReport(path2, tmpReportName, viewName, lirc, createNewEngine);
        // check log and errors.
        if (resultEngine.getThreadError() != null) {
            if (JRLog.isError(1)) {
                JRLog.error(1, "", resultEngine.getThreadError());
                JRLog.error(1, "run report failed.");
            }
        }
        // The error code is read for the target report only. The thread error is fetched only when
        // that code is non-zero.
        int errorCode = resultEngine.getEngineErrorCode(tmpReportName);
        Throwable threadError = null;
        if (errorCode != 0) {
            threadError = getThreadError(path2, tmpReportName, viewName);
        }

        // Only the target report and its one view are passed on for updating.
        updateReportViews(resultEngine.getRptSetEngine(), linkRptNames, viewName2);
        ReportRst rst = new ReportRst(path2, tmpReportName, viewName, errorCode, threadError, this);
        Tools.logTrace(6,
                       "End of DesignService.openLinkReport(), return: " + rst);

        return rst;
    }

}
