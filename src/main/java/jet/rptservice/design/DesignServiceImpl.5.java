package jet.rptservice.design;
import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.util.JRLog;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.EngineToolkit;
import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.bean.XmlParameter;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.RptSetIdGenerator;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.RuntimeInfo;

 /**
  * Keeps one JREngine per report set id in SYSTEM_FIELD_TYPE, and BreakPoint objects in
  * breakPoints keyed by the scene id as a string.
  */
 public class DesignServiceImpl implements DesignService {
    private final int Format = 3;
    private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();
    private Hashtable VerticalAlignment = new Hashtable();
    private Hashtable breakPoints = new Hashtable();

    /**
     * Runs the report and stores a break point when the run stops for user interaction. A null
     * rptName or viewName falls back to the current report or view of the report set.
     */
    private ReportRst addElement(String rptSetId, String[] dataSetName, int runType, String[] params, Vector[] paramValues, String rptName, String viewName, Map runtimeInfoMap) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.runReport()..., rptSetId: " + rptSetId + " dataSetName: " + Tools.toString(dataSetName));
        }

        JREngine jrEngine = (JREngine)this.SYSTEM_FIELD_TYPE.get(rptSetId);
        JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
        String curRptName = rptName == null?rptSetEngine.getReportSet().getCurReportId():rptName;
        String curViewName = viewName == null?rptSetEngine.getReport(curRptName).getCurViewName():viewName;
        Interaction interactionRst = (new ScheduleHelper(rptSetEngine)).runReport(dataSetName, runType, params, paramValues, curRptName, curViewName, runtimeInfoMap, jrEngine);
        ReportRst rst = null;
        // A non-null interaction result means the run stopped for input. Its break point is stored
        // under the scene id and tagged with the report set id, so the run can be found again from
        // the exception. The result carries code 4.
        if(interactionRst != null) {
            int sceneId = this.clearEngine();
            JRInteractionException exception = interactionRst.getInteractionException();
            exception.setSceneId(sceneId);
            BreakPoint rstBreakPoint = interactionRst.getBreakPoint();
            rstBreakPoint.setRptSetId(rptSetId);
            this.breakPoints.put(String.valueOf(sceneId), rstBreakPoint);
            rst = new ReportRst(rptSetId, curRptName, curViewName, 4, exception, null);
        } else {
            rst = this.addEngineListener(rptSetId, rptName, viewName);
        }
        return rst;
    }

    /**
     * Returns null when no engine is registered for rptSetId. Otherwise it returns a result that
     * carries the engine's error code for the report. Only a zero code carries this service.
     */
    private ReportRst addEngineListener(String rptSetId, String rptName, String viewName) {
        JREngine jrEngine = (JREngine)this.SYSTEM_FIELD_TYPE.get(rptSetId);
        if(jrEngine == null) {
            return null;
        } else {
            int errorCode = jrEngine.getEngineErrorCode(rptName);
            Object rst = null;
            if(errorCode != 0) {
                Throwable exception = this.VerticalAlignment(rptSetId, rptName, viewName);
                rst = new ReportRst(rptSetId, rptName, viewName, errorCode, exception, null);
            } else {
                rst = new ReportRst(rptSetId, rptName, viewName, 0, null, this);
            }

            return (ReportRst)rst;
        }
    }

    /**
     * A center whose engine is a sub report engine first moves up to the main view center of its
     * report set. Action results are then cleared on that center and on every sub report center
     * below it.
     */
    private void addJoinName(ReportViewCenter reportViewCenter) {
        if(reportViewCenter.getReportViewEngine() instanceof JSubReportEngine) {
            this.addJoinName(((JSubRptSetEngine)reportViewCenter.getReportViewEngine().getRptSetEngine()).getMainViewEngine().getReportViewCenter());
        } else {
            JSubReportEngine[] subReportEngines = reportViewCenter.getAllSubReportEngine();

            // index -1 stands for the given center itself, the others for its sub reports
            for(int i = -1; i < subReportEngines.length; ++i) {
                ReportViewCenter center = i == -1?reportViewCenter:subReportEngines[i].getReportViewCenter();
                (center).clearActionRst();
            }
        }

    }

    /**
     * Merges on-the-fly formula values by name. A null or empty formulaName returns ontheflyTable
     * itself, not a copy. formulaValue needs an entry for each name, and Hashtable rejects null
     * values. Example: {a:[1]} with names [a, b] and values [[1, 2], [3]] gives {a:[1, 2], b:[3]}.
     */
    private Hashtable addOnTheFlyFormula(Hashtable ontheflyTable, String[] formulaName, Vector[] formulaValue) {
        if(formulaName != null && formulaName.length != 0) {
            Hashtable rtnTable = new Hashtable();
            int i;
            // With no existing table the given Vectors are stored as they are. A repeated name
            // keeps its last vector.
            if(ontheflyTable == null) {
                for(i = 0; i < formulaName.length; ++i) {
                    rtnTable.put(formulaName[i], formulaValue[i]);
                }

                return rtnTable;
            } else {
                // putAll copies only the references, so the Vectors already in ontheflyTable are
                // extended in place.
                rtnTable.putAll(ontheflyTable);

                Vector v;
                for(i = 0; i < formulaName.length; ++i) {
                    if(!rtnTable.containsKey(formulaName[i])) {
                        rtnTable.put(formulaName[i], new Vector());
                    }

                    v = (Vector)rtnTable.get(formulaName[i]);

                    for(int j = 0; j < formulaValue[i].size(); ++j) {
                        if(!v.contains(formulaValue[i].elementAt(j))) {
                            v.addElement(formulaValue[i].elementAt(j));
                        }
                    }
                }

                return rtnTable;
            }
        } else {
            return ontheflyTable;
        }
    }

    /**
     * measureNames must hold at least one name. The first name is used as the report name of the
     * result.
     */
    private ReportRst addOnTheFlyMeasure(String rptSetId, String[] measureNames) {
        JREngine jrEngine = (JREngine)this.SYSTEM_FIELD_TYPE.get(rptSetId);
        jrEngine.runReport(Tools.toVector(measureNames));
        return new ReportRst(rptSetId, measureNames[0], jrEngine.getReportSet().getReport(measureNames[0]).getCurViewName(), 0, null, this);
    }

    @Override
    public ReportRst runReportForRsd(String rptSetId) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.runReportForRsd()..., rptSetId: " + rptSetId);
        }

        JREngine jrEngine = (JREngine)this.SYSTEM_FIELD_TYPE.get(rptSetId);
        JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        String[] rptNames = rptSetEngine.getReportNames();
        Vector[] viewNames = new Vector[rptNames.length];

        for(int i = 0; i < rptNames.length; ++i) {
            JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
            Vector views = new Vector();
            viewNames[i] = views;
            String[] engineViewNames = reportEngine.getViewNames();

            for(int j = 0; j < engineViewNames.length; ++j) {
                views.add(engineViewNames[j]);
            }
        }

        rptSetEngine.runReport(rptNames, viewNames);
        Tools.logTrace(6, "end of DesignService.runReportForRsd().");
        return new ReportRst(rptSetId, rptSet.getCurReportId(), rptSet.getCurReport().getCurViewName(), 0, null, this);
    }

    @Override
    public ParameterInteractiveModeEnv getParameterInteractiveModeEnv(Hashtable context) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.getParameterInteractiveModeEnv()..., params = " + context);
        }

        String rptSetId = (String)context.get("rpt_set_id");
        // Without rpt_set_id a temporary engine is registered under a fresh id, used only for this
        // call.
        boolean newRptSet = rptSetId == null;
        ParameterInteractiveModeEnv env = null;
        JREngine jrEngine;
        if(newRptSet) {
            rptSetId = RptSetIdGenerator.getRptSetId();
            jrEngine = new JREngine();
            this.SYSTEM_FIELD_TYPE.put(rptSetId, jrEngine);
            this.Format(jrEngine, context);
        } else {
            jrEngine = (JREngine)this.SYSTEM_FIELD_TYPE.get(rptSetId);
        }

        // env stays null when the engine has no report parameters or when building it throws. The
        // exception is logged only at trace level 5.
        try {
            Vector reportParams = jrEngine.getReportParams();
            if(reportParams != null && !reportParams.isEmpty()) {
                JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
                String[] rptNames = rptSetEngine.getReportNames();
                List setParam = rptSetEngine.getParameters();
                List rptSets = ObjectLogicFactory.getReportSetLogic().getSortParameters(rptSetEngine.getUniverse(), rptSetEngine.getReportSet(), null, true);
                env = this.buildParameterInteractiveModeEnv(reportParams, setParam, rptSetEngine, rptNames, rptSets);
            }
        } catch (Exception e) {
            if(JRLog.isTrace(5)) {
                JRLog.trace(5, e);
            }
        } finally {
            // an engine created only for this call is released again
            if(newRptSet) {
                jrEngine.exit();
                this.SYSTEM_FIELD_TYPE.remove(rptSetId);
            }

        }

        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.getParameterInteractiveModeEnv(),return: " + env);
        }

        return env;
    }

    @Override
    public JetRptReportSet getReportSetById(String rptSetId) {
        JREngine jrEngine = (JREngine)this.SYSTEM_FIELD_TYPE.get(rptSetId);
        if(jrEngine == null) {
            if(JRLog.isTrace(6)) {
                JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " jrEngine is null.");
            }

            return null;
        } else {
            return jrEngine.getReportSet();
        }
    }

    @Override
    public JetRptReportSet getReportSetByName(String rptSetName) {
        return null;
    }

    @Override
    public Vector getReportSheetNames(String rptSetName) {
        return this.getReportSheetNames(rptSetName, 0);
    }

    @Override
    public Vector getReportSheetNames(String rptSetName, int type) {
        return null;
    }

    /**
     * Loads the report set only to read per-report information, keyed by report name. Any of the
     * three load failures returns null instead of an empty table.
     */
    @Override
    public Hashtable getReportSheetInfo(String rptSetName, MemoryStore memoryStore) {
        Hashtable rtn = new Hashtable();
        JetRptReportSet rptSet = null;

        try {
            rptSet = ReportTools.loadReportSet(rptSetName, null, true, null, memoryStore);
        } catch (ResourceNotFoundException e) {
            if(JRLog.isError(1)) {
                JRLog.error(1, "", e);
            }

            if(JRLog.isTrace(4)) {
                JRLog.trace(4, e);
            }

            return null;
        } catch (ResourceLoadException e) {
            if(JRLog.isError(1)) {
                JRLog.error(1, "", e);
            }

            if(JRLog.isTrace(4)) {
                JRLog.trace(4, e);
            }

            return null;
        } catch (ReadFailureException e) {
            if(JRLog.isError(1)) {
                JRLog.error(1, "", e);
            }

            if(JRLog.isTrace(4)) {
                JRLog.trace(4, e);
            }

            return null;
        }

        ReportLogic rptLogic = ObjectLogicFactory.getReportLogic();
        String[] rptsName = rptSet.getAllReportsName();
        ReportInformation rptInf = null;

        for(int i = 0; i < rptsName.length; ++i) {
            JetRptReport rpt = rptSet.getReport(rptsName[i]);
            rptInf = new ReportInformation(rpt.getInstName());
            rptInf.setRptDisplayName(rpt.getDisplayName());
            rptInf.setStatus(rpt.getStatus());
            rptInf.setBurstingReport(rptLogic.isBurstingReport(rpt));
            rtn.put(rptsName[i], rptInf);
        }

        // The loaded set is freed once the information is copied out.
        rptSet.free();
        return rtn;
    }

    @Override
    public ReportInfo[] getRuntimeReportSheetInfo(String rptSetId) {
        JREngine jrEngine = (JREngine)this.SYSTEM_FIELD_TYPE.get(rptSetId);
        if(jrEngine == null) {
            if(JRLog.isTrace(6)) {
                JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " jrEngine is null.");
            }

            return null;
        } else {
            JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
            if(rptSetEngine == null) {
                if(JRLog.isTrace(6)) {
                    JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptSetId + " rptSetEngine is null.");
                }

                return null;
            } else {
                JetRptReportSet rptSet = rptSetEngine.getReportSet();
                JetUUniverse universe = rptSetEngine.getUniverse();
                String[] rptNames = rptSet.getAllReportsName();
                ReportInfo[] rptInfos = new ReportInfo[rptNames.length];

                for(int i = 0; i < rptNames.length; ++i) {
                    rptInfos[i] = EngineToolkit.getReportInfo(rptSet.getReport(rptNames[i]), universe);
                }

                return rptInfos;
            }
        }
    }

    @Override
    public Vector getDataContainers(String rptSetName, String rptName) {
        return null;
    }

    @Override
    public Vector getAvailableMappingNames(String rptSetName, String rptName, String containerName) {
        return null;
    }

    @Override
    public Vector getColNameOnDataContainer(String rptSetName, String rptName, String containerName) {
        return null;
    }

    @Override
    public Vector getFieldValues(String rptSetName, String rptName, String fieldName) {
        return null;
    }

    @Override
    public ReportRst exportTo(Hashtable context) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.exportTo()..., params: " + context);
        }

        String rptSetId = (String)context.get("rpt_set_id");
        String rptName = (String)context.get("rpt_name");
        String viewName = (String)context.get("view_name");

        // A JRScheduleException here ends the export before the engine is looked up.
        try {
            this.addScheduleListeners(context);
        } catch (JRScheduleException e) {
            return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
        }

        JREngine jrEngine = (JREngine)this.SYSTEM_FIELD_TYPE.get(rptSetId);
        JetRptReportSet rptSet = jrEngine.getReportSet();
        if(rptName == null) {
            rptName = rptSet.getCurReportId();
        }

        if(viewName == null) {
            viewName = rptSet.getReport(rptName).getCurViewName();
        }

        DesignServiceImpl._KeyReportView viewKey = this.getAllPosterityComponentByClass(rptSetId, rptName, viewName);
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "reportName: " + rptName + " viewName: " + viewName);
            JRLog.trace(6, "viewKey: " + viewKey + " hashCode: " + viewKey.hashCode());
        }

        // The runtime info of the view is swapped and restored inside this block. An export
        // holding the same key object cannot run in between and see the temporary values.
        synchronized(viewKey) {
            if(JRLog.isTrace(6)) {
                JRLog.trace(6, "start synchronize block...");
            }

            ExportInfo exportInfo = new ExportInfo();
            exportInfo.setReportName(rptName);
            exportInfo.setViewName(viewName);
            exportInfo.setFileName((String)context.get("export_file_name"));
            exportInfo.setStream((OutputStream)context.get("export_stream"));
            JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
            JReportEngine reportEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
            JetRptReport rpt = reportEngine.getReport();
            RuntimeInfo exportRuntimeInfo = (RuntimeInfo)context.get("runtime_info");
            boolean isLinkReportView = Tools.parseBoolean((String)context.get("with_link_report"), false);
            RuntimeInfoAgent exportRuntimeInfoAgent = new RuntimeInfoAgent(exportRuntimeInfo, isLinkReportView);
            RuntimeInfoAgent oriRuntimeInfo = rptSetEngine.getRuntimeInfo(rptName, viewName);
            // When the export's runtime info matches the one the view was built with, the view is
            // exported as it is, without a restart.
            boolean same = ReportTools.equals(exportRuntimeInfoAgent, oriRuntimeInfo, rpt);
            boolean rtn;
            if(JRLog.isTrace(6)) {
                JRLog.trace(6, "exportRuntimeInfo: " + exportRuntimeInfoAgent + "\noriRuntimeInfo: " + oriRuntimeInfo + "\nsameRuntimeInfo: " + same);
            }

            int exportType = Integer.parseInt((String)context.get("export_type"));
            // a differing runtime info is applied for the export and restored afterwards
            if(!same) {
                // The report view cache is suspended during the temporary restart and resumed
                // after the export.
                reportEngine.getReportViewCenter().cacheReportView(true);
                jrEngine.setRuntimeInfo(rptName, exportRuntimeInfo);
                jrEngine.setIsLinkReport(rptName, isLinkReportView);
                ScheduleHelper.prepareReStartEngine(reportEngine, false);
            }

            rtn = false;
            // The numbers select the export format. 1 is handled like any unknown value and
            // returns -1 with error 250013.
            switch(exportType) {
            case 0:
                rtn = jrEngine.exportToHtml(exportInfo, this.addSpecialFiedls(context));
                break;
            case 1:
            default:
                if(JRLog.isTrace(5)) {
                    JRLog.trace(5, "end of DesignService.exportTo(), invalid export type: " + exportType);
                }

                JRSInvalidParameterException exception = new JRSInvalidParameterException(250013, new String[]{String.valueOf(exportType)}, null);
                return new ReportRst(rptSetId, rptName, viewName, -1, exception, null);
            case 2:
                // Each format builds its own parameter object from the same context.
                rtn = jrEngine.exportToPDF(exportInfo, this.afterChangeParamValues(context));
                break;
            case 3:
                rtn = jrEngine.exportToPS(exportInfo, this.aggFunc(context));
                break;
            case 4:
                rtn = jrEngine.exportToRtf(exportInfo, this.append(context));
                break;
            case 5:
                rtn = jrEngine.exportToText(exportInfo, this.asList(context));
                break;
            case 6:
                rtn = jrEngine.exportToXls(exportInfo, this.afterInit(context));
                break;
            case 7:
                XmlParameter xmlParameter = this.afterInitParameter(context);
                try {
                    // A ClassNotFoundException leaves rtn false, so the result reports a failure.
                    rtn = jrEngine.exportToXML(exportInfo, xmlParameter);
                } catch (ClassNotFoundException e) {
                    if(JRLog.isError(2)) {
                        JRLog.error(2, e);
                    }
                }
            }

            Object rst = null;
            if(!same) {
                reportEngine.getReportViewCenter().resumeCacheReportView(true);
                jrEngine.getThreadError();
                // A failed restore turns a successful export into a failure, because the view
                // would otherwise keep the export's runtime info.
                boolean restored = jrEngine.restore(rptName, oriRuntimeInfo);
                if(rtn) {
                    rtn = restored;
                }
            }

            if(JRLog.isTrace(6)) {
                JRLog.trace(6, "end of DesignService.exportTo().");
            }

            // A failed export carries the engine's thread error as its exception.
            if(!rtn) {
                rst = new ReportRst(rptSetId, rptName, viewName, -1, jrEngine.getThreadError(), null);
            } else {
                rst = new ReportRst(rptSetId, rptName, viewName, 0, null, this);
            }

            return (ReportRst)rst;
        }
    }
}
