/*
 * Builds the action results that tell report views which data sets and data containers need
 * redrawing after a data set refresh, a parameter change, a record-limit change, a language change
 * or a change of special paths. Each public entry point walks the report view engines of the
 * inherited mainRptSetEngine, often with their sub report engines as well. It gathers
 * DataSetActionResult and DataContainerActionResult arrays into ReportActionResult and
 * ReportSetActionResult objects. The current view's results are returned in a map, under the key
 * "0" for the main report set and under getKeyOfEngineKeyword keys for its sub reports; every
 * other view receives its result through setActionRst. Within one call, data set results are
 * cached per report set engine, so all views and sub reports sharing an engine share one array.
 */
package jet.rptservice.design.helper;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.report.JetRptParamLink;
import jet.report.JetRptReportBody;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ActionRst;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.JROAttributes;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.ScheduleTools;
import jet.util.nls.NLSApplyParam;

/**
 * Declares no fields of its own; every call reads and updates the view centers and data set
 * centers reached from the report set engine given to the constructor.
 */
public class ActionHelper extends AbstractHelper
{
    public ActionHelper(JRptSetEngine rptSetEngine)
    {
        super(rptSetEngine);
    }

    /**
     * Returns the elements of compareCols that also occur in toBeCheckCols, in compareCols' order
     * and with its duplicates, or null when either side is null or empty. For example,
     * toBeCheckCols [A, B] against compareCols {B, C, B} gives [B, B]. Membership uses equals, so
     * names differing only in case do not match.
     */
    private static List intersect(List toBeCheckCols, Object[] compareCols)
    {
        if (toBeCheckCols == null || toBeCheckCols.isEmpty() || compareCols == null || compareCols.length == 0)
        {
            return null;
        }

        // A new ArrayList is needed because the list from Arrays.asList has a fixed size and
        // retainAll has to remove from it.
        List listResult = new ArrayList(Arrays.asList(compareCols));
        listResult.retainAll(toBeCheckCols);

        return listResult;
    }

    /**
     * Wraps each name in a DataContainerActionResult with the same sourceType and flag, index for
     * index. A null input gives null and an empty input gives an empty array. Callers here pass
     * source type 4 with flag 63, except changeSpecialPath, which passes flag 3.
     */
    private static DataContainerActionResult[] buildDataContainerActionResults(String[] objectNames, int sourceType, int flag)
    {
        if (objectNames == null)
        {
            return null;
        }

        DataContainerActionResult[] dataContainerActionResults = new DataContainerActionResult[objectNames.length];
        for (int i = 0; i < objectNames.length; i++)
        {
            dataContainerActionResults[i] = new DataContainerActionResult(objectNames[i], sourceType, flag);
        }
        return dataContainerActionResults;
    }

    /**
     * Data set counterpart of buildDataContainerActionResults, with the same null and empty
     * handling; every caller in this class passes source type 4 and flag 3.
     */
    private DataSetActionResult[] buildDataSetActionResults(String[] dataSetNames, int sourceType, int flags)
    {
        if (dataSetNames == null)
        {
            return null;
        }

        DataSetActionResult[] dataSetActionResults = new DataSetActionResult[dataSetNames.length];
        for (int i = 0; i < dataSetNames.length; i++)
        {
            dataSetActionResults[i] = new DataSetActionResult(dataSetNames[i], sourceType, flags);
        }
        return dataSetActionResults;
    }

    /**
     * Starts from the given target container names and adds every other container of the named
     * report view whose mapping-field parameter names share at least one entry with paramNames.
     * For example, targets [T1] and paramNames [P], with view containers T1, C2 mapping P and C3
     * mapping Q, give T1 and C2. Returns null rather than an empty array when nothing is affected.
     */
    private DataContainerActionResult[] getAffectedDataContainers(String rptName, String viewName,
                                                                  List DataContainerNames, List paramNames)
    {
        ArrayList dataContainerNamesResult;
        if (DataContainerNames == null || DataContainerNames.isEmpty())
        {
            dataContainerNamesResult = new ArrayList();
        }
        else
        {
            // The copy means adding containers below never changes the caller's list.
            dataContainerNamesResult = new ArrayList(DataContainerNames);
        }

        // Without parameter names only the targets are reported, and the report view engine is
        // never looked up.
        if (paramNames != null && !paramNames.isEmpty())
        {
            ReportViewCenter rvc =
                    mainRptSetEngine.getReportViewEngine(rptName, viewName).getReportViewCenter();
            String[] dcs = rvc.getAllDataContainerNames();
            for (int i = 0; i < dcs.length; i++)
            {
                // Skipping names already present keeps each container in the result only once.
                if (dataContainerNamesResult.contains(dcs[i]))
                {
                    continue;
                }

                MappingFieldContainer mapFields = rvc.getMappingFieldContainer(dcs[i]);
                if (mapFields != null)
                {
                    Vector DcParamNames = mapFields.getParamNames();
                    if (DcParamNames != null && !DcParamNames.isEmpty())
                    {
                        // A fresh copy is made for each container because retainAll shrinks it
                        // down to the shared names.
                        ArrayList paramNamesTemp = new ArrayList(paramNames);
                        paramNamesTemp.retainAll(DcParamNames);
                        if (!paramNamesTemp.isEmpty())
                        {
                            dataContainerNamesResult.add(dcs[i]);
                        }
                    }
                }
            }
        }

        return dataContainerNamesResult.isEmpty() ?
                null :
                buildDataContainerActionResults((String[])dataContainerNamesResult.toArray(new String[0]), 4, 63);
    }

    /**
     * Lists the data sets of the main report set whose used-parameter list shares a name with
     * paramNames, then wraps them through buildDataSetActionResults. Returns null for null or
     * empty paramNames and when the report set has no data sets. When data sets exist but none
     * matches, the result is an empty array.
     */
    private DataSetActionResult[] getAffectedDataSets(List paramNames)
    {
        if (paramNames == null || paramNames.isEmpty())
        {
            return null;
        }

        ReportSetCenter rsc = mainRptSetEngine.getReportSetCenter();
        String[] dataSetNames = rsc.getDataSetNames();
        if (dataSetNames == null || dataSetNames.length == 0)
        {
            return null;
        }
        ArrayList DataSetNamesResult = new ArrayList();
        for (int i = 0; i < dataSetNames.length; i++)
        {
            Vector usePname = rsc.getDataSetInfo(dataSetNames[i]).getUsedParameter();
            if (usePname != null && !usePname.isEmpty())
            {
                // The copy leaves the Vector returned by getUsedParameter unchanged when retainAll
                // narrows it.
                Vector usePnames = new Vector(usePname);
                usePnames.retainAll(paramNames);
                if (!usePnames.isEmpty())
                {
                    DataSetNamesResult.add(dataSetNames[i]);
                }
            }
        }

        return DataSetNamesResult == null ?
                null :
                buildDataSetActionResults((String[])DataSetNamesResult.toArray(new String[0]), 4, 3);
    }

    //collects the upper-cased sub-column names of the link's parameter links
    private List getLinkParamNames(LinkInfo linkInfo)
    {
        // Stays null when the link has no parameter links, which makes getAffectedDataSets return
        // null for that link.
        List backupList = null;
        List paramLink = linkInfo.getParamLinks();

        if (paramLink != null && !paramLink.isEmpty())
        {
            backupList = new ArrayList();
            for (Iterator itor = paramLink.iterator(); itor.hasNext();)
            {
                JetRptParamLink param = (JetRptParamLink)itor.next();
                // Upper-casing before the duplicate check folds names that differ only in case
                // into one entry, so sub-columns "id" and "ID" give ["ID"].
                String pName = param.sNSubColumn.toUpperCase();
                if (!backupList.contains(pName))
                {
                    backupList.add(pName);
                }
            }
        }
        return backupList;
    }

