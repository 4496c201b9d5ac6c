package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.Env;
import jet.connect.DbColDesc;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.BeforeFilterInfo;
import jet.dataengine.api.query.GroupQueryExtender;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SerisesFormulaInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.RptFormulaContainer;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.ScheduleTools;

/**
 * Builds the group model and the JGroupQuery for a data container, filling cInfo with the formula
 * queue, group model and mappings used at query time.
 */
public class QueryBuilder {

    GTAccessor gtAccessor = null;
    QueryManager queryManager;

    /**
     * 构造底层查询的参数，即GroupQuery
     * 这里需要使用template信息
     *
     * @param cInfo       需要获取相关的查询的查询信息的数据容器信息
     * @param sharedItems
     * @param parm
     * @throws JRScheduleException
     */
    protected JGroupQuery createGroupQuery(ContainerInfo cInfo, Hashtable sharedItems, Hashtable parm)
            throws JRScheduleException {

        IDataContainer dContainer = cInfo.getContainer();
        if (JRLog.isTrace(5)) {
            String clazz = this.name();
            JRLog.trace(5, clazz + "... createGroupQuery, for data container [ " + dContainer.getInstName()
                    + "] begin...");
        }
        JGroupQuery jgq = null;

        JReportEngine rptEngine = gtAccessor.rptEngine;
        // When the container cannot supply a query, nothing is built and null is returned.
        if (cInfo.canGetQuery()) {
            try {
                boolean fastPass = rptEngine.isDbBufferFast();
                JetUUniverse jUniver = rptEngine.getReportEngineEnv().getUniverse();

                // The group model must be built and stored in cInfo before the formula queue and
                // sort groups. createGroupModel clears the spec formulas and resets the stored
                // model.
                GroupModel gModel = this.createGroupModel(cInfo);
                cInfo.setGroupModel(gModel);

                // 获得formulaContainer
                RptFormulaContainer formulaContainer = cInfo.getParseEngine().getFormulaContainer();

                // 查询的过程中需要获得这些信息，包括 汇总方式，何种字段，用来设置SummaryEngine
                FormulaQueue ffq = null;
                HashVector runtimeAddFields = null;
                // runtimeAddFields stays null when there are no shared items or no shared formula
                // container.
                if (sharedItems != null) {
                    Hashtable dbFlds_self = (Hashtable) sharedItems.get(ContainerInfo.DB_NAMES);
                    cInfo.setDbFields_self(dbFlds_self);
                    RptFormulaContainer fc4tt = (RptFormulaContainer) sharedItems.get(ContainerInfo.F_CONTAINER);
                    if (fc4tt != null) {
                        runtimeAddFields = fc4tt.getFormulas();
                    }
                }
                ffq = buildFormulaQueue(cInfo, formulaContainer, runtimeAddFields);
                cInfo.setFormulaQueue(ffq);

                applySortGroups(cInfo, gModel);
                // 设置查询时控制参数，包括是否使用CFJ，是否有iterator，index等
                boolean isOrg = false;

                if (dContainer instanceof JetRptChartPlatform) {
                    if (((JetRptChartPlatform) dContainer).getChartDefinition().isORGChart()) {
                        isOrg = true;
                    }
                }

                // Org charts pass false here. Every other container passes true.
                RecordModelInfo rmi = createRecordModelInfo(cInfo, !isOrg);

                gModel.setRecordModelInfo(rmi);

                // 建立GroupQuery

                jgq = queryManager.createGroupQuery();
                // Org chart queries need the runtime parent and child column names. The deny flags
                // can only become true for BV data with a deny list; otherwise both stay false.
                if (isOrg) {
                    //如果是组织结构图，则需要设置相应的参数
                    jgq.setOrgChartQuery(true);
                    jgq.setParentColName(cInfo.getOrgChartParentRuntimeColName());
                    jgq.setChildColName(cInfo.getOrgChartChildRuntimeColName());
                    JetRptChartPlatform paperPlatform = (JetRptChartPlatform) dContainer;
                    boolean isBVData = paperPlatform.isBVData.get();
                    HashSet denyList = cInfo.getDenyList();
                    boolean denyParent = false;
                    boolean denyChild = false;
                    if (isBVData && denyList != null) {
                        JetRptChartOrgNode ocNode = paperPlatform.getPaper().getOrgNode();
                        String parentProperty = ocNode.getParentColumn();
                        if (denyList.contains(parentProperty)) {
                            denyParent = true;
                        }
                        String childProperty = ocNode.getChildColumn();
                        if (denyList.contains(childProperty)) {
                            denyChild = true;
                        }
                    }
                    jgq.setDenyParentCol(denyParent);
                    jgq.setDenyChildCol(denyChild);
                }


                jgq.setGroupModel(gModel);

                jgq.setSpecialGroupFormulas((SpecFormula[]) cInfo.getSpecFormulas().toArray(new SpecFormula[0]));
                jgq.setSpecGroupNames((SpecFormulaGroupName[]) cInfo.getSpecFormulasGName().toArray(
                        new SpecFormulaGroupName[0]));
                // 如何设置formulaqueue
                jgq.setFormulaQueue(ffq);

                JavaFormula jf = cInfo.getJavaFormula();
                Hashtable htForJF = new Hashtable();
                Hashtable refDynamicSummaryFormula_runtime = cInfo.getRefDynamicSummaryFormula_runtime();
                // The name mapping is only built when the container has a JavaFormula.
                if (jf != null) {

                    if (refDynamicSummaryFormula_runtime != null) {
                        Enumeration enumr = refDynamicSummaryFormula_runtime.keys();
                        while (enumr.hasMoreElements()) {
                            String flnm = (String) enumr.nextElement();
                            // Every key here must contain "#_#", or indexOf gives -1 and substring
                            // throws. The text before the first marker is the base formula name,
                            // so "Sum1#_#2" and "Sum1#_#3" both go into the vector under "Sum1".
                            String orig_flnm = flnm.substring(0, flnm.indexOf("#_#"));
                            if (htForJF.containsKey(orig_flnm)) {
                                Vector vec = (Vector) htForJF.get(orig_flnm);
                                vec.add(flnm);
                            } else {
                                Vector nv = new Vector();
                                nv.add(flnm);
                                htForJF.put(orig_flnm, nv);
                            }
                        }
                    }
                    Hashtable htDynamicSummary_runtime = cInfo.getHtDynamicSummary_runtime();
                    if (htDynamicSummary_runtime != null) {
                        Enumeration enumr = htDynamicSummary_runtime.keys();
                        while (enumr.hasMoreElements()) {
                            String flnm = (String) enumr.nextElement();
                            // The same grouping as above, with "@_@" as the marker. Because both
                            // loops share htForJF, a base name used by both kinds of formula ends
                            // up with one combined list.
                            String orig_flnm = flnm.substring(0, flnm.indexOf("@_@"));
                            if (htForJF.containsKey(orig_flnm)) {
                                Vector vec = (Vector) htForJF.get(orig_flnm);
                                vec.add(flnm);
                            } else {
                                Vector nv = new Vector();
                                nv.add(flnm);
                                htForJF.put(orig_flnm, nv);
                            }
                        }
                    }
                    // Each vector becomes a String[] keyed by its base name. If htForJF stays
                    // empty, no mapping is set, and the mapping already in cInfo is left
                    // unchanged.
                    if (htForJF.size() > 0) {
                        Hashtable ht = new Hashtable();
                        Enumeration enumr = htForJF.keys();//原始的beneathFormula Name，累计累加sum
                        while (enumr.hasMoreElements()) {
                            String flnm = (String) enumr.nextElement();
                            Vector vec = (Vector) htForJF.get(flnm);
                            String[] nns = (String[]) vec.toArray(new String[0]);
                            ht.put(flnm, nns);
                        }
                        jf.setNameMapping(ht);
                        cInfo.setJavaFormulaMapping(ht);

                        if (JRLog.isTrace(6)) {
                            JRLog.trace(5, this.name() + " set namemapping into javaformula for dataContainer ["
                                    + dContainer.getInstName() + "] : " + ht);
                        }
                    }
                }

                // This is set even when the JavaFormula is null.
                jgq.setJavaFormula(cInfo.getJavaFormula());

                ParameterValueList pvl = new ParameterValueList();
                // Parameters are added in Hashtable enumeration order, not insertion order. Only
                // the values are used; the keys are not.
                if (parm != null && !parm.isEmpty()) {
                    Enumeration enumr = parm.keys();
                    while (enumr.hasMoreElements()) {
                        String pnName = (String) enumr.nextElement();
                        ParamDesc prmDesc = (ParamDesc) parm.get(pnName);
                        pvl.addParameterValue(prmDesc);
                    }

                }
                jgq.setParameterValues(pvl);
                GroupQueryExtender gqe = jgq.getExtender();
                //set push down agg
                int pushDown = 0;
                // When push-down is disabled, the value is 2 whatever the report set says. With no
                // report set and push-down allowed, it stays 0.
                boolean isDisablePushDown = cInfo.isDisablePushDown();
                if (isDisablePushDown) {
                    pushDown = 2;
                } else {
                    JRptSetEngine rptSetEngine = rptEngine.getRptSetEngine();
                    if (rptSetEngine.getReportSet() != null) {
                        pushDown = rptSetEngine.getReportSet().getPushDownAllGroupQueryOption();
                    }
                }

                gqe.setPushDownAgg(pushDown);
                //优化中，所有需要不下推的mappingfld名称存放在这里
                String[] mappingFlds = (String[]) cInfo.getMappingFlds_pushAgg().toArray(new String[0]);
                gqe.setMappingNames(mappingFlds);

                IExpression exp00 = getOnScreenFilter(rptEngine, dContainer, cInfo);
                IExpression exp01 = getBrowserFilter(dContainer, cInfo);
                // Each filter is set only when one exists, so a missing filter leaves the query's
                // default in place.
                if (exp00 != null) {// FilterControls的尾巴
                    jgq.setOnScreenFilter(exp00);
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, this.name() + "...createGroupQuery...  [OnScreenFilter]Get IExpression of FilterControls which control dataContainer ["
                                + dContainer.getInstName() + "] : " + exp00);
                    }
                }
                if (exp01 != null) {//BrowserFilter
                    jgq.setDhtmlFilter(exp01);
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, this.name() + "...createGroupQuery... [BrowserFilter]Get BrowserFilter IExpression of dataContainer ["
                                + dContainer.getInstName() + "] : " + exp01);
                    }
                }


                jgq.setApplyCubeListener(rptEngine.getReportEngineEnv().getApplyCubeListener());

                GroupQueryOption option = new GroupQueryOption();
                int timeout = 0;
                int maxrow = 0;
                String dmtFilePull = null;
                JetRptDataSet dataSet = ScheduleTools.getRawQueryDataSet(dContainer);
                QueryInfo queryInfo = dataSet.getQueryInfo();
                String name = EngineTools.getQueryName(jUniver, queryInfo);
                JetUQueriable query = jUniver.getQueriableByResourceName(cInfo.getDataSourceName(), name);
                // If the queriable cannot be found, both limits stay 0 and no DMT path is looked
                // up. maxrow only affects that decision and is never passed to the option.
                if (query != null) {
                    timeout = query.getMaxDuration();
                    maxrow = query.getMaxRows();
                }
                // A DMT path is resolved only when the query has a duration or row limit and
                // Env.alwaysShowDMRecord is set.
                if ((timeout > 0 || maxrow > 0) && Env.alwaysShowDMRecord) {
                    dmtFilePull = toolkit.db.DM.getDMTPath(jUniver.getName(), cInfo.getDataSourceName(), name);
                }


                JetRptReport rpt = rptEngine.getReport();
                // Paging limits are copied only when the data set defines them.
                if (dataSet.recordsPerPage != null) {
                    option.setRecordsPerPage(dataSet.recordsPerPage.longValue());
                }
                if (dataSet.maxPageNumber != null) {
                    option.setMaxPageNumber(dataSet.maxPageNumber.longValue());
                }

                option.setMaxDuration(timeout);
                option.setDmtFile(dmtFilePull);

                String rptSetInstName = rptEngine.getRptSetInstName();

                String rptName = rpt.getDisplayName();

                String queryName = dataSet.getDisplayName();

                // This key has the form "[set].[report].[query]". For example, "S1", "Sales" and
                // "Q" give "[S1].[Sales].[Q]". A null name shows up as "null".
                String jdbcRecordKey = new StringBuilder().append("[").append(rptSetInstName).
                        append("]").append(".[").append(rptName).append("]").
                        append(".[").append(queryName).append("]").toString();

                option.setReportName(jdbcRecordKey);

                option.setSingleThread(gtAccessor.isSingleThread());
                option.setErrorlisteners(gtAccessor.getListeners());
                option.setFastPass(fastPass);

                // A group listener is registered only when cInfo already reports spec fields for
                // the total. If the flag becomes true only through the buffered formulas,
                // total-record counting is switched on but no listener is added.
                boolean hasSpecFldsForTotal = cInfo.hasSpecFldsForTotal();
                if (!hasSpecFldsForTotal) {
                    HashVector buffFls = cInfo.getFrmlsBuff();
                    if (buffFls != null && addElement(buffFls)) {
                        hasSpecFldsForTotal = true;
                    }
                } else {
                    JReportEngine mainRptEngine = gtAccessor.rptEngine.getMainReportEngine();
                    JGroupListenerImpl listener = new JGroupListenerImpl(jgq.getQueryId(), mainRptEngine.getCommunicator());
                    option.addGroupListener(listener);
                }
                //Some Fields/Formulas from cfj_buffer.dat are used, so need count total record.
                if (hasSpecFldsForTotal) {
                    option.setNeedCountTotalRecord(true);
                }

                jgq.setOption(option);
                //for special group formula, holds the names of fields which need to be executed before the report filter.
                Vector vecRuntimeColsNamesBeforeFilter = new Vector();
                // The parse-time names and the runtime names are merged into one list, parse-time
                // first. Either source may be null.
                Vector vecRuntimeColsNamesBeforeFilter_formulaField = cInfo.getRuntimeColsNamesBeforeFilter_parse();
                if (vecRuntimeColsNamesBeforeFilter_formulaField != null) {
                    vecRuntimeColsNamesBeforeFilter.addAll(vecRuntimeColsNamesBeforeFilter_formulaField);
                }
                Vector vecRuntimeColsNamesBeforeFilter_Runtime = cInfo.getRuntimeColsNamesBeforeFilter_Runtime();
                if (vecRuntimeColsNamesBeforeFilter_Runtime != null) {
                    vecRuntimeColsNamesBeforeFilter.addAll(vecRuntimeColsNamesBeforeFilter_Runtime);
                }
                if (vecRuntimeColsNamesBeforeFilter != null && vecRuntimeColsNamesBeforeFilter.size() > 0) {
                    // This reads the formula queue stored at the start of the try block, so it
                    // must run after setFormulaQueue. Each before-filter branch builds its own
                    // JavaFormula, which carries the container's deny list.
                    FormulaQueue ffq4sf = cInfo.getFormulaQueue();
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, this.name() + " ...createGroupQuery... buildFormulaQueueForSpecGroupFormula for data container [ "
                                + dContainer.getInstName() + ": vecRuntimeColsNamesBeforeFilter = " + vecRuntimeColsNamesBeforeFilter);
                    }
                    FormulaQueue ffq005 = FormulaTools.buildFormulaQueueForSpecGroupFormula(vecRuntimeColsNamesBeforeFilter, ffq4sf);
                    JavaFormula jf2 = gtAccessor.buildJavaFormulaContainer(dContainer, cInfo, queryInfo);
                    jf2.setDenyList(cInfo.getDenyList());
                    BeforeFilterInfo brfofInfo = new BeforeFilterInfo(jf2, ffq005);
                    jgq.setBeforeFilterInfo(brfofInfo);
                }

                // Per-group series info applies only to charts without overall series. A group is
                // skipped if it is itself overall, has neither topN nor bottomN above 0, or has no
                // reprocess columns. Entries are keyed by group index.
                if (dContainer instanceof JetRptChartPlatform && !((JetRptChartPlatform) dContainer).overallSeries.get()) {
                    Vector allGroupModels = EngineTools.getAllGroupModel(gModel);
                    Hashtable serisesInfos = new Hashtable();
                    FormulaQueue ffq4sf = cInfo.getFormulaQueue();
                    for (Iterator iter = allGroupModels.iterator(); iter.hasNext(); ) {
                        GroupModel grp = (GroupModel) iter.next();
                        if (grp.isOverallSeries()) {
                            continue;
                        }
                        int topN = grp.getTopN();
                        int bottomN = grp.getBottomN();
                        if (topN <= 0 && bottomN <= 0) {
                            continue;
                        }
                        DbColDesc[] reprocess = grp.getReprocess();
                        Vector vecRuntimeColsNamesBeforeFilter005 = new Vector();
                        if (reprocess != null && reprocess.length > 0) {
                            // Null column names are skipped. If every name is null, the queue is
                            // still built, from an empty list.
                            for (int i = 0; i < reprocess.length; i++) {
                                if (reprocess[i].getColName() != null) {
                                    vecRuntimeColsNamesBeforeFilter005.add(reprocess[i].getColName());
                                }
                            }
                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5, this.name() + " ...createGroupQuery... buildFormulaQueueForSpecGroupFormula for data container [ "
                                        + dContainer.getInstName() + ": vecRuntimeColsNamesBeforeFilter = " + vecRuntimeColsNamesBeforeFilter005);
                            }
                        } else {
                            continue;
                        }
                        FormulaQueue ffq005 = FormulaTools.buildFormulaQueueForSpecGroupFormula(vecRuntimeColsNamesBeforeFilter005, ffq4sf);
                        JavaFormula jf2 = gtAccessor.buildJavaFormulaContainer(dContainer, cInfo, queryInfo);
                        jf2.setDenyList(cInfo.getDenyList());
                        SerisesFormulaInfo serisesInfo = new SerisesFormulaInfo(ffq005, jf2);
                        serisesInfos.put(new Integer(grp.getGroupIndex()), serisesInfo);
                    }
                    if (serisesInfos.size() > 0) {
                        jgq.setSerisesFormulaInfo(serisesInfos);
                    }
                }
            } catch (jet.dataengine.api.DSException e) {
                throw new JRScheduleException(225001,
                        new String[]{" DataContainer [" + dContainer.getInstName() + "]"}, e);
            } catch (jet.dataengine.api.expression.ConditionException ce) {
                throw new JRScheduleException(225002,
                        new String[]{" DataContainer [" + dContainer.getInstName() + "]"}, ce);
            } catch (jet.JRStopEngineException jrse) {
                throw new JRScheduleException(225001,
                        new String[]{" DataContainer [" + dContainer.getInstName() + "]"}, jrse);
            }
        }
        if (JRLog.isTrace(5))
            JRLog.trace(5, new StringBuilder().append(this.name()).append("... createGroupQuery, for data container [ ").append(dContainer.getInstName()).append("] end.").toString());
        return jgq;

    }

    /**
     * Rebuilds the group model from the template. Numbering continues after the inherited filter
     * group when there is one.
     */
    public GroupModel createGroupModel(ContainerInfo cInfo) throws JRScheduleException {
        IDataContainer container = cInfo.getContainer();
        if (JRLog.isTrace(5)) {
            String clazz = this.name();
            JRLog.trace(5, clazz + "... createGroupModel, for data container [ " + container.getInstName()
                    + "] begin...");
        }

        // These three collections are cleared first so that a repeated call does not add to
        // entries from an earlier build. createGroupQuery reads spec formulas and names only after
        // this method has run.
        cInfo.getUsedColDescs().clear();
        //需要在确定SpecFormulas 和specppGroupIndex之前先进行清空
        cInfo.getSpecFormulas().clear();
        cInfo.getSpecFormulasGName().clear();

        cInfo.setGroupModel(null);

        GroupModel gmFC = getFilterGroupModel(cInfo);

        // This one-element array acts as a mutable index counter for buildTemplateGroupModel. With
        // an inherited filter group at index 3, numbering starts at 4; with no filter group, it
        // starts at 0.
        int[] nextOne = new int[1];

        // When there is no filter group, the inherit index in cInfo is not touched.
        if (gmFC != null) {
            int inheritGroupIdx = gmFC.getGroupIndex();
            cInfo.setInheritGroupIdx(inheritGroupIdx);
        }

        // next free group index follows the inherited filter group, if any
        nextOne[0] = gmFC == null ? 0 : gmFC.getGroupIndex() + 1;


        GroupModel ori_groupModel = buildTemplateGroupModel(cInfo, gmFC, nextOne);

        if (JRLog.isTrace(5)) {
            String clazz = this.name();
            JRLog.trace(5, clazz + ", rptEngine create ori_groupModel from template for DataContainer["
                    + container.getInstName() + "] like...");
            ContainerInfo.printGroupModel(ori_groupModel);

            JRLog.trace(5, this.name() + "... createGroupModel, for data container [ " + container.getInstName()
                    + "] end.");
        }

        return ori_groupModel;
    }

}
