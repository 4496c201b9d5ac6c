package jet.dataengine8.core.queryengine.transform;
import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.util.SFT;
import jet.formula.JavaFormula;
import jet.universe.JetUConnection;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFileQuery;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJoinPath;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWhereFormula;
import jet.universe.psql.OneExecutionQueryInfo;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

public class QueryTransform {
    private DSLog GetQueryByResourceName = DSLog.getDSLog(getClass().getName());

    private JDSConnection PFStoConstant;
    private ResourceContainer QUERIABLE;
    private JetUQueriable ZERO_RDBJOIN_ARRAY;
    private String ZERO_STRING_ARRAY;

    private AttributeContainer add;
    private String[] addAggInfo;
    private IExpression addAliasRelationModelFromParse;
    private JavaFormula addAnd;
    private JFunction[] addAttribute;
    private JetUUniverse addColumn;
    private QueryOption addElement;

    private SpecialFields addJoin;

    private JRelationModel[] addPsqlJoin;
    private String addPsqlTable;
    private String addQbeCriterion;
    private ParameterMapping[] addRelationModelFromParse;
    private String addRelationModelFromQuery;
    private DataDescription addSpecial2Value;

    private ParameterValueList addTable;
    private String[] addUsedRelationModel;
    private DbValue[] appendAdditionalDBFields;

    private JRawDataQuery buildAggInfos;
    private static String canProductionEngine = "$date:";

    private String[] checkRelationModels = null;