    /**
     * Upper-cases and de-duplicates the detail parameter names of the master-detail info, keeping
     * first-seen order. Returns null when there are none.
     */
    private List getDetailParamNames(MasterDetailInfo m_detail)
    {
        List resultList = null;
        Vector DetailPname = m_detail.getParaInDetail();
        if (DetailPname != null && !DetailPname.isEmpty())
        {
            resultList = new ArrayList();
            for (int i = 0; i < DetailPname.size(); i++)
            {
                // Each element is cast to String, so the vector must hold only strings.
                String name = ((String)DetailPname.get(i)).toUpperCase();
                if (!resultList.contains(name))
                {
                    resultList.add(name);
                }
            }
        }

        return resultList;
    }

    /**
     * get dataSet name that use parameter.
     *
     * @param rptCenter ReportSetCenter
     * @param dataSetNames String[] data set names
     * @param paramNames String[] parameter names
     * @return String[]. Will be null if data set names or parameter names are null or empty.
     * @throws JRScheduleException
     */
    static String[] getDataSetNamesUseParameter(ReportSetCenter rptCenter, String[] dataSetNames, String[] paramNames)
            throws JRScheduleException
    {
        // Once both inputs are non-empty, the result is an array that may be empty but is never
        // null.
        if (dataSetNames == null || dataSetNames.length == 0 || paramNames == null || paramNames.length == 0)
        {
            return null;
        }

        List listAll = new ArrayList(Arrays.asList(paramNames));

        List DataSetNames = new ArrayList();
        // The catalog is fetched once and reused for every query lookup in the loop.
        JetUUniverse catalog = rptCenter.getCatalog();

        for (int i = 0; i < dataSetNames.length; i++)
        {
            String dataSetName = dataSetNames[i];

            List listUse;

            // First test: the parameters recorded for the data set itself, read through the report
            // set center's cache. A hit adds the name and skips the query lookup.
            listUse = intersect(listAll, rptCenter.getDataSetParamsWithCache(dataSetName));
            if (listUse != null && !listUse.isEmpty())
            {
                DataSetNames.add(dataSetName);
                continue;
            }

            // Fallback: resolve the data set's query through the catalog and test that query's
            // parameters. This way a data set is still found when only its query's parameter list
            // names a changed parameter.
            DataSetCenter dataSetCenter = rptCenter.getDataSetCenter(dataSetName);
            // A missing data set center or data set leaves the name out of the result.
            JetRptDataSet rptDataSet = dataSetCenter == null ? null : dataSetCenter.getDataSet();
            if (rptDataSet != null)
            {
                KeyDataSourceQuery keyQuery =
                        ScheduleTools.getAvailableKeyDataSourceQuery(rptDataSet.getQueryInfo(), catalog);
                // When no key query can be resolved, the data set is left out.
                if (keyQuery != null)
                {
                    listUse =
                            intersect(listAll,
                            rptCenter.getQueryParamsWithCache(catalog, keyQuery.getDataSourceName(),
                            keyQuery.getQueryName()));
                    if (listUse != null && !listUse.isEmpty())
                    {
                        DataSetNames.add(dataSetName);
                    }
                }
            }
        }

        return (String[])DataSetNames.toArray(new String[DataSetNames.size()]);
    }

    /**
     * True only when rptName equals the report set's current report id and viewName equals that
     * report's current view name. Both comparisons use equals and are case-sensitive.
     */
    private boolean isCurrentView(JetRptReportSet rptSet, String rptName, String viewName)
    {
        if (!rptSet.getCurReportId().equals(rptName))
        {
            return false;
        }

        // This line is reached only after the id matched, so the report fetched is the current
        // one.
        JetRptReport rpt = rptSet.getReport(rptName);

        if (!rpt.getCurViewName().equals(viewName))
        {
            return false;
        }

        return true;
    }

