package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptColAttr;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ActionWithValueInfo;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.DetailReportContext;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.LinkReportContext;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

public class DesignServiceImpl implements DesignService {
    /**
     * Holds the engine for each report set, keyed by report set id; every lookup below casts the
     * value to JREngine.
     */
    private Hashtable SYSTEM_FIELD_TYPE = new Hashtable<>();
    private Object sceneIdLock = new Object();
    private int sceneIdCounter = 0;
    /**
     * Holds paused runs, keyed by String.valueOf(opCode) and holding BreakPoint values.
     */
    private Hashtable breakPoints = new Hashtable<>();

    @Override
    public String getSelectNValue(JetRptObject object) {
        if (object instanceof JetRptGroupPanel) {
            // When selectN is bound to another object, that object's name is returned instead of
            // the number.
            if (((JetRptGroupPanel) object).selectN.isChangeByOther()) {
                return ((JetRptGroupPanel) object).selectN.getChangeByObjectName();
            }
            return String.valueOf(((JetRptGroupPanel) object).selectN.get());
        }
        if (object instanceof JetRptNewTable) {
            if (((JetRptNewTable) object).selectN.isChangeByOther()) {
                return ((JetRptNewTable) object).selectN.getChangeByObjectName();
            }
            return String.valueOf(((JetRptNewTable) object).selectN.get());
        }
        if (object instanceof JetRptSectionObject) {
            if (((JetRptSectionObject) object).selectN.isChangeByOther()) {
                return ((JetRptSectionObject) object).selectN.getChangeByObjectName();
            }
            return String.valueOf(((JetRptSectionObject) object).selectN.get());
        }
        // Null for any object that is not a group panel, new table or section object.
        return null;
    }

    @Override
    public String getSelectTypeValue(JetRptObject object) {
        if (object instanceof JetRptGroupPanel) {
            return ((JetRptGroupPanel) object).selectType.getCurKey();
        }
        if (object instanceof JetRptNewTable) {
            return ((JetRptNewTable) object).selectType.getCurKey();
        }
        if (object instanceof JetRptSectionObject) {
            return ((JetRptSectionObject) object).selectType.getCurKey();
        }
        return null;
    }

    @Override
    public int getSelectTypeIntValue(JetRptObject object) {
        JetEnumeration enumeration = null;
        if (object instanceof JetRptGroupPanel) {
            enumeration = ((JetRptGroupPanel) object).selectType;
        } else if (object instanceof JetRptNewTable) {
            enumeration = ((JetRptNewTable) object).selectType;
        } else if (object instanceof JetRptSectionObject) {
            enumeration = ((JetRptSectionObject) object).selectType;
        }
        if (enumeration != null) {
            return enumeration.getValue(enumeration.getCurKey());
        }
        // -1 marks an object type that has no selectType.
        return -1;
    }

    @Override
    public Vector getSelectTypeKeys(JetRptObject object) {
        Vector vector = new Vector<>();
        JetEnumeration enumeration = null;
        if (object instanceof JetRptGroupPanel) {
            enumeration = ((JetRptGroupPanel) object).selectType;
        } else if (object instanceof JetRptNewTable) {
            enumeration = ((JetRptNewTable) object).selectType;
        } else if (object instanceof JetRptSectionObject) {
            enumeration = ((JetRptSectionObject) object).selectType;
        }
        if (enumeration != null) {
            // Both keys are removed from the object's own selectType rather than from a copy, so
            // later reads of that enumeration no longer offer them.
            enumeration.remove("NONE");
            enumeration.remove("SELECT");
            return enumeration.getPropertyChoice();
        }
        // Object types other than these three get an empty vector.
        return vector;
    }

    @Override
    public String getSelectStartPositionValue(JetRptObject object) {
        if (object instanceof JetRptGroupPanel) {
            return String.valueOf(((JetRptGroupPanel) object).selectStartPosition.get());
        }
        if (object instanceof JetRptNewTable) {
            return String.valueOf(((JetRptNewTable) object).selectStartPosition.get());
        }
        if (object instanceof JetRptSectionObject) {
            return String.valueOf(((JetRptSectionObject) object).selectStartPosition.get());
        }
        return null;
    }

