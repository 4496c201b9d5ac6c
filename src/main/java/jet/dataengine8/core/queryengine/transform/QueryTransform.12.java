package jet.dataengine8.core.queryengine.transform;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.util.JRLog;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.CubeQueryModel;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.HeaderLevel;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.impl.AQueryEngine;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

/**
 * This class is used to translate query object to the relational model object.
 */
public class QueryTransform {

    private JRawDataQuery buildAggInfos;
    private static String canProductionEngine = "$date:";

    /**
     * Builds the attribute container for a data-source query: the requested fields, fields and
     * formulas used by the filter, parameters, report formulas, where formulas and the relations
     * they need. For any other query type, only relations and display names are set.
     */
    private static AttributeContainer createRdbDataFiledWithoutRebRelationModel(JetUUniverse catalog,
            JRawDataQuery query, String[] formulaNames, JTransformRelationSchema[] transformRels) throws DSException {
        Hashtable usedRelations = new Hashtable();
        String[] displayNames = query.getMappingNames();
        AttributeContainer am = new AttributeContainer();
        //get the filter
        IExpression filter = $assertionsDisabled(query, null);
        if (query instanceof JDataSourceQuery) {
            String catName = ((JDataSourceQuery) query).getDataSourceName();
            String queryName = ((JDataSourceQuery) query).getQueryName();
            JetUQueriable rq = catalog.getQueriableByResourceName(catName, queryName);
            JetUResourceEntity resource = null;
            JAttribute df = null;
            for (String formulaName : formulaNames) {
                resource = catalog.getResourceByName(catName, queryName, formulaName);

                //if set the <code>JTransformRelationSchema</code> array
                //but it will not create the realation part.
                if (transformRels == null) {
                    if (null != resource) {
                        df = createRdbDataField(resource, usedRelations);
                    } else {
                        // Without transform schemas, a name with no resource is skipped. With
                        // schemas, the lookup result is passed to getDataField even when it is
                        // null.
                        continue;
                    }
                } else {
                    df = RawDataQueryTools.getDataField(transformRels, resource, usedRelations);
                }
                if (df != null) {
                    am.add(df);
                }
            }
            //add the refernce names.

            if (filter != null) {
                String[] refs = ExpressionToolKit.getDependentRefNames(filter);
                if (refs != null) {
                    int l = refs.length;
                    for (int i = 0; i < l; i++) {
                        // Filter references already in the container are not added again; the
                        // check ignores case.
                        if (!am.isContainsIgnoreCase(refs[i])) {
                            if (transformRels == null) {
                                df = createRdbDataField(
                                        catalog.getResourceByName(catName, queryName, refs[i]),
                                        usedRelations);
                            } else {
                                df = RawDataQueryTools
                                        .getDataField(
                                                transformRels,
                                                catalog.getResourceByName(catName, queryName,
                                                        refs[i]), usedRelations);
                            }
                            if (df != null)
                                am.add(df);
                        }
                    }
                }
            }

            //get the parameters.
            ParameterValueList pl = query.getParameterValues();
            if (pl != null && pl.size() > 0) {
                ParamDesc[] pas = pl.getParameterDescriptions();
                ParameterMapping pa = null;
                for (ParamDesc p : pas) {
                    //get the paremeter relation.
                    pa = createParameterMapping(catalog, catName, rq, p);
                    if (pa != null)
                        am.add(pa);
                }
            }
            FormulaMapping pm = null;
            for (String name : formulaNames) {
                // Formulas are looked up with a null query name, so only catalog-level formulas
                // match here.
                resource = catalog.getResourceByName(catName, null, name);
                if (resource instanceof JetUFormula) {
                    pm = createFormulaMapping((JetUFormula) resource);
                    pm.dump();
                    am.add(pm);

                }
            }

            //get the report formulas
            for (JetUFormula formula : (Collection<JetUFormula>) query.getReportFormulas().values()) {
                //the formula must be a constant value or a pass 1 formula.
                if (isConstantFormula(formula)) {
                    am.add(createFormulaMapping(formula));
                } else if (isPass1Formula(formula)) {
                    am.add(createFormulaMapping(formula));
                }
            }
            //check if has the formula relations relation
            if (filter != null) {
                String[] fs = ExpressionToolKit.getDependentForNames(filter);
                int l = fs.length;
                JetUResourceEntity tf = null;
                for (int i = 0; i < l; i++) {
                    if (!am.isContainsIgnoreCase(fs[i])) {
                        tf = catalog.getResourceByName(catName, null, fs[i]);
                        if (tf instanceof JetUFormula) {
                            pm = createFormulaMapping((JetUFormula) tf);
                            pm.dump();
                            am.add(pm);
                        }
                    }
                }
            }
            // Where formulas are only applied when the queriable is a JetUQuery.
            if (rq instanceof JetUQuery) {
                JetUWhereFormula[] fors = getWhereFormula((JetUQuery) rq, query);
                if (fors != null && fors.length > 0) {
                    setFormulaWhereToAC(fors, am);
                }
            }
        }
        // Relations gathered by all field lookups are registered once per key, after every field
        // has been added.
        for (Enumeration em = usedRelations.keys(); em.hasMoreElements();) {
            ModelKey key = (ModelKey) em.nextElement();
            am.addRelationModelFromParse(key, (RelationModel) usedRelations.get(key));
        }
        am.setDisplayMappingNames(displayNames);
        return am;
    }

