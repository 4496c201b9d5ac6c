/*
 * Holds the working state of one report data set: the names it must fetch, the queries opened for
 * it, and the values cached from those queries. The constructor resolves the data set, catalog,
 * shared data set info and security container, then fills names from the catalog through
 * refresh(JetUUniverse). refresh(ReportViewCenter) adds the names each report view needs, and
 * refreshMappingFields raises refreshNeeded and queryInitNeeded whenever a new name arrives.
 * closeRawData, closeUnusedRawQuery and closeCubeData close query ids against a JDataService and
 * raise the flags again, so callers rebuild queries after them. DataSetStatus snapshots let
 * equalsForRawData decide whether loaded raw data still matches the current settings.
 */
package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.formula.JetRptFormula;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.rptservice.api.IQueryBuilder;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.pub.RSDResultSet;
import jet.rptservice.util.Tools;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.ScheduleTools;

public class DataSetCenter implements IDataSetCenter
{
    /**
     * Id of the open raw data query at the data service; null means none is open, and the close
     * methods test it before closing.
     */
    private Integer rawDataId = null;
    private String dataSetName = null;
    /**
     * The name lists below stay null until their first name is added, so every reader checks for
     * null; refresh(JetUUniverse) stores names upper-cased, while refreshMappingFields stores them
     * exactly as given.
     */
    private Vector dbFieldNames;
    private Vector dimensionNames;
    private Vector queryFieldNames;
    private Vector measureNames;
    private Vector appendNames;
    private Vector pass1FormulaNames;
    private Vector constantFormulaNames;
    private Vector globalFormulaNames;
    private JetRptDataSet dataSet;
    /**
     * All four flags start true, so the first use of a new center builds and loads both the raw
     * and the cube query.
     */
    private boolean refreshNeeded = true;
    private boolean queryInitNeeded = true;
    private boolean cubeRefreshNeeded = true;
    private boolean cubeInitNeeded = true;
    private IExpression filter = null;
    private JetUUniverse universe;
    /**
     * Set through setHasUsed and only reported by hasUsed.
     */
    private boolean used = false;
    private JRecordSecurityContainer secContainer;
    private DataSetInfo dataSetInfo;
    private SpecialFields specialFields;
    private JRawDataQuery rawDataQuery;
    /**
     * Maps an id to a GroupValueContainer that holds a group query and the values and tree read
     * from it.
     */
    private HashMap groupQueries;
    /**
     * Reset to true by closeRawData, so values are read again after the queries are closed.
     */
    private boolean newDataSetValues = true;
    /**
     * Same structure as groupQueries, keyed by component name instead of id.
     */
    private HashMap componentGroups;
    private boolean newComponentValues = true;
    private boolean applyBrowseFilter = false;
    private CubeModel cubeModel = null;
    private JCubeQuery cubeQuery = null;
    /**
     * Id of the open cube query; closeCubeData closes it and clears both this id and cubeQuery.
     */
    private Integer cubeQueryId = null;
    private DataSetListener rawDataListener;
    private DataSetListener generalRawDataListener;
    /**
     * Snapshot taken by backupDataStatus, later compared by equalsForRawData against a fresh one.
     */
    private DataSetStatus backupStatus = null;
    /**
     * Maps each PartialData key to the one PartialDataSet created for it; created on first put.
     */
    private HashMap partialDataSets;
    private DataBlock dataBlock;
    private HashMap cachedDisplayNames = null;
    /**
     * Maps a KeyReportView to the formula table that view supplied, so each view's formulas can be
     * replaced or removed without touching other views.
     */
    private Hashtable cfFormulaMap;
    private Hashtable flyFormulaMap;
    private IQueryBuilder queryBuilder;

    /**
     * The order matters: dataSet and universe are assigned before refreshRecSecurity, which passes
     * both to the security container, and refresh needs dataSet. Record security is ignored when
     * the engine runs an RSD or a bursting RSD.
     */
    public DataSetCenter(String dataSetName, ReportSetCenter rptSetCenter) {
        JRptSetEngine rptSetEngine = rptSetCenter.getRptSetEngine();
        this.dataSetName = dataSetName;
        this.dataSet = ScheduleTools.getRawQueryDataSet(dataSetName, rptSetEngine.getReportSet());
        this.universe = rptSetEngine.getUniverse();
        this.dataSetInfo = rptSetCenter.getDataSetInfo(dataSetName);
        this.queryBuilder = rptSetEngine.getQueryBuilder();
        refreshRecSecurity(rptSetEngine.getEngineEnv(), rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd());
        refresh(this.universe);
    }

    public Integer getRawDataId() {
        return this.rawDataId;
    }

    /**
     * Boxed so that null can stand for "no query open" in rawDataId.
     */
    public void setRawDataId(int rawDataId) {
        this.rawDataId = new Integer(rawDataId);
    }

    public void clearRawDataId() {
        this.rawDataId = null;
    }

    public Integer getCubeQueryId() {
        return this.cubeQueryId;
    }

    /**
     * Boxed for the same reason as setRawDataId; clearCubeId resets it to null.
     */
    public void setCubeQueryId(int cubeQueryId) {
        this.cubeQueryId = new Integer(cubeQueryId);
    }

    public void clearCubeId() {
        this.cubeQueryId = null;
    }

    public void setRawDataQuery(JRawDataQuery rawDataQuery) {
        this.rawDataQuery = rawDataQuery;
    }

    public JRawDataQuery getRawDataQuery() {
        return this.rawDataQuery;
    }

    public void setCubeQuery(JCubeQuery cubeQuery) {
        this.cubeQuery = cubeQuery;
    }

    public JCubeQuery getCubeQuery() {
        return this.cubeQuery;
    }

    @Override
    public CubeModel getCubeModel() {
        return this.cubeModel;
    }

    @Override
    public boolean needRefresh() {
        return this.refreshNeeded;
    }

    /**
     * Also called from refreshMappingFields and the close methods, so the trace line records every
     * change of this flag.
     */
    public void setNeedRefresh(boolean _refresh) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DataSetCenter.setNeedRefresh()..., set: " + _refresh);

