/*
 * Resolves the resource names that one report object uses (query mapping names, business-view
 * display columns and data-container formulas) against the report's resources and the universe.
 * Each resolved item is sorted into maps of db fields, formulas, parameters and data-element
 * nodes, and each failure is recorded in an invalid map with an error type. Checking is recursive:
 * recordFormula sends a formula's references to the db-field, parameter, formula and data-element
 * checkers, and these call back into recordEntity and recordFormula. inProgressNames and
 * visitedResources stop cycles. State builds up across parse calls on one instance, and the
 * protected getters and getResources read it back, filtered by a GetResourceCondition.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.application.cm.MeasureExpression;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.parameter.definition.ActionOnValueChange;
import jet.parameter.definition.BindColumn;
import jet.parameter.definition.Definition;
import jet.report.JetRptCTCrossTab;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.parameter.JetRptFlyParameterSet;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.UniverseToolkit;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

import toolkit.db.DbTools;

/**
 * Accumulating resolver. Call a parse method first and then the getters on the same instance,
 * because every getter only reads maps that parsing has filled.
 */
public class ParseResource {
    /**
     * Universe used for lookups and query validation. It may be null, and initialize and
     * isValidQueryField check for that.
     */
    private final JetUUniverse universe;

    private IReport report = null;
    private List reports = null;
    /**
     * Parameters whose mapping name appears in this list, compared ignoring case, are also copied
     * into returnValueParams by recordParameter.
     */
    private List returnValueNames = new ArrayList();
    @SuppressWarnings(value = { "unchecked" })
    private Map dbFields = new HashMap();
    @SuppressWarnings(value = { "unchecked" })
    private Map formulas = new HashMap();
    @SuppressWarnings(value = { "unchecked" })
    private Hashtable paramDescs = new Hashtable();
    @SuppressWarnings(value = { "unchecked" })
    private Hashtable paramEntities = new Hashtable();
    /**
     * Names of recorded parameters that also appear in returnValueNames, held without duplicates
     * when compared ignoring case.
     */
    private Vector returnValueParams = new Vector();
    @SuppressWarnings(value = { "unchecked" })
    private Map compFormulas = new HashMap();
    @SuppressWarnings(value = { "unchecked" })
    private Map ctfBlFormulas = new HashMap();
    /**
     * Data container from the last checkContainerNames call. getResourceNames and getResources
     * pass it to ObjectResourceInfo.
     */
    private IDataContainer dataContainer = null;

    /**
     * The four node maps are keyed by qualified display name, and isResolved(name, false) and
     * getDataElement search them.
     */
    @SuppressWarnings(value = { "unchecked" })
    private Map measureNodes = new HashMap(); //DataElementInfo
    @SuppressWarnings(value = { "unchecked" })
    private Map dimensionNodes = new HashMap(); //DataElementInfo
    @SuppressWarnings(value = { "unchecked" })
    private Map detailInfoNodes = new HashMap(); //DataElementInfo
    @SuppressWarnings(value = { "unchecked" })
    private Map flyNodes = new HashMap(); //DataElementInfo
    /**
     * These business-view maps are filled when a call passes formulaDepending or blFormula true.
     * isResolved(name, true) does not search them.
     */
    @SuppressWarnings(value = { "unchecked" })
    private Map blDbFields = new HashMap(); //bl mode: db element
    @SuppressWarnings(value = { "unchecked" })
    private Map blFormulas = new HashMap(); //bl mode: formula element
    @SuppressWarnings(value = { "unchecked" })
    private Map blParamDescs = new HashMap(); //bl mode: parameter desc
    @SuppressWarnings(value = { "unchecked" })
    private Hashtable blParamEntities = new Hashtable(); //bl mode: parameter element
    /**
     * DCScope built from the universe, report and queryInfo. It finds business-view nodes and is
     * the scope used to parse fly formulas.
     */
    private Scope scope;
    private QueryInfo queryInfo;
    /**
     * Parameters whose mapping name is exactly in this list are recorded at level 1 and always go
     * into the non-business-view maps.
     */
    private List groupNames = new ArrayList();
    @SuppressWarnings(value = { "unchecked" })
    private Map resolvedFormulas = new HashMap();
    @SuppressWarnings(value = { "unchecked" })
    private Map dynamicParams = new HashMap();
    /**
     * Resources already walked by checkParamValueChanges or checkFormulaValueChanges. Nothing in
     * this class removes entries, so each resource is walked once per instance.
     */
    private List visitedResources = new ArrayList();
    /**
     * Created lazily by addOtherQuery when a parameter's bind column points at a different query.
     * refreshOtherQuery re-reads it.
     */
    private DataContainerInfo otherQueryContainer = null;
    private ResourceStore resourceStore = null;
    /**
     * Query against which field validity is checked. It stays null when the universe or the
     * business view cannot be resolved.
     */
    private JetUQueriable queriable = null;

    /**
     * Single-report form. The report is wrapped in a one-element list so that lookupEntity
     * searches it before the universe.
     */
    protected ParseResource(JetUUniverse universe, IReport report, String catalogName, String scopeResourceName, String blName, int scopeResourceType, ResourceStore resourceStore) {
        this.universe = universe;
        this.initialize(report, this.toReportList(report), catalogName, scopeResourceName, blName, scopeResourceType, resourceStore);
    }

    /**
     * The reports list is searched in order by lookupEntity, while report alone builds the scope.
     */
    protected ParseResource(JetUUniverse universe, IReport report, List reports, String catalogName, String scopeResourceName, String blName, int scopeResourceType, ResourceStore resourceStore) {
        this.universe = universe;
        this.initialize(report, reports, catalogName, scopeResourceName, blName, scopeResourceType, resourceStore);
    }

    /**
     * queryInfo must be built first, because resolveQueriable and the DCScope both read it. With a
     * null universe the catalog name becomes "".
     */
    private void initialize(IReport report, List reports, String catalogName, String scopeResourceName, String blName, int scopeResourceType, ResourceStore resourceStore) {
        this.report = report;
        this.reports = reports;
        this.queryInfo = new QueryInfoImpl(universe == null ? "" : universe.getName(), catalogName, scopeResourceName, blName, scopeResourceType);
        this.queriable = this.resolveQueriable(universe, queryInfo);
        this.scope = new DCScope(universe, report, queryInfo, null);
        this.resourceStore = resourceStore;
        // With no explicit store the universe's store is used, and checkFlyFormula parses with it.
        if (resourceStore == null && universe != null) {
            this.resourceStore = universe.getResourceStore();
        }
    }

    /**
     * Data resource type 0 looks up the query named in queryInfo directly. Any other type resolves
     * the business view and uses the query behind it. It reads this.universe rather than the
     * argument, and returns null when either lookup comes up empty.
     */
    private JetUQueriable resolveQueriable(JetUUniverse universe, QueryInfo queryInfo) {
        JetUQueriable queriable = null;
        if (queryInfo.getDataResoureType() == 0) {
            queriable = this.universe == null ? null : this.universe.getQueriableByResourceName(queryInfo.getDatasourceName(), queryInfo.getQueryName());
        } else {
            JUnifiedBusinessView bv = this.universe == null ? null : (JUnifiedBusinessView) this.universe.getBV(queryInfo.getDatasourceName(), queryInfo.getBLName());
            queriable = bv == null ? null : this.universe.getQueriableByResourceName(queryInfo.getDatasourceName(), bv.getQuery().getResourceName());
        }
        return queriable;
    }

    /**
     * Same setup as initialize, but it takes an already built QueryInfo instead of assembling one
     * from names.
     */
    private ParseResource(JetUUniverse universe, IReport report, QueryInfo queryInfo, ResourceStore resourceStore) {
        this.universe = universe;
        this.report = report;
        this.reports = this.toReportList(report);
        this.queryInfo = queryInfo;
        this.queriable = this.resolveQueriable(universe, this.queryInfo);
        this.scope = new DCScope(universe, report, this.queryInfo, null);
        this.resourceStore = resourceStore;
        if (resourceStore == null && universe != null) {
            this.resourceStore = universe.getResourceStore();
        }
    }

    /**
     * Sets only the universe and the report list. queryInfo, scope, queriable and resourceStore
     * stay null.
     */
    protected ParseResource(JetUUniverse universe, IReport report) {
        this.universe = universe;
        this.report = report;
        this.reports = this.toReportList(report);
    }

    @SuppressWarnings(value = { "unchecked" })
    private Vector inProgressNames = new Vector();
    @SuppressWarnings(value = { "unchecked" })
    private Map invalidFormulas = new HashMap();
    @SuppressWarnings(value = { "unchecked" })
    private Map invalidDbFields = new HashMap();
    @SuppressWarnings(value = { "unchecked" })
    private Map invalidParams = new HashMap();
    @SuppressWarnings(value = { "unchecked" })
    private Map invalidCtfs = new HashMap();
    /**
     * Value that recordEntity and checkResource treat as success.
     */
    private static final int NO_ERROR = -1;

    /**
     * Failure record: error type, resource name and a display form of the name.
     */
    private class InvalidRscMsg {
        int errorType = -1;
        String rscName = null;
        String dispName = null;

        InvalidRscMsg(int errorType, String rscName, String dispName) {
            this.errorType = errorType;
            this.rscName = rscName;
            this.dispName = dispName;
        }
    }

