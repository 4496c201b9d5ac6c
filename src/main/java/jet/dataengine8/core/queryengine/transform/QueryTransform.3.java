package jet.dataengine8.core.queryengine.transform;
import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.datasource.relational.RDBJoin;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.util.SFT;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUJoinPath;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderFactory;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;
import jet.universe.psql.OneExecutionQueryInfo;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

public class QueryTransform {
    private JDSConnection dsConnection;
    private ResourceContainer resourceContainer;
    private String dataSourceName;
    private JetUQueriable queriable;
    private String queryName;
    private AttributeContainer container;
    private String[] mappingNames;
    private IExpression filterExpression;
    private IExpression conditionExpression;
    private JavaFormula formula;
    private JFunction[] functions;
    private JetUUniverse catalog;
    private SecurityContext securityContext;
    private String policy;
    private ParameterMapping[] parameterMappings;

    /**
     * @param query JDataSourceQuery
     */
    public static RptPsqlQuery createPsqlQuery(JDataSourceQuery query,
                                               ITupleExpression qbeConstraints,
                                               AttributeContainer container,
                                               FetchMessage message) throws DSException {
        ITupleExpression expr = null;
        JetUQueriable queriable = query.getCatalog().getQueriableByResourceName(query.
                getDataSourceName(), query.getQueryName());
        RptPsqlQuery psqlQuery = null;
        if (queriable instanceof JetUDemandQuery) {
            JetUDemandQuery demandQuery = (JetUDemandQuery) queriable;
            psqlQuery = demandQuery.getPsqlQuery().getCopy();
            // Joins and tables are cleared so the query holds only those added below for the
            // chosen join names.
            psqlQuery.removeJoins();
            psqlQuery.vTables.clear();
            expr = (ITupleExpression) buildQueryExpression(query, message);
            // The QBE constraints become the left operand of the AND. Either part alone is used as
            // is, and with neither the expression stays null.
            if (expr != null) {
                if (qbeConstraints != null)
                    try {
                        expr = ExpressionToolKit.buildAndExpression(qbeConstraints, expr);
                    }
                    catch (ConditionException ex) {
                        throw new DSException(0, ex);
                    }
            }
            else if (qbeConstraints != null)
                expr = qbeConstraints;
            String[] strJoinNames = null;
            try {
                strJoinNames = findJoinNames(query, expr, container);
            }

            catch (Exception ex) {
                JetUJoinPath jPath = demandQuery.getJoinPath("Path1");
                if (jPath != null) {
                    PsqlJoin[] jfPsqls = jPath.getJoins();
                    List vTemp = new ArrayList();
                    for (int i = 0; i < jfPsqls.length; i++)
                        vTemp.add(jfPsqls[i].name);
                    strJoinNames = (String[]) vTemp.toArray(SFT.ZERO_STRING_ARRAY);
                }
                else {
                    strJoinNames = getDefaultJoinNames(query);
                }
            }
            String strRefTableName = null;
            PsqlTable psqlTableRef = null;
            int nCount = 0;
            RelationModel[] models = container.getAllRelationModelsFromParse();
            Vector vTables = demandQuery.getTables();
            nCount = strJoinNames.length;
            for (int i = 0; i < nCount; i++) {
                PsqlJoin psqlJoin = demandQuery.getJoin(strJoinNames[i]);
                // Tables are matched by mapping name, so a table shared by two joins is added
                // once.
                if (!psqlQuery.containsByMappingName(psqlJoin.getTableFrom())) {
                    psqlQuery.addPsqlTable(psqlJoin.getTableFrom());
                }
                if (!psqlQuery.containsByMappingName(psqlJoin.getTableTo())) {
                    psqlQuery.addPsqlTable(psqlJoin.getTableTo());
                }
                psqlQuery.vPsqlJoin.add(psqlJoin);
            }

            // Tables of parsed relation models that no chosen join reaches are still added. They
            // are found among the demand query's tables by alias.
            for (RelationModel model : models) {
                psqlTableRef = findTableByAlias(model.getAliasName(), vTables);
                if (psqlTableRef != null && !psqlQuery.containsByMappingName(psqlTableRef)) {
                    psqlQuery.addPsqlTable(psqlTableRef);
                }
            }
        }
        // Null for any queriable that is not a JetUDemandQuery.
        return psqlQuery;
    }

