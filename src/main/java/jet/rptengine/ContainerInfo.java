/*
 * Gathers two kinds of state for each data container. What parsing finds is kept in fields of this
 * object, while everything a run needs is read and written through the runInfo object, so
 * replacing runInfo with setRunInfo moves all run accessors at once. The add methods keep each
 * name once: some compare exactly and some upper-case first, and some create their list on first
 * use where the field starts null. clearMemForRunInfo drops only run state, while clearMem drops
 * that too, has the parse engine free its memory and then empties the parse collections in place.
 * The static print helpers and printInfo write only at trace level 5.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormulaContainer;
import jet.ireport.IDataContainer;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.pub.VCTInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.IntVector;

/**
 * What the engine knows about one data container of a report view: the data it is bound to, the
 * mapping names, formulas, parameters, filters and groups its parsing found, and its column level
 * security. The state of a run (queries, groups, formula containers, sizes) is kept in a
 * ContainerRuntimeInfo, which can be swapped to share it between runs of the same container.
 * Collections handed out are the stored ones, so callers that change them change this info.
 */
public class ContainerInfo {

    /**
     * Data set types, as in DataContainerDirectInfo.
     */
    public static final int DATASET_UNKNOWN = -1;
    public static final int DATASET_QUERY = 1;
    public static final int DATASET_HDS = 3;
    public static final int DATASET_ONDEMOND_QUERY = 4;

    /**
     * Keys of the shared items of a group model: the container's own db field table and its
     * formula container.
     */
    public static final String DB_NAMES = "DB_NAMES";
    public static final String F_CONTAINER = "F_CONTAINER";

    // ---- the container and its data
    public IDataContainer container;
    public IDataContainer parentContainer;
    public String dataSourceName;
    public String uQueryName;
    public String blName;
    /**
     * Starts at DATASET_UNKNOWN and stays there until setDataSetType or a direct write to this
     * public field changes it.
     */
    public int dataSetType = DATASET_UNKNOWN;
    /**
     * Starts at -1; getStringOfQueryInfo prints it, and getDynamicFormulaList passes it to the
     * Scope it builds when no container is set.
     */
    private int dataResourceType = -1;

    // ---- parsing
    public MappingFldsParseTool parseEngine;
    /** instance names of this container and the containers combined with it */
    public Vector includingDC = new Vector();
    /** group-by names pushed down as parameters */
    public Vector groupParams = new Vector();
    /** parameter names used in parameter links */
    public Vector pNameInParamLink;
    /** report formulas of the container: mapping name to formula */
    public Hashtable rptUFmls = new Hashtable();
    /** formulas that are not secured: runtime name to fields */
    public Hashtable fmlWithoutSec;
    /** formula mapping name to the section (or sections) it lies in */
    public Hashtable formulaToSection = new Hashtable();
    /** crosstab field instance name to the formulas built on it */
    public Hashtable ctFldToFml = new Hashtable();
    /** field mapping name (upper case) to the table branch it comes from */
    public Hashtable fldToBranch;
    /**
     * Has no setter here; isParallel reads it, so it is set by writing the public field.
     */
    public boolean bParallel = false;

    // ---- column and record level security
    public boolean doCLS = false;
    /**
     * These three security fields are public and have no accessors here; printInfo traces them,
     * and clearMem leaves them as they are.
     */
    public boolean isDenyAll = false;
    public Vector deniedFlds = new Vector();
    /**
     * Read through getRlsContainer only; clearMem sets it back to null.
     */
    public JRecordSecurityContainer rlsContainer;

    /**
     * Filled through addMappingFlds, which keeps first-insertion order and skips exact duplicates;
     * clearMem empties it in place.
     */
    private Vector parseMappingFlds = new Vector();
    /**
     * Has no add method; callers append to the vector that getAddMappFlds returns, and clearMem
     * empties it.
     */
    private Vector addMappFlds = new Vector();
    private Vector mappingFldsPushAgg = new Vector();
    private Vector paramsHasDataProvider = new Vector();
    /**
     * Stays null until the first addEnhanceMeasure, so callers of getEnhanceMeasure must handle
     * null.
     */
    private Vector enhanceMeasure = null;
    private Hashtable htDynamicSummary = new Hashtable();
    private Hashtable refDynamicSummaryFormula = new Hashtable();
    /**
     * Created lazily by addRefDymSumFormulaRuntimeColumnName, in the same way as enhanceMeasure.
     */
    private Vector allRefDymSumFormulaRuntimeColumnNames = null;
    private HashSet denyList;
    /**
     * Keyed by the filter type boxed as an Integer; values are never null because setFilterInfo
     * removes the key instead of storing null.
     */
    private Hashtable filterInfos = new Hashtable();
    private RptFilterInfoContainer filterContainer;
    private Hashtable formulaToBreakContainer = new Hashtable();
    private Hashtable fldSummaryInfo;
    private Hashtable chartSummaryInfo;
    private GroupStructionInfo groupInfo;
    /**
     * Has only a getter; callers fill the returned table, and clearMem empties it.
     */
    private Hashtable runtimeNameToGroupInfoKey = new Hashtable();
    /**
     * Maps a group panel instance name to its own table of qualified name to sort-by name.
     */
    private Hashtable runTimeSortByFields = new Hashtable();
    private Vector vUTF8Col;
    private Vector subRptInstNames;
    private Vector subCols;
    private Vector otherQueryInfos;
    /**
     * The setters for these two vectors turn null into an empty vector, so their getters never
     * return null.
     */
    private Vector runtimeColsNamesBeforeFilterParse = new Vector();
    private Vector runtimeColsNamesBeforeFilterRuntime = new Vector();
    private boolean underDetailPanelSupressed = false;
    private boolean hasSpecFldsForTotal = false;
    private boolean disablePushDown = false;
    private Hashtable aggDescs;
    private Hashtable wfmlToBranch;
    private Hashtable nameToParallelNames;
    private String orgChartParentRuntimeColName;
    private String orgChartChildRuntimeColName;