        this.refreshNeeded = _refresh;
    }

    @Override
    public boolean needRefreshCube() {
        return this.cubeRefreshNeeded;
    }

    public void setNeedRefreshCube(boolean refresh) {
        this.cubeRefreshNeeded = refresh;
    }

    @Override
    public boolean needInitCubeQuery() {
        return this.cubeInitNeeded;
    }

    public void setNeedInitCubeQuery(boolean qi) {
        this.cubeInitNeeded = qi;
    }

    @Override
    public boolean needInitQuery() {
        return this.queryInitNeeded;
    }

    public void setNeedInitQuery(boolean qi) {
        this.queryInitNeeded = qi;
    }

    public IExpression getFilter() {
        return this.filter;
    }

    @Override
    public JetRptDataSet getDataSet() {
        return this.dataSet;
    }

    @Override
    public String getDataSetName() {
        return this.dataSetName;
    }

    public JRecordSecurityContainer getSecContainer() {
        return this.secContainer;
    }

    /**
     * Delegates to the DataSetInfo obtained from the ReportSetCenter in the constructor, so the
     * value lives there and not in this center.
     */
    public void setRsdResultSet(RSDResultSet rsdRS) {
        dataSetInfo.setRsdResultSet(rsdRS);
    }

    public RSDResultSet getRsdResultSet() {
        return dataSetInfo.getRsdResultSet();
    }

    /**
     * Stored on the shared DataSetInfo, like the RSD result set.
     */
    public void setBindInfo(String[][] bindInfo) {
        dataSetInfo.setBindInfo(bindInfo);
    }

    public String[][] getBindInfo() {
        return dataSetInfo.getBindInfo();
    }

    public void setSpecialFields(SpecialFields specialFields) {
        this.specialFields = specialFields;
    }

    public SpecialFields getSpecialFields() {
        return specialFields;
    }

    /**
     * Merges the per-view tables into one new Hashtable; when two views hold the same key, the
     * table iterated last wins. cfFormulaMap is created only in refresh(ReportViewCenter), so this
     * is meant to run after at least one view refresh.
     */
    public Hashtable getCFFormulas() {
        Hashtable cfFormulas = new Hashtable();
        Iterator iter = cfFormulaMap.values().iterator();
        while (iter.hasNext()) {
            Hashtable formulas = (Hashtable) iter.next();
            cfFormulas.putAll(formulas);
        }
        return cfFormulas;
    }

    /**
     * Works like getCFFormulas over flyFormulaMap, which is likewise created only by
     * refresh(ReportViewCenter).
     */
    public Hashtable getFlyFormulas() {
        Hashtable flyFormulas = new Hashtable();
        Iterator iter = flyFormulaMap.values().iterator();
        while (iter.hasNext()) {
            Hashtable formulas = (Hashtable) iter.next();
            flyFormulas.putAll(formulas);
        }
        return flyFormulas;
    }

    /**
     * The first registration for a key wins: a later call with an equal PartialData keeps the
     * existing PartialDataSet and ignores the new universe.
     */
    public void putPartialData(PartialData pd, JetUUniverse universe) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DataSetCenter.putPartialData()..., pd: " + pd + " unv: " + universe);
            JRLog.trace(6, "dataSetName: " + this.dataSetName);
        }

        if (this.partialDataSets == null)
            this.partialDataSets = new HashMap();
        // Guards against rebuilding the PartialDataSet for a key that is already registered.
        if (!this.partialDataSets.containsKey(pd)) {
            PartialDataSet pds = new PartialDataSet(pd, universe);
            if (JRLog.isTrace(6))
                JRLog.trace(6, "put PartialDataSet: " + pds);

            this.partialDataSets.put(pd, pds);
        }
        Tools.logTrace(6, "End of DataSetCenter.putPartialData().");
    }

    /**
     * Returns null when nothing was registered for the key or no partial data was ever put.
     */
    public PartialDataSet getPartialDataSet(PartialData pd) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DataSetCenter.getPartialDataSet()..., pd: " + pd);
            JRLog.trace(6, "dataSetName: " + this.dataSetName);
        }

        PartialDataSet pds = null;
        if (this.partialDataSets != null)
            pds = (PartialDataSet) this.partialDataSets.get(pd);

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DataSetCenter.getPartialDataSet(), return: " + pds);

        return pds;
    }

    /**
     * Upper-cases each source name and appends it only if not present, so the result has no
     * duplicates that differ only in case; for example, ["id","Id","NAME"] into an empty list
     * gives ["ID","NAME"]. A null source adds nothing.
     */
    private void addAllUpper(List targetList, List srcList) {
        if (srcList == null)
            return;

        String str;
        for (int i = 0; i < srcList.size(); i++) {
            str = (String) srcList.get(i);
            str = str.toUpperCase();
            if (!targetList.contains(str))
                targetList.add(str);
        }
    }

    /**
     * A null name is ignored; otherwise it works like addAllUpper for a single name.
     */
    private void addUpper(List targetList, String str) {
        if (str != null) {
            str = str.toUpperCase();
            if (!targetList.contains(str))
                targetList.add(str);
        }
    }

    /**
     * Fills name lists from the catalog for the data set's data source and query. When no data
     * source query can be resolved, it returns and leaves every list as it was. Unlike
     * refreshMappingFields, this path never raises refreshNeeded or queryInitNeeded.
     */
    public void refresh(JetUUniverse universe) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DataSetCenter.refresh()..., unv: " + universe);

        KeyDataSourceQuery kdsQuery = ScheduleTools.getAvailableKeyDataSourceQuery(dataSet.getQueryInfo(), universe);

        if (kdsQuery == null) {
            if (JRLog.isTrace(4))
                JRLog.trace(4, "can't get data source query info for data set: " + dataSet.getName());

            Tools.logTrace(6, "End of DataSetCenter.refresh(), return directly.");
            return;
        }
        String dsName = kdsQuery.getDataSourceName();
        String queryName = kdsQuery.getQueryName();
        DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();

        List vDateSetAddNames;
        String mappingName;
        JetRptFormula fml;
        JetUResourceEntity resEnt;

        // Only mapping list sources 1 and 4 fill anything here; every other source leaves the
        // lists to refresh(ReportViewCenter).
        switch (dataSet.getMappingListSrc()) {
            case 1:
                switch (dataSet.getMappingListType()) { // each mapping list type collects different names
                    case 0:
                        JetRptQueryDataSet queryDataSet = (JetRptQueryDataSet) dataSet;
                        // Replaces the list rather than merging, so names from an earlier refresh
                        // are dropped; these catalog names are not upper-cased.
                        this.queryFieldNames = UniverseTools.getFieldResourceNames(universe, dsName, queryName);
                        if (JRLog.isTrace(6))
                            JRLog.trace(6, "all field names: " + Tools.toString(this.queryFieldNames));

                        Tools.logTrace(6, "End of DataSetCenter.refresh().");
                        return;
                    case 2:
                        // get additional mapping list
                        vDateSetAddNames = dataSetLogic.getDataSetAdditionalMappingNames(universe, null, dataSet);
                        if (null != vDateSetAddNames) {
                            for (int i = 0; i < vDateSetAddNames.size(); i++) {
                                mappingName = (String) vDateSetAddNames.get(i);

                                // check whether the additional mapping name is a formula
                                resEnt = universe.getResourceByName(dsName, queryName, mappingName);
                                if (resEnt instanceof JetUFormula) {
                                    // get the formula and check its kind
                                    fml = ((JetUFormula) resEnt).getRptFormula();
                                    // Constant is tested before global, so a formula that reports
                                    // both goes only to the constant list.
                                    if (fml.isConstant()) {
                                        if (constantFormulaNames == null)
                                            constantFormulaNames = new Vector();
                                        addUpper(constantFormulaNames, mappingName);
                                    } else if (fml.isGlobal()) {
                                        if (globalFormulaNames == null)
                                            globalFormulaNames = new Vector();
                                        addUpper(globalFormulaNames, mappingName);
                                    } else {
                                        if (pass1FormulaNames == null)
                                            pass1FormulaNames = new Vector();
                                        addUpper(pass1FormulaNames, mappingName);
                                    }
                                } else {
                                    if (dimensionNames == null)
                                        dimensionNames = new Vector();
                                    addUpper(dimensionNames, mappingName);
                                }
                            }
                        }
                        Tools.logTrace(6, "End of DataSetCenter.refresh().");
                        return;
                }
                break;
            case 4:
                // Replaced on every call, so only the additional names of the latest refresh
                // remain.
                dimensionNames = new Vector();
                // get additional mapping list
                vDateSetAddNames = dataSetLogic.getDataSetAdditionalMappingNames(universe, null, dataSet);
                if (null != vDateSetAddNames) {
                    if (dimensionNames == null)
                        dimensionNames = new Vector();
                    addAllUpper(dimensionNames, vDateSetAddNames);
                }
                break;
            default:
        }
        Tools.logTrace(6, "End of DataSetCenter.refresh().");
    }

    /**
     * Merges the names one report view needs into this data set, then records that view's CF and
     * fly formulas. The steps run in order: collect the mapping fields, cache the cube model,
     * classify cube dimensions that are not yet known, classify bursting key columns, push the
     * collected names through refreshMappingFields, and update the formula maps.
     */
    public void refresh(ReportViewCenter viewCenter) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DataSetCenter.refresh()..., viewCenter: " + viewCenter);
            JRLog.trace(6, "rptName: " + viewCenter.getRptCenter().getRptName() + " viewName: "
                    + viewCenter.getViewName());
            JRLog.trace(6, "dataSetName: " + this.dataSetName);
        }

        long start = System.currentTimeMillis();
        Vector vecDBField = null;

        int mappingListType = this.dataSet.getMappingListType();
        // Source 3 with list type 0 is treated as type 1, so db fields (type 0) are still
        // collected from the view; refreshMappingFields lets this case through for the same
        // reason.
        if (3 == this.dataSet.getMappingListSrc() && 0 == mappingListType)
            mappingListType = 1;

        // need to refresh
        int[] types = null;
        // For list type 0 the db field type is left out because those names come from the catalog;
        // for example, type 0 gives {1,2,3,4}, and type 2 gives {0,1,2,3,4}. An unknown type
        // collects nothing.
        switch (mappingListType) {
            case 0:
                types = new int[] { 1, 2, 3, 4 };
                break;
            case 1:
            case 2:
            case 3:
                types = new int[] { 0, 1, 2, 3, 4 };
                break;
            default:
                types = new int[0];
                break;
        }

        // Each call can raise refreshNeeded and queryInitNeeded when the view brings a name that
        // is not yet stored.
        for (int i = 0; i < types.length; i++) {
            vecDBField = viewCenter.getDataSetMappingFields(types[i], this.dataSetName);
            refreshMappingFields(types[i], vecDBField);
        }

        // cache the cube model
        refreshCubeModel(viewCenter);

        Vector vecParameter = new Vector();
        Vector vecFormula = new Vector();
        Vector vecBurstingDBField = new Vector();

        String mappingName = null;
        JetUUniverse universe = viewCenter.getRptCenter().getRptSetCenter().getCatalog();

        if (this.cubeModel != null) {
            RptDimension[] rptDimensions = this.cubeModel.getDimensions();
            int dimSize = rptDimensions == null ? 0 : rptDimensions.length;
            // Dimension names are used as given here, while bursting names below are upper-cased.
            if (rptDimensions != null && rptDimensions.length > 0) {
                // ----------- get cube dimension's refresh type-------//
                KeyDataSourceQuery kdsQuery = ScheduleTools.getAvailableKeyDataSourceQuery(this.dataSet.getQueryInfo(),
                        universe);
                if (kdsQuery == null) {
                    if (JRLog.isTrace(4))
                        JRLog.trace(4, "can't get data source query info for data set: " + this.dataSet.getName());
                } else {
                    String dsName = kdsQuery.getDataSourceName();
                    String queryName = kdsQuery.getQueryName();

                    JetUResourceEntity resEnt;
                    for (int i = 0; i < dimSize; i++) {
                        mappingName = rptDimensions[i].getmappingName();

                        // Skips names already held as db fields, pass1 formulas or measures; the
                        // match is exact and case-sensitive.
                        if (this.isKnownMapping(mappingName))
                            continue;

                        ObjectLogicFactory.getDataSetLogic();
                        // check  exist in data set
                        resEnt = universe.getResourceByName(dsName, queryName, mappingName);
                        if (resEnt instanceof JetUParameter) {
                            vecParameter.add(mappingName);
                        } else if (resEnt instanceof JetUFormula) {
                            vecFormula.add(mappingName);
                        } else {
                            vecBurstingDBField.add(mappingName);
                        }
                    }
                }
            }
        }

        // -------------bursting report-------------
        ReportLogic rptLogic = ObjectLogicFactory.getReportLogic();
        // For each bursting schema that lists this data set, its recipient key columns must also
        // be fetched; they are resolved in the data set's own data source, and columns that do not
        // resolve are skipped.
        if (rptLogic.isBurstingReport(viewCenter.getOriReportView())) {
            BurstingSchema[] schemas = rptLogic.getBurstingSchemas(viewCenter.getOriReportView());
            for (int i = 0; schemas != null && i < schemas.length; i++) {
                if (Tools.contains(schemas[i].getBurstingDataSetNames(), this.dataSetName)) {
                    RecipientMappingIdentifier[] recipientMappingIdentifiers = schemas[i]
                            .getBurstingRecipientSchema().getRecipientMappingIdentifiers();

                    if (recipientMappingIdentifiers == null)
                        continue;

                    for (int j = 0; j < recipientMappingIdentifiers.length; j++) {
                        JetUResourceEntity resEnt = null;
                        mappingName = recipientMappingIdentifiers[j].getBurstingKeyColumn();
                        resEnt = universe.getMaterialByName(this.dataSet.getDataSourceName(), mappingName);
                        if (resEnt == null)
                            continue;

                        Vector target;
                        if (resEnt instanceof JetUParameter) {
                            target = vecParameter;
                        } else if (resEnt instanceof JetUFormula) {
                            target = vecFormula;
                        } else {
                            target = vecBurstingDBField;
                        }
                        // Upper-cased and checked against the target vector, so a key column named
                        // in several schemas is added once.
                        String upperName = mappingName.toUpperCase();
                        if (!target.contains(upperName))
                            target.addElement(upperName);
                    }

                }
            }
        }

        // refresh the mapping fields
        // add parameters in bursting DS
        refreshMappingFields(1, vecParameter);
        // add formula in bursting DS
        refreshMappingFields(2, vecFormula);
        refreshMappingFields(0, vecBurstingDBField);

        // Each view's tables are stored under a KeyReportView built from the report and view
        // names; a null or empty table removes that view's entry, so formulas left from an earlier
        // refresh of the same view do not stay.
        if (cfFormulaMap == null)
            cfFormulaMap = new Hashtable();
        Hashtable cfTable = viewCenter.getCFFormulas(this.dataSetName);
        KeyReportView krv = new KeyReportView(viewCenter.getRptCenter().getRptName(), viewCenter.getViewName());
        if (cfTable != null && !cfTable.isEmpty())
            cfFormulaMap.put(krv, cfTable);
        else
            cfFormulaMap.remove(krv);

        if (flyFormulaMap == null)
            flyFormulaMap = new Hashtable();
        Hashtable flyTable = viewCenter.getFlyFormulas(this.dataSetName);
        if (flyTable != null && !flyTable.isEmpty())
            flyFormulaMap.put(krv, flyTable);
        else
            flyFormulaMap.remove(krv);

        Tools.logTrace(6, "End of DataSetCenter.refresh().");
    }

    /**
     * Only the db field, pass1 formula and measure lists are consulted; constant, global and
     * dimension names count as unknown. The match is exact and case-sensitive.
     */
    private boolean isKnownMapping(String mapping) {
        if (dbFieldNames != null && dbFieldNames.contains(mapping))
            return true;
        if (pass1FormulaNames != null && pass1FormulaNames.contains(mapping))
            return true;
        if (measureNames != null && measureNames.contains(mapping))
            return true;

        return false;
    }

    /**
     * Adds the view's measures and dimensions to one shared CubeModel; without cube info it
     * returns before the model is created. The model only grows here, and clear() is what drops
     * it.
     */
    public void refreshCubeModel(ReportViewCenter viewCenter) {
        List cubeViewInfo = viewCenter.getDataSetCubeViewInfo(this.dataSetName);
        if (cubeViewInfo == null || cubeViewInfo.isEmpty())
            return;

        if (this.cubeModel == null)
            this.cubeModel = new CubeModel();

        boolean refreshModel = false;
        for (int i = 0; i < cubeViewInfo.size(); i++) {
            Object info = cubeViewInfo.get(i);
            boolean refresh = false;
            // Entries that are not MDimensionDesc are cast to DimensionDesc, so the list is
            // expected to hold only these two kinds.
            if (info instanceof MDimensionDesc) {
                MDimensionDesc desc = (MDimensionDesc) info;
                refresh = this.cubeModel.addMeasure(desc.getMdimensionName(),
                        desc.getBasedFieldName(), desc.getFunctionType());
            } else {
                DimensionDesc dim = (DimensionDesc) info;
                refresh = this.cubeModel.addDimension(dim.getDimensionName(), dim.getBasedFieldName());
            }

            // Stays true once any add reports a change, so one new measure or dimension is enough
            // to rebuild the cube query.
            if (!refreshModel && refresh)
                refreshModel = true;
        }

        // set flag for refresh data
        if (refreshModel) {
            setNeedInitCubeQuery(true);
            setNeedRefreshCube(true);
        }
    }

    /**
     * Appends new names to the list chosen by type: 0 db fields, 1 measures, 2 pass1 formulas, 3
     * constant formulas, 4 global formulas; any other type is logged as an error. A null vector is
     * ignored. For example, with dbFieldNames [A], the call (0, [A, B]) gives [A, B] and raises
     * both flags, and repeating it changes nothing. Matching is exact, with no case folding.
     */
    public void refreshMappingFields(int type, Vector vMappingName) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DataSetCenter.refreshMappingFields()..., data set name: " + dataSetName + " type = "
                    + type + " vMappingName: " + vMappingName);


        if (vMappingName == null)
            return;

        Vector vecField = null;
        switch (type) {
            case 0:
                // db fields of type "all" are filled by the catalog refresh()
                if (0 == dataSet.getMappingListType()
                        && 3 != dataSet.getMappingListSrc()) {
                    Tools.logTrace(6, "not refresh db field because the type is all.");
                    return;
                }

                if (this.dbFieldNames == null)
                    this.dbFieldNames = new Vector();

                vecField = this.dbFieldNames;
                break;
            case 1:
                if (measureNames == null)
                    measureNames = new Vector();

                vecField = measureNames;
                break;
            case 2:
                if (pass1FormulaNames == null)
                    pass1FormulaNames = new Vector();

                vecField = pass1FormulaNames;
                break;
            case 3:
                if (this.constantFormulaNames == null)
                    this.constantFormulaNames = new Vector();

                vecField = this.constantFormulaNames;
                break;
            case 4:
                if (this.globalFormulaNames == null)
                    this.globalFormulaNames = new Vector();

                vecField = this.globalFormulaNames;
                break;
            default:
                JRLog.error(3, "Invalid type: " + type);
                return;
        }

        String newMappingName;
        for (int i = 0; i < vMappingName.size(); i++) {
            newMappingName = (String) vMappingName.elementAt(i);

            // Only a name not yet present raises the flags, so repeated refreshes with the same
            // names do not force a query rebuild.
            if (!vecField.contains(newMappingName)) {
                this.queryInitNeeded = true;
                setNeedRefresh(true);
                vecField.addElement(newMappingName);
            }
        }
    }

    /**
     * Returns the union of the lists that apply to the data set's source and type, keeping the
     * first occurrence in order: query or db fields, dimensions (source 1, type 2 only), measures,
     * pass1 formulas and constant formulas. Global formulas are not included. Source 1 with a type
     * other than 0, 1 or 2 gives an empty array.
     */
    public String[] getAllMappingName() {
        Vector names = new Vector();

        Vector[] vecMappingNames = null;
        int mType = dataSet.getMappingListType();
        if (dataSet.getMappingListSrc() == 1) {
            switch (mType) {
                case 0:
                    vecMappingNames = new Vector[] { this.queryFieldNames, this.measureNames, this.pass1FormulaNames, this.constantFormulaNames};
                    break;
                case 1:
                    vecMappingNames = new Vector[] { this.dbFieldNames, this.measureNames, this.pass1FormulaNames, this.constantFormulaNames };
                    break;
                case 2:
                    vecMappingNames = new Vector[] { this.dbFieldNames, this.dimensionNames, this.measureNames, this.pass1FormulaNames, this.constantFormulaNames};
                    break;
            }
        } else {
             vecMappingNames = new Vector[] { this.dbFieldNames, this.measureNames, this.pass1FormulaNames, this.constantFormulaNames };
        }

        if (vecMappingNames != null) {
            for (int i = 0; i < vecMappingNames.length; i++) {
                if (vecMappingNames[i] != null) {
                    for (int j = 0; j < vecMappingNames[i].size(); j++) {
                        Object name = vecMappingNames[i].elementAt(j);
                        if (!names.contains(name)) {
                            names.addElement(name);
                        }
                    }
                }
            }
        }

        return (String[]) names.toArray(new String[0]);
    }

    /**
     * Includes partial data names by passing true.
     */
    public String[] getDbFieldFormulaMappingNames() {
        return getDbFieldFormulaMappingNames(true);
    }

    /**
     * Type 0 returns the db-like names that suit the source and list type; types 1 to 4 return
     * measures, pass1, constant and global formulas. An unknown type, or source 1 with an unknown
     * list type, returns null. Lists that were never created give an empty array, and nothing is
     * de-duplicated, so db field and dimension names can repeat.
     */
    @Override
    public String[] getMappingNames(int type) {
        Vector vecMappingNames = new Vector();

        Vector[] vecs = null;
        switch (type) {
            case 0:
                if (1 == dataSet.getMappingListSrc())
                    switch(dataSet.getMappingListType()) {
                        case 0:
                            vecs = new Vector[] { this.queryFieldNames };
                            break;
                        case 1:
                            vecs = new Vector[] { this.dbFieldNames };
                            break;
                        case 2:
                            vecs = new Vector[] { this.dbFieldNames, this.dimensionNames };
                            break;
                        default:
                            return null;
                    }
                else
                    vecs = new Vector[] { this.dbFieldNames };

                break;
            case 1:
                vecs = new Vector[] { measureNames };
                break;
            case 2:
                vecs = new Vector[] { pass1FormulaNames };
                break;
            case 3:
                vecs = new Vector[] { constantFormulaNames };
                break;
            case 4:
                vecs = new Vector[] { globalFormulaNames };
                break;
            default:
                return null;
        }

        if (vecs != null) {
            for (int i = 0; i < vecs.length; i++) {
                if (vecs[i] != null)
                    vecMappingNames.addAll(vecs[i]);
            }
        }
        return (String[]) vecMappingNames.toArray(new String[0]);
    }

    /**
     * Resolves the stored constant formula names into new formula instances, as formulasFrom
     * describes.
     */
    public JetRptFormula[] getConstantFormulas(JetUUniverse unv, Hashtable cfTable) {
        return formulasFrom(constantFormulaNames, unv, cfTable);
    }

    private JetRptFormula[] globalFormulasFrom(JetUUniverse unv, Hashtable cfTable) {
        return formulasFrom(globalFormulaNames, unv, cfTable);
    }

    /**
     * Returns null when there are no names; otherwise the result has the same length and order as
     * the names. Each slot is taken from the data source's database formulas, matched
     * case-insensitively with the first match winning, or else from cfTable under the upper-cased
     * name. A slot stays null when neither holds the name, and cfTable is read whenever the
     * database has no match. Example: names [X, Y] with X in the database and Y only in cfTable
     * give [new X, new Y].
     */
    private JetRptFormula[] formulasFrom(Vector names, JetUUniverse unv, Hashtable cfTable) {
        if (names == null || names.isEmpty()) {
            return null;
        }

        Vector fmlsInDB = unv.getFormulasInDatabase(dataSet.getDataSourceName());

        JetRptFormula[] rptFormulas = new JetRptFormula[names.size()];
        String fmlName;
        JetUFormula fml;
        for (int i = 0; i < names.size(); i++) {
            fmlName = (String) names.elementAt(i);
            for (int j = 0; j < fmlsInDB.size(); j++) {
                fml = (JetUFormula) fmlsInDB.elementAt(j);
                if (fmlName.equalsIgnoreCase(fml.getResourceNameInUpperCase())) {
                    // Each call creates fresh instances, so callers can change the formulas
                    // without affecting the catalog entry.
                    rptFormulas[i] = fml.createNewJetRptFmlInstance();
                    break;
                }
            }

            if (rptFormulas[i] == null) {
                fml = (JetUFormula) cfTable.get(fmlName.toUpperCase());
                if (fml != null)
                    rptFormulas[i] = fml.createNewJetRptFmlInstance();
            }
        }
        return rptFormulas;
    }

    /**
     * Concatenates constant formulas, then global ones; returns null only when both are absent,
     * and null slots from formulasFrom are kept. Example: 2 constants and 1 global give an array
     * of 3 with the global at index 2.
     */
    public JetRptFormula[] getConstantGlobalFormulas(JetUUniverse unv, Hashtable cfTable) {
        JetRptFormula[] constantFmls = getConstantFormulas(unv, cfTable);
        JetRptFormula[] globalFmls = globalFormulasFrom(unv, cfTable);
        int csLen = constantFmls == null ? 0 : constantFmls.length;
        int glLen = globalFmls == null ? 0 : globalFmls.length;
        int len = csLen + glLen;
        if (len == 0)
            return null;

        JetRptFormula[] fmls = new JetRptFormula[len];
        for (int i = 0, j = 0; i < csLen; i++, j++)
            fmls[j] = constantFmls[i];

        for (int i = 0, j = csLen; i < glLen; i++, j++)
            fmls[j] = globalFmls[i];

        return fmls;
    }

    public boolean hasUsed() {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DataSetCenter.hasUsed()..., dataSetCenter: " + this + " hasUsed: " + this.used);

        return used;
    }

    public void setHasUsed(boolean set) {
        this.used = set;
    }

    /**
     * True when any list relevant to the source and type holds a name; unlike getAllMappingName,
     * global formulas count here, and partial data names do not. Source 1 with an unknown list
     * type gives false.
     */
    public boolean hasData() {

        Vector[] vecMappingNames = null;
        int mappingListType = this.dataSet.getMappingListType();
        if (1 == this.dataSet
                .getMappingListSrc()) {
            switch (mappingListType) {
                case 0:
                    vecMappingNames = new Vector[] { this.queryFieldNames,
                            this.measureNames, this.pass1FormulaNames,
                            this.constantFormulaNames, this.globalFormulaNames };
                    break;
                case 1:
                    vecMappingNames = new Vector[] { this.dbFieldNames,
                            this.measureNames, this.pass1FormulaNames,
                            this.constantFormulaNames, this.globalFormulaNames };
                    break;
                case 2:
                    vecMappingNames = new Vector[] { this.dbFieldNames,
                            this.dimensionNames, this.measureNames,
                            this.pass1FormulaNames, this.constantFormulaNames,
                                    this.globalFormulaNames };
                    break;
            }
        } else {
            vecMappingNames = new Vector[] { this.dbFieldNames,
                    this.measureNames, this.pass1FormulaNames,
                    this.constantFormulaNames, this.globalFormulaNames  };
        }

        if (vecMappingNames == null)
            return false;

        for (int i = 0; i < vecMappingNames.length; i++) {
            if (vecMappingNames[i] != null && vecMappingNames[i].size() > 0)
                return true;
        }
        return false;
    }

    /**
     * Partial data names count too, since getDbFieldPass1FormulaNames adds them.
     */
    public boolean hasDbFieldOrPass1Formula() {
        String[] names = getDbFieldPass1FormulaNames();
        if (names == null || names.length < 1)
            return false;
        else
            return true;
    }

    /**
     * Joins the db-like lists and pass1 formulas with addAll, so repeats among them remain;
     * partial data names are then appended only when not already present.
     */
    public String[] getDbFieldPass1FormulaNames() {
        Tools.logTrace(6, "DataSetCenter.getDbFieldPass1FormulaNames()...");

        Vector[] vecMappingNames = null;
        int mappingListType = this.dataSet.getMappingListType();
        if (1 == this.dataSet
                .getMappingListSrc()) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "data set mapping list src: data_query.");
                JRLog.trace(6, "data set mapping list type: 0");
            }

            switch (mappingListType) {
                case 0:
                    vecMappingNames = new Vector[] { this.queryFieldNames,
                            this.pass1FormulaNames };
                    break;
                case 1:
                    vecMappingNames = new Vector[] { this.dbFieldNames,
                            this.pass1FormulaNames };
                    break;
                case 2:
                    vecMappingNames = new Vector[] { this.dbFieldNames,
                            this.dimensionNames, this.pass1FormulaNames };
                    break;
            }
        } else {
            Tools.logTrace(6, "data set mapping list src: others.");

            vecMappingNames = new Vector[] { this.dbFieldNames,
                    this.pass1FormulaNames };
        }

        Vector vAllNames = new Vector();
        if (vecMappingNames != null) {
            for (int i = 0; i < vecMappingNames.length; i++) {
                if (vecMappingNames[i] != null)
                    vAllNames.addAll(vecMappingNames[i]);
            }
        }

        // add partial data names
        Vector vecPartialDataNames = this.partialDataNames();
        if (vecPartialDataNames != null && !vecPartialDataNames.isEmpty()) {
            Object name;
            for (int i = 0; i < vecPartialDataNames.size(); i++) {
                name = vecPartialDataNames.get(i);
                if (!vAllNames.contains(name))
                    vAllNames.add(name);
            }
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DataSetCenter.getDbFieldPass1FormulaNames(), return: "
                    + vAllNames);

        return (String[]) vAllNames.toArray(new String[vAllNames.size()]);
    }

    public boolean hasConstantFormula() {
        return constantFormulaNames != null && !constantFormulaNames.isEmpty();
    }

    private boolean hasGlobalFormulaNames() {
        return globalFormulaNames != null && !globalFormulaNames.isEmpty();
    }

    public boolean hasConstantGlobalFormula() {
        return hasConstantFormula() || hasGlobalFormulaNames();
    }

    /**
     * Returns constant names followed by global names, without removing repeats; null when both
     * lists are empty or absent.
     */
    public String[] getConstantGlobalFormulaNames() {
        Tools.logTrace(6, "DataSetCenter.getConstantGlobalFormulaNames()...");

        String[] cFormulaNames = constantFormulaNames == null ? new String[0]
                : (String[]) constantFormulaNames
                        .toArray(new String[constantFormulaNames.size()]);

        String[] gFormulaNames = globalFormulaNames == null ? new String[0]
                : (String[]) globalFormulaNames
                        .toArray(new String[globalFormulaNames.size()]);
        int cLen = cFormulaNames.length;
        int gLen = gFormulaNames.length;
        int len = cLen + gLen;
        if (len == 0)
            return null;

        String[] names = new String[len];
        for (int i = 0, j = 0; i < cLen; i++, j++)
            names[j] = cFormulaNames[i];

        for (int i = 0, j = cLen; i < gLen; i++, j++)
            names[j] = gFormulaNames[i];

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DataSetCenter.getConstantGlobalFormulaNames(), return: "
                    + Tools.toString(names));

        return names;
    }

    /**
     * Replaces any container already stored under the id, discarding its loaded values and tree.
     */
    public void setDataSetGroupQuery(String id, JGroupQuery gq) {
        if (groupQueries == null)
            groupQueries = new HashMap();

        GroupValueContainer container = new GroupValueContainer(gq);
        groupQueries.put(id, container);
    }

    /**
     * Returns null when no group query is registered or its values were never set.
     */
    public List getDataSetValues(String id) {
        if (groupQueries == null)
            return null;

        GroupValueContainer gvc = (GroupValueContainer) groupQueries.get(id);
        if (gvc == null)
            return null;

        return gvc.getValues();
    }

    /**
     * The id must already be registered through setDataSetGroupQuery, because the container is
     * looked up and used without a check.
     */
    public void setDataSetValues(String id, List values) {
        GroupValueContainer container = (GroupValueContainer) groupQueries.get(id);
        container.setValues(values);
    }

    /**
     * Returns null when no group query is registered or no tree was set for the id.
     */
    public Group getDataSetValueTree(String id) {
        if (groupQueries == null)
            return null;

        GroupValueContainer gvc = (GroupValueContainer) groupQueries.get(id);
        if (gvc == null)
            return null;

        return gvc.getGroup();
    }

    /**
     * Same precondition as setDataSetValues: the id must be registered first.
     */
    public void setDataSetValueTree(String id, Group group) {
        GroupValueContainer container = (GroupValueContainer) groupQueries.get(id);
        container.setGroup(group);
    }

    /**
     * Works like setDataSetGroupQuery, keyed by component name.
     */
    public void setComponentGroupQuery(String componentName, JGroupQuery gq) {
        if (componentGroups == null)
            componentGroups = new HashMap();

        GroupValueContainer container = new GroupValueContainer(gq);
        componentGroups.put(componentName, container);
    }

    public List getComponentValues(String componentName) {
        if (componentGroups == null)
            return null;

        GroupValueContainer gvc = (GroupValueContainer) componentGroups.get(componentName);
        if (gvc == null)
            return null;

        return gvc.getValues();
    }

    /**
     * The component must be registered through setComponentGroupQuery first.
     */
    public void setComponentValues(String componentName, List values) {
        GroupValueContainer container = (GroupValueContainer) componentGroups
                .get(componentName);
        container.setValues(values);
    }

    public Group getComponentValueTree(String componentName) {
        if (componentGroups == null)
            return null;

        GroupValueContainer gvc = (GroupValueContainer) componentGroups.get(componentName);
        if (gvc == null)
            return null;

        return gvc.getGroup();
    }

    /**
     * Same precondition as setComponentValues.
     */
    public void setComponentValueTree(String componentName, Group group) {
        GroupValueContainer container = (GroupValueContainer) componentGroups
                .get(componentName);
        container.setGroup(group);
    }

    public boolean isNewDataSetValues() {
        return newDataSetValues;
    }

    public void setNewDataSetValues(boolean newDataSetValues) {
        this.newDataSetValues = newDataSetValues;
    }

    public boolean isNewComponentValues() {
        return newComponentValues;
    }

    public void setNewComponentValues(boolean newComponentValues) {
        this.newComponentValues = newComponentValues;
    }

    /**
     * Closes everything opened for this data set, in order: marks values as new, closes and clears
     * the group queries, closes cube data, closes the raw query id, then destroys the raw query
     * object. It ends by raising the flags, so the next use builds and loads the query again.
     */
    public void closeRawData(JDataService ds) {
        Tools.logTrace(6, "DataSetCenter.closeRawData()...");

        newDataSetValues = true;
        newComponentValues = true;

        // close group queries
        clearAllColumnValues(ds);

        this.closeCubeData(ds);

        if (rawDataId != null) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "close raw data query, id: " + rawDataId);
            closeQueryId(this.rawDataId, ds);
            rawDataId = null;
        }
        if (rawDataQuery != null) {
            try {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "destroy raw data query, id: " + rawDataQuery.getQueryId()
                            + " query: " + rawDataQuery);
                // A DSException while destroying is logged at trace level and does not stop the
                // cleanup; the reference is dropped either way.
                rawDataQuery.destroy();
            } catch (DSException e) {
                JRLog.trace(5, e);
            }
            rawDataQuery = null;
        }
        this.queryInitNeeded = true;
        setNeedRefresh(true);
        Tools.logTrace(6, "End of DataSetCenter.closeRawData().");
    }

    /**
     * Wraps the data service cancel call so that a DSException is logged instead of thrown.
     */
    private void cancelQuietly(int queryId, JDataService ds) {
        try {
            ds.cancel(queryId);
        } catch (DSException e) {
            JRLog.trace(4, e);
        }
    }

    /**
     * Only cancels the running query; rawDataId is kept, so closeRawData can still close it
     * afterwards.
     */
    public void cancelRawDataQuery(JDataService ds) {
        Tools.logTrace(6, "DataSetCenter.cancelRawDataQuery()...");

        if (rawDataId != null) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "cancel raw data query, id: " + rawDataId);
            cancelQuietly(this.rawDataId, ds);
        }

        Tools.logTrace(6, "End of DataSetCenter.cancelRawDataQuery().");
    }

    /**
     * Acts only when no raw query id is open. In that case it always closes cube data, and it
     * destroys a leftover raw query object and raises the refresh flags. With an id open it does
     * nothing.
     */
    public void closeUnusedRawQuery(JDataService ds) {
        if (rawDataId == null) {
            closeCubeData(ds);

            if (rawDataQuery != null) {
                try {
                    rawDataQuery.destroy();
                } catch (DSException e) {
                    JRLog.trace(5, e);
                }
                rawDataQuery = null;
                this.queryInitNeeded = true;
                setNeedRefresh(true);
            }
        }
    }

    /**
     * The flags are raised even when no cube query was open, so the cube query is rebuilt on next
     * use.
     */
    public void closeCubeData(JDataService ds) {
        Tools.logTrace(6, "DataSetCenter.closeCubeData()...");

        if (cubeQueryId != null) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "close cube query, id: " + cubeQueryId);

            closeQueryId(this.cubeQueryId, ds);
            this.cubeQuery = null;
            this.cubeQueryId = null;
        }

        this.setNeedInitCubeQuery(true);
        this.setNeedRefreshCube(true);
        Tools.logTrace(6, "End of DataSetCenter.closeCubeData().");
    }

    /**
     * Callers pass the boxed ids, which are unboxed here; they check them for null first.
     */
    private void closeQueryId(int queryId, JDataService ds) {
        ds.closeQuery(queryId);
    }

    /**
     * Closes the group queries of data sets and components and clears them.
     */
    public void clearAllColumnValues(JDataService ds) {
        // A failure closing one container is logged and the loop goes on with the others; each
        // non-empty map is cleared afterwards, so later lookups return null.
        GroupValueContainer container;
        HashMap[] vecHM = new HashMap[] { groupQueries, componentGroups };
        for (int i = 0; i < vecHM.length; i++) {
            if (vecHM[i] != null && !vecHM[i].isEmpty()) {
                for (Iterator it = vecHM[i].values().iterator(); it.hasNext();) {
                    container = (GroupValueContainer) it.next();
                    try {
                        ds.closeQuery(container.getGroupQuery().getQueryId());
                    } catch (DSException e1) {
                        JRLog.error(3, e1);
                    }
                }
                vecHM[i].clear();
            }
        }
    }

    /**
     * Releases the name lists, display-name cache and references to the data set, catalog,
     * security container, shared info and raw query; it closes no query, and closeRawData does
     * that.
     */
    public void clearMem() {
        if (this.dbFieldNames != null) {
            this.dbFieldNames.clear();
            this.dbFieldNames = null;
        }
        if (this.dimensionNames != null) {
            this.dimensionNames.clear();
            this.dimensionNames = null;
        }
        if (this.queryFieldNames != null) {
            this.queryFieldNames.clear();
            this.queryFieldNames = null;
        }

        if (this.measureNames != null) {
            this.measureNames.clear();
            this.measureNames = null;
        }
        if (this.pass1FormulaNames != null) {
            this.pass1FormulaNames.clear();
            this.pass1FormulaNames = null;
        }
        if (this.constantFormulaNames != null) {
            this.constantFormulaNames.clear();
            this.constantFormulaNames = null;
        }
        if (this.dataSet != null) {
            this.dataSet = null;
        }
        this.universe = null;
        if (this.filter != null) {
            this.filter = null;
        }
        this.secContainer = null;
        this.dataSetInfo = null;
        this.rawDataQuery = null;

        if (this.cachedDisplayNames != null) {
            this.cachedDisplayNames.clear();
            this.cachedDisplayNames = null;
        }
    }

    public boolean isApplyBrowseFilter() {
        return applyBrowseFilter;
    }

    public void setApplyBrowseFilter(boolean applyBrowseFilter) {
        this.applyBrowseFilter = applyBrowseFilter;
    }

    public void setRawDataListener(DataSetListener l) {
        this.rawDataListener = l;
    }

    public DataSetListener getRawDataListener() {
        return this.rawDataListener;
    }

    public void setGeneralRawDataListener(DataSetListener l) {
        this.generalRawDataListener = l;
    }

    public DataSetListener getGeneralRawDataListener() {
        return this.generalRawDataListener;
    }

    /**
     * When security is ignored, the container is built with true; otherwise it is built from the
     * catalog, data set and runtime environment. A ParseException is logged and replaced by a
     * default container, so secContainer is never left unset here.
     */
    public void refreshRecSecurity(RuntimeEnv enviroment, boolean ignoreSecurity) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DataSetCenter.refreshRecSecurity()..., userName: " + enviroment.getUserName()
                    + " secData: " + enviroment.getSecurityData() + " secCxt: " + enviroment.getSecurityContext()
                    + " secProvider: " + enviroment.getSecurityProvider() + " ignoreSecurity: "
                    + ignoreSecurity);
        }

        if (ignoreSecurity) {
            this.secContainer = new JRecordSecurityContainer(true);
        } else {
            try {
                this.secContainer = new JRecordSecurityContainer(this.universe, dataSet, enviroment);
            } catch (ParseException e) {
                JRLog.error(3, e);
                this.secContainer = new JRecordSecurityContainer();
            }
        }
        Tools.logTrace(6, "End of DataSetCenter.refreshRecSecurity().");
    }

    /**
     * Drops every name list, including global formulas, and the cube model; queries, flags,
     * partial data and cached values stay.
     */
    @Override
    public void clear() {
        if (this.dbFieldNames != null) {
            this.dbFieldNames.clear();
            this.dbFieldNames = null;
        }
        if (this.dimensionNames != null) {
            this.dimensionNames.clear();
            this.dimensionNames = null;
        }
        if (this.queryFieldNames != null) {
            this.queryFieldNames.clear();
            this.queryFieldNames = null;
        }
        if (this.measureNames != null) {
            this.measureNames.clear();
            this.measureNames = null;
        }
        if (this.pass1FormulaNames != null) {
            this.pass1FormulaNames.clear();
            this.pass1FormulaNames = null;
        }
        if (this.constantFormulaNames != null) {
            this.constantFormulaNames.clear();
            this.constantFormulaNames = null;
        }
        if (this.globalFormulaNames != null) {
            this.globalFormulaNames.clear();
            this.globalFormulaNames = null;
        }

        this.cubeModel = null;
    }

    /**
     * The snapshot is taken from the DataSetCenter that rptSetCenter holds under this data set's
     * name.
     */
    public void backupDataStatus(ReportSetCenter rptSetCenter) {
        this.backupStatus = new DataSetStatus(rptSetCenter, dataSetName);
    }

    public boolean hasBackupedDataStatus() {
        return this.backupStatus != null;
    }

    /**
     * False when no backup was taken; otherwise compares the backup with a snapshot built now, so
     * it shows whether the settings that shape the records changed since backupDataStatus.
     */
    public boolean equalsForRawData(ReportSetCenter rptSetCenter) {
        return this.backupStatus == null ? false
                : this.backupStatus.equalsForRawData(new DataSetStatus(rptSetCenter, dataSetName));
    }

    /**
     * Pairs one group query with the flat values and the group tree read from it;
     * clearAllColumnValues closes the query by the id stored here.
     */
    class GroupValueContainer {
        private JGroupQuery groupQuery = null;
        private Group group = null;
        private List values = null;

        GroupValueContainer(JGroupQuery gq) {
            groupQuery = gq;
        }

        JGroupQuery getGroupQuery() {
            return groupQuery;
        }

        void setGroup(Group group) {
            this.group = group;
        }

        Group getGroup() {
            return group;
        }

        void setValues(List values) {
            this.values = values;
        }

        List getValues() {
            return values;
        }
    }

    /**
     * includeGlobal decides only whether partial data names are added; the global formula list is
     * not read. The result is the union in order of db-like names, pass1 and constant formulas,
     * keeping each first occurrence.
     */
    public String[] getDbFieldFormulaMappingNames(boolean includeGlobal) {
        Vector names = new Vector();
        Vector[] vecMappingNames = null;
        int mappingListType = this.dataSet.getMappingListType();

        // add partial names conditionally
        Vector partialNames = includeGlobal ? partialDataNames() : null;

        if (1 == this.dataSet
                .getMappingListSrc()) {
            switch (mappingListType) {
                case 0:
                    vecMappingNames = new Vector[] { this.queryFieldNames,
                            this.pass1FormulaNames, this.constantFormulaNames , partialNames};
                    break;
                case 1:
                    vecMappingNames = new Vector[] { this.dbFieldNames,
                            this.pass1FormulaNames, this.constantFormulaNames , partialNames };
                    break;
                case 2:
                    vecMappingNames = new Vector[] { this.dbFieldNames,
                            this.dimensionNames, this.pass1FormulaNames, this.constantFormulaNames , partialNames };
                    break;
            }
        } else {
            vecMappingNames = new Vector[] { this.dbFieldNames,
                    this.pass1FormulaNames, this.constantFormulaNames, partialNames };
        }

        if (vecMappingNames != null) {
            for (int i = 0; i < vecMappingNames.length; i++) {
                if (vecMappingNames[i] != null) {
                    for (int j = 0; j < vecMappingNames[i].size(); j++) {
                        Object name = vecMappingNames[i].elementAt(j);
                        if (!names.contains(name)) {
                            names.addElement(name);
                        }
                    }
                }
            }
        }
        return (String[]) names.toArray(new String[0]);
    }

    /**
     * Collects the db fields, pass1 formulas and pass2 formulas of every partial data set without
     * repeats; the sets are visited in HashMap order, so the order across sets is not fixed.
     */
    private Vector partialDataNames() {
        Vector vecPartialDataNames = new Vector();
        String[] dbFields, pass1Formulas, pass2Formulas;
        Iterator iter;
        PartialDataSet pds;
        if (this.partialDataSets != null && !this.partialDataSets.isEmpty()) {
            iter = partialDataSets.keySet().iterator();
            while (iter.hasNext()) {
                pds = (PartialDataSet) partialDataSets.get(iter.next());
                dbFields = pds.getDbFields();
                pass1Formulas = pds.getPass1Formulas();
                pass2Formulas = pds.getPass2Formulas();

                addUniqueNames(vecPartialDataNames, new String[][] { dbFields, pass1Formulas, pass2Formulas });
            }
        }
        return vecPartialDataNames;
    }

    /**
     * Null rows are skipped, and each name is appended only if not already present, keeping the
     * first occurrence.
     */
    private void addUniqueNames(Vector target, String[][] sources) {
        String name;
        for (int i = 0; i < sources.length; i++) {
            if (sources[i] == null)
                continue;
            for (int j = 0; j < sources[i].length; j++) {
                name = sources[i][j];
                if (!target.contains(name))
                    target.addElement(name);
            }
        }
    }

    /**
     * Each code in types selects one PartialDataSet getter: 0 db fields, 1 parameters, 2 pass1, 3
     * constant, 4 global, 5 pass2, 6 group formulas. An unknown code leaves its row null, and
     * addUniqueNames skips it. For example, {0, 5} gives the db fields and pass2 formulas of every
     * set, without repeats.
     */
    Vector getMappingNameOfPartialData(int[] types) {
        Vector vName = new Vector();
        if (types != null && types.length > 0) {
            String[][] allNames;
            PartialDataSet pds;
            Iterator iter;
            if (partialDataSets != null && !partialDataSets.isEmpty()) {
                iter = partialDataSets.keySet().iterator();
                while (iter.hasNext()) {
                    pds = (PartialDataSet) partialDataSets.get(iter.next());
                    allNames = new String[types.length][];
                    for (int i = 0; i < types.length; i++) {
                        switch (types[i]) {
                            case 0:
                                allNames[i] = pds.getDbFields();
                                break;
                            case 1:
                                allNames[i] = pds.getParameters();
                                break;
                            case 2:
                                allNames[i] = pds.getPass1Formulas();
                                break;
                            case 3:
                                allNames[i] = pds.getConstantFormulas();
                                break;
                            case 4:
                                allNames[i] = pds.getGlobalFormulas();
                                break;
                            case 5:
                                allNames[i] = pds.getPass2Formulas();
                                break;
                            case 6:
                                allNames[i] = pds.getGroupFormulas();
                                break;
                        }
                    }
                    addUniqueNames(vName, allNames);
                }
            }
        }
        return vName;
    }

    public void setDataBlock(DataBlock dataBlock) {
        this.dataBlock = dataBlock;
    }

    public DataBlock getDataBlock() {
        return this.dataBlock;
    }

    /**
     * Stores a copy, so later changes to the caller's map do not reach the cache; a null map
     * leaves the previous cache in place.
     */
    public void cacheDisplayNameValues(Map values) {
        if (values != null) {
            this.cachedDisplayNames = new HashMap();
            this.cachedDisplayNames.putAll(values);
        }
    }

    /**
     * Returns a new Hashtable each time, so callers cannot change the cached values through the
     * result.
     */
    public Hashtable getCachedDisplayNameValues() {
        if (this.cachedDisplayNames == null)
            return null;
        Hashtable ht = new Hashtable();
        ht.putAll(this.cachedDisplayNames);
        return ht;
    }

    public boolean hasCachedDisplayNameValues() {
        return this.cachedDisplayNames != null;
    }

    public void clearCachedDisplayNameValuese() {
        this.cachedDisplayNames = null;
    }

    /**
     * this class used to compare data set, we only compare records related fields here.
     */
    private class DataSetStatus {
        /**
         * Fixed order of mapping types, so that two snapshots compare their name arrays index by
         * index.
         */
        private int[] mappingTypes = { 0, 1, 2, 3, 4 };
        private String[][] mappingNames;
        private CubeModel cubeModel = null;
        private int maxRecords = -1;
        private int maxPageNumber = -1;
        private int recordsPerPage = -1;
        private jet.icontrols.QueryInfo queryInfo = null;
        private IExpression filter = null;
        private String dataDriverName = null;
        private JRecordSecurityContainer securityContainer = null;
        private boolean hasRecSec = false;

        /**
         * Builds the snapshot from the center that rptSetCenter holds under the name. Each name
         * array is sorted so that the order in which names were added does not affect the
         * comparison. It also records the paging limits, query identity, filter, data driver and
         * record security flag; a ConditionException while reading the filter is logged and leaves
         * the filter null.
         */
        DataSetStatus(ReportSetCenter rptSetCenter, String dataSetName) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "DataSetStatus()... rptSetCenter: " + rptSetCenter + " dataSetName: " + dataSetName);

            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dataSetName);
            mappingNames = new String[mappingTypes.length][];
            for (int i = 0; i < mappingNames.length; i++) {
                mappingNames[i] = dsCenter.getMappingNames(mappingTypes[i]);
                Arrays.sort(mappingNames[i]);
            }

            this.cubeModel = dsCenter.getCubeModel();
            JetRptDataSet ds = dsCenter.getDataSet();
            this.maxRecords = ds.maxRecords.get();
            this.maxPageNumber = ds.maxPageNumber.get();
            this.recordsPerPage = ds.recordsPerPage.get();

            this.queryInfo = new QueryInfoImpl(ds.getCatalogName(), ds.getDataSourceName(),
                    ds.getQueryName(), ds.getBlName(), ds.getDataResourceType());
            try {
                this.filter = ds.getIExpression();
            } catch (ConditionException e) {
                JRLog.error(2, e);
            }

            this.dataDriverName = rptSetCenter.getDataDriver(dataSetName);
            this.securityContainer = dsCenter.getSecContainer();
            hasRecSec = ds.hasRecSec();
            Tools.logTrace(6, "End of DataSetStatus().");
        }

        /**
         * Compares in order: mapping names, max records, max pages, records per page, query info,
         * filter, data driver and record security; the first difference returns false.
         */
        boolean equalsForRawData(DataSetStatus set) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "DataSetCenter.equalsForRawData()... dss: " + set);

            boolean equals;
            for (int i = 0; i < mappingNames.length; i++) {
                equals = sameNames(mappingNames[i], set.mappingNames[i]);
                if (!equals) {
                    Tools.logTrace(6,
                            "End of DataSetCenter.equalsForRawData(), names don't equals, return false!");
                    return false;
                }
            }

            if (this.maxRecords != set.maxRecords) {
                Tools.logTrace(6,
                        "End of DataSetCenter.equalsForRawData(), maxRecords don't equals, return false!");
                return false;
            }
            if (this.maxPageNumber != set.maxPageNumber) {
                Tools.logTrace(6,
                        "End of DataSetCenter.equalsForRawData(), maxPageNumber don't equals, return false!");
                return false;
            }
            if (this.recordsPerPage != set.recordsPerPage) {
                Tools.logTrace(6,
                        "End of DataSetCenter.equalsForRawData(), recordsPerPage don't equals, return false!");
                return false;
            }

            if (!this.queryInfo.isEquals(set.queryInfo)) {
                Tools.logTrace(6,
                        "End of DataSetCenter.equalsForRawData(), queryInfo don't equals, return false!");
                return false;
            }

            if (!ExpressionToolKit.equals(this.filter, set.filter)) {
                Tools.logTrace(6,
                        "End of DataSetCenter.equalsForRawData(), filter don't equals, return false!");
                return false;
            }

            if (!sameText(this.dataDriverName, set.dataDriverName)) {
                Tools.logTrace(6,
                        "End of DataSetCenter.equalsForRawData(), dataDriver don't equals, return false!");
                return false;
            }

            // A snapshot that has record security never matches, even against another with record
            // security, so raw data under record security is never treated as reusable.
            if (hasRecSec || hasRecSec != set.hasRecSec) {
                Tools.logTrace(6,
                        "End of DataSetCenter.equalsForRawData(), hasRecordSecurity don't equals, return false!");
                return false;
            }

            Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), return true!");
            return true;
        }

        /**
         * Null-safe string equality: two nulls are equal, and one null is not equal to any string.
         */
        private boolean sameText(String str1, String str2) {
            if (str1 != null && str2 == null || str1 == null && str2 != null)
                return false;
            if (str1 == null && str2 == null)
                return true;
            return str1.equals(str2);
        }

        private boolean isSameSecurity(JRecordSecurityContainer container1,
                JRecordSecurityContainer container2, JetUUniverse unv, String dsName,
                String queryName) {
            if (container1 != null && container2 == null || container1 == null && container2 != null)
                return false;
            if (container1 == null && container2 == null)
                return true;

            int category = container1.getCategory();
            if (category != container2.getCategory())
                return false;

            if (category == 0) {
                return true;
            }

            boolean nrs1 = container1.isNoRecordForSecurity();
            boolean nrs2 = container2.isNoRecordForSecurity();
            if (nrs1 ^ nrs2) // one is true and the other is false.
                return false;

            if (nrs1) // nrs1==nrs2==true
                return true;

            IBooleanExpression ibe1 = null;
            IBooleanExpression ibe2 = null;
            try {
                ibe1 = container1.getIExpressionForRecord(unv, dsName, queryName);
                ibe2 = container2.getIExpressionForRecord(unv, dsName, queryName);
            } catch (JRScheduleException e) {
                JRLog.error(2, e);
                return false;
            } catch (ConditionException e) {
                JRLog.error(2, e);
                return false;
            }

            String whereStr1 = container1.getWhereStringForAcl();
            String whereStr2 = container2.getWhereStringForAcl();
            try {
                return sameText(whereStr1, whereStr2) && !sameText(ibe1.toExpString(), ibe2.toExpString());
            } catch (ConditionException e) {
                JRLog.error(2, e);
                return false;
            }
        }

        /**
         * Relies on the arrays having been sorted in the constructor; lengths are compared first,
         * then elements in order through Vector equality.
         */
        private boolean sameNames(String[] names1, String[] names2) {
            if (names1.length != names2.length) {
                return false;
            }
            if (names1.length == 0)
                return true;
            return toList(names1).equals(toList(names2));
        }

        /**
         * Copies the array into a Vector so that List.equals can compare element by element.
         */
        private List toList(String[] names) {
            Vector v = new Vector();
            for (int i = 0; i < names.length; i++)
                v.addElement(names[i]);
            return v;
        }
    }

}
