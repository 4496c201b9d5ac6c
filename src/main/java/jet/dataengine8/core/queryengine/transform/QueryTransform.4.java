package jet.dataengine8.core.queryengine.transform;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.datasource.relational.SqlBuilder;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.dataengine8.util.SFT;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUJoinPath;
import jet.universe.JetUProcedure;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLException;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.sql.ParseException;

public class QueryTransform {
    private DSLog log = DSLog.getDSLog(getClass().getName());

    /** The relational datasource connection. */
    private JDSConnection connection;
    private ResourceContainer resourceContainer;
    private String emptyString;
    private AttributeContainer container;
    private String[] aggInfo;
    private IExpression aliasExpression;
    private IExpression allExpression;
    private JavaFormula formula;
    private JFunction[] functions;
    private JetUUniverse universe;
    private SecurityContext securityContext;
    private QueryOption queryOption;
    private boolean groupBy;
    private SpecialFields specialFields;
    private int parameterCount;
    private JRelationModel[] relationModels;
    private String sqlText;
    private String qbeCriterion;
    private ParameterMapping[] parameterMappings;
    private String relationModelName;
    private ParameterValueList parameterValues;
    private String[] usedRelationModels;
    private JetUConnection lastConnection;
    private DbValue[] additionalFields;
    private JRawDataQuery rawQuery;
    private FetchMessage fetchMessage;
    private String[] checkRelationModels = null;

    /**
     * Returns null when the container has no formula mappings. Otherwise it returns an empty
     * record with one column per formula mapping, so three formulas give a three-column record.
     */
    private static Record createRecord(AttributeContainer container) throws DSException {
        FormulaMapping[] dsformulas = getFormulaMappings(container);
        if (dsformulas != null && dsformulas.length >= 1) {
            RelationMetaData md = new RelationMetaData(dsformulas);
            Record rec = new RecordImpl(new RecordModel(MetaDataTool.getCols(md)));
            return rec;
        }
        return null;
    }

    private AQueryInfo createUserDataSourceInfo(JetUUserDataSource p) throws DSException {
        AQueryInfo qi;

        String jdbcString = p.getParameter();
        // parameterMappings must be assigned before expandParameters, because lookupParameterValue
        // reads this field to replace each parameter name.
        parameterMappings = container.getAllParameters();
        jdbcString = expandParameters(jdbcString);
        String clazzName = p.getUDSClassName();
        qi = new UserDefineDataSourceQueryInfo(parameterCount, specialFields, container, securityContext, aliasExpression,
                allExpression, queryOption, additionalFields, groupBy, (JRdbConnection) connection,
                emptyString,
                functions, formula, aggInfo, relationModelName, (RdbRelationModel[]) relationModels, sqlText,
                universe, qbeCriterion,
                resourceContainer,
                clazzName, jdbcString, QueryTransform.getTimeZone(lastConnection), fetchMessage);

        // The time zone of lastConnection goes to the constructor. When a connection is present,
        // its data source time zone is then set on the query info.
        if (connection != null) {
            qi.setDataSourceTimeZone(connection.getDataSourceTimeZone());
        }
        return qi;
    }

    /**
     * Builds a copy of str with the parameter and user-name references replaced. The buffer code
     * is consumed by each getFirstParameterNameInString call, and token holds the text before the
     * name just found. A name known to the resource container gets the parameter's value only when
     * wasParameter() reports a parameter. Special field 0 gets the report user name, or nothing
     * when that name is null.
     */
    private String expandParameters(String str) throws DSException {
        StringBuffer code = new StringBuffer(str);
        StringBuffer token = new StringBuffer();
        Object obj = null;
        StringBuffer buf = new StringBuffer("");
        String paramName;
        while ((paramName = DbTools.getFirstParameterNameInString(code, token)) != null) {
            if (resourceContainer.containsIgnoreCase(paramName)) {
                resourceContainer.getStringValue();
                if (resourceContainer.wasParameter()) {
                    buf.append(token);
                    buf.append(lookupParameterValue(paramName));
                }
                continue;
            }
            if (DbTools.isSpecialField(paramName) == 0) {
                buf.append(token);
                String userName = specialFields.getUserName().get();
                buf.append(userName == null ? "" : userName);
            }
        }
        // Appends the text after the last parameter name. Without this, the tail of the string
        // would be lost.
        buf.append(token);
        return buf.toString();
    }

