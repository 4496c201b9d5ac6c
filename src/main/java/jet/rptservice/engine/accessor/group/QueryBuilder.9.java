package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.CrossTableQueryExtender;
import jet.dataengine.api.query.CrossTableQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.RptFormulaContainer;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.PartialData;
import jet.rptservice.engine.infocenter.PartialDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.ScheduleTools;

import toolkit.db.DM;

public class QueryBuilder {
    GTAccessor gtAccessor = null;
    QueryManager queryManager;

    /**
     * Collects mapping names for the container's raw data set from the sub-report's partial data.
     * It adds db fields first, then constant, pass-1, pass-2, group and global formulas. The
     * result is empty when there is no raw data set or no partial data.
     */
    private Vector getMappingNameInSubLink(ContainerInfo ci, JetRptSubReport subReport) {
        IDataContainer cont = ci.getContainer();
        if (JRLog.isTrace(5)) {
            String tmpTitle = name();
            JRLog.trace(5, tmpTitle + "... getMappingNameInSubLink, for data container [ " + cont.getInstName() + "] begin...");
        }

        Vector mappingNames = new Vector();
        JReportEngine engine = this.gtAccessor.rptEngine;
        JetRptDataSet rptDataSet = ScheduleTools.getRawQueryDataSet(cont);
        if (rptDataSet != null) {
            String dsName = rptDataSet.getName();
            PartialData pd = new PartialData(dsName, engine.getReport(), subReport);
            // getDataSetCenter must return non-null for every data set name reached here.
            PartialDataSet pds = engine.getReportSetCenter().getDataSetCenter(dsName).getPartialDataSet(pd);
            if (pds != null) {
                String[] usedFlds = pds.getDbFields();
                if (usedFlds != null && usedFlds.length > 0) {
                    for (int j = 0; j < usedFlds.length; ++j) {
                        ReportTools.addMappingNames(mappingNames, usedFlds[j]);
                    }
                }

                String[] constFrmls = pds.getConstantFormulas();
                if (constFrmls != null && constFrmls.length > 0) {
                    for (int j = 0; j < constFrmls.length; ++j) {
                        ReportTools.addMappingNames(mappingNames, constFrmls[j]);
                    }
                }

                String[] rowFrmls = pds.getPass1Formulas();
                if (rowFrmls != null && rowFrmls.length > 0) {
                    for (int j = 0; j < rowFrmls.length; ++j) {
                        ReportTools.addMappingNames(mappingNames, rowFrmls[j]);
                    }
                }

                String[] pageFrmls = pds.getPass2Formulas();
                if (pageFrmls != null && pageFrmls.length > 0) {
                    for (int j = 0; j < pageFrmls.length; ++j) {
                        ReportTools.addMappingNames(mappingNames, pageFrmls[j]);
                    }
                }

                String[] groupFrmls = pds.getGroupFormulas();
                if (groupFrmls != null && groupFrmls.length > 0) {
                    for (int j = 0; j < groupFrmls.length; ++j) {
                        ReportTools.addMappingNames(mappingNames, groupFrmls[j]);
                    }
                }

                String[] aoFrmls = pds.getGlobalFormulas();
                if (aoFrmls != null && aoFrmls.length > 0) {
                    for (int j = 0; j < aoFrmls.length; ++j) {
                        ReportTools.addMappingNames(mappingNames, aoFrmls[j]);
                    }
                }
            }
        }

        return mappingNames;
    }