    @Override
    public JetRptCTAggInfo getAggInfo(JetRptCTCrossTab tab, int index) {
        Vector children = tab.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject object = (JetRptObject) children.elementAt(i);
            if (object instanceof JetRptCTAggInfo && ((JetRptCTAggInfo) object).getIndex() == index) {
                return (JetRptCTAggInfo) object;
            }
        }
        return null;
    }

    // Returns the next value of the counter, incremented under the lock.
    private int clearEngine() {
        // The pre-increment runs inside the lock, so concurrent callers never receive the same
        // number; the first call returns 1.
        int next;
        synchronized (sceneIdLock) {
            next = ++sceneIdCounter;
        }
        return next;
    }

    @Override
    public ReportRst resumeRunReport(int opCode, String bpLabel) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + opCode + " joinPath: " + bpLabel);
        }
        // Removing the entry consumes the break point, so each opCode resumes at most once; the
        // key is the opCode as a decimal string.
        BreakPoint hmBp = (BreakPoint) breakPoints.remove(String.valueOf(opCode));
        String rptSetID = hmBp.getRptSetId();
        String[] rptSetDataSetName = hmBp.getDataSetNames();
        String rptName = hmBp.getReportName();
        String viewName = hmBp.getViewName();
        String[] rptNames = hmBp.getRptNames();
        Vector[] rptViews = hmBp.getViewNames();
        Map htParams = hmBp.getActionRst();
        int currentDataSetNameIndx = hmBp.getCurrentDataSetNameIndx();
        // The data set at the saved index is the one the run stopped on; the chosen join is added
        // to it before addElement continues from that same index.
        JetRptOnDemandDataSet dataSet = (JetRptOnDemandDataSet) ((JREngine) SYSTEM_FIELD_TYPE.get(rptSetID)).getRptSetEngine().getReportSet().getDataSet(rptSetDataSetName[currentDataSetNameIndx]);
        dataSet.addJoinName(bpLabel);
        ReportRst triRst = null;
        try {
            // A scheduling failure is returned as a result with status -1 rather than thrown to
            // the caller.
            triRst = addElement(rptSetID, rptSetDataSetName, currentDataSetNameIndx, rptNames, rptViews, rptName, viewName, htParams);
        } catch (JRScheduleException ex) {
            triRst = new ReportRst(rptSetID, rptName, viewName, -1, ex, null);
        }
        Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
        return triRst;
    }

    @Override
    public ReportRst resumeRunReport(int opCode, List paramNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + opCode + " paramNames: " + paramNames);
        }
        // Same keying as the join-path overload; the break point is taken out of the table before
        // any step can fail.
        BreakPoint hmBp = (BreakPoint) breakPoints.remove(String.valueOf(opCode));

        String rptSetID = hmBp.getRptSetId();
        String[] rptSetDataSetName = hmBp.getDataSetNames();
        String rptName = hmBp.getReportName();
        String viewName = hmBp.getViewName();
        String[] rptNames = hmBp.getRptNames();
        Vector[] rptViews = hmBp.getViewNames();
        Map htParams = hmBp.getActionRst();
        int currentDataSetNameIndx = hmBp.getCurrentDataSetNameIndx();

        // 1. set the parameters with input value.
        // !!! must transform the param name to upper case.
        JREngine rEngine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetID);
        JRptSetEngine rptSetEngine = rEngine.getRptSetEngine();
        Hashtable pb = rptSetEngine.getParamsBuffer();
        ParameterInteractiveModeEnv parameterEnv = hmBp.getParameterEnv();
        // 是否带参数的break point，返回break point 不一定有parameterEnv
        if (parameterEnv != null) {
            Hashtable hsParas = null;
            try {
                hsParas = parameterEnv.getAllParameters(false);
            } catch (JRScheduleException se) {
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, se);
                }
                return new ReportRst(rptSetID, rptName, viewName, -1, se, null);
            }

            // Names are upper-cased to match the buffer keys, and a value already in the buffer is
            // kept rather than replaced by the environment's value.
            for (String str: (List<String>) paramNames) {
                String s1 = str.toUpperCase();
                if (!pb.containsKey(s1)) {
                    pb.put(s1, hsParas.get(s1));
                }
            }
        }

        // 2. prepare report and set context.
        JReportEngine reportViewEngine = rptSetEngine.getReportViewEngine(rptName, viewName);
        boolean b_doAction = hmBp.isDoAction();
        // Type 2 resumes with a detail context built from the master-detail info and the saved
        // record. Type 1 resumes with a link context built from the parent engine's parameters and
        // universe.
        if (rptSetEngine.getType() == 2) {
            LinkRecordInfo linkRecordInfo = hmBp.getLinkRecordInfo();
            JRecord record = linkRecordInfo.getRecord();

            try {
                // The depend cursor is moved to the saved record's position before the detail
                // context is built from that record.
                if (record.getDependCursor() != null)
                    record.getDependCursor().setPosition(record.getPosition());
            } catch (DSException e) {
                new ReportRst(rptSetID, rptName, viewName, -1, e, null);
            }
            DetailReportContext detailReportContext = new DetailReportContext(rptSetEngine.getMasterDetailInfo(), record);
            reportViewEngine.setLinkToReportContext(detailReportContext);
            reportViewEngine.getReportViewCenter().setLinkRecordInfo(linkRecordInfo);

            // add values of linkers to buffer.
            Map paramValues = detailReportContext.getParamValues();
            // Values from the linking record go into the parameter buffer only when there are any;
            // a failure ends the resume with status -1.
            if (paramValues != null && !paramValues.isEmpty()) {
                try {
                    rptSetEngine.setParamValues(paramValues);
                } catch (JRScheduleException e) {
                    return new ReportRst(rptSetID, rptName, viewName, -1, e, null);
                }
            }
        } else if (rptSetEngine.getType() == 1) {
            LinkInfo linkInfo = hmBp.getLinkInfo();
            ActionWithValueInfo linkValueInfo = hmBp.getLinkValueInfo();
            JRptSetEngine parentEngine = rptSetEngine.getParentEngine().getRptSetEngine();
            LinkReportContext linkReportContext = null;
            try {
                linkReportContext = new LinkReportContext(linkInfo, linkValueInfo.getAvailableValues(),
                        parentEngine.getParamsBuffer(), parentEngine.getUniverse());
            } catch (JRScheduleException e) {
                return new ReportRst(rptSetID, rptName, viewName, -1, e, null);
            }
            reportViewEngine.setLinkToReportContext(linkReportContext);
        }
        // initRun runs before the data set center is refreshed, so the refresh reads the view
        // center after it has been initialized.
        reportViewEngine.initRun();
        rptSetEngine.getReportSetCenter().refreshDataSetCenter(reportViewEngine.getReportViewCenter());
        // Read before the break point is freed below, so both restore calls still have the status
        // that was saved when the run paused.
        RptSetStatus oriRptSetStatus = hmBp.getOriRptSetStatus();

        // 3. release break point.
        hmBp.free();

        // 4. invoke parameter environment if b_doAction is false.
        ReportRst triRst = null;
        if (b_doAction) {
            triRst = doActionWithOutParamCheck(hmBp.getOpCode(), hmBp.getHtParams());
            return triRst;
        } else if (rptSetEngine.getType() != 1 && rptSetEngine.getType() != 2) {
            try {
                boolean b_cancel = !rptSetEngine.afterInitParameter(rptNames, rptViews, rEngine);
                // On cancel the report set is restored to its state before the pause, and status 9
                // is returned with this service attached.
                if (b_cancel) {
                    ReportTools.restoreRptSetStatus(rptSetEngine.getReportSet(), oriRptSetStatus);
                    return new ReportRst(rptSetID, rptName, viewName, 9, null, this);
                }
            } catch (Exception e) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, e);
                }
                // An exception in the parameter step also restores the saved state and returns
                // status 9, this time carrying the exception.
                ReportTools.restoreRptSetStatus(rptSetEngine.getReportSet(), oriRptSetStatus);
                return new ReportRst(rptSetID, rptName, viewName, 9, e, this);
            }
        }

        try {
            triRst = addElement(rptSetID, rptSetDataSetName, currentDataSetNameIndx, rptNames, rptViews, rptName, viewName, htParams);
        } catch (JRScheduleException ex) {
            triRst = new ReportRst(rptSetID, rptName, viewName, -1, ex, null);
        }
        Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
        return triRst;
    }

    /**
     * @see DesignService#hasDisplayName(String, String, String, String)
     */
    @Override
    public boolean hasDisplayName(String rptSetID, String rptName, String viewName, String dataSet)
            throws JRScheduleException {
        ReportViewCenter reportViewCenter = contains(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JReportEngine viewEng = reportViewCenter.getReportViewEngine();
        JRptSetEngine setEg = viewEng.getRptSetEngine();
        JetRptReportSet rset = setEg.getReportSet();
        setEg = null;
        if (rset != null) {
            JetRptDataSet rstDataSet = rset.getDataSet(dataSet);
            if (rstDataSet != null) {
                return rstDataSet.hasDisplayName();
            } else {
                // 250009 reports an unknown data set name, and 250001 an unknown report set id.
                throw new JRSInvalidParameterException(250009, new String[]{dataSet}, null);
            }
        } else {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetID}, null);
        }
    }

    /**
     * @see DesignService#getSortDispName(String, String, String, String)
     */
    @Override
    public Hashtable getSortDispName(String rptSetID, String rptName, String dataSetName, String viewName)
            throws JRScheduleException {
        ReportViewCenter reportViewCenter = contains(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JReportEngine viewEng = reportViewCenter.getReportViewEngine();
        DataSetCenter datasetCenter = viewEng.getReportSetCenter().getDataSetCenter(dataSetName);
        if (datasetCenter != null) {
            JetRptDataSet ds = datasetCenter.getDataSet();
            if (ds != null) {
                return clearMem(rptSetID, rptName, ds, 0, viewName);
            } else {
                throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
            }
        } else {
            throw new JRSInvalidParameterException(250001, new String[]{dataSetName}, null);
        }
    }

    /**
     * Builds a map from resource name to display name for the columns whose flag matches type: 0
     * sort, 1 search, 2 filter, 3 drill. Any other type selects no column. Returns null when the
     * data set has no resource attributes.
     */
    private Hashtable clearMem(String rptSetID, String rptName, DataSet dataSet, int type, String viewName)
            throws JRScheduleException {
        Vector vcCol = dataSet.getResourceAttrs();
        if (vcCol == null) {
            return null;
        }
        Hashtable htDispName = new Hashtable();
        Vector vtColName = equals(dataSet);
        ReportViewCenter reportViewCenter = contains(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JReportEngine viewEng = reportViewCenter.getReportViewEngine();
        JRptSetEngine setEngine = viewEng.getRptSetEngine();
        Hashtable formulaValues = null;
        try {
            formulaValues = GetValueTools.getFormulaValueList(setEngine, dataSet,
                    (String[]) vtColName.toArray(new String[0]), 0, 1);
        } catch (DSException e) {
            throw new JRScheduleException(e);
        }
        for (int i = 0; i < vcCol.size(); i++) {
            JetRptColAttr colAttr = (JetRptColAttr) vcCol.elementAt(i);
            boolean bUsed = true;
            switch (type) {
                case 0:
                    bUsed = colAttr.sort.get();
                    break;
                case 1:
                    bUsed = colAttr.search.get();
                    break;
                case 2:
                    bUsed = colAttr.filter.get();
                    break;
                case 3:
                    bUsed = colAttr.drill.get();
                    break;
                default:
                    bUsed = false;
                    break;
            }
            if (!bUsed) {
                continue;
            }

            String displayName = "";
            // A display name bound to another object takes the last value computed for that
            // formula. For values [a, b, c] the result is "c", and it is an empty string when
            // there are no values.
            if (colAttr.displayName.isChangeByOther()) {
                // obtain the last value as displayName.
                Vector v = (Vector) formulaValues.get(colAttr.displayName.getChangeByObjectName());
                // A null or empty value list leaves the display name as an empty string.
                if (v != null && v.size() > 0) {
                    displayName = v.get(v.size() - 1).toString();
                }
            } else {
                displayName = colAttr.displayName.get();
            }
            // A later column with the same resource name replaces the earlier entry.
            htDispName.put(colAttr.resourceName.get(), displayName);
        }
        return htDispName;
    }

    /**
     * @see DesignService#getSearchDispName(String, String, String, String)
     */
    @Override
    public Hashtable getSearchDispName(String rptSetID, String rptName, String datsSetName, String viewName)
            throws JRScheduleException {
        ReportViewCenter reportViewCenter = contains(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JReportEngine viewEng = reportViewCenter.getReportViewEngine();
        DataSetCenter datasetCenter = viewEng.getReportSetCenter().getDataSetCenter(datsSetName);
        if (datasetCenter != null) {
            JetRptDataSet ds = datasetCenter.getDataSet();
            if (ds != null) {
                return clearMem(rptSetID, rptName, ds, 1, viewName);
            } else {
                throw new JRSInvalidParameterException(250009, new String[]{datsSetName}, null);
            }
        } else {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetID}, null);
        }
    }

    /**
     * @see DesignService#getFilterDispName(String, String, String, String)
     */
    @Override
    public Hashtable getFilterDispName(String rptSetID, String rptName, String dataSet, String viewName)
            throws JRScheduleException {
        ReportViewCenter reportViewCenter = contains(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JReportEngine viewEng = reportViewCenter.getReportViewEngine();
        DataSetCenter datasetCenter = viewEng.getReportSetCenter().getDataSetCenter(dataSet);
        if (datasetCenter != null) {
            JetRptDataSet ds = datasetCenter.getDataSet();
            if (ds != null) {
                return clearMem(rptSetID, rptName, ds, 2, viewName);
            } else {
                throw new JRSInvalidParameterException(250009, new String[]{dataSet}, null);
            }
        } else {
            throw new JRSInvalidParameterException(250001, new String[]{dataSet}, null);
        }
    }

    /**
     * @see DesignService#getDrillDispName(String, String, String, String)
     */
    @Override
    public Hashtable getDrillDispName(String rptSetID, String rptName, String dataSetName, String viewName)
            throws JRScheduleException {
        ReportViewCenter reportViewCenter = contains(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JReportEngine viewEng = reportViewCenter.getReportViewEngine();
        DataSetCenter datasetCenter = viewEng.getReportSetCenter().getDataSetCenter(dataSetName);
        if (datasetCenter != null) {
            JetRptDataSet ds = datasetCenter.getDataSet();
            if (ds != null) {
                return clearMem(rptSetID, rptName, ds, 3, viewName);
            } else {
                throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
            }
        } else {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetID}, null);
        }
    }

    /**
     * @see DesignService#canSortOnGroup(String, String, String, String, String)
     */
    @Override
    public boolean canSortOnGroup(String rptSetID, String rptName, String resourceName, String groupName,
                                  String viewName) throws JRScheduleException {
        ReportViewCenter reportViewCenter = contains(rptSetID, rptName);
        reportViewCenter = continueRunForFilterControl(reportViewCenter, viewName);
        JetUUniverse universe = getAllRptDBFields(reportViewCenter);

        JetRptReport report = reportViewCenter.getReportView();

        // Obtain JetRptGroupPanel object.
        JetRptObject obi;
        obi = (JetRptObject) report.nameToObject(groupName);
        // A missing object and an object that is not a group panel are rejected with the same
        // code.
        if (obi == null || (obi != null && !(obi instanceof JetRptGroupPanel))) {
            throw new JRSInvalidParameterException(2500010, new String[]{groupName}, null);
        }
        DataSet dataSet = ReportTools.getDataSet(obi);
        // A group with no data set cannot be sorted.
        if (dataSet == null)
            return false;

        IDataContainer dataContainer = ObjectLogicFactory.getDataContainerLogic()
                .getBindDataContainer(obi);
        if (dataContainer == null) {
            throw new JRSInvalidParameterException(2500010, new String[]{groupName}, null);
        }

        String realGroupName = null;
        // Get executing group name.
        if (((JetRptGroupPanel) obi).groupBy.isChangeByOther()) {
            realGroupName = ((JetRptGroupPanel) obi).groupBy.getChangeByObjectName();
        } else if (dataSet.fromBl()) {
            String field = ((JetRptGroupPanel) obi).blColumnName.get();
            // get field's BL-element Information
            BLNode blNode = exportToPDF(universe, report, dataSet, field);

            // get field's DB-Field by conversion info.
            if (blNode instanceof DataElementInfo) {
                realGroupName = ((DataElementInfo) blNode).getRefMappingName();
            }
        } else {
            realGroupName = ((JetColumnName) ((JetRptGroupPanel) obi).groupBy).get();
        }
        // With no resolvable group name, sorting on the group is refused.
        if (realGroupName == null)
            return false;

        Vector vcCol = null;
        // get the good fields (have DisplayName)
        if (dataSet.hasDisplayName(dataContainer)) {
            vcCol = dataSet.getResourceAttrs(dataContainer);
        } else {
            vcCol = dataSet.getResourceAttrs();
        }
        for (int j = 0; vcCol != null && j < vcCol.size(); j++) {
            JetRptColAttr colAttr = (JetRptColAttr) vcCol.elementAt(j);
            // Resource names are matched without regard to case, and the group name is upper-cased
            // before the check.
            if (colAttr.resourceName.get().equalsIgnoreCase(resourceName)) {
                // can sort on group
                return colAttr.isSortOnGroup(realGroupName.toUpperCase());
            }
        }
        // A resource that matches no column is allowed to sort on the group.
        return true;
    }

    /**
     * summary:<br>
     * Get basic information of report with the report name and report set ID.<br>
     * <br>
     * more:<br>
     * error code:<br>
     * throw exception JRSInvalidParameterException, whose error code is 250001 for an unknown
     * report set id or 250002 for an unknown report name.<br>
     *
     * @param rptSetID : Report set id in report set center.
     * @param rptName  : Report instance name.
     * @return ReportViewInfo
     * @see ReportViewInfo
     */
    @Override
    public ReportViewInfo getReportInfo(String rptSetID, String rptName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignService.getReportInfo()..., rptSetId: " + rptSetID + " rptName: " + rptName);
        }
        // 1. find out the report set engine and report engine with the report set id and report name.
        JREngine eng = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetID);
        if (eng == null) {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetID}, null);
        }
        JRptSetEngine rptSetEngine = eng.getRptSetEngine();
        JRSReportEngine repEngine = rptSetEngine.getReportEngine(rptName);
        JetRptReportSet reportSet = null;
        JetRptReport rptDefine = null;
        // With no running report engine, the information comes from the report definition in the
        // set; an unknown name there fails with 250002.
        if (repEngine == null) {
            reportSet = rptSetEngine.getReportSet();
            rptDefine = reportSet.getReport(rptName);
            if (rptDefine == null) {
                throw new JRSInvalidParameterException(250002, new String[]{rptName}, null);
            }
        } else {
            rptDefine = repEngine.getViewEngine().getReport();
        }

        // 2. fill in information
        String locale = rptDefine.getInstName();
        String description = rptDefine.getDescription();
        String caption = rptDefine.getDisplayName();
        ReportViewInfo rptViewInfo = new ReportViewInfo(locale, description, caption);

        return rptViewInfo;
    }

    /**
     * @see jet.rptservice.api.design.DesignService#save(java.lang.String, boolean, boolean)
     */
    @Override
    public void save(String rptSetID, boolean keepCache, boolean bNeedCheckDoc) throws JRScheduleException {
        JREngine eng = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetID);
        // An unknown id is logged before it is thrown, and an unknown id never reaches saveAs.
        if (eng == null) {
            JRSInvalidParameterException JRSinvalidParam = new JRSInvalidParameterException(250001,
                    new String[]{rptSetID}, null);
            if (JRLog.isError(2)) {
                JRLog.error(2, 73729, new String[]{rptSetID}, JRSinvalidParam);
            }
            throw JRSinvalidParam;
        }
        // Saving goes to the report set's current full file name.
        saveAs(rptSetID, keepCache, bNeedCheckDoc, eng.getReportSet().getFullFileName());
    }

}