    private AQueryInfo createProcedureInfo(JetUProcedure p) throws DSException {
        AQueryInfo qi;

        // The procedure's own connection replaces the current one before it is dumped or used to
        // build the SQL.
        connection = parseConnection4Procedure(p);
        if (log.isDebugEnabled()) {
            connection.dump();
        }
        String procname = p.getProcedureName();
        parameterMappings = container.getAllParameters();
        // The call statement is built from the procedure name, owner and qualifier and all
        // parameters of the container.
        sqlText = new SqlBuilder((RdbConnection) connection, procname, p.getOwner(), p.getQualifier(),
                container.getAllParameters()).getSqlStatement();

        qi = new ProcedureQueryInfo(parameterCount, specialFields, container, securityContext, aliasExpression,
                allExpression, queryOption, additionalFields, groupBy, connection,
                emptyString,
                functions, formula, aggInfo, relationModelName, (RdbRelationModel[]) relationModels, sqlText,
                universe, qbeCriterion,
                resourceContainer,
                parameterMappings, QueryTransform.getTimeZone(lastConnection), fetchMessage);

        if (connection != null) {
            qi.setDataSourceTimeZone(connection.getDataSourceTimeZone());
        }
        return qi;
    }

    /**
     * Matches alias names ignoring case, and the first match wins. Returns an empty string when no
     * mapping matches, so an unknown name expands to nothing. parameterMappings must be set before
     * the call.
     */
    private String lookupParameterValue(String name) {
        int len = parameterMappings.length;
        for (int i = 0; i < len; i++) {
            if (parameterMappings[i].getAliasName().equalsIgnoreCase(name)) {
                return parameterMappings[i].getDbValue().toString();
            }
        }
        return "";
    }

    private AQueryInfo createImportSqlInfo(JetUFileQuery q) throws DSException {
        JetUFileQuery iq = (JetUFileQuery) q;
        connection = parseConnection(iq.getConnection());
        // lastConnection is kept so that getTimeZone below reads the time zone of this import
        // query's connection.
        lastConnection = iq.getConnection();
        if (log.isDebugEnabled()) {
            connection.dump();
        }
        String access = iq.getFileQuery().getStatement();
        parameterMappings = container.getAllParameters();
        sqlText = solveSQL(rawQuery, container, access);

        AQueryInfo qi = new ImportSqlQueryInfo(parameterCount, specialFields, container, securityContext,
                aliasExpression, allExpression, queryOption, additionalFields, groupBy, (JRdbConnection) connection,
                emptyString,
                functions, formula, aggInfo, relationModelName, (RdbRelationModel[]) relationModels, sqlText, universe,
                qbeCriterion, resourceContainer, QueryTransform.getTimeZone(lastConnection), fetchMessage);

        if (connection != null) {
            qi.setDataSourceTimeZone(connection.getDataSourceTimeZone());
        }

        return qi;
    }

    /**
     * A BLException is rethrown as a DSException with the same error key and parameters. An empty
     * array is passed as the last argument.
     */
    private static String[] resolveJoinNames(JDataSourceQuery q) throws DSException {
        String[] names = null;
        String resourceName = null;
        try {
            names = getJoins(q.getCatalog(), q.getDataSourceName(), q.getQueryName(), q.getMappingNames(), new String[0]);
        } catch (BLException e) {
            throw new DSException(e.getErrorKey(), e.getParams(), e);
        }
        return names;
    }

