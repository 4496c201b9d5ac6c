/*
 * Turns a report template's direct information into runtime information for each data container,
 * in two passes. fullParseOne builds a new ReportFullInfo. It registers the container tree and
 * compiles conditional-format formulas. Then, for each container, it resolves every referenced
 * mapping name to a runtime column name, loads formula classes, validates the names and stores a
 * MappingFldsParseTool. fullParseTwo must come after it: using the caller's parameter table, it
 * prepares each stored parse tool, adds the tool's buffered parameters to that table and builds
 * each container's formula queue. Most helpers write into the DataContainerFullInfo of the
 * container being parsed.
 */
package jet.rptservice.util;

import chart.ChartDefinition;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.QueryInfoImpl;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.MappingFldsParseTool;
import jet.rptengine.RptFormulaContainer;
import jet.rptengine.RptRuntimeDataSourceInfo;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.EngineTools;
import jet.rptengine.util.FormulaTools;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptservice.api.IQueryParameterProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.pub.ColNameKeyDesc;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.CombineDataContainerDirectInfo;
import jet.rptservice.pub.DataConatinerStructureNode;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.pub.MappingNamesourceDesc;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.server.api.SecurityContext;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.HashVector;

public class ReportTemplateFullParseTool
{
    private JetUUniverse universe;
    private ReportDirectInfo reportInfo;
    private JetRptReport report;
    /**
     * Replaced by a new object on each fullParseOne call. fullParseTwo and getreportFullInfo read
     * it without a null check, so fullParseOne has to run first.
     */
    private ReportFullInfo reportFullInfo;
    private Vector runtimeColNames = new Vector();
    /**
     * Set only by fullParseTwo and kept by reference. prepareParseEngine adds entries to this same
     * table, so the caller's table grows, and buildFormulaQueue passes it on to checkDAG1.
     */
    private Hashtable allParams;
    /**
     * The empty table is only a default; the constructor always replaces it with the caller's
     * table, which may then hold the entries named by the key constants below.
     */
    private Hashtable contextParams = new Hashtable();
    /**
     * Keys into contextParams: the resource store is read before formula compilation in
     * fullParseOne and parseDataContainer, and the user name and security entries are read in
     * initDataContainer.
     */
    public static String SECURITY_DATA = "SecurityData";
    public static String SECURITY_CONTEXT = "SecurityContext";
    public static String USER_NAME = "UserName";
    public static String RESOURCE_STORE = "ResourceStore";
    /**
     * May be null; addQueryParamMappingFields then adds no provider-supplied query parameter
     * names.
     */
    private IQueryParameterProvider queryParamProvider;

    /**
     * Only stores references; nothing is parsed until fullParseOne is called.
     */
    public ReportTemplateFullParseTool(JetUUniverse universe, JetRptReport report, ReportDirectInfo reportInfo, Hashtable contextParams, IQueryParameterProvider queryParamProvider)
    {
        this.universe = universe;
        this.report = report;
        this.reportInfo = reportInfo;
        this.contextParams = contextParams;
        this.queryParamProvider = queryParamProvider;
    }