    /**
     * Builds the query info for buildAggInfos. A query that is not single-execute and has no
     * down-to-sub query goes through addQbeCriterion. Otherwise a JDSQuery is handled either by
     * the dynamic query info toolkit or by the production engine, depending on
     * canProductionEngine. The method also updates addColumn, addTable, add and related fields as
     * it runs.
     */
    private AQueryInfo GetQueryByResourceName(ITupleExpression tExp,
                                      ISortExpression sExp) throws DSException {
        AQueryInfo queryInfo = null;

        addUsedRelationModel = buildAggInfos.getMappingNames();

        // Computed once here and used later to append additional database fields.
        checkRelationModels = getRefAllName(tExp, sExp);

        buildAggInfos.getExtender().getExecuteQueryInfo();

        if (!RawDataQueryTools.isSingleExecuteQuery(buildAggInfos, tExp, false) &&
            buildAggInfos.getExtender().getDownToSubQuery() == null
            ) {
            addColumn = buildAggInfos.getCatalog();
            addTable = buildAggInfos.getParameterValues();

            ZERO_STRING_ARRAY = buildAggInfos.getDataSourceName();
            addRelationModelFromQuery = buildAggInfos.getQueryName();

            ZERO_RDBJOIN_ARRAY = addColumn.getQueriableByResourceName(ZERO_STRING_ARRAY,
                addRelationModelFromQuery);

            // queriable assumed not null here. Otherwise checking is needed.

            add = parseContainer(addColumn, this.buildAggInfos, null);

            // Performance profile start
            long start = 0;
            if(GetQueryByResourceName.isDebugEnabled()){
                start = System.currentTimeMillis();
            }

            QUERIABLE = new ResourceContainer(addColumn, ZERO_STRING_ARRAY,
                buildAggInfos.getParameterValues(),
                RawDataQueryTools.getReportDefineJetUFormulas(this.buildAggInfos));

            // Performance profile end
            if(GetQueryByResourceName.isDebugEnabled()){
                GetQueryByResourceName.debug("Create ResourceContainer time : "
                    + (System.currentTimeMillis() - start) + " (ms)");
            }

            addAggInfo = buildAggInfos.getMappingNames();

            if (buildAggInfos instanceof JDataSourceQuery) {
                addQbeCriterion = ((JDataSourceQuery) buildAggInfos).
                    getWherePortion();
                // A blank or whitespace-only where portion is normalized to "".
                if (StringTools.isEmptyStringWithTrim(addQbeCriterion)) {
                    addQbeCriterion = "";
                }
                addAttribute = this.collectionFmlsInSecurityPolicy(
                    (JDataSourceQuery) buildAggInfos);
            } //instanceof

            // maxRows below 1 is passed on as -1
            addElement.setMaxRows(ZERO_RDBJOIN_ARRAY.getMaxRows() < 1 ? -1 :
                                   ZERO_RDBJOIN_ARRAY.getMaxRows());

            // The cast requires the resolved queriable to be a JetUQuery.
            return addQbeCriterion((JetUQuery) ZERO_RDBJOIN_ARRAY, tExp, sExp);

        } 
        
        if(buildAggInfos instanceof JDSQuery){

            JDSQuery dsQuery=(JDSQuery)buildAggInfos;

            addTable=dsQuery.getParameterValues();
            addAggInfo = dsQuery.getMappingNames();

            // A condition left in addAliasRelationModelFromParse by an earlier call is ANDed into
            // tExp once and then cleared. If tExp is null, it is cast and used as the whole
            // condition.
            if (this.addAliasRelationModelFromParse != null) {
                if (tExp != null) {
                    try{
                        tExp = ExpressionToolKit.buildAndExpression(tExp, addAliasRelationModelFromParse);
                    }catch(ConditionException e){
                        throw new DSException(0,e);
                    }
                }else{
                    tExp = (ITupleExpression)addAliasRelationModelFromParse;
                }
                addAliasRelationModelFromParse = null;
            }
            
            // The data description is used by setMaxRows below.
            addSpecial2Value=RawDataQueryTools.getOneExeQueryDD(dsQuery);
            
            //Don't need production engine.
            if(!canProductionEngine(dsQuery)){
                // Constant formula queries reuse the current addColumn and skip condition merging
                // and field appending.
                if(dsQuery.isConstantFormulaQuery()){
                    this.add = parseContainer(addColumn, this.buildAggInfos, null);
                }else{
                    addColumn = dsQuery.getCatalog();
                    ZERO_STRING_ARRAY = dsQuery.getDataSourceName();                        
                    this.add = parseContainer(addColumn, this.buildAggInfos, null);
                    // This interim value is overwritten after the policy and inherited conditions
                    // have been merged.
                    this.addAliasRelationModelFromParse=tExp;
                    
                    // Append the policy condition to the where expression.
                    if(dsQuery instanceof JDataSourceQuery){
                        
                        String policy = ((JDataSourceQuery)dsQuery).getPolicy();
            
                        if(!StringTools.isEmptyStringWithTrim(policy)){                
                            
                            JetUQueriable queriableTemp = RawDataQueryTools.getJetUQueriable(dsQuery.getCatalog(), dsQuery.getDataSourceName(), dsQuery.getQueryName());
                            
                            if(queriableTemp instanceof JetUQuery){
                            
                                ITupleExpression policyExp = (ITupleExpression)RawDataQueryTools.getExpresion(policy, ((JetUQuery)queriableTemp).getPsqlQuery(), this.add);
                            
                                if(tExp != null){
                                    try{
                                        tExp = ExpressionToolKit.buildAndExpression(tExp, policyExp);
                                    }catch(ConditionException e){
                                        throw new DSException(0,e);
                                    }
                                }else{
                                    tExp = policyExp;
                                }                                
                            }
                        }
                    }
                    
                    // Append the inherited condition of the aggregation info.
                    if(this.add.getAggInfos() != null){
                        IExpression inherited = this.add.getAggInfos().getInheriated();
                    
                        if(inherited != null){
                            if(tExp != null){
                                try{
                                    tExp = ExpressionToolKit.buildAndExpression(tExp, inherited);
                                }catch(ConditionException e){
                                    throw new DSException(0,e);
                                }
                            }else{
                                tExp = (ITupleExpression)inherited;
                            }
                        }                        
                    }
                    
                    // Parameters are turned into constants only after the policy and inherited
                    // conditions have been ANDed in, so that parameters inside those conditions
                    // are replaced as well. The result is kept in addAliasRelationModelFromParse,
                    // replacing the interim value set above.
                    tExp=(ITupleExpression)ExpressionToolKit.changeParam2Constant(tExp, addTable.getParameterDescriptions());

                    this.addAliasRelationModelFromParse=tExp;

                    // The names are taken from the final condition, so formulas used only by the
                    // policy or inherited condition are still appended to the container below.
                    String[] nameArr = ExpressionToolKit.getDependentForNames(tExp);
                    // Append the additional relation models and fields.
                    if(checkRelationModels != null){
                        // Metadata is optional. When the result set is absent or its metadata
                        // cannot be read, meta stays null and the fields are appended without it.
                        ResultSetMetaData meta = null;
                        try{                                
                            if(dsQuery.getResultSet() != null){
                                meta = dsQuery.getResultSet().getMetaData();
                            }
                        }catch(Exception e){
                            // may occur excpetion if metadata cannot be gotten.
                        }
                        
                        DynamicQueryAttContainerParser.appendAdditionalDBFields(checkRelationModels, meta, add, addColumn, ZERO_STRING_ARRAY, dsQuery.getQueryName());
                    }
                    
                    DynamicQueryAttContainerParser.appendFormulas(addColumn, ZERO_STRING_ARRAY, nameArr, add);
                }

                // This runs after the container has all its fields and formulas, so constant
                // formulas can be evaluated against them.
                this.appendAdditionalDBFields = computeConstantFormulas(
                    add, this.addJoin, this.addAnd);
                
                DynamicQueryInfoToolkit dynamicQueryInfotoolkit = new DynamicQueryInfoToolkit();
                dynamicQueryInfotoolkit.setMaxRows(this.addElement, dsQuery, addSpecial2Value);
                dynamicQueryInfotoolkit.setUserDefineSQLStatement(dsQuery, add);
                
                queryInfo = dynamicQueryInfotoolkit.createDynamicQueryInfo(dsQuery, add, this);
                
            }else{
            // The production engine path accepts only JDataSourceQuery.
            if (!(buildAggInfos instanceof JDataSourceQuery)) {
                throw new IllegalArgumentException("Unknow RawQuery!" +
                    buildAggInfos.getClass().getName());
            }

            JDataSourceQuery dsRawQuery = (JDataSourceQuery) buildAggInfos;
            addColumn = dsRawQuery.getCatalog();
            addTable = dsRawQuery.getParameterValues();

            ZERO_STRING_ARRAY = dsRawQuery.getDataSourceName();

            // Parameter mapping must succeed before the queriable is resolved; a false result
            // aborts with error 2146.
            if (this.createParameterMapping(addColumn, ZERO_STRING_ARRAY,
                dsRawQuery) == false) {
                GetQueryByResourceName.debug(
                    "***error occur when use input stream factory parse data.The connecttion is not JetUXMLConnection.");
                throw new DSException(2146,
                    new String[] {
                    "An Erro occurd when use input stream factory parse data.The connection is not xml datasource connection"});
            }
            addRelationModelFromQuery = dsRawQuery.getQueryName();
            ZERO_RDBJOIN_ARRAY = addColumn.getQueriableByResourceName(ZERO_STRING_ARRAY,
                addRelationModelFromQuery);

            add = parseContainer(addColumn, this.buildAggInfos, null);

            // On this path constant formulas are computed here only for queriables that are not a
            // JetUQuery.
            if (!(ZERO_RDBJOIN_ARRAY instanceof JetUQuery)) {
                this.appendAdditionalDBFields = computeConstantFormulas(
                    add, this.addJoin, this.addAnd);
            }

            // Get the where portion.
            addQbeCriterion = dsRawQuery.getWherePortion();
            if (StringTools.isEmptyStringWithTrim(addQbeCriterion)) {
                addQbeCriterion = "";
            }

            // Performance profile start
            long start = 0;
            if(GetQueryByResourceName.isDebugEnabled()){
                start = System.currentTimeMillis();
            }

            QUERIABLE = new ResourceContainer(addColumn, ZERO_STRING_ARRAY,
                buildAggInfos.getParameterValues(),
                RawDataQueryTools.getReportDefineJetUFormulas(this.buildAggInfos));

            // Performance profile end
            if(GetQueryByResourceName.isDebugEnabled()){
                GetQueryByResourceName.debug("Create ResourceContainer time : "
                    + (System.currentTimeMillis() - start) + " (ms)");
            }

            addAggInfo = dsRawQuery.getMappingNames();
            addAttribute = this.collectionFmlsInSecurityPolicy(
                dsRawQuery);

            // maxDuration and maxRows below 1 are passed on as -1
            addElement.setMaxRows(ZERO_RDBJOIN_ARRAY.getMaxRows() < 1 ? -1 :
                                   ZERO_RDBJOIN_ARRAY.getMaxRows());
            // Max duration is multiplied by 1000, so 30 becomes 30000. Any value below 1, such as
            // 0, is passed on as -1.
            addElement.setMaxDuration(ZERO_RDBJOIN_ARRAY.getMaxDuration() < 1 ? -1 :
                                       ZERO_RDBJOIN_ARRAY.getMaxDuration() * 1000);        

            // Only demand queries compute a via list; every other queriable passes an empty array.
            String[] via = new String[0];
            if (ZERO_RDBJOIN_ARRAY instanceof JetUDemandQuery) {
                // Apply PFStoConstant
                try {
                    via = PFStoConstant(dsRawQuery, tExp, add);
                } catch (Exception ex) {
                    // On failure fall back to the table names of the join path.
                    if(ZERO_RDBJOIN_ARRAY instanceof JetUDemandQuery){
                        // The fallback uses only the join path named "Path1". When that path does
                        // not exist, the tables come from addPsqlTable instead.
                        JetUJoinPath joinPath = ((JetUDemandQuery)ZERO_RDBJOIN_ARRAY).getJoinPath("Path1");

                        if(joinPath != null){
                            PsqlJoin[] joins = joinPath.getJoins();

                            List<String> table = new ArrayList<String>();
                            for(int i=0; i<joins.length; i++){
                                table.add(joins[i].name);
                            }

                            via = (String[])table.toArray(SFT.ZERO_STRING_ARRAY);
                        }else{
                            via = addPsqlTable(dsRawQuery);
                        }
                    }
                }
            }

            // Dispatch is by queriable type. Hierarchical data source tables and hierarchical data
            // sources are rejected with a RuntimeException, and any other type fails the assertion
            // and then throws.
            if (ZERO_RDBJOIN_ARRAY instanceof JetUQuery) {
                queryInfo = addRelationModelFromQuery( (JetUQuery)ZERO_RDBJOIN_ARRAY, tExp, sExp, via);
            } else if (ZERO_RDBJOIN_ARRAY instanceof JetUFileQuery) {
                queryInfo = addPsqlJoin( (JetUFileQuery)ZERO_RDBJOIN_ARRAY);
            } else if (ZERO_RDBJOIN_ARRAY instanceof JetUProcedure) {
                queryInfo = addJoin( (JetUProcedure)ZERO_RDBJOIN_ARRAY);
            } else if (ZERO_RDBJOIN_ARRAY instanceof JetUUserDataSource) {
                queryInfo = addElement( (JetUUserDataSource)ZERO_RDBJOIN_ARRAY);
            } else {
                if (ZERO_RDBJOIN_ARRAY instanceof JetUHDSTable) {
                    if(GetQueryByResourceName.isDebugEnabled()){
                        GetQueryByResourceName.debug("DataSourceQueryInfo -> JetUHDSTable");
                    }

                    throw new java.lang.RuntimeException("DataSourceQueryInfo -> JetUHDSTable");
                }
                if (ZERO_RDBJOIN_ARRAY instanceof JetUHierDataSource) {
                    if(GetQueryByResourceName.isDebugEnabled()){
                        GetQueryByResourceName.debug("DataSourceQueryInfo -> JetUHierDataSource");
                    }

                    throw new java.lang.RuntimeException("DataSourceQueryInfo -> JetUHierDataSource");
                }

                assert false : "Unknow Query Type: " + ZERO_RDBJOIN_ARRAY.getClass().getName();
                throw new java.lang.RuntimeException();
            }
         }
        }

        // Update the column descriptions when the data is not cut.
        if(queryInfo.getAttributeContainer() != null
            && this.buildAggInfos != null && this.buildAggInfos.getOption() != null
            && !this.buildAggInfos.getOption().isCutData()) {
          if(GetQueryByResourceName.isDebugEnabled()){
              GetQueryByResourceName.debug("QueryTransfor: updateColDescWithNonCutData in attributeContainer. rawQueryId = " + this.buildAggInfos);
          }
          this.add.updateColDescWithNonCutData();
        }

        return queryInfo;
    }    