    private AQueryInfo createMixQueryInfo(JetUQuery pq, ITupleExpression relationFilter, ISortExpression sort) throws DSException {
        JetUQuery uq = (JetUQuery) pq;

        String[] joins = null;
        boolean isDemandQuery = (uq instanceof JetUDemandQuery) ? true : false;
        // Joins are resolved here only for a demand query run as a data source query. In every
        // other case joins stays null when it reaches parseJoins.
        if (this.rawQuery instanceof JDataSourceQuery && isDemandQuery) {
            try {
                joins = getDemandJoins((JDataSourceQuery) rawQuery, relationFilter, container);
            } catch (Exception e) {
                // fall back to the joins of the default join path, or those of the data source query
                if (pq instanceof JetUDemandQuery) {
                    JetUJoinPath joinPath = ((JetUDemandQuery) pq).getJoinPath("Path1");
                    if (joinPath != null) {
                        PsqlJoin[] psqlJoins = joinPath.getJoins();
                        List list = new ArrayList();
                        for (int i = 0; i < psqlJoins.length; ++i) {
                            list.add(psqlJoins[i].name);
                        }
                        joins = (String[]) list.toArray(SFT.ZERO_STRING_ARRAY);
                    } else {
                        joins = resolveJoinNames((JDataSourceQuery) rawQuery);
                    }
                }
            }
        }

        JoinObject[] joinObjects = null;
        try {
            joinObjects = RawDataQueryTools.parseJoins(pq, joins);
        } catch (ConditionException ce) {
        }

        List models = new ArrayList();
        int size = usedRelationModels.length;
        for (int i = 0; i < size; ++i) {
            models.add(usedRelationModels[i]);
        }
        // Extra model names are stored upper-cased and skipped when an identical upper-case entry
        // is already present. The dependency check below instead compares names ignoring case.
        if (checkRelationModels != null) {
            int length = checkRelationModels.length;
            for (int i = 0; i < length; i++) {
                if (!models.contains(checkRelationModels[i].toUpperCase())) {
                    models.add(checkRelationModels[i].toUpperCase());
                }
            }
        }
        IExpression exp = null;
        size = joinObjects.length;
        for (int i = 0; i < size; ++i) {
            exp = joinObjects[i].getJoinExp();
            String[] deps = ExpressionToolKit.getDependentRefNames(exp);
            if (deps != null) {
                for (int j = 0; j < deps.length; ++j) {
                    boolean find = false;
                    int mSize = models.size();
                    for (int k = 0; k < mSize; ++k) {
                        if (deps[j].equalsIgnoreCase((String) models.get(k))) {
                            find = true;
                            break;
                        }
                    }
                    // A join dependency not yet in the model list is added to it. If the container
                    // has no element with that alias, the field is built from the universe
                    // resource, and its relation model is registered once before the field itself
                    // is added.
                    if (!find) {
                        models.add(deps[j]);
                        if (container.getElementByAliasName(deps[j]) == null) {
                            JetUResourceEntity entity = universe.getResourceByName(emptyString, pq.getResourceName(),
                                    deps[j]);
                            if (entity != null) {
                                DSDataField dsfield = createRdbDataField(entity, container.getRelationModelsFromParse());
                                // The variable is declared as DSDataField, so this test is true
                                // for any non-null result.
                                if (dsfield instanceof DSDataField) {
                                    RelationModel rm = ((DSDataField) dsfield).getRelationModel();
                                    if (!container.containsRelationModelInParse(rm)) {
                                        container.addRelationModelFromParse(rm);
                                    }
                                } else if ((Object) dsfield instanceof AliasFieldMapping) {
                                    AliasFieldMapping afield = (AliasFieldMapping) (Object) dsfield;
                                    RelationModel rm = ((DSDataField) afield.getDataField()).getRelationModel();
                                    if (!container.containsAliasRelationModelInParse(afield.getRelationModelName())) {
                                        container.addAliasRelationModelFromParse(afield.getRelationModelName(), rm);
                                    }
                                }
                                if (dsfield != null) {
                                    container.add(dsfield);
                                }
                            }
                        }
                    }
                }
            }
        }
        usedRelationModels = (String[]) models.toArray(SFT.ZERO_STRING_ARRAY);
        String[] finallyRelationFilterResources = parseConditionResource(rawQuery, relationFilter, container);
        for (int i = 0; i < finallyRelationFilterResources.length; ++i) {
            String name = finallyRelationFilterResources[i];
            if (container.getElementByAliasName(name) == null) {
                JetUResourceEntity entity = universe.getResourceByName(emptyString, pq.getResourceName(), name);
                if (entity != null) {
                    DSDataField dsfield = createRdbDataField(entity, container.getRelationModelsFromParse());
                    if (dsfield instanceof DSDataField) {
                        RelationModel rm = ((DSDataField) dsfield).getRelationModel();
                        if (!container.containsRelationModelInParse(rm)) {
                            container.addRelationModelFromParse(rm);
                        }
                    } else if ((Object) dsfield instanceof AliasFieldMapping) {
                        AliasFieldMapping afield = (AliasFieldMapping) (Object) dsfield;
                        RelationModel rm = ((DSDataField) afield.getDataField()).getRelationModel();
                        if (!container.containsAliasRelationModelInParse(afield.getRelationModelName())) {
                            container.addAliasRelationModelFromParse(afield.getRelationModelName(), rm);
                        }
                    }
                    // When no data field can be built, a formula resource is added to the
                    // container as a formula mapping instead.
                    if (dsfield != null) {
                        container.add(dsfield);
                    } else if (entity instanceof JetUFormula) {
                        FormulaMapping fm = createFormulaMapping((JetUFormula) entity);
                        container.add(fm);
                    }
                }
            }
        }
        // These are re-read after the loops above have added fields and relation models to the
        // container, so the query info sees them too.
        parameterMappings = container.getAllParameters();
        relationModels = container.getAllRelationModelsFromQuery();
        IRelationExpression mixExpression;
        try {
            // The query's own filters are ANDed into the relation filter before parameters become
            // constants, so parameters in both parts are replaced.
            if (rawQuery.getFilters() != null) {
                if (relationFilter != null) {
                    relationFilter = ExpressionToolKit.buildAndExpression(relationFilter, rawQuery.getFilters());
                } else {
                    relationFilter = (ITupleExpression) rawQuery.getFilters();
                }
            }
            relationFilter = (ITupleExpression) ExpressionToolKit.changeParam2Constant(relationFilter,
                    parameterValues.getParameterDescriptions());
            RptPsqlQuery psqlQuery = null;
            // Demand data source queries build their psql query from the raw query, with a fresh
            // FetchMessage instead of the one held by this transform.
            if (this.rawQuery instanceof JDataSourceQuery && isDemandQuery) {
                psqlQuery = QueryTransform.createPsqlQuery((JDataSourceQuery) rawQuery, null, container,
                        new FetchMessage());
            } else {
                // Non-demand queries use a copy of the universe query, because setRptUserName and
                // getExeQueries below then work on this copy rather than the query object itself.
                psqlQuery = pq.getPsqlQuery().getCopy();
            }
            psqlQuery.setRptUserName(rawQuery.getSpecialFields().getUserName().get());
            String serverSelection = null;
            // The server selection stays null when the query carries no execute-query info.
            if (rawQuery.getExtender().getExecuteQueryInfo() != null) {
                serverSelection = rawQuery.getExtender().getExecuteQueryInfo().getServerSelection();
            }
            try {
                this.container.setExecutionInfos(psqlQuery.getExeQueries(parameterValues.getParameterValues_upperCase(),
                        formula, serverSelection));
            } catch (ParseException e) {
                throw new DSException(11416, e);
            }
            String policy = null;
            if (rawQuery instanceof JDataSourceQuery) {
                policy = ((JDataSourceQuery) rawQuery).getPolicy();
            }
            mixExpression = RawDataQueryTools.getRelationExpression(
                    (JTransformRelationSchema) null, pq, container, resourceContainer, relationFilter, sort,
                    this.parameterValues, this.relationModelName, this.emptyString, this.universe, policy, isDemandQuery,
                    null, specialFields, psqlQuery.getLocalJoinForMixQuery(), null, queryOption);
        } catch (ConditionException e) {
            throw new DSException(11411, e);
        } catch (DSException e) {
            // This catch also receives the 11416 exception thrown inside the outer try, so a parse
            // failure reaches callers as 11415 with the 11416 error as its cause.
            throw new DSException(11415, e);
        }

        // Computed after the container has received every field and formula added above.
        additionalFields = QueryTransform.computeConstantFormulas(container, specialFields, formula);

        RuntimeConnectionInfo[] infos = new RuntimeConnectionInfo[1];
        Hashtable dynamicDatabaseMetadataInfos = null;
        Hashtable dynamicConnections = null;
        // Dynamic metadata and connections come only from a JDSQuery. For other queries both stay
        // null.
        if (rawQuery instanceof JDSQuery) {
            dynamicDatabaseMetadataInfos = ((JDSQuery) rawQuery).getDynamicDatabaseMetadataInfos();
            dynamicConnections = ((JDSQuery) rawQuery).getDynamicConnections();
        }

        return new MixQueryInfo(parameterCount, mixExpression, formula, specialFields, container, queryOption,
                additionalFields, groupBy, universe, emptyString, relationModelName, fetchMessage, rawQuery
                        .getExtender().getDataService(), dynamicDatabaseMetadataInfos, dynamicConnections,
                isDemandQuery, rawQuery.getCatalogID(), rawQuery.getParameterValues(), QueryTransform
                        .getTimeZone(lastConnection));
    }

    /**
     * Returns the first PsqlTable element whose mapping name matches ignoring case. Other element
     * types are skipped, and the result is null when nothing matches.
     */
    private static PsqlTable findPsqlTable(String mappingName, Vector vector) {
        PsqlTable psqlTable = null;
        int size = vector.size();
        for (int i = 0; i < size; ++i) {
            Object obj = vector.get(i);
            if (obj instanceof PsqlTable && ((PsqlTable) obj).getMappingName().equalsIgnoreCase(mappingName)) {
                return (PsqlTable) obj;
            }
        }
        return null;
    }
}