    /**
     * re-fresh Dataset (report set)
     * @param rptSetEngine JRptSetEngine
     * @param dataSetName String with original case.
     * @return ReportSetActionResult. Will be null if the data set is not found.
     */
    private ReportSetActionResult refreshDataSet(JRptSetEngine rptSetEngine, String dataSetName)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "ActionHelper.refreshDataSet()..., rptSetEngine: " + rptSetEngine +
                    " dataSetName: " + dataSetName);
        }

        ReportSetActionResult reportSetActionResult = null;

        // The lookup uses the engine passed in, which may be a sub report set engine rather than
        // mainRptSetEngine.
        ReportSetCenter reportSetCenter = rptSetEngine.getReportSetCenter();
        DataSetCenter dataSetCenter = reportSetCenter.getDataSetCenter(dataSetName);
        // The data set center's cached display values are cleared once, before any view is scanned
        // or any result is built.
        if (dataSetCenter != null)
        {
            dataSetCenter.clearCachedDisplayNameValuese();

            // Results are pushed onto views only for the main report set engine. For a
            // JSubRptSetEngine the views receive nothing here, and the caller gets the whole
            // result as the return value.
            boolean isMainSetEngine = !(rptSetEngine instanceof JSubRptSetEngine);
            // This single DataSetActionResult is shared by every ReportActionResult built below
            // and by the returned result.
            DataSetActionResult dataSetActionResult =
                    new DataSetActionResult(dataSetName, 4, 3);

            ArrayList reportActionResultList = new ArrayList();
            Vector rpEngines = rptSetEngine.getAllReportViewEngines();
            for (int i = 0; i < rpEngines.size(); i++)
            {
                // Every view engine of the given report set engine is examined; a view with no
                // container bound to the data set is skipped entirely.
                ReportViewCenter reportViewCenter = ((JReportEngine)rpEngines.elementAt(i)).getReportViewCenter();

                boolean isCurrentView =
                        isCurrentView(rptSetEngine.getReportSet(), reportViewCenter.getRptCenter().getRptName(),
                        reportViewCenter.getViewName());

                ArrayList dataContainerNames = new ArrayList();
                String[] tempDataContainers = reportViewCenter.getAllDataContainerNames();
                for (int j = 0; j < tempDataContainers.length; j++)
                {
                    // Resolves each container by name in the original report view and reads its
                    // data set. Containers without a data set, or bound to another one, are left
                    // out. The match uses equals, so dataSetName must keep its original case.
                    DataSet ds = ReportTools.getDataSet(
                            (JetObject)(IDataContainer)reportViewCenter.getOriReportView().nameToObject(tempDataContainers[j]));
                    if (ds != null && ds.getName().equals(dataSetName))
                    {
                        dataContainerNames.add(tempDataContainers[j]);
                    }
                }
                if (dataContainerNames.isEmpty())
                {
                    continue;
                }

                //build
                DataContainerActionResult[] dataContainerActionResults =
                        buildDataContainerActionResults((String[])dataContainerNames.toArray(new String[dataContainerNames.size()]),
                        4, 63);
                ReportActionResult reportActionResult =
                        new ReportActionResult(dataContainerActionResults,
                        reportViewCenter);

                //in the main report set, push the result to every view except the current one
                if (isMainSetEngine && !isCurrentView)
                {
                    reportViewCenter.setActionRst(
                            new ReportSetActionResult(new DataSetActionResult[] { dataSetActionResult },
                            new ReportActionResult[] { reportActionResult }));
                }

                // Every matching view is also collected into the returned result. This includes
                // the current view, which gets its result only through the return value.
                reportActionResultList.add(reportActionResult);
            }

            ReportActionResult[] reportActionResults =
                    (ReportActionResult[])reportActionResultList.toArray(new ReportActionResult[reportActionResultList.size()]);
            reportSetActionResult =
                    new ReportSetActionResult(new DataSetActionResult[] { dataSetActionResult }, reportActionResults);
        }

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of ActionHelper.refreshDataSet(), return: " + reportSetActionResult);
        }

        return reportSetActionResult;
    }

    /**
     * Refreshes the data sets used by the view rptName/viewName. Each view of the main report set
     * gets the containers bound to those data sets. Each sub report of the named view gets all its
     * containers, plus all data sets of its own report set. The map holds "0" for the main result
     * and engine keyword keys for sub report results.
     */
    public HashMap refreshReport(String rptName, String viewName)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "ActionHelper.refreshReport()..., mainRptName: " + rptName +
                    " mainViewName: " + viewName);
        }

        // The current report and view are read first so that the current view's engine can be told
        // apart from the others by reference below.
        JetRptReportSet rptSet = mainRptSetEngine.getReportSet();
        String curRptName = rptSet.getCurReportId();
        String curViewName = rptSet.getReport(curRptName).getCurViewName();

        ReportSetCenter mainRptSetCenter = mainRptSetEngine.getReportSetCenter();
        ReportViewCenter mainReportViewCenter = mainRptSetCenter.getReportViewCenter(rptName, viewName);
        Vector dsNameUsed = mainReportViewCenter.getUsedDataSet();
        // Returns an empty map, not null, when the named view uses no data set; no view receives
        // an action result in that case.
        if (dsNameUsed.isEmpty())
        {
            return new HashMap();
        }
        String[] dsName = (String[])dsNameUsed.toArray(new String[dsNameUsed.size()]);

        HashMap map = new HashMap();
        //DataSetActionResult[] cached per report set engine
        HashMap allDataSetActionRst = new HashMap();
        // Every data set the named view uses is reported for the main report set. It is registered
        // under mainRptSetEngine so that sub report set engines get separate entries.
        DataSetActionResult[] mainViewDsActionResult = buildDataSetActionResults(dsName, 4, 3);
        allDataSetActionRst.put(mainRptSetEngine, mainViewDsActionResult);

        JReportEngine rpCurView = mainRptSetEngine.getReportViewEngine(curRptName, curViewName);
        JReportEngine rpMainView = mainRptSetEngine.getReportViewEngine(rptName, viewName);

        //构造主报表集中的本次ActionRst
        //resultHash用于收集所有受影响的DataContainerActionResult[]
        HashMap resultHash = new HashMap();
        Vector rpEngines = mainRptSetEngine.getAllReportViewEngines();
        for (int i = 0; i < rpEngines.size(); i++)
        {
            JReportEngine rpEngine = (JReportEngine)rpEngines.elementAt(i);
            // Engine identity, not report or view name, decides which view is current and which is
            // the named one.
            boolean isCurRptView = rpEngine == rpCurView;
            boolean isMainRptView = rpEngine == rpMainView;

            ReportViewCenter rpView = rpEngine.getReportViewCenter();
            Vector dsNameUsedTemp = dsNameUsed;
            // Other views count only the data sets they share with the named view. For example, if
            // the named view uses {DS1, DS2} and another view uses {DS2, DS3}, only DS2 counts for
            // the second view.
            if (!isMainRptView)
            {
                dsNameUsedTemp = rpView.getUsedDataSet();
                dsNameUsedTemp.retainAll(dsNameUsed);
            }
            JetRptReport report = rpView.getOriReportView();
            String[] tempDataContainers = rpView.getAllDataContainerNames();

            // Container names are copied into a Vector so the filter below can remove entries from
            // it.
            Vector rpViewDc = new Vector(Arrays.asList(tempDataContainers));
            // Walking backwards means removing index j never shifts an entry that still has to be
            // checked.
            for (int j = rpViewDc.size(); j-- > 0; )
            {
                DataSet ds = ReportTools.getDataSet(
                        (JetObject)(IDataContainer)report.nameToObject((String)rpViewDc.get(j)));
                // A container whose data set is null is kept and so reported for every view; only
                // containers bound to a data set outside the counted list are removed.
                if (ds != null && !dsNameUsedTemp.contains(ds.getName()))
                {
                    rpViewDc.remove(j);
                }
            }
            String[] dcRpView = (String[])rpViewDc.toArray(new String[rpViewDc.size()]);

            DataContainerActionResult[] dataContainerActionResults =
                    buildDataContainerActionResults(dcRpView, 4, 63);
            ReportActionResult rar = null;
            if (dataContainerActionResults != null && dataContainerActionResults.length > 0)
            {
                rar = new ReportActionResult(dataContainerActionResults, rpView);
            }
            if (rar != null)
            { //！！注意resultHash中DataContainerActionResult[]并不包含相应DataSetActionResult[] ！！//
                String rpViewRptName = rpView.getRptCenter().getRptName();
                String rpViewViewName = rpView.getViewName();
                // Results are keyed by report and view name. A later engine with the same names
                // would replace the earlier entry in the HashMap.
                resultHash.put(new KeyReportView(rpViewRptName, rpViewViewName), rar);
            }

            // Sub reports are handled only under the named view, not under the other views of the
            // report set.
            if (isMainRptView)
            {
                JSubReportEngine[] subReports = rpEngine.getReportViewCenter().getAllSubReportEngine();

                //deal with the sub report
                for (int k = 0; subReports != null && k < subReports.length; k++)
                {
                    ReportViewCenter rvc = subReports[k].getReportViewCenter();
                    ReportSetCenter reporSetCenter = rvc.getRptCenter().getRptSetCenter();
                    // The cast requires every sub report's report set engine to be a
                    // JSubRptSetEngine.
                    JSubRptSetEngine engine = (JSubRptSetEngine)reporSetCenter.getRptSetEngine();
                    DataSetActionResult[] dsActionResult;

                    ReportSetActionResult sra = null;

                    // Data set results are built once per sub report set engine and reused when
                    // several sub reports share that engine.
                    if (allDataSetActionRst.containsKey(engine))
                    {
                        dsActionResult = (DataSetActionResult[])allDataSetActionRst.get(engine);
                    }
                    else
                    {
                        dsActionResult = buildDataSetActionResults(
                                reporSetCenter.getDataSetNames(), 4, 3);
                        allDataSetActionRst.put(engine, dsActionResult);
                    }

                    //report all data containers of the sub report
                    DataContainerActionResult[] rptActionRsts =
                            buildDataContainerActionResults(rvc.getAllDataContainerNames(), 4, 63);
                    ReportActionResult rpActionResult = null;
                    if (rptActionRsts != null && rptActionRsts.length > 0)
                    {
                        rpActionResult = new ReportActionResult(rptActionRsts, rvc);
                    }

                    if ((dsActionResult != null && dsActionResult.length > 0) || rpActionResult != null)
                    {
                        sra = new ReportSetActionResult(dsActionResult,
                                new ReportActionResult[] { rpActionResult });
                    }

                    if (sra != null)
                    {
                        // isCurRptView belongs to the outer, named view. Sub report results go
                        // into the returned map only when the named view is also the current view;
                        // otherwise they are set on the sub report's own view center.
                        if (isCurRptView)
                        {
                            map.put(getKeyOfEngineKeyword(rvc.getEngineKeyWord()), sra);
                        }
                        else
                        {
                            rvc.setActionRst(sra);
                        }
                    }
                }
            }
        }

        //注意主报表集中的DataContainerActionResult[]并不包含相应DataSetActionResult[]
        DataSetActionResult[] mainViewDsActionResults = (DataSetActionResult[])allDataSetActionRst.get(mainRptSetEngine);
        // The order of the report results follows HashMap iteration, not the order of the view
        // engines.
        ReportActionResult[] reportActionResults =
                resultHash.isEmpty()
                ? null
                : (ReportActionResult[])resultHash.values().toArray(new ReportActionResult[resultHash.size()]);
        ReportSetActionResult mainRptSetActionRst = null;
        // After the early return dsName is non-empty, so the main data set results have at least
        // one entry and this result is always built.
        if (reportActionResults != null || (mainViewDsActionResults != null && mainViewDsActionResults.length > 0))
        {
            mainRptSetActionRst = new ReportSetActionResult(mainViewDsActionResults, reportActionResults);
        }

        //主报表集中的ActionRst构造完毕，将其发往所有视图
        if (mainRptSetActionRst != null)
        {
            // The same ReportSetActionResult object goes to every view. The current view gets it
            // in the returned map under key "0" instead of on its center.
            for (int i = 0; i < rpEngines.size(); i++)
            {
                JReportEngine rpEngine = (JReportEngine)rpEngines.elementAt(i);
                if (rpEngine == rpCurView)
                {
                    map.put(String.valueOf(0), mainRptSetActionRst);
                }
                else
                {
                    rpEngine.getReportViewCenter().setActionRst(mainRptSetActionRst);
                }
            }
        }

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of ActionHelper.refreshReport()..., return " + map);
        }

        return map;
    }

    /**
     * Marks every data set and every container of every view and sub report as changed, after
     * clearing cached display values in the main and all sub report set engines. Both refresh()
     * and setLimitedRecords() use it. The returned map has the same keys as refreshReport, with
     * "0" for the main result.
     */
    private HashMap refreshDataSets()
    {
        Tools.logTrace(6, "ActionHelper.refreshDataSets()...");

        JetRptReportSet rptSet = mainRptSetEngine.getReportSet();
        String rptName = rptSet.getCurReportId();
        String viewName = rptSet.getReport(rptName).getCurViewName();

        Vector rpEngines = mainRptSetEngine.getAllReportViewEngines();

        //clear the cached display values of all data sets
        for (int i = 0; i < rpEngines.size(); i++)
        {
            JReportEngine rpEngine = (JReportEngine)rpEngines.elementAt(i);
            JSubRptSetEngine[] subRptSets = rpEngine.getReportViewCenter().getAllSubRptSetEngine();

            // Index -1 stands for the main report set engine and 0 upward for the view's sub
            // report set engines, so one loop covers both; the main engine is cleared once per
            // view.
            for (int k = -1; k < subRptSets.length; k++)
            {
                //get rptSet engine
                JRptSetEngine rse = k == -1 ? mainRptSetEngine : subRptSets[k];
                for (Enumeration en = rse.getAllDataSetName(); en != null && en.hasMoreElements(); )
                {
                    String dsName = (String)en.nextElement();
                    DataSetCenter dsc = rse.getReportSetCenter().getDataSetCenter(dsName);
                    dsc.clearCachedDisplayNameValuese();
                }
            }
        }

        HashMap map = new HashMap();
        //DataSetActionResult[] cached per report set engine
        HashMap allDataSetActionRst = new HashMap();

        //构造主报表集中的本次ActionRst
        //resultHash用于收集所有受影响的DataContainerActionResult[]
        HashMap resultHash = new HashMap();
        // The current view's engine is reached through its view center and then compared by
        // reference with each listed engine.
        JReportEngine currentView =
                mainRptSetEngine.getReportSetCenter().getReportViewCenter(rptName, viewName).getReportViewEngine();
        for (int i = 0; i < rpEngines.size(); i++)
        {
            JReportEngine reportEngine = (JReportEngine)rpEngines.elementAt(i);
            boolean isCurrentView = currentView == reportEngine;
            JSubReportEngine[] subReports = reportEngine.getReportViewCenter().getAllSubReportEngine();

            // j == -1 handles the view itself; higher values of j handle its sub reports, so one
            // body serves both.
            for (int j = -1; j < subReports.length; j++)
            {
                JReportEngine rpEngine = (j == -1 ? reportEngine : subReports[j]);
                ReportViewCenter rpView = rpEngine.getReportViewCenter();
                DataSetActionResult[] dsActionResult;
                ReportSetCenter reporSetCenter = rpView.getRptCenter().getRptSetCenter();

                // Each report set engine gets one data set result array, built from all its data
                // set names and reused by every view and sub report that shares the engine.
                if (allDataSetActionRst.containsKey(reporSetCenter.getRptSetEngine()))
                {
                    dsActionResult = (DataSetActionResult[])allDataSetActionRst.get(reporSetCenter.getRptSetEngine());
                }
                else
                {
                    dsActionResult =
                            buildDataSetActionResults(reporSetCenter.getDataSetNames(), 4, 3);
                    allDataSetActionRst.put(reporSetCenter.getRptSetEngine(), dsActionResult);
                }

                String[] dcRpView = rpView.getAllDataContainerNames();
                DataContainerActionResult[] dataContainerActionResults =
                        buildDataContainerActionResults(dcRpView, 4, 63);
                ReportActionResult rar = null;
                if (dataContainerActionResults != null && dataContainerActionResults.length > 0)
                {
                    rar = new ReportActionResult(dataContainerActionResults, rpView);
                }

                String rpViewRptName = rpView.getRptCenter().getRptName();
                String rpViewViewName = rpView.getViewName();

                // Results for top-level views are only collected here and are combined into one
                // main result after the loop. Sub reports continue below and get a result of their
                // own.
                if (!(rpEngine instanceof JSubReportEngine))
                {
                    if (rar != null)
                    {
                        resultHash.put(new KeyReportView(rpViewRptName, rpViewViewName), rar);
                    }
                    continue;
                }
                ReportSetActionResult sra = null;
                // A sub report gets a result when it has containers or when its report set has
                // data sets.
                if ((dataContainerActionResults != null && dataContainerActionResults.length > 0)
                        || (dsActionResult != null && dsActionResult.length > 0))
                {
                    sra = new ReportSetActionResult(dsActionResult,
                            new ReportActionResult[] { rar });
                }

                if (sra != null)
                {
                    // isCurrentView belongs to the outer view. Sub reports of the current view go
                    // into the returned map; all others are set on their own view centers.
                    if (isCurrentView)
                    {
                        map.put(getKeyOfEngineKeyword(rpEngine.getEngineKeyWord()), sra);
                    }
                    else
                    {
                        rpView.setActionRst(sra);
                    }
                }
            }
        }

        //注意主报表集中的DataContainerActionResult[]并不包含相应DataSetActionResult[]
        DataSetActionResult[] mainViewDsActionResults = (DataSetActionResult[])allDataSetActionRst.get(mainRptSetEngine);
        ReportActionResult[] reportActionResults =
                resultHash.isEmpty()
                ? null
                : (ReportActionResult[])resultHash.values().toArray(new ReportActionResult[resultHash.size()]);
        ReportSetActionResult mainRptSetActionRst = null;
        // Null when no view had containers and the main report set has no data sets; in that case
        // no view gets a main result and the map has no "0" entry.
        if (reportActionResults != null || (mainViewDsActionResults != null && mainViewDsActionResults.length > 0))
        {
            mainRptSetActionRst = new ReportSetActionResult(mainViewDsActionResults, reportActionResults);
        }

        //主报表集中的ActionRst构造完毕，将其发往所有视图
        if (mainRptSetActionRst != null)
        {
            // The current view's main result is returned under "0"; every other top-level view
            // receives the same object through setActionRst.
            for (int i = 0; i < rpEngines.size(); i++)
            {
                JReportEngine reportEngine = (JReportEngine)rpEngines.elementAt(i);
                if (reportEngine == currentView)
                {
                    map.put(String.valueOf(0), mainRptSetActionRst);
                }
                else
                {
                    reportEngine.getReportViewCenter().setActionRst(mainRptSetActionRst);
                }
            }
        }

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of ActionHelper.refreshDataSets()..., return " + map);
        }

        return map;
    }

    /**
     * generate datasetActionResult
     * @param l_m LinkInfo
     * @return DataSetActionResult[]
     */
    public DataSetActionResult[] genDataSetActionResults(LinkInfo l_m)
    {
        // Null when the link has no parameter links. Otherwise it returns the data sets of the
        // main report set that use any of the link's upper-cased sub-column names.
        List listTemp = getLinkParamNames(l_m);
        return getAffectedDataSets(listTemp);
    }


    /**
     * generate datasetActionResult
     * @param m_m MasterDetailInfo
     * @return DataSetActionResult[]
     */
    public DataSetActionResult[] genDataSetActionResults(MasterDetailInfo m_m)
    {
        // The same lookup, driven by the upper-cased detail parameter names of the master-detail
        // info.
        List listTemp = getDetailParamNames(m_m);
        return getAffectedDataSets(listTemp);
    }

    /**
     * generate DataContainerActionResult
     * @param l_m LinkInfo
     * @return DataContainerActionResult[]
     */
    public DataContainerActionResult[] genDataContainerActionResults(LinkInfo l_m)
    {
        // The report and view searched come from the link itself, resolved against the main report
        // set. The link's target names are always included in the result.
        Vector targetObjs = l_m.getTargetName();
        JetRptReportSet rptSet = mainRptSetEngine.getReportSet();
        return getAffectedDataContainers(l_m.getRptName(rptSet), l_m.getViewName(rptSet), targetObjs,
                getLinkParamNames(l_m));
    }

    /**
     * generate DataContainerActionResult
     * @param m_m MasterDetailInfo
     * @return DataContainerActionResult[]
     */
    public DataContainerActionResult[] genDataContainerActionResults(MasterDetailInfo m_m)
    {
        // Unlike the LinkInfo variant, this searches the report set's current report and view, not
        // one named by the master-detail info.
        Vector targetComps = m_m.getTargetCompName();
        List DetailPnames = getDetailParamNames(m_m);
        JetRptReportSet rptSet = mainRptSetEngine.getReportSet();
        return getAffectedDataContainers(rptSet.getCurReportId(), rptSet.getCurReport().getCurViewName(), targetComps,
                DetailPnames);
    }


    /**
     * re-fresh dataset (report set)
     * @param rptName String with original case.
     * @param viewName String with original case.
     * @param engineKeyword String with original case.
     * @param objectName (DataSet) String with original case.
     * @return ReportSetActionResult
     * @throws JRScheduleException
     */
    public ReportSetActionResult refresh(String rptName, String viewName,
                                         String engineKeyword, String objectName)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "ActionHelper.refresh()..., rptName: " + rptName + " mainViewName: " +
                    viewName + " engineKeyword: " + engineKeyword + " dataSetName: " + objectName);
        }

        // The named view is looked up in the main report set. The engine keyword then picks the
        // report view center, possibly a sub report's, whose report set engine owns the data set
        // named by objectName.
        JReportEngine rpMainView = mainRptSetEngine.getReportViewEngine(rptName, viewName);
        ReportViewCenter mainReportViewCenter = rpMainView.getReportViewCenter();
        JRptSetEngine rse = getRptViewCenter(mainReportViewCenter, engineKeyword).getReportViewEngine().getRptSetEngine();
        // Refreshing through that engine means a sub report set's own data set can be found. When
        // the engine is a sub engine, its result is only returned and not pushed onto views.
        ReportSetActionResult reportSetActionResult = refreshDataSet(rse, objectName);

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of ActionHelper.refresh()..., return: " + reportSetActionResult);
        }
        return reportSetActionResult;
    }

    /**
     * re-fresh every dataset (report set)
     * @throws JRScheduleException
     */
    public HashMap refresh()
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "ActionHelper.refresh()...");
        }

        //refresh all dataset in reportSet
        HashMap map = refreshDataSets();

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of ActionHelper.refresh()..., return: " + map);
        }

        return map;
    }

    /**
     * re-fresh every dataset (report set)
     * @param recordNumber int
     * @return HashMap. Will be null if limited cout not changed.
     */
    public HashMap setLimitedRecords(int recordNumber)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "ActionHelper.setLimitedRecords()..., recordNumber: " + recordNumber);
        }

        // An unchanged limit returns null without clearing any cache or touching any view.
        // Otherwise the new limit is stored on the engine before refreshDataSets builds results
        // for every view.
        if (mainRptSetEngine.getLimitedRecNum() == recordNumber)
        {
            Tools.logTrace(6,
                    "End of ActionHelper.setLimitedRecords(), same recordNumber, return null.");
            return null;
        }

        //mark limited number
        mainRptSetEngine.setLimitedRecNum(recordNumber);

        //refresh all dataset in reportSet
        HashMap map = refreshDataSets();

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of ActionHelper.setLimitedRecords()..., return: " + map);
        }

        return map;
    }


    /**
     * re-fresh every dataset (report set)
     * @param pmList List of parameter names
     * @return HashMap. Will be null if pmList is null or empty.
     * @throws JRScheduleException
     */
    public HashMap changeParameterValues(List pmList)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "ActionHelper.changeParameterValues()..., paramNames: " + pmList);
        }

        JetRptReportSet rptSet = mainRptSetEngine.getReportSet();
        rptSet.getReport(rptSet.getCurReportId()).getCurViewName();

        // A null or empty list returns null before any cache is cleared.
        if (pmList == null || pmList.isEmpty())
        {
            return null;
        }

        //clear the cached display values of all data sets
        Vector rpEngines = mainRptSetEngine.getAllReportViewEngines();

        // Display caches are cleared in the main and every sub report set engine; index -1 selects
        // the main one.
        for (int i = 0; i < rpEngines.size(); i++)
        {
            JReportEngine rpEngine = (JReportEngine)rpEngines.elementAt(i);
            JSubRptSetEngine[] subRptSets = rpEngine.getReportViewCenter().getAllSubRptSetEngine();

            for (int j = -1; j < subRptSets.length; j++)
            {
                JRptSetEngine rse = (j == -1 ? mainRptSetEngine : subRptSets[j]);
                for (Enumeration en = rse.getAllDataSetName(); en != null && en.hasMoreElements(); )
                {
                    String dsName = (String)en.nextElement();
                    DataSetCenter dsCenter = rse.getReportSetCenter().getDataSetCenter(dsName);
                    dsCenter.clearCachedDisplayNameValuese();
                }
            }
        }

        // Names are upper-cased into a new list, leaving pmList unchanged. afterChangeParamValues
        // matches through retainAll, which compares with equals, so only upper-case names in the
        // mapping fields and data set parameters can match.
        ArrayList pName = new ArrayList();
        for (int i = 0; i < pmList.size(); i++)
        {
            String name = ((String)pmList.get(i)).toUpperCase();
            pName.add(name);
        }
        HashMap map = afterChangeParamValues(pName);

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of ActionHelper.changeParameterValues()..., return: " + map);
        }

        return map;
    }

    /**
     * Finds the containers and data sets affected by the changed parameter names in every view and
     * sub report. It re-runs engines whose data sets depend on those parameters, then hands each
     * view its own result. Returns null for a null or empty list; otherwise a map with "0" for the
     * current view's main result and engine keyword keys for its sub reports.
     */
    public HashMap afterChangeParamValues(List listParamName)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "ActionHelper.afterChangeParamValues()..., listParamName: " + listParamName);
        }

        JetRptReportSet rptSet = mainRptSetEngine.getReportSet();
        String rptName = rptSet.getCurReportId();
        String viewName = rptSet.getReport(rptName).getCurViewName();

        if (listParamName == null || listParamName.isEmpty())
        {
            return null;
        }

        //clear the cached display values of all data sets
        Vector rpEngines = mainRptSetEngine.getAllReportViewEngines();

        // This public method clears the display caches itself, so a caller that skips
        // changeParameterValues still gets them cleared.
        for (int i = 0; i < rpEngines.size(); i++)
        {
            JReportEngine rpEngine = (JReportEngine)rpEngines.elementAt(i);
            JSubRptSetEngine[] subRptSets = rpEngine.getReportViewCenter().getAllSubRptSetEngine();

            for (int j = -1; j < subRptSets.length; j++)
            {
                JRptSetEngine rse = (j == -1 ? mainRptSetEngine : subRptSets[j]);
                for (Enumeration en = rse.getAllDataSetName(); en != null && en.hasMoreElements(); )
                {
                    String dsName = (String)en.nextElement();
                    DataSetCenter dsCenter = rse.getReportSetCenter().getDataSetCenter(dsName);
                    dsCenter.clearCachedDisplayNameValuese();
                }
            }
        }

        HashMap map = new HashMap();

        // Holds data set results per report set engine; they grow as later views turn up more
        // affected data sets.
        HashMap allDataSetActionRst = new HashMap();

        //构造主报表集中的本次ActionRst
        //resultHash用于收集所有受影响的DataContainerActionResult[]
        HashMap resultHash = new HashMap();
        JReportEngine currentView =
                mainRptSetEngine.getReportSetCenter().getReportViewCenter(rptName, viewName).getReportViewEngine();

        for (int i = 0; i < rpEngines.size(); i++)
        {
            JReportEngine reportEngine = (JReportEngine)rpEngines.elementAt(i);
            boolean isCurrentView = currentView == reportEngine;
            JSubReportEngine[] subReports = reportEngine.getReportViewCenter().getAllSubReportEngine();

            for (int j = -1; j < subReports.length; j++)
            {
                JReportEngine rpEngine = (j == -1 ? reportEngine : subReports[j]);
                ReportViewCenter vc = rpEngine.getReportViewCenter();
                //先查询受影响的DataSet
                ArrayList dataSets = new ArrayList();

                //-------------按照参数联动的方式，发现受影响的数据容器-------------//
                String[] dcs = vc.getAllDataContainerNames();
                ArrayList list = new ArrayList();
                // The report set engine's parameter buffer maps a parameter name to its ParamDesc,
                // which is read below for each shared name.
                Hashtable params = rpEngine.getRptSetEngine().getParamsBuffer();

                for (int m = 0; m < dcs.length; m++)
                {
                    // Takes the mapping fields of kind 1 for the container and narrows them to the
                    // changed names. Any overlap marks the container with source type 4 and flag
                    // 63.
                    Vector dcAffectParams = vc.getMappingFields(1, dcs[m]);
                    //某些容器的某个参数是否在特定的列表内
                    dcAffectParams.retainAll(listParamName);

                    if (!dcAffectParams.isEmpty())
                    {
                        list.add(new DataContainerActionResult(dcs[m], 4, 63));
                    }
                    // For each shared parameter, a getBeColumn value of 1 or 2 ties the change to
                    // the container's data set, which is then recorded once for this view.
                    for (int n = 0; n < dcAffectParams.size(); n++)
                    {
                        ParamDesc desc = (ParamDesc)params.get((String)dcAffectParams.get(n));
                        if (desc.getBeColumn() == 1 || desc.getBeColumn() == 2)
                        {
                            DataSet ds = ReportTools.getDataSet(
                                    (JetObject)(IDataContainer)vc.getReportView().nameToObject(dcs[m]));
                            String dsName = ds.getName();
                            if (!dataSets.contains(dsName))
                            {
                                dataSets.add(dsName);
                                // Once a new data set name is recorded, the parameter loop ends;
                                // every parameter of this container leads to the same data set.
                                break;
                            }
                        }
                    }
                }

                // if parameters alter effect, we restart the engine firstly.
                if (!dataSets.isEmpty())
                {
                    // initRun runs once per engine, before any of its affected data sets is
                    // refreshed against this view center.
                    rpEngine.initRun();
                    ReportSetCenter rsCenter = vc.getRptCenter().getRptSetCenter();
                    for (int k = 0; k < dataSets.size(); k++)
                    {
                        DataSetCenter dc = rsCenter.getDataSetCenter((String)dataSets.get(k));
                        dc.refresh(vc);
                    }
                }

                DataSetActionResult[] dsActionResult;

                ReportSetCenter reporSetCenter = vc.getRptCenter().getRptSetCenter();

                // A later view of an engine already seen adds to the cached array any data sets it
                // found that are missing. For example, a cached [DS1] and found [DS1, DS2] become
                // [DS1, DS2].
                if (allDataSetActionRst.containsKey(reporSetCenter.getRptSetEngine()))
                {
                    dsActionResult = (DataSetActionResult[])allDataSetActionRst.get(reporSetCenter.getRptSetEngine());

                    //必须补全所有受影响的dataSet
                    ArrayList<String> holdList = new ArrayList();
                    ArrayList<DataSetActionResult> holdRst = new ArrayList();
                    // A null cached array is treated as empty.
                    for (DataSetActionResult rst : dsActionResult == null ? new DataSetActionResult[0] : dsActionResult)
                    {
                        holdList.add(rst.getObjectName());
                        holdRst.add(rst);
                    }
                    boolean isModified = false;
                    for (int ii = 0; ii < dataSets.size(); ii++)
                    {
                        String dsName = (String)dataSets.get(ii);
                        if (!holdList.contains(dsName))
                        {
                            holdRst.add(new DataSetActionResult(dsName, 4, 3));
                            if (!isModified)
                            {
                                isModified = true;
                            }
                        }
                    }
                    // The cache is replaced only when a name was added, so an unchanged array
                    // keeps its identity.
                    if (isModified)
                    {
                        dsActionResult = holdRst.toArray(new DataSetActionResult[holdRst.size()]);
                        allDataSetActionRst.put(reporSetCenter.getRptSetEngine(), dsActionResult);
                    }
                }
                else
                {
                    // The first view of a report set engine starts from every data set that uses a
                    // changed parameter, found through getDataSetNamesUseParameter, and then adds
                    // those found through containers.
                    String[] dataSetNames;
                    dataSetNames =
                            getDataSetNamesUseParameter(reporSetCenter, reporSetCenter.getDataSetNames(),
                            (String[])listParamName.toArray(new String[listParamName.size()]));
                    ArrayList dataSetNamesTemp =
                            dataSetNames == null ? new ArrayList() : new ArrayList(Arrays.asList(dataSetNames));
                    boolean hasAdded = false;
                    for (int ii = 0; ii < dataSets.size(); ii++)
                    {
                        String dsName = (String)dataSets.get(ii);
                        if (!dataSetNamesTemp.contains(dsName))
                        {
                            dataSetNamesTemp.add(dsName);
                            if (!hasAdded)
                            {
                                hasAdded = true;
                            }
                        }
                    }
                    // When nothing was added, dataSetNames stays as returned; if that was null,
                    // the data set result for this engine is null too.
                    if (hasAdded)
                    {
                        dataSetNames = (String[])dataSetNamesTemp.toArray(new String[dataSetNamesTemp.size()]);
                    }
                    dsActionResult =
                            buildDataSetActionResults(dataSetNames, 4, 3);
                    allDataSetActionRst.put(reporSetCenter.getRptSetEngine(), dsActionResult);
                }

                String rptName1 = vc.getRptCenter().getRptName();
                String viewName1 = vc.getViewName();

                // Top-level views only record their affected containers; each view's main result
                // is built after the loop.
                if (!(rpEngine instanceof JSubReportEngine))
                {
                    if (!list.isEmpty())
                    {
                        resultHash.put(new KeyReportView(rptName1, viewName1),
                                new ReportActionResult(
                                (DataContainerActionResult[])list.toArray(new DataContainerActionResult[list.size()]),
                                vc));
                    }
                    continue;
                }

                //deal with the sub report
                ReportSetActionResult sra = null;

                // A sub report gets a result when it has affected containers or its report set has
                // data set results. dcas stays null when no container is affected.
                if (!list.isEmpty() || (dsActionResult != null && dsActionResult.length > 0))
                {
                    DataContainerActionResult[] dcas;
                    dcas = null;
                    if (!list.isEmpty())
                    {
                        dcas = (DataContainerActionResult[])
                                list.toArray(new DataContainerActionResult[list.size()]);
                    }
                    // Here the result is built through ActionRst with the report set engine's info
                    // center provider, rather than the plain ReportSetActionResult constructor
                    // used by the other refresh methods.
                    sra = new ActionRst(rptName1, viewName1, dcas, dsActionResult,
                                        reporSetCenter.getRptSetEngine().getInfoCenterProvider())
                            .getReportSetActionResult();
                }

                if (sra != null)
                {
                    if (isCurrentView)
                    {
                        map.put(getKeyOfEngineKeyword(rpEngine.getEngineKeyWord()), sra);
                    }
                    else
                    {
                        vc.setActionRst(sra);
                    }
                }
            }
        }

        // The data set results collected under mainRptSetEngine are shared by every top-level
        // view's main result.
        DataSetActionResult[] mainViewDsActionResults = (DataSetActionResult[])allDataSetActionRst.get(
                mainRptSetEngine);

        //主报表集中的ActionRst构造完毕，将其发往所有视图
        for (int i = 0; i < rpEngines.size(); i++)
        {
            JReportEngine reportEngine = (JReportEngine)rpEngines.elementAt(i);

            ReportViewCenter mainRVC = reportEngine.getReportViewCenter();
            String mainRptName = mainRVC.getRptCenter().getRptName();
            String mainViewName = mainRVC.getViewName();
            // Unlike the other methods, each view gets a result of its own: its containers from
            // resultHash plus the shared main data set results.
            ReportActionResult reportActionResult = (ReportActionResult)resultHash.get(
                    new KeyReportView(mainRptName, mainViewName));
            ReportSetActionResult mainRptSetActionRst = null;
            // A view with neither affected containers nor main data set results gets nothing, and
            // if it is the current view the map has no "0" entry.
            if ((mainViewDsActionResults != null && mainViewDsActionResults.length > 0)
                    || (reportActionResult != null && !reportActionResult.isEmpty()))
            {
                DataContainerActionResult[] dataContainerActionResults;
                dataContainerActionResults = null;
                if (reportActionResult != null && !reportActionResult.isEmpty())
                {
                    dataContainerActionResults = reportActionResult.getDataContainerActionResults();
                }

                ActionRst rst = new ActionRst(mainRVC.getRptName(), mainRVC.getViewName(), dataContainerActionResults,
                                              mainViewDsActionResults,
                                              mainRVC.getReportViewEngine().getRptSetEngine().getInfoCenterProvider());
                mainRptSetActionRst = rst.getReportSetActionResult();
            }
            if (mainRptSetActionRst != null)
            {
                if (reportEngine == currentView)
                {
                    map.put(String.valueOf(0), mainRptSetActionRst);
                }
                else
                {
                    reportEngine.getReportViewCenter().setActionRst(mainRptSetActionRst);
                }
            }
        }

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of ActionHelper.afterChangeParamValues()..., return: " + map);
        }

        return map;
    }

    /**
     * Applies the new language settings to the main engine, then marks every container of every
     * view and sub report as changed, without data set results. Returns a map keyed as in the
     * other methods: "0" for the main result and engine keyword keys for sub reports of the
     * current view.
     */
    public HashMap changeNLSParam(NLSApplyParam nlsParam)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "ActionHelper.changeNLSParam()..., nlsParam: " + nlsParam);
        }

        JetRptReportSet rptSet = mainRptSetEngine.getReportSet();
        String rptName = rptSet.getCurReportId();
        String viewName = rptSet.getReport(rptName).getCurViewName();

        // The settings are applied before any result is built or pushed onto a view.
        mainRptSetEngine.changeNLSParam(nlsParam);

        HashMap map = new HashMap();

        //构造主报表集中的本次ActionRst
        //resultHash用于收集所有受影响的DataContainerActionResult[]
        HashMap resultHash = new HashMap();
        new HashMap();
        JReportEngine currentView =
                mainRptSetEngine.getReportSetCenter().getReportViewCenter(rptName, viewName).getReportViewEngine();

        Vector rpEngines = mainRptSetEngine.getAllReportViewEngines();

        for (int i = 0; i < rpEngines.size(); i++)
        {
            JReportEngine reportEngine = (JReportEngine)rpEngines.elementAt(i);
            boolean isCurrentView = currentView == reportEngine;
            JSubReportEngine[] subReports = reportEngine.getReportViewCenter().getAllSubReportEngine();
            for (int j = -1; j < subReports.length; j++)
            {
                JReportEngine rpEngine = (j == -1 ? reportEngine : subReports[j]);

                ReportViewCenter vc = rpEngine.getReportViewCenter();

                DataContainerActionResult[] dcas =
                        buildDataContainerActionResults(vc.getAllDataContainerNames(), 4, 63);
                ReportActionResult rar = null;
                if (dcas != null && dcas.length > 0)
                {
                    rar = new ReportActionResult(dcas, vc);
                }

                String rptName1 = vc.getRptCenter().getRptName();
                String viewName1 = vc.getViewName();

                if (!(rpEngine instanceof JSubReportEngine))
                {
                    if (rar != null)
                    {
                        resultHash.put(new KeyReportView(rptName1, viewName1), rar);
                    }
                    continue;
                }

                //deal with the sub report
                ReportSetActionResult sra = null;
                if (dcas != null && dcas.length > 0)
                {
                    // Sub report results carry null for data sets; only containers are reported.
                    sra = new ReportSetActionResult(null, new ReportActionResult[] { rar });
                }

                if (sra != null)
                {
                    if (isCurrentView)
                    {
                        map.put(getKeyOfEngineKeyword(rpEngine.getEngineKeyWord()), sra);
                    }
                    else
                    {
                        vc.setActionRst(sra);
                    }
                }
            }
        }

        ReportActionResult[] reportActionResults =
                resultHash.isEmpty()
                ? null
                : (ReportActionResult[])resultHash.values().toArray(new ReportActionResult[resultHash.size()]);
        ReportSetActionResult mainRptSetActionRst = null;
        // Null when no top-level view has containers; then nothing is pushed and the map gets no
        // "0" entry.
        if (reportActionResults != null)
        {
            mainRptSetActionRst = new ReportSetActionResult(null, reportActionResults);
        }

        //主报表集中的ActionRst构造完毕，将其发往所有视图
        if (mainRptSetActionRst != null)
        {
            for (int i = 0; i < rpEngines.size(); i++)
            {
                JReportEngine reportEngine = (JReportEngine)rpEngines.elementAt(i);
                if (reportEngine == currentView)
                {
                    map.put(String.valueOf(0), mainRptSetActionRst);
                }
                else
                {
                    reportEngine.getReportViewCenter().setActionRst(mainRptSetActionRst);
                }
            }
        }

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of ActionHelper.changeNLSParam()..., return: " + map);
        }

        return map;
    }

    /**
     * Copies changed disk and server paths of the report set and catalog attributes into the
     * engine's own attribute objects. It then reports the report body of each view whose template
     * uses a changed path type. The combined result is set on every view except the current one.
     * The current view receives it as the return value only when that view is affected.
     */
    public ReportSetActionResult changeSpecialPath(JROAttributes rptSetAttr, JROAttributes catalogAttr)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "ActionHelper.changeSpecialPath()..., rptSetAttr: " + rptSetAttr +
                    " catalogAttr: " + catalogAttr);
        }

        // Each changed path adds its own type code: report set disk path 23, report set server
        // path 22, catalog disk path 25, catalog server path 24.
        ArrayList changedPathTypes = new ArrayList();
        if (rptSetAttr != null)
        {
            PrincipalAttributes oldRptSetAttr = mainRptSetEngine.getRptSetAttributes();
            // A difference updates the engine's existing attribute object in place, so the new
            // path is kept even when no view template uses it.
            if (!Tools.equals(oldRptSetAttr.getDiskPath(), rptSetAttr.getDiskPath()))
            {
                oldRptSetAttr.setDiskPath(rptSetAttr.getDiskPath());
                changedPathTypes.add(new Integer(23));
            }
            if (!Tools.equals(oldRptSetAttr.getServerPath(), rptSetAttr.getServerPath()))
            {
                oldRptSetAttr.setServerPath(rptSetAttr.getServerPath());
                changedPathTypes.add(new Integer(22));
            }
        }

        // A null argument leaves that pair of paths untouched.
        if (catalogAttr != null)
        {
            PrincipalAttributes oldCatalogAttr = mainRptSetEngine.getCataLogAttributes();
            if (!Tools.equals(oldCatalogAttr.getDiskPath(), catalogAttr.getDiskPath()))
            {
                oldCatalogAttr.setDiskPath(catalogAttr.getDiskPath());
                changedPathTypes.add(new Integer(25));
            }
            if (!Tools.equals(oldCatalogAttr.getServerPath(), catalogAttr.getServerPath()))
            {
                oldCatalogAttr.setServerPath(catalogAttr.getServerPath());
                changedPathTypes.add(new Integer(24));
            }
        }

        // No path changed, so no view is touched and null is returned.
        if (changedPathTypes.isEmpty())
        {
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,
                        "End of ActionHelper.changeSpecialPath()..., all path is same, return null.");
            }

            return null;
        }

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "changed special path: " + changedPathTypes);
        }

        JetRptReportSet rptSet = mainRptSetEngine.getReportSet();
        String rptName = rptSet.getCurReportId();
        String viewName = rptSet.getReport(rptName).getCurViewName();
        JReportEngine reportEngine = mainRptSetEngine.getReportViewEngine(rptName, viewName);

        ReportViewCenter currentView = null;
        ArrayList actionResultList = new ArrayList();
        Vector rpEngines = mainRptSetEngine.getAllReportViewEngines();

        for (int i = 0; i < rpEngines.size(); i++)
        {
            JReportEngine rpEngine = (JReportEngine)rpEngines.elementAt(i);
            // Views whose template uses none of the changed path types are skipped.
            if (!hasSpecialPath(rpEngine, changedPathTypes))
            {
                continue;
            }

            ReportViewCenter rvc = rpEngine.getReportViewCenter();
            // The current view is recorded only when it is affected; that alone decides whether
            // the result is returned below.
            if (reportEngine == rpEngine)
            {
                currentView = rvc;
            }

            JetRptReportBody rptBody = rpEngine.getReport().getRptBody();

            // Only the report body's instance name is reported, with flag 3 instead of the flag 63
            // used for containers in the other methods.
            DataContainerActionResult[] dataContainerActionResults =
                    buildDataContainerActionResults(new String[] { rptBody.getInstName() }, 4, 3);
            actionResultList.add(new ReportActionResult(dataContainerActionResults,
                    rvc));
        }

        ReportSetActionResult reportSetActionResult = null;
        if (!actionResultList.isEmpty())
        {
            reportSetActionResult =
                    new ReportSetActionResult(null,
                    (ReportActionResult[])actionResultList.toArray(new ReportActionResult[actionResultList.size()]));

            // Every view except the current one receives the result, including views whose
            // template had no changed path.
            for (int i = 0; i < rpEngines.size(); i++)
            {
                ReportViewCenter rvc = ((JReportEngine)rpEngines.elementAt(i)).getReportViewCenter();

                if (rvc == currentView)
                {
                    continue;
                }

                rvc.setActionRst(reportSetActionResult);
            }
        }

        // When the current view is unaffected, the other views still hold the pushed result, but
        // the caller gets null.
        if (currentView == null)
        {
            reportSetActionResult = null;
        }

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of ActionHelper.changeSpecialPath()..., return: " +
                    reportSetActionResult);
        }

        return reportSetActionResult;
    }

    /**
     * Returns true at the first path type the engine's template contains; an empty list gives
     * false.
     */
    private boolean hasSpecialPath(JReportEngine rpEngine, List pathTypeList)
    {
        for (Iterator itor = pathTypeList.iterator(); itor.hasNext();)
        {
            Integer pathType = (Integer)itor.next();
            if (rpEngine.hasSpecPahInTemplate(pathType))
            {
                return true;
            }
        }

        return false;
    }
}
