package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.datastream.RecordLocation;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.ILinkInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.HashVector;

/**
 * Prepares per-container parse engines, summary information and the mapping names used in filters
 * for a report.
 */
public class JEngineInitializer
    implements EngineInitializer, RecordLocation {

    protected JetRptReport rptReport;

    /**
     * Maps a data source name to its RptRuntimeDataSourceInfo.
     */
    protected Hashtable htJavaFormulaClassesInfo = new Hashtable();
    protected ReportViewCenter rptViewCenter;
    protected ReportEngineEnvImpl rptEngineEnv = null;

    /**
     * Maps a JetRptDBField to the four-entry table built by toSummaryHashtable.
     */
    Hashtable htFldSummaryInfo = new Hashtable();

    /**
     * Maps a chart to a table that maps each field key to a Vector of four-entry summary tables.
     */
    Hashtable htChartSummaryInfo = new Hashtable();

    /**
     * Only acts on queries with a data source name and resource type 2. Keeps one
     * RptRuntimeDataSourceInfo per data source name and records the class of the query's loaded
     * JavaFormula there.
     */
    private void prepareRuntimeDataSourceFormula(QueryInfo qi) throws JRScheduleException {
        RptRuntimeDataSourceInfo rdsInfo = null;
        String dataSourceName = qi.getDatasourceName();
        String queryName = qi.getQueryName();
        String qryLogicName = qi.getBLName();
        int qryType = qi.getDataResoureType();
        if (dataSourceName == null || qryType != 2) {
            return;
        }
        rdsInfo = (RptRuntimeDataSourceInfo) htJavaFormulaClassesInfo.get(dataSourceName);
        if (rdsInfo == null) {
            rdsInfo = new RptRuntimeDataSourceInfo(dataSourceName);
            htJavaFormulaClassesInfo.put(dataSourceName, rdsInfo);
        }
        // When loading returns null, nothing is recorded, so the load is tried again on the next
        // call for the same query.
        if (rdsInfo.getBVJavaFormulaClass(qi) == null) {
            JavaFormula jf = ReportTools.loadBVJavaFormula(qi, rptEngineEnv.getUniverse());
            if (jf != null) {
                rdsInfo.setBVJavaFormulaClass(qi, jf.getClass());
            }

        }
    }

    /**
     * Initializes the parse engine of the container.
     */
    private void initParseEngine(ContainerInfo ci) throws JRScheduleException {
        // Builds the MappingFldsParseTool for one container, attaches it to ci.parseEngine and
        // moves the resulting summary info into this initializer.
        IDataContainer container = ci.container;
        JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) container);
        long start = 0, end = 0;

        // Timing is only taken while level-5 tracing is on. Start and end stay 0 otherwise.
        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
        }

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() +
                        " JEngineInitializer.initParseEngine for" +
                        EngineTools.printContainerInfor(container) + "begin...");
        }

        // Only the checked exceptions caught below are recorded here. The finally block rethrows
        // them wrapped in a JRScheduleException carrying the container's instance name. Any other
        // exception passes through unwrapped, because this stays null.
        Object exception = null;
        JetUUniverse unv = rptEngineEnv.getUniverse();

        try {

            MappingFldsParseTool mfpt = new MappingFldsParseTool(unv,
                rptReport,
                ds == null ? null : ds.getQueryInfo(),
                ci.getParseMappingFlds(),
                ci.groupParams, ci.getAddMappFlds(),
                ci.dataSetType,
                ci.rptUFmls);

            if (container instanceof JetRptChartPlatform) {
                Vector used_def_summary = ( (JetRptChartPlatform) container).
                    getUserDefinedSummary();
                if (used_def_summary != null && used_def_summary.size() > 0) {
                    mfpt.setUsedDefinedFormula(used_def_summary);
                }
            }

            mfpt.setAllGroupParams(getGroupParams());

            mfpt.setDynamicSummary(ci.getHtDynamicSummary());
            mfpt.setRefDymSumFormulas(ci.getRefDynamicSummaryFormula());
            mfpt.setAllRefDymSumFormulaRuntimeColumnNames(ci.
                getAllRefDymSumFormulaRuntimeColumnNames());

            mfpt.setEnhanceMeasure(ci.getEnhanceMeasure());

            java.util.Hashtable ht = this.getHtJetRptFlyFormulaCollection(ci);
            mfpt.setHtOnTheFlyFlms(ht);

            Scope scope = new Scope(null, rptReport,
                                    ObjectLogicFactory.getDataContainerLogic().
                                    getUsedDataSet(container));

            mfpt.setOnTheFlyParameter(ReportTools.getOnTheFlyParameterCollection(scope));

            mfpt.setIgnoreParaRefPara(true);

            // The engine is stored before the HDS formula wheres are attached and before
            // initialize() runs. setFormulaWhere has to come before initialize() so the wheres are
            // part of the initialized engine.
            ci.parseEngine = mfpt;
            if (ci.dataSetType == ContainerInfo.DATASET_HDS &&
                (ds instanceof JetRptHDSDataSet)) {
                JetRptHDSDataSet hds_ds = (JetRptHDSDataSet) ds;

                Hashtable fml_where = hds_ds.getFormulaWheres(unv);
                if (fml_where != null && fml_where.size() > 0) {
                    ci.parseEngine.setFormulaWhere(fml_where);
                }

                Hashtable htFldToBranch = hds_ds.getFields();
                if (htFldToBranch != null && htFldToBranch.size() > 0) {
                    ci.fldToBranch = new Hashtable();
                    Enumeration enu = htFldToBranch.keys();
                    while (enu.hasMoreElements()) {
                        String fld = (String) enu.nextElement();
                        Object branch = htFldToBranch.get(fld);
                        // Keys are stored upper-cased, so lookups in fldToBranch must upper-case
                        // the field name too. Two fields that differ only in case end up as one
                        // key, and whichever one is enumerated last wins.
                        ci.fldToBranch.put(fld.toUpperCase(), branch);
                    }
                }
            }

            // Runs after every setter above. The formula container and summary info read below
            // only exist once the engine is initialized.
            ci.parseEngine.initialize();

            // Created once per instance name and registered with the view center, so later lookups
            // return this same object.
            MappingFieldContainer mfc = rptViewCenter.getMappingFieldContainer(container.
                getInstName());
            if (mfc == null) {
                mfc = new MappingFieldContainer();
                rptViewCenter.setMappingFieldContainer(container.getInstName(),
                    mfc);
            }

            if (ci.parseEngine != null) {
                mfc.setParamBuff(ci.parseEngine.paramsBuff);
            }

            // cross field
            prepareCtFldFormulaQueue(ci, ci.parseEngine.getFormulaContainer());

            // Resolves the summary keys held by the container against the engine's summary table
            // and moves the results into this initializer. Keys missing from the table are dropped
            // without notice. Afterwards the container's tables and the engine's table are cleared
            // and set to null, so the move happens only once.
            Hashtable ht_sum = ci.parseEngine.getSummaryInfo();
            if (ht_sum != null) {
                Hashtable fld1;
                String fk;
                JetRptDBField dbField;
                Hashtable dp;

                Hashtable fld_sum_info = ci.getFldSummaryInfo();
                if (fld_sum_info != null) {
                    Enumeration fsi_enu = fld_sum_info.keys();
                    while (fsi_enu.hasMoreElements()) {
                        dbField = (JetRptDBField) fsi_enu.nextElement();
                        fk = (String) fld_sum_info.get(dbField);
                        if (ht_sum.containsKey(fk)) {
                            Object stat = ht_sum.get(fk);
                            Hashtable dp_ht = toSummaryHashtable(stat);
                            htFldSummaryInfo.put(dbField, dp_ht);
                        }
                    }
                    // clear() empties the shared table itself, so anything else still holding it
                    // sees it empty.
                    fld_sum_info.clear();
                    ci.setFldSummaryInfo(null);
                }
                Hashtable chart_sum_info = ci.getChartSummaryInfo();
                if (chart_sum_info != null) {
                    JetRptChartPlatform ctFld;
                    Vector v_sum_for_fld;
                    Object o;
                    Enumeration summaryInfo = chart_sum_info.keys();
                    while (summaryInfo.hasMoreElements()) {
                        ctFld = (JetRptChartPlatform) summaryInfo.nextElement();
                        // Per chart, each field key maps to a Vector of four-entry summary tables.
                        // A field with no resolved summary is left out, and a chart with no
                        // resolved fields is not stored at all.
                        fld1 = (Hashtable) chart_sum_info.get(ctFld);
                        dp = new Hashtable();

                        Enumeration fieldsInSummary = fld1.keys();
                        while (fieldsInSummary.hasMoreElements()) {
                            o = fieldsInSummary.nextElement();
                            v_sum_for_fld = (Vector) fld1.get(o);

                            Vector v_fk_for_summary = new Vector();
                            for (int i = 0; i < v_sum_for_fld.size(); i++) {
                                fk = (String) v_sum_for_fld.elementAt(i);
                                if (ht_sum.containsKey(fk)) {
                                    Object toStore = ht_sum.get(fk);
                                    Hashtable table = toSummaryHashtable(toStore);
                                    v_fk_for_summary.addElement(
                                        table);
                                }
                            }
                            // Empties the caller's vector in place once its keys have been
                            // resolved.
                            v_sum_for_fld.clear();

                            if (v_fk_for_summary.size() > 0) {
                                dp.put(o, v_fk_for_summary);
                            }
                        }
                        fld1.clear();
                        if (dp.size() > 0) {
                            htChartSummaryInfo.put(ctFld, dp);
                        }
                    }
                    chart_sum_info.clear();
                    ci.setChartSummaryInfo(null);
                }

                // Cleared last, after both the field and the chart lookups have used it.
                ht_sum.clear();
                ci.parseEngine.setSummaryInfo(null);
            }
        }
        catch (CannotFindEntity cfe) {
            exception = cfe;
        }
        catch (CannotFindFrmlRefFld cfrf) {
            exception = cfrf;
        }
        catch (FormulaHasGrammarError fhge) {
            exception = fhge;
        }
        catch (CannotUseGlobalVarInFrmlWhere cugv) {
            exception = cugv;
        }
        catch (FormulaRingException fre) {
            exception = fre;
        }
        catch (ParseFormulaFailedException pffe) {
            exception = pffe;
        }
        catch (QueryWhereFormulaGrammarError qwfge) {
            exception = qwfge;
        }
        catch (FldNotFoundInQuery fnfiq) {
            exception = fnfiq;
        }
        catch (SubLinkError se) {
            exception = se;
        }
        catch (FormulaSyntaxErrorException fse) {
            exception = fse;
        }
        catch (DSException de) {
            exception = de;
        }
        finally {
            if (exception != null) {
                // The container's instance name is the message argument, and the recorded
                // exception is the cause.
                throw new JRScheduleException(225011, new String[] {container.getInstName()}, (Exception) exception);
            }
        }

        if (JRLog.isTrace(5)) {
            end = System.currentTimeMillis();
            JRLog.trace(5, name() +
                        "JEngineInitializer.initParseEngine for" +
                        EngineTools.printContainerInfor(container) +
                        "end.  [ELAPSED]: " + (new Long(end - start)).toString() +
                        " ms");
        }
    }

    /**
     * For each cross-field name in ci.ctFldToFml, builds its queue of report formulas, looked up
     * by upper-cased name. ctFldToFml must not be null, because size() is called on it. Names with
     * no formula are left out of that queue, but they still go on the ignore list. The ignore list
     * has no duplicates, while a queue keeps them. Example: names "a", "B", "a" with only "A"
     * defined give the queue [A, A] and the ignore list [A, B].
     */
    private void prepareCtFldFormulaQueue(ContainerInfo ci,
                                          RptFormulaContainer formulaContainer) throws JRScheduleException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() +
                        " JEngineInitializer." +
                        "prepareFormulaQueueForCTFld begin...");
        }

        Hashtable mappingFormulaNames = ci.ctFldToFml;
        if (mappingFormulaNames.size() > 0) {
            Hashtable ctFldFmlQueue = new Hashtable();
            Enumeration enumFld = mappingFormulaNames.keys();

            final HashVector HV_Report_Formula = formulaContainer.
                getReportFormulas();
            String ctFldName = null;
            Vector v_fml_names = null;

            String fmlName = null;
            JetRptFormula fml = null;
            Vector vFmls = null;
            Vector vIgnoredFmlNames = new Vector();

            while (enumFld.hasMoreElements()) {
                ctFldName = (String) enumFld.nextElement();
                v_fml_names = (Vector) mappingFormulaNames.get(ctFldName);

                vFmls = new Vector();
                for (int i = 0, size = v_fml_names.size(); i < size; i++) {
                    fmlName = (String) v_fml_names.get(i);
                    fmlName = fmlName.toUpperCase();

                    // The lookup always uses the upper-cased name, so a formula stored under a
                    // mixed-case key is not found.
                    fml = (JetRptFormula) HV_Report_Formula.get(fmlName);
                    if (fml != null) {
                        vFmls.add(fml);
                    }
                    if (!vIgnoredFmlNames.contains(fmlName)) {
                        vIgnoredFmlNames.addElement(fmlName);
                    }
                }
                ctFldFmlQueue.put(ctFldName, vFmls);
            }

            if (vIgnoredFmlNames.size() > 0) {
                formulaContainer.setCFFlmsForIgnore(vIgnoredFmlNames);
            }

            ci.setCTFldFmlQueue(ctFldFmlQueue);
        }
    }

    /**
     * Does the same summary move as initParseEngine, but on an already built engine. Nothing
     * happens when the container has no parse engine or the engine holds no summary info.
     */
    private void moveSummaryInfo(ContainerInfo ci) {
        Object o = null;
        Enumeration enu;
        Vector v_sum_for_fld;
        Vector v_fk_for_summary;
        Hashtable dp_ht;
        Hashtable ht_sum = null;

        if (ci.parseEngine != null) {
            ht_sum = ci.parseEngine.getSummaryInfo();
        }

        if (ht_sum != null) {
            Hashtable fld1 = null;
            String fk = null;

            Hashtable fld_sum_info = ci.getFldSummaryInfo();
            if (fld_sum_info != null) {
                JetRptDBField dbField = null;
                Object stat = null;

                enu = fld_sum_info.keys();
                while (enu.hasMoreElements()) {
                    dbField = (JetRptDBField) enu.nextElement();

                    fk = (String) fld_sum_info.get(dbField);

                    if (ht_sum.containsKey(fk)) {
                        stat = ht_sum.get(fk);
                        dp_ht = toSummaryHashtable(stat);
                        htFldSummaryInfo.put(dbField, dp_ht);
                    }
                }
                fld_sum_info.clear();
                ci.setFldSummaryInfo(null);
            }

            Hashtable chart_sum_info = ci.getChartSummaryInfo();
            if (chart_sum_info != null) {
                JetRptChartPlatform ctFld;
                Object o1;

                enu = chart_sum_info.keys();
                while (enu.hasMoreElements()) {
                    ctFld = (JetRptChartPlatform) enu.nextElement();
                    fld1 = (Hashtable) chart_sum_info.get(ctFld);
                    dp_ht = new Hashtable();

                    Enumeration summaryInfo = fld1.keys();
                    while (summaryInfo.hasMoreElements()) {
                        o1 = summaryInfo.nextElement();
                        v_sum_for_fld = (Vector) fld1.get(o1);

                        v_fk_for_summary = new Vector();
                        for (int i = 0; i < v_sum_for_fld.size(); i++) {
                            fk = (String) v_sum_for_fld.elementAt(i);
                            if (ht_sum.containsKey(fk)) {
                                o = ht_sum.get(fk);
                                Hashtable toAdd = toSummaryHashtable(o);
                                v_fk_for_summary.addElement(toAdd);
                            }
                        }
                        v_sum_for_fld.clear();

                        if (v_fk_for_summary.size() > 0) {
                            dp_ht.put(o1, v_fk_for_summary);
                        }
                    }
                    fld1.clear();
                    if (dp_ht.size() > 0) {
                        htChartSummaryInfo.put(ctFld, dp_ht);
                    }
                }
                chart_sum_info.clear();
                ci.setChartSummaryInfo(null);
            }
            ht_sum.clear();
            ci.parseEngine.setSummaryInfo(null);
        }
    }

    // fieldName + function + groupByName + specFuncKey
    private Hashtable toSummaryHashtable(Object stat) {
        String fieldName = "", group_by = "", spec_key = "", function = "";
        if (stat instanceof JetUSummary) {
            JetUSummary us = (JetUSummary) stat;
            fieldName = us.getFieldName();
            function = us.getFunction();
            group_by = us.getGroupByFld();
            spec_key = us.getSpecFuncKey();
        }
        else if (stat instanceof MeasureInfo) {
            MeasureInfo mi = (MeasureInfo) stat;
            fieldName = mi.getRefMappingName();
            function = mi.getAggFunction();
            group_by = mi.getAggFunction();
        }

        Hashtable dp_ht = new Hashtable();
        dp_ht.put( (new Integer(0)), fieldName);
        dp_ht.put( (new Integer(1)), function);
        dp_ht.put( (new Integer(2)), group_by);
        dp_ht.put( (new Integer(3)), spec_key);
        return dp_ht;
    }

    /**
     * Returns null here, so the report filter adds no names unless a subclass supplies them.
     * Elements returned must be ColumnNameDataResourceTypeInfo.
     */
    protected Vector parseRptFilter(IDataContainer container) {
        return null;
    }

    /**
     * Creates the filter container on first use. The filter info for the type is created before
     * its names are set. The names are set to null when nothing was collected.
     */
    protected void collectMappingNameInFilter(ContainerInfo ci, int type_filter) {
        RptFilterInfoContainer fic = ci.getFilterContainer();
        if (fic == null) {
            fic = new RptFilterInfoContainer();
            ci.setFilterContainer(fic);
        }

        // prepare the filterTypeInfo
        fic.createFilterInfo(type_filter);

        // get all mapping names for the container
        Vector v_colNameDsRsrType = getAllMappNamesInFilter(ci, type_filter);

        // set the mapping names for the container
        fic.setColNameTypeInfos(type_filter,
                                v_colNameDsRsrType == null ? null :
                                (ColumnNameDataResourceTypeInfo[]) (
            ColumnNameDataResourceTypeInfo[]) v_colNameDsRsrType.toArray(new
            ColumnNameDataResourceTypeInfo[0]));
    }

    /**
     * Get all mapping names in the given filter type, including the inherited.
     * type_filter can be the following:
     * <br>
     * TYPE_REPORT_FILTER
     * TYPE_CONTAINER_FILTER_BROWSER
     * TYPE_CONTAINER_FILTER_LINKINFO
     * TYPE_CONTAINER_FILTER_RUNTIMEOSF
     * TYPE_CONTAINER_FILTER_IEXPRESSION
     * TYPE_CONTAINER_FILTER_SUBLINK
     * TYPE_CONTAINER_FILTER_DRILL
     */
    private Vector getAllMappNamesInFilter(ContainerInfo ci, int type_filter) {
        // Each filter type has its own source of names. A type that matches no branch collects no
        // names of its own and can only return inherited ones.
        long begin = 0, end = 0;
        if (JRLog.isTrace(5)) {
            begin = System.currentTimeMillis();
        }

        IDataContainer idc = ci.getContainer();
        Vector vMappingNames = null;
        JetUUniverse universe = rptEngineEnv.getUniverse();

        // Sub-report engines never collect report filter names.
        if (type_filter == RptFilterInfoContainer.TYPE_REPORT_FILTER &&
            !(this instanceof JSubReportEngine)) {
            Vector v_str_temp_fields = parseRptFilter(idc);

            if (v_str_temp_fields != null &&
                v_str_temp_fields.size() > 0) {
                vMappingNames = new Vector();
                for (int i = 0, size = v_str_temp_fields.size(); i < size; i++) {
                    vMappingNames.addElement( (ColumnNameDataResourceTypeInfo)
                                             v_str_temp_fields.elementAt(i));
                }
            }
        }

        else if (type_filter ==
                 RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION) {
            List userDefinedExps = ReportTools.getDataContainerLogic(
                idc).getUsedMappingNamesInIExpression(universe, idc);

            if (userDefinedExps != null && userDefinedExps.size() > 0) {
                vMappingNames = new Vector();
                for (int i = 0; i < userDefinedExps.size(); i++) {
                    vMappingNames.addElement(new ColumnNameDataResourceTypeInfo(
                        (String) userDefinedExps.get(i), null, false));
                }
            }
        }

        else if (type_filter ==
                 RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL) {
            List drillUserDefinedExps = ReportTools.getDataContainerLogic(
                idc).getUsedMappingNamesInDrillIExpression(universe, idc);

            if (drillUserDefinedExps != null &&
                drillUserDefinedExps.size() > 0) {
                vMappingNames = new Vector();
                for (int i = 0; i < drillUserDefinedExps.size(); i++) {
                    vMappingNames.addElement(new ColumnNameDataResourceTypeInfo(
                        (String) drillUserDefinedExps.get(i), null, false));
                }
            }
        }

        else if (type_filter ==
                 RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK) {
            Vector subCols = ci.getSubCols();
            if (subCols != null && subCols.size() > 0) {
                vMappingNames = new Vector();
                for (int i = 0; i < subCols.size(); i++) {
                    vMappingNames.addElement(new ColumnNameDataResourceTypeInfo(
                        (String) subCols.elementAt(i), null, false));
                }
            }
        }

        else if (type_filter ==
                 RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER) {
            // Browse filter names are collected only for containers that support the browse
            // action.
            if (ReportTools.supportBrowseAction( (JetObject) idc)) {
                String exp = rptEngineEnv.getBrowseFilter(idc.getInstName());
                Vector v_str_fields = EngineTools.getMappingNameByIExpression(
                    exp, rptReport, rptEngineEnv.getUniverse(),
                    ci.getDataSourceName(), ci.getQueryName(),
                    ci.getDataResourceType(), ci.getBLName());

                if (v_str_fields != null && v_str_fields.size() > 0) {
                    vMappingNames = new Vector();
                    for (int i = 0; i < v_str_fields.size(); i++) {
                        vMappingNames.addElement(new
                            ColumnNameDataResourceTypeInfo( (String)
                            v_str_fields.elementAt(i), null, false));
                    }
                }
            }
        }

        else if (type_filter ==
                 RptFilterInfoContainer.TYPE_CONTAINER_FILTER_LINKINFO) {
            ILinkInfoProvider lip = rptEngineEnv.getLinkInfoProvider();
            // Link filter names are collected only when a link info provider is present.
            if (lip != null) {
                String exp = lip.getLinkExpression(idc.getInstName());

                Vector v_str_fields = EngineTools.getMappingNameByIExpression(
                    exp,
                    rptReport, rptEngineEnv.getUniverse(),
                    ci.getDataSourceName(), ci.getQueryName(),
                    ci.getDataResourceType(), ci.getBLName());
                if (v_str_fields != null && v_str_fields.size() > 0) {
                    vMappingNames = new Vector();
                    for (int i = 0; i < v_str_fields.size(); i++) {
                        vMappingNames.addElement(new
                            ColumnNameDataResourceTypeInfo( (String)
                            v_str_fields.elementAt(i), null, false));
                    }
                }
            }
        }

        else if (type_filter ==
                 RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF) {
            Vector v_str_fields = null;
            String exp = rptEngineEnv.getRuntimeOnScreenFilter(idc.getInstName());

            v_str_fields = EngineTools.getMappingNameByIExpression(exp,
                rptReport, rptEngineEnv.getUniverse(),
                ci.getDataSourceName(), ci.getQueryName(),
                ci.getDataResourceType(), ci.getBLName());

            if (v_str_fields != null && v_str_fields.size() > 0) {
                vMappingNames = new Vector();
                for (int i = 0; i < v_str_fields.size(); i++) {
                    vMappingNames.addElement(new ColumnNameDataResourceTypeInfo( (
                        String) v_str_fields.elementAt(i), null, false));
                }
            }
        }

        ColumnNameDataResourceTypeInfo[] inhertedInfo = null;
        if (ReportTools.isRealDataInherit(idc)) {
            IDataContainer inheritedContainer = ci.getParentContainer();
            if (inheritedContainer != null) {
                // Assumes that any engine whose containers inherit real data is a JReportEngine.
                // Otherwise this cast throws ClassCastException.
                JReportEngine engine = (JReportEngine) this;
                ContainerInfo hci = engine.getContainerInfo(inheritedContainer.
                    getInstName());
                if (hci != null) {
                    // Reads the parent's names already collected for this filter type, so the
                    // parent container has to be collected before its child.
                    inhertedInfo = hci.getColNameTypeInfosInFilter(type_filter);
                }
            }

        }

        Vector ret = null;
        if (vMappingNames != null) {
            ret = vMappingNames;
            if (inhertedInfo != null) {
                // The return value is ignored, so the inherited names must be merged into ret
                // itself. The container's own names come first.
                Tools.merge(ret, Tools.toVector(inhertedInfo));
            }
        }
        else {
            ret = Tools.toVector(inhertedInfo);
        }

        if (JRLog.isTrace(5)) {
            end = System.currentTimeMillis();
            JRLog.trace(5,
                        name() +
                        ", JEngineInitializer.getAllMappNamesInFilter, (" +
                        EngineTools.printContainerInfor(idc) +
                        ", type = " + type_filter + " ), " +
                        "[ELAPSED]: " + (new Long(end - begin)).toString() +
                        " ms.  ret = " + ret);
        }

        return ret;
    }

    /**
     * Passes null for the field info argument of add.
     */
    private final String addWithoutQuery(JetObject rptObj, String uExp,
                                         ContainerInfo ci, boolean onceFld,
                                         String funcks, SourceDesc s,
                                         Vector jetrFormula) throws UserException {
        return add(rptObj, uExp, ci, null /* fi */, onceFld, funcks, s, jetrFormula);
    }

}