    public static String[] chkJoinPath(JetUUniverse catalog,
                                          String modelName, String dataSourceName,
                                          String[] oldPath, String[] newPath) throws
            BLException {
        // Returns the candidate joins the finder offers for extending oldPath. findJoinNames
        // passes the required mapping names as newPath.
        return JoinPathFinderFactory.createJoinPathFinder(catalog,
                modelName, dataSourceName).getCandidateJoinPathsQualifyName(oldPath, newPath);
    }

    public static String[] getJoins(JetUUniverse catalog,
                                           String modelName, String demandQueryName,
                                           String[] mappingNames, String[] path) throws
            BLException {
        JoinPathSetAPI p = JoinPathFinderFactory.createJoinPathFinder(catalog, modelName, demandQueryName)
                .findJoinPaths(path, mappingNames);
        int paths = p.getSectionCount();
        ArrayList joins = new ArrayList();
        // Sections are numbered from 1 through getSectionCount inclusive. Joins of all sections
        // are concatenated in section order, and duplicates are kept.
        for (int i = 1; i <= paths; i++) {
            String[] joinMappingNames = p.getSections(i).getJoins();
            for (String mappingName : joinMappingNames) {
                joins.add(mappingName);
            }
        }
        String[] result = new String[joins.size()];
        joins.toArray(result);
        return result;
    }

    public static String[]parseConditionResource(JRawDataQuery query, 
                                               ITupleExpression qbeConstraints, 
                                               AttributeContainer container) throws 
            DSException {
        Set expr = new HashSet();
        JetUUniverse catalog = query.getCatalog();
        String dataSourceName = query.getDataSourceName();
        String queryName = query.getQueryName();

        IExpression filterExpr = query.getFilters();

        //QBE filter
        IExpression qbeFilter = null;
        JetUQueriable queriable = catalog.getQueriableByResourceName(dataSourceName, queryName);
        if (queriable instanceof JetUQuery) {
            qbeFilter = RawDataQueryTools.getQBEConditionExpression((JetUQuery)queriable, dataSourceName, queryName, catalog, query.getParameterValues());
        }

        //policy filter
        ITupleExpression policyFilterExpr = null;
        // A policy filter applies only to a JDataSourceQuery over a JetUQuery, and only when the
        // policy is not blank.
        if(query instanceof JDataSourceQuery && queriable instanceof JetUQuery) {
            String policy = ((JDataSourceQuery)query).getPolicy();
            if(StringTools.isEmptyStringWithTrim(policy) == false) {
                policyFilterExpr = (ITupleExpression) RawDataQueryTools.getExpresion(policy,
                        ((JetUQuery)queriable).getPsqlQuery(), container);
            }
        }


        //selectable server side groups
        ITupleExpression serverGroupFilterExpr = null;
        if(query.getExtender().getExecuteQueryInfo() != null) {
            if(StringTools.isEmptyStringWithTrim(query.getExtender().getExecuteQueryInfo().getServerSelection()) ==  false) {
                serverGroupFilterExpr = (ITupleExpression) RawDataQueryTools.
                    getExpresion(query.getExtender().getExecuteQueryInfo().getServerSelection(), ((JetUQuery)queriable).getPsqlQuery(), 
                                 container);
            }
        }


        //merge all filters
        IExpression allFilterExpr = qbeConstraints;
        // Filters are ANDed in a fixed order, each skipped when null: QBE constraints, policy,
        // server-side group selection, query filters, then the queriable's QBE condition.
        try {
            if(allFilterExpr != null) {
                if(policyFilterExpr != null) {
                    allFilterExpr = 
                        ExpressionToolKit.buildAndExpression(allFilterExpr, 
                                                             policyFilterExpr);
                }
            }
            else if(policyFilterExpr != null) {
                allFilterExpr = policyFilterExpr;
            }
            
            if(allFilterExpr != null) {
                if(serverGroupFilterExpr != null) {
                    allFilterExpr = 
                        ExpressionToolKit.buildAndExpression(allFilterExpr, 
                                                             serverGroupFilterExpr);
                }
            }
            else if(serverGroupFilterExpr != null) {
                allFilterExpr = serverGroupFilterExpr;
            }

            if (allFilterExpr != null) {
                if (filterExpr != null)
                    allFilterExpr = ExpressionToolKit.
                                    buildAndExpression(allFilterExpr, filterExpr);
            }
            else if (filterExpr != null)
                allFilterExpr = filterExpr;

            if (allFilterExpr != null) {
                if (qbeFilter != null)
                    allFilterExpr = ExpressionToolKit.
                                    buildAndExpression(allFilterExpr, qbeFilter);
            }
            else if (qbeFilter != null)
                allFilterExpr = (ITupleExpression) qbeFilter;
        }
        catch (ConditionException ex) {
            throw new DSException(11411,
                                  ex);
        }

        // Besides direct references, the names of formulas and the database fields those formulas
        // use are collected. Every formula name must resolve to a JetUFormula, or
        // collectRefDbFields throws. The set drops duplicates and gives no order.
        if (allFilterExpr != null) {
            addAllToSet(expr, ExpressionToolKit.getDependentRefNames(allFilterExpr));
            String[] formualNames = ExpressionToolKit.getDependentForNames(allFilterExpr);
            addAllToSet(expr, formualNames);
            addAllToSet(expr, collectRefDbFields(catalog, dataSourceName, queryName, formualNames));
        }
        return (String[]) expr.toArray(SFT.ZERO_STRING_ARRAY);

    }