    /**
     * The first failure recorded for a name wins and later ones are dropped. checkDataElements
     * passes database true, so failures of business-view nodes also land in invalidDbFields.
     */
    private void addInvalidRsc(String name, String dispName, boolean database, int errorType) {
        if (database) {
            if (invalidDbFields.containsKey(name)) {
                return;
            }
            invalidDbFields.put(name, new InvalidRscMsg(errorType, name, dispName));
        } else {
            if (invalidFormulas.containsKey(name)) {
                return;
            }
            invalidFormulas.put(name, new InvalidRscMsg(errorType, name, dispName));
        }
    }

    /**
     * false reads invalidDbFields, which is where checkDataElements records node failures. true
     * reads invalidFormulas, which is where checkResource records them.
     */
    private boolean isInvalidRsc(String name, boolean formula) {
        if (formula == true) {
            return invalidFormulas.containsKey(name);
        } else {
            return invalidDbFields.containsKey(name);
        }
    }

    /**
     * Callers pass resourceType == 2 as param, so business-view container formulas go to
     * invalidParams and native ones go to invalidCtfs.
     */
    private void addInvalidCtf(String name, String dispName, boolean param, int errorType) {
        if (param) {
            if (invalidParams.containsKey(name)) {
                return;
            }
            invalidParams.put(name, new InvalidRscMsg(errorType, name, dispName));
        } else {
            if (invalidCtfs.containsKey(name)) {
                return;
            }
            invalidCtfs.put(name, new InvalidRscMsg(errorType, name, dispName));
        }
    }

    /**
     * Mirror of addInvalidCtf: isNative true reads invalidCtfs and false reads invalidParams.
     */
    private boolean isInvalidCtf(String name, boolean isNative) {
        if (isNative) {
            return invalidCtfs.containsKey(name);
        } else {
            return invalidParams.containsKey(name);
        }
    }

    /**
     * true checks the direct mapping-name maps (db fields, formulas, parameter descs). false
     * checks the four node maps keyed by qualified display name.
     */
    private boolean isResolved(String name, boolean isFormula) {
        if (isFormula) {
            return dbFields.containsKey(name) || formulas.containsKey(name) || paramDescs.containsKey(name);
        } else {
            return dimensionNodes.containsKey(name) || detailInfoNodes.containsKey(name) || measureNodes.containsKey(name) || flyNodes.containsKey(name);
        }
    }

    /**
     * true selects compFormulas (native) and false selects ctfBlFormulas, matching how
     * checkContainerNames stores them.
     */
    private boolean isCompFormulaKnown(String name, boolean isNative) {
        if (isNative) {
            return compFormulas.containsKey(name);
        } else {
            return ctfBlFormulas.containsKey(name);
        }
    }

    /**
     * A null report gives a null list, and lookupEntity then searches only the universe.
     */
    private List toReportList(IReport rpt) {
        if (rpt == null) return null;
        List list = new ArrayList();
        list = new ArrayList(Arrays.asList(new IReport[] { rpt }));
        return list;
    }

    /**
     * A null list is ignored and the previous one kept. A non-null list is kept by reference, not
     * copied.
     */
    protected void setNamesInReturnValue(List names) {
        if (names == null) {
            return;
        }
        this.returnValueNames = names;
    }

    /**
     * Same null handling as setNamesInReturnValue. putParameter compares mapping names against
     * this list with exact matching.
     */
    protected void setGroupNames(List groupNames) {
        if (groupNames == null) {
            return;
        }
        this.groupNames = groupNames;
    }