    /**
     * Create a psql query from the original psql query and the one execute query info.
     * @param rawQuery
     * @param info the one execution query info for the entity query.
     * @return RptPsqlQuery the created psql query.
     */
    public static RptPsqlQuery createPsqlQuery(JRawDataQuery rawQuery, OneExecutionQueryInfo info) throws DSException{
        // Returns null unless the queriable is a JetUQuery.
        JetUQueriable qDef = rawQuery.getCatalog().getQueriableByResourceName(rawQuery.getDataSourceName(), rawQuery.getQueryName());
        RptPsqlQuery psqlQ = null;

        if(qDef instanceof JetUQuery){

            JetUQuery jetQ = (JetUQuery)qDef;
            // The copy is stripped of joins, tables and unions, then rebuilt only from the joins
            // and tables in info.
            psqlQ = (RptPsqlQuery)jetQ.getPsqlQuery().getCopy();
            // The original tables are read from jetQ's own psql query, not from psqlQ, and are
            // used to look up table names below.
            Vector tables = jetQ.getPsqlQuery().getPsqlTables();

            psqlQ.removeJoins();
            psqlQ.vTables.clear();
            psqlQ.getUnionVector().clear();
            PsqlTable pTable = null;
            PsqlJoin pJoin = null;

            Vector tableNames = info.getTables();
            Vector joins = info.getJoins();
            JetUConnection con = null;

            //add joins
            for(int i=0, is=joins.size(); i<is; i++){
                pJoin = (PsqlJoin)joins.get(i);

                // The connection comes from the first join's source table. It is looked up from
                // the plain table list only when there are no joins.
                if(con == null){
                    con = psqlQ.getConnectionByTable(pJoin.getTableFrom());
                }

                // Tables are added by mapping name only when not already present, so a table
                // shared by several joins is added once.
                if(!psqlQ.containsByMappingName(pJoin.getTableFrom())){
                    psqlQ.addPsqlTable(pJoin.getTableFrom());
                }

                if(!psqlQ.containsByMappingName(pJoin.getTableTo())){
                    psqlQ.addPsqlTable(pJoin.getTableTo());
                }

                psqlQ.vPsqlJoin.add(pJoin);
            }

            //add tables if tables hasn't been added yet.
            for(int i=0, is=tableNames.size(); i<is; i++){
                pTable = addRelationModelFromParse((String)tableNames.get(i), tables);

                if(con == null){
                    con = psqlQ.getConnectionByTable(pTable);
                }

                // A name that does not match any original table gives null and is skipped.
                if(pTable != null && !psqlQ.containsByMappingName(pTable)){
                    psqlQ.addPsqlTable(pTable);
                }
            }

            psqlQ.setUConnection(con);
            psqlQ.setWhereFormulaName(info.getWhereFormulaName());
            // The server selection is cleared and the query is marked as a sub report query, so it
            // carries only the rebuilt tables, joins and where formula name.
            psqlQ.setServerSelection("");

            psqlQ.setSubRptPsqlQuery(true);
        }

        return psqlQ;
    }