    private static String[]findJoinNames(JDataSourceQuery query,
                                          ITupleExpression qbeConstraints,
                                          AttributeContainer container) throws DSException, BLException {
        Set expr = new HashSet();
        JetUUniverse catalog = query.getCatalog();
        String dataSourceName = query.getDataSourceName();
        String queryName = query.getQueryName();

        // The query's own mapping names are always part of the names the join path must cover.
        addAllToSet(expr, query.getMappingNames());
        IExpression filterExpr = query.getFilters();
        JetUQueriable queriable = catalog.getQueriableByResourceName(dataSourceName, queryName);
        OneExecutionQueryInfo info = query.getExtender().getExecuteQueryInfo();
        IExpression qbeFilter = null;

        // Without execute-query info the queriable's QBE condition is used. With it, a non-blank
        // server selection takes its place and the QBE condition is not read.
        if (info == null) {
            if (queriable instanceof JetUQuery) {
                qbeFilter = RawDataQueryTools.getQBEConditionExpression((JetUQuery) queriable, dataSourceName, queryName, catalog, query.getParameterValues());
            }
        }
        else {
            if(StringTools.isEmptyStringWithTrim(info.getServerSelection()) ==  false) {
                qbeFilter = (ITupleExpression) RawDataQueryTools.
                        getExpresion(info.getServerSelection(), ((JetUQuery)queriable).getPsqlQuery(), container);
            }
        }

        IExpression conditionExpr = qbeConstraints;
        try {
            if (conditionExpr != null) {
                if (filterExpr != null)
                    conditionExpr = ExpressionToolKit.
                                    buildAndExpression(conditionExpr, filterExpr);
            }
            else if (filterExpr != null)
                conditionExpr = filterExpr;

            if (conditionExpr != null) {
                if (qbeFilter != null)
                    conditionExpr = ExpressionToolKit.
                                    buildAndExpression(conditionExpr, qbeFilter);
            }
            else if (qbeFilter != null)
                conditionExpr = (ITupleExpression) qbeFilter;
        }
        catch (ConditionException ex) {
            throw new DSException(11411,
                                  ex);
        }

        if (conditionExpr != null) {
            addAllToSet(expr, ExpressionToolKit.getDependentRefNames(conditionExpr));
            String[] formualNames = ExpressionToolKit.getDependentForNames(conditionExpr);
            addAllToSet(expr, formualNames);
            addAllToSet(expr, collectRefDbFields(catalog, dataSourceName, queryName, formualNames));
        }
        String[] mappingNames = (String[]) expr.toArray(SFT.ZERO_STRING_ARRAY);
        String[] newPath = new String[0];
        String[] path = null;
        // extend the path by the first candidate join until no candidate is left
        while ( (path = chkJoinPath(catalog, dataSourceName, queryName,
                                    newPath, mappingNames)) !=
               null && path.length > 0) {
            newPath = appendString(newPath, path[0]);
        }
        String[] joinMappingNames = getJoins(catalog, dataSourceName, queryName,
                                             mappingNames, newPath);

        String[] psqlTableNames = getDefaultJoinNames(query);
        // sameElements sorts both arrays in place, so whichever array is returned from here on is
        // in sorted order. The default join names win when they hold the same names, or more names
        // than the computed joins.
        if (sameElements(psqlTableNames, joinMappingNames))
            return psqlTableNames;

        if (psqlTableNames.length > joinMappingNames.length)
            return psqlTableNames;

        return joinMappingNames;
    }