    /**
     * Build the aggregate information.
     * 
     * @param queryInfo
     * @param am
     * @return
     * @throws DSException
     */
    public static AggInfos buildAggInfos(JRawDataQuery queryInfo, AttributeContainer am) throws DSException {
        AggInfos result = null;
        // Aggregation info is only built for aggregation push-down or a business view. Otherwise
        // this returns null, and callers must handle that.
        if (queryInfo.getExtender().isCanPushDownAgg() || queryInfo.getExtender().isUseBV()) {
            JetUUniverse universe = queryInfo.getCatalog();
            String catName = queryInfo.getDataSourceName();
            //look up the resource.
            JetUQueriable jr = RawDataQueryTools.getExeJetUQueriable(queryInfo);
            GroupModel gmodel = queryInfo.getExtender().getGroupModel();
            FormulaQueue sqfs = queryInfo.getExtender().getFormulaQueue();
            CrossTableModel ctmodel = queryInfo.getExtender().getCrossTableModel();
            CubeQueryModel cmodel = queryInfo.getExtender().getCubeQueryModel();
            DbColDesc col = null;
            RecordModelInfo cm = null;
            if (gmodel != null) {
                cm = gmodel.getRecordModelInfo();
            }
            DbColDesc colDesc = null;
            Vector v = null;
            Aggregation agg = null;
            AggregationKey attrKey = null;
            int size = 0;
            result = new AggInfos();
            // Walks the chain of group models through nextGroupModel. The record model info taken
            // from the first group model is used to describe fields at every level.
            while (gmodel != null) {
                col = gmodel.getPreprocess();
                v = sqfs.getSumFuncQueue(0, gmodel.getGroupIndex());
                if (v != null) {
                    size = v.size();
                    for (int k = 0; k < size; k++) {
                        agg = (Aggregation) v.elementAt(k);
                        // Compound aggregations are not pushed down; only basic aggregations get
                        // an attribute.
                        if (agg instanceof CompondAggregation) {
                            continue;
                        }
                        attrKey = new AggregationKey(agg.getAggDesc().aggCode, agg.getAggDesc().fieldname);
                        // Keys are (aggregation code, field name), so the same aggregation used by
                        // several groups or views is added once.
                        if (result.getAttributes().get(attrKey) == null) {
                            result.addAggInfo(attrKey);
                            colDesc = cm.getColDesc(cm.indexOfCell(agg.getAggDesc().fieldname));
                            result.addAttribute(
                                    attrKey,
                                    AQueryEngine.createJAttribue(
                                            AQueryEngine.createColDescForAgg(Aggregation.getSqlType(
                                                    agg.getAggDesc().aggCode, colDesc), colDesc, am, cm,
                                                    agg.getAggDesc().aggCode), true));
                        }
                    }
                }
                if (col != null) {
                    result.addGropby(col.getColName(), gmodel.getOrderBeforeGrouping());
                }
                //get the nextgroupmodel.
                gmodel = gmodel.nextGroupModel();
            }
            if (ctmodel != null) {
                DbValue[] aliasName = queryInfo.getExtender().getInheritedPath();
                if (aliasName != null && aliasName.length > 0) {
                    try {
                        result.setInheriated(ExpressionToolKit.buildAndExpression(aliasName, queryInfo.getCatalog(),
                                queryInfo.getDataSourceName()));
                    } catch (Exception e) {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6,
                                    " ***error occur create the IExpression for inheriated data information. " + e.getMessage());
                        }
                    }

                }
                // Column headers are added before row headers, so the group-by order is all column
                // levels, then all row levels.
                Vector v1 = new Vector();
                v1.addAll(ctmodel.getColumn());
                v1.addAll(ctmodel.getRow());
                size = v1.size();
                for (int i = 0; i < size; i++) {
                    HeaderLevel hl = (HeaderLevel) v1.get(i);
                    result.addGropby(hl.getColumnName(), hl.getSortType());
                }
                v = ctmodel.getAllAggregations();
                size = v.size();
                for (int i = 0; i < size; i++) {
                    attrKey = (AggregationKey) v.get(i);
                    // An aggregation type can expand to several basic codes, and each gets its own
                    // key on the same base column. With exactly one code, the key taken from the
                    // cross-table model is kept unchanged. With no codes, nothing is added and the
                    // column is never looked up.
                    int[] aggCodes = Aggregation.getBasicFunctionCodes(attrKey.getAggFunctionType());
                    int l = aggCodes == null ? 0 : aggCodes.length;
                    col = null;
                    String cRealName = attrKey.getBaseColumn();
                    if (l > 0) {
                        col = universe.getResourceByName(catName, null, cRealName).getColDesc();
                    }
                    for (int j = 0; j < l; j++) {
                        if (l != 1) {
                            attrKey = new AggregationKey(aggCodes[j], cRealName);
                        }
                        if (result.getAttributes().get(attrKey) == null) {
                            result.addAggInfo(attrKey);
                            //if exists add the aggregation for the base column.
                            result.addAttribute(
                                    attrKey,
                                    AQueryEngine.createJAttribue(
                                            AQueryEngine.createColDescForAgg(
                                                    Aggregation.getSqlType(aggCodes[j], col), col, am, cm,
                                                    aggCodes[j]), true));
                        }
                    }
                }
            }
            if (cmodel != null) {
                Dimension[] deminsions = cmodel.getDimensions();
                MeasureMember[] members = cmodel.getMeasures();
                for (int i = 0; i < deminsions.length; i++) {
                    // Cube dimensions are grouped with order value 0.
                    result.addGropby(deminsions[i].getKeyDescription().getMappingName(), 0);
                }
                MeasureMember mem = null;
                for (int i = 0; i < members.length; i++) {
                    mem = members[i];
                    String cRealName = mem.getMappingName();
                    int[] aggCodes = mem.getAggregationType();
                    col = null;
                    //get resource entity.
                    if (aggCodes != null && aggCodes.length > 0) {
                        col = universe.getResourceByName(catName, null, cRealName).getColDesc();
                    }
                    int l = aggCodes == null ? 0 : aggCodes.length;
                    for (int j = 0; j < l; j++) {
                        // Compound codes among cube measures are skipped, as for group models.
                        if (!Aggregation.isCompondAggregation(aggCodes[j])) {
                            attrKey = new AggregationKey(aggCodes[j], cRealName);
                            if (result.getAttributes().get(attrKey) == null) {
                                result.addAggInfo(attrKey);
                                result.addAttribute(
                                        attrKey,
                                        AQueryEngine.createJAttribue(
                                                AQueryEngine.createColDescForAgg(
                                                        Aggregation.getSqlType(aggCodes[j], col), col, am, cm,
                                                        aggCodes[j]), true));
                            }
                        }
                    }
                }
            }
            /**check the business logic.*/
            if (result != null) {
                if (queryInfo.getExtender().isUseBV() && jr != null) {
                    String bname = queryInfo.getBvName();
                    Vector hgroups = new Vector();
                    Vector lgroups = new Vector();//all levels.
                    UnifiedBusinessView bview = null;
                    if (!StringTools.isEmptyStringWithTrim(bname)) {
                        bview = universe.getDatabase(catName).getBusinessView(bname);
                    }
                    RawDataQueryTools.getGroupsAgg(bview, hgroups, lgroups);
                    //check all the groups only leaf.
                    result.setMatchLeafGroup(true);
                    String[] names = am.getDisplayMappingNames();
                    for (int i = 0; i < names.length; i++) {
                        String mappingName = names[i];
                        // Names are upper-cased before the group-by and business-view group
                        // checks, so those collections are compared in upper case.
                        mappingName = mappingName.toUpperCase();
                        //if already used.
                        if (result.hasGropby(mappingName))
                            continue;
                        //if the display names has the leaf group.
                        if (hgroups.contains(mappingName)) {
                            result.addGropby(mappingName, 0);
                            //not all groups are leaf groups.
                            result.setMatchLeafGroup(false);
                        }
                    }
                }
                //set the formulas which need be executed.
                Vector ngfs = new Vector();
                Vector tgfs = new Vector();
                currentTimeMillis(universe.getDatabase(catName), am, tgfs, ngfs, result);
                // Only the ngfs list is kept on the result, and only when it is non-empty; tgfs is
                // computed but not stored.
                if (ngfs.size() > 0) {
                    result.setExecutedF(ngfs);
                }
            }

        }

        return result;
    }

    /**
     * geth reference of all db field.
     * @param ud
     * @param f
     * @param formulas
     * @param am
     * @return
     */
    public static Vector[] getRefAllDbFld(JetUDatabase ud, IExpression f, Set formulas, AttributeContainer am) {
        // refs[0] collects referenced field and formula names; refs[1] collects formula names that
        // must be executed.
        Vector[] refs = new Vector[2];
        refs[0] = new Vector();
        //save the all formulas
        refs[1] = new Vector();
        if (f != null) {
            try {
                Vector expS = ExpressionToolKit.getALLRefForChildren(f);
                int size = expS.size();
                IExpression exp = null;
                String name = null;
                for (int i = 0; i < size; i++) {
                    exp = (IExpression) expS.get(i);
                    //if it is the refernce.
                    if (ExpressionToolKit.isReference(exp.expressionType())) {
                        name = ((IReference) exp).getName().toUpperCase();
                        //add the entity the w3 data model.
                        createW3CElement(ud, am, name);
                        if (refs[0].contains(name)) {
                            continue;
                        }
                        refs[0].add(name);
                    } else if (ExpressionToolKit.isFormula(exp.expressionType())) {
                        //get formula.
                        name = ((IFormula) exp).getName();
                        //add the entity the w3 data model.
                        createW3CElement(ud, am, name);
                        //this formula is already wrote parent query.
                        if (formulas.contains(name.toUpperCase())) {
                            if (refs[0].contains(name)) {
                                continue;
                            }
                            refs[0].add(name);
                        } else {
                            //add the name.
                            createSQLStmtCreator(ud, name, formulas, refs, am);
                        }
                    }
                }
            } catch (Exception e) {
                //ignore the exception.
            }
        }
        return refs;
    }

    public static String[] getRefAllName(ITupleExpression condition, ISetExpression having) throws DSException {
        String[] refs = null;
        /**refernce expression.*/
        Vector al = null;
        IExpression condi = null;
        if (having != null) {
            Vector hav = ExpressionToolKit.getALLRefForChildren(having);
            if (hav != null && hav.size() > 0) {
                if (al != null) {
                    al.addAll(hav);
                } else {
                    al = hav;
                }
            }
        }
        int l = al == null ? 0 : al.size();
        // The array has one slot per collected expression. Slots whose expression is neither a
        // reference nor a formula stay null, and duplicates are kept.
        refs = new String[l];
        try {
            for (int i = 0; i < l; i++) {
                condi = (IExpression) al.get(i);
                if (ExpressionToolKit.isReference(condi.expressionType())) {
                    refs[i] = ((IReference) condi).getName().toUpperCase();
                } else if (ExpressionToolKit.isFormula(condi.expressionType())) {
                    refs[i] = ((IFormula) condi).getName();
                }
            }
        } catch (ConditionException e) {

            // Condition errors are rethrown as DSException code 2058.
            throw new DSException(2058, e);
        }
        return refs;
    }

    /**
     * get the referenced information.
     * @param ud
     * @param fname
     * @param all
     * @param refs
     * @param am
     */
    private static void createSQLStmtCreator(JetUDatabase ud, String fname, Set all, Vector[] refs,
            AttributeContainer am) throws DSException {
        JetUResourceEntity re = ud.getResourceByName(fname);
        // An unknown name, or one that is not a formula, is ignored without error.
        if (re == null || !(re instanceof JetUFormula))
            return;
        JetUFormula formula = (JetUFormula) re;
        fname = fname.toUpperCase();
        //constant formulas are ignored.
        if (formula.isConstant()) {
            return;
        }
        Vector vs = formula.getRefDbFld();
        int l = vs.size();
        for (int i = 0; i < l; i++) {
            String rname = ((String) vs.get(i)).toUpperCase();
            //add the entity the w3 data model.
            createW3CElement(ud, am, rname);
            if (refs[0].contains(rname)) {
                continue;
            }
            refs[0].add(vs.get(i));
        }
        vs = formula.getRefFormuFld();
        l = vs.size();
        for (int i = 0; i < l; i++) {
            //add the entity the w3 data model.
            String rname = ((String) vs.get(i)).toUpperCase();
            createW3CElement(ud, am, rname);
            // Formulas in all are recorded by name only. Others are expanded recursively, so their
            // transitive fields reach refs[0].
            if (all.contains(rname)) {
                if (refs[0].contains(rname)) {
                    continue;
                }
                refs[0].add(rname);
            } else {
                //this formula is not contains in the list, walk its references.
                createSQLStmtCreator(ud, (String) vs.get(i), all, refs, am);
            }
        }
        //add the formula name which will be executed.
        if (!refs[1].contains(fname))
            refs[1].add(fname);
    }

    /**
     * add the w3c element to the List which contains the all formula mapping.
     * @param ud
     * @param am
     * @param name
     */
    private static void createW3CElement(JetUDatabase ud, AttributeContainer am, String name) throws DSException {
        // The check ignores case, so a name already mapped in any case is not added again.
        if (am.isContainsIgnoreCase(name)) {
            return;
        }
        JetUResourceEntity ure = ud.getResourceByName(name);
        if (null == ure) {
            // An unknown name raises an unchecked IllegalArgumentException, not a DSException.
            throw new IllegalArgumentException("can not found resource entity : [" + name + "] in the specified database: ");
        }
        JAttribute pm = null;
        if (ure instanceof JetUFormula) {
            pm = createFormulaMapping((JetUFormula) ure);
        } else {
            // A throwaway relation table is used, so relations found here are not registered on
            // the container.
            pm = createRdbDataField(ure, new Hashtable());
        }
        if (pm != null) {
            am.add(pm);
        }
    }

    /**
     * collect all the formulas that need be executed.
     * @param ud
     * @param am
     * @param tgfs
     * @param ngfs
     * @param ais
     */
    private static void currentTimeMillis(JetUDatabase ud, AttributeContainer am, Vector tgfs, Vector ngfs,
            AggInfos ais) throws DSException {
        //collect the formula.
        JetRptFormula rf = null;
        if (am.getAllFunctionsExceptWhereFormula().length > 0) {
            //get the formulas.
            FormulaMapping[] fms = am.getOutputFunctions();
            String rname = null;
            HashSet gsc = ais.getGroupsHashSet();
            for (int i = 0; i < fms.length; i++) {
                rname = fms[i].getAliasName().toUpperCase();
                //already added not add.
                if (tgfs.contains(rname) || ngfs.contains(rname) || gsc.contains(rname))
                    continue;
                rf = fms[i].getFormula().getFormula();
                if (rf.isConstant())
                    continue;
                // Field names are compared exactly, without changing case. For example, with
                // group-by {REGION} and a formula that reads REGION and AMOUNT, AMOUNT is missing,
                // so the formula goes to tgfs.
                if (!gsc.containsAll(rf.getRefDbFld())) {
                    tgfs.add(rname);
                    continue;
                }
                Vector v1 = rf.getRefFormuFld();
                if (v1 == null || v1.isEmpty() || gsc.containsAll(v1)) {
                    //the rf is new.
                    ngfs.add(rname);
                    continue;
                }
                // Only reached when every field is grouped but some referenced formula is not yet
                // classified; those formulas are resolved first.
                dateFormat(ud, tgfs, ngfs, gsc, rf);
            }
        }
    }

    /**
     * 
     * <code>dateFormat</code>
     * 
     * @param ud
     * @param tgfs
     * @param ngfs
     * @param gsc
     * @param rf
     */
    private static void dateFormat(JetUDatabase ud, Vector tgfs, Vector ngfs, HashSet gsc, JetRptFormula rf)
            throws DSException {
        Vector v = rf.getRefFormuFld();
        int l = v.size();
        String rname = null;
        JetUResourceEntity ure = null;
        for (int i = 0; i < l; i++) {
            rname = (String) v.get(i);
            rname = rname.toUpperCase();
            //it already be not the new formula.
            if (tgfs.contains(rname)) {
                tgfs.add(rf.getName().toUpperCase());
                return;
            } else if (ngfs.contains(rname) || gsc.contains(rname)) {
                continue;
            }
            ure = ud.getResourceByName(rname);
            JetRptFormula r = null;
            if (ure != null && ure instanceof JetUFormula) {
                r = ((JetUFormula) ure).getRptFormula();
            }
            if (r.isConstant())
                continue;
            if (!gsc.containsAll(r.getRefDbFld())) {
                // A referenced formula that reads an ungrouped field marks both itself and rf as
                // tgfs.
                tgfs.add(rname);
                tgfs.add(rf.getName().toUpperCase());
                return;
            }
            Vector v1 = r.getRefFormuFld();
            if (v1 == null || v1.isEmpty() || gsc.containsAll(v1)) {
                //the rf is new.
                ngfs.add(rname);
                continue;
            }
            dateFormat(ud, tgfs, ngfs, gsc, r);
        }
        //the formula is new.
        ngfs.add(rf.getName().toUpperCase());
    }

    /**
     * 
     * <code>canProductionEngine</code>
     * 
     * @param query
     * @return
     * @throws DSException
     */
    public static boolean canProductionEngine(JDSQuery query) throws DSException {
        // Any one of the four conditions disables the engine. The checks run in order and return
        // at the first one that fails.
        boolean can = true;
        //if use business view
        can = !query.getExtender().isUseBV();
        if (!can)
            return can;
        //if use the reused result set
        can = query.getResultSet() == null;
        if (!can)
            return can;
        //if use constant formula
        can = !query.isConstantFormulaQuery();
        if (!can)
            return can;
        //if use external query runner
        can = query.getExternalQueryRunner() == null;
        return can;
    }
}