    /**
     * Builds the group query for a container and, when commGroupId is -1, a component filter query
     * for it to read from.
     */
    JQuery[] buildCommGroup(IDataContainer dataContainer, ContainerInfo info, int commGroupId) throws JRScheduleException, JRStopEngineException {
        JGroupQuery gridGroup = null;
        JComponentFilterQuery rawData = null;

        String containerName = dataContainer.getInstName();
        // start is only recorded when tracing, and is only read under the same trace check.
        long start = 0;
        if (JRLog.isTrace(5))
            start = System.currentTimeMillis();

        int groupId = -1;
        int rawId = commGroupId;
        try {
            initContainerInfo(info);

            JReportEngine engine = this.gtAccessor.rptEngine;

            Hashtable compMaps = null;

            // HDS data sets and a null info get no queries here and end in the exception below.
            if (info != null && info.getDataSetType() != ContainerInfo.DATASET_HDS) {
                JComponentFilterQuery jSingleQueryFilter = null;

                int tmpCompId = -1;

                JRptSetEngine rptSetEngine = engine.getRptSetEngine();
                JGroupQuery jGroupQueryTmp = this.createGroupQuery(info, compMaps, rptSetEngine.getParamsBuffer());

                // -1 means the caller has no shared component query, so a local one is registered
                // and its id becomes the group query's base.
                if (rawId == -1) {
                    jSingleQueryFilter = this.RegisterLocalRawQueryId(info, rptSetEngine.getParamsBuffer());
                    tmpCompId = jSingleQueryFilter.getQueryId();
                    rawId = tmpCompId;
                    rawData = jSingleQueryFilter;
                }

                groupId = jGroupQueryTmp.getQueryId();

                gridGroup = jGroupQueryTmp;

                // The group query reads from the component query, either the supplied commGroupId
                // or the one just registered.
                jGroupQueryTmp.setBaseId(rawId);
                // Browser and on-screen filters are cleared on the group query.
                jGroupQueryTmp.setDhtmlFilter(null);
                jGroupQueryTmp.setOnScreenFilter(null);

                if (JRLog.isTrace(5)) {
                    String tmpTitle = name();
                    JRLog.trace(5, tmpTitle + "... for data container [ " + containerName + "], group query id: " + groupId + ", based Id(compId): " + rawId);
                }

                // The component query in turn reads from the container's shared raw data query.
                // The data set is run before the base id is set, so the raw query exists when the
                // chain is used.
                int rawDataId = gtAccessor.getShareRawDataQuery(dataContainer).getRawDataId();
                String dsName = ScheduleTools.getRawQueryDataSet(dataContainer).getName();
                gtAccessor.getRptSetEngine().runDataSet(dsName, false);
                jSingleQueryFilter.setBaseId(rawDataId);
                if (JRLog.isTrace(5)) {
                    String tmpTitle = name();
                    JRLog.trace(5, tmpTitle + "... for data container [ " + containerName + "], component query id: " + rawId + ", based Id(rawId): " + rawDataId);
                }
            }

            // Thrown when nothing was built (info is null or its data set type is HDS), or when no
            // commGroupId was supplied and no component query was registered. DSException below is
            // reported as 225001, this case as 225012.
            if (gridGroup == null || (commGroupId == -1 && rawData == null))
                throw new JRScheduleException(225012, new String[]{containerName}, null);
        } catch (DSException dsEx) {
            throw new JRScheduleException(225001,
                    new String[]{" DataContainer [" + containerName + "]"}, dsEx);
        }

        if (JRLog.isTrace(5)) {
            String tmpTitle = name();
            long stop = System.currentTimeMillis();
            JRLog.trace(5, 5225011, new Object[]{
                    tmpTitle, containerName, new Integer(groupId), new Long(stop - start).toString()});
        }

        // The component query, when one was built, comes first because the group query's base id
        // points at it. With a supplied commGroupId only the group query is returned.
        return rawData == null ? new JQuery[]{gridGroup} : new JQuery[]{rawData, gridGroup};
    }

    /**
     * Produces the log prefix, e.g. "QueryBuilder of E " for engine name "E". When the accessor,
     * engine or name is missing or the name is empty, the result is "QueryBuilder  " with two
     * spaces.
     */
    private String name() {
        String engineName = "";
        if (this.gtAccessor != null && this.gtAccessor.rptEngine != null)
            engineName = this.gtAccessor.rptEngine.name();

        if (engineName != null && engineName.length() > 0) {
            engineName = "of " + engineName;
        }
        String title = "QueryBuilder " + engineName + " ";
        return title;
    }