    /**
     * Get the where formula of the entity query.
     *
     * @param jetQuery JetUQuery
     * @param rawQuery RawDataQuery for the jetQuery. It will be used to get whereformula if querying from entity query.
     * @return JetUWhereFormula
     */
     public static JetUWhereFormula[] getWhereFormula(JetUQuery jetQuery, JRawDataQuery rawQuery){
        JetUWhereFormula whereFml = null;

        JetUWhereFormula parentWhereFmlForSubQuery = null;
        OneExecutionQueryInfo queryInfo = rawQuery.getExtender().getExecuteQueryInfo();

        if(queryInfo != null){
            // When execution info is present, the own where formula is used only for the QUERIABLE
            // type.
            if(queryInfo.getType() == OneExecutionQueryInfo.QUERIABLE){
                whereFml = jetQuery.getWhereFormula();
            }

            // Get the where formula defined in the parent query when a where formula name is given.
            if(!StringTools.isEmptyStringWithTrim(queryInfo.getWhereFormulaName())){
                // The parent is looked up by name in the same database; a parent that is not a
                // JetUQuery contributes nothing.
                JetUQueriable parentQuery = jetQuery.getDatabase().getQueriableByResourceName(queryInfo.getParentName());
                if(parentQuery != null && parentQuery instanceof JetUQuery){
                    parentWhereFmlForSubQuery = ((JetUQuery)parentQuery).getWhereFormula(queryInfo.getWhereFormulaName());
                }
            }
        }else{
            // Without execution info, only the query's own where formula applies.
            whereFml = jetQuery.getWhereFormula();
        }

        if(whereFml != null && parentWhereFmlForSubQuery != null){
            JetUWhereFormula[] fmls = new JetUWhereFormula[2];
            fmls[0] = parentWhereFmlForSubQuery;
            fmls[1] = whereFml;
            return fmls;
        }else if(parentWhereFmlForSubQuery != null){
            JetUWhereFormula[] fmls = new JetUWhereFormula[1];
            fmls[0] = parentWhereFmlForSubQuery;
            return fmls;
        }

        if(whereFml != null){
            JetUWhereFormula[] fmls = new JetUWhereFormula[1];
            fmls[0] = whereFml;
            return fmls;
        }

        return new JetUWhereFormula[0];
    }
}
