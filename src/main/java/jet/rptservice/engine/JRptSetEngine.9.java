package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataservice.api.JDataService;
import jet.ireport.IDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSortContainer;
import jet.report.JetRptView;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.NLSLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptExtendsDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

/**
 * Reportset engine default implementation.
 */

public class JRptSetEngine
    implements EngineListener
{
    /* report engine table */
    protected Hashtable htReportEngine = new Hashtable();

    /* report set center */
    protected ReportSetCenter rptSetCenter = null;

    /* data service */
    protected JDataService dataService = null;

    private List cacheLists = null;
    private boolean rawDataReady = false;
    private int runLevel = 5;
    private boolean queryInitialized = false;
    private boolean interactive = false;
    private int currentIndex = -1;
    private boolean cancelled = false;
    private String currentKey = null;
    private BurstingSchema[] burstingSchemas = null;
    private RSDBurstingProvidor burstingProvider;
    private ReportSetProvider reportSetProvider;
    private HashMap viewEngineMap = new HashMap();
    private _EngineEnvContainer engineEnvContainer;
    private HashMap cacheMap = new HashMap();

    private boolean modified = false;

    /* per report tables, cleared when a report is closed */
    private Hashtable reportTable;
    private Hashtable reportStateTable;

    /**
     * Fetches the last page of each on-demand report view.
     * @param mReports report names mapped to vectors of view names
     */
    private void getOndemandLastPage(Map mReports) {
        // The guard avoids building the trace string when trace level 6 is off.
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                        "JRptSetEngine.getOndemandLastPage()..., mReports: " +
                        mReports);
        if (mReports == null || mReports.isEmpty()) {
            Tools.logTrace(6,"End of JRptSetEngine.getOndemandLastPage().");
            return;
        }
        for (Iterator iter1 = mReports.keySet().iterator(); iter1.hasNext(); ) {
            String rptName = (String)iter1.next();
            Vector vViewNames = (Vector)mReports.get(rptName);
            // Each value in the map must be a Vector of view names.
            for (int j = 0; j < vViewNames.size(); j++) {
                String viewName = (String)vViewNames.elementAt(j);
                JReportEngine viewEngine = this.getReportViewEngine(rptName,
                    viewName);

                if (JRLog.isTrace(6))
                    JRLog.trace(6,
                                "get ondemand last page, viewName: " + viewName +
                                " engine: " + viewEngine);

                JCommunicator communicator = null;
                try {
                    // wait until the communicator of the view is available
                    while (this.isReportViewRunning(rptName, viewName)) {
                        communicator = viewEngine.getCommunicator();
                        if (communicator != null) {
                            break;
                        }
                        Thread.sleep(50);
                    }
                }
                catch (InterruptedException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2,ex);
                    }
                }

                if (communicator != null) {
                    try {
                        communicator.getOnDemandLastPage();
                    }
                    catch (JRStopEngineException ex1) {
                        Tools.logTrace(5,ex1);
                    }
                }
            }
        }
        Tools.logTrace(6,"End of JRptSetEngine.getOndemandLastPage().");
    }

    /**
     * Initializes all raw data queries, does nothing by default.
     * @exception JRScheduleException
     */
    protected void initAllRawDataQueries()
        throws JRScheduleException
    {
    }

    /**
     * Clears the engine and the cached information of a closed report
     * @param rptName report name
     */
    public void processEngineForClosedRpt(String rptName) {
        // The engine is cleared before the report center and the per report tables are dropped;
        // the tables may be null and are then left alone.
        clearEngine(rptName);
        this.getReportSetCenter().removeRptCenter(rptName);
        if (this.reportTable != null) {
            this.reportTable.remove(rptName);
        }
        if (this.reportStateTable != null) {
            this.reportStateTable.remove(rptName);
        }
    }

    /**
     * Returns true if the report view engine exists
     * @param rptName report name
     * @param viewName view name
     * @return true if the report view engine exists, otherwise false
     */
    public boolean hasReportViewEngine(String rptName, String viewName) {
        return this.getReportViewEngine(rptName, viewName) != null;
    }

    /**
     * Shrinks the report set to the connected report
     *
     * @return shrinked report set
     * @exception JRScheduleException
     */
    JetRptReportSet shrinkRSDRptSet()
        throws JRScheduleException
    {
        JetRptReportSet rptSet = this.getReportSet();
        // With no engine table, the original report set is returned rather than a copy.
        if (this.htReportEngine == null) {
            return rptSet;
        }
        // All removals below act on a deep copy with its own naming system, so the set returned by
        // getReportSet is left as it was.
        JetRptReportSet shrinkedRptSet = (JetRptReportSet)rptSet.deepDupWithName();
        shrinkedRptSet.createNamingSystem();
        shrinkedRptSet.setFullFileName(rptSet.getFullFileName());
        NLSLogic nlsLogic = ObjectLogicFactory.getNLSLogic();

        String[] rptNames = shrinkedRptSet.getAllReportsName();
        int rptCount = rptNames == null ? 0 : rptNames.length;
        for (int i = 0; i < rptCount; i++) {
            JetRptReport rpt = shrinkedRptSet.getReport(rptNames[i]);
            // Reports with no engine in the table are removed from the copy.
            if (!this.htReportEngine.containsKey(rptNames[i])) {
                shrinkedRptSet.removeReport(rptNames[i]);
                continue;
            }
            String[] viewNames = shrinkedRptSet.getAllRptViewNames(rptNames[i]);
            JRSReportEngine rptEngine = (JRSReportEngine)this.htReportEngine.get(rptNames[i]);
            int vCount = viewNames == null ? 0 : viewNames.length;
            for (int j = 0; j < vCount; j++) {
                JReportEngine viewEngine = rptEngine.getViewEngine(viewNames[j]);
                // Views with no running engine are removed from the copied report.
                if (viewEngine == null) {
                    JetRptView view = rpt.getViewObject(viewNames[j]);
                    rpt.remove(view);
                }
            }
            try
            {
                // NLS is processed for each kept report; an IOException is rethrown as a
                // JRScheduleException.
                nlsLogic.doFullProcessNLS(this.getUniverse(), rpt, this.getNLSParam(), getEngineEnv().getResourceStore());
            }
            catch (IOException ex)
            {
                throw new JRScheduleException(ex);
            }
        }

        // Status is reset after the removals above, so the current report id can be moved to a
        // report that is still present.
        resetReportStatus(shrinkedRptSet);

        /* remove useless data set */
        ArrayList vUsedDataSets = new ArrayList();

        // Names are read again because reports without an engine have been removed from the copy.
        rptNames = shrinkedRptSet.getAllReportsName();
        int size = rptNames == null ? 0 : rptNames.length;
        for (int i = 0; i < size; i++) {
            JetRptReport rpt = shrinkedRptSet.getReport(rptNames[i]);
            String curViewName = rpt.getCurViewName();
            ReportViewCenter viewCenter = this.rptSetCenter.getReportViewCenter(rptNames[i], curViewName);
            // For report sets that are neither RSD nor bursting, the children of the current view
            // are cleared after NLS or dynamic style is applied.
            if ( !isRsd() && !isBurstingRsd() ) {
                ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(getUniverse(), rpt,
                    viewCenter.getStyleGroup(), getNLSParam(), false);
                JetRptView curView = rpt.getViewObject(viewCenter.getViewName());

                if (curView.getChildren() != null) {
                    curView.getChildren().clear();
                }
            }

            Vector uds = viewCenter.getUsedDataSet();
            // Removing before adding keeps the collected names free of duplicates: with [A, B]
            // collected and this view using [B, C], the result is [A, B, C].
            uds.removeAll(vUsedDataSets);
            vUsedDataSets.addAll(uds);
        }

        DataSet[] dataSets = shrinkedRptSet.getAllDataSet();
        Map dsNameMap = new Hashtable();
        for (DataSet dataSet : dataSets) {
            dsNameMap.put(dataSet.getName(), dataSet);
        }
        /* add base data set into used data set collection */
        Vector vUseDataSetBuff = new Vector();
        size = vUsedDataSets.size();
        // The size is taken before the loop, so base data sets appended here are not examined
        // themselves and only one level of base is added; for example, if E1 is used and extends
        // B1, B1 is added, but a base of B1 is not.
        for (int i = 0; i < size; i++) {
            // A name with no matching data set gives null, fails the instanceof test and is
            // skipped.
            Object curDataSet = dsNameMap.get((String)vUsedDataSets.get(i));
            if (curDataSet instanceof JetRptExtendsDataSet) {
                String baseDataSetName = ((JetRptExtendsDataSet)curDataSet).getBasedDataSet().getName();
                if (!vUsedDataSets.contains(baseDataSetName)) {
                    vUsedDataSets.add(baseDataSetName);
                }
            }
        }

        for (int i = 0; dataSets != null && i < dataSets.length; i++) {
            String name = dataSets[i].getName();
            // Data sets used by no remaining view, directly or as a base, are removed; kept data
            // sets have their expressions cleared, and a failure to clear is reported with error
            // 220074 and the data set name.
            if (!vUsedDataSets.contains(name)) {
                shrinkedRptSet.remomeDataSet((JetRptDataSet)dataSets[i]);
                continue;
            }
            try {
                dataSets[i].setPreIExpression(null);
                dataSets[i].setIExpression(null);
            }
            catch (ConditionException ex1) {
                throw new JRScheduleException(220074, new String[]{name}, ex1);
            }
        }
        return shrinkedRptSet;
    }

    

    /**
     * Restores the filter, sort object in report object based on
     * screen operation
     * @param rptSet report set
     */
    void putBorwseSortFilter(JetRptReportSet rptSet) {
        // Browse filters and sorts are restored only for DHTML in interactive mode.
        if (this.isDHTML() && this.isDhtmlInteract()) {
            Vector engines = this.getAllReportViewEngines();
            for (int i = 0; i < engines.size(); i++) {
                JReportEngine engine = (JReportEngine)engines.elementAt(i);
                ReportViewCenter viewCenter = engine.getReportViewCenter();
                Map temp = viewCenter.getBrowseFilters();
                if (temp != null) {

                    String[] fnames = (String[])temp.keySet().toArray(new
                        String[0]);
                    for (int j = 0; j < fnames.length; j++) {
                        JetObject obj = rptSet.nameToObject(fnames[j]);
                        if (obj != null && obj instanceof IDataContainer) {
                            IBooleanExpression bexp = viewCenter.getBrowseFilter( (
                                String) fnames[j]);
                            CvIExpression ce = new CvIExpression();
                            JetFilterExpression nexp = null;
                            try {
                                // If conversion fails, the error is logged and nexp stays null,
                                // and that null is still passed to the data container logic.
                                nexp = ce.cvIExpresstion(bexp);
                            }
                            catch (ConditionException ex) {
                                if (JRLog.isError(2)) {
                                    JRLog.error(2,220019, new Object[]{bexp}, ex);
                                }
                            }

                            JetFilterExpLogic dl = (JetFilterExpLogic)ObjectLogicFactory.
                                getDataContainerLogic();
                            dl.setBrowserJetFilterExpression((IDataContainer)obj,
                                                             nexp, 4098);
                        }
                    }
                }

                temp = viewCenter.getRptSortContainers();
                if (temp != null) {
                    String[] fnames = (String[])temp.keySet().toArray(new
                        String[0]);
                    for (int j = 0; j < fnames.length; j++) {
                        JetObject obj = rptSet.nameToObject(fnames[j]);
                        // Only objects that support browse actions are cast to IDataContainer and
                        // get their sort replaced.
                        if (ReportTools.supportBrowseAction(obj)) {
                            JetRptSortContainer src =
                                viewCenter.getBrowseSortContainer( (String)
                                fnames[j]);
                            this.replaceSortContainer( (IDataContainer) obj, src);
                        }
                    }
                }
            }

        }
    }

    /**
     * Restores filter coontrol values from screen
     * @param rptSet report set
     */
    void putFilterControlValues(JetRptReportSet rptSet) {
        // Filter control values are restored only for DHTML in interactive mode.
        if (this.isDHTML() && this.isDhtmlInteract()) {
            Vector engines = this.getAllReportViewEngines();
            for (int k = 0; k < engines.size(); k++) {
                JReportEngine engine = (JReportEngine)engines.elementAt(k);
                ReportViewCenter viewCenter = engine.getReportViewCenter();
                JetRptReport rpt = viewCenter.getRptCenter().getReport();
                BasicComponentLogic bc = ObjectLogicFactory.getBasicComponentLogic();
                ArrayList arr = new ArrayList();
                bc.getAllPosterityComponentByClass(rpt, JetRptFilterControl.class, arr);
                for (Iterator it = arr.iterator(); it.hasNext(); ) {
                    JetRptFilterControl fc = (JetRptFilterControl)it.next();
                    IOnScreenFilterValue info = viewCenter.getOnScreenFilterValue(fc);
                    // Controls with no on-screen value keep their current selections.
                    if (info == null) {
                        continue;
                    }
                    List values = info.getValues();
                    List valuess = null;
                    if (values != null) {
                        valuess = new ArrayList();
                        for (Iterator kit = values.iterator(); kit.hasNext(); ) {
                            // Only the first element of each value array is kept as the selection.
                            String[] v = (String[])kit.next();
                            valuess.add(v[0]);
                        }
                    }
                    // When the on-screen info has no values, a null selection list is passed
                    // together with the select all flag.
                    fc.setCurrentSelections(info.isSelectAll(), valuess);
                    fc.setConditionReversed(info.isReverse());
                }

            }
        }
    }

    /**
     * Replaces the sort object of <code> IDataContainer </code>
     * @param dc IDataContainer
     * @param src new sort object
     * @return the added sort object, or null if src is null
     */
    private JetRptSortContainer replaceSortContainer(IDataContainer dc, JetRptSortContainer src) {
        // Any existing sort container is removed before the new one is added, so this path leaves
        // at most one sort container from the replacement in the data container.
        JetRptSortContainer sc = this.findSortContainer(dc);
        // remove old sort container
        if (sc != null) {
            this.removeSortContainer(dc);
        }

        // add new sort container to calculate
        if (src == null) {
            return null;
        }
        BasicComponentLogic blogic = ObjectLogicFactory.getBasicComponentLogic();
        sc = (JetRptSortContainer)blogic.add(dc, src);
        return sc;
    }

    /**
     * Returns the sort object in a container
     * @param dc IDataContainer
     * @return sort object
     */
    private JetRptSortContainer findSortContainer(IDataContainer dc) {
        Vector comps = dc.getChildren();
        // The first sort container among the children is returned; a null child list gives null.
        for (int i = 0; comps != null && i < comps.size(); i++) {
            Object jo = comps.elementAt(i);
            if (jo instanceof JetRptSortContainer) {
                return (JetRptSortContainer) jo;
            }
        }
        return null;
    }

    /**
     * Removes the sort object from <code> IDataContainer </code>
     * @param dc IDataContainer
     * @return sort object
     */
    private JetRptSortContainer removeSortContainer(IDataContainer dc) {
        Vector comps = dc.getChildren();
        // Only the first sort container found is removed, and null is returned when there is none.
        for (int i = 0; comps != null && i < comps.size(); i++) {
            Object jo = comps.elementAt(i);
            if (jo instanceof JetRptSortContainer) {
                /**
                 * Use IBasicComponentLogic remove object from it's owner.
                 */
                BasicComponentLogic blogic = ObjectLogicFactory.getBasicComponentLogic();
                return (JetRptSortContainer)blogic.remove((JetObject)jo);
            }
        }
        return null;
    }

    /**
     * Resets the status of each report and view, and makes sure
     * the current report exists.
     * @param newRptSet JetRptReportSet
     */
    private void resetReportStatus(JetRptReportSet newRptSet) {
        // The current report id must not be null, because it is compared with each report name.
        String curRptName = newRptSet.getCurReportId();
        // reset status
        String[] rptNames = newRptSet.getAllReportsName();
        boolean found = false;
        int rptCount = rptNames == null ? 0 : rptNames.length;
        for (int i = 0; i < rptCount; i++) {
            JetRptReport rpt = newRptSet.getReport(rptNames[i]);
            if (rpt == null) {
                continue;
            }
            if (curRptName.equals(rptNames[i])) {
                found = true;
            }
            // Each report and each of its views is reset to status 0.
            rpt.setStatus(0);

            String[] viewNames = newRptSet.getAllRptViewNames(rptNames[i]);
            int vCount = viewNames == null ? 0 : viewNames.length;
            for (int j = 0; j < vCount; j++) {
                JetRptView rptView = rpt.getViewObject(viewNames[j]);
                rptView.setStatus(0);
            }
        }

        // If the current report is not among the remaining reports, the first report becomes
        // current, so at least one report must remain.
        if (!found) {
            curRptName = rptNames[0];
            newRptSet.setCurReportId(curRptName);
        }
    }

    /**
     * Runs the report views at the given level.
     * @param rptNames report names
     * @param viewNames view names of each report
     * @param level run level
     * @param params parameters
     * @throws JRScheduleException
     */
    public void runReport(String[] rptNames, Vector[] viewNames, int level,
                          Map params) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,"JRptSetEngine.runReport()..., rptNames: " +
                        Tools.toString(rptNames) +
                        " vViewNames: " + Tools.toString(viewNames) +
                        " level: " + level + " mParams: " + params);
            JRLog.trace(6,"parameter buffer: " + this.getParamsBuffer());
        }

        String[] udsnames = this.runReportRequests(rptNames, viewNames);
        Vector modifiedDS = new Vector();

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,"used data set: " + Tools.toString(udsnames));
        }
        /* backup data set status */
        for (int i = 0; udsnames != null && i < udsnames.length; i++) {
            DataSetCenter dsCenter = this.rptSetCenter.getDataSetCenter(
                udsnames[i]);
            // Only data sets without an existing backup are backed up here, and each name is
            // recorded at most once in modifiedDS.
            if (dsCenter == null || dsCenter.hasBackupedDataStatus()) {
                continue;
            }
            dsCenter.backupDataStatus(this.rptSetCenter);
            if (!modifiedDS.contains(udsnames[i])) {
                modifiedDS.addElement(udsnames[i]);
            }
        }

        // Levels 0 and 1 fall back to level 5 when the reports need modifying; levels 2 and 6
        // reload and return; level 5 clears the engines and continues; level 4 and any other value
        // throw with the level as the message argument.
        switch (level) {
            case 0: {
                if (needsReportModify(rptNames, viewNames)) {
                    runReport(rptNames, viewNames, 5, params);
                    return;
                }

                break;
            }

            case 1: {

                if (needsReportModify(rptNames, viewNames)) {
                    runReport(rptNames, viewNames, 5, params);
                    return;
                }

                break;
            }

            case 2:
            case 6: {
                /* clears all cached report engines */
                this.clearReportViewEngines(rptNames, viewNames);

                /* makes all report view engine modified */
                for (int i = 0; udsnames != null && i < udsnames.length; i++) {
                    // Unlike the first backup loop, every used data set is backed up again here,
                    // and each must have a data set center.
                    DataSetCenter dsCenter = this.rptSetCenter.getDataSetCenter(
                        udsnames[i]);
                    // Backing up every data set marks all views that use them as modified before
                    // the reload.
                    dsCenter.backupDataStatus(this.rptSetCenter);
                }

                reapplyNLS(udsnames);
                closeRawDatas(udsnames);

                // The engines were cleared above, so this run rebuilds every requested view.
                runReport(rptNames, viewNames);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,
                        "after run report with reload_datasource level.");
                    JRLog.trace(6,"End of JRptSetEngine.runReport().");
                }
                return;
            }
            case 4: {
                throw new JRScheduleException(0, new String[]{String.valueOf(level)}, null);
            }
            case 5: {
                clearReportViewEngines(rptNames, viewNames);
                break;
            }
            default : {
                throw new JRScheduleException(0, new String[]{String.valueOf(level)}, null);
            }
        }

        Tools.logTrace(6,"check data sets...");
        for (int i = 0; udsnames != null && i < udsnames.length; i++) {
            DataSetCenter dsCenter = this.rptSetCenter.getDataSetCenter(
                udsnames[i]);
            // A data set whose raw data state differs from the report set center is backed up
            // again and marked modified, even if it was skipped above.
            if (dsCenter == null || dsCenter.equalsForRawData(rptSetCenter)) {
                continue;
            }
            // recode dirty data set
            dsCenter.backupDataStatus(this.rptSetCenter);
            if (!modifiedDS.contains(udsnames[i])) {
                modifiedDS.addElement(udsnames[i]);
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,"modified data sets: " + modifiedDS);
        }
        // Modified data sets get NLS reapplied and their raw data closed; only level 0 also
        // recalculates them against the requested views.
        if (modifiedDS.isEmpty() == false) {
            /* re-apply nls */
            String[] usedDataSets = (String[])modifiedDS.toArray(new String[0]);
            this.reapplyNLS(usedDataSets);
            this.closeRawDatas(usedDataSets);

            if (level == 0) {
                recalculateDataSets(usedDataSets, rptNames, viewNames);
            }
        } else if (level == 0) {
            // find the report that has changed, don't need to run the report
            ReportViewNames runReportViewNames = getRunReportViewNames(rptNames,
                viewNames);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,"runReportViewNames: " +
                            runReportViewNames);
            }
            ReportViewNames resetRptViewNames = getResetReportViewNames(rptNames, viewNames,
                runReportViewNames);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,"resetRptViewNames: " +
                            resetRptViewNames);
            }

            if ( ! resetRptViewNames.isEmpty()) {
                resetReportViewFlags(resetRptViewNames);
            }

            if (runReportViewNames.isEmpty() == false) {
                runReport(runReportViewNames.getRptNames(),
                          runReportViewNames.getViewNames(),
                          1, params);
                return;
            }
            else {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,
                            "paint level and not use params, no equals dataDriver and record security, don't need apply nls, so don't need re-run");
                    JRLog.trace(6,"End of JRptSetEngine.runReport().");
                }
                return;
            }
        }
        
        // Reached at levels 1 and 5, and at level 0 when data sets were modified; every requested
        // view must already have an engine, and each sub report gets NLS or dynamic style
        // reapplied before the run.
        for (int i = 0; i < rptNames.length; ++i) {
            String curRptName = rptNames[i];
            Vector curViewNames = viewNames[i];

            for (int j = 0; j < curViewNames.size(); ++j) {
                String curViewName = (String)curViewNames.elementAt(j);
                JReportEngine viewEngine = this.getReportViewEngine(curRptName,
                    curViewName);
                JSubReportEngine[] engines = viewEngine.
                    getReportViewCenter().getAllSubReportEngine();
                for (int k = 0; k < engines.length; k++) {
                    ReportViewCenter vc = engines[k].getReportViewCenter();
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6,"apply nls for sub report: " +
                                    "rptSetName: " +
                                    vc.getRptCenter().getRptSetCenter().getRptSetName()
                                    +
                                    " rptName: " + vc.getRptCenter().getRptName() +
                                    " viewName: " + vc.getViewName());
                    }
                    engines[k].getReportViewCenter().applyNLSorDynamicStyle();
                }
            }
        }
        this.runReport(rptNames, viewNames);

        Tools.logTrace(6,"End of JRptSetEngine.runReport().");
    }

    /**
     * Re-applies NLS and closes the raw data of the given data sets
     * @param vDataSetNames data set names
     */
    private void reapplyDataSets(Vector vDataSetNames) {
        // A null or empty list does nothing.
        if(vDataSetNames == null || vDataSetNames.isEmpty())
            return ;

        String[] usedDataSets = (String[])vDataSetNames.toArray(new String[vDataSetNames.size()]);
        this.reapplyNLS(usedDataSets);
        this.closeRawDatas(usedDataSets);
    }

    /**
     * Recacluates dataset for paint level run report
     * @param usedDataSets used data set names
     * @param rptNames report names
     * @param viewNames view names
     */
    private void recalculateDataSets(String[] usedDataSets, String[] rptNames, Vector[] viewNames) {

        // Each data set is cleared and refreshed against the universe first, then refreshed once
        // for every requested view; every name must have a data set center.
        for (int i = 0; i < usedDataSets.length; i++) {
            /* get opened data set instance and dispose each */
            DataSetCenter dsCenter = this.rptSetCenter.getDataSetCenter(
                usedDataSets[i]);
            dsCenter.clear();
            dsCenter.refresh(this.getUniverse());

            /* get used/related report view engines and re-new for each */
            for (int j = 0; j < rptNames.length; j++) {
                ReportCenter rptCenter = this.rptSetCenter.getReportCenter(rptNames[j]);
                for (int k = 0; k < viewNames[j].size(); k++) {
                    ReportViewCenter viewCenter = rptCenter.getReportViewCenter(
                        (String)viewNames[j].elementAt(k));
                    dsCenter.refresh(viewCenter);
                }
            }
        }
    }

    /**
     * Recaculate the name space for dat set
     * @param usedDataSets used data set names
     */
    private void refreshDataSetCenters(String[] usedDataSets) {
        for (int i = 0; i < usedDataSets.length; i++) {
            DataSetCenter dsCenter = this.rptSetCenter.getDataSetCenter(
                usedDataSets[i]);
            // Names without a data set center are skipped.
            if (dsCenter == null) {
                continue;
            }
            dsCenter.clear();
            dsCenter.refresh(this.getUniverse());
        }
    }

    /**
     * Collects the report views whose objects have changed and need to run
     * @param rptNames report name
     * @param viewNames view name
     * @return report view names to run
     */
    private ReportViewNames getRunReportViewNames(String[] rptNames, Vector[] viewNames) {
        ReportViewNames runReportViewNames = new ReportViewNames();

        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();

        for (int i = 0; i < rptNames.length; i++) {
            for (int j = 0; j < viewNames[i].size(); j++) {
                String curViewName = (String)viewNames[i].elementAt(j);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,"get report view names to run, rptName: " +
                                rptNames[i] + " viewName: " + curViewName);
                }

                JReportEngine viewEngine = this.getReportViewEngine(rptNames[i],
                    curViewName);
                // Only views whose objects have changed are collected; each requested view must
                // have an engine.
                if (isViewChanged(viewEngine, viewLogic)) {
                    runReportViewNames.addRptViewNames(rptNames[i], curViewName);
                }
            }
        }

        return runReportViewNames;
    }

    /**
     * Collects the report views whose flags need to be reset
     * @param rptNames report name
     * @param viewNames view name
     * @param exceptRptViewNames report and view names to skip
     * @return report view names to reset
     */
    private ReportViewNames getResetReportViewNames(String[] rptNames, Vector[] viewNames,
                                   ReportViewNames exceptRptViewNames) {

        ReportViewNames resetRptViewNames = new ReportViewNames();

        for (int i = 0; i < rptNames.length; i++) {
            for (int j = 0; j < viewNames[i].size(); j++) {
                String curViewName = (String)viewNames[i].elementAt(j);
                JReportEngine viewEngine = this.getReportViewEngine(rptNames[i],
                    curViewName);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,"get report view names to reset flag, rptName: " +
                                rptNames[i] + " viewName: " + curViewName +
                                " exceptRptViewNames: " + exceptRptViewNames);
                }

                // Views that will be run are skipped, so a view is never both run and reset in the
                // same pass.
                if (exceptRptViewNames.contains(rptNames[i], curViewName)) {
                    continue;
                }

                if (this.shouldResetFlag(viewEngine)) {
                    resetRptViewNames.addRptViewNames(rptNames[i], curViewName);
                }
            }
        }

        return resetRptViewNames;
    }
}