    /**
     * Builds the crosstab query with its model, formulas, parameters, push-down setting, filters
     * and run options. switchtable and paramsHashtable may be null.
     */
    public JCrossTableQuery createCrosstabQuery(JetRptCTCrossTab container, ContainerInfo iInfo, Hashtable switchtable, Hashtable paramsHashtable) throws JRScheduleException {
        if (JRLog.isTrace(5)) {
            String tmpTitle = name();
            JRLog.trace(5, tmpTitle + "... createCrosstabQuery, for data container [ " + container.getInstName() + "] begin...");
        }

        JCrossTableQuery calculate = null;

        JReportEngine engine = this.gtAccessor.rptEngine;

        boolean isFormulaColumns = iInfo.canGetQuery();
        JetRptDataSet ds = ScheduleTools.getRawQueryDataSet(container);
        // When the info cannot supply a query nothing is built and null is returned, so callers
        // must handle a null crosstab query.
        if (isFormulaColumns) {
            try {
                JetUUniverse universe = this.gtAccessor.getUniverse();

                // The group model and formula queue are stored on iInfo before the record model
                // info is created from iInfo and attached to the group model.
                GroupModel groupModel = createGroupModel(iInfo);
                iInfo.setGroupModel(groupModel);

                RptFormulaContainer container2 = iInfo.getParseEngine().getFormulaContainer();

                HashVector _formulas = null;
                // With a switch table, the db field names and formulas come from it and override
                // those of iInfo's own parse engine.
                if (switchtable != null) {
                    iInfo.setDbFields_self((Hashtable) switchtable.get(ContainerInfo.DB_NAMES));

                    RptFormulaContainer _container = (RptFormulaContainer) switchtable.get(ContainerInfo.F_CONTAINER);
                    if (_container != null)
                        _formulas = _container.getFormulas();
                }

                FormulaQueue formulaQueue = createFormulaQueue(iInfo, container2, _formulas);
                iInfo.setFormulaQueue(formulaQueue);

                applySortGroups(iInfo, groupModel);

                RecordModelInfo recordModelInfo = createRecordModelInfo(iInfo, false);
                groupModel.setRecordModelInfo(recordModelInfo);

                calculate = queryManager.createCrossTabQuery();
                CrossTableModel model = this.createCrossTableModel(container, iInfo, recordModelInfo);
                calculate.setCrossTalbeModel(model);
                JavaFormula javaFormula = iInfo.getJavaFormula();

                // Group the dynamic summary formula names by their base name for the java formula
                Hashtable mappings = new Hashtable();
                Hashtable nativeSummaryFormulas = iInfo.getRefDynamicSummaryFormula_runtime();
                if (javaFormula != null) {
                    if (nativeSummaryFormulas != null) {
                        for (Enumeration e = nativeSummaryFormulas.keys(); e.hasMoreElements();) {
                            String formulaName = (String) e.nextElement();
                            // Every key in the native summary table must contain "#_#": indexOf
                            // returns -1 otherwise and substring throws
                            // StringIndexOutOfBoundsException. Names sharing a prefix are grouped,
                            // e.g. "Sum#_#1" and "Sum#_#2" both go under "Sum".
                            String newKey = formulaName.substring(0, formulaName.indexOf("#_#"));

                            if (mappings.containsKey(newKey)) {
                                Vector v = (Vector) mappings.get(newKey);
                                v.add(formulaName);
                            } else {
                                Vector v = new Vector();
                                v.add(formulaName);
                                mappings.put(newKey, v);
                            }
                        }
                    }

                    Hashtable highTrafficFormulas = iInfo.getHtDynamicSummary_runtime();
                    if (highTrafficFormulas != null) {
                        for (Enumeration e = highTrafficFormulas.keys(); e.hasMoreElements();) {
                            String formulaName = (String) e.nextElement();
                            // Same grouping for the high-traffic table, split at "@_@", and every
                            // key must contain it. A base name found in both tables gets one
                            // shared list holding names of both kinds.
                            String newKey = formulaName.substring(0, formulaName.indexOf("@_@"));

                            if (mappings.containsKey(newKey)) {
                                Vector v = (Vector) mappings.get(newKey);
                                v.add(formulaName);
                            } else {
                                Vector v = new Vector();
                                v.add(formulaName);
                                mappings.put(newKey, v);
                            }
                        }
                    }

                    if (mappings.size() > 0) {
                        Hashtable setupMappings = new Hashtable();

                        for (Enumeration e = mappings.keys(); e.hasMoreElements();) {
                            String groupName = (String) e.nextElement();
                            setupMappings.put(groupName, (String[]) ((Vector) mappings.get(groupName)).toArray(new String[0]));
                        }

                        // The mapping is set on the java formula and iInfo only when at least one
                        // summary name was found. Otherwise neither is touched here.
                        javaFormula.setNameMapping(setupMappings);
                        iInfo.setJavaFormulaMapping(setupMappings);

                        if (JRLog.isTrace(6)) {
                            String tmpTitle = name();
                            JRLog.trace(5, tmpTitle + " set namemapping into javaformula for dataContainer [" + container.getInstName() + "] : " + setupMappings);
                        }
                    }
                }

                calculate.setJavaFormula(iInfo.getJavaFormula());
                calculate.setFormulaQueue(formulaQueue);

                // Set the parameters into this current crosstab query
                ParameterValueList paramValues = new ParameterValueList();
                if (paramsHashtable != null && !paramsHashtable.isEmpty()) {
                    for (Enumeration e = paramsHashtable.keys(); e.hasMoreElements(); ) {
                        String key = (String) e.nextElement();
                        ParamDesc  st = (ParamDesc) paramsHashtable.get(key);
                        paramValues.addParameterValue(st);
                    }
                }
                calculate.setParameterValues(paramValues);

                String datasource = iInfo.getDataSourceName();
                String query = EngineTools.getQueryName(universe, ds.getQueryInfo());

                CrossTableQueryExtender cqe = calculate.getExtender();
                // 2 when push-down is disabled for this container, otherwise the report set's
                // option, or 0 when there is no report set.
                int pushDownAgg = 0;
                if (iInfo.isDisablePushDown())
                    pushDownAgg = 2;
                else {
                    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
                    if (rptSetEngine.getReportSet() != null)
                        pushDownAgg = rptSetEngine.getReportSet().getPushDownAllGroupQueryOption();
                }
                cqe.setPushDownAgg(pushDownAgg);
                // getMappingFlds_pushAgg must be non-null here. Its entries become the push-down
                // mapping names.
                cqe.setMappingNames((String[]) iInfo.getMappingFlds_pushAgg().toArray(new String[0]));

                // Apply the on-screen and browser filters to the crosstab query
                IExpression onScreenExp = getOnScreenFilter(engine, container, iInfo);
                IExpression expQueryOnly = getBrowserFilter(container, iInfo);

                if (onScreenExp != null) {
                    calculate.setOnScreenFilter(onScreenExp);

                    if (JRLog.isTrace(6)) {
                        String tmpTitle = name();
                        JRLog.trace(5, tmpTitle + " [OnScreenFilter]Get IExpression of FilterControls which control dataContainer [" + container.getInstName() + "] : " + onScreenExp);
                    }
                }

                if (expQueryOnly != null) {
                    calculate.setDhtmlFilter(expQueryOnly);

                    if (JRLog.isTrace(5)) {
                        String tmpTitle = name();
                        JRLog.trace(5, tmpTitle + " Get BrowserFilter IExpression of dataContainer [" + container.getInstName() + "] : " + expQueryOnly);
                    }
                }

                calculate.setApplyCubeListener(engine.getReportEngineEnv().getApplyCubeListener());

                CrossTableQueryOption option = new CrossTableQueryOption();
                int timout = 0;
                int maxSize = 0;
                String dmt = null;
                JetUQueriable queriable = universe.getQueriableByResourceName(datasource, query);
                // Without a matching queriable both limits stay 0, and no DMT path is looked up.
                if (queriable != null) {
                    timout = queriable.getMaxDuration();
                    maxSize = queriable.getMaxRows();
                }
                // A DMT file is only set when a duration or row limit is positive and
                // Env.alwaysShowDMRecord is on. Otherwise null is passed.
                if ((timout > 0 || maxSize > 0) && Env.alwaysShowDMRecord)
                    dmt = DM.getDMTPath(universe.getName(), datasource, query);

                JetRptReport rpt = engine.getReport();
                // maxRecords is unboxed without a check and must be non-null. Records per page and
                // max page number are optional and are left unset when null.
                option.setMaxRecords(ds.maxRecords.longValue());
                if (ds.recordsPerPage != null)
                    option.setRecordsPerPage(ds.recordsPerPage.longValue());
                if (ds.maxPageNumber != null)
                    option.setMaxPageNumber(ds.maxPageNumber.longValue());
                option.setMaxDuration(timout);
                option.setDmtFile(dmt);
                String rptSetName = engine.getRptSetInstName();
                String rptName = rpt.getDisplayName();
                String dsName = ds.getDisplayName();
                // The display name takes the form "[set].[report].[dataset]", e.g. "[S].[R].[D]".
                option.setReportName(new StringBuilder().append("[").append(rptSetName).append("]").
                        append(".[").append(rptName).append("]").append(".[").append(dsName).append("]").toString());

                // Total records are counted when the container has special total fields or any
                // buffered formula refers to the total record count.
                boolean needTotalRecord = iInfo.hasSpecFldsForTotal();
                if (!needTotalRecord) {
                    HashVector frms = iInfo.getFrmlsBuff();
                    needTotalRecord = (frms != null && ReportTools.hasTotalRecordInFormulas(frms));
                }
                if (needTotalRecord)
                    option.setNeedCountTotalRecord(true);

                option.setSingleThread(this.gtAccessor.isSingleThread());

                calculate.setOption(option);
            } catch (DSException e) {
                throw new JRScheduleException(225001,
                        new String[]{" DataContainer [" + container.getInstName() + "]"}, e);
            } catch (ConditionException e) {
                throw new JRScheduleException(225002,
                        new String[]{" DataContainer [" + container.getInstName() + "]"}, e);
            } catch (JRStopEngineException e) {
                throw new JRScheduleException(225001,
                        new String[]{" DataContainer [" + container.getInstName() + "]"}, e);
            }
        }

        if (JRLog.isTrace(5)) {
            String tmpTitle = name();
            JRLog.trace(5, tmpTitle + "... createCrosstabQuery, for data container [ " + container.getInstName() + " ] end.");
        }
        return calculate;
    }
}