    /**
     * Runs the first pass for the whole report; any IOException from conditional-format
     * compilation, and any failure of a container or of the parameter-change queries, surfaces as
     * JRTemplateParseException.
     */
    public void fullParseOne() throws JRTemplateParseException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, name() + " fullParseOne() begin ...");
        // A fresh full info on every call, so running fullParseOne twice discards everything the
        // first run collected, including parse tools that fullParseTwo would use.
        this.reportFullInfo = new ReportFullInfo(reportInfo);
        runtimeColNames.clear();
        // On-screen filters and value-change parameters are stored before any container is parsed;
        // collectOnScreenFilterMappingNames later asks reportFullInfo for a container's on-screen
        // filters by instance name.
        Hashtable htDcToOnScreenFilters = EngineTools.getHtDcToOnScreenFilters(reportInfo.getAllOnScreenFilter(), universe, this.report);
        reportFullInfo.setHtDcToOnScreenFilters(htDcToOnScreenFilters);
        Hashtable allParamsForValueChange = EngineTools.getAllParamsForValueChange(report, universe);
        reportFullInfo.setReportParameters(allParamsForValueChange);
        // Has to precede the conditional-format step and the container loop: it registers the
        // container names and creates the DataContainerFullInfo objects that
        // getAllDataContainerName, getContainerFullInfo and collectCfMappingNames rely on.
        mergeContainerNode(null, reportInfo.getDCStructureRootNode());
        try
        {
            ConditionalFormattingManager cf = report.getConditionalFormattingManager();
            long start = 0;
            if (JRLog.isTrace(5))
            {
                start = System.currentTimeMillis();
                String prefix = name();
                JRLog.trace(5, prefix + ", try to Compile Conditional Format Formula. current universe = " + universe);
            }
            // The store may be absent from contextParams, in which case null is passed to the
            // compiler.
            ResourceStore resourceStore = (ResourceStore) contextParams.get(RESOURCE_STORE);
            cf.compileCfFormula(universe, resourceStore);
            // Compile errors are only logged, not thrown; conditional-format mapping names are
            // collected only when the whole compile succeeded, so one bad formula leaves every
            // object's conditional-format names out.
            if (cf.hasErrorDuringCompile())
            {
                Vector errors = cf.getCompileError();
                for (int i = 0; i < errors.size(); i++)
                {
                    if (JRLog.isError(2))
                        JRLog.error(2, (FormulaSyntaxErrorException) errors.get(i));
                }
            }
            else
            {
                //添加conditional Format用到的mapping Name
                collectCfMappingNames();
            }
            if (JRLog.isTrace(5))
            {
                long end = System.currentTimeMillis();
                String prefix = name();
                JRLog.trace(5, prefix + ", try to Compile Conditional Format Formula. [ELAPSED]: " + new Long(end - start).toString() + " ms");
            }
        }
        catch (IOException e)
        {
            throw new JRTemplateParseException(e);
        }
        // Iterates the containers registered by mergeContainerNode; containers merged into a
        // parent are not in this list and are handled through the parent's combined direct info.
        String[] containerNames = reportFullInfo.getAllDataContainerName();
        for (int i = 0; i < containerNames.length; i++)
        {
            String containerNameInReport = containerNames[i];
            IDataContainer container = (IDataContainer) report.nameToObject(containerNameInReport);
            DataContainerDirectInfo value = InfoTools.getCombinContainerDirectInfo(containerNameInReport, reportFullInfo, reportInfo);
            DataContainerFullInfo fullValue = reportFullInfo.getContainerFullInfo(containerNameInReport);
            // Runs before parseDataContainer because it fills the map of formulas that reference
            // dynamic summaries, which getRuntimeColumnNameWithEntity consults when naming runtime
            // columns.
            collectRefDymSumFormulas(value, fullValue);
            parseDataContainer(container, value, fullValue);
            // After parsing, records which business-view nodes the container uses, looked up by
            // qualified display name in the container's own data source, query and BL scope.
            Scope scope = new Scope(report, universe, value.getDataSourceName(), value.getQueryName(), value.getBLName(), value.getScopeType());
            Hashtable mappingNameDescs = value.getMappingNameDescs();
            Enumeration mappingNames = mappingNameDescs.keys();
            while (mappingNames.hasMoreElements())
            {
                String mappingName = (String) mappingNames.nextElement();
                Vector descs = (Vector) mappingNameDescs.get(mappingName);
                if (descs.size() == 0)
                    continue;
                // prefer the first description used for display
                MappingNamesourceDesc desc = (MappingNamesourceDesc) descs.get(0);
                if (descs.size() > 1)
                {
                    for (Iterator it = descs.iterator(); it.hasNext();)
                    {
                        MappingNamesourceDesc tempDesc = (MappingNamesourceDesc) it.next();
                        if (tempDesc.getUsedType() == EngineConstantDef.TYPE_DISPLAY)
                        {
                            desc = tempDesc;
                            break;
                        }
                    }
                }
                // A resolved node records its element type with the upper-cased name; an
                // unresolved name is only traced, and only when the chosen description is of
                // display type.
                BLNode node = scope.getBLNodeByQualifiedDisplayName(mappingName);
                if (node != null)
                {
                    fullValue.addUsedBVQualifiedName(node.getElementType(), mappingName.toUpperCase());
                }
                else if (desc.getUsedType() == EngineConstantDef.TYPE_DISPLAY)
                {
                    JRLog.trace(6, name() + " CollectDataContainerUsedBVQualifiedNames(...) : for:" + EngineTools.printContainerInfor(container) + "; can't find BLNode which name is: " + mappingName);
                }
            }
        }

        //处理所有的参数的queryInfo
        try
        {
            // Runs after all containers so the on-the-fly formula classes for parameter
            // value-change queries join the same per-data-source cache; any exception is wrapped.
            convertParamChangeQueryInfos();
        }
        catch (Exception e)
        {
            throw new JRTemplateParseException(e);
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, name() + " fullParseOne() end.");
    }

    /**
     * Step order matters: formula classes and on-the-fly formulas first, then every source of
     * mapping names is turned into runtime column names, and only then does initDataContainer
     * validate the collected lists and build the parse engine from them.
     */
    private void parseDataContainer(IDataContainer container, DataContainerDirectInfo value, DataContainerFullInfo fullValue) throws JRTemplateParseException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, name() + " fullParseOne(...) for " + EngineTools.printContainerInfor(container) + " , deal all of dcInstName is:  " + value.getProcessDCInstName());
        }
        try
        {
            DataSet dataSet = ReportTools.getDataSet((JetRptObject) container);
            String dataSourceName = value.getDataSourceName();
            loadJavaFormulaClasses(container, value, fullValue);
            ResourceStore resourceStore = (ResourceStore) contextParams.get(RESOURCE_STORE);
            collectFlyFormulas(report, container, value, fullValue, resourceStore);
            // Scope type 2 also loads the on-the-fly and BV formula classes of the container's own
            // query; both loaders return at once for any other scope type anyway.
            if (value.getScopeType() == 2)
            {
                QueryInfo queryInfo = dataSet.getQueryInfo();
                loadFlyFormulaClass(queryInfo);
                loadBVFormulaClass(queryInfo);
            }
            loadOnTheFlyFormulaClasses(value, fullValue);
            loadOtherQueryFormulaClasses(value);
            // The boolean pair is isDetail and isAddMappFlds: isDetail feeds canPushAgg, and
            // isAddMappFlds sends names to the additional mapping field list instead of the main
            // one. Formula-referenced dynamic summary names are collected as non-detail.
            collectRuntimeColumnNames(container, value, fullValue, value.getMappingNameDescs(), true, false);
            collectRuntimeColumnNames(container, value, fullValue, fullValue.getHtMappingNameDescs_addFormulaRefDynamicSummary(), false, false);
            // Conditional-format names are the only ones sent to the additional mapping field
            // list, which is validated and parsed separately from the main list.
            collectRuntimeColumnNames(container, value, fullValue, fullValue.getMappingNameDescs_CF(), true, true);
            collectRuntimeColumnNames(container, value, fullValue, collectOnScreenFilterMappingNames(container), true, false);

            // Crosstab formulas are named through parseCrosstabFormula rather than
            // getRuntimeColumnNameWithEntity; the resources they reference are collected into
            // crossTabFmls and named afterwards as non-detail fields.
            if (container instanceof JetRptCTCrossTab)
            {
                JetRptCTCrossTab crosstab = (JetRptCTCrossTab) container;
                Hashtable mappingNameDescs_crosstabFmls = value.getMappingNameDescs_crosstabFmls();
                Hashtable crossTabFmls = new Hashtable();

                Vector allCrosstabFormulas = fullValue.getAllCrosstabFormulas();
                // Slot 0 is fullValue's own crosstab formula list, so formula display names added
                // by parseCrosstabFormula land in fullValue; slot 1 is a local list that only
                // gathers upper-cased measure names.
                Vector[] allCrosstbForIgnore = new Vector[]
                {
                    allCrosstabFormulas, new Vector()
                };
                Hashtable sourceDescToRuntimeColName = fullValue.getSourceDescToRuntimeColName();
                Vector mappingNamesForCanPushAgg = fullValue.getMappingNamesForCanPushAgg();
                Hashtable ctFmlDisplameNameWithRuntimeColName = fullValue.getCTFMapDisplayNameWithRuntimeColName();
                if (mappingNameDescs_crosstabFmls != null && mappingNameDescs_crosstabFmls.size() > 0)
                {
                    Enumeration ctFormulas = mappingNameDescs_crosstabFmls.keys();
                    while (ctFormulas.hasMoreElements())
                    {
                        String formulaDisplayName = (String) ctFormulas.nextElement();
                        Vector descs = (Vector) mappingNameDescs_crosstabFmls.get(formulaDisplayName);
                        String muppingName = parseCrosstabFormula(formulaDisplayName, descs, crosstab, allCrosstbForIgnore, crossTabFmls);
                        for (Iterator iterator = descs.iterator(); iterator.hasNext();)
                        {
                            MappingNamesourceDesc desc = (MappingNamesourceDesc) iterator.next();
                            // With a crosstab container and no entity, canPushAgg is true only for
                            // descriptions coming from an on-screen filter, so only those make a
                            // crosstab formula pushable.
                            if (canPushAgg(true, desc, null, container) && (!mappingNamesForCanPushAgg.contains(muppingName)))
                                mappingNamesForCanPushAgg.addElement(muppingName);
                            if (desc.needCheckRuntimeColumnProp())
                                sourceDescToRuntimeColName.put(desc, muppingName);
                            if (desc.isNeedRecordRuntimeName())
                                ctFmlDisplameNameWithRuntimeColName.put(formulaDisplayName, muppingName);
                        }
                    }
                    // crossTabFmls now holds cloned descriptions keyed by the resource names the
                    // crosstab formulas reference; it is only built when there are crosstab
                    // formula descriptions at all.
                    collectRuntimeColumnNames(container, value, fullValue, crossTabFmls, false, false);
                }

            }
            // Passes true, which toRuntimeColumnName hands to canPushAgg as its isDetail flag.
            collectSpecKeyRuntimeColumnNames(container, value, fullValue, value.getKeyToSpecMappNameSourceDescs(), true);
            addQueryParamMappingFields(container, value, fullValue);
            // Must come last: it validates and parses the mapping field lists that all the
            // previous steps filled.
            initDataContainer(container, value, fullValue);
        }
        catch (Exception e)
        {
            throw new JRTemplateParseException(e);
        }
    }

    /**
     * For a combined container, the on-the-fly formulas of every included container are merged,
     * then the container's own formulas; putAll lets later entries overwrite equal keys, so the
     * container's own formulas win a key clash. For a plain container the result, even null, is
     * stored as is.
     */
    private void collectFlyFormulas(IReport report, IDataContainer container, DataContainerDirectInfo value, DataContainerFullInfo fullValue, ResourceStore resourceStore)
    {
        Hashtable htFlyFormulas = null;
        if (value instanceof CombineDataContainerDirectInfo)
        {
            htFlyFormulas = new Hashtable();
            CombineDataContainerDirectInfo combineValue = (CombineDataContainerDirectInfo) value;
            List includingDCInstNames = combineValue.getIncludingDC();
            for (Iterator iterator = includingDCInstNames.iterator(); iterator.hasNext();)
            {
                String dcInstName = (String) iterator.next();
                IDataContainer currDC = (IDataContainer) this.report.nameToObject(dcInstName);
                Hashtable htFlys = getFlyFormulas(null, currDC, value, resourceStore);
                if (htFlys != null)
                    htFlyFormulas.putAll(htFlys);
            }
            Hashtable htFlys = getFlyFormulas(report, container, value, resourceStore);
            if (htFlys != null)
                htFlyFormulas.putAll(htFlys);
        }
        else
        {
            htFlyFormulas = getFlyFormulas(report, container, value, resourceStore);
        }
        fullValue.setFlyUFmls(htFlyFormulas);
    }

    /**
     * Compiles the on-the-fly formulas of the container's scope first, because the collection read
     * next comes from that same scope; the timing is measured only when level-5 tracing is on.
     */
    private Hashtable getFlyFormulas(IReport report, IDataContainer container, DataContainerDirectInfo value, ResourceStore resourceStore)
    {
        Hashtable htFlyFormulas = null;
        DCScope scope = new DCScope(universe, report, container);
        ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().compileOnTheFlyFormulas(scope, false, resourceStore);

        long start = 0;
        if (JRLog.isTrace(5))
            start = System.currentTimeMillis();
        htFlyFormulas = ReportTools.getHtJetRptFlyFormulaCollection(scope);
        if (JRLog.isTrace(5))
        {
            long end = System.currentTimeMillis();
            String prefix = name();
            JRLog.trace(5, prefix + " getHtJetRptFlyFormulaCollection is " + htFlyFormulas + ", for scope = " + scope + "...   [ELAPSED]: " + new Long(end - start).toString() + " ms");
        }
        return htFlyFormulas;
    }

    /**
     * Looks a mapping name up across every container the direct info covers: the included
     * containers of a combined info, else the container itself. Callers pass
     * fullValue.getRptUFmls() as the last argument.
     */
    private Object getResourceObject(DataContainerDirectInfo value, QueryInfo qInfo, String mappingName, boolean isBL, Hashtable processedDCInstNames)
    {
        List allDCS = new ArrayList();
        if (value instanceof CombineDataContainerDirectInfo)
        {
            allDCS.addAll(((CombineDataContainerDirectInfo) value).getIncludingDC());
        }
        else
        {
            allDCS.add(value.getInstName());
        }
        // Without an explicit query info, one is built from the container's data source, query, BL
        // name and scope type, with an empty first argument.
        if (qInfo == null)
        {
            qInfo = new QueryInfoImpl("", value.getDataSourceName(), value.getQueryName(), value.getBLName(), value.getScopeType());
        }
        return ReportTools.getResourceObject(universe, report, qInfo, mappingName, isBL, allDCS, processedDCInstNames);
    }

    private Object findUFormulaByName(IReport report, String mappingName, Hashtable sourceParams, String dcInstName)
    {
        Object obj = null;
        Object temp = null;
        if (sourceParams != null)
        {
            temp = sourceParams.get(mappingName.toUpperCase());
        }
        if (temp != null)
        {
            obj = temp;
        }
        else if (report != null)
        {
            JetRptReportUFormulaSet reportUFormulaSet = report.getUFormulaSet(dcInstName);
            if (reportUFormulaSet != null)
            {
                Vector temps = reportUFormulaSet.getChildren();
                for (int i = 0; i < temps.size(); i++)
                {
                    Object sourceParam = temps.get(i);
                    if (sourceParam instanceof JetUFormula)
                    {
                        if (((JetUFormula) sourceParam).getResourceName().equalsIgnoreCase(mappingName))
                        {
                            if (sourceParams != null)
                            {
                                sourceParams.put(((JetUFormula) sourceParam).getResourceName().toUpperCase(), sourceParam);
                            }
                            obj = sourceParam;
                            break;
                        }
                    }
                }
            }
        }
        return obj;
    }

    /**
     * Resolves one mapping name of one source description to its runtime column name and entity,
     * returned as a two-element array [name, entity-or-null]. Along the way it registers dynamic
     * summaries, crosstab aggregate infos, owning section or chart names, group parameters and the
     * original-to-runtime name map of the referencing container.
     */
    private final Object[] getRuntimeColumnNameWithEntity(IDataContainer container, DataContainerDirectInfo value, DataContainerFullInfo fullValue, String mappingName0, MappingNamesourceDesc desc) throws UserException
    {
        // A description without an object name gives no object, and then the name is returned
        // unchanged with a null entity; chart value-range control items are replaced by their data
        // container.
        JetObject rptObject = desc.getObjInstName() == null ? null : report.nameToObject(desc.getObjInstName());
        if (rptObject instanceof JetRptChartShValRangeCtrlItems)
        {
            rptObject = (JetObject) ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) rptObject, true);
        }

        boolean isBL = desc.isBl();
        String dsName = value.getDataSourceName();
        String queryName = value.getQueryName();
        String blName = value.getBLName();
        int scopeType = value.getScopeType();
        String originalName = mappingName0;
        String localMappingName = mappingName0;
        JetUResourceEntity runtimeColumnInfo = null;
        // Null, blank or whitespace-only names skip all resolution and are returned as given.
        if (localMappingName != null && (localMappingName.trim().length() > 0))
        {
            if (rptObject != null && rptObject instanceof JetRptObject)
            {
                String groupName = "";
                IDataContainer refDataContainer = EngineTools.getDataContainer(rptObject);
                boolean isUsedDynamicSummary = false;
                Object paramOrRROrFArray = getResourceObject(value, desc.getQueryInfo(), localMappingName, isBL, fullValue.getRptUFmls());
                if (paramOrRROrFArray == null)
                {
                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6, name() + " getRuntimeColumnNameWithEntity(...) init name = " + localMappingName + " can't find entity in current universe.  which comes from object[" + desc.getObjInstName() + "] " + rptObject + ", and property is " + desc.getPropName() + ", pid = " + desc.getPropId() + ". Other information: container = " + EngineTools.printContainerInfor(container) + ", dataSourceName = " + dsName + ", uQueryName = " + queryName + ", blName = " + blName + ", scopeType = " + scopeType + ", isBL = " + isBL + ", rptReport = " + report);
                    }
                }
                boolean bRptFlyFlm = false;
                int blType = 0;
                boolean isAggField = false;
                // Only a crosstab aggregate field whose property is ColumnName or BLColumnName and
                // whose description needs the runtime-column check counts as an aggregate field;
                // only then are aggregate infos recorded below.
                if (rptObject instanceof JetRptCTAggField)
                {
                    String pName = desc.getPropName();
                    if (pName != null && (pName.equals("ColumnName") || pName.equals("BLColumnName")))
                    {
                        if (desc.needCheckRuntimeColumnProp())
                            isAggField = true;
                    }
                }

                boolean isCustomizedCol = false;
                int enhanceMeasureStyle = 0;
                // Business-view nodes are redirected to what they stand for: element types 7 and 4
                // move to the on-the-fly formula or the referenced mapping name, and type 5
                // measures to their mapping name, so the runtime name is usually the upper-cased
                // target name rather than the display name.
                if (paramOrRROrFArray instanceof BLNode)
                {
                    BLNode blNode = (BLNode) paramOrRROrFArray;
                    blType = blNode.getElementType();
                    if (blType == 7 || blType == 4)
                    {
                        if (paramOrRROrFArray instanceof JetRptFlyFormula)
                        {
                            localMappingName = ((JetRptFlyFormula) paramOrRROrFArray).getMappingName().toUpperCase();
                            paramOrRROrFArray = ((JetRptFlyFormula) paramOrRROrFArray).getJetUFormula();
                            bRptFlyFlm = true;
                        }
                        else
                        {
                            // The referenced mapping name is resolved again as a non-BL name, so
                            // the returned entity is the underlying universe resource.
                            localMappingName = ((DataElementInfo) blNode).getRefMappingName().toUpperCase();
                            paramOrRROrFArray = getResourceObject(value, desc.getQueryInfo(), localMappingName, false, fullValue.getRptUFmls());
                        }
                        if (isAggField)
                        {
                            JetRptCTAggField aggCol = (JetRptCTAggField) rptObject;
                            fullValue.addCTAggInfos(aggCol.getInstName(), localMappingName, aggCol.aggFunc.get());
                        }
                    }
                    else if (blType == 5)
                    {
                        MeasureInfo measureInfo = (MeasureInfo) blNode;
                        localMappingName = measureInfo.getMappingName();
                        // Customized measures keep the measure's mapping name as is, not
                        // upper-cased, and are handled as customized columns, which always count
                        // as dynamic summaries below.
                        if (measureInfo.isCustomized())
                        {
                            isCustomizedCol = true;
                        }
                        else if (isAggField)
                        {
                            localMappingName = ((MeasureInfo) blNode).getRefMappingName().toUpperCase();
                            paramOrRROrFArray = getResourceObject(value, desc.getQueryInfo(), localMappingName, false, fullValue.getRptUFmls());
                            if (paramOrRROrFArray instanceof JetRptFlyFormula)
                            {
                                bRptFlyFlm = true;
                                paramOrRROrFArray = ((JetRptFlyFormula) paramOrRROrFArray).getJetUFormula();
                            }
                            JetRptCTAggField aggCol = (JetRptCTAggField) rptObject;
                            String aggFun = ((MeasureInfo) blNode).getAggFunction();
                            fullValue.addCTAggInfos(aggCol.getInstName(), localMappingName, aggFun);
                        }
                        else
                        {
                            // A non-customized measure that is not an aggregate field is also
                            // handled as a customized column; enhance style 1 is set when its
                            // referenced formula references a summary.
                            isCustomizedCol = true;
                            if (paramOrRROrFArray instanceof JetRptFlyMeasure)
                            {
                                bRptFlyFlm = true;
                            }
                            if (isMeasureRefSummary((MeasureInfo) blNode, universe, value, fullValue, desc.getQueryInfo()))
                            {
                                enhanceMeasureStyle = 1;
                            }
                        }
                    }
                    if (paramOrRROrFArray == null && JRLog.isTrace(6))
                    {
                        JRLog.trace(6, name() + " getRuntimeColumnNameWithEntity(...) BLNode= " + originalName + ", refName = " + localMappingName + " can't find entity in current universe or template. which comes from object[" + desc.getObjInstName() + "] " + rptObject + ", and property is " + desc.getPropName() + ", pid = " + desc.getPropId() + ". Other information: container = " + EngineTools.printContainerInfor(container) + ", dataSourceName = " + dsName + ", uQueryName = " + queryName + ", isBL = " + false + ", bRptFlyFlm = " + bRptFlyFlm + ", blType = " + blType);
                    }
                }
                else if (paramOrRROrFArray instanceof JetRptAbstractFormula)
                {
                    localMappingName = ((JetRptAbstractFormula) paramOrRROrFArray).getMappingName().toUpperCase();
                    paramOrRROrFArray = ((JetRptAbstractFormula) paramOrRROrFArray).getJetUFormula();
                    if (isAggField)
                    {
                        JetRptCTAggField aggCol = (JetRptCTAggField) rptObject;
                        fullValue.addCTAggInfos(aggCol.getInstName(), localMappingName, aggCol.aggFunc.get());
                    }
                }
                else if (isAggField)
                {
                    JetRptCTAggField aggCol = (JetRptCTAggField) rptObject;
                    fullValue.addCTAggInfos(aggCol.getInstName(), localMappingName, aggCol.aggFunc.get());
                }
                // Only a universe resource entity becomes the returned entity; node or report
                // objects left unresolved give null.
                if (paramOrRROrFArray instanceof JetUResourceEntity)
                {
                    runtimeColumnInfo = (JetUResourceEntity) paramOrRROrFArray;
                }
                if (runtimeColumnInfo instanceof JetUFormula || runtimeColumnInfo instanceof JetUFmlQueryField || isCustomizedCol)
                {
                    boolean useDynamicSummary = ReportTools.isUseDynamicSummary((JetUFormulaInterface) runtimeColumnInfo)
                            || (isCustomizedCol ? true : false);
                    JetRptObject groupTemplateGUIInfo = EngineTools.getGroupTemplateGUIInfo(rptObject);
                    String groupUniqueName;
                    // Charts other than heat maps take the group from the description's group info
                    // key; everything else takes the group UI of the referencing container.
                    if (rptObject instanceof JetRptChartPlatform && (!((JetRptChartPlatform) rptObject).getDefinition().isHeatMapChart()))
                    {
                        groupUniqueName = EngineTools.getTemplateUIInfo((IDataContainer) rptObject, desc.getGroupInfoKey());
                    }
                    else
                    {
                        groupUniqueName = EngineTools.getTemplateUIInfoWithGroupUI(refDataContainer, groupTemplateGUIInfo);
                    }
                    // A dynamic summary gets one runtime column per group: the mapping name, the
                    // delimiter and the group name, upper-cased. With
                    // ReportTools.RuntimeColName_DELIMITER written as d, SALES in group G1 becomes
                    // SALESdG1.
                    if (useDynamicSummary)
                    {
                        isUsedDynamicSummary = true;
                        groupName = groupUniqueName;
                        localMappingName = (localMappingName + ReportTools.RuntimeColName_DELIMITER + groupName).toUpperCase();
                        fullValue.getDynamicSummarys().put(localMappingName, paramOrRROrFArray);
                        fullValue.addAllRefDymSumFormulaRuntimeColumnName(localMappingName);
                        if (enhanceMeasureStyle != 0)
                            fullValue.addEnhanceMeasure(localMappingName);
                    }
                    else
                    {
                        // A formula found by collectRefDymSumFormulas is also split per group, but
                        // with the literal #_#: PROFIT in group G1 becomes PROFIT#_#G1.
                        // filterMappingNames later maps such names back before validation.
                        if (fullValue.getRefDymSumFormulaMappingNameWithEntity().containsKey(localMappingName.toUpperCase()))
                        {
                            JetUFormula jetFormula = (JetUFormula) fullValue.getRefDymSumFormulaMappingNameWithEntity().get(localMappingName.toUpperCase());
                            isUsedDynamicSummary = true;
                            groupName = groupUniqueName;
                            localMappingName = (localMappingName + "#_#" + groupName).toUpperCase();
                            fullValue.addAllRefDymSumFormulaRuntimeColumnName(localMappingName);
                            fullValue.addRefDymSumFormulaRuntimeNameWithEntity(localMappingName, jetFormula);
                        }
                    }
                    // The owning data container, looked up once more when the first lookup yields
                    // an area, so an area never stands as the owner.
                    IDataContainer layermost = null;
                    if (rptObject instanceof IDataContainer)
                        layermost = (IDataContainer) rptObject;
                    else
                        layermost = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) rptObject, true);
                    if (layermost instanceof JetRptArea)
                    {
                        layermost = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) layermost, true);
                    }
                    // Records which instance each formula belongs to, checked in this order:
                    // non-heat-map chart (chart name plus the group key when there is one), map,
                    // section, break container, else the container being parsed.
                    if (rptObject instanceof JetRptChartPlatform && !((JetRptChartPlatform) rptObject).getDefinition().isHeatMapChart())
                    {
                        JetRptChartPlatform chart = (JetRptChartPlatform) rptObject;
                        ChartDefinition chartDefinition = chart.getChartDefinition();
                        String s_series = chartDefinition.getSeries();
                        String s_category = chartDefinition.getCategory();
                        int level = 0;
                        if (useDynamicSummary)
                        {
                            if (runtimeColumnInfo instanceof JetUSummary)
                            {
                                String groupBy = ((JetUSummary) runtimeColumnInfo).getGroupByFld();
                                try
                                {
                                    // A dynamic summary in a chart must have a group-by that
                                    // parses as a non-negative integer; a negative or non-numeric
                                    // value stops the parse with a UserException.
                                    int iGroupBy = Integer.parseInt(groupBy);
                                    if (iGroupBy < 0)
                                        throw new UserException(225029, new String[]{localMappingName, "To go up the step of dynamic summary can not be used in chart."}, null);
                                    if (Math.abs(iGroupBy) > 2)
                                        level = 2;
                                }
                                catch (NumberFormatException e)
                                {
                                    throw new UserException(225029, new String[]{localMappingName, " Group by value error. It is not integer value for dynamic summary."}, null);
                                }
                            }
                            else
                            {
                                level = 0;
                            }
                        }
                        else
                        {
                            if (chart.level.get())
                            {
                                level = 0;
                            }
                            else if (!chartDefinition.isDetail() && s_series == null && s_category != null)
                            {
                                level = 1;
                            }
                            else
                            {
                                level = 2;
                            }
                        }
                        String addchartInstanceName = null;
                        if (desc.getGroupInfoKey() == null)
                        {
                            addchartInstanceName = "";
                        }
                        else
                        {
                            addchartInstanceName = EngineConstantDef.STRING_DELIMITER + desc.getGroupInfoKey();
                        }
                        fullValue.getFmlWithoutSecInstName().put(localMappingName, chart.getInstName() + addchartInstanceName);
                    }
                    else if (layermost instanceof JetRptMap)
                    {
                        fullValue.getFmlWithoutSecInstName().put(localMappingName, layermost.getInstName());
                    }
                    else if (groupTemplateGUIInfo instanceof JetRptSection)
                    {
                        addSectionInstName(localMappingName, (JetRptSection) groupTemplateGUIInfo, fullValue.getFormulaToSecInstName());
                    }
                    else if (groupTemplateGUIInfo instanceof JetRptBreakContainer)
                    {
                        addBreakContainerInstName(localMappingName, (JetRptBreakContainer) groupTemplateGUIInfo, fullValue.getFormulaToBreakContainerInstName());
                    }
                    else
                    {
                        fullValue.getFmlWithoutSecInstName().put(localMappingName, container.getInstName());
                    }
                }
                // A parameter entity is recorded as a group parameter only when its description
                // asks for that check.
                if (desc.needCheckGroupParam())
                {
                    if (runtimeColumnInfo != null && runtimeColumnInfo instanceof JetUParameter)
                    {
                        fullValue.getGroupParams().addElement(localMappingName);
                    }
                }
                // The referencing container's name map is created in the shared pool on first use,
                // so all descriptions of one container add to one map.
                if (refDataContainer != null)
                {
                    String dcInstName = refDataContainer.getInstName();

                    RuntimeColMapPool runtimeColMapPool = reportFullInfo.getRuntimeColMapPool();
                    ContainerRuntimeNameMap containerRuntiemNameMap = runtimeColMapPool.getContainerMap(dcInstName);
                    if (containerRuntiemNameMap == null)
                    {
                        containerRuntiemNameMap = new ContainerRuntimeNameMap(dcInstName);
                        runtimeColMapPool.addContainerRuntimeNameMap(dcInstName, containerRuntiemNameMap);
                    }

                    // Dynamic summaries always record original, runtime and group names; other
                    // names are recorded only when the runtime name differs beyond case, so Sales
                    // to SALES is not recorded.
                    if (isUsedDynamicSummary)
                    {
                        containerRuntiemNameMap.addDynamicSummary(originalName, localMappingName, groupName);
                    }
                    else if (!originalName.equalsIgnoreCase(localMappingName))
                    {
                        containerRuntiemNameMap.addRuntimeNameMapping(originalName, localMappingName);
                    }
                }
            }
        }
        return new Object[]
                {
                    localMappingName, runtimeColumnInfo
                };
    }

    private JetRptFlyFormula getOnTheFlyFormula(String dsName, String queryName, String blName, int scopeType, String mappingName)
    {
        return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getOnTheFlyFormulaByMappingName(
                new Scope(report, universe, dsName, queryName, blName, scopeType), mappingName);
    }

    /**
     * Each formula maps to one section name as a String or, from the second section on, to a
     * Vector of names; the first stored String is moved into the new Vector. Repeated names are
     * appended again.
     */
    private final void addSectionInstName(String fmlName, JetRptSection sec, Hashtable htFormulaToSectionInstName)
    {
        Object old = htFormulaToSectionInstName.get(fmlName);
        if (old == null)
        {
            htFormulaToSectionInstName.put(fmlName, sec.getInstName());
        }
        else
        {
            Vector temp = null;
            if (!(old instanceof Vector))
            {
                temp = new Vector();
                htFormulaToSectionInstName.put(fmlName, temp);
                temp.addElement(old);
            }
            else
            {
                temp = (Vector) old;
            }
            temp.addElement(sec.getInstName());
        }
    }

    /**
     * Same String-or-Vector scheme as addSectionInstName, keyed by formula name and holding break
     * container instance names.
     */
    private final void addBreakContainerInstName(String fmlName, JetRptBreakContainer breakContainer, Hashtable htFormulaToBreakContainerInstName)
    {
        Object old = htFormulaToBreakContainerInstName.get(fmlName);
        if (old == null)
        {
            htFormulaToBreakContainerInstName.put(fmlName, breakContainer.getInstName());
        }
        else
        {
            Vector temp = null;
            if (!(old instanceof Vector))
            {
                temp = new Vector();
                htFormulaToBreakContainerInstName.put(fmlName, temp);
                temp.addElement(old);
            }
            else
            {
                temp = (Vector) old;
            }
            temp.addElement(breakContainer.getInstName());
        }
    }

    /**
     * Checks one mapping name against the container's data set query. A missing data set, a
     * missing query or an invalid entity makes the name invalid, unless the name is a parameter
     * passed by a link and the universe resolves it to a JetUParameter. Failures are logged, never
     * thrown.
     */
    private boolean checkMappingNameValid(IDataContainer rptObject, DataContainerDirectInfo value, String mappingName, MappingNamesourceDesc desc)
    {
        boolean isOk = true;
        Exception ex = null;
        try
        {
            Vector v = new Vector();
            v.addElement(mappingName);
            JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) rptObject);
            if (ds == null)
            {
                throw new JRScheduleException(225018, new String[]
                        {
                            rptObject.getInstName(), "mappingName: " + mappingName
                        }, null);
            }
            validateMappingFields(ds, v);
        }
        catch (CannotFindQuery e)
        {
            ex = e;
        }
        catch (InvalidEntityException e)
        {
            ex = e;
        }
        catch (JRScheduleException e)
        {
            ex = e;
        }
        if (ex != null)
        {
            // the mapping name may be a parameter passed by a link
            Vector paramInLinks = value.getPNameInParamLink();
            if (paramInLinks == null || (!paramInLinks.contains(mappingName)))
            {
                isOk = false;
                if (JRLog.isError(3))
                    JRLog.error(3, name() + " Deal with mappingName information on DataContainer [" + rptObject.getInstName() + "] error !  Objectject: " + desc.getObjInstName() + ", prop: " + desc.getPropName() + ". Info: " + ex.getMessage());
            }
            else
            {
                JetUResourceEntity entity = universe.getAnyResourceByName(mappingName);
                if (entity == null || (!(entity instanceof JetUParameter)))
                {
                    isOk = false;
                    if (JRLog.isError(3))
                        JRLog.error(3, name() + " Deal with mappingName information on DataContainer [" + rptObject.getInstName() + "] error !  Objectject: " + desc.getObjInstName() + ", prop: " + desc.getPropName() + ". Info: " + ex.getMessage());
                }
            }
        }
        return isOk;
    }

    /**
     * A null query name means nothing is checked; an empty one throws CannotFindQuery; an empty or
     * null field list is not checked. The data source name, when present, narrows the universe
     * check.
     */
    private void validateMappingFields(DataSet ds, Vector mappingFlds) throws CannotFindQuery, InvalidEntityException
    {
        String dsName = ds.getDataSourceName();
        String queryName = EngineTools.getQueryName(universe, ds.getQueryInfo());
        if (queryName != null)
        {
            if ((queryName.equals("")))
                throw new CannotFindQuery(", for dataSet: " + ds + ", universe = " + universe);
            if (mappingFlds != null && mappingFlds.size() > 0)
            {
                Vector flds = mappingFlds;
                if (dsName != null)
                {
                    universe.checkIfMappingFldsValidToQuery(dsName, queryName, flds);
                }
                else
                {
                    universe.checkIfMappingFldsValidToQuery(queryName, flds);
                }
            }
        }
    }

    /**
     * Validates only the names the data set query itself must provide: filterMappingNames first
     * removes dynamic summaries, link parameters, on-the-fly formulas, report formulas and
     * on-the-fly parameters. Lookup failures become JRScheduleException naming the container.
     */
    private void reportValidationCheck(IDataContainer dc, DataContainerDirectInfo value, DataContainerFullInfo fullValue) throws JRScheduleException
    {
        if (JRLog.isTrace(5))
            JRLog.trace(5, name() + " reportValidationCheck for : " + EngineTools.printContainerInfor(dc) + " begin...");
        try
        {
            Hashtable refp = ReportTools.getOnTheFlyParameterCollection(new Scope(
                    null,
                    report,
                    ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc)));
            Vector basedMappingNames = filterMappingNames(fullValue.getMappingFlds(), fullValue.getDynamicSummarys()
                                     , value.getPNameInParamLink()
                                     , fullValue.getFlyUFmls() , fullValue.getRptUFmls() , fullValue.getRefDymSumFormulaRuntimeNameWithEntity(), refp);
            Vector additionalMappingNames = filterMappingNames(fullValue.getAddMappFlds(), fullValue.getDynamicSummarys()
                                          , value.getPNameInParamLink()
                                          , fullValue.getFlyUFmls() , fullValue.getRptUFmls() , fullValue.getRefDymSumFormulaRuntimeNameWithEntity(), refp);
            if (basedMappingNames.size() != 0 || additionalMappingNames.size() != 0)
            {
                DataSet ds = ReportTools.getDataSet((JetRptObject) dc);
                if (ds == null)
                {
                    throw new JRScheduleException(225018, new String[]
                            {
                                dc.getInstName(), "basedMappingNames: " + basedMappingNames.toString() + "; additionalMappingNames: " + fullValue.getMappingFlds().toString()
                            }, null);
                }
                validateMappingFields(ds, basedMappingNames);
                validateMappingFields(ds, additionalMappingNames);
            }
        }
        catch (CannotFindQuery e)
        {
            throw new JRScheduleException(225003, new String[]
                    {
                        dc.getInstName()
                    }, e);
        }
        catch (InvalidEntityException e)
        {
            throw new JRScheduleException(225003, new String[]
                    {
                        dc.getInstName()
                    }, e);
        }
        if (JRLog.isTrace(5))
            JRLog.trace(5, name() + " JEngineInitializer.reportValidationCheck for : " + EngineTools.printContainerInfor(dc) + " end.");
    }

    /**
     * Reduces runtime names to what the query must contain, without duplicates. A name containing
     * #_# at a position above 0 becomes its recorded formula's upper-cased resource name, else the
     * text before #_#; so PROFIT#_#G1 with no recorded formula becomes PROFIT.
     */
    private Vector filterMappingNames(Vector mappingNames
            , Hashtable dymSum
            , Vector pNameInParamLink
            , Hashtable htOnTheFlyFormulas
            , Hashtable htUFormulas
            , Hashtable refDymSumFormulaMappingNameWithEntity
            , Hashtable refp)
    {
        Vector v = new Vector();
        for (int i = 0; i < mappingNames.size(); i++)
        {
            String mn = (String) mappingNames.elementAt(i);
            if (refDymSumFormulaMappingNameWithEntity != null)
            {
                int cPos = mn.indexOf("#_#");
                if (cPos > 0)
                {
                    JetUFormula jf = (JetUFormula) refDymSumFormulaMappingNameWithEntity.get(mn);
                    if (jf != null)
                    {
                        mn = jf.getResourceName().toUpperCase();
                    }
                    else
                    {
                        mn = mn.substring(0, cPos);
                    }
                }
            }
            if (dymSum != null)
            {
                // A runtime-delimited name registered as a dynamic summary is dropped when its
                // entry is a business-view node, otherwise cut back to the part before the
                // delimiter.
                int cPos = mn.indexOf(ReportTools.RuntimeColName_DELIMITER);
                if (cPos > 0)
                {
                    if (dymSum.containsKey(mn))
                    {
                        Object oName = dymSum.get(mn);
                        if (oName instanceof BLNode)
                        {
                            continue;
                        }
                        else
                        {
                            mn = mn.substring(0, cPos);
                        }
                    }
                }
            }
            if (pNameInParamLink != null && pNameInParamLink.contains(mn))
            {
                continue;
            }
            else if (htOnTheFlyFormulas != null && mn != null && htOnTheFlyFormulas.containsKey(mn))
            {
                continue;
            }
            else if (htUFormulas != null && mn != null && htUFormulas.containsKey(mn))
            {
                continue;
            }
            else if (refp != null && mn != null && refp.containsKey(mn))
            {
                continue;
            }
            else if (mn != null && (!v.contains(mn)))
                v.addElement(mn);
        }
        return v;
    }

    private Hashtable getOnTheFlyFormulaMap(String dsName, String queryName, String blName, int scopeType)
    {
        long start = 0;
        if (JRLog.isTrace(5))
            start = System.currentTimeMillis();
        Hashtable htOns = new Hashtable();
        List ons = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(
                new Scope(report, universe, dsName, queryName, blName, scopeType));
        for (int i = 0; i < ons.size(); i++)
        {
            JetRptFlyFormula on = (JetRptFlyFormula) ons.get(i);
            JetUFormula temp = on.getJetUFormula();
            htOns.put(on.getMappingName().toUpperCase(), temp);
        }
        if (JRLog.isTrace(5))
        {
            long end = System.currentTimeMillis();
            String prefix = name();
            JRLog.trace(5, prefix + " getHtJetRptFlyFormulaCollection is " + htOns + ",  [ELAPSED]: " + new Long(end - start).toString() + " ms");
        }
        return htOns;
    }

    /**
     * Adds the column names used by the container's filters to the additional mapping fields, then
     * validates, then builds the parse engine.
     */
    private void initDataContainer(IDataContainer dc, DataContainerDirectInfo value, DataContainerFullInfo fullValue) throws JRScheduleException, JRStopEngineException
    {
        long start = 0;
        if (JRLog.isTrace(5))
        {
            start = System.currentTimeMillis();
        }
        if (JRLog.isTrace(5))
            JRLog.trace(5, name() + " initDataContainer for : " + EngineTools.printContainerInfor(dc) + " begin...");
        JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) dc);
        String userName = (String) contextParams.get(USER_NAME);
        SecurityData securityData = (SecurityData) contextParams.get(SECURITY_DATA);
        SecurityContext securityContext = (SecurityContext) contextParams.get(SECURITY_CONTEXT);
        // column names used by filters
        Vector filterColumnNames = new Vector();
        Scope scope = new DCScope(universe, report, dc);
        Vector allColNameTypeInfosInFilter = value.getAllColNameTypeInfosInFilter();
        if (allColNameTypeInfosInFilter != null && allColNameTypeInfosInFilter.size() > 0)
        {
            for (int i = 0; i < allColNameTypeInfosInFilter.size(); i++)
            {
                ColumnNameDataResourceTypeInfo ci = (ColumnNameDataResourceTypeInfo) allColNameTypeInfosInFilter.elementAt(i);
                // Business-view filter columns are replaced by their referenced mapping name;
                // those that do not resolve to a DataElementInfo are left out.
                if (ci.isBLColumName())
                {
                    BLNode node = scope.getBLNodeByQualifiedDisplayName(ci.getColumnName());
                    if (node instanceof DataElementInfo)
                    {
                        filterColumnNames.add(((DataElementInfo) node).getRefMappingName());
                    }
                }
                else
                {
                    filterColumnNames.add(ci.getColumnName());
                }
            }
        }
        if (filterColumnNames != null && filterColumnNames.size() > 0)
        {
            for (int i = 0; i < filterColumnNames.size(); i++)
            {
                String columnName = (String) filterColumnNames.elementAt(i);
                // Blank names are skipped, and names are upper-cased before the duplicate check so
                // the same column in different case is added once.
                if (columnName != null && columnName.trim().length() > 0 && !fullValue.getAddMappFlds().contains(columnName.toUpperCase()))
                {
                    fullValue.getAddMappFlds().add(columnName.toUpperCase());
                }
            }
        }
        // Validation runs before the parse engine, so a missing query or invalid field fails here
        // with JRScheduleException.
        reportValidationCheck(dc, value, fullValue);
        // A container with no mapping fields gets no parse tool; prepareParseEngine then skips it
        // in the second pass.
        if (fullValue.getMappingFlds().size() != 0 || fullValue.getAddMappFlds().size() != 0)
        {
            initParseEngine(dc, value, fullValue);
        }
        if (JRLog.isTrace(5))
        {
            long end2 = System.currentTimeMillis();
            JRLog.trace(5, name() + " initDataContainer for : " + EngineTools.printContainerInfor(dc) + " end.  [ELAPSED]: " + new Long(end2 - start).toString() + " ms");
        }
    }

    protected Vector getDeniedFieldNames(IDataContainer dc)
    {
        return new Vector();
    }

    /**
     * Configures a MappingFldsParseTool with everything the first pass collected for this
     * container, initializes it, and prepares the formula lists of crosstab fields from its
     * formula container.
     */
    private void initParseEngine(IDataContainer dc, DataContainerDirectInfo value, DataContainerFullInfo fullValue) throws JRScheduleException
    {
        JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) dc);
        long start = 0;
        if (JRLog.isTrace(5))
        {
            start = System.currentTimeMillis();
        }
        if (JRLog.isTrace(5))
            JRLog.trace(5, name() + " initParseEngine for : " + EngineTools.printContainerInfor(dc) + " begin...");

        Exception ex = null;
        try
        {
            MappingFldsParseTool p = new MappingFldsParseTool(universe,
                    report,
                    ds == null ? null : ds.getQueryInfo(),
                    fullValue.getMappingFlds(),
                    fullValue.getGroupParams(),
                    fullValue.getAddMappFlds(),
                    value.getDataSetType(),
                    fullValue.getRptUFmls());
            p.setDynamicSummary(fullValue.getDynamicSummarys());
            p.setHtOnTheFlyFlms(fullValue.getFlyUFmls());
            p.setOnTheFlyParameter(
                    ReportTools.getOnTheFlyParameterCollection(new Scope(
                    null,
                    report,
                    ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc))));
            p.setRefDymSumFormulas(fullValue.getRefDymSumFormulaRuntimeNameWithEntity());
            p.setAllRefDymSumFormulaRuntimeColumnNames(fullValue.getAllRefDymSumFormulaRuntimeColumnNames());
            p.setEnhanceMeasure(fullValue.getEnhanceMeasure());
            p.setIgnoreParaRefPara(true);
            // The tool is stored before initialize; prepareParseEngine later takes it from
            // fullValue for the second pass.
            fullValue.setParseEngine(p);
            p.initialize();
            Hashtable formulaQ = prepareFormulaQueueForCTFld(fullValue, p.getFormulaContainer());
            fullValue.setCTFldFmlQueue(formulaQ);

        }
        catch (CannotFindEntity e)
        {
            ex = e;
        }
        catch (CannotFindFrmlRefFld e)
        {
            ex = e;
        }
        catch (FormulaHasGrammarError e)
        {
            ex = e;
        }
        catch (CannotUseGlobalVarInFrmlWhere e)
        {
            ex = e;
        }
        catch (FormulaRingException e)
        {
            ex = e;
        }
        catch (ParseFormulaFailedException e)
        {
            ex = e;
        }
        catch (QueryWhereFormulaGrammarError e)
        {
            ex = e;
        }
        catch (FldNotFoundInQuery e)
        {
            ex = e;
        }
        catch (SubLinkError e)
        {
            ex = e;
        }
        catch (FormulaSyntaxErrorException e)
        {
            ex = e;
        }
        catch (DSException e)
        {
            ex = e;
        }
        finally
        {
            // Every listed exception is rethrown from here as JRScheduleException naming the
            // container; unchecked exceptions pass through unchanged.
            if (ex != null)
            {
                throw new JRScheduleException(225011, new String[]
                        {
                            dc.getInstName()
                        }, ex);
            }
        }
        if (JRLog.isTrace(5))
        {
            long end2 = System.currentTimeMillis();
            JRLog.trace(5, name() + "initParseEngine for : " + EngineTools.printContainerInfor(dc) + " end.  [ELAPSED]: " + new Long(end2 - start).toString() + " ms");
        }
    }

    /**
     * Second pass; requires fullParseOne to have run on this instance. params is kept by reference
     * and may gain entries.
     */
    public void fullParseTwo(Hashtable params) throws JRTemplateParseException
    {
        if (JRLog.isTrace(6))
            JRLog.trace(6, name() + " fullParseTwo() begin ... allParams = " + params);
        this.allParams = params;
        String[] containerNames = reportFullInfo.getAllDataContainerName();
        for (int i = 0; i < containerNames.length; i++)
        {
            String containerName = containerNames[i];
            IDataContainer container = (IDataContainer) report.nameToObject(containerName);
            DataContainerDirectInfo value = InfoTools.getCombinContainerDirectInfo(containerName, reportFullInfo, reportInfo);
            DataContainerFullInfo fullValue = reportFullInfo.getContainerFullInfo(containerName);
            prepareParseEngine(container, value, fullValue);
        }
        if (JRLog.isTrace(6))
            JRLog.trace(6, name() + " fullParseTwo() end ... allParams = " + params);
    }

    /**
     * Prepares the stored parse tool with the current parameters and builds the container's
     * formula queue; containers without mapping fields or without a tool only get the trace
     * output.
     */
    private void prepareParseEngine(IDataContainer dc, DataContainerDirectInfo value, DataContainerFullInfo fullValue) throws JRTemplateParseException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, name() + " fullParseTwo(...) for " + EngineTools.printContainerInfor(dc) + " , deal all of dcInstName is:  "
                    + value.getProcessDCInstName());
        }
        Object htDbFields = null;
        Hashtable tracedParams = null;
        HashVector frmlsBuff = null;
        FormulaQueue frmlQueue = null;
        MappingFldsParseTool mappParseTool = fullValue.getParseEngine();
        List mappingFlds = fullValue.getMappingFlds();
        List addMappingFlds = fullValue.getAddMappFlds();
        if ((mappingFlds.size() > 0 || addMappingFlds.size() > 0) && mappParseTool != null)
        {
            Exception ex = null;
            try
            {
                mappParseTool.prepareStart(allParams);
            }
            catch (ParameterNotResolved e)
            {
                ex = e;
            }
            catch (CannotFindFrmlRefFld e)
            {
                ex = e;
            }
            catch (FormulaHasGrammarError e)
            {
                ex = e;
            }
            catch (CannotFindEntity e)
            {
                ex = e;
            }
            catch (ParseFormulaFailedException e)
            {
                ex = e;
            }
            catch (DSException e)
            {
                ex = e;
            }
            finally
            {
                // Rethrown from the finally block so any listed exception becomes
                // JRTemplateParseException naming the container.
                if (ex != null)
                {
                    throw new JRTemplateParseException(225015, new Object[]
                            {
                                dc.getInstName()
                            }, ex);
                }
            }
            Hashtable paramsBuff = mappParseTool.getParamsBuff();
            Enumeration kes = paramsBuff.keys();
            while (kes.hasMoreElements())
            {
                // add parameters missing from allParams
                String allp = (String) kes.nextElement();
                // Parameters the tool buffered are added under upper-cased keys only when absent:
                // a buffered Region is added as REGION unless REGION is already present.
                if (!allParams.containsKey(allp.toUpperCase()))
                    allParams.put(allp.toUpperCase(), paramsBuff.get(allp));
            }
            frmlQueue = buildFormulaQueue(dc, fullValue, mappParseTool.getFormulaContainer());
            fullValue.setFormulaQueue(frmlQueue);
            if (mappParseTool.getFormulaContainer() != null)
                frmlsBuff = mappParseTool.getFormulaContainer().getFormulas();
            tracedParams = allParams;
        }
        if (JRLog.isTrace(5))
        {
            long end2 = System.currentTimeMillis();
            String prefix = name();
            Hashtable ht = null;
            // The formula buffer is copied into a Hashtable only so it can be traced.
            if (frmlsBuff != null)
            {
                ht = new Hashtable();
                for (int i = 0; i < frmlsBuff.size(); i++)
                {
                    Object key = frmlsBuff.elementAt(i);
                    Object value1 = frmlsBuff.get(key);
                    ht.put(key, value1);
                }
            }

            JRLog.trace(5, 5225017, new Object[]
                    {
                        prefix, dc.getInstName()
                    });
            JRLog.trace(5, "\t\thtDbFields = " + htDbFields);
            JRLog.trace(5, "\t\tparamsBuff = " + tracedParams);
            JRLog.trace(5, "\t\tfrmlsBuff = " + ht);
            if (frmlQueue != null)
                ContainerInfo.printFormulaQueue(frmlQueue);
        }
    }

    /**
     * Builds the formula queue of the container's formula container; without a container or
     * formulas the result is null. Section and break container instance names are converted to
     * report objects first, and checkDAG1 runs with the single real-time column REPORT and
     * allParams.
     */
    private FormulaQueue buildFormulaQueue(IDataContainer dc, DataContainerFullInfo fullValue, RptFormulaContainer rptFormulaForRealCont) throws JRTemplateParseException
    {
        Vector realTimeCols;
        FormulaQueue frmlQueue = null;
        realTimeCols = new Vector();
        realTimeCols.addElement("REPORT");
        Hashtable fldToBranch = new Hashtable();

        HashVector formulas = null;

        if (rptFormulaForRealCont != null)
            formulas = rptFormulaForRealCont.getFormulas();
        if (formulas != null)
        {

            Hashtable tempNodeInfo = null;
            if (tempNodeInfo != null)
            {
                rptFormulaForRealCont.setFldToBranch(tempNodeInfo);
            }
            fullValue.getFmlWithoutSecInstName();
            try
            {
                Hashtable  tableNameToInstanceName = EngineTools.converInstanceNameToRptObject(fullValue.getFormulaToSecInstName(), (JetObject) (dc));
                rptFormulaForRealCont.setFormulaToBreakContainer(EngineTools.converInstanceNameToRptObject(fullValue.getFormulaToBreakContainerInstName(), (JetObject) (dc)));
                rptFormulaForRealCont.checkDAG1(null, tableNameToInstanceName, realTimeCols, allParams);
            }
            catch (UserException e)
            {
                throw new JRTemplateParseException(225021
                        , new String[]
                        {
                            fullValue.getInstName()
                        }, e);
            }
            frmlQueue = rptFormulaForRealCont.getFormulaQueue();
        }
        return frmlQueue;
    }

    /**
     * Null until fullParseOne has run.
     */
    public ReportFullInfo getreportFullInfo()
    {
        return this.reportFullInfo;
    }

    /**
     * The container part is always empty: with report display name Sales this gives ( /Sales)
     * followed by this object's toString, or null in place of the name when there is no report.
     */
    String getRptInfo()
    {
        String conName = "";
        String rptName = report == null ? null : report.getDisplayName();
        return "(" + conName + " /" + rptName + ")" + this;
    }

    public String name()
    {
        return "[ReportTemplateFullParseTool " + getRptInfo() + "]: ";
    }

    /**
     * Finds formulas referencing dynamic summaries among the container's mapping names and
     * special-key names. Ordinary descriptions are grouped by name, BL flag and query info, and
     * each group is checked; special-key entries are [name, description] pairs checked one at a
     * time, whether stored singly or in a Vector.
     */
    private void collectRefDymSumFormulas(DataContainerDirectInfo value, DataContainerFullInfo fullValue) throws JRTemplateParseException
    {
        Hashtable row1Bodys = value.getMappingNameDescs();
        Hashtable row2BodysFixedStartDym = fullValue.getHtMappingNameDescs_addFormulaRefDynamicSummary();

        Hashtable cloneRow1Bodys = null;
        Enumeration mappingNames = row1Bodys.keys();
        while (mappingNames.hasMoreElements())
        {
            String mappingName0 = (String) mappingNames.nextElement();

            cloneRow1Bodys = groupByColNameKey(mappingName0, (Vector) row1Bodys.get(mappingName0));
            Enumeration newKeys = cloneRow1Bodys.keys();

            while (newKeys.hasMoreElements())
            {
                ColNameKeyDesc desc = (ColNameKeyDesc) newKeys.nextElement();
                Vector vector = (Vector) cloneRow1Bodys.get(desc);
                addRefDymSumFormula(value, fullValue, mappingName0, vector, row2BodysFixedStartDym);
            }
        }
        Hashtable keyToSpecMappingNameSourceDescs = value.getKeyToSpecMappNameSourceDescs();
        Enumeration keyToSpecMappingNames = keyToSpecMappingNameSourceDescs.keys();
        Object descObject = null;
        while (keyToSpecMappingNames.hasMoreElements())
        {
            String key = (String) keyToSpecMappingNames.nextElement();
            descObject = keyToSpecMappingNameSourceDescs.get(key);
            if (descObject instanceof Vector)
            {
                Vector descObjectVector = (Vector) descObject;
                Vector runTimeColNames = new Vector();
                Object[] oneResult = null;
                for (int j = 0; j < descObjectVector.size(); j++)
                {
                    oneResult = (Object[]) descObjectVector.elementAt(j);
                    if (oneResult != null)
                    {
                        String xName = (String) oneResult[0];
                        MappingNamesourceDesc xDsc = (MappingNamesourceDesc) oneResult[1];
                        Vector allDsc = new Vector();
                        allDsc.addElement(xDsc);
                        addRefDymSumFormula(value, fullValue, xName, allDsc, row2BodysFixedStartDym);
                    }
                }
            }
            else
            {
                Object[] oneResult = (Object[]) descObject;
                String mappingName = (String) oneResult[0];
                MappingNamesourceDesc dsc = (MappingNamesourceDesc) oneResult[1];
                Vector dscVector = new Vector();
                dscVector.addElement(dsc);
                addRefDymSumFormula(value, fullValue, mappingName, dscVector, row2BodysFixedStartDym);
            }
        }
    }

    /**
     * The first description decides BL flag and query info, so the vector must not be empty. A
     * universe formula, an on-the-fly formula, a customized measure or an abstract report formula
     * supplies the formula; if it parses in the scope, it is recorded under its name.
     */
    private void addRefDymSumFormula(DataContainerDirectInfo value, DataContainerFullInfo fullValue, String mappingName0, Vector dscVector, Hashtable row2BodysFixedStartDym) throws JRTemplateParseException
    {
        boolean isBlName = ((MappingNamesourceDesc) dscVector.get(0)).isBl();
        QueryInfo qi = ((MappingNamesourceDesc) dscVector.get(0)).getQueryInfo();
        Object obj = getResourceObject(value, qi, mappingName0, isBlName, fullValue.getRptUFmls());
        JetUFormula uFormula = null;

        if (obj instanceof JetUFormula)
        {
            uFormula = (JetUFormula) obj;
        }
        else if (obj instanceof BLNode)
        {
            BLNode BlField = (BLNode) obj;
            if (BlField instanceof JetRptFlyFormula)
            {
                uFormula = ((JetRptFlyFormula) BlField).getJetUFormula();
            }
            else if (BlField.getElementType() == 5)
            {
                MeasureInfo measure = (MeasureInfo) BlField;
                if (measure.isCustomized())
                {
                    uFormula = measure.getJetUFormula();
                }
            }
        }
        else if (obj instanceof JetRptAbstractFormula)
        {
            uFormula = ((JetRptQueryFlyFormula) obj).getJetUFormula();
        }

        if (uFormula != null)
        {
            Scope scope = null;
            // Without a query info, the scope is built from the container's data source, query, BL
            // name and scope type.
            if (qi == null)
                scope = new Scope(report, universe, new QueryInfoImpl("", value.getDataSourceName(), value.getQueryName(), value.getBLName(), value.getScopeType()));
            else
                scope = new Scope(report, universe, qi);
            Vector v = FormulaTools.parseFormula(scope, uFormula);
            if (v != null)
            {
                fullValue.addRefDymSumFormulaMappingNameWithEntity(uFormula.name.get(), uFormula);
            }
        }
    }

    /**
     * Parses the on-the-fly formula in the container's scope. On success it records the formula,
     * handles its references and returns true; otherwise it returns false and records nothing.
     */
    private boolean processRefFlyFormula(DataContainerDirectInfo value, DataContainerFullInfo fullValue, Hashtable row2BodysFixedStartDym, Vector mapping2dymSumName, JetRptAbstractFormula field, QueryInfo qi)
    {
        Vector v = FormulaTools.parseFormula(new Scope(report, universe, value.getDataSourceName(), value.getQueryName(), value.getBLName(), value.getScopeType()), field.getJetUFormula());
        if (v != null)
        {
            fullValue.addRefDymSumFormulaMappingNameWithEntity(field.getMappingName(), field.getJetUFormula());
            processParsedReferences(v, value, fullValue, row2BodysFixedStartDym, mapping2dymSumName, qi);
            return true;
        }
        return false;
    }

    /**
     * v is a parse result whose first element holds base formula names and whose second holds
     * measure names. Each type 5 measure is expanded through processEnhanceMeasure and gets cloned
     * descriptions; each base formula gets cloned descriptions and is recorded, and the code
     * expects it to resolve to a JetRptFlyFormula.
     */
    private void processParsedReferences(Vector v, DataContainerDirectInfo value, DataContainerFullInfo fullValue, Hashtable row2BodysFixedStartDym, Vector mapping2dymSumName, QueryInfo qi)
    {
        Vector bas = (Vector) v.get(0);  //baseFormulas
        Vector m = (Vector) v.get(1);    //measure
        Vector vv = (Vector) v.get(2);
        Object containedResource = null;
        Iterator it = m.iterator();
        while (it.hasNext())
        {
            String displayName0 = (String) it.next();
            String displayName = EngineTools.getQualifyDisNameForMeasureMappingName(displayName0);
            containedResource = getResourceObject(value, qi, displayName, true, fullValue.getRptUFmls());
            if (containedResource instanceof BLNode)
            {
                BLNode miNode = (BLNode) containedResource;
                int nodeType = miNode.getElementType();
                if (nodeType == 5)
                {
                    processEnhanceMeasure(value, fullValue, row2BodysFixedStartDym, mapping2dymSumName, (MeasureInfo) miNode, qi);
                    addClonedDescs(row2BodysFixedStartDym, mapping2dymSumName, displayName.toUpperCase(), true);
                }
            }
        }
        it = bas.iterator();
        while (it.hasNext())
        {
            String uName0 = (String) it.next();
            addClonedDescs(row2BodysFixedStartDym, mapping2dymSumName, uName0.toUpperCase(), true);
            containedResource = getResourceObject(value, qi, uName0, true, fullValue.getRptUFmls());
            JetRptFlyFormula zz = (JetRptFlyFormula) containedResource;
            fullValue.addRefDymSumFormulaMappingNameWithEntity(zz.getMappingName(), zz.getJetUFormula());
        }
    }

    /**
     * A customized measure's formula is parsed and its references handled; a parse failure is only
     * logged. A non-customized measure follows its referenced name as a non-BL name; if that is a
     * universe formula referencing a summary and processRefDymSumFormula finds dynamic summaries,
     * the formula name gets cloned descriptions.
     */
    private void processEnhanceMeasure(DataContainerDirectInfo value, DataContainerFullInfo fullValue, Hashtable row2BodysFixedStartDym, Vector mapping2dymSumName, MeasureInfo measureInfo, QueryInfo qi)
    {
        if (measureInfo.isCustomized())
        {
            Scope scope = new Scope(report, universe, value.getDataSourceName(), value.getQueryName(), value.getBLName(), value.getScopeType());
            Vector v = FormulaTools.parseFormula(scope, measureInfo.getJetUFormula());
            if (v != null)
            {
                processParsedReferences(v, value, fullValue, row2BodysFixedStartDym, mapping2dymSumName, qi);
            }
            else
            {
                if (JRLog.isError(3))
                    JRLog.error(3, name() + " processEnhanceMeasure(...) for container[" + value.getInstName() + "]: " + "The measuer [" + measureInfo.getQualifyDisplayName() + "] seemly not validate. "
                            + "It should refer one dynamic aggdesc or dynamic formula/summary directly or in-directly as lease. "
                            + "scope = " + scope);
            }
        }
        else
        {
            String refMappingName = measureInfo.getRefMappingName().toUpperCase();
            boolean isBlName = false;
            Object obj = getResourceObject(value, qi, refMappingName, isBlName, fullValue.getRptUFmls());
            if (obj instanceof JetUFormula)
            {
                JetUFormula juFormula = (JetUFormula) obj;
                JetRptFormula blFormula = juFormula.createNewJetRptFmlInstance();
                if (ReportTools.isSummaryRefernced(blFormula,
                        new Scope(report, universe, value.getDataSourceName(), value.getQueryName(), value.getBLName(), value.getScopeType())))
                {
                    boolean hasAgg = processRefDymSumFormula(juFormula, value, fullValue, isBlName, row2BodysFixedStartDym, mapping2dymSumName, qi);
                    if (hasAgg)
                    {
                        addClonedDescs(row2BodysFixedStartDym, mapping2dymSumName, juFormula.name.get().toUpperCase(), false);
                    }
                }
            }
        }
    }

    /**
     * Appends to the upper-cased name's entry, creating it when absent, one clone of each source
     * description with the given BL flag and the runtime-column check off. No duplicate check: two
     * calls for X with two descriptions leave four clones under X.
     */
    private void addClonedDescs(Hashtable row2BodysFixedStartDym, Vector mapping2dymSumName, String name, boolean isBl)
    {
        Vector zz = null;
        if (row2BodysFixedStartDym.containsKey(name.toUpperCase()))
        {
            zz = (Vector) row2BodysFixedStartDym.get(name.toUpperCase());
        }
        else
        {
            zz = new Vector();
            row2BodysFixedStartDym.put(name.toUpperCase(), zz);
        }
        Iterator it = mapping2dymSumName.iterator();
        while (it.hasNext())
        {
            MappingNamesourceDesc ms = (MappingNamesourceDesc) it.next();
            MappingNamesourceDesc newMS = (MappingNamesourceDesc) ms.clone();
            newMS.setbBL(isBl);
            newMS.setCheckRuntimeColumnProp(false);
            zz.add(newMS);
        }
    }

    private Vector collectFlyFormulaDynamicSummaries(JetRptReport report, JetUUniverse universe, String dsName, String queryName, String blName, int scopeType, JetRptAbstractFormula field)
    {
        Vector hasDymSums = new Vector();
        Vector formulaAttrs = new Vector();
        Vector dynamicSummarys = new Vector();

        collectFlyFormulaRefs(report, universe, dsName, queryName, blName, scopeType, field, hasDymSums, formulaAttrs, dynamicSummarys);
        if (dynamicSummarys.size() <= 0 && formulaAttrs.size() <= 0)
        {
            return null;
        }
        Vector vAll = new Vector();
        vAll.add(hasDymSums);
        vAll.add(formulaAttrs);
        vAll.add(dynamicSummarys);
        return vAll;
    }

    private boolean collectFlyFormulaRefs(JetRptReport report, JetUUniverse universe, String dsName, String queryName
            , String blName, int scopeType, JetRptAbstractFormula field, Vector hasDymSums, Vector formulaAttrs, Vector dynamicSummarys)
    {
        boolean isDymSum = false;
        Vector measures = field.getJetUFormula().formulainfo.refMeasure;
        Iterator it = measures.iterator();
        while (it.hasNext())
        {
            String mName = (String) it.next();
            if (!formulaAttrs.contains(mName))
                formulaAttrs.add(mName);
        }
        if (measures.size() > 0)
            isDymSum = true;
        Vector aggreations = field.getJetUFormula().formulainfo.refAggregation;
        it = aggreations.iterator();
        while (it.hasNext())
        {
            Aggregation aggre = (Aggregation) it.next();
            AggDesc aggDesc = aggre.getAggDesc();
            if (aggDesc.isDynamicSummary())
            {
                dynamicSummarys.add(aggDesc);
                if (!isDymSum)
                    isDymSum = true;
            }
        }
        Vector refFmlAttrs = field.getJetUFormula().getRefFormuFld();
        int len = refFmlAttrs.size();
        for (int i = 0; i < len; i++)
        {
            String fmlName = (String) refFmlAttrs.get(i);
            JetRptFlyFormula formula = new Scope(report, universe, dsName, queryName, blName, scopeType).getOnTheFlyFormulaByMappingName(fmlName);
            if (formula instanceof JetRptFlyFormula)
            {
                boolean b = collectFlyFormulaRefs(report, universe, dsName, queryName, blName, scopeType, formula, hasDymSums, formulaAttrs, dynamicSummarys);
                if (b && (!hasDymSums.contains(formula.getQualifiedDisplayName().toUpperCase())))
                    hasDymSums.add(formula.getQualifiedDisplayName().toUpperCase());
                isDymSum |= b;
            }
        }
        return isDymSum;
    }

    /**
     * Returns null when the formula itself uses a dynamic summary, or when neither its own
     * aggregations nor any referenced universe formula contain one. Otherwise it returns [leaf
     * formulas, intermediate formulas, formulas using dynamic summaries, dynamic aggregation
     * descriptions].
     */
    private Vector collectFormulaDynamicSummaries(JetUFormula blFormula, DataContainerDirectInfo value, DataContainerFullInfo fullValue, boolean isBlName, QueryInfo qi)
    {
        if (ReportTools.isUseDynamicSummary(blFormula))
        {
            return null;
        }
        Vector hasDymSums = new Vector();
        Vector formulaAttrs = new Vector();
        Vector dynamicSummarys = new Vector();
        Vector newDynamicSummarys = new Vector();
        final Vector aggreations = blFormula.formulainfo.refAggregation;
        final Iterator it0 = aggreations.iterator();
        while (it0.hasNext())
        {
            final Aggregation aggre = (Aggregation) it0.next();
            final AggDesc aggDesc = aggre.getAggDesc();
            if (aggDesc.isDynamicSummary())
            {
                newDynamicSummarys.add(aggDesc);
            }
        }
        final Vector refFormulas = blFormula.getRefFormuFld();
        int len = refFormulas.size();
        for (int i = 0; i < len; i++)
        {
            String fmlName = (String) refFormulas.get(i);
            Object formulaInDynamicSummary = getResourceObject(value, qi, fmlName, isBlName, fullValue.getRptUFmls());
            if (formulaInDynamicSummary instanceof JetUFormula)
            {
                collectFormulaRefs(value, fullValue, (JetUFormula) formulaInDynamicSummary, hasDymSums, formulaAttrs, dynamicSummarys, newDynamicSummarys, isBlName, qi);
            }
        }
        if (dynamicSummarys.size() <= 0 && newDynamicSummarys.size() <= 0)
        {
            return null;
        }
        Vector vAll = new Vector();
        vAll.add(hasDymSums);
        vAll.add(formulaAttrs);
        vAll.add(dynamicSummarys);
        vAll.add(newDynamicSummarys);
        return vAll;
    }

    /**
     * Walks referenced universe formulas depth first. A formula using a dynamic summary is
     * collected and ends the branch; a formula with no references and no dynamic aggregation is
     * collected as a leaf; an intermediate formula is collected when any branch below it returned
     * true. If A references B and B uses a dynamic summary, B is collected and A's call returns
     * true.
     */
    private boolean collectFormulaRefs(DataContainerDirectInfo value, DataContainerFullInfo fullValue, JetUFormula blFormula
            , Vector hasDymSums, Vector formulaAttrs, Vector dynamicSummarys, Vector newDynamicSummarys, boolean isBlName, QueryInfo qi)
    {
        if (ReportTools.isUseDynamicSummary(blFormula))
        {
            dynamicSummarys.add(blFormula);
            return true;
        }
        boolean isDymSummaryies = false;
        Vector aggreations = blFormula.formulainfo.refAggregation;
        Iterator it0 = aggreations.iterator();
        while (it0.hasNext())
        {
            Aggregation aggre = (Aggregation) it0.next();
            AggDesc aggDesc = aggre.getAggDesc();
            if (aggDesc.isDynamicSummary())
            {
                newDynamicSummarys.add(aggDesc);
                if (!isDymSummaryies)
                    isDymSummaryies = true;
            }
        }
        Vector refFormulas = blFormula.getRefFormuFld();
        if (refFormulas.size() == 0 && (!isDymSummaryies))
        {
            hasDymSums.add(blFormula);
            return false;
        }
        int len = refFormulas.size();
        for (int i = 0; i < len; i++)
        {
            String fmlName = (String) refFormulas.get(i);
            Object formulaInDynamicSummary = getResourceObject(value, qi, fmlName, isBlName, fullValue.getRptUFmls());
            if (formulaInDynamicSummary instanceof JetUFormula)
            {
                isDymSummaryies |= collectFormulaRefs(value, fullValue, (JetUFormula) formulaInDynamicSummary
                        , hasDymSums, formulaAttrs, dynamicSummarys, newDynamicSummarys, isBlName, qi);
            }
        }
        if (isDymSummaryies)
        {
            formulaAttrs.add(blFormula);
        }
        return isDymSummaryies;
    }

    /**
     * Returns whether the formula leads to dynamic summaries. If P references Q and Q uses one,
     * the collected vector is [[], [], [Q], []]: P is recorded and Q gets cloned descriptions.
     * Without such a vector, referenced on-the-fly formulas and measures are examined instead.
     */
    private boolean processRefDymSumFormula(JetUFormula blFormula, DataContainerDirectInfo value, DataContainerFullInfo fullValue, boolean isBlName, Hashtable row2BodysFixedStartDym, Vector mapping2dymSumName, QueryInfo qi)
    {
        boolean fHasDymSum = false;
        Vector vv = collectFormulaDynamicSummaries(blFormula, value, fullValue, isBlName, qi);
        if (vv != null)
        {
            fHasDymSum = true;
            Vector dymSums = (Vector) vv.get(0);
            Vector useFlds = (Vector) vv.get(1);
            Vector sumHasUsed = (Vector) vv.get(2);
            fullValue.addRefDymSumFormulaMappingNameWithEntity(blFormula.name.get(), blFormula);
            int i;
            int len = useFlds.size();
            for (i = 0; i < len; i++)
            {
                Object formula = useFlds.get(i);
                addClonedDescs(row2BodysFixedStartDym, mapping2dymSumName, ((JetUFormula) formula).name.get().toUpperCase(), false);
                fullValue.addRefDymSumFormulaMappingNameWithEntity(((JetUFormula) formula).name.get(), (JetUFormula) formula);
            }
            len = sumHasUsed.size();
            for (i = 0; i < len; i++)
            {
                Object measure = sumHasUsed.get(i);
                addClonedDescs(row2BodysFixedStartDym, mapping2dymSumName, ((JetUFormula) measure).name.get().toUpperCase(), false);
            }
        }
        else
        {
            Vector cv = blFormula.getFormulaInfo().refFormula;
            Vector m = blFormula.getFormulaInfo().refMeasure;
            Scope scope = new Scope(report, universe, value.getDataSourceName(), value.getQueryName(), value.getBLName(), value.getScopeType());
            for (int i = 0; i < cv.size(); i++)
            {
                String mn = (String) cv.get(i);
                JetRptFlyFormula refFormula = scope.getOnTheFlyFormulaByMappingName(mn);
                if (refFormula instanceof JetRptFlyFormula)
                {
                    boolean fAddAggInfos = processRefFlyFormula(value, fullValue, row2BodysFixedStartDym, mapping2dymSumName, refFormula, qi);
                    if (fAddAggInfos)
                    {
                        addClonedDescs(row2BodysFixedStartDym,
                                mapping2dymSumName, refFormula.getQualifyDisplayName().toUpperCase(), true);
                        fHasDymSum = true;
                    }
                }
            }
            for (int i = 0; i < m.size(); i++)
            {
                String mn = (String) m.get(i);
                // Any referenced measure sets the result, even one that does not resolve to a type
                // 5 node.
                fHasDymSum = true;
                String qualifyName = EngineTools.getQualifyDisNameForMeasureMappingName(mn);
                boolean isBlName1 = true;
                Object measure = getResourceObject(value, qi, qualifyName, isBlName1, fullValue.getRptUFmls());
                if (measure instanceof BLNode)
                {
                    BLNode miNode = (BLNode) measure;
                    int nodeType = miNode.getElementType();
                    if (nodeType == 5)
                    {
                        processEnhanceMeasure(value, fullValue, row2BodysFixedStartDym, mapping2dymSumName, (MeasureInfo) miNode, qi);
                        addClonedDescs(row2BodysFixedStartDym,
                                mapping2dymSumName, qualifyName.toUpperCase(), true);
                    }
                }
            }
            if (fHasDymSum)
            {
                fullValue.addRefDymSumFormulaMappingNameWithEntity(blFormula.name.get(), blFormula);
            }
        }
        return fHasDymSum;
    }

    /**
     * True only when the measure's referenced name, resolved as a non-BL name, is a universe
     * formula whose report instance references a summary in the container's scope or the given
     * query.
     */
    private boolean isMeasureRefSummary(MeasureInfo jrptMeasure, JetUUniverse universe, DataContainerDirectInfo value, DataContainerFullInfo fullValue, QueryInfo qi)
    {
        boolean isBlName = false;
        final Object ototherSide = getResourceObject(value, qi, jrptMeasure.getRefMappingName().toUpperCase(), isBlName, fullValue.getRptUFmls());
        if (ototherSide instanceof JetUFormula)
        {
            JetRptFormula formula = ((JetUFormula) ototherSide).createNewJetRptFmlInstance();
            if (qi == null)
            {
                qi = new QueryInfoImpl("", value.getDataSourceName(), value.getQueryName(), value.getBLName(), value.getScopeType());
            }
            boolean xx = ReportTools.isSummaryRefernced(formula,
                    new Scope(report, universe, qi));
            if (xx)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the formulas that change properties through conditional formatting to the CF mapping
     * names of the matching container. The suppressed flags must be non-null Booleans, since they
     * are unboxed.
     */
    private void collectCfMappingNames()
    {
        Hashtable cfObjectToSupresss = reportInfo.getcfObjectToSupresss();
        Enumeration objectNames = cfObjectToSupresss.keys();
        while (objectNames.hasMoreElements())
        {
            String objectName = (String) objectNames.nextElement();
            boolean suppressed = (Boolean) cfObjectToSupresss.get(objectName);
            ConditionalFormatable formatable = (ConditionalFormatable) report.nameToObject(objectName);
            IDataContainer dc = InfoTools.getfitDataContainerNodeFromRptDirectInfo((JetObject) formatable, reportInfo);
            if (dc != null)
            {
                String dcInstName = dc.getInstName();
                DataContainerDirectInfo directInfo = InfoTools.getCombinContainerDirectInfo(dcInstName, reportFullInfo, reportInfo);
                DataContainerFullInfo containerFullInfo = reportFullInfo.getContainerFullInfo(dcInstName);
                for (Map.Entry entry : (Set<Map.Entry>) formatable.getIndecialMapForCF().entrySet())
                {
                    String key = (String) entry.getKey();
                    JetProperty prop = formatable.getPropertyByCFControlName(key);
                    DataContainerFullInfo fullValue = containerFullInfo;
                    // When the object is itself the data container and the key's data control type
                    // is 0, its names belong to the enclosing container's full info instead.
                    if (formatable instanceof IDataContainer
                            && ReportTools.getDataContainerLogic((IDataContainer) formatable).getDataControlType((JetRptObject) formatable, key) == 0
                            && dc == formatable)
                    {
                        IDataContainer parentDC = InfoTools.getfitDataContainerNodeFromRptDirectInfo((JetObject) ObjectLogicFactory.getDataContainerLogic()
                                .getDataContainer((JetObject) formatable, true), reportInfo);
                        InfoTools.getCombinContainerDirectInfo(parentDC.getInstName(), reportFullInfo, reportInfo);
                        fullValue = reportFullInfo.getContainerFullInfo(parentDC.getInstName());
                    }
                    if (prop.isChagneByFmtt())
                    {
                        String changeByFmtt = (String) prop.getChangeByFmtt();
                        if (!fullValue.getMappingNameDescs_CF().containsKey(changeByFmtt))
                        {
                            MappingNamesourceDesc desc = EngineTools.addMappingFld((JetObject) formatable, changeByFmtt.toUpperCase(), null, false, key,
                                    suppressed, fullValue.getMappingNameDescs_CF(), EngineConstantDef.TYPE_CONTROL);
                            if (desc != null)
                            {
                                desc.setCheckRuntimeColumnProp(true);
                            }
                        }
                        // Only crosstab aggregate and header fields also record, without
                        // duplicates, which formulas drive them, keyed by field instance name;
                        // prepareFormulaQueueForCTFld reads this map.
                        if (!(formatable instanceof JetRptCTAggField) && !(formatable instanceof JetRptCTHdDBField))
                        {
                            continue;
                        }
                        Vector fmlNames = (Vector) fullValue.getCtFldToFml().get(((JetObject) formatable).getInstName());
                        if (fmlNames == null)
                        {
                            fmlNames = new Vector();
                            fullValue.getCtFldToFml().put(((JetObject) formatable).getInstName(), fmlNames);
                        }
                        if (!fmlNames.contains((String) prop.getChangeByFmtt()))
                        {
                            fmlNames.add((String) prop.getChangeByFmtt());
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns every description of every mapping name into a runtime column name and records it in
     * the main or the additional mapping field list, the push-aggregation list, the
     * description-to-name map and the runtime sort-by fields.
     */
    private void collectRuntimeColumnNames(IDataContainer dc, DataContainerDirectInfo value, DataContainerFullInfo fullValue, Hashtable mappingNameDescs, boolean isDetail, boolean isAddMappFlds) throws UserException
    {
        Hashtable sourceDescToRuntimeColName = fullValue.getSourceDescToRuntimeColName();
        Vector mappingFlds = fullValue.getMappingFlds();
        if (isAddMappFlds)
        {
            mappingFlds = fullValue.getAddMappFlds();
        }
        Vector mappingNamesForCanPushAgg = fullValue.getMappingNamesForCanPushAgg();
        Enumeration mappingNames = mappingNameDescs.keys();
        while (mappingNames.hasMoreElements())
        {
            String mappingName = (String) mappingNames.nextElement();
            Hashtable descsByKey = groupByColNameKey(mappingName, (Vector) mappingNameDescs.get(mappingName));
            Enumeration keys = descsByKey.keys();
            while (keys.hasMoreElements())
            {
                Vector descs = (Vector) descsByKey.get((ColNameKeyDesc) keys.nextElement());
                for (int i = 0; i < descs.size(); i++)
                {
                    MappingNamesourceDesc desc = (MappingNamesourceDesc) descs.elementAt(i);
                    boolean isValid = true;
                    // The validity check runs only for descriptions whose canIgnoreValid is true;
                    // all other descriptions are treated as valid.
                    if (desc.canIgnoreValid())
                    {
                        isValid = checkMappingNameValid(dc, value, mappingName, desc);
                    }
                    if (isValid)
                    {
                        Object[] infos = getRuntimeColumnNameWithEntity(dc, value, fullValue, mappingName, desc);
                        String runtimeColName = (String) infos[0];
                        JetUResourceEntity runtimeColEntity = (JetUResourceEntity) infos[1];
                        if (!mappingFlds.contains(runtimeColName))
                            mappingFlds.addElement(runtimeColName);
                        if (canPushAgg(isDetail, desc, runtimeColEntity, dc) && !mappingNamesForCanPushAgg.contains(runtimeColName))
                            mappingNamesForCanPushAgg.addElement(runtimeColName);
                        if (desc.needCheckRuntimeColumnProp())
                            sourceDescToRuntimeColName.put(desc, runtimeColName);
                        if (desc.getPropName() != null
                                && desc.getPropName().equalsIgnoreCase(DataContainerDirectInfo.SORTBY_FIELDS))
                        {
                            fullValue.setRunTimeSotByFields(desc.getObjInstName(), mappingName, runtimeColName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Names the special-key descriptions: a Vector value gives a list of runtime names per key, a
     * single [name, description] pair gives one name. Keys for a link report's main column also
     * fill a per-container map in reportFullInfo, keyed by the text before the first delimiter.
     */
    private void collectSpecKeyRuntimeColumnNames(IDataContainer dc, DataContainerDirectInfo value, DataContainerFullInfo fullValue, Hashtable originalTable, boolean isBlName) throws UserException
    {
        Enumeration enu = originalTable.keys();
        while (enu.hasMoreElements())
        {
            String mappName = (String) enu.nextElement();
            Object xx = originalTable.get(mappName);
            Hashtable mappingName2RuntimeColName2 = null;
            if (mappName.endsWith(DataContainerDirectInfo.strDelim + DataContainerDirectInfo.LINKREPORT_LINKURL_MAIN_COLNAME))
            {
                Hashtable macp = reportFullInfo.getLinkMainColNameMap();
                int index = mappName.indexOf(DataContainerDirectInfo.strDelim);
                if (index != -1)
                {
                    String containerInstName = mappName.substring(0, index);
                    mappingName2RuntimeColName2 = (Hashtable) macp.get(containerInstName);
                    if (mappingName2RuntimeColName2 == null)
                    {
                        mappingName2RuntimeColName2 = new Hashtable();
                        macp.put(containerInstName, mappingName2RuntimeColName2);
                    }
                }
            }
            if (xx instanceof Vector)
            {
                Vector vvv = (Vector) xx;
                Vector runTimeColNames = new Vector();
                for (int i = 0; i < vvv.size(); i++)
                {

                    Object[] oneResult = (Object[]) vvv.elementAt(i);
                    if (oneResult != null)
                    {
                        String runtimeColName = toRuntimeColumnName(dc, value, fullValue, isBlName, oneResult, mappingName2RuntimeColName2);
                        runTimeColNames.addElement(runtimeColName);
                    }
                }
                fullValue.getSpeKeyToRuntimeColNames().put(mappName, runTimeColNames);
                // For crosstabs, keys starting with the crosstab's column or row sort-by prefix
                // also set its runtime sort-by columns.
                if (dc instanceof JetRptCTCrossTab)
                {
                    String cName = ((JetRptCTCrossTab) dc).getInstName() + DataContainerDirectInfo.strDelim;
                    String colSortByName = cName + DataContainerDirectInfo.CROSSTAB_COL_SORTBY;
                    String rowSortByName = cName + DataContainerDirectInfo.CROSSTAB_ROW_SORTBY;
                    if (mappName.startsWith(colSortByName))
                    {
                        fullValue.setCrossTablColSortBys(runTimeColNames);
                    }
                    else if (mappName.startsWith(rowSortByName))
                    {
                        fullValue.setCrossTablRowSortBys(runTimeColNames);
                    }
                }
            }
            else
            {
                Object[] oneResult = (Object[]) xx;
                String runtimeColName = toRuntimeColumnName(dc, value, fullValue, isBlName, oneResult, mappingName2RuntimeColName2);
                fullValue.getSpeKeyToRuntimeColNames().put(mappName, runtimeColName);
            }
        }
    }

    /**
     * Resolves one [name, description] pair, adds the runtime name to the main mapping fields and,
     * when pushable, to the push-aggregation list. It records original to runtime name only when a
     * link map is given and the names differ beyond case.
     */
    private String toRuntimeColumnName(IDataContainer dc, DataContainerDirectInfo value, DataContainerFullInfo fullValue, boolean isBlName, Object[] oneResult, Hashtable mappingName2RuntimeColName2) throws UserException
    {
        String mappName1 = (String) oneResult[0];
        MappingNamesourceDesc msDesc = (MappingNamesourceDesc) oneResult[1];
        Object[] infos = getRuntimeColumnNameWithEntity(dc, value, fullValue, mappName1, msDesc);
        String runtimeColName = (String) infos[0];
        JetUResourceEntity runtimeColEntity = (JetUResourceEntity) infos[1];
        Vector mappingFlds = fullValue.getMappingFlds();
        if (!mappingFlds.contains(runtimeColName))
            mappingFlds.addElement(runtimeColName);
        if (canPushAgg(isBlName, msDesc, runtimeColEntity, dc))
        {
            Vector mappingFldsForCanPushAgg = fullValue.getMappingNamesForCanPushAgg();
            if (!mappingFldsForCanPushAgg.contains(runtimeColName))
                mappingFldsForCanPushAgg.addElement(runtimeColName);
        }
        if (mappingName2RuntimeColName2 != null && (!mappName1.equalsIgnoreCase(runtimeColName)))
        {
            String originalColumn_Mapping_or_CustomizedName = mappName1;
            mappingName2RuntimeColName2.put(originalColumn_Mapping_or_CustomizedName.toUpperCase(), runtimeColName);
        }
        return runtimeColName;
    }

    /**
     * Adds parameters needed by other queries to the main mapping fields: parameters used by their
     * formulas, and the query parameters the provider reports. Query type 5 becomes scope type 2,
     * every other type 0; the provider is asked for every query info, even one without formula
     * info.
     */
    private void addQueryParamMappingFields(IDataContainer dc, DataContainerDirectInfo value, DataContainerFullInfo fullValue) throws JRScheduleException
    {
        Hashtable infoTable = value.getQueryInfoWithMappingName();
        Vector mappingFlds = fullValue.getMappingFlds();
        Enumeration otherQueryInfos = infoTable.keys();
        while (otherQueryInfos.hasMoreElements())
        {
            jet.universe.tools.QueryInfo qInfo1 = (jet.universe.tools.QueryInfo) otherQueryInfos.nextElement();
            Hashtable[] infos = (Hashtable[]) infoTable.get(qInfo1);
            QueryInfoImpl qInfo = new QueryInfoImpl("", qInfo1.getDSName(), qInfo1.getQueryName(), qInfo1.getUBVName(), qInfo1.getQueryType() == 5 ? 2 : 0);
            String dsName = qInfo1.getDSName();
            String queryName = EngineTools.getQueryName(this.universe, qInfo);
            if (infos != null)
            {
                List allDCS = new ArrayList();
                if (value instanceof CombineDataContainerDirectInfo)
                {
                    allDCS.addAll(((CombineDataContainerDirectInfo) value).getIncludingDC());
                }
                else
                {
                    allDCS.add(value.getInstName());
                }

                Enumeration fmlNames = infos[DataContainerDirectInfo.TYPE_FORMULA].keys();
                while (fmlNames.hasMoreElements())
                {
                    String mappingName = (String) fmlNames.nextElement();
                    Vector values = (Vector) infos[DataContainerDirectInfo.TYPE_FORMULA].get(mappingName);
                    Object resourceObj = ReportTools.getResourceObject(universe, report, qInfo, mappingName, false, allDCS, null);
                    if (resourceObj instanceof JetUFormulaInterface)
                    {
                        List paramNames = ReportTools.getParamNameList(universe, qInfo1.getDSName(), (JetUFormulaInterface) resourceObj);
                        for (int i = 0; i < paramNames.size(); i++)
                        {
                            String paramName = (String) paramNames.get(i);
                            String paramMapping = paramName.toUpperCase();
                            if (!mappingFlds.contains(paramMapping))
                                mappingFlds.addElement(paramMapping);
                        }
                        if (JRLog.isTrace(5))
                            JRLog.trace(5, name() + " get params in otherQueryInfo for : " + EngineTools.printContainerInfor(dc) + " ==== (fmlName:" + mappingName + ", " + "dsName:" + qInfo1.getDSName() + ", queryName:" + qInfo1.getQueryName() + ", ubvName:" + qInfo1.getUBVName() + ", queryType:" + qInfo1.getQueryType() + " ) \n" + paramNames);
                    }
                }
            }
            try
            {
                if (this.queryParamProvider != null)
                {
                    String[] params = this.queryParamProvider.getQueryParamNames(universe, dsName, queryName);
                    String paramsStr = "";
                    if (params != null)
                    {
                        for (int i = 0; i < params.length; i++)
                        {
                            if (!mappingFlds.contains(params[i].toUpperCase()))
                                mappingFlds.addElement(params[i].toUpperCase());
                            paramsStr += "[" + params[i] + "] ";
                        }
                    }

                    if (JRLog.isTrace(5))
                        JRLog.trace(5, name() + " get params in otherQueryInfo for : " + EngineTools.printContainerInfor(dc) + " ==== (dsName:" + qInfo1.getDSName() + ", queryName:" + qInfo1.getQueryName() + ", ubvName:" + qInfo1.getUBVName() + ", queryType:" + qInfo1.getQueryType() + ") \n" + paramsStr);
                }
            }
            catch (DSException e)
            {
                throw new JRScheduleException(225001, new String[]
                        {
                            " DataContainer [" + dc.getInstName() + "]"
                        }, e);
            }
        }
    }

    /**
     * For crosstabs, only on-screen filter descriptions are pushable. For other containers,
     * non-detail names never are. Detail names are pushable unless they come from a filter or sit
     * under a suppressed detail panel, where only a global universe formula stays pushable;
     * on-screen filter descriptions always are.
     */
    private boolean canPushAgg(boolean isDetail, MappingNamesourceDesc desc, JetUResourceEntity resourceInfo, IDataContainer dc)
    {
        boolean isDerectMap = false;
        if (dc instanceof JetRptCTCrossTab)
        {
            if (desc.isComeFromOnScreenFilter())
            {
                isDerectMap = true;
            }
        }
        else
        {
            if (isDetail)
            {
                if (!desc.isComeFromFilter())
                {
                    isDerectMap = true;
                    if (desc.isUnderDetailPanelSupressedTrue())
                    {
                        isDerectMap = false;
                        if (resourceInfo != null && resourceInfo instanceof JetUFormula && ((JetUFormula) resourceInfo).getFormulaInfo().isGlobal)
                        {
                            isDerectMap = true;
                        }
                    }
                }
                if (desc.isComeFromOnScreenFilter())
                {
                    isDerectMap = true;
                }
            }
        }
        return isDerectMap;
    }

    /**
     * Returns null when no crosstab field has driving formulas. Otherwise each field maps to the
     * report formulas found under its upper-cased formula names, in order, and every name, found
     * or not, joins the ignore list set on the container.
     */
    private Hashtable prepareFormulaQueueForCTFld(DataContainerFullInfo fullValue, RptFormulaContainer container) throws JRScheduleException
    {
        if (JRLog.isTrace(5))
            JRLog.trace(5, name() + " ReportTemplateFullParseTool.prepareFormulaQueueForCTFld begin...");
        Hashtable formulaQueueForCTFld = null;
        Hashtable ctFmlsForDC = fullValue.getCtFldToFml();
        if (ctFmlsForDC.size() > 0)
        {
            formulaQueueForCTFld = new Hashtable();
            Enumeration names = ctFmlsForDC.keys();
            HashVector formulas = container.getReportFormulas();
            Vector forIgnores = new Vector();
            while (names.hasMoreElements())
            {
                String instName = (String) names.nextElement();
                Vector resourceVector = (Vector) ctFmlsForDC.get(instName);
                Vector resourceVector1 = new Vector();
                int size1 = resourceVector.size();
                for (int i = 0; i < size1; i++)
                {
                    String fmlDisName = ((String) resourceVector.get(i)).toUpperCase();
                    JetRptFormula blFormula = (JetRptFormula) formulas.get(fmlDisName);
                    if (blFormula != null)
                    {
                        resourceVector1.add(blFormula);
                    }
                    if (!forIgnores.contains(fmlDisName))
                        forIgnores.addElement(fmlDisName);
                }
                formulaQueueForCTFld.put(instName, resourceVector1);
            }
            if (forIgnores.size() > 0)
                container.setCFFlmsForIgnore(forIgnores);
        }
        return formulaQueueForCTFld;
    }

    /**
     * True only for paragraphs and tabulars that ReportTools reports as inheriting real data.
     */
    private boolean isRealDataInheritContainer(IDataContainer c)
    {
        boolean result = false;
        if (ReportTools.isRealDataInherit(c)
                && ((c instanceof JetRptParagraph) || (c instanceof JetRptTabular)))
        {
            result = true;
        }
        return result;
    }

    /**
     * Walks the container tree depth first. A real-data-inheriting paragraph or tabular is merged
     * into its parent's combined direct info, created from the parent's direct info for the first
     * such child, and is not registered itself. Its children keep the same parent, so in T1, P1,
     * P2 with both P nodes inheriting, both merge into T1.
     */
    private void mergeContainerNode(String parentName, DataConatinerStructureNode node)
    {
        String instName = node.getDataContainerInstName();
        IDataContainer dc = (IDataContainer) report.nameToObject(instName);
        DataContainerDirectInfo value = reportInfo.getContainerDirectInfo(instName);
        if (isRealDataInheritContainer(dc))
        {
            DataContainerDirectInfo old = this.reportFullInfo.getCombineContainerDirectInfo(parentName);
            if (old == null)
            {
                old = reportInfo.getContainerDirectInfo(parentName);
                CombineDataContainerDirectInfo v = new CombineDataContainerDirectInfo(old);
                v.mergeInfo(value);
                this.reportFullInfo.setCombineContainerDirectInfo(old.getInstName(), v);
            }
            else
            {
                old.mergeInfo(value);
            }
            if (JRLog.isTrace(5))
                JRLog.trace(5, name() + " fullParse: mergeContainerNode into reportFullInfo... for : " + EngineTools.printContainerInfor(dc) + ", parent is " + old.getInstName());
        }
        else
        {
            // Other containers are registered under their parent, get an empty full info, and
            // become the parent for their own children.
            this.reportFullInfo.addDataContainerStruNode(parentName, value.getInstName());
            DataContainerFullInfo value2 = new DataContainerFullInfo(instName);
            this.reportFullInfo.setContainerFullInfo(instName, value2);
            if (JRLog.isTrace(5))
                JRLog.trace(5, name() + " fullParse: setContainerNode into reportFullInfo... for : " + EngineTools.printContainerInfor(dc));
            parentName = instName;
        }
        DataConatinerStructureNode[] nodes = node.getChildren();
        for (int i = 0; i < nodes.length; i++)
        {
            mergeContainerNode(parentName, nodes[i]);
        }
    }

    /**
     * Returns the formula name the crosstab formula runs under, recursing into the crosstab
     * formulas it references. Its measures join slot 1 and its display name joins slot 0, and the
     * resources it references get cloned non-BL descriptions in crossTabFmls. A missing or
     * unparsed formula throws UserException.
     */
    private String parseCrosstabFormula(String fmlDisName0, Vector descs,
            JetRptCTCrossTab ct,
            Vector[] allCrosstbForIgnore
            , Hashtable crossTabFmls) throws UserException
    {
        ResourceLocator l = new ResourceLocator(universe, ct);
        String fmlDisName = fmlDisName0.toUpperCase();
        JetRptAbstractFormula fml = l.getRptCTFormulaByDisplayName(fmlDisName);
        if (fml == null)
        {
            throw new UserException(new Exception("Crosstab Formula " + fmlDisName0 + " not found."));
        }
        if (fml.getJetUFormula().formulainfo.parseOK)
        {
            Vector v5 = l.parseCrosstabFormula(fml);
            Vector cfv = (Vector) v5.get(0);
            Vector mm = (Vector) v5.get(1);
            Vector qrrs = (Vector) v5.get(2);
            for (int i = 0; i < cfv.size(); i++)
            {
                String uName = (String) cfv.get(i);
                l.getRptCTFormulaByMappingName(uName);
                parseCrosstabFormula(uName, descs, ct, allCrosstbForIgnore, crossTabFmls);
            }
            for (int i = 0; i < mm.size(); i++)
            {
                String str = (String) mm.get(i);
                if (!allCrosstbForIgnore[1].contains(str.toUpperCase()))
                    allCrosstbForIgnore[1].add(str.toUpperCase());
            }
            for (int i = 0; i < qrrs.size(); i++)
            {
                addClonedDescs(crossTabFmls, descs, (String) qrrs.get(i), false);
            }
            if (!allCrosstbForIgnore[0].contains(fmlDisName))
                allCrosstbForIgnore[0].add(fmlDisName);
            return fml.getJetUFormula().getRptFormula().getName();
        }
        throw new UserException(new FormulaHasGrammarError("Crosstab Formula " + fmlDisName0 + " "));
    }

    /**
     * Splits descriptions by a key built from the mapping name, BL flag and query info;
     * descriptions whose keys are equal as Hashtable keys share one vector, in their original
     * order.
     */
    private Hashtable groupByColNameKey(String mappingName0, Vector vector)
    {
        Hashtable vvv = new Hashtable();
        Vector temp = null;
        for (int i = 0; i < vector.size(); i++)
        {
            MappingNamesourceDesc dsc = (MappingNamesourceDesc) vector.elementAt(i);
            ColNameKeyDesc key = new ColNameKeyDesc(mappingName0, dsc.isBl(), dsc.getQueryInfo());
            temp = (Vector) vvv.get(key);
            if (temp == null)
            {
                temp = new Vector();
                vvv.put(key, temp);
            }
            temp.add(dsc);
        }
        return vvv;
    }

    /**
     * Caches per data source name the class of the universe Java formula and of the report
     * formula. Nothing happens without a data set or data source name, and each class is loaded
     * only while its slot is still empty, so later containers of the same source reuse it.
     */
    private void loadJavaFormulaClasses(IDataContainer dc, DataContainerDirectInfo value, DataContainerFullInfo fullValue) throws JRScheduleException
    {
        Hashtable id2JavaFormulaClassesInfo = reportFullInfo.getJavaFormulaClassesInfo();
        JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) dc);
        if (ds == null)
        {
            return;
        }
        String dsName = value.getDataSourceName();
        if (dsName == null)
        {
            return;
        }
        RptRuntimeDataSourceInfo dcJavaClasses = (RptRuntimeDataSourceInfo) id2JavaFormulaClassesInfo.get(dsName);
        if (dcJavaClasses == null)
        {
            dcJavaClasses = new RptRuntimeDataSourceInfo(dsName);
            id2JavaFormulaClassesInfo.put(dsName, dcJavaClasses);
        }

        if ((universe != null) && (dcJavaClasses.getCatJavaFormulaClass() == null))
        {
            JavaFormula javaFormula = ReportTools.loadJavaFormula(dsName, universe);
            if (javaFormula != null)
            {
                dcJavaClasses.setCatJavaFormulaClass(javaFormula.getClass());
            }
        }

        if (dcJavaClasses.getCFJavaFormulaClass() == null)
        {
            Class reportJavaFormulaClass = ReportTools.loadRptFormulaClass(dsName, report);
            if (reportJavaFormulaClass != null)
            {
                dcJavaClasses.setCFJavaFormulaClass(reportJavaFormulaClass);
            }
        }
    }

    /**
     * Rebuilds the container's on-the-fly formula class list from scratch, one entry per
     * referenced container; names that resolve to no object are skipped.
     */
    private void loadOnTheFlyFormulaClasses(DataContainerDirectInfo value, DataContainerFullInfo fullValue) throws JRScheduleException
    {
        fullValue.clearDataContainerJavaFormulaClasses();

        List allRefDcs = value.getAllDataContainerInstNames();
        if (allRefDcs != null)
        {
            Iterator it = allRefDcs.iterator();
            while (it.hasNext())
            {
                String refDcInstName = (String) it.next();
                IDataContainer rdc = (IDataContainer) report.nameToObject(refDcInstName);
                if (rdc == null)
                {
                    continue;
                }
                fullValue.addDataContainerJavaFormulaClass(ReportTools.loadOnTheFlyJavaFormulaClass(new DCScope(universe, rdc)));
            }
        }
    }

    private void loadOtherQueryFormulaClasses(DataContainerDirectInfo value) throws JRScheduleException
    {
        Vector allOtherQueryInfos = value.getOtherQueryInfos();
        if (allOtherQueryInfos != null && allOtherQueryInfos.size() > 0)
        {
            for (Iterator it = allOtherQueryInfos.iterator(); it.hasNext();)
            {
                QueryInfo qi = (QueryInfo) it.next();
                loadFlyFormulaClass(qi);
            }
        }
    }

    /**
     * Only the first list of the value-change resource map is used; a missing map or list means
     * nothing is loaded.
     */
    private void convertParamChangeQueryInfos() throws JRScheduleException
    {
        List[] resourceMap = ObjectLogicFactory.getReportLogic().getOnParameterValueChangeResourceMap(report);
        if (resourceMap == null)
        {
            return;
        }
        List resources = resourceMap[0];
        if (resources == null)
        {
            return;
        }
        for (int i = 0; i < resources.size(); i++)
        {
            QueryInfo qi = (QueryInfo) resources.get(i);
            loadFlyFormulaClass(qi);
        }
    }

    /**
     * Acts only for scope type 2 with a data source name, and loads each query info's class once
     * into the shared per-source cache.
     */
    private void loadFlyFormulaClass(QueryInfo qi) throws JRScheduleException
    {
        Hashtable id2JavaFormulaClassesInfo = reportFullInfo.getJavaFormulaClassesInfo();
        String dsName = qi.getDatasourceName();
        String queryName = qi.getQueryName();
        String ubvName = qi.getBLName();
        int scopeType = qi.getDataResoureType();
        if (dsName == null || scopeType != 2)
        {
            return;
        }
        RptRuntimeDataSourceInfo dcJavaClasses = (RptRuntimeDataSourceInfo) id2JavaFormulaClassesInfo.get(dsName);
        if (dcJavaClasses == null)
        {
            dcJavaClasses = new RptRuntimeDataSourceInfo(dsName);
            id2JavaFormulaClassesInfo.put(dsName, dcJavaClasses);
        }
        int scope = -1;
        if (scopeType == 2)
            scope = 2;
        if (dcJavaClasses.getFlyJavaFormulaClass(qi) == null)
        {
            dcJavaClasses.setFlyJavaFormulaClass(qi, ReportTools.loadOnTheFlyJavaFormulaClass(new Scope(
                    report,
                    universe,
                    dsName,
                    queryName,
                    ubvName,
                    scope)));
        }
    }

    /**
     * Same gate and cache as loadFlyFormulaClass, but stores the class of the BV Java formula when
     * one loads.
     */
    private void loadBVFormulaClass(QueryInfo qi) throws JRScheduleException
    {
        Hashtable id2JavaFormulaClassesInfo = reportFullInfo.getJavaFormulaClassesInfo();
        String dsName = qi.getDatasourceName();
        String queryName = qi.getQueryName();
        String ubvName = qi.getBLName();
        int scopeType = qi.getDataResoureType();
        if (dsName == null || scopeType != 2)
        {
            return;
        }
        RptRuntimeDataSourceInfo dcJavaClasses = (RptRuntimeDataSourceInfo) id2JavaFormulaClassesInfo.get(dsName);
        if (dcJavaClasses == null)
        {
            dcJavaClasses = new RptRuntimeDataSourceInfo(dsName);
            id2JavaFormulaClassesInfo.put(dsName, dcJavaClasses);
        }
        if (dcJavaClasses.getBVJavaFormulaClass(qi) == null)
        {
            JavaFormula javaFormula = ReportTools.loadBVJavaFormula(qi, universe);
            if (javaFormula != null)
            {
                dcJavaClasses.setBVJavaFormulaClass(qi, javaFormula.getClass());
            }
        }
    }

    /**
     * A container without on-screen filters gives an empty list.
     */
    private List getOnScreenFilterColumns(IDataContainer dc)
    {
        String dcInstName = dc.getInstName();
        List filters = reportFullInfo.getOnScreenFilter(dcInstName);
        if (filters == null)
        {
            return new Vector();
        }
        return OnScreenFilterTool.getColumnNameForOnScreenFilter(universe, filters, dc);
    }

    /**
     * Builds a fresh mapping-name table from the container's on-screen filter columns; each
     * description is marked as coming from an on-screen filter, which makes canPushAgg treat it as
     * pushable.
     */
    private Hashtable collectOnScreenFilterMappingNames(IDataContainer dc)
    {
        Hashtable mappingFldsForGroup = new Hashtable();
        String instName = dc.getInstName();
        List columnInfo = getOnScreenFilterColumns(dc);
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "[OnScreenFilter][For FilterControl] collect mappingNames for dc:" + instName
                    + "******** " + columnInfo);
        }
        if (columnInfo != null)
        {
            Iterator it = columnInfo.iterator();
            while (it.hasNext())
            {
                ColumnNameDataResourceTypeInfo ci = (ColumnNameDataResourceTypeInfo) it.next();
                boolean isBlColNmame = ci.isBLColumName();
                MappingNamesourceDesc desc = EngineTools.addMappingFld((JetObject) dc,
                        ci.getColumnName(), ci.getQueryInfo(),
                        isBlColNmame, null, false, mappingFldsForGroup, EngineConstantDef.TYPE_DISPLAY);
                if (desc != null)
                {
                    desc.setbComeFromOnScreenFilter(true);
                }
            }
        }
        return mappingFldsForGroup;
    }
}