    private static boolean sameElements(String[] e1, String[] e2) {
        if (e1 == null)
            return e2 == null;

        if (e2 == null)
            return false;

        if (e1.length != e2.length)
            return false;

        // Sorting reorders the caller's arrays. Elements must be non-null or the sort and equals
        // throw. Duplicates count, so [A, A, B] and [A, B, B] are not the same.
        Arrays.sort(e1);
        Arrays.sort(e2);
        for (int i = 0; i < e1.length; i++) {
            if (!e1[i].equals(e2[i]))
                return false;
        }

        return true;
    }

    /**
     * Returns a new array one longer than src. src itself is not modified and must not be null.
     */
    private static String[]appendString(String[] src, String str) {
        List vTemp = new ArrayList();
        for (int i = 0; i < src.length; i++) {
            vTemp.add(src[i]);
        }
        vTemp.add(str);
        return (String[]) vTemp.toArray(SFT.ZERO_STRING_ARRAY);
    }

    private static String[]collectRefDbFields(JetUUniverse catalog, String modelName, String demandQueryName, String[] mappingNames) {
        // A null list gives an empty array. Any name that does not resolve to a formula raises a
        // RuntimeException rather than being skipped.
        if (mappingNames == null) {
            return SFT.ZERO_STRING_ARRAY;
        }
        Set expr = new HashSet();
        JetUResourceEntity resource = null;
        for(int i=0; i < mappingNames.length; i++) {
            resource = catalog.getResourceByName(modelName, null, mappingNames[i]);
            if(resource instanceof JetUFormula) {
                JetUFormula formula = (JetUFormula)resource;

                //get ref db fields
                Vector refDbFlds = formula.getRefDbFld();
                for(int refDbFlds_i=0; refDbFlds_i < refDbFlds.size(); refDbFlds_i++ ){
                    expr.add(refDbFlds.get(refDbFlds_i));
                }
            } 
            else {
                throw new RuntimeException("Coding error! , " + mappingNames[i] + " id not a formula");
            }
        }
        return (String[]) expr.toArray(SFT.ZERO_STRING_ARRAY);
    }

    /**
     * A null array leaves the set unchanged. The same set is returned so calls can be chained.
     */
    private static Set addAllToSet(Set expr, String[] fomulaNames) {
        if (fomulaNames == null)
            return expr;
        for (int i = 0; i < fomulaNames.length; i++)
            expr.add(fomulaNames[i]);
        return expr;
    }

    /**
     * @param joinNames String[]
     * @return RDBJoin[]
     */
    private RDBJoin[] computeJoins(String[] joinNames) throws DSException {
        // For a demand query the result has one entry per join name, in the same order. Any other
        // queriable gets an empty array.
        RDBJoin[] joins = new RDBJoin[joinNames.length];
        if (queriable instanceof JetUDemandQuery) {
            JetUDemandQuery demandQuery = (JetUDemandQuery) queriable;
            int num = joinNames.length;
            for (int i = 0; i < num; i++) {
                PsqlJoin psqlJoin = demandQuery.getJoin(joinNames[i]);
                joins[i] = toRdbJoin(psqlJoin);
            }
            return joins;
        }
        return SFT.ZERO_RDBJOIN_ARRAY;
    }