    // ---- crosstab and VCT
    private CrosstableInfo crosstabInfo;
    private VCTInfo vctInfo;
    private CubeViewInfo cubeViewInfo;
    private Hashtable fieldToCrosstabFormula = new Hashtable();
    private Vector allCrosstabFormulas = new Vector();
    private Hashtable ctFldFmlQueue;
    private Hashtable htCTFMapDisplayNameWithRuntimeColName = new Hashtable();
    private Vector crossTablColSortBys;
    private Vector crossTablRowSortBys;

    /**
     * Holds Class objects in the order they were added; addDataContainerJavaFormulaClass does not
     * check for duplicates.
     */
    private ArrayList dataContainerJavaFormulaClasses = new ArrayList();

    // ---- the run
    private ContainerRuntimeInfo runInfo = new ContainerRuntimeInfo();

    /**
     * Only the container is set; every other field keeps its declared default until parsing or the
     * setters fill it.
     */
    public ContainerInfo(IDataContainer container) {
        this.container = container;
    }

    // ------------------------------------------------------------ container and data

    public IDataContainer getContainer() {
        return container;
    }

    /**
     * Also changes the scope that getDynamicFormulaList builds, since that method picks its scope
     * from this field.
     */
    public void setContainer(IDataContainer container) {
        this.container = container;
    }

    public IDataContainer getParentContainer() {
        return parentContainer;
    }

