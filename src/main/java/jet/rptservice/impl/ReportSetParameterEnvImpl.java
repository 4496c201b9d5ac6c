/*
 * Collects every parameter that a chosen set of reports in a report set needs and keeps each one
 * as a shared ParamDesc. paramBuff maps each name to one descriptor, rptParams lists the
 * descriptors per report, and paramRpts maps each name back to the reports that use it.
 * Initialisation gathers names from report and container parameters, browse filters, row security,
 * queries, where portions, dataset mappings and incremental conditions. It then follows bindings,
 * imports, on-change and bound-query references, marks group, bind and sort-order columns, loads
 * values and builds the parameter graph. update builds a second environment over the same reports
 * and merges its result in, keeping unchanged descriptors.
 */
package jet.rptservice.impl;

import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.IncrementalInfo;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.parameter.definition.BindColumn;
import jet.report.onTheFlyFormula.DCScope;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IBrowseInfoProvider;
import jet.rptservice.api.ParamDescShareProvider;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetFullInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataSetFullInfo;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.pub.ResourceReference;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.tools.ParameterTool;
import jet.universe.tools.UniverseTools;
import jet.util.HashVector;
import jet.util.ImportParamValues;
import jet.util.ParameterValueDesc;

public class ReportSetParameterEnvImpl extends ParameterInteractiveModeEnvImpl
        implements ReportSetParameterEnv {

    /**
     * Names of the reports whose parameters are managed; when the info supplies none, init fills
     * it with every report of the set, and most lookups below iterate it.
     */
    private String[] rpts; //report names
    /**
     * Report name to a Vector of ParamDesc; each ParamDesc is usually the same instance that
     * paramBuff holds, so a descriptor shared by two reports appears in both lists.
     */
    private Hashtable rptParams = new Hashtable();
    private JetRptReportSet rptSet;
    /**
     * Upper-cased parameter name to a Vector of report names; filled by addParamReport even when
     * no ParamDesc is found for the name, and putRelateParam may make two names share one Vector.
     */
    private Hashtable paramRpts = new Hashtable(); //parameter name -> report names
    /**
     * Only the first query-name array found for a name is kept; names used by no group container
     * get no entry.
     */
    private HashMap paramQueryNames = new HashMap(); //parameter name -> query names
    /**
     * Rebuilt by sortParamNames from paramBuff on every value load; initShowValues walks
     * parameters in this order.
     */
    private Vector sortedParamNames = new Vector(); //final order of parameters.

    private boolean processRefParams;

    /**
     * When present, init and update rebuild rptSetInfo from it and the universe instead of using
     * the full info supplied directly.
     */
    private RptSetDirectInfo rptSetDirInfo;
    private RptSetFullInfo rptSetInfo;

    /**
     * Passed to every getParamDesc lookup, so it takes part in deciding which descriptor a name
     * resolves to.
     */
    private ParamDescShareProvider paramsProvider;
    /**
     * Rebuilt whenever paramBuff changes as a whole; initParamGraph reads it, so it must be
     * replaced before the graph is rebuilt.
     */
    private ResourceReference resourceReference;
    /**
     * Union, without duplicates, of the group parameters of all managed reports;
     * initGroupColumnParams uses it to decide which parameters become group-column choices.
     */
    private Vector allGroupParams;

    /**
     * Chooses where container browse filters come from in collectTemplateParameters: the external
     * browse-info provider when true, the report's own browse filter table when false.
     */
    private boolean useExternalBrowseFilter;

    /**
     * Public entry point: follows referenced parameters and reads browse filters from the report
     * itself.
     */
    public ReportSetParameterEnvImpl(ParameterEnvInfo info) throws JRScheduleException {
        super();
        this.resourceReference = null;
        this.info = info;
        this.useExternalBrowseFilter = false;
        init(true);
    }

    /**
     * Package-level form used by update, which passes false and true so the temporary environment
     * takes browse filters from the external environment.
     */
    ReportSetParameterEnvImpl(ParameterEnvInfo info, boolean processRefParams, boolean useExternalBrowseFilter) throws JRScheduleException {
        super();
        this.resourceReference = null;
        this.info = info;
        this.useExternalBrowseFilter = useExternalBrowseFilter;
        init(processRefParams);
    }

    @Override
    protected void init() throws JRScheduleException {
        // Re-initialising through the inherited no-argument hook always uses the default of
        // following referenced parameters.
        init(true);
    }

    /**
     * Every step casts info to ReportSetParameterEnvInfo, so this class only works with that info
     * type. The base init runs first because unv, runtimeEnv and the other inherited fields read
     * below come from it.
     */
    protected void init(boolean processRefParams) throws JRScheduleException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, "Init ParameterEnv:" + this.getClass().getName());
        }
        super.init();
        rptSetDirInfo = ((ReportSetParameterEnvInfo) info).getRptSetDirInfo();
        if (JRLog.isTrace(6)) JRLog.trace(6, "ReportSetParameterEnv.rptSetDirInfo:" + rptSetDirInfo);

        rptSetInfo = ((ReportSetParameterEnvInfo) info).getRptSetInfo();
        if (JRLog.isTrace(6)) JRLog.trace(6, "ReportSetParameterEnv.rptSetInfo:" + rptSetInfo);

        rpts = ((ReportSetParameterEnvInfo) info).getRpts();

        this.processRefParams = processRefParams;

        paramsProvider = ((ReportSetParameterEnvInfo) info).getParamsProvider();

        // A direct info wins over any full info given in the info object: the full info is rebuilt
        // from it against the current universe.
        if (rptSetDirInfo != null) {
            rptSetInfo = RptSetInfoFactory.createRptSetFullInfo(rptSetDirInfo, unv);
            if (JRLog.isTrace(6)) JRLog.trace(6, "ReportSetParameterEnv init(), end of createRptSetFullInfo:" + rptSetInfo);
        }

        if (rptSetInfo != null) {
            rptSet = rptSetInfo.getReportSet();
            // An empty or missing report list means all reports of the set, so later loops never
            // see a null list when a full info exists.
            if (rpts == null || rpts.length == 0) {
                rpts = rptSetInfo.getReportNames();
            }
            initParamsOrder(rptSet);
        }

        // Must follow the report list and report set assignment above: collecting parameters reads
        // rpts, rptSet and rptSetInfo.
        initParamBuff(rpts);

        initParameterPromptNLS();

        // Runs last because the provider is built from the finished paramBuff and report list.
        initConstantFormulaExecuteInfoProvider();

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, "end of Init ParameterEnv:" + this.getClass().getName());
        }
    }

    /**
     * Assumes every name has a full info in rptSetInfo. contains() keeps the first occurrence, so
     * for reports with [A, B] and [B, C] the result is [A, B, C].
     */
    private void initAllGroupParams(String[] rptNames) {
        allGroupParams = new Vector();
        for (int i = 0; i < rptNames.length; i++) {
            String rptName = rptNames[i];

            ReportFullInfo rptFullInfo = rptSetInfo.getReportFullInfo(rptName);

            Vector v = rptFullInfo.getAllGroupParams();

            if (v != null) {
                for (int j = 0; j < v.size(); j++) {
                    if (!allGroupParams.contains(v.get(j))) {
                        allGroupParams.add(v.get(j));
                    }
                }
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportSetParameterEnv.initAllGroupParams(): "
                    + allGroupParams);
        }
    }

    /**
     * Keys are stored as passed; callers upper-case them, except for query and dataset mapping
     * names, which are used as they come.
     */
    private void addParamReport(String key, String instanceName) {
        Vector reports = (Vector) paramRpts.get(key);
        if (reports == null) {
            reports = new Vector();
            paramRpts.put(key, reports);
        }

        // Prevents a report being listed twice when several sources of the same report name one
        // parameter.
        if (!reports.contains(instanceName)) {
            reports.add(instanceName);
        }
    }

    /**
     * Returns a map from parameter name to the data source it belongs to, or null when reportInfo
     * is null. Sources are checked in a fixed order: report parameters, container parameters,
     * container browse filters, then row-level security. The first source to name a parameter
     * decides its data source, e.g. Region from report parameters with source A and from a
     * container with source B stays A. Names keep their original case here; putReportParameters
     * upper-cases them.
     */
    private HashMap collectTemplateParameters(ReportDirectInfo reportInfo, ReportFullInfo fullInfo) {
        if (reportInfo == null) {
            return null;
        }

        String rptName = reportInfo.getRptName();
        if (JRLog.isTrace(6)) JRLog.trace(6, "ReportSetParameterEnv.getTemplateParameters(): rptName=" + rptName);

        String[] dcNames = fullInfo.getAllDataContainerName();

        RuntimeEnv runtime = info.getRuntimeEnv();
        ExternalEnv externalEnv = ((ReportSetParameterEnvInfo) info).getExternalEnv();
        SecurityData sdata = runtime.getSecurityData();

        String user = runtime.getUserName();

        Hashtable ph;

        HashMap dsList = new HashMap();
        ph = fullInfo.getReportParameters(); // get the report parameters
        DataContainerFullInfo containerFullInfo;
        if (ph != null) {
            // Report parameters are grouped in nested tables, one inner table per group; only the
            // names and data sources are kept, not the descriptors.
            for (Enumeration e = ph.elements(); e.hasMoreElements(); ) {
                Hashtable rptParamTable = (Hashtable) e.nextElement();
                if (rptParamTable != null) {
                    for (Iterator it = rptParamTable.keySet().iterator(); it
                            .hasNext(); ) {
                        String name = (String) it.next();
                        if (dsList.get(name) == null)
                            dsList.put(name, ((ParamDesc) rptParamTable.get(name))
                                    .getDataSource());
                    }
                }
            }
        } // get the report parameters
        // get the container parameters
        Hashtable browseFilter = reportInfo.getBrowseFilter();
        for (int i = 0; dcNames != null && i < dcNames.length; i++) {
            containerFullInfo = fullInfo.getContainerFullInfo(dcNames[i]);
            // This local paramBuff shadows the field of the same name; within this method it never
            // refers to the environment's parameter buffer.
            Hashtable paramBuff = containerFullInfo.getParamBuff();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "ReportSetParameterEnv.getContainerParameters: "
                        + paramBuff);
            }

            if (paramBuff != null) {
                for (Iterator it = paramBuff.keySet().iterator(); it.hasNext(); ) {
                    String name = (String) it.next();
                    if (dsList.get(name) == null)
                        dsList.put(name, ((ParamDesc) paramBuff.get(name))
                                .getDataSource());
                }
            }
            IBooleanExpression filter;
            // Reset per container so that, when no browse provider or filter applies, the previous
            // container's filter names are not merged a second time.
            paramBuff = null;
            // With the external flag, a missing external env, report or provider simply yields no
            // filter parameters for this container.
            if (useExternalBrowseFilter) {
                JetRptReport report = rptSetInfo
                        .getReportSet().getReport(rptName);

                if (externalEnv != null && report != null) {

                    IBrowseInfoProvider browseInfoProvider = externalEnv
                            .getBrowseInfoProvider(rptName);

                    if (JRLog.isTrace(6)) {
                        JRLog
                                .trace(6,
                                        "ReportSetParameterEnv.getRuntimeParameters(): dcName="
                                                + dcNames[i] + ",bip="
                                                + browseInfoProvider);
                    }
                    if (browseInfoProvider != null) {
                        filter = browseInfoProvider.getBrowseFilter(dcNames[i]);
                        paramBuff = collectExpressionParameters(dcNames[i], filter, reportInfo, fullInfo);
                    }
                }
            } else {
                // Template browse filters are looked up by container name in the table taken from
                // the report's direct info before the loop.
                filter = (IBooleanExpression) browseFilter.get(dcNames[i]);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "ReportSetParameterEnv.getTemplateRuntimeParameters(): dcName=" + dcNames[i]);
                }
                paramBuff = collectExpressionParameters(dcNames[i], filter, reportInfo, fullInfo);
            }
            //browsing filter
            if (paramBuff != null) {
                for (Iterator it = paramBuff.keySet().iterator(); it.hasNext(); ) {
                    String name = (String) it.next();
                    if (dsList.get(name) == null)
                        dsList.put(name, paramBuff.get(name));
                }
            }
        } // get the container parameters

        // get the security column parameter
        if (user == null || sdata == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "ReportSetParameterEnv.getTemplateParameters(): "+dsList);
            }
            return dsList;
        }

        List l;
        String ContainerDataSourceName, ds_name;
        JetRptDataSet jetRpds;
        if (JRLog.isTrace(6))
            JRLog
                    .trace(
                            6,
                            "ReportSetParameterEnv.getTemplateSecurityParameters(): user="
                                    + user + ", sdata=" + sdata);
        JRecordSecurityContainer container;
        // For each container, its dataset is resolved through the report set; the security
        // container lists the parameters used in row-level security rules for that dataset and
        // user.
        for (int i = 0; dcNames != null && i < dcNames.length; i++) {
            ContainerDataSourceName = reportInfo
                    .getContainerDirectInfo(dcNames[i])
                    .getDataSetName();

            jetRpds = this.rptSet
                    .getDataSet(ContainerDataSourceName);

            if (jetRpds != null) {
                try {
                    container = new JRecordSecurityContainer(unv, jetRpds,
                            runtime);
                } catch (ParseException pe) {
                        // A dataset whose security rules cannot be parsed contributes no
                        // parameters instead of failing the whole collection.
                        continue;
                }
                l = container.getParamNamesInRLS();
                if (JRLog.isTrace(6)) {
                    JRLog
                            .trace(
                                    6,
                                    "ReportSetParameterEnv.getTemplateSecurityParameters(): datasource="
                                            + jetRpds.getDataSourceName()
                                            + ",datasetName="
                                            + ContainerDataSourceName
                                            + ", securityParams=" + l);
                }
                if (l != null)
                    for (int j = 0; j < l.size(); j++) {
                        ds_name = (String) l.get(j);
                        // Security parameters are attributed to the dataset's data source, and
                        // only when no earlier source already named them.
                        if (dsList.get(ds_name) == null)
                            dsList.put(ds_name, jetRpds.getDataSourceName());
                    }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportSetParameterEnv.getTemplateParameters(): "
                    + dsList);
        }
        return dsList;
    }

    /**
     * Builds a name to data source map from the external browse filters of each container in one
     * report. Containers without a filter, or that are not data containers, add nothing. Parse or
     * data source errors are logged and the names found so far are kept.
     */
    private HashMap collectRuntimeParameters(String rptName, ReportDirectInfo reportInfo, ReportFullInfo fullInfo) {
        if (JRLog.isTrace(6)) JRLog.trace(6, "ReportSetParameterEnv.getRuntimeParameters(): rptName=" + rptName);
        ExternalEnv externalEnv = ((ReportSetParameterEnvInfo) info).getExternalEnv();
        JetRptReport report = rptSetInfo.getReportSet().getReport(rptName);

        Object datacontainer;

        HashMap params = new HashMap();
        if (externalEnv != null && report != null) {
            IBrowseInfoProvider browseInfoProvider = externalEnv.getBrowseInfoProvider(rptName);
            if (browseInfoProvider != null) {
                IBooleanExpression filter;
                String[] dcNames = fullInfo.getAllDataContainerName();
                if (dcNames != null) {
                    for (int i = 0; i < dcNames.length; i++) {
                        filter = browseInfoProvider.getBrowseFilter(dcNames[i]);
                        if (filter != null) {
                            datacontainer = report.nameToObject(dcNames[i]);
                            String dataSetName = reportInfo.getContainerDirectInfo(dcNames[i]).getDataSetName();
                            JetRptDataSet jetRpds = rptSet.getDataSet(dataSetName);
                            if (datacontainer instanceof IDataContainer) {
                                DCScope dcscope = new DCScope(unv, report, (IDataContainer) datacontainer);
                                try {
                                    Vector v = EngineTools.getAllParameterNames(filter, dcscope);
                                    if (v != null) {
                                        for (int j = 0; j < v.size(); j++) {
                                            // dataSetName is reused here to hold each parameter
                                            // name taken from the filter.
                                            dataSetName = (String) v.get(j);
                                            if (params.get(dataSetName) == null) {
                                                params.put(dataSetName,jetRpds.getDataSourceName());
                                            }
                                        }
                                    }
                                } catch (ConditionException e) {
                                    if (JRLog.isError(3)) {
                                        JRLog.error(3, e);
                                    }
                                } catch (DSException e) {
                                    if (JRLog.isError(3)) {
                                        JRLog.error(3, e);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportSetParameterEnv.getRuntimeParameters(): "+ params);
        }
        return params;
    }

    /**
     * Returns the parameters used in one container's filter as name to data source name. The
     * result is empty when the report is not in the set, the filter is null or the named object is
     * not a data container. Condition and data source errors are logged and whatever was collected
     * before the error is returned.
     */
    private Hashtable collectExpressionParameters(String dcName, IBooleanExpression filter,
                              ReportDirectInfo reportInfo, ReportFullInfo fullInfo) {
        if (JRLog.isTrace(6)) {
            JRLog
                    .trace(6,
                            "ReportSetParameterEnv.getIBooleanExpressionParameterNames(): rptName="
                                    + reportInfo.getRptName() + ",dcName=" + dcName + ",IBooleanExpression=" + filter);
        }
        JetRptReport jetRpt = rptSetInfo.getReportSet().getReport(
                reportInfo.getRptName());

        String dataSetName = null;
        JetRptDataSet jetRpds;

        Vector v;
        Object datacontainer;

        Hashtable params = new Hashtable();
        if (jetRpt != null && filter != null) {
            datacontainer = jetRpt.nameToObject(dcName);

            dataSetName = reportInfo
                    .getContainerDirectInfo(dcName).getDataSetName();

            jetRpds = this.rptSet.getDataSet(dataSetName);
            if (datacontainer instanceof IDataContainer) {
                // The scope ties the filter to this report and container so parameter references
                // in it resolve against the right universe objects.
                DCScope dcscope = new DCScope(unv, jetRpt, (IDataContainer) datacontainer);
                try {
                    v = EngineTools.getAllParameterNames(filter, dcscope);
                    if (v != null) {
                        for (int i = 0; i < v.size(); i++) {
                            // Each found name is mapped to the data source of the container's
                            // dataset; a name listed twice keeps its first entry.
                            dataSetName = (String) v.get(i);
                            if (params.get(dataSetName) == null) {
                                params
                                        .put(dataSetName, jetRpds.getDataSourceName());
                            }
                        }
                    }
                } catch (ConditionException conditionException) {
                    if (JRLog.isError(3))
                        JRLog.error(3, conditionException);
                } catch (DSException dsException) {
                    if (JRLog.isError(3))
                        JRLog.error(3, dsException);
                }
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "ReportSetParameterEnv.getIBooleanExpressionParameterNames(): "
                            + params);
        }
        return params;
    }

    /**
     * The steps run in a fixed order. Parameters are collected, then external nodes are added,
     * then the resource reference and graph are built. Values are loaded after that, referred
     * parameters are added, and finally each report's list is replaced by a sorted copy. The graph
     * needs the full buffer, and value loading needs the sorted names and query names set up
     * during collection.
     */
    protected void initParamBuff(String[] instnames)
            throws JRScheduleException {
        // Clearing first stops lists from a previous initialisation mixing with the new reports.
        rptParams.clear();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportSetParameterEnv.initPramBuff("
                    + Tools.toString(instnames) + ")");
        }
        // clear the old parameters
        if (paramBuff == null) {
            // An existing buffer is emptied and reused rather than replaced.
            paramBuff = new Hashtable();
        } else {
            paramBuff.clear();
        }

        // build the paramBuff
        initParameters(instnames);

        // init external base lib nodes
        if (((ReportSetParameterEnvInfo) info).getBLNodes() != null) {
            // External business-logic nodes are added after the report parameters, so a name
            // already found for a report keeps that report's descriptor.
            initExternalParams(((ReportSetParameterEnvInfo) info).getBLNodes());
        }

        resourceReference = new ResourceReference(getParamNames(paramBuff),
                paramBuff, rptSet, instnames, unv, resourceStore, true);
        initParamGraph();

        loadParamValues(true);

        addReferedParameters(paramBuff, paramBuff);

        // init params, depend on report select order
        for (int i = 0; instnames != null && i < instnames.length; i++) {
            // Each report list is passed through the parameter-type handling with no changed
            // parameter or value, then sorted; the result replaces the list stored during
            // collection.
            rptParams
                    .put(instnames[i], sortParams(initParametersTypeParams((Vector) rptParams
                    .get(instnames[i]), null, null, paramBuff)));
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ReportSetParameterEnv.initPramBuff("
                    + Tools.toString(instnames) + "): " + rptParams);
            JRLog.trace(6,
                    "End of ReportSetParameterEnv.initPramBuff(), all param: "
                            + paramBuff);
        }
    }

    /**
     * For each managed report, returns the report's parameters taken from cloneBuff by upper-cased
     * name, so callers get the interactive copies, not the descriptors in paramBuff. Every report
     * in rpts gets a Vector, empty when it has no parameters; a name missing from cloneBuff adds a
     * null element.
     */
    @Override
    public Hashtable getInteractiveModeReportParameters()
            throws JRScheduleException {
        Hashtable result = new Hashtable();
        if (JRLog.isTrace(6)) JRLog.trace(6, "ReportSetParameterEnv.getInteractiveModeReportParameters("	    + Tools.toString(rpts) + ")");
        if (rpts != null) {
            for (int i = 0; i < rpts.length; i++) {
                Vector clonedVector = (Vector) rptParams.get(rpts[i]);
                Vector v = new Vector();
                if (clonedVector != null) {
                    for (int j = 0; j < clonedVector.size(); j++) {
                        v.add(cloneBuff.get(((ParamDesc) clonedVector.get(j))
                                .getName().toUpperCase()));
                    }
                }
                result.put(rpts[i], v);                
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ReportSetParameterEnv.getInteractiveModeReportParameters("
                    + Tools.toString(rpts) + "): " + result);
        }
        return result;
    }

    @Override
    public Hashtable getReportParameters() throws JRScheduleException {
        Hashtable result = new Hashtable();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportSetParameterEnv.getReportParameters("
                    + Tools.toString(rpts) + ")");
        }
        if (rpts != null) {
            for (int i = 0; i < rpts.length; i++) {
                result.put(rpts[i], rptParams.get(rpts[i]));
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ReportSetParameterEnv.getReportParameters("
                    + Tools.toString(rpts) + "): " + result);
        }
        return result;
    }

    /**
     * Each list entry is an ExternalBLNodeInfo naming a node and the report it binds to; only
     * element types 7, 4 and 5 are handled. A node whose mapped name resolves to a parameter is
     * registered directly. Otherwise, when the name is a universe formula, the parameters
     * referenced by the formulas it reaches are registered instead. Names are upper-cased and an
     * existing descriptor is reused, so one ParamDesc is shared by every report that needs it.
     */
    private void initExternalParams(List list) {
        BLNode blnode;
        String BindReportInst;

        ParamDesc pd = null;
        String refName;
        String key;

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportSetParameterEnv.initExtraParams():" + list);
        }
        ExternalBLNodeInfo ebli;
        for (int i = 0; i < list.size(); i++) {
            ebli = (ExternalBLNodeInfo) list.get(i);
            BindReportInst = ebli.getBindReport();
            blnode = ebli.getBlNode();

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "ReportSetParameterEnv.initExtraParams():blNode="
                        + blnode + ", type is " + blnode.getElementType());
            }

            if (blnode.getElementType() == 7
                    || blnode.getElementType() == 4
                    || blnode.getElementType() == 5) {
                refName = ((DataElementInfo) blnode).getRefMappingName();

                pd = getParamDesc(ebli.getDataSource(), refName,
                        paramsProvider, rptSet, rpts);

                if (pd != null) {
                    if (JRLog.isTrace(6))
                        JRLog.trace(6, "ReportSetParameterEnv.initExtraParams(): refName is " + refName + ", is a Param " + pd);

                    // The bind report gets a parameter list even if it is not among rpts, so
                    // getReportParameters, which walks rpts only, will not return it.
                    Vector vv = (Vector) rptParams.get(BindReportInst);
                    if (vv == null) {
                        vv = new Vector();
                        rptParams.put(BindReportInst, vv);
                    }
                    key = refName.toUpperCase();
                    addParamReport(key, BindReportInst);
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "ReportSetParameterEnv.initExtraParams():find " + refName);
                    }

                    // First sighting creates the entry in paramBuff; later sightings only add the
                    // shared descriptor to this report's list if it is missing.
                    if (!paramBuff.containsKey(key)) {
                        paramBuff.put(key, pd);
                        vv.add(pd);
                    } else {
                        if (!vv.contains(paramBuff.get(key))) {
                            vv.add(paramBuff.get(key));
                        }
                    }
                } else {
                    JetUResourceEntity resource = unv.getDatabase(ebli
                            .getDataSource()).getResourceByName(refName);

                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "ReportSetParameterEnv.initExtraParams(): resource entity is " + resource);
                    }
                    if (resource != null) {
                        if (resource instanceof JetUFormula) {
                            // getRefUFmls returns the formulas referenced from this formula, keyed
                            // so that each can be fetched from the HashVector; their referenced
                            // parameter fields are what get registered.
                            HashVector hvv = ReportTools.getRefUFmls(
                                    unv, ebli
                                            .getDataSource(),
                                    ((JetUFormula) resource));

                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "ReportSetParameterEnv.initExtraParams(): resource entity is " + resource + ", refer fmls are " + hvv);
                            }

                            if (hvv != null) {
                                Enumeration keys = hvv.keys();
                                JetUFormula uf = null;
                                Vector v2 = null;
                                while (keys.hasMoreElements()) {
                                    uf = (JetUFormula) hvv.get(keys
                                            .nextElement());
                                    v2 = uf.getRefParamFld();
                                    if (JRLog.isTrace(6))
                                        JRLog
                                                .trace(
                                                        6,
                                                        "ReportSetParameterEnv.initExtraParams():refFml is  "
                                                                + uf
                                                                + ", refer params are "
                                                                + v2);
                                    if (v2 != null) {
                                        for (int j = 0; j < v2.size(); j++) {
                                            // Fetched or created per referenced name, but after
                                            // the first pass this is the same Vector stored for
                                            // the bind report.
                                            Vector vv = (Vector) rptParams.get(BindReportInst);
                                            if (vv == null) {
                                                vv = new Vector();
                                                rptParams.put(BindReportInst, vv);
                                            }
                                            key = ((String) v2.get(j))
                                                    .toUpperCase();
                                            addParamReport(key, BindReportInst);
                                            if (!paramBuff.containsKey(key)) {
                                                // The name is looked up as spelled in the formula,
                                                // while the buffer key is its upper-cased form.
                                                pd = getParamDesc(ebli.getDataSource(), ((String) v2.get(j)),
                                                        paramsProvider, rptSet, rpts);
                                                if (JRLog.isTrace(6))
                                                    JRLog.trace(6, "ReportSetParameterEnv.initExtraParams(): " + pd);
                                                if (pd != null) {
                                                    paramBuff.put(key, pd);
                                                    vv.add(pd);
                                                }
                                            } else {
                                                if (!vv.contains(paramBuff.get(key))) {
                                                    vv.add(paramBuff.get(key));
                                                }
                                            }
                                        } // for
                                    } // end if (v2 != null)
                                } // end while
                            } // end if (hvv != null)
                        } // end if (resource instanceof JetUFormula)
                    }//end if (resource != null)
                }
            }
        }
    }

    /**
     * put all parameters into paramBuff for one report
     */
    private void putReportParameters(String rptName)
            throws JRScheduleException {
        ReportFullInfo reportFullInfo;
        ReportDirectInfo reportInfo;
        reportInfo = rptSetInfo.getReportDirectInfo(rptName);
        reportFullInfo = rptSetInfo
                .getReportFullInfo(rptName);

        HashMap names = collectTemplateParameters(reportInfo, reportFullInfo);
        // The report list is created only when there is something to add; reports with no template
        // parameters get their list in the dataset stage.
        if (names != null && !names.isEmpty()) {
            Vector vv = (Vector) rptParams.get(rptName);
            if (vv == null) {
                vv = new Vector();
                rptParams.put(rptName, vv);
            }
            for (Iterator it = names.keySet().iterator(); it.hasNext(); ) {
                String dataSourceName = (String) it.next();
                // Template names are upper-cased before use, so Region and REGION share one
                // descriptor.
                String ds_name = dataSourceName.toUpperCase();
                addParamReport(ds_name, rptName);
                if (!paramBuff.containsKey(ds_name)) {
                    // Template parameters are resolved against the report set and all managed
                    // reports, unlike query and where parameters below.
                    ParamDesc pd = getParamDesc(
                            (String) names.get(dataSourceName),
                            ds_name, paramsProvider, rptSet, rpts);
                    if (JRLog.isTrace(6)) {
                        JRLog
                                .trace(
                                        6,
                                        "initReportParameters(), put template parameter into parameter buffer: "
                                                + pd);
                    }
                    if (pd != null) {
                        paramBuff.put(ds_name, pd);
                        vv.add(pd);
                    }
                } else {
                    if (!vv.contains(paramBuff.get(ds_name))) {
                        vv.add(paramBuff.get(ds_name));
                    }
                }
            }
        }

        // 2. get used data source in the report set
        DataSetFullInfo dataSetInfo;
        Vector vv;

        // Only datasets used by this report are visited, so parameters of unused datasets never
        // enter the buffer.
        String[] dsnames = rptSetInfo.getUsedDataSetNames(new String[]{rptName});
        for (int j = 0; j < dsnames.length; j++) {
            dataSetInfo = rptSetInfo.getDataSetInfo(dsnames[j]);
            if (dataSetInfo != null) {
                String dataSourceName = dataSetInfo.getDataSourceName();
                String queryName = dataSetInfo.getQueryName();

                String[] queryParamNames = rptSetInfo
                        .getQueryParamNames(dataSourceName, queryName);

                String[] whereParamNames = null;
                // Where-portion parameters are parsed only when the query exists in the universe;
                // the where text and its name come from the runtime environment.
                if (unv.getQueriableByResourceName(dataSourceName, queryName) != null) {
                    String sql = runtimeEnv.getWherePortion(dataSourceName, queryName);
                    String whereName = runtimeEnv.getWhereName(dataSourceName,queryName);
                    try {
                        whereParamNames = ParameterTool.parseQueryParameter(unv, dataSourceName, queryName, whereName, sql);
                        if(JRLog.isTrace(6)) JRLog.trace(6, "initReportParameters(), whereParamNames: " + Tools.toString(whereParamNames));
                    } catch (Exception pe) {
                        // Any parse failure aborts initialisation with error 220018, carrying the
                        // query name and the original exception.
                        throw new JRScheduleException(
                                220018,
                                new String[]{queryName}, pe);
                    }
                }
                vv = (Vector) rptParams.get(rptName);
                if (vv == null) {
                    vv = new Vector();
                    rptParams.put(rptName, vv);
                }

                // Query parameter names are used as keys exactly as returned, without
                // upper-casing, and are resolved with no report set and an empty report list.
                if (queryParamNames != null) {
                    for (int k = 0; k < queryParamNames.length; k++) {
                        addParamReport(queryParamNames[k], rptName);
                        if (!paramBuff.containsKey(queryParamNames[k])) {
                            ParamDesc pd = getParamDesc(
                                    dataSourceName, queryParamNames[k],
                                    paramsProvider, null, new String[0]);
                            if (JRLog.isTrace(6)) {
                                JRLog
                                        .trace(
                                                6,
                                                "initReportParameters(), put query parameter into parameter buffer: "
                                                        + pd);
                            }
                            if (pd != null) {
                                paramBuff.put(queryParamNames[k], pd);
                                vv.add(pd);
                            }
                        } else {
                            if (!vv.contains(paramBuff
                                    .get(queryParamNames[k]))) {
                                vv.add(paramBuff.get(queryParamNames[k]));
                            }
                        }
                    }
                }

                //whereParamNames
                if (whereParamNames != null) {
                    String key = null;
                    for (int k = 0; k < whereParamNames.length; k++) {
                        // Where-portion names are upper-cased, so they match template names
                        // regardless of case.
                        key = whereParamNames[k].toUpperCase();
                        addParamReport(key, rptName);
                        if (!paramBuff.containsKey(key)) {
                            ParamDesc pd = getParamDesc(dataSourceName, key,
                                    paramsProvider, null, new String[0]);
                            if (JRLog.isTrace(6)) {
                                JRLog
                                        .trace(
                                                6,
                                                "initReportParameters(), put where portion parameter into parameter buffer: "
                                                        + pd);
                            }
                            if (pd != null) {
                                paramBuff.put(key, pd);
                                vv.add(pd);
                            }
                        } else {
                            if (!vv.contains(paramBuff.get(key))) {
                                vv.add(paramBuff.get(key));
                            }
                        }

                    }
                }
                // Dataset mapping names of kind 1; like query parameter names they are used as
                // keys without upper-casing.
                String[] bpns = dataSetInfo.getMappingNames(1);
                if (bpns != null) {
                    for (int k = 0; k < bpns.length; k++) {
                        addParamReport(bpns[k], rptName);
                        if (!paramBuff.containsKey(bpns[k])) {
                            ParamDesc pd = getParamDesc(dataSourceName, bpns[k],
                                    paramsProvider, rptSet, rpts);
                            if (JRLog.isTrace(6))
                                JRLog.trace(6, "initReportParameters(), put dataset parameter into parameter buffer: " + pd);
                            if (pd != null) {
                                paramBuff.put(bpns[k], pd);
                                vv.add(pd);
                            }
                        } else {
                            if (!vv.contains(paramBuff.get(bpns[k]))) {
                                vv.add(paramBuff.get(bpns[k]));
                            }
                        }
                    }
                }
                ExternalEnv externalEnv = ((ReportSetParameterEnvInfo) info).getExternalEnv();
                DataSet ds = rptSet.getDataSet(dataSetInfo.getDataSetName());

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "ReportSetParameterEnvImpl init ExternalEnv("+ds.getDataResourceType()+","+externalEnv+") ");
                }
                // Incremental parameters exist only for datasets of resource type 2 when an
                // external environment supplies incremental info for the data source, query and
                // business-logic name.
                if (ds.getDataResourceType() == 2 && externalEnv != null) {
                    try {
                        IncrementalInfo incrInfo = externalEnv.getIncrementalInfo(
                                dataSetInfo.getDataSourceName(),
                                dataSetInfo.getQueryName(), ds.getBlName());
                        if (incrInfo != null) {
                            ExpressionToolKit.getDependentParNames(incrInfo
                                    .getIncrementalCondition());
                            // The incremental condition's parameters are resolved in the context
                            // of this report and dataset; the returned names are upper-cased
                            // below.
                            Vector vdynPars = ReportTools.getParamsOfIncrementalInfo(unv, rptSet.getReport(rptName), ds, dataSetInfo
                                            .getDataSourceName(), incrInfo);
                            if (vdynPars != null) {
                                if (JRLog.isTrace(6))
                                    JRLog.trace(6, "ReportSetParameterEnvImpl incrementalConditionParams(" + Tools.toString(vdynPars) + ") ");
                                String key = null;
                                for (int k = 0; k < vdynPars.size(); k++) {
                                    key = ((String) vdynPars.get(k)).toUpperCase();
                                    addParamReport(key, rptName);
                                    if (!paramBuff.containsKey(key)) {
                                        ParamDesc pd = getParamDesc(dataSetInfo.getDataSourceName(), key, paramsProvider, rptSet, rpts);
                                        if (JRLog.isTrace(6)) {
                                            JRLog.trace(6, "initReportParameters(), put incremental parameter into parameter buffer: "+ pd);
                                        }
                                        if (pd != null) {
                                            paramBuff.put(key, pd);
                                            vv.add(pd);
                                        }
                                    } else {
                                        if (!vv.contains(paramBuff.get(key))) {
                                            vv.add(paramBuff.get(key));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (JRLog.isError(4))
                            JRLog.error(4, e);
                    }
                }
            }
        } // end for, processing data sources
    }

    /**
     * Every parameter listed in allGroupParams becomes a group column (1). If such a parameter
     * binds to another parameter that is not itself a group parameter, that target becomes a sort
     * order parameter (5) with ascending and descending choices. Any other parameter still at 0
     * that is a bind column becomes 4. Because a group parameter is already set to 1, the
     * bind-column check skips it.
     */
    private void initGroupColumnParams(Hashtable parameterInfo) throws JRScheduleException {
        ParamDesc desc;
        for (Iterator it = parameterInfo.keySet().iterator(); it.hasNext(); ) {
            String name = (String) it.next();
            desc = (ParamDesc) parameterInfo.get(name);
            // set group column as choice.
            if (allGroupParams.contains(name)) {
                desc.setBeColumn(1);
                String bindName = desc.getBinding();
                // set bind column as sort order parameter.
                if (bindName != null && bindName.length() > 0) {
                    bindName = bindName.toUpperCase();
                    if (!allGroupParams.contains(bindName)) {
                        // The bound parameter is looked up in the environment buffer first, then
                        // in the table being processed.
                        ParamDesc bindDesc = (ParamDesc) paramBuff.get(bindName);
                        if (bindDesc == null) {
                            bindDesc = (ParamDesc) parameterInfo.get(bindName);
                        }
                        bindDesc.setBeColumn(5);
                        try {
                            initSortOrderParam(bindDesc, runtimeEnv.getLocale());
                        } catch (InvalidParameterException e) {
                            // A failure to set the sort choices stops initialisation with error
                            // 220057 naming the bound parameter.
                            throw new JRScheduleException(220057, new String[]{bindName}, e);
                        } 
                    }
                }
            }
            if (desc.getBeColumn() == 0 && isBindColumn(desc)) {
                desc.setBeColumn(4);
            }
        }
    }
    
    /**
     * Names already mapped keep their first query list, so calling this again for more reports
     * only fills names not seen before.
     */
    private void initParamQueryNames(String[] rptNames, Hashtable pds) {
    	for (Iterator i = pds.keySet().iterator(); i.hasNext(); ) {
    		String key = (String) i.next();
    		if (!paramQueryNames.containsKey(key)) {
    			String[] qnames = findQueryNames(rptNames, key);
    			if (qnames != null) {
    				paramQueryNames.put(key, qnames);
    			}
    		}
    	}
    }
    
    /**
     * Public entry for building the parameter buffer for the named reports; a null array does
     * nothing. Referenced parameters must be added before the query references and group columns
     * are worked out, since those steps read the complete buffer. getParameters reads the reports
     * in rpts rather than rptNames, so group column marking covers the managed reports.
     */
    public void initParameters(String[] rptNames) throws JRScheduleException {
    	if (rptNames == null) {
    		return;
    	}
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "ParameterEnv.initParameters(" + Tools.toString(rptNames) + ") ");
    	}
    	
    	for (int i = 0; i < rptNames.length; i++) {
    		putReportParameters(rptNames[i]); // build the parameter buffer and add to paramBuff
    	}
    
    	// put referenced parameters into paramBuff.
    	putReferencedParams(paramBuff, paramBuff);
    	// A snapshot of the keys is passed, taken after referenced parameters are in place.
    	String[] names = (String[]) paramBuff.keySet().toArray(new String[0]);
    	if (!paramBuff.isEmpty()) {
        	buildQueryParameterReference(names, paramBuff);
    	}
    
    	// build allGroupParams, group parameters for every report
    	initAllGroupParams(rptNames);
    
    	Hashtable params = getParameters();
    
    	initGroupColumnParams(params);
    	initParamQueryNames(rptNames, params);
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "End of ReportSetParameterEnv.initParameters(): " + rptParams);
    		JRLog.trace(6, "\n\t all param: " + paramBuff);
    	}
    }
    
    /**
     * Returns the distinct names of queries behind containers, across the given reports, whose
     * group parameters include paramName, or null when there are none. Matching uses paramName as
     * passed, case-sensitively. A report whose direct info cannot be parsed is skipped, and so is
     * a container without full info.
     */
    private String[] findQueryNames(String[] rptNames, String paramName) {
        String queryName;
        ReportFullInfo fullInfo;
        ReportDirectInfo directInfo;
        DataContainerFullInfo containerFullInfo;
        Vector v;
        Vector querysVector = new Vector();
        String[] rptContainerNames;
        String rptName = null;
        for (int i =0; i < rptNames.length; i++) {
            rptName = rptNames[i];
            directInfo = null;
            try {
                directInfo = rptSetInfo
                        .getReportDirectInfo(rptName);
            } catch (JRTemplateParseException e) {
            }
            fullInfo = rptSetInfo.getReportFullInfo(rptName);

            /* get all data containers */
            if (directInfo != null) {
                rptContainerNames = directInfo.getAllDataContainerName();
                if (rptContainerNames != null) {
                    for (int j = 0; j < rptContainerNames.length; j++) {
                        containerFullInfo = fullInfo.getContainerFullInfo(rptContainerNames[j]);
 
                        if (containerFullInfo != null) {
                            v = containerFullInfo.getGroupParams();
                            if (v != null && v.contains(paramName)) {
                                // The query name comes from the container's direct info, looked up
                                // by the instance name recorded in the full info.
                                queryName = directInfo
                                        .getContainerDirectInfo(containerFullInfo
                                                .getInstName()).getQueryName();
                                if (!querysVector.contains(queryName)) {
                                    querysVector.addElement(queryName);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "ReportSetParameterEnv.getQueryNames(): paramName="
                    + paramName + ", " + querysVector);
        return querysVector.isEmpty() ? null : (String[]) querysVector
                .toArray(new String[querysVector.size()]);
    }

    /**
     * The list is always cleared first, so an empty or null buffer leaves it empty.
     * ParameterSortor receives every key with the buffer and returns the order that
     * sortedParamNames then holds.
     */
    private void sortParamNames() {
        sortedParamNames.clear();

        // initParams from paramBuff
        if (paramBuff == null || paramBuff.isEmpty()) {
            return;
        } else {
            String[] keys = new String[paramBuff.size()];
            int i = 0;
            for (Iterator it = paramBuff.keySet().iterator(); it.hasNext(); ) {
                keys[i++] = (String) it.next();
            }
            ParameterSortor sortor = new ParameterSortor(keys, paramBuff);
            keys = sortor.sort();
            for (int j = 0; j < keys.length; j++) {
				sortedParamNames.addElement(keys[j]);
			}
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "ParameterEnv.sortParameters(), result: "
                        + Tools.toString(sortedParamNames));
            }
        }
    }

    /**
     * Sort order options.
     */
    private static String[] SORT_ORDERS = new String[]{
            "ASCENDING",
            "DESCENDING"
    };

    /**
     * Returns false and changes nothing unless the descriptor is marked as a sort order parameter
     * (5). Otherwise it sets the two sort choices for the given locale and makes ASCENDING the
     * default, unless all values of a multi-value parameter are selected.
     */
    private boolean initSortOrderParam(ParamDesc desc, Locale locale)
            throws InvalidParameterException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportSetParameterEnv.initSortOrderParameter()..., pd: " + desc);
        }
        if (desc.getBeColumn() != 5) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "pd.getBeColumn(): " + desc.getBeColumn());
                JRLog.trace(6, "End of ReportSetParameterEnv.initSortOrderParameter(), not sort order parameter, return false!");
            }
            return false;
        }
        Vector chs = new Vector();
        for (int i = 0; i < SORT_ORDERS.length; i++) {
            chs.addElement(SORT_ORDERS[i]);
        }
        desc.setValues(chs, locale);

        applyDefaultIndex(desc, 0);
        return true;
    }

    /**
     * Leaves the default untouched for a multi-value parameter with all values selected, so
     * importing or resetting choices does not reduce that selection to one value.
     */
    private void applyDefaultIndex(ParamDesc desc, int index) {
        if (!(desc.isMultipleValue() && desc.isAllSelected())) {
            desc.setDefaultIndex(index);
        }
    }

    /**
     * Adds every descriptor in srcParams, plus the parameters each one refers to, into destParams.
     * It iterates over a copy because the caller passes the same table as both source and
     * destination, and putParameter2 inserts into it. A Hashtable iterator is fail-fast, so
     * iterating the live table while it grows would throw ConcurrentModificationException. The
     * result is always true.
     */
    private boolean putReferencedParams(Hashtable destParams, Hashtable srcParams) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "ReportSetParameterEnv.putReferencedParameters()..., dest: "
                            + destParams + " src: " + srcParams);
        }
        boolean result = true;
        if (srcParams != null && !srcParams.isEmpty()) {
            Hashtable params = new Hashtable(srcParams);
            ParamDesc desc;
            for (Iterator it = params.values().iterator(); it.hasNext(); ) {
                desc = (ParamDesc) it.next();
                putParameter2(destParams, desc);
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ReportSetParameterEnv.putReferencedParameters()..., return: " + result);
        }
        return result;
    }

    /**
     * Resolves a parameter that another one refers to and attaches it to the reports using the
     * original. It only acts when the key is not already in destParams. When the related name has
     * no report list yet, it gets the original's Vector itself, so later additions to either name
     * show up under both. With putParameter false, as for bindings, the descriptor is added only
     * to the report lists, not to destParams.
     */
    private void putRelateParam(String ds_name, Hashtable destParams, ParamDesc paramDesc, String orginal_key, String key, boolean putParameter) {
        if (!destParams.containsKey(key)) {
            ParamDesc pd2 = getParamDesc(ds_name, key, paramsProvider, rptSet, rpts);
            if (JRLog.isTrace(6)) JRLog.trace(6, "putRelateParameter: parameter " + key + "," + pd2);

            if (pd2 != null) {
                Vector v = (Vector) paramRpts.get(key);
                if (v == null) {
                    v = (Vector) paramRpts.get(orginal_key);
                    if (v != null) {
                        paramRpts.put(key, v);
                    }
                }
                if (putParameter) {
                    // Recursing here pulls in the related parameter's own references too; the
                    // containsKey check above stops the recursion once a name is present.
                    putParameter2(destParams, pd2);
                }

                v = (Vector) paramRpts.get(orginal_key);
                // The new descriptor is appended to the list of every report that uses the
                // original parameter, without a duplicate check.
                for (int i = 0; i < v.size(); i++) {
                    Vector vv = (Vector) rptParams.get(v.get(i));
                    vv.add(pd2);
                }
            }
        }
    }

    /**
     * Adds one descriptor under its upper-cased name, keeping any descriptor already stored under
     * that name, and then handles its related parameters. These are the binding target, imported
     * parameters, parameters used by its on-value-change rules, and the parameters of its bound
     * query when the bind type is 0. All related names are upper-cased and attached to the reports
     * of this parameter through putRelateParam.
     */
    private void putParameter2(Hashtable destParams, ParamDesc paramDesc) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "putParameter()..., dest: " + destParams + " pd: " + paramDesc);
        }
        String dataSourceName;
        String ds_name = paramDesc.getName().toUpperCase();

        if (!destParams.containsKey(ds_name)) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "put referenced parameter: " + paramDesc);
            }
            destParams.put(ds_name, paramDesc);
        }
        // put imported/bind/onvalidation parameters
        dataSourceName = paramDesc.getDataSource();
        String bindName = paramDesc.getBinding();
        if (bindName != null && !bindName.equals("")) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "put bind parameter: " + bindName);
            }
            bindName = bindName.toUpperCase();
            putRelateParam(dataSourceName, destParams, paramDesc, ds_name, bindName, false);
        }

        List importParams = paramDesc.getImportParams();
        if (importParams != null && !importParams.isEmpty()) {
            for (int i = 0; i < importParams.size(); i++) {
                bindName = ((String) importParams.get(i)).toUpperCase();
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "put imported parameter: " + importParams.get(i));
                }
                putRelateParam(dataSourceName, destParams, paramDesc, ds_name, bindName, true);
            }
        } // end if, end put imported parameters

        // The resource tool takes a list of descriptors, so the single descriptor is wrapped in a
        // Vector.
        Vector v = new Vector();
        v.add(paramDesc);
        List onValidationParams = ResourceTool.getOnParameterValueChangeUsedParameterNames(unv, null, v);

        if (onValidationParams != null && !onValidationParams.isEmpty()) {
            for (int i = 0; i < onValidationParams.size(); i++) {
                bindName = ((String) onValidationParams.get(i)).toUpperCase();
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "put onValidation parameter: "
                            + onValidationParams.get(i));
                }
                putRelateParam(dataSourceName, destParams, paramDesc, ds_name, bindName, true);
            }
        } //  end if, end put onvalidation parameter.

        // put parameters of the bound query
        BindColumn bindCol = paramDesc.getDefinition().getBindColumn();

        if (bindCol != null && bindCol.getBindType() == 0) {
            String queryName = bindCol.getQueryName();
            String[] queryParamsNames = null;
            try {
                // A failure to read the bound query's parameters is only traced, and the parameter
                // is kept without the cascade.
                queryParamsNames = getQueryParamNames(paramDesc.getDataSource(), queryName, null, null);
            } catch (JRScheduleException e) {
                JRLog.trace(5, e);
            }
            if (queryParamsNames != null && queryParamsNames.length > 0) {
                for (int i = 0; i < queryParamsNames.length; i++) {
                    bindName = queryParamsNames[i].toUpperCase();
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "put query cascade parameter: "
                                + queryParamsNames[i]);
                    }
                    putRelateParam(dataSourceName, destParams, paramDesc, ds_name, bindName, true);
                }
            }
        }
    }

    public Hashtable getAllParameters() throws JRScheduleException {
        return getAllParameters(false);
    }

    /**
     * Merges the lists of all managed reports into one table keyed by upper-cased name. When two
     * reports hold descriptors with the same name, the one from the later report in rpts is
     * stored.
     */
    public Hashtable getParameters() throws JRScheduleException {
    	Hashtable result = new Hashtable();
    	ParamDesc desc = null;
    	
    	for (int i = 0; i < rpts.length; i++) {
    		Vector vv = (Vector)rptParams.get(rpts[i]);
    		if (vv != null) {
    			for (int j = 0; j < vv.size(); j++) {
    				desc = (ParamDesc)vv.get(j);
    				result.put(desc.getName().toUpperCase(), desc);
    			}
    		}
    	}
    	return result;
    }
    
    // init parameter buffer by setting values and cells for parameters
    private boolean loadParamValues(boolean showValues) throws JRScheduleException { 
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportSetParameterEnv.importParamValues()..., getShowValues: " + showValues);
        }
        int i = 0;
        String[] names = new String[paramBuff.size()];
        Enumeration keys = paramBuff.keys();
        while (keys.hasMoreElements()) {
            names[i++] = (String) keys.nextElement();
        }
 
        sortParamNames();

        // Values come from the configured import class only when the report set does not list
        // parameters automatically.
        if (rptSet != null
                && !rptSet.paraListAuto.get()) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "import values from user interface importParamValues.");
            }
            try {
                importClassValues(rptSet.importParamValues.get(), names);
            } catch (InvalidParameterException e) {
                throw new JRScheduleException(220014, e);
            } catch (ClassNotFoundException e) {
                throw new JRScheduleException(220014, e);
            } catch (InstantiationException e) {
                throw new JRScheduleException(220014, e);
            } catch (IllegalAccessException e) {
                throw new JRScheduleException(220014, e);
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "set col names from list in main report...");
        }
        try {
			for (int j = 0; j < names.length; j++) {
				// Each parameter's choices become the group fields shared by all queries found for
				// it in initParamQueryNames; names with no queries get null and are left
				// unchanged.
				Vector groupFields = findGroupFields(names[j], (String[]) paramQueryNames.get(names[j]));
				if (JRLog.isTrace(6)) JRLog.trace(6, "set col names from list in query. values: " + groupFields);
				setGroupColumnValues(groupFields, new String[]{names[j]});
			}
		} catch (InvalidParameterException e) {
			throw new JRScheduleException(220014, e);
		}
       
        if(showValues) {
            try {
                if(JRLog.isTrace(6)) {
                    JRLog.trace(6, "get show value...");
                }
                initShowValues();
            } catch (SQLException sql) {
                JRLog.trace(6, sql);
                throw new JRScheduleException(220052, new String[]{sql.getMessage()}, sql);
            } catch (ClassNotFoundException cnf) {
                JRLog.trace(6, cnf);
                throw new JRScheduleException(220014, cnf);
            } catch (InvalidParameterException IPE) {
                JRLog.trace(6, IPE);
                throw new JRScheduleException(220014, IPE);
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ReportSetParameterEnv.importParamValues(): " + rptParams);
            JRLog.trace(6, "End of ReportSetParameterEnv.importParamValues(), all param: " + paramBuff);
        }   
        return true;
    }
     
    /**
     * Walks parameters in sortedParamNames order rather than hash order, skipping names no longer
     * in the buffer, and prepares each one against the full buffer.
     */
    private void initShowValues() throws SQLException, ClassNotFoundException, InvalidParameterException {
        Hashtable pd = this.paramBuff;
        ParamDesc paramDesc = null;
        String name;
        for (int j = 0; j < sortedParamNames.size(); j++) {
            name = (String) sortedParamNames.elementAt(j);
            paramDesc = (ParamDesc) pd.get(name);
            if (paramDesc != null) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "for parameter + " + paramDesc.getName());
                }
                initParamRuntime(paramDesc, this.paramBuff);
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterEnv.initParamValue().");
        }
    }


    /**
     * Only parameters still marked as unfilled group columns (1) are changed. Each gets the group
     * fields as choices and keeps its previous default when that value is still offered, else the
     * first field. For example, a default of CITY with fields [REGION, CITY] gives index 1, while
     * ZIP gives index 0. The parameter is then marked 2, so a later call leaves it alone. A null
     * field list changes nothing.
     */
    private void setGroupColumnValues(Vector groupFields, String[] names) throws InvalidParameterException {
        if (groupFields == null) {
            return;
        }
        int i = names.length;
        while (i-- > 0) {
            ParamDesc desc = (ParamDesc) paramBuff.get(names[i]);
            if (desc == null || desc.getBeColumn() != 1) {
                continue;
            }
            try {
                String oldSelectedValue = desc.getDefaultValue();
                desc.setValues(groupFields, null);
                int newIndex = groupFields.indexOf(oldSelectedValue);
                if (newIndex == -1) {
                    newIndex = 0;
                }
                desc.setDefaultIndex(newIndex);
                desc.setBeColumn(2);
            } catch (InvalidParameterException e) {
                throw e;
            }
        }
    }

    /**
     * Returns the group fields available in all of the given queries.
     */
    private Vector findGroupFields(String paramName, String[] queryNames) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterEnv.getGroupFields()..., paramName: " + paramName + " queryNames: " + Tools.toVector(queryNames));
        }
        Vector result = null;
        Vector v = null;
        if (queryNames == null) {
            return null;
        }
        ParamDesc pd = (ParamDesc) paramBuff.get(paramName);
        if (pd == null) {
            JRLog.trace(6, "End of ParameterEnv.getGroupFields(), return null.");
            return null;
        }
        String dataSource = pd.getDataSource();
        for (int i = 0; i < queryNames.length; i++) {
            if (queryNames[i] != null) {
                // get query fields
                v = getAvlGroupFields(dataSource, queryNames[i]);
                if (result == null) {
                    // The first list is copied before retainAll narrows it, so the cached list
                    // from getAvlGroupFields is not modified.
                    result = v == null ? null : new Vector(v);
                } else {
                	if (result.retainAll(v)) {
                		if (result.isEmpty()) break;
                	}
                }
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ParameterEnv.getGroupFields(), return: " + result);
        }
        return result;
    }
    
    /**
     * Caches group field lists per data source and query for this environment's lifetime; clear()
     * does not reset it.
     */
    private Hashtable groupFieldsCache = null;
    private Vector getAvlGroupFields(String ds_name, String query_name) {
    	Vector result = null;
    	if (groupFieldsCache == null) {
    		groupFieldsCache = new Hashtable();
    	}
    	// The data source and query pair is the cache key; a miss asks the universe tools and
    	// stores the answer.
    	KeyDataSourceQuery keyDataSourceQuery = new KeyDataSourceQuery(ds_name, query_name);
    	result = (Vector) groupFieldsCache.get(keyDataSourceQuery);
    	if (result == null) {
    		result = UniverseTools.getAvlGroupFields(unv, ds_name, query_name);
    		groupFieldsCache.put(keyDataSourceQuery, result);
    	}
    			
    	return result; 
    }

    /**
     * Instantiates the named ImportParamValues class through its no-argument constructor and asks
     * it for values of the given names. The answer maps each name to a Vector of values. An empty
     * class name or name list returns at once. Shared parameters, sort order parameters and
     * parameters using the current date are skipped. A column parameter given no values keeps its
     * current values.
     */
    private void importClassValues(String ImportParamClass, String[] names)
            throws InvalidParameterException, ClassNotFoundException,
            InstantiationException, IllegalAccessException {
        
        if (JRLog.isTrace(6)){
                JRLog.trace(6, "ParameterEnv.importValues()..., clazz: " + ImportParamClass
                                                + " paramName: " + Tools.toString(names));
        }            
        if (ImportParamClass == null || ImportParamClass.length() == 0
                        || names == null ||names.length <=0 ) {
                if (JRLog.isTrace(6)) JRLog.trace(6, "End of ParameterEnv.importValues().");
                return;
        }
                
        ImportParamValues ipv = (ImportParamValues)Class.forName(ImportParamClass).newInstance();
        Hashtable	values = ipv.promptValues(names);
        if (JRLog.isTrace(6)) JRLog.trace(6, "get values: " + values);
        
        if (values != null) {
            Enumeration keys = values.keys();
            String key;
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                Vector vm = (Vector) values.get(key);
                ParamDesc desc = (ParamDesc) paramBuff.get(key);
                if (sharedParams.containsKey(key)
                        || desc.getBeColumn() == 5
                        || desc.isUseCurrentDate()
                        || desc.isUseCurrentDateWhenBlank()) {
                    continue;
                }
                boolean bnull = vm.isEmpty();
                boolean cz = desc.isColumn();
                if (!cz || (cz && !bnull)) {
                    // For a bind column (4), the answer holds two Vectors: values, then display
                    // values. Display values are used only when their size matches; for example,
                    // [[1, 2], [One, Two]] shows One and Two, while [[1, 2], [One]] shows 1 and 2.
                    if (desc.getBeColumn() == 4 && !bnull) {
                        try {
                            Vector values2 = null;
                            Vector values1 = (Vector) vm.elementAt(0);
                            if (vm.size() > 1) {
                                values2 = (Vector) vm.elementAt(1);
                            }
                            desc.setValues(values1, null);
                            applyDefaultIndex(desc, 0);
                            desc.setShowValues((values2 == null ||
                                    values1.size() != values2.size()) ?
                                    values1 : values2);
                        } catch (ClassCastException cce) {
                            JRLog.error(1, cce);
                        }
                    } else {
                        desc.setValues(vm, null);
                        applyDefaultIndex(desc, 0);
                        // A group column filled from imported values is marked 3, so
                        // setGroupColumnValues, which only handles 1, does not overwrite these
                        // choices.
                        if (desc.getBeColumn() == 1) {
                            desc.setBeColumn(3);
                        }
                    }
                }
                if (!bnull) {
                    applyDefaultIndex(desc, 0);
                }
            }
        }
        if (JRLog.isTrace(6)){
                JRLog.trace(6, "End of ParameterEnv.importValues().");
        }            
   }

    @Override
    protected ParamDesc[] processParametersTypeParams(String paramName, ParameterValueDesc pvd) {
        ParamDesc desc = null;
        Vector params = (Vector) this.paramRpts.get(paramName.toUpperCase());
        Vector adds = new Vector();
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                Vector vv = (Vector) this.rptParams.get(params.get(i));
                Vector rptAdds = new Vector();
                if (vv != null) {
                    for (Iterator it = vv.iterator(); it.hasNext();) {
                        desc = (ParamDesc)it.next();
                        ParamDesc temp = (ParamDesc) this.cloneBuff.get(desc.getName().toUpperCase());
                        if(temp != null) {
                            rptAdds.add(temp);                            
                        }
                    }
                }
                // Parameter types can add or remove parameters, so the sorted result, not the old
                // list, decides what each report now shows.
                rptAdds = sortParams(initParametersTypeParams(rptAdds, paramName, pvd, cloneBuff));
                Vector changed = new Vector();
                for (Iterator it = rptAdds.iterator(); it.hasNext();) {
                    desc = (ParamDesc) it.next();
                    if (!adds.contains(desc)) {
                        adds.add(desc);
                    }
                    ParamDesc temp = (ParamDesc) this.paramBuff.get(desc.getName().toUpperCase());
                    if(temp != null) {
                        changed.add(temp);
                    }
                }
                // The stored list holds paramBuff descriptors in the new order; copies with no
                // counterpart in paramBuff are left out.
                rptParams.put(params.get(i), changed);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "ReportSetParamEnvImpl.processParametersTypeParams():report is "
                                    + params.get(i) + ",params: " + rptAdds);
                }                
            }

        }
        return (ParamDesc[])adds.toArray(new ParamDesc[0]);
    }

    @Override
    public void clear() {
    	
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterEnv.clear()");
        }
        this.paramBuff.clear();
        this.paramBuff = null;

        this.rptParams.clear();
        this.paramRpts.clear();
        this.allGroupParams = null;
        this.sortedParamNames = null;
        this.vFinalOrderParamNames = null;
        this.paramQueryNames.clear();
        this.unv = null;
        this.rptSet = null;
        this.rptSetInfo = null;
        
        this.rptSetDirInfo = null;
        this.runtimeEnv = null;
    }

    @Override
    public HashMap update() throws JRScheduleException {
        HashMap status = new HashMap();
        ReportSetParameterEnvImpl newEnv = null;
        ReportSetParameterEnvInfo newInfo = null;
        if (rptSetDirInfo != null) {
            rptSetInfo = RptSetInfoFactory.createRptSetFullInfo(rptSetDirInfo, unv);
            if (JRLog.isTrace(6)) JRLog.trace(6, "ReportSetParameterEnv: update(), end of createRptSetFullInfo:"	        + rptSetInfo);
        }
        newInfo = new ReportSetParameterEnvInfo(resourceStore, unv,
                rptSetInfo,null, rpts,
                runtimeEnv,ds, catalogKey);
        newInfo.setParamsProvider(this.paramsProvider);
        newInfo.setExternalEnv(((ReportSetParameterEnvInfo) info)
                .getExternalEnv());
        // The temporary environment takes browse filters from the external environment.
        newEnv = new ReportSetParameterEnvImpl(newInfo, false, true);
        Hashtable newParamBuff = newEnv.getAllParameters();// updated.
        Hashtable newRptParams = newEnv.getReportParameters();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportSetParamEnvImpl.update():newParamBuff= "
                    + newParamBuff + ",newRptParams= " + newRptParams);
        }
        // merge existing parameters, preserve existing
        mergeParams(newParamBuff, newRptParams, status);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportSetParamEnvImpl.updated():status = " + status
                    + ", updated paramBuff=" + paramBuff + ",rptParams= " + rptParams);
        }
        // build graph.
        resourceReference = new ResourceReference(getParamNames(paramBuff),
                paramBuff, rptSet, rpts, unv, resourceStore, true);
        initParamGraph();
        return status;
    }

    /**
     * Merges in three steps. A name missing from the new set is removed from paramBuff, a name in
     * both is replaced only if its definition changed, and names left in newParamBuff are added.
     * For old {A, B} and new {B', C}, A goes to -1, B goes to 1 if B' differs, and C goes to 1.
     * newParamBuff is emptied of shared names as it goes. Removing from paramBuff during the loop
     * relies on Hashtable's keys() Enumeration, which is not fail-fast.
     */
    private void mergeParams(Hashtable newParamBuff,
            Hashtable newRptParams, HashMap status) {
        String name;
        ParamDesc newParam;
        Enumeration keys = paramBuff.keys();
        while (keys.hasMoreElements()) {
            name = (String) keys.nextElement();
            newParam = (ParamDesc) newParamBuff.get(name);
            if (newParam == null) {
                // remove existing param
                paramBuff.remove(name);
                Vector removed = (Vector) status
                        .get(-1);
                if (removed == null) {
                    removed = new Vector();
                    status.put(-1,
                            removed);
                }
                removed.add(name);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "ReportSetParamEnvImpl.merge():remove "
                            + name);
                }
            } else {
                // update existing param.
                if (updateChangedParam(newParam, newParamBuff, status)) {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "ReportSetParamEnvImpl.merge():update "
                                + newParam);
                    }
                }
                newParamBuff.remove(name);
            }
        }
        keys = newParamBuff.keys();
        while (keys.hasMoreElements()) {
            // added new param.
            name = ((String) keys.nextElement());
            newParam = (ParamDesc) newParamBuff.get(name);
            paramBuff.put(name.toUpperCase(), newParam);
            Vector added = (Vector) status
                    .get(1);
            if (added == null) {
                added = new Vector();
                status.put(1, added);
            }
            added.add(name);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "ReportSetParamEnvImpl.merge():add "
                        + newParam);
            }
        }

        // The graph is rebuilt from the merged buffer before the report lists are remapped.
        buildParamGraph(paramBuff);

        Enumeration rptkeys = newRptParams.keys();
        // Report lists are rebuilt from the new environment but point at this buffer's descriptors
        // by upper-cased name, so an unchanged parameter keeps its existing instance and its
        // current value.
        this.rptParams.clear();
        Vector vv = null;
        String rptName;
        while (rptkeys.hasMoreElements()) {
            vv = new Vector();
            rptName = (String) rptkeys.nextElement();
            Vector vv1 = (Vector) newRptParams.get(rptName);
            for (int j = 0; j < vv1.size(); j++) {
                vv.add(paramBuff.get(((ParamDesc) vv1.get(j)).getName().toUpperCase()));
            }
            this.rptParams.put(rptName, vv);
        }
    }

    /**
     * Replaces the stored descriptor only when isSameParam finds a difference, recording the name
     * under status key 1 and returning true.
     */
    private boolean updateChangedParam(ParamDesc newParam, Hashtable newParamBuff,
            HashMap status) {
        boolean result = false;
        String name = newParam.getName().toUpperCase();
        ParamDesc existParam = (ParamDesc) paramBuff.get(name);
        if (!isSameParam(newParam, existParam)) {
            // update existing param.
            paramBuff.put(name, newParam);
            Vector updated = (Vector) status
                    .get(1);
            if (updated == null) {
                updated = new Vector();
                status.put(1, updated);
            }
            updated.add(name);
            result = true;
        }
        return result;
    }

    /**
     * Two descriptors match only when all of these agree: prompt, type and format (ignoring case);
     * operation, column kind, cascading, allow-all, multi-value and distinct flags; cascading
     * levels; and for bind columns (4), column and column list in order. Limit lists must also be
     * the same size and equal entry by entry, ignoring case. Any difference means the new
     * definition replaces the old one.
     */
    private boolean isSameParam(ParamDesc newParam,
            ParamDesc existParam) {
        boolean result = true;
        result = newParam.getPrompt().equalsIgnoreCase(
                existParam.getPrompt())
                && newParam.getType().equalsIgnoreCase(existParam.getType())
                && newParam.getFormat().equalsIgnoreCase(
                        existParam.getFormat()) // both string, ignore
                // case.
                && newParam.getOperation() == existParam.getOperation()
                && newParam.getBeColumn() == existParam.getBeColumn()
                && newParam.isCascading() == existParam.isCascading()
                && newParam.isAllowAll() == existParam.isAllowAll()
                && newParam.isMultipleValue() == existParam
                        .isMultipleValue() && newParam.isDistinct() == existParam.isDistinct();
        if (result) {
            // cascade parameter required again.
            if (newParam.isCascading()) {
                ArrayList v1 = new ArrayList();
                ArrayList v2 = new ArrayList();
                v1.add(newParam.getPreviousLevel());
                v1.add(newParam.getNextLevel());
                v2.add(existParam.getPreviousLevel());
                v2.add(existParam.getNextLevel());
                result = v1.equals(v2);
            }
            // bind columns param check.
            if (existParam.getBeColumn() == 4) {
                if (!newParam.getColumn().equals(existParam.getColumn())
                        || newParam.getColumns().size() != existParam
                                .getColumns().size()) {
                    return false;
                } else {
                    int index = newParam.getColumns().size();
                    while (--index >= 0) {
                        if (!newParam.getColumns().elementAt(index).equals(
                                existParam.getColumns().elementAt(index))) {
                            return false;
                        }
                    }
                }
            }
            // A difference in limit list size returns false even if everything else matched.
            Vector exist = existParam.getLimit();
            Vector newV = newParam.getLimit();
            if (exist.size() == newV.size()) {
                String value = "";
                for (int i = 0; result && i < newV.size(); i++) {
                    value = (String) newV.elementAt(i);
                    result = value.equalsIgnoreCase((String) exist.elementAt(i));
                    if (!result) {
                        return false;
                    }
                }
            } else {
                return (result = false);
            }
        }
        return result;
    }

    @Override
    public HashMap update(ReportSetParameterEnvInfo pi) throws JRScheduleException {
        HashMap status = new HashMap();
        ReportSetParameterEnvImpl newEnv = null;
        ReportSetParameterEnvInfo newInfo = null;
        if (JRLog.isTrace(6)) JRLog.trace(6, "ReportSetParameterEnv: update( "+ pi +" )");
        if (rptSetDirInfo != null) {
            rptSetInfo = RptSetInfoFactory.createRptSetFullInfo(rptSetDirInfo, unv);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "ReportSetParameterEnv: update(), end of createRptSetFullInfo:" + rptSetInfo);
            }
        }

        newInfo = new ReportSetParameterEnvInfo(resourceStore, unv, rptSetInfo, null, rpts, runtimeEnv, ds, catalogKey);
        if (pi.getBLNodes() != null) {
            newInfo.setBLNodes(pi.getBLNodes());
        }
        if (pi.getParamsProvider() != null) {
            newInfo.setParamsProvider(pi.getParamsProvider());
        }
        if (pi.getExternalEnv() != null) {
            newInfo.setExternalEnv(pi.getExternalEnv());
        }

        // External BL nodes from the given info are processed by the temporary environment, so
        // they take part in deciding what is added or removed.
        newEnv = new ReportSetParameterEnvImpl(newInfo, false, true);
        Hashtable newParamBuff = newEnv.getAllParameters();// updated.
        Hashtable newRptParams = newEnv.getReportParameters();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportSetParamEnvImpl.update():newParamBuff= " + newParamBuff + ",newRptParams= " + newRptParams);
        }
         // merge existing parameters, preserve existing
        mergeParams(newParamBuff, newRptParams, status);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportSetParamEnvImpl.updated():status = " + status + ", updated paramBuff=" + paramBuff + ",rptParams= " + rptParams);
        }
        // build graph.
        resourceReference = new ResourceReference(getParamNames(paramBuff),paramBuff, rptSet, rpts, unv, resourceStore, true);
        initParamGraph();
        return status;
    }
    
    @Override
    void initConstantFormulaExecuteInfoProvider() {
        formulaExecInfoProvider = createvConstantFormulaExecuteInfoProvider(rptSet,
                this.rpts, getParamNames(this.paramBuff),
                this.paramBuff);
    }

    /** Builds the parameter graph from the resource reference. */
    @Override
    void initParamGraph() {
        // Uses whatever resourceReference holds, so callers rebuild the reference first whenever
        // paramBuff changes.
        paramGraph = resourceReference.buildParameterGraph();
    }

}