    /**
     * Compute the values of the constant formulas.<br>
     * The computing results are kept in container's <code>constantValues</code> field.
     * @param formula JavaFormula
     * @param container AttributeContainer
     * @param specialFields SpecialFields
     * @param userDefParams ParameterValueList
     * @return Hashtable
     * @throws DSException
     */
    private static Hashtable computeConstantValues(JavaFormula formula,
                                                   AttributeContainer container,
                                                   SpecialFields specialFields,
                                                   ParameterValueList userDefParams) throws
            DSException {
        // Without a formula or special fields nothing is evaluated, and the stored constant values
        // are returned as they are.
        if (formula == null || container == null || specialFields == null) {
            return container.getConstantValues();
        }
        // No constant formulas, or no record to evaluate into, also leaves the stored values
        // unchanged.
        if (container.getConstantFormula().length <= 0) {
            return container.getConstantValues();

        }
        Record rec = getConstantFormulaRecord(container);
        if (rec == null) {
            return container.getConstantValues();
        }
        // The executor writes the computed constants into rec; they are copied into the container
        // below.
        FormulaExecutorFactory.getConstantFormulaExecutor(formula, container, rec,
                specialFields).exec();
        //read results
        ArrayList listCopyFormulas = null;
        // The unvalued list is taken once, before this loop stores anything. Cell i of the record
        // is read as the value of the i-th formula in that list. A null cell is not stored, so
        // that formula stays unvalued.
        FormulaMapping[] copyFormulas = getUnvaluedConstantFormulas(container);
        for (int i = 0; i < copyFormulas.length; i++) {
            String aliasName = copyFormulas[i].getAliasName();
            DbValue cellValue = rec.getCell(i);
            if (cellValue != null)container.putConstantValues(aliasName,cellValue);
        }
        return container.getConstantValues();
    }

    /**
     * @param catalog JetUUniverse
     * @param modelName String
     * @param emulatedAUR JavaFormula
     * @param specialFields SpecialFields
     * @param userDefParams ParameterValueList
     * @param rdbConn RdbConnection
     * @param connection JetUConnection
     * @param container AttributeContainer
     * @param value String
     * @return String
     */
private static String findIgnoreCaseAlias(JetUUniverse catalog, String modelName,
                                    JavaFormula emulatedAUR,
                                    SpecialFields specialFields,
                                    ParameterValueList userDefParams,
                                    RdbConnection rdbConn,
                                    JetUConnection connection,
                                    AttributeContainer container,
                                    String value) throws DSException {

    //get constant formula mappingnames
    FormulaMapping[] constantFormulas = getConstantFormulaMappings(catalog, modelName, value);
    String[] aliasNames = new String[constantFormulas.length];
    int n = constantFormulas.length;
    for (int i = 0; i < n; i++) {
                  // Each constant formula referenced in value is registered with the container
                  // before evaluation so computeConstantValues can pick it up.
                  container.add(constantFormulas[i]);
                  aliasNames[i] = constantFormulas[i].getAliasName();
     }

    Hashtable constValue = computeConstantValues(emulatedAUR, container, specialFields,
            userDefParams);

    // find value.
    return applyConstantValues(rdbConn, connection, value, constValue);

}

    private static String replaceFormulaReferences(JetUUniverse catalog, String modelName, String demandQueryName, ParamDesc[] params, JetUConnection connection, String value) throws DSException {
        String retValue = value;
        JetUFormula[] formulas = getReferencedFormulas(catalog, modelName, value);
        Hashtable paramHash_fromEmu = new Hashtable();
           for (int i = 0; i < params.length; i++) {
            paramHash_fromEmu.put(params[i].getName().toUpperCase(), params[i]);
        }
        JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(catalog, modelName, demandQueryName);
        for (int i = 0, l = formulas.length; i < l; i++) {
            // Constant formulas are left in place. For every other formula, both the quoted and
            // bare references, @"Name" and @Name, are replaced case-insensitively by its SQL text.
            if (!formulas[i].isConstant()) {
                String aliasName = null;
                if (queriable instanceof JetUQuery) {
                                    aliasName = RptPsqlQuery.getSqlStringOfFormula(formulas[i], paramHash_fromEmu, catalog, (JetUJDBCConnection) connection, (JetUJdbcSupportInfo) connection.getSupportInfo());
                }
                retValue = StringTools.replaceAllIngnoreCase(retValue, "@" + "\"" + formulas[i].getResourceName() + "\"", aliasName);
                retValue = StringTools.replaceAllIngnoreCase(retValue, "@" + formulas[i].getResourceName(), aliasName);
            }
        }
        return retValue;
    }