    /**
     * Every name is checked, not just those up to the first failure, so all failures get recorded.
     * Other-query parameters are then refreshed when checkValid is set, and value-change
     * parameters are followed when checkRef is set. The result is false if any name failed.
     */
    private boolean checkFormulaGrammar(List mappingNames, boolean checkRef, boolean checkValid) {
        if (mappingNames == null) {
            return true;
        }
        boolean valid = true;
        int size = mappingNames.size();
        for (int index = 0; index < size; index++) {
            String name = (String) mappingNames.get(index);
            if (name == null) continue;
            if (!checkResource(name)) {
                valid = false;
            }
        }

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "usedresouces (referred other query) begin...");
        }
        if (checkValid) refreshOtherQuery();
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "usedresouces (referred other query) end...");
        }

        if (checkRef) loadCtfParams(false);

        return valid;
    }

    /**
     * For each name that matches a formula in the report's formula set for the current datasource,
     * the formula's references are recorded through recordFormula, and then the formula's own key
     * is removed. What remains are only the resources it depends on.
     */
    private void clearFormulas(List mappingNames) {
        if (this.report == null) {
            return;
        }
        JetRptReportUFormulaSet ufset = this.report.getUFormulaSet(this.queryInfo.getDatasourceName());
        if (ufset != null) {
            for (String name : (List<String>) mappingNames) {
                JetUFormula formula = this.findFormula(ufset, name);
                if (formula != null) {
                    this.recordFormula(name, formula, false);
                    this.formulas.remove(name);
                }
            }
        }
    }

    /**
     * Returns the first formula child whose resource name matches, ignoring case. Children of
     * other types are skipped.
     */
    private JetUFormula findFormula(JetRptReportUFormulaSet ufset, String mappingName) {
        Vector children = ufset.getChildren();
        if (children == null) return null;
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof JetUFormula) {
                if (((JetUFormula) child).getResourceName().equalsIgnoreCase(mappingName)) {
                    return (JetUFormula) child;
                }
            }
        }
        return null;
    }

    /**
     * Resolves business-view names into the node maps. formulaDepending chooses lookup by
     * qualified display name (true) or by mapping name (false). A name that fails is recorded and
     * the loop continues, so the result is false if any name failed. When checkRef is set,
     * parameter value changes are followed afterwards from the business-view parameter map.
     */
    private boolean checkDataElements(List names, boolean formulaDepending, boolean checkRef) {
        if (names == null) {
            return true;
        }
        boolean valid = true;
        String displayName = null;
        BLNode node = null;
        for (int index = 0; index < names.size(); index++) {
            displayName = (String) names.get(index);
            // This first check uses the name as given. It can only match when the caller passes a
            // qualified display name, because the maps are keyed that way.
            if (!isResolved(displayName, false/*blnode*/)) {
                if (isInvalidRsc(displayName, false/*blnode*/)) {
                    valid = false;
                    continue;
                }

                // Nodes that are missing, or that are not DataElementInfo, are recorded under the
                // caller's name with error type 4.
                node = findBindNode(displayName, formulaDepending);
                if (node == null || !(node instanceof DataElementInfo)) {
                    JRLog.error(3, 3215006, new Object[] { displayName }, null);
                    addInvalidRsc(displayName, displayName, true/*dbfield*/, 4);
                    valid = false;
                } else {
                    // The node's qualified display name is the key for all later checks and
                    // storage, so two different input names that reach the same node are resolved
                    // only once.
                    String fullName = ((DataElementInfo) node).getQualifyDisplayName();
                    if (!isResolved(fullName, false/*blnode*/)) {
                        if (isInvalidRsc(fullName, false/*blnode*/)) {
                            valid = false;
                        } else {
                            // The guard is taken before recursion and released on every exit path
                            // below. A name seen again while still in progress is a cycle.
                            if (!inProgressNames.contains(fullName)) {
                                inProgressNames.add(fullName);
                                JetUResourceEntity entity = scope.getResourceEntity((DataElementInfo) node);
                                if (entity == null) {
                                    JRLog.error(3, 3215017, new Object[] { fullName }, null);
                                    addInvalidRsc(fullName, ((DataElementInfo) node).getDisplayName(), true/*dbfield*/, 4);
                                    valid = false;
                                    inProgressNames.remove(fullName);
                                } else {
                                    // Fly formulas and fly measures skip entity recording. Every
                                    // other node must first record its entity, under its
                                    // upper-cased resource name into the business-view maps and
                                    // with the query-field check. Only a result of -1 lets
                                    // classification proceed.
                                    if (node instanceof JetRptFlyFormula || node instanceof JetRptFlyMeasure ||
                                            this.recordEntity(entity.getResourceName().toUpperCase(), entity, true/*formulaDepending*/, true/*queryIsValid*/) == -1) {
                                        if (!this.classifyElement(fullName, (DataElementInfo) node)) {
                                            addInvalidRsc(fullName, ((DataElementInfo) node).getDisplayName(), true/*dbfield*/, 4);
                                            valid = false;
                                            inProgressNames.remove(fullName);
                                            continue;
                                        }
                                    } else {
                                        addInvalidRsc(fullName, ((DataElementInfo) node).getDisplayName(), true/*dbfield*/, 4);
                                        valid = false;
                                        inProgressNames.remove(fullName);
                                        continue;
                                    }
                                    inProgressNames.remove(fullName);
                                }
                            } else {
                                // A cycle marks this call as failed but does not record the name
                                // as invalid, so a later call may try the name again.
                                valid = false;
                                if (JRLog.isTrace(6)) {
                                    JRLog.trace(6, fullName + " has circle");
                                }
                                continue;
                            }
                        }
                    }
                }
            }
        }

        // Value changes are followed from blParamDescs, which holds the parameters gathered above
        // when formulaDepending was true.
        if (checkRef) {
            loadCtfParams(true);
        }

        return valid;
    }

    /**
     * Fly formulas must pass a grammar check. A fly measure is valid when its based field
     * resolves. Other nodes are filed by element type: 4 to dimensions, 7 to detail info, 5 to
     * measures, and any other type is rejected. The node is stored only after its check succeeds.
     */
    private boolean classifyElement(String fullName, DataElementInfo node) {
        if (node instanceof JetRptFlyFormula) {
            if (this.checkFlyFormula((JetRptFlyFormula) node)) {
                flyNodes.put(fullName, node);
                return true;
            } else {
                return false;
            }
        } else if (node instanceof JetRptFlyMeasure) {
            // The based field name is checked as a qualified display name, recursively and without
            // following value changes.
            String formulaName = ((JetRptFlyMeasure) node).getBasedFieldName();
            List fNames = new ArrayList();
            fNames.add(formulaName);
            if (this.checkDataElements(fNames, true, false)) {
                flyNodes.put(fullName, node);
                return true;
            } else {
                return false;
            }
        } else {
            if (node.getElementType() == 4 || node.getElementType() == 4) {
                dimensionNodes.put(fullName, node);
            } else if (node.getElementType() == 7 || node.getElementType() == 7) {
                detailInfoNodes.put(fullName, node);
            } else if (node.getElementType() == 5 || node.getElementType() == 5) {
                if (((MeasureInfo) node).isCustomized()) {
                }
                measureNodes.put(fullName, node);
            } else {
                return false;
            }

            return true;
        }
    }

    /**
     * Parses the expression in this scope with the resource store. A parse exception gives false.
     * Referenced parameters go through checkFormulaGrammar with checkValid true, which also
     * refreshes other-query parameters. Db fields, formulas, measures and type-1 measure
     * expressions are then checked as qualified display names into the business-view maps.
     */
    private boolean checkFlyFormula(JetRptFlyFormula flyFormula) {
        if (flyFormula == null) return false;
        JetRptFormula rptFormula = null;
        try {
            rptFormula = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().checkOnTheFlyFormulaGrammar(
                    scope, flyFormula.getFormulaExpression(), null, resourceStore);
        } catch (ParseFormulaFailedException ex) {
            JRLog.error(3, 3215004, new Object[] { flyFormula.getQualifyDisplayName() }, null);
            return false;
        }
        // When no exception is thrown the returned formula is used directly, and its parse flag
        // decides the result.
        FormulaInfo finfo = rptFormula.formulainfo;
        if (finfo.parseOK) {
            List list = new ArrayList();
            list.addAll(finfo.refParameter);
            if (!this.checkFormulaGrammar(list, false, true)) return false;
            list.clear();
            list.addAll(finfo.refDBfield);
            list.addAll(finfo.refFormula);
            list.addAll(finfo.refMeasure);
            Vector[] refMeasureExpr = new Vector[] { finfo.refMeasureExpression };
            // Only measure expressions of type 1 are added here. Type 2 expressions are handled as
            // container formulas in checkContainerNames.
            for (Object expr : refMeasureExpr[0]) {
                if (((MeasureExpression) expr).getMeasureType() == 1) {
                    list.add(((MeasureExpression) expr).getMeasureName());
                }
            }
            return this.checkDataElements(list, true, false);
        } else {
            return false;
        }
    }

    /**
     * Returns null whenever no report is set, even though the scope alone could search.
     */
    private BLNode findBlNode(String displayName) {
        if (this.report == null) return null;
        return this.scope.getBLNodeByQualifiedDisplayName(displayName);
    }

    /**
     * Works on the upper-cased name. For example "cust_id" is looked up and stored as "CUST_ID".
     * Results come from the cache when the name is already resolved or already invalid, and each
     * new failure is recorded with the error type from recordEntity.
     */
    private boolean checkResource(String mappingName) {
        if (mappingName == null) {
            return true;
        }
        mappingName = mappingName.toUpperCase();
        if (this.isResolved(mappingName, true)) return true;
        if (this.isInvalidRsc(mappingName, true)) return false;
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "usedresouces (" + mappingName + " begin...");
        }

        JetUResourceEntity entity = this.lookupEntity(queryInfo, mappingName);
        // parameters of a fly parameter set skip the query field check
        boolean needGrammar = true;
        if (entity instanceof JetUParameter) {
            needGrammar = !(entity.getParent() instanceof JetRptFlyParameterSet);
        }
        int errorType = this.recordEntity(mappingName, entity, false/*formulaDepending*/, needGrammar/*queryIsValid*/);
        if (errorType != -1) {
            this.addInvalidRsc(mappingName, mappingName, false/*dbfield*/, errorType);
        }
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "usedresouces (" + mappingName + " end...");
        }

        return errorType == -1;
    }

    /**
     * Returns -1 on success, 1 when the entity is null, 3 when its type is unsupported or it is
     * not valid in the query, or recordFormula's code. formulaDepending sends the entry to the
     * business-view maps. A parameter counts as success whatever putParameter returns.
     */
    private int recordEntity(String mappingName, JetUResourceEntity entity, boolean formulaDepending, boolean queryIsValid) {
        if (entity == null) {
            JRLog.error(3, 3215003, new Object[] { mappingName }, null);
            return 1;
        }
        // This reduces to !queryIsValid || isValidQueryField(...): the query check runs only when
        // it is requested.
        if ((queryIsValid && this.isValidQueryField(this.queryInfo, this.queriable, entity.getResourceName())) || !queryIsValid) {
            if (entity instanceof JetUDBField) {
                if (JRLog.isTrace(7)) {
                    JRLog.trace(7, "usedresouces (DB " + mappingName + ")");
                }
                if (formulaDepending) {
                    if (!blDbFields.containsKey(mappingName)) {
                        blDbFields.put(mappingName, entity);
                    }
                } else {
                    if (!dbFields.containsKey(mappingName)) {
                        dbFields.put(mappingName, entity);
                    }
                }
            } else if (entity instanceof JetUFormulaInterface) {
                if (JRLog.isTrace(7)) {
                    JRLog.trace(7, "usedresouces (Formula " + mappingName + ")");
                }
                return this.recordFormula(mappingName, (JetUFormulaInterface) entity, formulaDepending);
            } else if (entity instanceof JetUParameter) {
                if (JRLog.isTrace(7)) {
                    JRLog.trace(7, "usedresouces (Parameter " + mappingName + ")");
                }
                this.putParameter(mappingName, (JetUParameter) entity, formulaDepending);
            } else {
                JRLog.error(3, 3215005, new Object[] { mappingName }, null);
                return 3;
            }
        } else {
            JRLog.error(3, 3215018, new Object[] { mappingName, this.queryInfo.getQueryName() }, null);
            return 3;
        }

        return -1;
    }

    /**
     * Built-in parameter names are always accepted. With no universe, no queryInfo or no
     * resolvable query the result is false. A query resolved here is kept only in the local
     * variable. Each of the three lookup exceptions is logged with the same error and gives false.
     */
    private boolean isValidQueryField(QueryInfo queryInfo, JetUQueriable queriable, String resourceName) {
        if (UniverseToolkit.isBuildinParameterName(resourceName)) {
            return true;
        }
        if (universe == null || queryInfo == null) return false;
        if (queriable == null) {
            queriable = this.resolveQueriable(universe, queryInfo);
        }
        if (queriable == null) return false;
        // check if the field is valid under current query
        try {
            // A new empty map is passed on every call, so nothing is shared between checks.
            if (!queriable.isFieldValidToQuery(universe, resourceName, queryInfo == null ? "" : queryInfo.getDatasourceName(), new HashMap())) {
                return false;
            } else {
                return true;
            }
        }

        catch (FormulaHasGrammarError ex) {
            JRLog.error(3, 3215018, new Object[] { resourceName, queryInfo.getQueryName() }, null);
            return false;
        } catch (CannotFindFrmlRefFld ex) {
            JRLog.error(3, 3215018, new Object[] { resourceName, queryInfo.getQueryName() }, null);
            return false;
        } catch (CannotFindEntity ex) {
            JRLog.error(3, 3215018, new Object[] { resourceName, queryInfo.getQueryName() }, null);
            return false;
        }
    }

    /**
     * Each report is searched in order through its own report-only Scope, and the first hit wins.
     * Only then is the universe searched, so a report resource hides a universe resource with the
     * same name.
     */
    private JetUResourceEntity lookupEntity(QueryInfo queryInfo, String resourceName) {
        JetUResourceEntity entity = null;
        if (this.reports != null) {
            for (IReport rpt : (List<IReport>) this.reports) {
                entity = new Scope(rpt, null, queryInfo).getResourceEntity(resourceName, false);
                if (entity != null) return entity;
            }
        }
        return new Scope(null/*report*/, this.universe, queryInfo).getResourceEntity(resourceName, false);
    }

    /**
     * For a parsed formula, it stores the formula first and then checks, in order, db fields,
     * parameters, formulas, measures (only for data resource type 2) and type-1 measure
     * expressions. The first failure returns 2. Storing first makes a non-business-view formula
     * that refers back to itself count as resolved. An unparsed formula is logged and also returns
     * 2.
     */
    private int recordFormula(String mappingName, JetUFormulaInterface formula, boolean formulaDepending) {
        FormulaInfo finfo = formula.getFormulaInfo();
        if (finfo.parseOK) {
            String key = mappingName;
            if (formulaDepending) {
                if (!blFormulas.containsKey(key)) {
                    blFormulas.put(key, formula);
                }
            } else {
                if (!formulas.containsKey(key)) {
                    formulas.put(key, formula);
                }
            }

            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "usedresouces (F " + mappingName + " referred dbs: " + finfo.refDBfield + ")");
            }
            if (!this.checkDbFieldRefs(finfo.refDBfield, formulaDepending)) return 2;
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "usedresouces (F " + mappingName + " referred parameters: " + finfo.refParameter + ")");
            }
            if (!this.checkParamRefs(finfo.refParameter, formulaDepending)) return 2;
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "usedresouces (F " + mappingName + " referred formulas: " + finfo.refFormula + ")");
            }
            if (!this.checkFormulaRefs(finfo.refFormula, formulaDepending)) return 2;
            // Referenced measures are checked by mapping name (formulaDepending false) and only
            // for data resource type 2.
            if (queryInfo.getDataResoureType() == 2) {
                if (JRLog.isTrace(7)) {
                    JRLog.trace(7, "usedresouces (F " + mappingName + " referred measures: " + finfo.refMeasure + ")");
                }
                if (!this.checkDataElements(finfo.refMeasure, false, false)) return 2;
            }
            Vector refMeaExpr = finfo.refMeasureExpression;
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "usedresouces (F " + mappingName + " referred measure expression: " + finfo.refMeasureExpression + ")");
            }
            List fNames = new ArrayList();
            for (Object expr : refMeaExpr) {
                if (((MeasureExpression) expr).getMeasureType() == 1) {
                    fNames.add(((MeasureExpression) expr).getMeasureName());
                }
            }
            if (!this.checkDataElements(fNames, false, false)) return 2;
            return -1;
        } else {
            JRLog.error(3, 3215004, new Object[] { mappingName }, null);
            return 2;
        }
    }

    /**
     * Returns false on the first failure. A name with no entity is retried as a fly formula in the
     * scope. That fly formula goes into flyNodes before its grammar check, so a cycle through it
     * stops at the containsKey test. Entities that are neither formulas nor found as fly formulas
     * are passed over without failing.
     */
    private boolean checkFormulaRefs(List refFmls, boolean blFormula) {
        boolean valid = true;
        String mappingName = null;
        for (int index = 0; refFmls != null && index < refFmls.size(); index++) {
            mappingName = (String) refFmls.get(index);
            if (mappingName == null) continue;
            mappingName = mappingName.toUpperCase();
            if (!this.isResolved(mappingName, true)) {
                if (this.isInvalidRsc(mappingName, true)) {
                    return false;
                }
                JetUResourceEntity entity = this.lookupEntity(queryInfo, mappingName);
                if (entity == null) {
                    JetRptFlyFormula flyFormula = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().
                            getOnTheFlyFormulaByMappingName(scope, mappingName);
                    if (flyFormula == null) {
                        JRLog.error(3, 3215016, new Object[] { mappingName }, null);
                        return false;
                    }
                    if (this.flyNodes.containsKey(flyFormula.getQualifyDisplayName()) == false) {
                        this.flyNodes.put(flyFormula.getQualifyDisplayName(), flyFormula);
                        if (!this.checkFlyFormula(flyFormula)) {
                            return false;
                        }
                    }
                } else if (entity instanceof JetUFormulaInterface) {
                    if (recordFormula(mappingName, (JetUFormulaInterface) entity, blFormula) != -1) {
                        return false;
                    }
                }
            }
        }

        return valid;
    }

    /**
     * A name exactly in groupNames is recorded at level 1 in the non-business-view maps whatever
     * blFormula says. Any other name is recorded at level 0 in the map that blFormula selects.
     */
    @SuppressWarnings(value = { "unchecked" })
    protected boolean putParameter(String mappingName, JetUParameter param, boolean blFormula) {
        boolean pass = true;
        //put parameters
        if (this.groupNames.contains(mappingName)) {
            pass = this.recordParameter(mappingName, param, 1/*parameter in group definition*/, false);
        } else {
            pass = this.recordParameter(mappingName, param, 0/*parameter act as scope*/, blFormula);
        }
        return pass;
    }

    /**
     * Runs once per mapping name in each map. It sets the level on the ParamDesc, notes
     * return-value membership, stores the desc and entity, then follows the binding, the bind
     * column and any referred parameters. pqueryInfo is the current query with the datasource
     * taken from the ParamDesc. It always returns true.
     */
    @SuppressWarnings(value = { "unchecked" })
    private boolean recordParameter(String mappingName, JetUParameter param, int parameterLevel, boolean blFormula) {
        if (blFormula ? !blParamDescs.containsKey(mappingName) : !paramDescs.containsKey(mappingName)) {
            ParamDesc paramDesc = param.getParamDesc();
            QueryInfo pqueryInfo = new QueryInfoImpl(
                    this.queryInfo.getCatalogName(),
                    paramDesc.getDataSource(),
                    this.queryInfo.getQueryName(),
                    this.queryInfo.getBLName(),
                    this.queryInfo.getDataResoureType());

            paramDesc.setBeColumn(parameterLevel);
            // Duplicates are avoided ignoring case. For example "Region" is added once even if
            // "REGION" was already recorded.
            if (!this.containsName(this.returnValueParams, mappingName) && this.containsName(this.returnValueNames, mappingName)) {
                this.returnValueParams.add(mappingName);
            }
            if (blFormula) {
                this.blParamDescs.put(mappingName, paramDesc);
                this.blParamEntities.put(mappingName, param);
            } else {
                this.paramDescs.put(mappingName, paramDesc);
                this.paramEntities.put(mappingName, param);
            }

            // A binding is resolved in the universe under the parameter's datasource. Its desc is
            // stored under the upper-cased binding name at level 5 with no entity. From then on
            // paramDesc refers to the bound desc, so the bind column below is read from the bound
            // parameter when one is found.
            String binding = paramDesc.getBinding();
            if (binding != null) {
                JetUParameter mParam = (JetUParameter) this.universe.getMaterialByName(pqueryInfo.getDatasourceName(), binding);
                if (mParam != null) {
                    if (JRLog.isTrace(7)) {
                        JRLog.trace(7, "usedresouces (P " + mappingName + " binding: " + binding + ")");
                    }
                    paramDesc = mParam.getParamDesc();
                    paramDesc.setBeColumn(5);
                    if (blFormula) {
                        blParamDescs.put(binding.toUpperCase(), paramDesc);
                    } else {
                        paramDescs.put(binding.toUpperCase(), paramDesc);
                    }
                }
            }

            // With a bind column, the column's query is described. A dynamic parameter with a
            // non-blank BV name uses type 2, a dynamic one without uses 0, and a non-dynamic one
            // inherits the BL name and type.
            Definition def = paramDesc.getDefinition();
            BindColumn bindColumn = def == null ? null : def.getBindColumn();
            if (bindColumn != null) {
                QueryInfo queryInfo;
                if (paramDesc.isDynamicParam()) {
                    int dataResourceType = 0;
                    String bvName = paramDesc.getBVName();
                    if (bvName != null && bvName.trim().length() != 0) {
                        dataResourceType = 2;
                    }
                    queryInfo = new QueryInfoImpl(
                            pqueryInfo.getCatalogName(),
                            pqueryInfo.getDatasourceName(),
                            bindColumn.getQueryName(),
                            bvName,
                            dataResourceType);
                } else {
                    queryInfo = new QueryInfoImpl(
                            pqueryInfo.getCatalogName(),
                            pqueryInfo.getDatasourceName(),
                            bindColumn.getQueryName(),
                            pqueryInfo.getBLName(),
                            pqueryInfo.getDataResoureType());
                }
                // Only a bind column on a different query adds its value column as an other-query
                // resource. Type 0 is passed as 0 and any other type as 2.
                if (!queryInfo.equals(pqueryInfo)) {
                    if (JRLog.isTrace(7)) {
                        JRLog.trace(7, "usedresouces (P " + mappingName + " BindColumn(other query [" + this.describeQuery(queryInfo) + "]): " + bindColumn.getValueColumn() + ")");
                    }
                    if (queryInfo.getDataResoureType() == 0) {
                        this.addOtherQuery(universe, queryInfo, bindColumn.getValueColumn(), 0);
                    } else {
                        this.addOtherQuery(universe, queryInfo, bindColumn.getValueColumn(), 2);
                    }
                }
            }

            this.recordReferredParams(pqueryInfo, param, blFormula);
        }
        return true;
    }

    @SuppressWarnings(value = { "unchecked" })
    // registers the parameters imported by a refer parameter
    private void recordReferredParams(QueryInfo queryInfo, JetUParameter param, boolean blFormula) {
        if (param.isReferPara()) {
            JetUResourceEntity entity = null;
            String refName = null;
            Vector importParams = param.getParamDesc().getImportParams();
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "usedresouces (P " + param.getResourceName() + " ReferPara: " + importParams + ")");
            }
            for (Object obj : importParams) {
                refName = (String) obj;
                entity = this.lookupEntity(queryInfo, refName);
                if (entity instanceof JetUParameter) {
                    if (!this.childNames.contains(refName)) {
                        this.putParameter(refName.toUpperCase(), (JetUParameter) entity, blFormula);
                    }
                }
            }
        }
    }

    /**
     * Comma-joined datasource, query, BL name and type. It is used only in trace output.
     */
    private String describeQuery(QueryInfo queryInfo) {
        return queryInfo.getDatasourceName() + "," + queryInfo.getQueryName() + "," + queryInfo.getBLName() + "," + queryInfo.getDataResoureType();
    }

    /**
     * Stops with false at the first name that no lookup can find. Found entities are stored
     * whatever their type and without the query-field check that recordEntity applies. blFormula
     * chooses blDbFields or dbFields.
     */
    private boolean checkDbFieldRefs(List refDBfields, boolean blFormula) {
        boolean isOK = true;
        String fieldName = null;
        for (int index = 0; refDBfields != null && index < refDBfields.size(); index++) {
            fieldName = (String) refDBfields.get(index);
            if (fieldName == null) continue;
            fieldName = fieldName.toUpperCase();
            if (!this.isResolved(fieldName, true)) {
                if (this.isInvalidRsc(fieldName, true)) {
                    return false;
                }
                JetUResourceEntity entity = this.lookupEntity(this.queryInfo, fieldName);
                if (!this.dbFields.containsKey(fieldName) && entity != null) {
                    if (blFormula) {
                        blDbFields.put(fieldName, entity);
                    } else {
                        dbFields.put(fieldName, entity);
                    }
                } else if (entity == null) {
                    JRLog.error(3, 3215015, new Object[] { fieldName }, null);
                    return false;
                }
            }
        }
        return isOK;
    }

    /**
     * Unlike the other reference checkers it keeps going after a failure and returns false at the
     * end. Any entity found is treated as a parameter.
     */
    private boolean checkParamRefs(List refParas, boolean blFormula) {
        boolean isOK = true;
        String mappingName = null;
        for (int index = 0; refParas != null && index < refParas.size(); index++) {
            mappingName = (String) refParas.get(index);
            if (mappingName == null) continue;
            mappingName = mappingName.toUpperCase();
            if (!this.isResolved(mappingName, true)) {
                if (this.isInvalidRsc(mappingName, true)) {
                    return false;
                }
                JetUResourceEntity entity = this.lookupEntity(this.queryInfo, mappingName);
                if (entity != null) {
                    if (!this.putParameter(mappingName, (JetUParameter) entity, blFormula)) {
                        isOK = false;
                    }
                } else {
                    JRLog.error(3, 3215014, new Object[] { mappingName }, null);
                    isOK = false;
                }
            }
        }

        return isOK;
    }

    // Never returns null.
    protected Vector getHtDbFieldNames() {
        Vector vector = new Vector();
        for (Object entry : this.dbFields.entrySet()) {
            vector.add(((Map.Entry) entry).getKey());
        }

        return vector;
    }

    protected Vector getBlRefHtDbFieldNames() { //Converted mappingName to upper case
        Vector vector = new Vector();
        for (Object entry : this.blDbFields.entrySet()) {
            vector.add(((String) ((Map.Entry) entry).getKey()).toUpperCase());
        }

        return vector;
    }

    /**
     * Returns the live table, not a copy, so changes made by a caller show up in later parsing and
     * getters.
     */
    protected Hashtable getParamsBuff() {
        return paramDescs;
    }

    /**
     * Live map as well. Its keys come from business-view references and from bindings reached
     * through them.
     */
    protected Map getBlRefParamsBuff() {
        return this.blParamDescs;
    }

    /**
     * Keys of formulas as they stand at the time of the call, after any removals by clearFormulas.
     */
    protected Vector getFmlNames() {
        Vector vector = new Vector();
        for (Object entry : this.formulas.entrySet()) {
            vector.add(((Map.Entry) entry).getKey());
        }

        return vector;
    }

    protected Vector getBlRefFmlNames() { //Converted mappingName to upper case
        Vector vector = new Vector();
        for (Object entry : this.blFormulas.entrySet()) {
            vector.add(((String) ((Map.Entry) entry).getKey()).toUpperCase());
        }

        return vector;
    }

    @SuppressWarnings(value = { "unchecked" })
    protected void putParamInHDSToBuf(JetUHierDataSource h) {
        String mappingName = null;
        //put parameter in parameter list
        StringBuffer paramNameBuf = new StringBuffer(h.getParameter());
        String refName = null;
        // The loop runs until the DbTools scan returns null, passing paramNameBuf on every pass.
        while ((refName = DbTools.getFirstParameterNameInString(paramNameBuf, new StringBuffer())) != null) {
            JetUResourceEntity entity = this.lookupEntity(this.queryInfo, refName);
            if (entity instanceof JetUParameter) {
                this.putParameter(refName.toUpperCase(), (JetUParameter) entity, false);
            } else {
                JRLog.error(3, 3215003, new Object[] { refName }, null);
            }
        }
        //put parameter in uri
        String uri = h.getURI();
        // The leading marker is dropped, so ":Region" is looked up as "Region" and recorded as
        // "REGION".
        if (uri.startsWith(":") || uri.startsWith("@")) {
            mappingName = uri.substring(1);

            JetUResourceEntity entity = this.lookupEntity(this.queryInfo, mappingName);
            if (entity instanceof JetUParameter) {
                this.putParameter(mappingName.toUpperCase(), (JetUParameter) entity, false);
            } else {
                JRLog.error(3, 3215003, new Object[] { mappingName }, null);
            }
        }

        //put parameter in params
        List paramList = h.getParams();
        if (paramList != null) {
            int size = paramList.size();
            for (int index = 0; index < size; index++) {
                mappingName = (String) paramList.get(index);
                JetUResourceEntity entity = this.lookupEntity(this.queryInfo, (String) paramList.get(index));
                if (entity instanceof JetUParameter) {
                    this.putParameter(mappingName.toUpperCase(), (JetUParameter) entity, false);
                } else {
                    JRLog.error(3, 3215003, new Object[] { mappingName }, null);
                }
            }
        }
    }

    /**
     * Qualified display name lookup for formula-dependent names, mapping-name lookup for the
     * others.
     */
    private BLNode findBindNode(String displayName, boolean formulaDepending) {
        if (formulaDepending) {
            return this.scope.getBLNodeByQualifiedDisplayName(displayName);
        } else {
            return this.scope.getBLNodeByMappingName(displayName);
        }
    }

    /**
     * Live vector of parameter names that matched returnValueNames.
     */
    protected List getReturnValueParams() {
        return this.returnValueParams;
    }

    @SuppressWarnings(value = { "unchecked" })
    private List childNames = new ArrayList();
    private static final int COLUMN_DISPLAY_NAME = 1;
    private static final int COMPFML = 2;

    /**
     * Defaults to following value changes and refreshing other-query parameters.
     */
    public void parseMappingNames(List mappingNames) {
        this.parseMappingNames(mappingNames, true);
    }

    public void parseMappingNames(List mappingNames, boolean checkRef) {
        this.parseMappingNames(mappingNames, checkRef, true);
    }

    /**
     * childNames is set before checking so that recordReferredParams can see the caller's names.
     */
    public void parseMappingNames(List mappingNames, boolean checkRef, boolean checkValid) {
        if (mappingNames == null) return;
        this.childNames = mappingNames;
        this.checkFormulaGrammar(mappingNames, checkRef, checkValid);
    }

    /**
     * Columns are qualified display names, resolved into the node maps.
     */
    public void parseBlDisplayColumns(List cols, boolean checkRef) {
        if (cols == null) return;
        this.checkDataElements(cols, true, checkRef);
    }

    /**
     * Needs a report, because clearFormulas reads the report's formula set.
     */
    public void parseFmttNames(List fmtMappingNames) {
        if (fmtMappingNames == null || report == null) return;
        this.clearFormulas(fmtMappingNames);
    }

    /**
     * Defaults checkRef and checkValid to true.
     */
    public void parseCompRscs(IDataContainer dataContainer, List compRscNames/*bl display names*/, boolean blFormula) {
        this.checkContainerRefs(dataContainer, compRscNames/*bl display names*/, blFormula, true, true);
    }

    public void parseCompRscs(IDataContainer dataContainer, List compRscNames/*bl display names*/, boolean blFormula, boolean checkRef, boolean checkValid) {
        this.checkContainerRefs(dataContainer, compRscNames/*bl display names*/, blFormula, checkRef, checkValid);
    }

    /**
     * Indexes the container's dynamic formulas for lookup. In business-view mode fly formulas are
     * keyed by qualified display name without changing case (resourceType 2). A crosstab keys
     * non-fly formulas by upper-cased mapping name when anonymous and by upper-cased name
     * otherwise. Other containers key query fly formulas by upper-cased mapping name. The last two
     * use resourceType 1.
     */
    private boolean checkContainerRefs(IDataContainer dataContainer, List compRscNames/*bl display names*/, boolean blFormula, boolean checkRef, boolean checkValid) {
        JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = dataContainer.getFlyFormulaMeasureSet();
        List dynamicRsc = flyFormulaMeasureSet == null ? new ArrayList() : flyFormulaMeasureSet.getDynamicFormulaList();
        // temporary cache : key: either fullName(blFormula=true) or mappingName(blFormula=false) uppercase value: JetRptAbstractFormula
        Hashtable containerRscBuffer = new Hashtable();
        int resourceType = 2;
        if (blFormula) {
            // fly formula in blnodes, filter fly formulas using full display name
            for (Object obj : dynamicRsc) {
                if (obj instanceof JetRptFlyFormula) {
                    containerRscBuffer.put(((JetRptFlyFormula) obj).getQualifyDisplayName(), obj);
                }
            }
        } else if (dataContainer instanceof JetRptCTCrossTab) {
            for (Object obj : dynamicRsc) {
                if (obj instanceof JetRptFlyFormula) {
                    continue;
                }
                if (((JetRptAbstractFormula) obj).isAnonymousFormula()) {
                    containerRscBuffer.put(((JetRptAbstractFormula) obj).getMappingName().toUpperCase(), obj);
                } else {
                    containerRscBuffer.put(((JetRptAbstractFormula) obj).getName().toUpperCase(), obj);
                }
            }
            resourceType = 1;
        } else {
            // native fly formula in cells, filter fly formulas using mapping name
            for (Object obj : dynamicRsc) {
                if (obj instanceof JetRptQueryFlyFormula) {
                    containerRscBuffer.put(((JetRptAbstractFormula) obj).getMappingName().toUpperCase(), obj);
                }
            }
            resourceType = 1;
        }
        return this.checkContainerNames(dataContainer, compRscNames, containerRscBuffer, resourceType, checkRef, checkValid);
    }

    /**
     * For each name not already invalid or known, it finds the formula, registers it, parses it in
     * the container's scope, and checks its references. A failure is recorded with error type 2,
     * and a name missing from the buffer with error type 1. Registration comes before checking, so
     * a failed name is in both maps, and the invalid test comes first on later calls.
     */
    private boolean checkContainerNames(IDataContainer dataContainer, List compRscNames, Hashtable containerRscBuffer, int resourceType, boolean checkRef, boolean checkValid) {
        List formulaNames = new ArrayList();
        List blNodeNames = new ArrayList();
        List containerNames = new ArrayList();
        boolean isOK = true;
        // Keeping the container lets getResourceNames and getResources pass it on later.
        this.dataContainer = dataContainer;
        DCScope dcscope = new DCScope(this.scope.getCatalog(), this.scope.getReport(), dataContainer);
        for (Object obj : compRscNames) {
            String name = (String) obj;
            if (this.isInvalidCtf(name, resourceType == 1)) {
                isOK = false;
                continue;
            } else if (this.isCompFormulaKnown(name, resourceType == 1)) {
                continue;
            }
            String _name = name.toUpperCase();
            formulaNames.clear();
            blNodeNames.clear();
            containerNames.clear();

            //check required formula and data element
            if (containerRscBuffer.containsKey(_name) || containerRscBuffer.containsKey(name)) {
                try {
                    JetRptAbstractFormula formula = (JetRptAbstractFormula) containerRscBuffer.get(_name);
                    if (formula == null) {
                        formula = (JetRptAbstractFormula) containerRscBuffer.get(name);
                    }
                    if (resourceType == 1) {
                        this.compFormulas.put(name, formula);
                    } else {
                        this.ctfBlFormulas.put(name, formula);
                    }

                    // check formula grammar
                    String displayName = null;
                    if (formula instanceof JetRptFlyFormula) {
                        displayName = ((JetRptFlyFormula) formula).getQualifyDisplayName();
                    } else {
                        displayName = ((JetRptQueryFlyFormula) formula).getColumnDisplayName();
                    }
                    // Parsed in the container's scope without a resource store, unlike
                    // checkFlyFormula.
                    JetRptFormula rptFormula = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().checkOnTheFlyFormulaGrammar(
                            dcscope, formula.getFormulaExpression(), displayName, null);
                    FormulaInfo finfo = rptFormula.formulainfo;
                    if (!finfo.parseOK) {
                        this.addInvalidCtf(name, this.describeContainer(name, (JetObject) dataContainer), resourceType == 2, 2);
                        isOK = false;
                        continue;
                    }

                    // Type 2 measure expressions name other formulas in the same container and are
                    // checked recursively below.
                    Vector[] refMeasureExpr = new Vector[] { finfo.refMeasureExpression };
                    for (Object expr : refMeasureExpr[0]) {
                        if (((MeasureExpression) expr).getMeasureType() == 2) {
                            containerNames.add(((MeasureExpression) expr).getMeasureName());
                        }
                    }

                    // Native formulas send every reference through the mapping-name checks.
                    // Business-view formulas check db fields and formulas as business-view names,
                    // and only parameters by mapping name.
                    if (resourceType == 1) {
                        formulaNames.addAll(finfo.refDBfield);
                        formulaNames.addAll(finfo.refFormula);
                        formulaNames.addAll(finfo.refParameter);
                    } else {
                        blNodeNames.addAll(finfo.refDBfield);
                        blNodeNames.addAll(finfo.refFormula);
                        formulaNames.addAll(finfo.refParameter);
                    }
                    if (formulaNames.size() > 0) {
                        if (!this.checkFormulaGrammar(formulaNames, checkRef, checkValid)) {
                            this.addInvalidCtf(name, this.describeContainer(name, (JetObject) dataContainer), resourceType == 2, 2);
                            isOK = false;
                            continue;
                        }
                    }

                    if (blNodeNames.size() > 0) {
                        if (!this.checkDataElements(blNodeNames, true, checkRef)) {
                            this.addInvalidCtf(name, this.describeContainer(name, (JetObject) dataContainer), resourceType == 2, 2);
                            isOK = false;
                            continue;
                        }
                    }

                    if (containerNames.size() > 0) {
                        if (! this.checkContainerRefs(dataContainer, containerNames, false/*blFormula*/, checkValid, checkRef)) {
                            this.addInvalidCtf(name, this.describeContainer(name, (JetObject) dataContainer), resourceType == 2, 2);
                            isOK = false;
                            continue;
                        }
                    }
                } catch (ParseFormulaFailedException ex) {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, ex);
                    }
                    this.addInvalidCtf(name, this.describeContainer(name, (JetObject) dataContainer), resourceType == 2, 2);
                    isOK = false;

                    continue;
                }
            } else {
                this.addInvalidCtf(name, this.describeContainer(name, (JetObject) dataContainer), resourceType == 2, 1);
                isOK = false;
                continue;
            }
        }
        return isOK;
    }

    /**
     * For example name "Total" in a container whose instance name is "CT1" gives "Total,[DC:CT1]".
     */
    private String describeContainer(String name, JetObject dc) {
        StringBuilder ss = new StringBuilder();
        ss.append(name).append(",[");

        ss.append("DC:");
        ss.append(dc.getInstNameDirectly());

        ss.append("]");
        return ss.toString();
    }

    /**
     * following methods will return valid resources ...        Never return null.
     */
    protected List getDimensionNames() {
        Vector vector = new Vector();
        for (Object entry : this.dimensionNodes.entrySet()) {
            vector.add(((Map.Entry) entry).getKey());
        }

        return vector;
    }

    protected List getDetailInfoNames() {
        Vector vector = new Vector();
        for (Object entry : this.detailInfoNodes.entrySet()) {
            vector.add(((Map.Entry) entry).getKey());
        }

        return vector;
    }

    protected List getMeasureNames() {
        Vector vector = new Vector();
        for (Object entry : this.measureNodes.entrySet()) {
            vector.add(((Map.Entry) entry).getKey());
        }

        return vector;
    }

    protected List getFlyResourceNames() {
        Vector vector = new Vector();
        for (Object entry : this.flyNodes.entrySet()) {
            vector.add(((Map.Entry) entry).getKey());
        }

        return vector;
    }

    /**
     * Lists names in this order: mapping names, business-view names, native container formulas,
     * business-view container formulas.
     */
    protected List getResourceNames(GetResourceCondition condition, List mappingNames) {
        Vector vector = new Vector();
        ObjectResourceInfo nameInfo = this.getResourceNameInfo(condition, mappingNames);
        //resolve mapping names
        for (String name : (List<String>) nameInfo.getMappingName()) vector.add(name);
        //resolve bl names
        for (String name : (List<String>) nameInfo.getBlColumnName()) vector.add(name);
        //resolve native comp names
        for (String name : (List<String>) nameInfo.getCompfml(this.dataContainer, false/*blFormula*/)) vector.add(name);
        //resolve non native comp names
        for (String name : (List<String>) nameInfo.getCompfml(this.dataContainer, true/*blFormula*/)) vector.add(name);

        return vector;
    }

    /**
     * Maps each name to its entity or node. Names that resolve to null are left out. A name
     * repeated in a later group replaces the earlier value.
     */
    protected Map getResources(GetResourceCondition condition, List mappingNames) {
        Map map = new Hashtable();
        ObjectResourceInfo nameInfo = this.getResourceNameInfo(condition, mappingNames);
        //resolve mapping names
        ResourceInfo rsc = null;
        JetUResourceEntity entity = null;
        for (String name : (List<String>) nameInfo.getMappingName()) {
            entity = this.resolveEntity(rsc = new ResourceInfo(this.queryInfo, name));
            if (entity != null) {
                map.put(name, entity);
            }
        }

        //resolve bl names
        BLNode node = null;
        for (String name : (List<String>) nameInfo.getBlColumnName()) {
            rsc = new ResourceInfo(this.queryInfo, name);
            if ((node = this.getDataElement(name)) != null) {
                map.put(name, node);
            }
        }

        //resolve native comp names
        for (String name : (List<String>) nameInfo.getCompfml(this.dataContainer, false/*blFormula*/)) {
            entity = this.getCompfmlEntity(name);
            if (entity != null) {
                map.put(name, entity);
            }
        }
        //resolve non native comp names
        for (String name : (List<String>) nameInfo.getCompfml(this.dataContainer, true/*blFormula*/)) {
            node = this.getDataElement_ctf(name);
            if (node != null) {
                map.put(name, node);
            }
        }

        return map;
    }

    /**
     * Each condition flag adds one group of names. Formulas also add value-change formulas
     * resolved in the current query. Parameters may drop cascading children that are not among
     * mappingNames and hidden cascading ones, and then add every dynamic parameter from any query.
     * The container-formula keys are copied before iterating.
     */
    protected ObjectResourceInfo getResourceNameInfo(GetResourceCondition condition, List mappingNames) {
        ObjectResourceInfo info = new ObjectResourceInfo();
        if (condition.isIncludeDBField()) {
            mergeNames(info.getMappingName(), this.getHtDbFieldNames());
        }
        if (condition.isIncludeFormula()) {
            mergeNames(info.getMappingName(), this.getFmlNames());
            for (ResourceInfo rsc : (List<ResourceInfo>) this.sameQueryKeys()) {
                info.addMappingName(rsc.rscName);
            }
        }
        if (condition.isIncludeParameter()) {
            Map paramsBuf = this.getParamsBuff();
            if (!condition.isIncludeRefParameter()) {
                paramsBuf = this.excludeChildParams(paramsBuf, mappingNames);
            }
            mergeNames(info.getMappingName(), this.filterParams(paramsBuf, condition.isIncludeAnonymousParmeter()));
            for (ResourceInfo rsc : (List<ResourceInfo>) this.dynamicParamKeys()) {
                info.addMappingName(rsc.rscName);
            }
        }
        if (condition.isIncludeDimension()) {
            mergeNames(info.getBlColumnName(), new ArrayList(this.dimensionNodes.keySet()));
        }
        if (condition.isIncludeDetailInfo()) {
            mergeNames(info.getBlColumnName(), new ArrayList(this.detailInfoNodes.keySet()));
        }
        if (condition.isIncludeMeasure()) {
            mergeNames(info.getBlColumnName(), new ArrayList(this.measureNodes.keySet()));
        }
        if (condition.isIncludeFlyRsc()) {
            mergeNames(info.getBlColumnName(), new ArrayList(this.flyNodes.keySet()));
        }
        if (condition.isIncludeBLRefDBField()) {
            mergeNames(info.getMappingName(), this.getBlRefHtDbFieldNames());
        }
        if (condition.isIncludeBLRefFormula()) {
            mergeNames(info.getMappingName(), this.getBlRefFmlNames());
        }
        if (condition.isIncludeBLRefParameter()) {
            mergeNames(info.getMappingName(), this.filterParams(this.getBlRefParamsBuff(), condition.isIncludeAnonymousParmeter()));
        }
        if (condition.isIncludeCTF()) {
            for (String name : new ArrayList<String>(this.compFormulas.keySet())/*avoid modifying nodes while iterating*/) {
                info.addCTF(this.dataContainer, name, false/*blFormula*/);
            }
        }
        if (condition.isIncludeCTF_bl()) {
            for (String name : new ArrayList<String>(this.ctfBlFormulas.keySet())/*avoid modifying nodes while iterating*/) {
                info.addCTF(this.dataContainer, name, true/*blFormula*/);
            }
        }

        return info;
    }

    /**
     * Wraps each name with the current queryInfo.
     */
    private List toResourceInfos(List names) {
        List list = new ArrayList();
        for (String str : (List<String>) names) {
            list.add(new ResourceInfo(this.queryInfo, str));
        }
        return list;
    }

    @SuppressWarnings(value = { "unchecked" })
    private List mergeNames(List names1, List names2) {
        if (names1 == null) return names2;
        if (names2 == null) return names1;
        for (int i = 0; i < names2.size(); i++) {
            Object obj = names2.get(i);
            if (!names1.contains(obj)) {
                names1.add(obj);
            }
        }
        return names1;
    }

    @SuppressWarnings(value = { "unchecked" })
    private List filterParams(Map paramsBuf, boolean includingAnonymousParameter) {
        List list = new ArrayList();
        for (String mappingName : new ArrayList<String>(paramsBuf.keySet())) {
            ParamDesc paramDesc = (ParamDesc) paramsBuf.get(mappingName);
            if (includingAnonymousParameter || !this.isHiddenCascading(paramDesc)) {
                list.add(mappingName);
            }
        }
        return list;
    }

    @SuppressWarnings(value = { "unchecked" })
    private Map excludeChildParams(Map map, List names) {
        if (names == null) return map;
        Map newMap = new Hashtable();
        for (String key : new Vector<String>(map.keySet())) {
            ParamDesc desc = (ParamDesc) map.get(key);
            if (!this.isChildParam(desc, names)) {
                newMap.put(key, desc);
            }
        }
        return newMap;
    }

    /**
     * For example a cascading desc "City" with names ["STATE"] matches neither "City" nor "CITY",
     * so it counts as a child.
     */
    private boolean isChildParam(ParamDesc desc, List mappingNames) {
        boolean isChild = false;
        if (mappingNames == null) return false;
        String mappingName = desc.getName();
        isChild = desc.isCascading() && !mappingNames.contains(mappingName) && !mappingNames.contains(mappingName.toUpperCase());
        return isChild;
    }

    private boolean isHiddenCascading(ParamDesc desc) {
        if (desc.isCascading() && !desc.isSetAsParameter()) {
            return true;
        }
        return false;
    }

    /**
     * Searches measures, dimensions, detail info and fly nodes in that order and returns the first
     * hit.
     */
    protected BLNode getDataElement(String fullName) {
        if (measureNodes.containsKey(fullName)) {
            return (BLNode) measureNodes.get(fullName);
        }
        if (dimensionNodes.containsKey(fullName)) {
            return (BLNode) dimensionNodes.get(fullName);
        }
        if (detailInfoNodes.containsKey(fullName)) {
            return (BLNode) detailInfoNodes.get(fullName);
        }
        if (flyNodes.containsKey(fullName)) {
            return (BLNode) flyNodes.get(fullName);
        }
        return null;
    }

    /**
     * Only business-view container formulas that are fly formulas count as nodes. Any other kind
     * gives null.
     */
    protected BLNode getDataElement_ctf(String name) {
        if (ctfBlFormulas.containsKey(name)) {
            JetRptAbstractFormula formular = (JetRptAbstractFormula) ctfBlFormulas.get(name);
            if ((formular instanceof JetRptFlyFormula) == false) return null;
            return (JetRptFlyFormula) formular;
        }
        return null;
    }

    /**
     * Searches the direct maps before the business-view maps and returns the first hit. A
     * parameter key present only because of a binding has a desc but no entity, so it gives null.
     */
    protected JetUResourceEntity getResourceEntity(String mappingName) {
        if (dbFields.containsKey(mappingName)) {
            return (JetUResourceEntity) dbFields.get(mappingName);
        }
        if (formulas.containsKey(mappingName)) {
            return (JetUResourceEntity) formulas.get(mappingName);
        }
        if (paramDescs.containsKey(mappingName)) {
            return (JetUResourceEntity) paramEntities.get(mappingName);
        }
        if (blDbFields.containsKey(mappingName)) {
            return (JetUResourceEntity) blDbFields.get(mappingName);
        }
        if (blFormulas.containsKey(mappingName)) {
            return (JetUResourceEntity) blFormulas.get(mappingName);
        }
        if (blParamEntities.containsKey(mappingName)) {
            return (JetUResourceEntity) blParamEntities.get(mappingName);
        }
        return null;
    }

    /**
     * Returns the underlying universe formula of a native container formula.
     */
    private JetUResourceEntity getCompfmlEntity(String fmlName) {
        if (compFormulas.containsKey(fmlName)) {
            return ((JetRptAbstractFormula) compFormulas.get(fmlName)).getJetUFormula();
        }
        return null;
    }

    /**
     * Value-change formulas are matched by name together with query. Dynamic parameters are looked
     * up again in their own query. Anything else falls back to the name-only maps.
     */
    private JetUResourceEntity resolveEntity(ResourceInfo rsc) {
        if (resolvedFormulas.containsKey(rsc)) {
            return (JetUResourceEntity) resolvedFormulas.get(rsc);
        } else if (dynamicParams.containsKey(rsc)) {
            return this.lookupEntity(rsc.queryInfo, rsc.rscName);
        } else {
            return this.getResourceEntity(rsc.rscName);
        }
    }

    /**
     * Wraps each current parameter key with the current query and follows their value-change
     * actions. blFormula chooses only the source map, and true is always passed on with depth 0.
     */
    private void loadCtfParams(boolean blFormula) {
        List keyList = null;
        if (blFormula) {
            if (this.blParamDescs == null) return;
            keyList = new ArrayList(this.blParamDescs.keySet());
        } else {
            if (this.paramDescs == null) return;
            keyList = new ArrayList(this.paramDescs.keySet());
        }

        List rscList = new ArrayList();
        Map rscMap = new Hashtable();
        ResourceInfo rsc = null;
        for (String key : (List<String>) keyList) {
            rsc = new ResourceInfo(this.queryInfo, key);
            rscList.add(rsc);
            if (blFormula) {
                rscMap.put(rsc, this.blParamDescs.get(key));
            } else {
                rscMap.put(rsc, this.paramDescs.get(key));
            }
        }
        this.checkParamValueChanges(rscList, rscMap, true, 0);
    }

    // to resolve the duplicated mapping name from different queries
    private class ResourceInfo {
        QueryInfo queryInfo;
        String rscName;

        private ResourceInfo(QueryInfo queryInfo, String rscName) {
            this.queryInfo = queryInfo;
            this.rscName = rscName;
        }

        /**
         * Two entries are equal when their queries compare equal through isEquals and their names
         * match ignoring case.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ResourceInfo)) return false;
            return this.queryInfo.isEquals(((ResourceInfo) obj).queryInfo) && this.rscName.equalsIgnoreCase(((ResourceInfo) obj).rscName);
        }

        @Override
        public int hashCode() {
            return this.queryInfo.hashCode() * 37 + this.rscName.hashCode();
        }
    }

    /**
     * Linear search of the list using ResourceInfo.equals.
     */
    private boolean isVisited(ResourceInfo rsc) {
        return this.visitedResources.contains(rsc);
    }

    private void markVisited(ResourceInfo rsc) {
        this.visitedResources.add(rsc);
    }

    @SuppressWarnings(value = { "unchecked" })
    private void checkParamValueChanges(List rscList, Map rscMap, boolean blFormula, int depth) {
        JetUResourceEntity entity = null;
        ParamDesc paramDesc = null;
        boolean isResolvedDirectly = false;
        ResourceInfo rsc = null;
        for (Object obj : rscList) {
            if (this.isVisited(rsc = (ResourceInfo) obj)) continue;
            this.markVisited(rsc);

            isResolvedDirectly = false;
            if (rscMap != null) {
                paramDesc = (ParamDesc) rscMap.get(rsc);
            } else {
                entity = this.lookupEntity(rsc.queryInfo, rsc.rscName);

                // A lookup that is not a parameter, or a parameter that is already dynamic, is
                // skipped.
                if (!(entity instanceof JetUParameter) || this.dynamicParams.containsKey(rsc)) continue;

                paramDesc = ((JetUParameter) entity).getParamDesc();
                this.dynamicParams.put(rsc, paramDesc);
                isResolvedDirectly = true;
            }

            ActionOnValueChange actionOnValueChange = paramDesc.getDefinition().getValueChangeAction();
            if (actionOnValueChange == null) continue;
            String formulaName = actionOnValueChange.getFormulaName();
            if (formulaName == null || formulaName.trim().length() == 0) continue;
            QueryInfo queryInfo = new QueryInfoImpl(
                    actionOnValueChange.getCatalog(),
                    actionOnValueChange.getDataSource(),
                    actionOnValueChange.getQueryName(),
                    actionOnValueChange.getBLName(),
                    actionOnValueChange.getDataSourceType());
            ResourceInfo fml = new ResourceInfo(queryInfo, formulaName);
            entity = this.lookupEntity(queryInfo, formulaName);

            if (entity instanceof JetUFormulaInterface) {
                List list = new ArrayList();
                list.add(fml);
                Map map = new Hashtable();
                map.put(fml, entity);

                this.checkFormulaValueChanges(list, map, blFormula, depth);
            } else if (entity instanceof JetUParameter) {
                ParamDesc fieldChangeParam = ((JetUParameter) entity).getParamDesc();
                // When the source desc came from rscMap, the target parameter is registered here,
                // and a target that is already known ends this branch.
                if (!isResolvedDirectly) {
                    if (this.dynamicParams.containsKey(fml)) {
                        continue;
                    } else {
                        this.dynamicParams.put(fml, fieldChangeParam);
                    }
                }

                // For example processParameterOptionResource with reversed true passes blFormula
                // false and depth 0, so parameter-to-parameter chains are not followed.
                if (blFormula || depth > 0) {
                    List list = new ArrayList();
                    Map map = new Hashtable();
                    map.put(fml, fieldChangeParam);
                    list.add(fml);
                    this.checkParamValueChanges(list, map, blFormula, depth - 1);
                }

            }
        }
    }

    @SuppressWarnings(value = { "unchecked" })
    private void checkFormulaValueChanges(List rscList, Map rscMap, boolean blFormula, int depth) {
        JetUFormulaInterface formulaInterface = null;
        ResourceInfo rsc = null;
        JetUResourceEntity entity = null;
        for (Object obj : rscList) {
            if (this.isVisited((rsc = (ResourceInfo) obj))) {
                continue;
            } else {
                this.markVisited(rsc);
            }

            if (rscMap != null) {
                formulaInterface = (JetUFormulaInterface) rscMap.get(rsc);
            } else {
                entity = this.lookupEntity(rsc.queryInfo, rsc.rscName);

                if (!(entity instanceof JetUFormulaInterface)) continue;
                formulaInterface = (JetUFormulaInterface) entity;
            }

            if (this.resolvedFormulas.containsKey(rsc)) continue;

            FormulaInfo fInfo = formulaInterface.getFormulaInfo();
            if (!fInfo.parseOK) continue;
            this.resolvedFormulas.put(rsc, formulaInterface);

            List refParameters = fInfo.refParameter;
            List parameters = new ArrayList();
            for (Object objA : refParameters) {
                parameters.add(new ResourceInfo(rsc.queryInfo, (String) objA));
            }
            this.checkParamValueChanges(parameters, null, blFormula, depth);

            List refFormula = fInfo.refFormula;
            List formulaObjs = new ArrayList();
            for (Object obj1 : refFormula) {
                formulaObjs.add(new ResourceInfo(rsc.queryInfo, (String) obj1));
            }
            this.checkFormulaValueChanges(formulaObjs, null, blFormula, depth);
        }
    }

    @SuppressWarnings(value = { "unchecked" })
    protected void processParameterOptionResource(List paramDescList, boolean reversed) {
        List rscList = new ArrayList();
        Map map = new Hashtable();
        ParamDesc desc = null;
        ResourceInfo rsc = null;
        QueryInfo queryInfo = null;
        for (Object obj : paramDescList) {
            desc = (ParamDesc) obj;
            String dataSourceNmae = desc.getDataSource();
            queryInfo = new QueryInfoImpl(this.universe.getName()/*catalog*/, dataSourceNmae, null, null, 3);
            rscList.add(rsc = new ResourceInfo(queryInfo, desc.getName()));
            map.put(rsc, desc);
        }
        this.checkParamValueChanges(rscList, map, !reversed, 0);
    }

    @SuppressWarnings(value = { "unchecked" })
    private List dynamicParamKeys() {
        List list = new ArrayList();
        list.addAll(this.dynamicParams.keySet());

        return list;
    }

    @SuppressWarnings(value = { "unchecked" })
    private List sameQueryKeys() {
        List list = new ArrayList();
        List keyList = new ArrayList();
        keyList.addAll(this.resolvedFormulas.keySet());
        for (ResourceInfo rsc : (List<ResourceInfo>) keyList) {
            if (rsc.queryInfo.isEquals(this.queryInfo)) {
                list.add(rsc);
            }
        }

        return list;
    }

    /**
     * @return Map queryInfo:List<resourceName>
     */
    @SuppressWarnings(value = { "unchecked" })
    protected Map getPOptionParaNamesInfo() {
        // Builds a new table on each call, grouping names by the QueryInfo's own equals and
        // hashCode.
        Map voidMap = new Hashtable();
        List keys = new ArrayList();
        keys.addAll(this.dynamicParams.keySet());
        for (ResourceInfo rsc : (List<ResourceInfo>) keys) {
            List list = (List) voidMap.get(rsc.queryInfo);
            if (list == null) {
                list = new ArrayList();
                voidMap.put(rsc.queryInfo, list);
            }
            list.add(rsc.rscName);
        }
        return voidMap;
    }

    /**
     * Does nothing until a bind column has created the container. Otherwise the container is
     * reinitialized and its parameters are copied in.
     */
    private void refreshOtherQuery() {
        if (this.otherQueryContainer != null) {
            this.otherQueryContainer.initialize();
            this.collectOtherParams();
        }
    }

    /**
     * The container is created once, with the report and store and no data container, and then
     * collects every other-query column.
     */
    private void addOtherQuery(JetUUniverse universe, QueryInfo queryInfo, String resourceName, int dataResourceType) {
        if (this.otherQueryContainer == null) {
            this.otherQueryContainer = new DataContainerInfo(universe, this.report, null/*dataContainer*/, this.resourceStore);
        }
        this.otherQueryContainer.addQueryResource(universe, queryInfo, resourceName, dataResourceType);
    }

    @SuppressWarnings(value = { "unchecked" })
    private void collectOtherParams() {
        Map resources = null;
        GetResourceCondition condition = new GetResourceCondition(false);
        condition.setIncludeParameter(true);
        condition.setIncludeAnonymousParmeter(false);
        if (this.otherQueryContainer != null) {
            resources = this.otherQueryContainer.getOtherQueryResources(false, condition);
            resources.putAll(this.otherQueryContainer.getOtherQueryQueryResources(false, condition));
            for (Object key : resources.keySet()) {
                List list = (List) resources.get((QueryInfo) key);
                for (Object obj : list) {
                    if (obj instanceof JetUParameter) {
                        JetUParameter param = (JetUParameter) obj;
                        if (param.getParamDesc() != null) {
                            this.paramDescs.put(param.getResourceName().toUpperCase(), param.getParamDesc());
                            this.paramEntities.put(param.getResourceName().toUpperCase(), param);
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings(value = { "unchecked" })
    public List[] getInvalidRscNames(boolean dbField, boolean isParam) {
        List[] Lists = new ArrayList[3];
        ArrayList rscNames = new ArrayList();
        ArrayList rscDisplayNames = new ArrayList();
        ArrayList errorTypes = new ArrayList();
        Map searchedMap = null;
        if (!isParam) {
            if (dbField) {
                searchedMap = this.invalidDbFields;
            } else {
                searchedMap = this.invalidFormulas;
            }
        } else {
            if (dbField) {
                searchedMap = this.invalidParams;
            } else {
                searchedMap = this.invalidCtfs;
            }
        }

        Iterator iter = searchedMap.values().iterator();
        while (iter.hasNext()) {
            InvalidRscMsg msg = (InvalidRscMsg) iter.next();
            rscNames.add(msg.rscName);
            rscDisplayNames.add(msg.dispName);
            errorTypes.add(Short.valueOf(Integer.valueOf(msg.errorType).shortValue()));
        }
        Lists[0] = rscNames;
        Lists[1] = rscDisplayNames;
        Lists[2] = errorTypes;

        return Lists;
    }

    /**
     * String items match ignoring case, so "Region" finds "REGION". Other objects use equals or
     * List.contains.
     */
    private boolean containsName(List list, Object obj) {
        if (obj instanceof String) {
            for (Object obj1 : list) {
                if (obj1 instanceof String) {
                    if (((String) obj1).equalsIgnoreCase((String) obj)) {
                        return true;
                    }
                } else {
                    if (obj1.equals(obj)) {
                        return true;
                    }
                }

            }
            return false;
        } else {
            return list.contains(obj);
        }
    }
}