    public void setParentContainer(IDataContainer parentContainer) {
        this.parentContainer = parentContainer;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public String getQueryName() {
        return uQueryName;
    }

    public String getBLName() {
        return blName;
    }

    public int getDataSetType() {
        return dataSetType;
    }

    public void setDataSetType(int dataSetType) {
        this.dataSetType = dataSetType;
    }

    public int getDataResourceType() {
        return dataResourceType;
    }

    public void setDataResourceType(int dataResourceType) {
        this.dataResourceType = dataResourceType;
    }

    /**
     * @return "data source/query/business view" of the container
     */
    public String getStringOfQueryInfo() {
        // Null names print as the text null; a container bound to data source ds and query q, with
        // no blName and the default type, gives dataSourceName: ds, queryName: q, blName: null,
        // dataResourceType: -1.
        return "dataSourceName: " + dataSourceName + ", queryName: " + uQueryName + ", blName: " + blName
                + ", dataResourceType: " + dataResourceType;
    }

    public boolean isParallel() {
        return bParallel;
    }

    public boolean isUnderDetailPanelSupressedTrue() {
        return underDetailPanelSupressed;
    }

    /**
     * Sets the flag that isUnderDetailPanelSupressedTrue reads; it defaults to false, and clearMem
     * leaves it as it is.
     */
    public void setBUnderDetailPanelSupressedTrue(boolean supressed) {
        this.underDetailPanelSupressed = supressed;
    }

    /**
     * @return the instance names of this container and the containers combined with it
     */
    public String[] getAllDataContainerInstNames() {
        // The array is sized to the vector, so toArray fills it in vector order. An empty vector
        // gives an empty array, and an element that is not a String makes toArray throw
        // ArrayStoreException.
        return (String[]) includingDC.toArray(new String[includingDC.size()]);
    }

    // ------------------------------------------------------------ mapping names

    public MappingFldsParseTool getParseEngine() {
        // Null until parsing sets the public field, and null again after clearMem.
        return parseEngine;
    }

    /**
     * @return the mapping names the parsing of the container found
     */
    public Vector getParseMappingFlds() {
        return parseMappingFlds;
    }

    public void addMappingFlds(String mappingName) {
        // Compares with equals, so case matters here, unlike the upper-casing adders further down;
        // a repeated name keeps its first position.
        if (!parseMappingFlds.contains(mappingName))
            parseMappingFlds.addElement(mappingName);
    }

    /**
     * @return the mapping names added for filters, security and links
     */
    public Vector getAddMappFlds() {
        // The vector itself is returned, so what callers add here is what clearMem later empties.
        return addMappFlds;
    }

    /**
     * @return the mapping names whose aggregation may be pushed to the parent container
     */
    public Vector getMappingFlds_pushAgg() {
        return mappingFldsPushAgg;
    }

    public void addMappingFlds_pushAgg(String mappingName) {
        // Same exact-match deduplication as addMappingFlds.
        if (!mappingFldsPushAgg.contains(mappingName))
            mappingFldsPushAgg.addElement(mappingName);
    }

    public Vector getParamsHasDataProvider() {
        return paramsHasDataProvider;
    }

    /**
     * Same exact-match deduplication as addMappingFlds; clearMem leaves this vector filled.
     */
    public void addparamsHasDataProvider(String paramName) {
        if (!paramsHasDataProvider.contains(paramName))
            paramsHasDataProvider.addElement(paramName);
    }

    /**
     * Public and returned as is; clearMem does not empty it.
     */
    public Vector getGroupParams() {
        return groupParams;
    }

    /**
     * @return the parameters of the container's formulas and queries, name to ParamDesc, or null
     *         before parsing
     */
    public Hashtable getDCParams() {
        // Delegates to the parse engine, so after clearMem nulls parseEngine this returns null
        // again.
        return parseEngine == null ? null : parseEngine.getParamsBuff();
    }

    /**
     * @return the names of the parameters the container uses: those of its formulas and queries
     *         and those of its parameter links, each once
     */
    public Vector getAllUsedParamName() {
        // Builds a new vector on each call, so changing the result does not change this info.
        Vector names = new Vector();
        Hashtable params = getDCParams();
        if (params != null) {
            // Hashtable keys come out in no fixed order, so the order of these names is not fixed
            // either.
            for (Enumeration e = params.keys(); e.hasMoreElements();) {
                Object name = e.nextElement();
                if (!names.contains(name))
                    names.addElement(name);
            }
        }
        // The null test sits in the loop condition, so a missing link list just ends the loop, and
        // link names already taken from the parameters are skipped; parameters A and B with links
        // B and C give A and B in some order, then C.
        for (int i = 0; pNameInParamLink != null && i < pNameInParamLink.size(); i++) {
            if (!names.contains(pNameInParamLink.elementAt(i)))
                names.addElement(pNameInParamLink.elementAt(i));
        }
        return names;
    }

    public Vector getVUTF8Col() {
        return vUTF8Col;
    }

    public void setVUTF8Col(Vector vUTF8Col) {
        this.vUTF8Col = vUTF8Col;
    }

    public Vector getSubRptInstNames() {
        return subRptInstNames;
    }

    public void setSubRptInstNames(Vector subRptInstNames) {
        this.subRptInstNames = subRptInstNames;
    }

    public Vector getSubCols() {
        return subCols;
    }

    public void setSubCols(Vector subCols) {
        this.subCols = subCols;
    }

    /**
     * @return the QueryInfos of the other queries the container's formulas use
     */
    public Vector getOtherQueryInfos() {
        return otherQueryInfos;
    }

    public void setOtherQueryInfos(Vector otherQueryInfos) {
        this.otherQueryInfos = otherQueryInfos;
    }

    public Vector getRuntimeColsNamesBeforeFilter_parse() {
        return runtimeColsNamesBeforeFilterParse;
    }

    public void setRuntimeColsNamesBeforeFilter_parse(Vector names) {
        // A null argument is stored as an empty vector, which keeps the getter free of null.
        this.runtimeColsNamesBeforeFilterParse = names == null ? new Vector() : names;
    }

    public Vector getRuntimeColsNamesBeforeFilter_Runtime() {
        return runtimeColsNamesBeforeFilterRuntime;
    }

    public void setRuntimeColsNamesBeforeFilter_Runtime(Vector names) {
        this.runtimeColsNamesBeforeFilterRuntime = names == null ? new Vector() : names;
    }

    // ------------------------------------------------------------ formulas

    /**
     * @return the report formulas of the container, mapping name to formula
     */
    public Hashtable getReportFmls() {
        // Returns the stored table; clearMem does not empty it, so these formulas outlive a memory
        // clear.
        return rptUFmls;
    }

    public Hashtable getFmlWithoutSec() {
        return fmlWithoutSec;
    }

    public Hashtable getFormulaToSection() {
        return formulaToSection;
    }

    public Hashtable getFldToBranch() {
        return fldToBranch;
    }

    /**
     * @return formula mapping name to the data container of the break report it belongs to
     */
    public Hashtable getFormulaToBreakContainer() {
        return formulaToBreakContainer;
    }

    public void setFormulaToBreakContainer(Hashtable formulaToBreakContainer) {
        // Replaces the table, so after a null argument the getter returns null instead of the
        // empty table created at construction.
        this.formulaToBreakContainer = formulaToBreakContainer;
    }

    public Hashtable getWfmlToBranch() {
        return wfmlToBranch;
    }

    public void setWfmlToBranch(Hashtable wfmlToBranch) {
        this.wfmlToBranch = wfmlToBranch;
    }

    public Hashtable getHtDynamicSummary() {
        return htDynamicSummary;
    }

    public void setHtDynamicSummary(Hashtable htDynamicSummary) {
        this.htDynamicSummary = htDynamicSummary;
    }

    /**
     * @return the aggregate formulas that container formulas refer to, runtime name (upper case)
     *         to formula
     */
    public Hashtable getRefDynamicSummaryFormula() {
        return refDynamicSummaryFormula;
    }

    /**
     * Keeps the first formula given for a runtime name, in any case.
     */
    public void addRefDynamicSummaryFormula(String runtimeName, JetUFormula formula) {
        // The key is upper-cased before both the check and the put, so Sum1 and SUM1 count as one
        // name and only the formula given first is kept; a null runtimeName throws
        // NullPointerException.
        if (!refDynamicSummaryFormula.containsKey(runtimeName.toUpperCase()))
            refDynamicSummaryFormula.put(runtimeName.toUpperCase(), formula);
    }

    /**
     * @return the runtime names (upper case) of the formulas that refer to aggregates, or null
     *         when there are none
     */
    public Vector getAllRefDymSumFormulaRuntimeColumnNames() {
        return allRefDymSumFormulaRuntimeColumnNames;
    }

    public void addRefDymSumFormulaRuntimeColumnName(String runtimeName) {
        // Created on first use, so the getter returns null until a name is added.
        if (allRefDymSumFormulaRuntimeColumnNames == null)
            allRefDymSumFormulaRuntimeColumnNames = new Vector();
        // Upper-cased before the check, so names that differ only in case are stored once, in
        // upper case.
        if (!allRefDymSumFormulaRuntimeColumnNames.contains(runtimeName.toUpperCase()))
            allRefDymSumFormulaRuntimeColumnNames.addElement(runtimeName.toUpperCase());
    }

    /**
     * @return the names (upper case) of the enhanced measures, or null when there are none
     */
    public Vector getEnhanceMeasure() {
        return enhanceMeasure;
    }

    public void addEnhanceMeasure(String fieldName) {
        if (enhanceMeasure == null)
            enhanceMeasure = new Vector();
        // Stored upper-cased, with the same case-blind deduplication as the runtime column names
        // above.
        if (!enhanceMeasure.contains(fieldName.toUpperCase()))
            enhanceMeasure.addElement(fieldName.toUpperCase());
    }

    /**
     * @return the on-the-fly formulas (JetRptAbstractFormula) of the scope of the container
     */
    public List getDynamicFormulaList(JetRptReport rptReport) {
        JetUUniverse universe = JetUUniverse.GetCurrentUniverse();
        // With a container, the scope comes from that container; without one, it is built from the
        // data source, query and blName names and the data resource type. A new scope is built on
        // each call.
        Scope scope = container != null ? new DCScope(universe, rptReport, container)
                : new Scope(rptReport, universe, dataSourceName, uQueryName, blName, dataResourceType);
        return scope.getDynamicFormulaList();
    }

    public void clearDataContainerJavaFormulaClasses() {
        dataContainerJavaFormulaClasses.clear();
    }

    public void addDataContainerJavaFormulaClass(Class clazz) {
        // No duplicate check, so adding the same class twice lists it twice;
        // clearDataContainerJavaFormulaClasses or clearMem empties the list.
        dataContainerJavaFormulaClasses.add(clazz);
    }

    public List getDataContainerJavaFormulaClass() {
        // Returns the stored list, not a copy.
        return dataContainerJavaFormulaClasses;
    }

    public Hashtable getAggDescs() {
        return aggDescs;
    }

    public void setAggDescs(Hashtable aggDescs) {
        this.aggDescs = aggDescs;
    }

    // ------------------------------------------------------------ groups and summaries

    public GroupStructionInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupStructionInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public Hashtable getRuntimeNameToGroupInfoKey() {
        return runtimeNameToGroupInfoKey;
    }

    public Hashtable getFldSummaryInfo() {
        return fldSummaryInfo;
    }

    public void setFldSummaryInfo(Hashtable fldSummaryInfo) {
        this.fldSummaryInfo = fldSummaryInfo;
    }

    public Hashtable getChartSummaryInfo() {
        return chartSummaryInfo;
    }

    public void setChartSummaryInfo(Hashtable chartSummaryInfo) {
        this.chartSummaryInfo = chartSummaryInfo;
    }

    public boolean hasSpecFldsForTotal() {
        return hasSpecFldsForTotal;
    }

    public void setHasSpecFldsForTotal(boolean hasSpecFldsForTotal) {
        this.hasSpecFldsForTotal = hasSpecFldsForTotal;
    }

    /**
     * @return the sort-by fields set at run time for the group panel, qualified name (upper case)
     *         to sort-by name, or null
     */
    public Hashtable getRunTimeSortByFields(String instName) {
        // Null for an instance name that was never set, and an empty table when only the
        // three-argument setter ran with a null name.
        return (Hashtable) runTimeSortByFields.get(instName);
    }

    public void setRunTimeSotByFields(String instName, Hashtable sortBys) {
        // Replaces the panel's whole table; Hashtable rejects null keys and values, so both
        // arguments must be non-null.
        runTimeSortByFields.put(instName, sortBys);
    }

    /**
     * The table of the group panel is made even when a name is null.
     */
    public void setRunTimeSotByFields(String instName, String qualifiedName, String sortbyName) {
        // The panel's table is created first, so even a call with a null name leaves an empty
        // table behind for the getter.
        Hashtable sortBys = (Hashtable) runTimeSortByFields.get(instName);
        if (sortBys == null) {
            sortBys = new Hashtable();
            runTimeSortByFields.put(instName, sortBys);
        }
        if (qualifiedName == null || sortbyName == null)
            return;
        // Only the key is upper-cased: calling with G1, t.col and col stores T.COL to col in the
        // table of G1, and a later call with T.Col for G1 replaces that value.
        sortBys.put(qualifiedName.toUpperCase(), sortbyName);
    }

    public Hashtable getNameToParallelNames() {
        return nameToParallelNames;
    }

    public void setNameToParallelNames(Hashtable nameToParallelNames) {
        this.nameToParallelNames = nameToParallelNames;
    }

    /**
     * Sets both names in one call; either may be null.
     */
    public void setOrgChartNodeName(String parentRuntimeColName, String childRuntimeColName) {
        this.orgChartParentRuntimeColName = parentRuntimeColName;
        this.orgChartChildRuntimeColName = childRuntimeColName;
    }

    public String getOrgChartParentRuntimeColName() {
        return orgChartParentRuntimeColName;
    }

    public String getOrgChartChildRuntimeColName() {
        return orgChartChildRuntimeColName;
    }

    public boolean isDisablePushDown() {
        return disablePushDown;
    }

    public void setDisablePushDown(boolean disablePushDown) {
        this.disablePushDown = disablePushDown;
    }

    // ------------------------------------------------------------ crosstab and VCT

    public void setCrosstabInfo(CrosstableInfo crosstabInfo) {
        this.crosstabInfo = crosstabInfo;
    }

    /**
     * @return true when the container is run on a cube (a cube view is set)
     */
    public boolean isCubeAble() {
        return cubeViewInfo != null;
    }

    /**
     * @return the dimensions and measures the container shows of the cube, or null when it is not
     *         run on a cube
     */
    public CubeViewInfo getCubeViewInfo() {
        return cubeViewInfo;
    }

    public VCTInfo getVCTInfo() {
        return vctInfo;
    }

    public void setVCTInfo(VCTInfo vctInfo) {
        this.vctInfo = vctInfo;
    }

    /**
     * @return field name to the formulas (upper case) on it: slot TYPE_DISPLAY and slot
     *         TYPE_CONTROL of EngineConstantDef
     */
    public Hashtable getFieldToCrosstabFormula() {
        return fieldToCrosstabFormula;
    }

    /**
     * Adds the formula to the field's slot of the type; other types are not kept.
     */
    public void addCrosstabFormula(String fieldName, String fml, int fmlType) {
        // The two-slot array is created before the type is checked, so a call with any other type
        // still leaves an entry whose slots are both null.
        Vector[] fmls = (Vector[]) fieldToCrosstabFormula.get(fieldName);
        if (fmls == null) {
            fmls = new Vector[2];
            fieldToCrosstabFormula.put(fieldName, fmls);
        }
        // The formula is upper-cased before both the duplicate check and the add; a null fml
        // throws NullPointerException here.
        fml = fml.toUpperCase();
        if (fmlType == EngineConstantDef.TYPE_CONTROL || fmlType == EngineConstantDef.TYPE_DISPLAY) {
            // The type itself indexes the two-element array, so both accepted type constants must
            // be 0 or 1; adding f1 to Amt as TYPE_DISPLAY twice leaves F1 once in that slot.
            if (fmls[fmlType] == null)
                fmls[fmlType] = new Vector();
            if (!fmls[fmlType].contains(fml))
                fmls[fmlType].addElement(fml);
        }
    }

    public Vector getAllCrosstabFormulas() {
        return allCrosstabFormulas;
    }

    public void addAllCrosstabFormulas(String runtimeName) {
        // Unlike addCrosstabFormula, the name is kept as given and compared exactly.
        if (!allCrosstabFormulas.contains(runtimeName))
            allCrosstabFormulas.addElement(runtimeName);
    }

    public Hashtable getCTFldFmlQueue() {
        return ctFldFmlQueue;
    }

    public void setCTFldFmlQueue(Hashtable ctFldFmlQueue) {
        this.ctFldFmlQueue = ctFldFmlQueue;
    }

    public Hashtable getCTFMapDisplayNameWithRuntimeColName() {
        return htCTFMapDisplayNameWithRuntimeColName;
    }

    public Vector getCrossTablColSortBys() {
        return crossTablColSortBys;
    }

    public void setCrossTablColSortBys(Vector sortBys) {
        this.crossTablColSortBys = sortBys;
    }

    public Vector getCrossTablRowSortBys() {
        return crossTablRowSortBys;
    }

    public void setCrossTablRowSortBys(Vector sortBys) {
        this.crossTablRowSortBys = sortBys;
    }

    // ------------------------------------------------------------ filters and security

    /**
     * @return the filter of the type (RptFilterInfoContainer.TYPE_...): an expression, or for the
     *         report filter of a hierarchical data source a branch to filter table
     */
    public Object getFilterInfo(int type) {
        // A fresh Integer is built on each call, and Hashtable matches keys by equals, so only the
        // value of the type counts; the result is null when no filter of that type is set.
        return filterInfos.get(new Integer(type));
    }

    /**
     * Sets the filter of the type; null removes it.
     */
    public void setFilterInfo(int type, Object filter) {
        // A Hashtable cannot hold null values, so a null filter is handled as a removal.
        if (filter == null)
            filterInfos.remove(new Integer(type));
        else
            filterInfos.put(new Integer(type), filter);
    }

    /**
     * @return the record level filter: the and of the container, drill, link and report filters
     */
    public IExpression getRecordLevelFilter() {
        // Kept in the run state, so it changes along with the other run fields when setRunInfo is
        // called.
        return runInfo.ie;
    }

    public void setRecordLevelFilter(IExpression filter) {
        runInfo.ie = filter;
    }

    public RptFilterInfoContainer getFilterContainer() {
        return filterContainer;
    }

    public void setFilterContainer(RptFilterInfoContainer filterContainer) {
        this.filterContainer = filterContainer;
    }

    /**
     * @return the columns the filter of the type refers to, or null
     */
    public ColumnNameDataResourceTypeInfo[] getColNameTypeInfosInFilter(int type) {
        // The three filter column lookups return null while no filter container is set, for
        // example after clearMem.
        return filterContainer == null ? null : filterContainer.getColNameTypeInfos(type);
    }

    public Vector getAllColNameTypeInfosInReportFilter() {
        return filterContainer == null ? null : filterContainer.getAllColNameTypeInfosForReportFilter();
    }

    public Vector getAllColNameTypeInfosInDCFilter() {
        return filterContainer == null ? null : filterContainer.getAllColNameTypeInfosForDCFilter();
    }

    /**
     * @return the names of the fields the user may not see
     */
    public HashSet getDenyList() {
        // Null until setDenyList is called; clearMem does not reset it.
        return denyList;
    }

    public void setDenyList(HashSet denyList) {
        this.denyList = denyList;
    }

    public JRecordSecurityContainer getRlsContainer() {
        return rlsContainer;
    }

    // ------------------------------------------------------------ the run

    public ContainerRuntimeInfo getRunInfo() {
        return runInfo;
    }

    public void setRunInfo(ContainerRuntimeInfo runInfo) {
        // Passing another info's ContainerRuntimeInfo makes both infos read and write the same run
        // state; passing null makes every run accessor below throw NullPointerException.
        this.runInfo = runInfo;
    }

    /**
     * From here on, the accessors only forward to fields of runInfo; none of them copies or checks
     * values.
     */
    public Hashtable getUsedColDescs() {
        return runInfo.usedColDescs;
    }

    public LeafGroupList getGroupable() {
        return runInfo.groupable;
    }

    public void setGroupable(LeafGroupList groupable) {
        runInfo.groupable = groupable;
    }

    public Hashtable getGroupables() {
        return runInfo.groupables;
    }

    public void setGroupables(Hashtable groupables) {
        runInfo.groupables = groupables;
    }

    public JavaFormulaContainer getJavaFormula() {
        return runInfo.javaFormula;
    }

    public void setJavaFormula(JavaFormulaContainer javaFormula) {
        runInfo.javaFormula = javaFormula;
    }

    public JavaFormulaContainer getJavaFormula_raw() {
        return runInfo.javaFormula_raw;
    }

    public void setJavaFormula_raw(JavaFormulaContainer javaFormula) {
        runInfo.javaFormula_raw = javaFormula;
    }

    public Hashtable getJavaFormulaMapping() {
        return runInfo.javaFormulaMapping;
    }

    public void setJavaFormulaMapping(Hashtable mapping) {
        runInfo.javaFormulaMapping = mapping;
    }

    public FormulaQueue getFormulaQueue() {
        return runInfo.fQueue;
    }

    public void setFormulaQueue(FormulaQueue queue) {
        runInfo.fQueue = queue;
    }

    public RecordModelInfo getRecordModelInfo() {
        return runInfo.recordModelInfo;
    }

    public void setRecordModelInfo(RecordModelInfo recordModelInfo) {
        runInfo.recordModelInfo = recordModelInfo;
    }

    /**
     * @return the special group formulas (SpecFormula)
     */
    public Vector getSpecFormulas() {
        // Neither special formula vector has a setter, so callers fill the vectors returned.
        return runInfo.specFormulas;
    }

    /**
     * @return the names of the special groups (SpecFormulaGroupName)
     */
    public Vector getSpecFormulasGName() {
        return runInfo.specFormulasGName;
    }

    public GroupModel getGroupModel() {
        return runInfo.groupModel;
    }

    public void setGroupModel(GroupModel groupModel) {
        runInfo.groupModel = groupModel;
    }

    public Vector getInheritColDescs() {
        return runInfo.inheritColDescs;
    }

    public void setInheritColDescs(Vector colDescs) {
        runInfo.inheritColDescs = colDescs;
    }

    public int getInheritGroupIdx() {
        return runInfo.inheritGroupIdx;
    }

    public void setInheritGroupIdx(int idx) {
        runInfo.inheritGroupIdx = idx;
    }

    public HashVector getFrmlsBuff() {
        return runInfo.frmlsBuff;
    }

    public void setFrmlsBuff(HashVector formulas) {
        runInfo.frmlsBuff = formulas;
    }

    public Hashtable getFmlToBranch() {
        return runInfo.fmlToBranch;
    }

    public void setFmlToBranch(Hashtable fmlToBranch) {
        runInfo.fmlToBranch = fmlToBranch;
    }

    public Vector getBranchNames() {
        return runInfo.branchNames;
    }

    public void setBranchNames(Vector branchNames) {
        runInfo.branchNames = branchNames;
    }

    public Hashtable getDbFields_self() {
        return runInfo.dbFields_self;
    }

    public void setDbFields_self(Hashtable dbFields) {
        runInfo.dbFields_self = dbFields;
    }

    public boolean canGetQuery() {
        return runInfo.bGetQuery;
    }

    public void setGetQuery(boolean getQuery) {
        runInfo.bGetQuery = getQuery;
    }

    public boolean isCacheTempl() {
        return runInfo.bCacheTempl;
    }

    public void setCacheTempl(boolean cacheTempl) {
        runInfo.bCacheTempl = cacheTempl;
    }

    public Vector getDataSetP() {
        return runInfo.vecDataSetP;
    }

    public void setDataSetP(Vector dataSetP) {
        runInfo.vecDataSetP = dataSetP;
    }

    public boolean isCacheGroupP() {
        return runInfo.bCacheGroupP;
    }

    public void setCacheGroupP(boolean cacheGroupP) {
        runInfo.bCacheGroupP = cacheGroupP;
    }

    /**
     * The three current ids below are ints kept in the run state, so they change with setRunInfo.
     */
    public int getCurrQId() {
        return runInfo.currQid;
    }

    public void setCurrQid(int qid) {
        runInfo.currQid = qid;
    }

    public int getCurrPQId() {
        return runInfo.currPQid;
    }

    public void setCurrPQId(int pqid) {
        runInfo.currPQid = pqid;
    }

    public int getCurrRQId() {
        return runInfo.currRQid;
    }

    public void setCurrRQId(int rqid) {
        runInfo.currRQid = rqid;
    }

    public String getStrSubLinkKey() {
        return runInfo.strSubLinkKey;
    }

    public void setStrSubLinkKey(String key) {
        runInfo.strSubLinkKey = key;
    }

    public int getMaxRSize() {
        return runInfo.maxRSize;
    }

    public void setMaxRSize(int size) {
        runInfo.maxRSize = size;
    }

    public int getMaxGSize() {
        return runInfo.maxGSize;
    }

    public void setMaxGSize(int size) {
        runInfo.maxGSize = size;
    }

    public IntVector getRptSetRQueryIds() {
        return runInfo.rptSetRQueryIds;
    }

    public void setRptSetQueryIds(IntVector ids) {
        runInfo.rptSetRQueryIds = ids;
    }

    public IntVector getDelayClosedRQueryIds() {
        return runInfo.intVecDelayClosedRawIds;
    }

    public void setDelayClosedRQueryIds(IntVector ids) {
        runInfo.intVecDelayClosedRawIds = ids;
    }

    public Hashtable getRefDynamicSummaryFormula_runtime() {
        return runInfo.htRefDymSumFormulas_runtime;
    }

    public void setRefDynamicSummaryFormula_runtime(Hashtable formulas) {
        runInfo.htRefDymSumFormulas_runtime = formulas;
    }

    public void setAllRefDymSumFormulaRuntimeColumnNames_runtime(Vector names) {
        runInfo.allRefDymSumFormulaRuntimeColumnNames_runtime = names;
    }

    public Hashtable getHtDynamicSummary_runtime() {
        return runInfo.htDynamicSummary_runtime;
    }

    public void setHtDynamicSummary_runtime(Hashtable summaries) {
        runInfo.htDynamicSummary_runtime = summaries;
    }

    public RptFormulaContainer getRptFormulaContainer_runtime() {
        return runInfo.fContainer_runtime;
    }

    public void setRptFormulaContainer_runtime(RptFormulaContainer container) {
        runInfo.fContainer_runtime = container;
    }

    /**
     * Frees the state of the run; what parsing found stays.
     */
    public void clearMemForRunInfo() {
        // Frees the run state through its own clearMem but keeps the object, so the run accessors
        // still work afterwards.
        if (runInfo != null)
            runInfo.clearMem();
    }

    /**
     * Frees the state of the run and what parsing found.
     */
    public void clearMem() {
        // Starts with the run state, then lets the parse engine free its memory before the
        // reference is dropped, because once the field is null that engine can no longer be
        // reached.
        clearMemForRunInfo();
        if (parseEngine != null)
            parseEngine.clearMem();
        parseEngine = null;
        // The collections are emptied in place, so vectors and tables that callers got from the
        // getters become empty too. Report formulas, sections, groupParams, includingDC,
        // parameters with data providers, dynamic summaries and the upper-cased name lists are
        // left as they are.
        parseMappingFlds.clear();
        addMappFlds.clear();
        mappingFldsPushAgg.clear();
        filterInfos.clear();
        dataContainerJavaFormulaClasses.clear();
        fieldToCrosstabFormula.clear();
        allCrosstabFormulas.clear();
        runTimeSortByFields.clear();
        runtimeNameToGroupInfoKey.clear();
        // These three references are set to null, so getGroupInfo, getFilterContainer and
        // getRlsContainer return null, and the filter column lookups return null, until they are
        // set again.
        groupInfo = null;
        filterContainer = null;
        rlsContainer = null;
    }

    // ------------------------------------------------------------ tracing

    /**
     * Traces (level 5) what the info holds.
     */
    public void printInfo() {
        // Returns before building the long trace text when level 5 is off.
        if (!JRLog.isTrace(5))
            return;
        // The container and parent names are null-safe here; the vectors print through their own
        // toString.
        JRLog.trace(5, "ContainerInfo of " + (container == null ? null : container.getInstName()) + ": "
                + getStringOfQueryInfo() + ", dataSetType: " + dataSetType
                + ", parent: " + (parentContainer == null ? null : parentContainer.getInstName())
                + ", includingDC: " + includingDC + ", parseMappingFlds: " + parseMappingFlds
                + ", addMappFlds: " + addMappFlds + ", groupParams: " + groupParams
                + ", pNameInParamLink: " + pNameInParamLink + ", parallel: " + bParallel
                + ", doCLS: " + doCLS + ", denyAll: " + isDenyAll + ", deniedFlds: " + deniedFlds);
    }

    /**
     * Each static print helper builds its text only when level 5 trace is on and relies on the
     * toString of the object passed; a null object prints as null.
     */
    public static void printQuery(JQuery query) {
        if (JRLog.isTrace(5))
            JRLog.trace(5, "query: " + query);
    }

    public static void printRawDataQuery(JRawDataQuery query) {
        if (JRLog.isTrace(5))
            JRLog.trace(5, "raw data query: " + query);
    }

    public static void printFormulaQueue(FormulaQueue queue) {
        if (JRLog.isTrace(5))
            JRLog.trace(5, "formula queue: " + queue);
    }

    public static void printGroupModel(GroupModel model) {
        if (JRLog.isTrace(5))
            JRLog.trace(5, "group model: " + model);
    }

    /**
     * @return the names as "[a, b, c]", or "null"
     */
    public static String printArray(String[] names) {
        // A null array prints as null and an empty one as []; for a and b the loop gives [a, b],
        // since the separator goes before every name but the first, and a null element is appended
        // as null.
        if (names == null)
            return "null";
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < names.length; i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(names[i]);
        }
        return sb.append(']').toString();
    }
}