    private static JetUFormula[] getReferencedFormulas(JetUUniverse catalog, String modelName, String value) throws DSException {
           List formulaNames = new ArrayList();
           int refStartIndex = 0;
           StringBuffer sb = new StringBuffer();
           refStartIndex = StringTools.getReferenceIndex(value, refStartIndex, sb);
           String formulaName = sb.toString();
           // Scanning resumes after the reference just found and stops at the first blank name.
           // Names are upper-cased for the catalog lookup. Resources that are not formulas are
           // ignored and repeats collapse in the set, so the result order is not defined.
           while (!StringTools.isEmptyStringWithTrim(formulaName)) {
                formulaNames.add(StringTools.getAliasName(formulaName));
                sb.setLength(0);
                refStartIndex = StringTools.getReferenceIndex(value, refStartIndex + formulaName.length(), sb);
                formulaName = sb.toString();
           }
           Set formulas = new HashSet();
        String referencedFormulaName = null;
           for (int i = 0, l = formulaNames.size(); i < l; i++) {
            JetUResourceEntity formulaResource = null;
                referencedFormulaName = (String)formulaNames.get(i);
            referencedFormulaName = referencedFormulaName.toUpperCase();
            formulaResource = catalog.getResourceByName(modelName, null, referencedFormulaName);
            if (formulaResource instanceof JetUFormula) {
                formulas.add(formulaResource);
            }
        }
        JetUFormula[] resultFormulas = new JetUFormula[formulas.size()];
           Iterator iter = formulas.iterator();
           int counter = 0;
           while (iter.hasNext()) {
            resultFormulas[counter] = (JetUFormula)iter.next();
            counter++;
        }
           return resultFormulas;
       }

    private static FormulaMapping[] getConstantFormulaMappings(JetUUniverse catalog, String modelName, String value) throws DSException {
           List formulaNames = new ArrayList();
           int refStartIndex = 0;
           StringBuffer sb = new StringBuffer();
           refStartIndex = StringTools.getReferenceIndex(value, refStartIndex, sb);
        String formulaName = sb.toString();
           // Same reference scan as getReferencedFormulas, but only constant formulas are kept,
           // and each becomes a new FormulaMapping.
           while (!StringTools.isEmptyStringWithTrim(formulaName)) {
                formulaNames.add(StringTools.getAliasName(formulaName));
                sb.setLength(0);
                refStartIndex = StringTools.getReferenceIndex(value, refStartIndex + formulaName.length(), sb);
                formulaName = sb.toString();
           }

        Set formulas = new HashSet();
        String referencedFormulaName = null;
        JetUResourceEntity formulaResource = null;
           for (int i = 0, l = formulaNames.size(); i < l; i++) {
            formulaResource = null;
                referencedFormulaName = (String)formulaNames.get(i);
            referencedFormulaName = referencedFormulaName.toUpperCase();
            formulaResource = catalog.getResourceByName(modelName, null, referencedFormulaName);
            if (formulaResource instanceof JetUFormula) {
                JetUFormula formula = (JetUFormula)formulaResource;
                if (formula.isConstant()) {
                    formulas.add(formula);
                }
            }
        }

        FormulaMapping[] resultFormulas = new FormulaMapping[formulas.size()];
        Iterator iter = formulas.iterator();
        int counter = 0;
        while (iter.hasNext()) {
            resultFormulas[counter] = createFormulaMapping((JetUFormula)iter.next());
            counter++;
        }
        return resultFormulas;
    }

    private static FormulaMapping[] getUnvaluedConstantFormulas(AttributeContainer container) {
        FormulaMapping[] copyFormulas = container.getConstantFormula();
        ArrayList listCopyFormulas = new ArrayList();
        Hashtable valueHashtab = container.getConstantValues();
        // With no stored values, every constant formula counts as unvalued.
        if (valueHashtab == null || valueHashtab.size() == 0) {
            return copyFormulas;
        }
        for (int i = 0; i < copyFormulas.length; i++) {
            Object value = valueHashtab.get(copyFormulas[i].getAliasName());
            if (value == null) {
                listCopyFormulas.add(copyFormulas[i]);
            }
        }
        if (listCopyFormulas.size() > 0) {
            return (FormulaMapping[])listCopyFormulas.toArray(new FormulaMapping[0]);
        }
        // Null, not an empty array, when every constant formula already has a value.
        return null;
}

}
