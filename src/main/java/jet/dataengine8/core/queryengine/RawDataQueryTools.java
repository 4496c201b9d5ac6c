/*
 * Static helpers that turn a catalog query and its conditions into a tree of relational
 * expressions, and that decide whether grouped, crosstab or cube aggregation can run in the
 * database or be served from BV data. The two getRelationExpression overloads work in the same
 * order. They AND the available conditions and pull in any fields those conditions reference. They
 * build a PROJECT node per relation model, join the nodes in the order JoinArithmetic returns, and
 * multiply unjoined models in with CARTESIAN. They then add EXTEND, SELECT, SORT and a closing
 * PROJECT. Join objects come from parseJoins, which converts each PsqlJoin condition through
 * convertExpression and merges duplicates. The validators share prerequisite checks and a Vector
 * of group column names that later checks compare references against. The three static factories
 * are filled once by initFactories, which getRelationExpression, parseJoins and createOP call
 * before building anything.
 */
package jet.dataengine8.core.queryengine;

import com.mirevo.api.datatypes.Types;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.expression.relational.BinaryRelationExpressionImpl;
import com.mirevo.dataservice.expression.relational.LocalJoinInformation;
import com.mirevo.dataservice.expression.relational.LocalUnionInformation;
import com.mirevo.dataservice.expression.relational.localrelation.ThetaJoinImpl;
import com.mirevo.dataservice.relational.datasource.ADataField;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.QueryRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbSchema;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlRelationModel;
import com.mirevo.dataservice.util.SFT;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.query.AggQueryExtender;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.HeaderLevel;
import jet.dataengine.api.query.JAggQuery;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.NormalGroupBreaker;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.pushdown.ExpPushDownParser;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.ExecutionQuery;
import jet.dataengine8.core.queryengine.transform.JoinArithmetic;
import jet.dataengine8.core.queryengine.transform.JoinObject;
import jet.dataengine8.core.queryengine.transform.MixQueryInfo;
import jet.dataengine8.core.queryengine.transform.ModelKey;
import jet.dataengine8.core.queryengine.transform.PrepareInfoTools;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataservice.api.JQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.rptservice.util.Tools;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetURefQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.UMapTable;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.engine.UQueryEngine;
import jet.universe.psql.OneExecutionQueryInfo;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.tools.ParseParametersForQuery;
import jet.util.EngineErrorListener;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

public class RawDataQueryTools
{

    /**
     * Logger for the whole class. Most validators return false after only a debug message, so with
     * debug logging off a refused push-down or BV check leaves no recorded reason.
     */
    private static DSLog LOG;

    /**
     * Matches the literal 0 that queryValidata passes to validateByType; the switch there also
     * tests the literal, so renumbering this constant alone changes nothing.
     */
    private static final int VALIDATE_QUERIABLE = 0;

    /**
     * Prefixes that relationModelName puts before a model's alias in mix queries: query-backed
     * models get Q_ and every other model T_, so a table and a query sharing an alias still get
     * different expression names.
     */
    private static final String QUERY_PREFIX = "Q_";
    private static final String TABLE_PREFIX = "T_";

    /**
     * Set only inside initFactories, after all three factories were fetched; createOP reads it
     * without the lock and then calls initFactories, which checks it again under synchronization.
     */
    private static boolean initialized;
    /**
     * Builds every relation, condition, variable and constant node in this class; it stays null
     * until initFactories has run.
     */
    private static IExpressionFactory expressionFactory;
    /**
     * Supplies the join, project, extend, select, sort, union and cartesian operators wrapped by
     * the nodes above.
     */
    private static IOperatorFactory operatorFactory;
    /**
     * Builds the information objects those operators carry, such as projection name pairs, join
     * conditions and extend mappings.
     */
    private static IOperatorInforFactory operatorInfoFactory;

    static
    {
        LOG = DSLog.getDSLog(RawDataQueryTools.class.getName());
        initialized = false;
    }

    /**
     * Fetches the three factories once. The method is synchronized so two first callers cannot
     * interleave, and initialized is set last, so if any getter throws ConditionException the flag
     * stays false and the next call tries again.
     */
    private static synchronized void initFactories() throws ConditionException
    {
        if (initialized)
        {
            return;
        } else
        {
            expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
            operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
            operatorInfoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
            initialized = true;
            return;
        }
    }

    /**
     * Collects problems as DSException objects in the returned list instead of throwing them, so a
     * caller can report several at once; an empty list means nothing was found. Only
     * DataSourceQuery instances are accepted; any other query class gets a RuntimeException with
     * no message.
     */
    public static List queryValidata(JRawDataQuery query, MetadataContainer metadataContainer)
            throws DSException
    {
        List list = new ArrayList();
        if (query instanceof DataSourceQuery)
        {
            list.addAll(validateByType(query, 0));
            return list;
        }
        throw new RuntimeException();
    }

    /**
     * Dispatches on a validation type, and only type 0 is handled. Type 0 with a DataSourceQuery
     * runs validateQueriable, type 0 with another class returns null, and every other type returns
     * SFT.ZERO_ARRAY_LIST. queryValidata only calls this with a DataSourceQuery, so it never
     * receives null.
     */
    private static List validateByType(JRawDataQuery query, int validateType)
            throws DSException
    {
        List list = null;
        switch (validateType)
        {
        case 0:
            if (query instanceof DataSourceQuery)
            {
                list = validateQueriable(query);
            }
            break;

        default:
            if (list == null)
            {
                list = SFT.ZERO_ARRAY_LIST;
            }
            break;
        }
        return list;
    }

    /**
     * Checks the query's queriable. A JDBC first connection adds 11402 and checking continues. A
     * queriable that is not a JetUQuery adds 11403 and returns at once, because the remaining
     * checks need its psql query. Any union adds 11404. Each selected column whose mapping
     * resolves to a JetUCompColQueryField adds one 11407. Example: two such columns plus a union
     * give three entries.
     */
    private static List validateQueriable(JRawDataQuery query) throws DSException
    {
        List list = new ArrayList();
        // Null when the catalog, data source name or query name is missing, which falls into the
        // 11403 branch below.
        JetUQueriable jetuqueriable = getJetUQueriable(query);
        if (getOneExeQueryConnection(query) instanceof JetUJDBCConnection)
        {
            list.add(new DSException(11402));
        }
        JetUQuery jetuquery = null;
        if (jetuqueriable instanceof JetUQuery)
        {
            jetuquery = (JetUQuery)jetuqueriable;
        } else
        {
            list.add(new DSException(11403));
            return list;
        }
        JetUUniverse jetuuniverse = null;
        String dataSourceName = null;
        // universe stays null for other query classes, but validateByType only calls this with a
        // DataSourceQuery, so the column lookup below always has a catalog.
        if (query instanceof DataSourceQuery)
        {
            DataSourceQuery datasourcequery = (DataSourceQuery)query;
            jetuuniverse = datasourcequery.getCatalog();
            dataSourceName = datasourcequery.getDataSourceName();
        }
        RptPsqlQuery rptpsqlquery = jetuquery.getPsqlQuery();
        List unions = rptpsqlquery.getUnionVector();
        if (unions != null && unions.size() > 0)
        {
            list.add(new DSException(11404));
        }
        List selColumns = rptpsqlquery.getSelColsVector();
        int size = selColumns.size();
        for (int j = 0; j < size; j++)
        {
            // Each selected column is resolved by its mapping name within this data source, with
            // null passed in the query-name slot.
            if (jetuuniverse.getResourceByName(dataSourceName, null, ((PsqlSelColumn)selColumns.get(j)).getMappingName()) instanceof JetUCompColQueryField)
            {
                list.add(new DSException(11407));
            }
        }
        return list;
    }

    /**
     * Direct catalog lookup of a queriable by data source and resource name; unlike the
     * single-argument overload it does no null or blank checks.
     */
    public static JetUQueriable getJetUQueriable(JetUUniverse universe, String dataSourceName, String queryName)
            throws DSException
    {
        return universe.getQueriableByResourceName(dataSourceName, queryName);
    }

    /**
     * These three accessors only forward to the query's own getters and add no checks of their
     * own.
     */
    public static String getDataSourceName(JRawDataQuery query) throws DSException
    {
        return query.getDataSourceName();
    }

    public static JetUUniverse getUniverse(JRawDataQuery query) throws DSException
    {
        return query.getCatalog();
    }

    public static String getQueryName(JRawDataQuery query) throws DSException
    {
        return query.getQueryName();
    }

    public static JetUQueriable getJetUQueriable(JRawDataQuery query) throws DSException
    {
        JetUUniverse universe = query.getCatalog();
        String dataSourceName = query.getDataSourceName();
        String queryName = query.getQueryName();
        // Blank checks trim first, so a query name of only spaces counts as absent and yields null
        // rather than a failed lookup.
        if (universe == null || dataSourceName == null || StringTools.isEmptyStringWithTrim(queryName))
        {
            return null;
        } else
        {
            return universe.getQueriableByResourceName(dataSourceName, queryName);
        }
    }

    /**
     * Maps one catalog resource entity to a JAttribute, using a single transform schema. A null
     * entity gives null. A ref query field, or any entity when schema is null, is built by
     * QueryTransform.createRdbDataField, which also receives relationModels. Plain fields and
     * field query fields go through createAttribute, and any other entity type gives null. The
     * result's alias name becomes the entity's resource name.
     */
    public static JAttribute getDataField(JTransformRelationSchema schema, JetUResourceEntity entity, Hashtable relationModels) throws DSException
    {
        if (entity == null)
        {
            return null;
        }
        String realName = entity.getResourceName();
        if ((entity instanceof JetURefQueryField) || schema == null)
        {
            return QueryTransform.createRdbDataField(entity, relationModels);
        }

        if (entity instanceof JetUField)
        {
            JetUField jetufield = (JetUField)entity;
            String aliasName = jetufield.getFldName();
            String tableName = jetufield.getTable().getTableName();
            String tableResourceName = jetufield.getTable().getResourceName();
            ModelKey modelkey = new ModelKey(tableResourceName, ModelKey.TABLE);
            if (schema == null)
            {
                JDataField dataField = QueryTransform.createRdbDataField(entity, relationModels);
                dataField.setAliasName(realName);
                return dataField;

            } else
            {
                // The table's resource name goes into the correlation-name slot, so for an aliased
                // table the AliasFieldMapping built by createAttribute carries that resource name.
                return createAttribute(schema, tableName, aliasName, jetufield.getTable().isAlias(), relationModels, realName, tableResourceName);
            }

        }

        if (entity instanceof JetUFldQueryField)
        {
            JetUFldQueryField fldQueryField = (JetUFldQueryField)entity;
            String aliasName = fldQueryField.getFldName();
            String corrName = fldQueryField.getCorrName();
            String tableName = fldQueryField.getTable().getTableName();
            String subQueryName = fldQueryField.getResourceName();
            // A non-blank correlation name marks the field as reached through an aliased table; a
            // blank or whitespace-only one means a direct table field.
            boolean isAlias = !StringTools.isEmptyStringWithTrim(corrName);
            if (schema == null)
            {
                return QueryTransform.createRdbDataField(entity, relationModels);
            } else
            {
                return createAttribute(schema, tableName, aliasName, isAlias, relationModels, realName, corrName);
            }
        } else
        {
            return null;
        }
    }

    /**
     * Finds the relation model named tableName in schema and its data field named aliasName, sets
     * the field's alias to realName, and returns it. For a non-alias field the model is also
     * stored in relationModels under a TABLE ModelKey for tableName. An aliased field is instead
     * wrapped in an AliasFieldMapping carrying the field name, the data field, the real name and
     * the correlation name.
     */
    private static JAttribute createAttribute(JTransformRelationSchema schema, String tableName, String aliasName, boolean isAlias, Hashtable relationModels, String realName, String corrName)
            throws DSException
    {
        if (schema == null)
        {
            return null;
        }
        JRelationModel relationModel = schema.getRelationModel(tableName);

        // Precondition: schema defines a model named tableName, and that model has a field named
        // aliasName; both lookup results are used directly.
        ADataField dataField = (ADataField)relationModel.getDataField(aliasName);
        // Only direct table fields register their model here; aliased tables reach the expression
        // through the AliasFieldMapping returned below.
        if (relationModels != null && !isAlias && relationModel != null)
        {
            relationModels.put(new ModelKey(tableName, ModelKey.TABLE), relationModel);
        }
        dataField.setAliasName(realName);
        if (!isAlias)
        {
            return dataField;
        } else
        {
            return new AliasFieldMapping(aliasName, dataField, realName, corrName);
        }
    }

    /**
     * Array variant of getDataField that first chooses which schema to resolve against. For a
     * plain field it takes the first schema defining a model for the field's table. For a field
     * query field it takes the first schema whose model for that table also has the field. With no
     * match the last schema is used. Example: schemas [S0, S1, S2] with table T only in S1 give
     * index 1; T in none gives index 2.
     */
    public static JAttribute getDataField(JTransformRelationSchema schemas[], JetUResourceEntity entity, Hashtable relationModels) throws DSException
    {
        if (entity == null)
        {
            return null;
        }
        String realName = entity.getResourceName();
        JAttribute jdatafield = null;
        if ((entity instanceof JetURefQueryField) || schemas == null)
        {
            return QueryTransform.createRdbDataField(entity, relationModels);
        }

        if (entity instanceof JetUField)
        {
            JetUField field = (JetUField)entity;
            String aliasName = field.getFldName();
            String tableName = field.getTable().getTableName();
            String tableResourceName = field.getTable().getResourceName();
            ModelKey modelKey = new ModelKey(tableResourceName, ModelKey.TABLE);

            if (schemas == null)
            {

                // QueryTransform fills keyAndValue; the code below reads index 2 as the catalog
                // name, index 3 as the schema name, and the string "1" at index 4 as the alias
                // flag.
                String keyAndValue[] = new String[5];
                jdatafield = QueryTransform.createRdbDataFiledWithoutRebRelationModel(entity, keyAndValue);

                JRelationModel relationModel = (JRelationModel)relationModels.get(modelKey);
                if (relationModels == null)
                {
                    relationModel = new RdbRelationModel(tableName);
                    relationModel.setAliasName(tableResourceName);
                    relationModels.put(modelKey, relationModel);
                    // judge if it is an alias
                    if (keyAndValue[4].equals("1"))
                    {
                        ((RdbRelationModel)relationModel).setAlias(true);
                    }

                }
                ((RdbRelationModel)relationModel).setCatalogName(keyAndValue[2]);
                ((RdbRelationModel)relationModel).setSchemaName(keyAndValue[3]);
                relationModel.addContentElement((JDataField)jdatafield);
                ((RdbDataField)jdatafield).setRelationModel((RelationModel)relationModel);

            } else
            {
                // Defaults to the last schema, so a table that no schema defines is still resolved
                // against that one by createAttribute.
                int index = schemas.length - 1;
                for (int i = 0; i < schemas.length; i++)
                {
                    if (schemas[i].getRelationModel(tableName) != null)
                    {
                        index = i;
                        break;
                    }
                }

                // Here aliasing comes from the table's own flag, while the field query branch
                // below derives it from a non-blank correlation name.
                boolean isAlias = field.getTable().isAlias();
                return createAttribute(schemas[index], tableName, aliasName, isAlias, relationModels, realName, tableResourceName);
            }

        } else if (entity instanceof JetUFldQueryField)
        {
            JetUFldQueryField fldQueryField = (JetUFldQueryField)entity;
            String aliasName = fldQueryField.getFldName();
            String corrName = fldQueryField.getCorrName();
            boolean isAlias = !StringTools.isEmptyStringWithTrim(corrName);
            String tableName = fldQueryField.getTable().getTableName();
            String subQueryName = fldQueryField.getResourceName();
            ADataField datafield = null;
            if (schemas == null)
            {
                jdatafield = QueryTransform.createRdbDataField(entity, relationModels);
            } else
            {
                // Same fallback to the last schema. A schema counts only when it has both the
                // table model and the named field, so a table present in two schemas resolves to
                // the one that defines the field.
                int i = schemas.length - 1;
                for (int j = 0; j < schemas.length; j++)
                {
                    JRelationModel relationmodel = schemas[j].getRelationModel(tableName);
                    if (relationmodel != null)
                    {
                        datafield = (ADataField)relationmodel.getDataField(aliasName);
                    }
                    if (datafield != null)
                    {
                        i = j;
                        break;
                    }
                }

                return createAttribute(schemas[i], tableName, aliasName, isAlias, relationModels, realName, corrName);
            }
        }

        // Reached only when neither branch returned. An attribute built without a schema takes the
        // resource name as its alias; for unhandled entity types jdatafield is still null and null
        // is returned.
        if (jdatafield != null)
        {
            jdatafield.setAliasName(realName);
        }
        return jdatafield;
    }

    /**
     * Builds the relation expression for one execution against a single transform schema. It ANDs
     * the available conditions and adds the attributes they reference. It creates a PROJECT node
     * for each relation model and alias model, joins them in JoinArithmetic order, and multiplies
     * any unjoined models in with CARTESIAN. It then appends unions, EXTENDs formula columns, and
     * adds SELECT, SORT and a closing PROJECT where needed. mixQuery changes how models are named
     * and which condition feeds SELECT.
     */
    public static IRelationExpression getRelationExpression(JTransformRelationSchema schema, JetUQuery query, AttributeContainer attributecontainer, ResourceContainer resourcecontainer, ITupleExpression tupleExpression,
            ISortExpression sortExpression, ParameterValueList parametervaluelist, String whereClause, String dataSourceName, JetUUniverse universe, String serverSelection,
            boolean isDistinct, String expandedFormula[], SpecialFields specialfields, Vector historyJoin, OneExecutionQueryInfo oneexecutionqueryinfo, QueryOption queryoption)
            throws ConditionException, DSException
    {

        initFactories();
        // For an execution that is not QUERIABLE, the joins recorded in the execution info replace
        // the query's own joins. The empty Vector set below makes parseJoins return no joins
        // instead of reading the query's psql joins.
        if (historyJoin == null && oneexecutionqueryinfo != null && oneexecutionqueryinfo.getType() != OneExecutionQueryInfo.QUERIABLE)
        {
            historyJoin = oneexecutionqueryinfo.getJoins();
        }
        if (oneexecutionqueryinfo != null && oneexecutionqueryinfo.getType() != OneExecutionQueryInfo.QUERIABLE && historyJoin == null)
        {
            historyJoin = new Vector();
        }
        // mixQuery switches model names to the prefixed form from relationModelName and makes
        // projections read fields by alias. It also makes SELECT use the where-formula expression
        // in place of the QBE condition.
        boolean mixQuery = attributecontainer.isMixQuery();
        String queryResourceName = query == null ? null : query.getResourceName();
        ITupleExpression condition = null;
        if (oneexecutionqueryinfo != null)
        {
            // The query's psql query drives name resolution while parsing, so query must be
            // non-null here and at the next parse.
            IExpression isubstance = parsePolicyExpression(oneexecutionqueryinfo.getServerSelection(), attributecontainer, query.getPsqlQuery());
            condition = (ITupleExpression)isubstance;
        }
        // Conditions are ANDed in a fixed order: the execution-info selection, then
        // serverSelection, then the caller's tupleExpression, and a null part is skipped. Example:
        // with only serverSelection and tupleExpression present the result is AND(server, tuple).
        IExpression isubstance = parsePolicyExpression(serverSelection, attributecontainer, query.getPsqlQuery());
        ITupleExpression serverCondition = (ITupleExpression)isubstance;
        if (condition != null)
        {
            if (serverCondition != null)
            {
                condition = ExpressionToolKit.buildAndExpression(condition, serverCondition);
            }
        } else if (serverCondition != null)
        {
            condition = serverCondition;
        }
        if (condition != null)
        {
            if (tupleExpression != null)
            {
                condition = ExpressionToolKit.buildAndExpression(condition, tupleExpression);
            }
        } else if (tupleExpression != null)
        {
            condition = tupleExpression;
        }
        // the condition before the QBE condition is added
        ITupleExpression conditionWithoutQbe = condition;
        // The QBE condition is added last and only for a direct query execution; for a
        // non-QUERIABLE execution it is left out entirely.
        if (oneexecutionqueryinfo == null || oneexecutionqueryinfo.getType() == OneExecutionQueryInfo.QUERIABLE)
        {
            IExpression isubstance1 = getQBEConditionExpression(query, dataSourceName, queryResourceName, universe, parametervaluelist);
            ITupleExpression qbeCondition = (ITupleExpression)isubstance1;
            if (condition != null)
            {
                if (qbeCondition != null)
                {
                    condition = ExpressionToolKit.buildAndExpression(condition, qbeCondition);
                }
            } else if (qbeCondition != null)
            {
                condition = qbeCondition;
            }
        }
        if (condition != null)
        {
            // Each reference name in the condition that the container does not already hold,
            // compared ignoring case, is resolved in the catalog and added. SELECT can then reach
            // columns that are not otherwise selected.
            String expressionResourceNames[] = ExpressionToolKit.getDependentRefNames(condition);
            if (expressionResourceNames != null)
            {
                JetUResourceEntity jetuenity = null;
                JAttribute jattribute = null;
                boolean isFind = false;
                // getDataField records the relation models it needs in this table. Once at least
                // one attribute was added, every entry, old or new, is passed back through
                // addRelationModelFromParse.
                Hashtable htForAttribute = attributecontainer.getRelationModelsFromParse();
                int j = expressionResourceNames.length;
                for (int i = 0; i < j; i++)
                {
                    if (!attributecontainer.isContainsIgnoreCase(expressionResourceNames[i]))
                    {
                        jetuenity = universe.getResourceByName(dataSourceName, queryResourceName, expressionResourceNames[i]);
                        jattribute = getDataField(schema, jetuenity, htForAttribute);
                        if (jattribute != null)
                        {
                            isFind = true;
                            attributecontainer.add(jattribute);
                        }
                    }
                }

                if (isFind)
                {
                    for (Enumeration enumeration = htForAttribute.keys(); enumeration.hasMoreElements();)
                    {
                        ModelKey key = (ModelKey)enumeration.nextElement();
                        attributecontainer.addRelationModelFromParse(key, (RelationModel)htForAttribute.get(key));
                    }

                }
            }
            // A formula the condition references is added only when the resource container knows
            // the name and it is a formula. wasFormula and getJAttribute read the match found by
            // the containsIgnoreCase call just before them, so the three calls must stay in this
            // order.
            String refFormulas[] = ExpressionToolKit.getDependentForNames(condition);
            if (refFormulas != null)
            {
                int formulaLength = refFormulas.length;
                for (int k = 0; k < formulaLength; k++)
                {
                    if (resourcecontainer.containsIgnoreCase(refFormulas[k]) && resourcecontainer.wasFormula())
                    {
                        FormulaMapping formulaMapping = (FormulaMapping)resourcecontainer.getJAttribute();
                        if (formulaMapping != null)
                        {
                            attributecontainer.add(formulaMapping);
                        }
                    }
                }

            }
        }
        // Creates one model expression per execution model. Transform models use the given schema
        // and are keyed by model name. RDB and query models share one RdbSchema, created on first
        // need, and are keyed by their real name. XML models are refused with
        // UnsupportedOperationException.
        RelationModel relationmodels[] = attributecontainer.getRelationModelsForExe();
        Hashtable relationmodelTables = new Hashtable();
        List relationmodelNames = new ArrayList();
        IRelationModelExpression irelationmodelexpression;
        RdbSchema rdbschema = null;
        int index = relationmodels.length;
        for (int i = 0; i < index; i++)
        {
            // Example: in a mix query an RDB model with alias CUST is named T_CUST and a query
            // model with alias Q1 is named Q_Q1; outside mix queries the model name is used
            // unchanged.
            String realName = relationModelName(relationmodels[i], mixQuery);
            if (relationmodels[i] instanceof TransformRelationModel)
            {
                irelationmodelexpression = expressionFactory.createRelationModelExp(realName, relationmodels[i].getName(), schema, relationmodels[i]);
                relationmodelNames.add(irelationmodelexpression.getName());
                relationmodelTables.put(relationmodels[i].getName(), irelationmodelexpression);
                continue;
            }
            if ((relationmodels[i] instanceof RdbRelationModel) || (relationmodels[i] instanceof QueryRelationModel))
            {
                if (rdbschema == null)
                {
                    rdbschema = new RdbSchema("rdbschema");
                }
                irelationmodelexpression = expressionFactory.createRelationModelExp(realName, relationmodels[i].getName(), rdbschema, relationmodels[i]);
                relationmodelNames.add(realName);
                relationmodelTables.put(realName, irelationmodelexpression);
                continue;
            }
            if (relationmodels[i] instanceof XmlRelationModel)
            {
                throw new UnsupportedOperationException();
            }

        }

        Hashtable projecthashtable = new Hashtable();
        List attributeNames = new ArrayList();
        List new_attributeNames = new ArrayList();
        List projectNames = new ArrayList();

        IRelationExpression relationExpression = null;
        int k = relationmodelNames.size();
        // At this point relationmodelNames holds one name per entry of relationmodels, in the same
        // order, so index i pairs a name with its model. Alias models are appended to the list
        // only after this loop.
        for (int i = 0; i < k; i++)
        {
            JDataField datafields[] = relationmodels[i].getDataFields();
            int fieldCount = datafields.length;
            for (int j2 = 0; j2 < fieldCount; j2++)
            {
                // A data field is projected only if the container has an element with the same
                // name-in-datasource, so unused columns of a table never enter the expression.
                if (attributecontainer.getElementByNameInDsName(((DSDataField)datafields[j2]).getNameInDs()) != null)
                {
                    attributeNames.add(datafields[j2].getAliasName());
                    new_attributeNames.add(((JDSDataField)datafields[j2]).getName());
                }
            }

            String fields[][] = new String[2][attributeNames.size()];
            int lengths = attributeNames.size();
            for (int j1 = 0; j1 < lengths; j1++)
            {
                // Row 0 is the source column and row 1 the output name. Example: a field named ID
                // with alias CustID gives source ID and output CustID, while a mix query reads
                // CustID and outputs CustID.
                fields[0][j1] = mixQuery ? (String)attributeNames.get(j1) : (String)new_attributeNames.get(j1);
                fields[1][j1] = (String)attributeNames.get(j1);
            }

            // Projections are stored under "PROJECT(<name>)". The join loop rebuilds exactly this
            // key from the join's model names to fetch them, so both places must use the same
            // naming.
            String relation_project_name = "PROJECT(" + (String)relationmodelNames.get(i) + ")";
            projectNames.add(relation_project_name);


            projecthashtable.put(relation_project_name, expressionFactory.createSingleRelationExp(relation_project_name, operatorFactory.createProjectOp(operatorInfoFactory.createProjectInfo(fields)), (IRelationExpression)relationmodelTables.get((String)relationmodelNames.get(i))));
            // The two name lists are reused for the next model and must be cleared, or the next
            // projection would inherit this model's columns.
            attributeNames.clear();
            new_attributeNames.clear();
        }
        /*declare relation expression from the RelationModel alias  and Relation alias */

        RelationModel aliasModels[] = attributecontainer.getAllAliasRelationModels();
        // Alias models get their own model expressions keyed by alias name, so a table used twice
        // under different aliases gives separate inputs to the joins.
        String aliasModelNames[] = attributecontainer.getAllAliasRelationModelNames();
        int model_alias_len = aliasModels.length;
        for (int i = 0; i < model_alias_len; i++)
        {
            if (aliasModels[i] instanceof TransformRelationModel)
            {
                irelationmodelexpression = expressionFactory.createRelationModelExp(aliasModelNames[i], aliasModelNames[i], schema, aliasModels[i]);
                relationmodelNames.add(irelationmodelexpression.getName());
                relationmodelTables.put(aliasModelNames[i], irelationmodelexpression);
                continue;
            }
            if ((aliasModels[i] instanceof RdbRelationModel) || (aliasModels[i] instanceof QueryRelationModel))
            {
                if (rdbschema == null)
                {
                    rdbschema = new RdbSchema("rdbschema");
                }
                // RDB and query alias models are keyed by their own model name here, not by the
                // name from aliasModelNames used for transform aliases.
                irelationmodelexpression = expressionFactory.createRelationModelExp(aliasModels[i].getName(), aliasModels[i].getName(), rdbschema, aliasModels[i]);
                relationmodelNames.add(irelationmodelexpression.getName());
                relationmodelTables.put(aliasModels[i].getName(), irelationmodelexpression);
                continue;
            }
            if (aliasModels[i] instanceof XmlRelationModel)
            {
                throw new UnsupportedOperationException();
            }

        }

        // Alias field mappings come grouped per alias model. Each group must be non-empty, because
        // the model name is taken from its first mapping, and every mapping in the group is
        // projected from that model's expression.
        AliasFieldMapping aliasfieldMapping[][] = attributecontainer.getAllAliasFieldMappingDispenseRelationModels();
        int aliasModelCount = aliasfieldMapping.length;
        for (int i = 0; i < aliasModelCount; i++)
        {
            int k2 = aliasfieldMapping[i].length;
            for (int i2 = 0; i2 < k2; i2++)
            {
                new_attributeNames.add(aliasfieldMapping[i][i2].getName());
                attributeNames.add(aliasfieldMapping[i][i2].getAliasName());
            }

            String aliasModelName = aliasfieldMapping[i][0].getRelationModelName();
            String aliasFields[][] = new String[2][attributeNames.size()];
            int j2 = attributeNames.size();
            for (int k1 = 0; k1 < j2; k1++)
            {
                aliasFields[0][k1] = (String)new_attributeNames.get(k1);
                aliasFields[1][k1] = (String)attributeNames.get(k1);
            }

            String relationname = "PROJECT(" + aliasModelName + ")";
            projectNames.add(relationname);
            projecthashtable.put(relationname, expressionFactory.createSingleRelationExp(relationname, operatorFactory.createProjectOp(operatorInfoFactory.createProjectInfo(aliasFields)), (IRelationExpression)relationmodelTables.get(aliasModelName)));
            attributeNames.clear();
            new_attributeNames.clear();
        }

        RelationModel exeRelationModels[] = attributecontainer.getRelationModelsForExe();
        // get global join objects
        JoinObject allJoinObject[] = parseJoins(query, expandedFormula, historyJoin, mixQuery ? exeRelationModels : null);

        // sort the join object, especially the left deep

        JoinObject sortedjoins[][] = new JoinArithmetic(allJoinObject).getSortedJoin();
        // Set for each join: true when model2's projection is loaded as the new right side, false
        // when model1's projection is loaded as the left side.
        boolean loadSecondModel;
        if (mixQuery)
        {
            // if mix query, then parse and merge joins into main join.
            sortedjoins = mergeJoin(sortedjoins, exeRelationModels);
        }
        // Each group from JoinArithmetic becomes one joined expression. Separate groups have no
        // join between them and are combined with CARTESIAN after the inner loop.
        int joinGroupCount = sortedjoins.length;
        IRelationExpression cartesianLeft = null;
        IRelationExpression cartesianRight = null;

        for (int i = 0; i < joinGroupCount; i++)
        {
            int j4 = sortedjoins[i].length;
            for (int l2 = 0; l2 < j4; l2++)
            {
                JoinObject joinobject = sortedjoins[i][l2];
                loadSecondModel = false;
                if (l2 == 0)
                {
                    String name1 = joinobject.getRelationModelName1();
                    // Each projection is removed once taken, so a model that appears in several
                    // joins is loaded only once, and later joins that touch it find null.
                    cartesianLeft = (ISingleRelationExpression)projecthashtable.get("PROJECT(" + name1 + ")");
                    projecthashtable.remove("PROJECT(" + name1 + ")");
                    loadSecondModel = true;
                } else
                {
                    // If the running result does not contain the first model, loadSecondModel stays
                    // false. The first model's projection is then loaded as the left side, and the
                    // running result is kept as the right side.
                    String dependentNames[] = ExpressionToolKit.getDependentRelationModelExpressionNames(cartesianRight);
                    if (StringTools.contains(joinobject.getRelationModelName1(), dependentNames))
                    {
                        loadSecondModel = true;
                        cartesianLeft = cartesianRight;
                    }
                }
                if (loadSecondModel)
                {
                    String name2 = joinobject.getRelationModelName2();
                    cartesianRight = (ISingleRelationExpression)projecthashtable.get("PROJECT(" + name2 + ")");
                    projecthashtable.remove("PROJECT(" + name2 + ")");
                } else
                {
                    String name1 = joinobject.getRelationModelName1();
                    cartesianLeft = (ISingleRelationExpression)projecthashtable.get("PROJECT(" + name1 + ")");
                    projecthashtable.remove("PROJECT(" + name1 + ")");
                }
                // With both sides present, the join state picks the operator, and the new node
                // becomes the running result held in cartesianRight.
                if (cartesianRight != null && cartesianLeft != null)
                {
                    IJoinOperator ijoinoperator;
                    switch (joinobject.getJoinState())
                    {
                    case JoinObject.INNER_JOIN:
                    case JoinObject.SELF_JOIN:
                        ijoinoperator = operatorFactory.createThetaJoinOp(operatorInfoFactory.createThetaJoinInfo(joinobject.getJoinExp(), 1));
                        break;

                    case JoinObject.FULL_OUTER_JOIN:
                        ijoinoperator = operatorFactory.createFullOuterJoinOp(operatorInfoFactory.createFullOuterJoinInfo(joinobject.getJoinExp(), 1));
                        break;

                    case JoinObject.LEFT_OUTER_JOIN:
                        ijoinoperator = operatorFactory.createLeftOuterJoinOp(operatorInfoFactory.createLeftOuterJoinInfo(joinobject.getJoinExp(), 1));
                        break;

                    case JoinObject.RIGHT_OUTER_JOIN:
                        ijoinoperator = operatorFactory.createRightOuterJoinOp(operatorInfoFactory.createRightOuterJoinInfo(joinobject.getJoinExp(), 1));
                        break;

                    default:
                        throw new UnsupportedOperationException();
                    }
                    // Names nest, for example "(PROJECT(A)<type>PROJECT(B))", with the separator
                    // text taken from JoinObject.getJoinType; the debug logs print these names.
                    cartesianRight = expressionFactory.createBinaryRelationExp("(" + cartesianLeft.getName() + JoinObject.getJoinType(joinobject.getJoinState()) + cartesianRight.getName() + ")", ijoinoperator, cartesianLeft, cartesianRight);
                } else
                {
                    // One side is missing when a model of this join was already taken by an
                    // earlier join. The join condition is then ANDed into the existing theta
                    // join's condition; for any other operator no condition is added.
                    if (cartesianLeft != null)
                    {
                        if (cartesianLeft instanceof BinaryRelationExpressionImpl)
                        {
                            IRelationOperator irelationoperator = ((BinaryRelationExpressionImpl)cartesianLeft).getOperator();
                            if (irelationoperator instanceof ThetaJoinImpl)
                            {
                                LocalJoinInformation localjoininformation = (LocalJoinInformation)((ThetaJoinImpl)irelationoperator).getOperatorInformation();
                                localjoininformation.setJoinConditionExpression(ExpressionToolKit.buildAndExpression(localjoininformation.getJoinConditionExpression(), joinobject.getJoinExp()));
                            }
                        }
                        // The running result stays on the right side so that the next join's
                        // containment test looks at it.
                        cartesianRight = cartesianLeft;
                        continue;
                    }
                    if (cartesianRight != null && (cartesianRight instanceof BinaryRelationExpressionImpl))
                    {
                        IRelationOperator irelationoperator = ((BinaryRelationExpressionImpl)cartesianRight).getOperator();
                        if (irelationoperator instanceof ThetaJoinImpl)
                        {
                            LocalJoinInformation localjoininformation = (LocalJoinInformation)((ThetaJoinImpl)irelationoperator).getOperatorInformation();
                            localjoininformation.setJoinConditionExpression(ExpressionToolKit.buildAndExpression(localjoininformation.getJoinConditionExpression(), joinobject.getJoinExp()));
                        }
                    }
                }
            }

            // An empty group adds nothing; otherwise its result is combined with earlier groups by
            // CARTESIAN, so groups [[A-B],[C-D]] give ((A-B) CARTESIAN (C-D)).
            if (sortedjoins[i].length > 0)
            {
                if (relationExpression != null)
                {
                    relationExpression = expressionFactory.createBinaryRelationExp("(" + relationExpression.getName() + " CARTESIAN " + cartesianRight.getName() + ")", operatorFactory.createCartesianOp(), relationExpression, cartesianRight);
                } else
                {
                    relationExpression = cartesianRight;
                }
            }
        }

        // Names of projections already used in the join tree are removed, so the CARTESIAN step
        // below adds only models that took part in no join. In mix queries each name is passed
        // through findModelName first.
        if (relationExpression != null)
        {
            String name2[] = ExpressionToolKit.getDependentRelationModelExpressionNames(relationExpression);
            int nameCount = name2.length;
            for (int i = 0; i < nameCount; i++)
            {
                String dditionModelName = null;
                if (mixQuery)
                {
                    dditionModelName = findModelName(exeRelationModels, name2[i], mixQuery);
                } else
                {
                    dditionModelName = name2[i];
                }
                projectNames.remove("PROJECT(" + dditionModelName + ")");
            }
        }
        // Remaining models are multiplied in projectNames order. Example: models A, B, C with only
        // an A–B join give ((A join B) CARTESIAN PROJECT(C)). With no joins at all, A starts the
        // chain and B and C are multiplied onto it.
        if (projecthashtable.size() > 0)
        {
            if (relationExpression != null)
            {
                int p = 0;
                for (int l1 = projectNames.size(); p < l1; p++)
                {
                    relationExpression = expressionFactory.createBinaryRelationExp("(" + relationExpression.getName() + " CARTESIAN " + projectNames.get(p) + ")", operatorFactory.createCartesianOp(), relationExpression, (IRelationExpression)projecthashtable.get(projectNames.get(p)));
                }

            } else
            {
                int q = 0;
                for (int l1 = projectNames.size(); q < l1; q++)
                {
                    if (q == 0)
                    {
                        relationExpression = (IRelationExpression)projecthashtable.get(projectNames.get(q));
                    } else
                    {
                        relationExpression = expressionFactory.createBinaryRelationExp("(" + relationExpression.getName() + " CARTESIAN " + projectNames.get(q) + ")", operatorFactory.createCartesianOp(), relationExpression, (IRelationExpression)projecthashtable.get(projectNames.get(q)));
                    }
                }

            }
        }
        // now merge union into main query
        relationExpression = buildUnionExpression(relationExpression, query, attributecontainer, dataSourceName, universe, oneexecutionqueryinfo, mixQuery);
        // Shows the joined tree before unions, formulas and filters are added on top of it.
        if (LOG.isDebugEnabled() && relationExpression != null)
        {
            LOG.debug((new StringBuilder()).append("JOIN EXPRESSION:[ ").append(relationExpression.toExpString()).append("]").toString());
        }
        // Formula functions are added in one EXTEND, and their alias names are kept so the
        // constant-formula pass below does not extend the same column twice.
        FormulaMapping formulaMappings[] = attributecontainer.getAllFunctions();
        Vector appliedFunctionMappings = new Vector();
        Vector pass2FormulaMappings;
        Vector pass2FormulaNames;
        if (formulaMappings.length > 0)
        {
            String mappingName[] = new String[formulaMappings.length];
            int functionCount = formulaMappings.length;
            for (int i = 0; i < functionCount; i++)
            {
                mappingName[i] = formulaMappings[i].getAliasName();
                appliedFunctionMappings.addElement(mappingName[i]);
            }

            relationExpression = expressionFactory.createSingleRelationExp("EXTEND (" + relationExpression.getName() + ")", operatorFactory.createExtendOp(operatorInfoFactory.createExtendInfo(mappingName, formulaMappings)), relationExpression);
        }


        // Constant formulas already added as functions are skipped. Example: functions {F1} and
        // constant formulas {F1, C1} give a second EXTEND holding only C1; if every one is
        // skipped, no node is added.
        formulaMappings = attributecontainer.getConstantFormula();
        if (formulaMappings.length > 0)
        {
            String mappingName[] = new String[formulaMappings.length];
            pass2FormulaMappings = new Vector();
            pass2FormulaNames = new Vector();
            int i2 = formulaMappings.length;
            for (int k1 = 0; k1 < i2; k1++)
            {
                mappingName[k1] = formulaMappings[k1].getAliasName();
                if (appliedFunctionMappings.size() == 0 || !appliedFunctionMappings.contains(mappingName[k1]))
                {
                    pass2FormulaNames.addElement(mappingName[k1]);
                    pass2FormulaMappings.addElement(formulaMappings[k1]);
                }
            }

            if (pass2FormulaNames.size() > 0)
            {
                relationExpression = expressionFactory.createSingleRelationExp("EXTEND (" + relationExpression.getName() + ")", operatorFactory.createExtendOp(operatorInfoFactory.createExtendInfo((String[])pass2FormulaNames.toArray(new String[0]), (FormulaMapping[])pass2FormulaMappings.toArray(new FormulaMapping[0]))), relationExpression);
            }
        }


        // In a mix query on a direct execution, SELECT uses the condition without its QBE part,
        // ANDed with the container's where-formula expression when that is a tuple expression.
        // Otherwise SELECT uses the full condition.
        ITupleExpression select_exp = condition;
        if (mixQuery && (oneexecutionqueryinfo == null || oneexecutionqueryinfo.getType() == OneExecutionQueryInfo.QUERIABLE))
        {
            select_exp = conditionWithoutQbe;
            IExpression actionexpression = attributecontainer.getWhereFormulaExpression();

            if (actionexpression != null && ExpressionToolKit.isTupleExp(actionexpression.expressionType()))
            {
                if (select_exp != null)
                {
                    select_exp = ExpressionToolKit.buildAndExpression(select_exp, actionexpression);
                } else
                {
                    select_exp = (ITupleExpression)actionexpression;
                }
            }
        }
        if (select_exp != null)
        {
            // Order matters: constants get the default time zone, parameters are replaced by
            // constants from the parameter descriptions, ExpressionInit checks the result against
            // the container, and only then are special field values filled in. The array overload
            // runs the check first.
            ExpressionToolKit.applyAllConstantTimeZone(select_exp, TimeZone.getDefault());
            select_exp = (ITupleExpression)ExpressionToolKit.changeParam2Constant(select_exp, parametervaluelist.getParameterDescriptions());
            select_exp = (ITupleExpression)(new ExpressionInit(attributecontainer)).check(select_exp);

            PrepareInfoTools.setSpecialFieldsValue(select_exp, specialfields);
            relationExpression = expressionFactory.createSingleRelationExp("SELECT (" + relationExpression.getName() + ")", operatorFactory.createSelectOp(operatorInfoFactory.createSelectInfo(select_exp)), relationExpression);
        }

        if (sortExpression != null)
        {
            // Both sort information shapes become a relation SORT node; any other shape trips the
            // assertion, and with assertions disabled no SORT node is added.
            IOperatorInformation irelationoperatorinformation = ((ISortOperator)sortExpression.getOperator()).getOperatorInformation();
            if (OperatorInfoToolkit.isSortInformationCollector(irelationoperatorinformation.informationType()))
            {
                relationExpression = expressionFactory.createSingleRelationExp("SORT(" + relationExpression.getName() + ")", operatorFactory.createRelationSortOp((ISortInformationCollector)irelationoperatorinformation), relationExpression);
            } else
            if (OperatorInfoToolkit.isSortInformation(irelationoperatorinformation.informationType()))
            {
                relationExpression = expressionFactory.createSingleRelationExp("SORT(" + relationExpression.getName() + ")", operatorFactory.createRelationSortOp((ISortInformation)irelationoperatorinformation), relationExpression);
            } else
            {
                assert false : "Unknow Sort Info";
            }
        }
        // A closing PROJECT is added only when the container holds more non-parameter elements
        // than display names, such as columns pulled in for filtering. Example: five elements and
        // three display names give a PROJECT of those three, each output under its display name.
        if (attributecontainer.getAllElementsExceptParameters().length > attributecontainer.getDisplayMappingNames().length)
        {
            String mappingNames[] = attributecontainer.getDisplayMappingNames();
            String names[][] = new String[2][mappingNames.length];
            int mappingCount = mappingNames.length;
            for (int j1 = 0; j1 < mappingCount; j1++)
            {
                // Every display name must match an element by alias, since the match is used
                // directly.
                names[0][j1] = attributecontainer.getElementByAliasName(mappingNames[j1]).getAliasName();
                names[1][j1] = mappingNames[j1];
            }

            relationExpression = expressionFactory.createSingleRelationExp("PROJECT(" + relationExpression.getName() + ")", operatorFactory.createProjectOp(operatorInfoFactory.createProjectInfo(names)), relationExpression);
        }
        if (LOG.isDebugEnabled() && relationExpression != null)
        {
            LOG.debug((new StringBuilder()).append("Relation exp: ").append(relationExpression.toExpString()).toString());
        }
        return relationExpression;
    }

    /**
     * Appends each UNION of the query's psql query to the main expression, but only for a direct
     * execution (no execution info, or a QUERIABLE one). Each union query is modelled as a
     * QueryRelationModel and projected so its columns line up with the main result's columns. The
     * unions are chained left-deep: ((main UNION U1) UNION U2).
     */
    private static IRelationExpression buildUnionExpression(
            IRelationExpression relationSubstance,
            JetUQuery query,
            AttributeContainer attributeContainer,
            String dataSourceName,
            JetUUniverse universe,
            OneExecutionQueryInfo oneExecutionQueryInfo,
            boolean mixQuery
    ) throws ConditionException, DSException
    {
        int i = 0;
        RdbSchema rdbschema = null;
        IRelationExpression onLeft;

        onLeft = relationSubstance;
        if (oneExecutionQueryInfo == null || oneExecutionQueryInfo.getType() == OneExecutionQueryInfo.QUERIABLE)
        {
            Vector unions = query.getPsqlQuery().getUnionVector();
            i = unions.size();
            if (i > 0)
            {
                JRelationMetaData mataData = relationSubstance.getResultMetaData();
                Vector prototypeField = query.getFields();
                int k = mataData.getColumnCount();
                // columnIndex maps each result column, read from 1-based metadata, to the position
                // of the query field with the same resource name, ignoring case. The last match
                // wins, and a column with no match keeps position 0. Example: result columns [B,
                // A] against fields [A, B, C] give [1, 0].
                int columnIndex[] = new int[k];
                ArrayList compareAbleColumnAlias = new ArrayList();
                for (int index = 0; index < k; index++)
                {
                    JAttribute prototypeAttribute = mataData.getAttribute(index + 1);
                    String alias = prototypeAttribute.getAliasName();
                    // Only columns of comparable SQL types are listed; a plain union receives
                    // these aliases, while UNION ALL ignores them.
                    if (DataTypeUtils.isCompareAble(Types.typeToSQLType(prototypeAttribute.getDataType())))
                    {
                        compareAbleColumnAlias.add(alias);
                    }
                    int size = prototypeField.size();
                    for (int j = 0; j < size; j++)
                    {
                        if (alias.equalsIgnoreCase(((JetUResourceEntity)prototypeField.elementAt(j)).getResourceName()))
                        {
                            columnIndex[index] = j;
                        }
                    }
                }

                // Each union is handled in psql order and wraps the running expression, so the
                // first union sits innermost.
                for (int index = 0; index < i; index++)
                {
                    String unionQuery = ((PsqlUnion)unions.elementAt(index)).getUnionQuery();
                    Vector allFields = getJetUQueriable(universe, dataSourceName, unionQuery).getFields();
                    String fieldNames[][] = new String[2][k];
                    // The ModelKey is built from the union query name through the boolean
                    // constructor. The model the container returns is used from here on, and it
                    // may be one the container already held.
                    ModelKey key = new ModelKey(unionQuery, true);
                    RelationModel relationModel = new QueryRelationModel(unionQuery);
                    relationModel.setAliasName(unionQuery);
                    relationModel = attributeContainer.addRelationModelFromUnion(key, relationModel);

                    for (int columnIndexin = 0; columnIndexin < k; columnIndexin++)
                    {
                        // The union query's fields are read at the main query's field positions,
                        // so both queries must list their fields in corresponding order.
                        JetUResourceEntity resourceEntity = (JetUResourceEntity)allFields.get(columnIndex[columnIndexin]);
                        // A mix query reads the union column by resource name, otherwise by real
                        // name; the output name is always the resource name, matching the main
                        // projection's output.
                        fieldNames[0][columnIndexin] = (mixQuery) ? resourceEntity.getResourceName() : resourceEntity.getRealName();
                        fieldNames[1][columnIndexin] = resourceEntity.getResourceName();
                        QueryTransform.createRdbDataField(resourceEntity, relationModel);
                    }

                    // Created once and shared by every union model in this call.
                    if (rdbschema == null)
                    {
                        rdbschema = new RdbSchema("rdbschema");
                    }
                    IRelationModelExpression irelationmodelexpression = expressionFactory.createRelationModelExp(
                            relationModel.getName(), relationModel.getName(), rdbschema, relationModel);

                    String fieldName = "PROJECT(" + relationModel.getAliasName() + ")";
                    ISingleRelationExpression project_exp = expressionFactory.createSingleRelationExp(fieldName,
                            operatorFactory.createProjectOp(operatorInfoFactory.createProjectInfo(fieldNames)), irelationmodelexpression);
                    LocalUnionInformation union_info;
                    // UNION ALL and plain UNION get differently built LocalUnionInformation
                    // objects; only the plain form also receives the comparable column aliases.
                    if (((PsqlUnion)unions.elementAt(index)).isUnionAll())
                    {
                        union_info = new LocalUnionInformation(1, 2, Integer.MIN_VALUE);
                    } else
                    {
                        union_info = new LocalUnionInformation(1, 2, 2, (String[])compareAbleColumnAlias.toArray(new String[0]));
                    }
                    onLeft = expressionFactory.createBinaryRelationExp("(" + onLeft.getName() + " UNION " + project_exp.getName() + ")", operatorFactory.createUnionOp(union_info), onLeft, project_exp);
                }

            }
        }
       return onLeft;
    }

    /**
     * Outside mix queries the model's own name is used; in mix queries the alias is used, prefixed
     * with Q_ or T_ according to whether the model is a QueryRelationModel.
     */
    private static String relationModelName(RelationModel relationModel, boolean mixQuery)
    {
        if (!mixQuery)
        {
            return relationModel.getName();
        } else
        {
            if (relationModel instanceof QueryRelationModel)
            {
                return QUERY_PREFIX + relationModel.getAliasName();
            } else
            {
                return TABLE_PREFIX + relationModel.getAliasName();
            }
        }
    }

    /**
     * Finds the model a join table name belongs to, ignoring case. A model matches by its name, or
     * by alias for an aliased RDB model. A query model also matches when one of its tab models
     * does, and then the query model's name is returned. The result goes through
     * relationModelName, and null means no match. Example: a query model with alias Q1 holding tab
     * model alias C, key "c", in a mix query, gives Q_Q1.
     */
    private static String findModelName(RelationModel relationModel[], String key, boolean mixQuery)
    {
        String realName = null;
        for (int i = 0; i < relationModel.length; i++)
        {
            String name = relationModel[i].getName();
            if (relationModel[i] instanceof RdbRelationModel && ((RdbRelationModel)relationModel[i]).isAlias())
            {
                name = ((RdbRelationModel)relationModel[i]).getAliasName();
            }
            if (name.equalsIgnoreCase(key))
            {
                realName = relationModelName(relationModel[i], mixQuery);
                break;
            }
            if (relationModel[i] instanceof QueryRelationModel)
            {
                Vector tabModels = ((QueryRelationModel)relationModel[i]).getTabModels();
                // A query model with no tab models is matched only by its own name.
                int j = tabModels != null ? tabModels.size() : 0;
                boolean find = false;
                for (int k = 0; k < j; k++)
                {
                    RelationModel t = (RelationModel)tabModels.get(k);
                    String name1 = t.getName();
                    if (t instanceof RdbRelationModel && ((RdbRelationModel)t).isAlias())
                    {
                        name1 = ((RdbRelationModel)t).getAliasName();
                    }
                    if (name1.equalsIgnoreCase(key))
                    {
                        realName = relationModelName(relationModel[i], mixQuery);
                        find = true;
                        break;
                    }
                }

                if (find)
                {
                    break;
                }
            }
        }

        return realName;
    }

    /**
     * Variant for several transform schemas without mix-query handling. Here QBE is ANDed before
     * serverSelection, and the models come from the parse table and must be transform models. Each
     * model's schema comes from findSchema, and projections always read data field names. No
     * unions are added, and the whole condition feeds SELECT.
     */
    public static IRelationExpression getRelationExpression(JTransformRelationSchema tfschema[], JetUQuery query, AttributeContainer attributecontainer, ResourceContainer resourcecontainer, ITupleExpression tupleExpression,
            ISortExpression sortExpression,  ParameterValueList parametervaklist,  String whereClause, String dataSourceName, 
            JetUUniverse universe, String serverSelection,boolean isDistinct, String expandedFormula[], SpecialFields specialfields, OneExecutionQueryInfo oneExecutionQueryInfo) throws ConditionException,
            DSException
    {

        initFactories();
        // Same join-source rule as the other overload: a non-QUERIABLE execution supplies its
        // recorded joins, and an empty Vector is used when it has none, so parseJoins returns no
        // joins.
        Vector historyJoin = null;
        if (oneExecutionQueryInfo != null && oneExecutionQueryInfo.getType() != OneExecutionQueryInfo.QUERIABLE)
        {
            historyJoin = oneExecutionQueryInfo.getJoins();
        }
        if (oneExecutionQueryInfo != null && oneExecutionQueryInfo.getType() != OneExecutionQueryInfo.QUERIABLE && historyJoin == null)
        {
            historyJoin = new Vector();
        }
        String queryResourceName = query == null ? null : query.getResourceName();
        ITupleExpression condition = null;
        if (oneExecutionQueryInfo != null)
        {
            // query must be non-null here, since its psql query drives parsing.
            IExpression isubstance1 = parsePolicyExpression(oneExecutionQueryInfo.getServerSelection(), attributecontainer, query.getPsqlQuery());
            condition = (ITupleExpression)isubstance1;
        }
        if (oneExecutionQueryInfo == null || oneExecutionQueryInfo.getType() == OneExecutionQueryInfo.QUERIABLE)
        {
            // In this overload the QBE part is ANDed second, right after the execution-info
            // selection and before serverSelection and the caller's expression.
            IExpression isubstance = getQBEConditionExpression(query, dataSourceName, queryResourceName, universe, parametervaklist);
            ITupleExpression qbeCondition = (ITupleExpression)isubstance;
            if (condition != null)
            {
                if (qbeCondition != null)
                {
                    condition = ExpressionToolKit.buildAndExpression(condition, qbeCondition);
                }
            } else if (qbeCondition != null)
            {
                condition = qbeCondition;
            }
        }
        IExpression isubstance = parsePolicyExpression(serverSelection, attributecontainer, query.getPsqlQuery());
        ITupleExpression serverCondition = (ITupleExpression)isubstance;
        if (condition != null)
        {
            if (serverCondition != null)
            {
                condition = ExpressionToolKit.buildAndExpression(condition, serverCondition);
            }
        } else if (serverCondition != null)
        {
            condition = serverCondition;
        }
        if (condition != null)
        {
            if (tupleExpression != null)
            {
                condition = ExpressionToolKit.buildAndExpression(condition, tupleExpression);
            }
        } else if (tupleExpression != null)
        {
            condition = tupleExpression;
        }
        if (condition != null)
        {
            String expressionResourceNames[] = ExpressionToolKit.getDependentRefNames(condition);
            if (expressionResourceNames != null)
            {
                JetUResourceEntity jetuenity = null;
                JAttribute jattribute = null;
                boolean isFind = false;
                Hashtable htForAttribute = attributecontainer.getRelationModelsFromParse();
                int j = expressionResourceNames.length;
                for (int i = 0; i < j; i++)
                {
                    if (!attributecontainer.isContainsIgnoreCase(expressionResourceNames[i]))
                    {
                        jetuenity = universe.getResourceByName(dataSourceName, queryResourceName, expressionResourceNames[i]);
                        jattribute = getDataField(tfschema, jetuenity, htForAttribute);
                        if (jattribute != null)
                        {
                            isFind = true;
                            attributecontainer.add(jattribute);
                        }
                    }
                }


                if (isFind)
                {
                    for (Enumeration enumeration = htForAttribute.keys(); enumeration.hasMoreElements();)
                    {
                        ModelKey key = (ModelKey)enumeration.nextElement();
                        attributecontainer.addRelationModelFromParse(key, (RelationModel)htForAttribute.get(key));
                    }

                }
            }
            String refenceFormulaNames[] = ExpressionToolKit.getDependentForNames(condition);
            if (refenceFormulaNames != null)
            {
                int formulaCount = refenceFormulaNames.length;
                for (int k = 0; k < formulaCount; k++)
                {
                    if (resourcecontainer.containsIgnoreCase(refenceFormulaNames[k]) && resourcecontainer.wasFormula())
                    {
                        FormulaMapping formulaMapping = (FormulaMapping)resourcecontainer.getJAttribute();
                        if (formulaMapping != null)
                        {
                            attributecontainer.add(formulaMapping);
                        }
                    }
                }

            }
        }
        // Uses the models collected while parsing, not the execution list that the single-schema
        // overload reads.
        RelationModel relationmodels[] = attributecontainer.getAllRelationModelsFromParse();
        Hashtable relationmodelTables = new Hashtable();
        List relationmodelNames = new ArrayList();
        IRelationModelExpression irelationmodelexpression;
        // Only transform models are accepted. An RDB or XML model throws
        // UnsupportedOperationException, and any other model class gets no entry.
        for (int i = 0; i < relationmodels.length; i++)
            if (relationmodels[i] instanceof TransformRelationModel)
            {
                // findSchema returns the first schema that defines a model of this name, or null
                // when none does.
                irelationmodelexpression = expressionFactory.createRelationModelExp(relationmodels[i].getName(), relationmodels[i].getName(), findSchema(relationmodels[i].getName(), tfschema), relationmodels[i]);
                relationmodelNames.add(irelationmodelexpression.getName());
                relationmodelTables.put(relationmodels[i].getName(), irelationmodelexpression);
            } else if (relationmodels[i] instanceof RdbRelationModel)
                throw new UnsupportedOperationException();
            else if (relationmodels[i] instanceof XmlRelationModel)
                throw new UnsupportedOperationException();

        Hashtable projecthashtable = new Hashtable();
        List attributename = new ArrayList();
        List new_attriubut_name = new ArrayList();
         List projectNames = new ArrayList();

        int i3 = relationmodelNames.size();
        for (int j = 0; j < i3; j++)
        {
            JDataField datafields[] = relationmodels[j].getDataFields();
            int i2 = datafields.length;
            for (int k3 = 0; k3 < i2; k3++)
            {
                if (attributecontainer.getElementByNameInDsName(((DSDataField)datafields[k3]).getNameInDs()) != null)
                {
                    attributename.add(datafields[k3].getAliasName());
                    new_attriubut_name.add(((JDSDataField)datafields[k3]).getName());
                }
            }

            String fields[][] = new String[2][attributename.size()];
            int lengths = attributename.size();
            for (int j1 = 0; j1 < lengths; j1++)
            {
                // Unlike the mix path of the other overload, the source column is always the data
                // field name.
                fields[0][j1] = (String)new_attriubut_name.get(j1);
                fields[1][j1] = (String)attributename.get(j1);
            }

            String relation_project_name = "PROJECT(" + (String)relationmodelNames.get(j) + ")";
            projectNames.add(relation_project_name);

            projecthashtable.put(relation_project_name, expressionFactory.createSingleRelationExp(relation_project_name, operatorFactory.createProjectOp(operatorInfoFactory.createProjectInfo(fields)), (IRelationExpression)relationmodelTables.get((String)relationmodelNames.get(j))));
            attributename.clear();
            new_attriubut_name.clear();
        }

        RelationModel aliasModels[] = attributecontainer.getAllAliasRelationModels();
        String aliasModelNames[] = attributecontainer.getAllAliasRelationModelNames();
        int l1 = aliasModels.length;
        for (int j = 0; j < l1; j++)
        {
            if (aliasModels[j] instanceof TransformRelationModel)
            {
                irelationmodelexpression = expressionFactory.createRelationModelExp(aliasModelNames[j], aliasModelNames[j], findSchema(aliasModels[j].getName(), tfschema), aliasModels[j]);
                relationmodelNames.add(irelationmodelexpression.getName());
                relationmodelTables.put(aliasModelNames[j], irelationmodelexpression);
                continue;
            }
            if (aliasModels[j] instanceof RdbRelationModel)
                throw new UnsupportedOperationException();
            if (aliasModels[j] instanceof XmlRelationModel)
                throw new UnsupportedOperationException();
        }

        AliasFieldMapping aliasfieldmapping[][] = attributecontainer.getAllAliasFieldMappingDispenseRelationModels();
        int j2 = aliasfieldmapping.length;
        for (int k = 0; k < j2; k++)
        {
            int mappingCount = aliasfieldmapping[k].length;
            for (int j3 = 0; j3 < mappingCount; j3++)
            {
                new_attriubut_name.add(aliasfieldmapping[k][j3].getName());
                attributename.add(aliasfieldmapping[k][j3].getAliasName());
            }

            String aliasModelName = aliasfieldmapping[k][0].getRelationModelName();
            String fields[][] = new String[2][attributename.size()];
            int lengths = attributename.size();
            for (int k1 = 0; k1 < lengths; k1++)
            {
                fields[0][k1] = (String)new_attriubut_name.get(k1);
                fields[1][k1] = (String)attributename.get(k1);
            }

            String relation_project_name = "PROJECT(" + aliasModelName + ")";
            projectNames.add(relation_project_name);

            projecthashtable.put(relation_project_name, expressionFactory.createSingleRelationExp(relation_project_name, operatorFactory.createProjectOp(operatorInfoFactory.createProjectInfo(fields)), (IRelationExpression)relationmodelTables.get(aliasModelName)));
            attributename.clear();
            new_attriubut_name.clear();
        }

        // Table names from joins are used as given, without the findModelName renaming the mix
        // path applies.
        JoinObject allJoinObject[] = parseJoins(query, expandedFormula, historyJoin);

        JoinObject sortedjoins[][] = (new JoinArithmetic(allJoinObject)).getSortedJoin();

        IRelationExpression relationExpression = null;

        IRelationExpression joinResult = null;
        int joinGroupCount = sortedjoins.length;
        for (int i = 0; i < joinGroupCount; i++)
        {
            int j4 = sortedjoins[i].length;
            for (int l2 = 0; l2 < j4; l2++)
            {
                JoinObject joinobject = sortedjoins[i][l2];
                IRelationExpression cartesianLeft;
                // The first join of a group starts from model1's projection; later joins extend
                // the group's running result.
                if (l2 == 0)
                {
                    cartesianLeft = (ISingleRelationExpression)projecthashtable.get("PROJECT(" + joinobject.getRelationModelName1() + ")");
                    projecthashtable.remove("PROJECT(" + joinobject.getRelationModelName1() + ")");
                } else
                {
                    cartesianLeft = joinResult;
                }
                String dependentNames[] = ExpressionToolKit.getDependentRelationModelExpressionNames(cartesianLeft);
                IRelationExpression cartesianRight;
                // If the left side already contains model1, model2's projection is loaded as the
                // right side; otherwise model1's projection is loaded and joined to the running
                // result.
                if (StringTools.contains(joinobject.getRelationModelName1(), dependentNames))
                {
                    cartesianRight = (ISingleRelationExpression)projecthashtable.get("PROJECT(" + joinobject.getRelationModelName2() + ")");
                    projecthashtable.remove("PROJECT(" + joinobject.getRelationModelName2() + ")");
                } else
                {
                    cartesianRight = (ISingleRelationExpression)projecthashtable.get("PROJECT(" + joinobject.getRelationModelName1() + ")");
                    projecthashtable.remove("PROJECT(" + joinobject.getRelationModelName1() + ")");
                }
                // Right side already consumed: the join condition is ANDed into the running theta
                // join's condition if it is one, and the running result is kept unchanged.
                if (cartesianRight == null)
                {
                    if (cartesianLeft instanceof BinaryRelationExpressionImpl)
                    {
                        IRelationOperator irelationoperator = ((BinaryRelationExpressionImpl)cartesianLeft).getOperator();
                        if (irelationoperator instanceof ThetaJoinImpl)
                        {
                            LocalJoinInformation localjoininformation = (LocalJoinInformation)((ThetaJoinImpl)irelationoperator).getOperatorInformation();
                            localjoininformation.setJoinConditionExpression(ExpressionToolKit.buildAndExpression(localjoininformation.getJoinConditionExpression(), joinobject.getJoinExp()));
                        }
                    }
                    joinResult = cartesianLeft;
                } else
                {
                    IJoinOperator ijoinoperator;
                    switch (joinobject.getJoinState())
                    {
                    case JoinObject.INNER_JOIN:
                    case JoinObject.SELF_JOIN:
                        ijoinoperator = operatorFactory.createThetaJoinOp(operatorInfoFactory.createThetaJoinInfo(joinobject.getJoinExp(), 1));
                        break;

                    case JoinObject.FULL_OUTER_JOIN:
                        ijoinoperator = operatorFactory.createFullOuterJoinOp(operatorInfoFactory.createFullOuterJoinInfo(joinobject.getJoinExp(), 1));
                        break;

                    case JoinObject.LEFT_OUTER_JOIN:
                        ijoinoperator = operatorFactory.createLeftOuterJoinOp(operatorInfoFactory.createLeftOuterJoinInfo(joinobject.getJoinExp(), 1));
                        break;

                    case JoinObject.RIGHT_OUTER_JOIN:
                        ijoinoperator = operatorFactory.createRightOuterJoinOp(operatorInfoFactory.createRightOuterJoinInfo(joinobject.getJoinExp(), 1));
                        break;

                    default:
                        throw new UnsupportedOperationException();
                    }
                    joinResult = expressionFactory.createBinaryRelationExp("(" + cartesianLeft.getName() + JoinObject.getJoinType(joinobject.getJoinState()) + cartesianRight.getName() + ")", ijoinoperator, cartesianLeft, cartesianRight);
                }
            }

            // Each group's final joinResult is combined with earlier groups by CARTESIAN.
            if (relationExpression != null)
            {
                relationExpression = expressionFactory.createBinaryRelationExp("(" + relationExpression.getName() + " CARTESIAN " + joinResult.getName() + ")", operatorFactory.createCartesianOp(), relationExpression, joinResult);
            } else
            {
                relationExpression = joinResult;
            }
        }
        // As in the other overload, models used in joins are dropped from projectNames, so only
        // models with no join are multiplied in below.
        if (relationExpression != null)
        {
            String name2[] = ExpressionToolKit.getDependentRelationModelExpressionNames(relationExpression);
            int nameCount = name2.length;
            for (int i = 0; i < nameCount; i++)
            {
                projectNames.remove("PROJECT(" + name2[i] + ")");
            }

        }
        if (projecthashtable.size() > 0)
        {
            if (relationExpression != null)
            {
                int p = 0;
                for (int count = projectNames.size(); p < count; p++)
                {
                    relationExpression = expressionFactory.createBinaryRelationExp("(" + relationExpression.getName() + " CARTESIAN " + projectNames.get(p) + ")", operatorFactory.createCartesianOp(), relationExpression, (IRelationExpression)projecthashtable.get(projectNames.get(p)));
                }

            } else
            {
                int q = 0;
                for (int count = projectNames.size(); q < count; q++)
                {
                    if (q == 0)
                    {
                        relationExpression = (IRelationExpression)projecthashtable.get(projectNames.get(q));
                    } else
                    {
                        relationExpression = expressionFactory.createBinaryRelationExp("(" + relationExpression.getName() + " CARTESIAN " + projectNames.get(q) + ")", operatorFactory.createCartesianOp(), relationExpression, (IRelationExpression)projecthashtable.get(projectNames.get(q)));
                    }
                }

            }
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug((new StringBuilder()).append("JOIN EXPRESSION:[ ").append(relationExpression.toExpString()).append("]").toString());
        }
        // Same two EXTEND passes as the other overload: formula functions first, then constant
        // formulas not already added.
        FormulaMapping formulaMappings[] = attributecontainer.getAllFunctions();
        Vector appliedMappings = new Vector();
        Vector pass2FormulaNames;
        if (formulaMappings.length > 0)
        {
            String mappingName[] = new String[formulaMappings.length];
            int functionCount = formulaMappings.length;
            for (int i = 0; i < functionCount; i++)
            {
                mappingName[i] = formulaMappings[i].getAliasName();
                appliedMappings.addElement(mappingName[i]);
            }

            relationExpression = expressionFactory.createSingleRelationExp("EXTEND (" + relationExpression.getName() + ")", operatorFactory.createExtendOp(operatorInfoFactory.createExtendInfo(mappingName, formulaMappings)), relationExpression);
        }

        formulaMappings = attributecontainer.getConstantFormula();
        if (formulaMappings.length > 0)
        {
            String mappingName[] = new String[formulaMappings.length];
            Vector allFormula = new Vector();
            pass2FormulaNames = new Vector();
            int i2 = formulaMappings.length;
            for (int k1 = 0; k1 < i2; k1++)
            {
                mappingName[k1] = formulaMappings[k1].getAliasName();
                if (appliedMappings.size() == 0 || !appliedMappings.contains(mappingName[k1]))
                {
                    pass2FormulaNames.addElement(mappingName[k1]);
                    allFormula.addElement(formulaMappings[k1]);
                }
            }

            if (pass2FormulaNames.size() > 0)
            {
                relationExpression = expressionFactory.createSingleRelationExp("EXTEND (" + relationExpression.getName() + ")", operatorFactory.createExtendOp(operatorInfoFactory.createExtendInfo((String[])pass2FormulaNames.toArray(new String[0]), (FormulaMapping[])allFormula.toArray(new FormulaMapping[0]))), relationExpression);
            }
        }
        if (condition != null)
        {
            // set time zone
            condition = (ITupleExpression)(new ExpressionInit(attributecontainer)).check(condition);
            // Here ExpressionInit has checked the condition before time zones and parameter
            // constants are applied, the reverse of the single-schema overload.
            ExpressionToolKit.applyAllConstantTimeZone(condition, TimeZone.getDefault());
            condition = (ITupleExpression)ExpressionToolKit.changeParam2Constant(condition, parametervaklist.getParameterDescriptions());

            PrepareInfoTools.setSpecialFieldsValue(condition, specialfields);
            relationExpression = expressionFactory.createSingleRelationExp("SELECT (" + relationExpression.getName() + ")", operatorFactory.createSelectOp(operatorInfoFactory.createSelectInfo(condition)), relationExpression);
        }
        if (sortExpression != null)
        {
            IOperatorInformation irelationoperatorinformation = ((ISortOperator)sortExpression.getOperator()).getOperatorInformation();
            if (OperatorInfoToolkit.isSortInformationCollector(irelationoperatorinformation.informationType()))
            {
                relationExpression = expressionFactory.createSingleRelationExp("SORT(" + relationExpression.getName() + ")", operatorFactory.createRelationSortOp((ISortInformationCollector)irelationoperatorinformation), relationExpression);
            } else
            if (OperatorInfoToolkit.isSortInformation(irelationoperatorinformation.informationType()))
            {
                relationExpression = expressionFactory.createSingleRelationExp("SORT(" + relationExpression.getName() + ")", operatorFactory.createRelationSortOp((ISortInformation)irelationoperatorinformation), relationExpression);
            } else
            {
                assert false : "Unknow Sort Info";
            }
        }
        if (attributecontainer.getAllElementsExceptParameters().length > attributecontainer.getDisplayMappingNames().length)
        {
            String mappingNames[] = attributecontainer.getDisplayMappingNames();
            String names[][] = new String[2][mappingNames.length];
            int mappingCount = mappingNames.length;
            for (int j1 = 0; j1 < mappingCount; j1++)
            {
                names[0][j1] = attributecontainer.getElementByAliasName(mappingNames[j1]).getAliasName();
                names[1][j1] = mappingNames[j1];
            }
            relationExpression = expressionFactory.createSingleRelationExp("PROJECT(" + relationExpression.getName() + ")", operatorFactory.createProjectOp(operatorInfoFactory.createProjectInfo(names)), relationExpression);
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug((new StringBuilder()).append("Relation exp: ").append(relationExpression.toExpString()).toString());
        }
        return relationExpression;
    }

    /**
     * Returns the first schema, in array order, that defines a model with this name; null when
     * none does.
     */
    private static JRelationalSchema findSchema(String string, JTransformRelationSchema tfschema[]) throws DSException
    {
        for (int i = 0; i < tfschema.length; i++)
        {
            if (tfschema[i].getRelationModel(string) != null)
            {
                return tfschema[i];
            }
        }

        return null;
    }

    /**
     * Moves joins that touch the same query model into one group. For each query model with tab
     * models, its table names are collected upper-cased, using the alias when the name is blank or
     * the table is an aliased RDB model. The first group with a join touching any of them receives
     * every join of later touching groups, which are emptied. The input array is changed in place
     * and returned. Example: [[A-B],[C-D]] with query tables {B, C} becomes [[A-B, C-D], []].
     */
    public static JoinObject[][] mergeJoin(JoinObject joins[][], RelationModel relmodel[])
    {
        JoinObject mergedJoins[][] = joins;
        for (int i = 0; i < relmodel.length; i++)
        {
            if (relmodel[i] instanceof QueryRelationModel)
            {
                Vector tabModels = ((QueryRelationModel)relmodel[i]).getTabModels();
                int j = tabModels != null ? tabModels.size() : 0;
                Vector matchedJoin = new Vector();
                for (int k = 0; k < j; k++)
                {
                    RelationModel relationmodel = (RelationModel)tabModels.get(k);
                    String tableName = relationmodel.getName();
                    if (StringTools.isEmptyStringWithTrim(tableName) || relationmodel instanceof RdbRelationModel && ((RdbRelationModel)relationmodel).isAlias())
                    {
                        tableName = relationmodel.getAliasName();
                    }
                    matchedJoin.add(tableName.toUpperCase());
                }

                int i1 = -1;
                Vector matchedJoins = new Vector();
                for (int j1 = 0; j1 < mergedJoins.length; j1++)
                {
                    for (int k1 = 0; k1 < mergedJoins[j1].length; k1++)
                    {
                        // Both sides are upper-cased, so table names match ignoring case.
                        if (matchedJoin.contains(mergedJoins[j1][k1].getRelationModelName1().toUpperCase()) || matchedJoin.contains(mergedJoins[j1][k1].getRelationModelName2().toUpperCase()))
                        {
                            if (i1 == -1)
                            {
                                i1 = j1;
                            } else
                            {
                                for (int i2 = 0; i2 < joins[j1].length; i2++)
                                {
                                    matchedJoins.add(joins[j1][i2]);
                                }

                                mergedJoins[j1] = new JoinObject[0];
                            }
                            // One matching join is enough to claim a group; the rest of that group
                            // is not inspected.
                            break;
                        }
                    }

                }

                int l1 = matchedJoins.size();
                if (i1 != -1 && l1 > 0)
                {
                    int j2 = mergedJoins[i1].length;
                    JoinObject newJoins[] = new JoinObject[j2 + l1];
                    System.arraycopy(mergedJoins[i1], 0, newJoins, 0, j2);
                    for (int k2 = 0; k2 < l1; k2++)
                    {
                        newJoins[j2 + k2] = (JoinObject)matchedJoins.get(k2);
                    }

                    mergedJoins[i1] = newJoins;
                }
            }
        }

        return mergedJoins;
    }

    /**
     * Uses the query's own joins, or the demand query's joins for the given tables, with no
     * history and no renaming.
     */
    public static JoinObject[] parseJoins(JetUQuery query, String fromTable[])
            throws DSException, ConditionException
    {
        return parseJoins(query, fromTable, null);
    }

    public static JoinObject[] parseJoins(JetUQuery query, String fromTables[], Vector vector)
            throws DSException, ConditionException
    {
        return parseJoins(query, fromTables, vector, null);
    }

    /**
     * Builds the JoinObject list. Joins come from historyJiontVector when given, else from the
     * demand query's join for each from-table, else from the query's psql joins; an empty source
     * returns SFT.ZERO_JOINOBJECT_ARRAY. Each join's condition is converted with
     * convertExpression, each side gets a table name, and the join type comes from the PsqlJoin
     * flags. Joins that JoinObject.equals matches are merged into one entry.
     */
    public static JoinObject[] parseJoins(JetUQuery query, String fromTables[], Vector historyJiontVector, RelationModel relmodel[])
            throws DSException, ConditionException
    {
        // convertExpression and convertVariable build nodes through the static factories, so the
        // factories must be ready before the loop.
        initFactories();
        List jiontList = new ArrayList();
        if (historyJiontVector != null)
        {
            jiontList.addAll(historyJiontVector);
        } else
        if (query instanceof JetUDemandQuery)
        {
            JetUDemandQuery jetudemandquery = (JetUDemandQuery)query;
            // A demand query given no from-tables has no joins, whatever its psql query holds.
            if (StringTools.isEmptyStringArray(fromTables))
            {
                return SFT.ZERO_JOINOBJECT_ARRAY;
            }
            for (int i = 0; i < fromTables.length; i++)
            {
                jiontList.add(jetudemandquery.getJoin(fromTables[i]));
            }

        } else
        {
            jiontList = query.getPsqlQuery().getPsqlJoinsVector();
        }
        if (jiontList.size() == 0)
        {
            return SFT.ZERO_JOINOBJECT_ARRAY;
        }
        ITupleExpression subExpression = null;
        List allJoin = new ArrayList();
        JoinObject oneJoin = null;
        // The catalog, data source and query names are read from query even when the joins come
        // from history, so query must be non-null.
        JetUUniverse catalog = query.getUniverse();
        String dataSourceName = query.getDatabase().getResourceName();
        String queryName = query.getResourceName();
        int k = jiontList.size();
        for (int i = 0; i < k; i++)
        {
            PsqlJoin jsonjoin = (PsqlJoin)jiontList.get(i);
            IUnCheckedExpression rpt_expression = (IUnCheckedExpression)jsonjoin.getJoinCondition();
            String joinCondition = ExpressionToolKit.getJoinCondition(jsonjoin, rpt_expression, catalog, dataSourceName, queryName);
            joinCondition = StringTools.replaceAllIngnoreCase(joinCondition, "TransformatSchema.", "");
            subExpression = (ITupleExpression)convertExpression(rpt_expression, catalog, dataSourceName, queryName);
            // A queriable side is named by its mapping name and a table by its correlation name; a
            // blank correlation name falls back to the mapping name.
            String leftTableName = jsonjoin.getTableFrom().isQueriable() ? jsonjoin.getTableFrom().getMappingName() : jsonjoin.getTableFrom().getNameCorr();
            if (StringTools.isEmptyStringWithTrim(leftTableName))
            {
                leftTableName = jsonjoin.getTableFrom().getMappingName();
            }
            String rightTableName = jsonjoin.getTableTo().isQueriable() ? jsonjoin.getTableTo().getMappingName() : jsonjoin.getTableTo().getNameCorr();
            if (StringTools.isEmptyStringWithTrim(rightTableName))
            {
                rightTableName = jsonjoin.getTableTo().getMappingName();
            }
            // When relation models are given (mix queries), table names are replaced by
            // findModelName's prefixed model names, so they match the projection keys built by
            // getRelationExpression.
            if (relmodel != null)
            {
                leftTableName = findModelName(relmodel, leftTableName, true);
                rightTableName = findModelName(relmodel, rightTableName, true);
            }
            // Flags are tested in this order: a non-outer join is INNER; outer joins are LEFT,
            // RIGHT or FULL, and SELF_JOIN is chosen only when none of those three is set.
            if (!jsonjoin.isOuterJoin())
            {
                oneJoin = new JoinObject(leftTableName, rightTableName, subExpression, JoinObject.INNER_JOIN);
            } else
            if (jsonjoin.isLeftOuterJoin())
            {
                oneJoin = new JoinObject(leftTableName, rightTableName, subExpression, JoinObject.LEFT_OUTER_JOIN);
            } else
            if (jsonjoin.isRightOuterJoin())
            {
                oneJoin = new JoinObject(leftTableName, rightTableName, subExpression, JoinObject.RIGHT_OUTER_JOIN);
            } else
            if (jsonjoin.isFullOuterJoin())
            {
                oneJoin = new JoinObject(leftTableName, rightTableName, subExpression, JoinObject.FULL_OUTER_JOIN);
            } else
            if (jsonjoin.isSelfJoin())
            {
                oneJoin = new JoinObject(leftTableName, rightTableName, subExpression, JoinObject.SELF_JOIN);
            }
            // A join equal to one already collected is merged with it, and the old entry is
            // removed before the merged object is added at the end, so the list keeps one entry
            // per distinct join.
            if (allJoin.contains(oneJoin))
            {
                for (int m = 0; m < allJoin.size(); m++)
                {
                    JoinObject traverseJoin = (JoinObject)allJoin.get(m);
                    if (traverseJoin.equals(oneJoin))
                    {
                        oneJoin = oneJoin.merge(traverseJoin);
                        allJoin.remove(traverseJoin);
                    }
                }

                allJoin.add(oneJoin);
            } else
            {
                allJoin.add(oneJoin);
            }
        }

        // The array keeps insertion order, which is the order JoinArithmetic receives.
        JoinObject jointObjects[] = new JoinObject[allJoin.size()];
        int m3 = allJoin.size();
        for (int l = 0; l < m3; l++)
        {
            jointObjects[l] = (JoinObject)allJoin.get(l);
        }

        return jointObjects;
    }

    /**
     * Turns a parsed but unchecked condition tree into typed expressions, recursing through
     * children. Variables go to convertVariable, and single-operand nodes accept only an operator
     * whose text contains "not", ignoring case. Binary and triple nodes rebuild their operator
     * from its text, and multi-operand nodes must be AND or OR. Any other operator or node type
     * throws.
     */
    private static IExpression convertExpression(IUnCheckedExpression unCheckedExpression, JetUUniverse catalog, String database, String queryName)
            throws ConditionException
    {
        String op = null;
        if (ExpressionToolKit.isVariableExp(unCheckedExpression.expressionType()))
        {
            return convertVariable((IUnCheckedVariableExpression)unCheckedExpression, catalog, database, queryName);
        }
        if (ExpressionToolKit.isSingleConditionExp(unCheckedExpression.expressionType()))
        {
            op = unCheckedExpression.getOperator().getOperationString();
            IUnCheckedSingleExpression unCheckedSingleExp = (IUnCheckedSingleExpression)unCheckedExpression;
            // Any operator text containing "not" anywhere, in any case, becomes a NOT of the
            // converted operand, which must be a variable node.
            if (StringTools.indexOf4IngnoreCase(op, "not") > -1)
            {
                return expressionFactory.createSingleConditionExp((ISingleConditionOperator)operatorFactory.createNotOp(), convertVariable((IUnCheckedVariableExpression)unCheckedSingleExp.getExpression(), catalog, database, queryName));
            }
            throw new RuntimeException((new StringBuilder()).append("op ").append(op).toString());
        }
        if (ExpressionToolKit.isBinaryExp(unCheckedExpression.expressionType()))
        {
            op = unCheckedExpression.getOperator().getOperationString();
            IUnCheckedBinaryExpression unCheckedBinaryExp = (IUnCheckedBinaryExpression)unCheckedExpression;
            IUnCheckedExpression unCheckedLeft = unCheckedBinaryExp.getExpression1();
            IUnCheckedExpression unCheckedRight = unCheckedBinaryExp.getExpression2();
            IExpression left = convertExpression(unCheckedLeft, catalog, database, queryName);
            IExpression right = convertExpression(unCheckedRight, catalog, database, queryName);
            return ExpressionToolKit.createBinaryExpression(OperatorToolKit.createOPerator(op), left, right);
        }
        if (ExpressionToolKit.isTripleExp(unCheckedExpression.expressionType()))
        {
            op = unCheckedExpression.getOperator().getOperationString();
            IUnCheckedTripleExpression unCheckedTripleExp = (IUnCheckedTripleExpression)unCheckedExpression;
            IUnCheckedExpression unCheckedLeft = unCheckedTripleExp.getExpression1();
            IUnCheckedExpression unCheckedMiddle = unCheckedTripleExp.getExpression2();
            IUnCheckedExpression unCheckedRight = unCheckedTripleExp.getExpression3();
            IExpression left = convertExpression(unCheckedLeft, catalog, database, queryName);
            IExpression middel = convertExpression(unCheckedMiddle, catalog, database, queryName);
            IExpression right = convertExpression(unCheckedRight, catalog, database, queryName);
            return ExpressionToolKit.createTripleExpression(OperatorToolKit.createOPerator(op), left, middel, right);
        }
        if (ExpressionToolKit.isMultiExp(unCheckedExpression.expressionType()))
        {
            op = unCheckedExpression.getOperator().getOperationString();
            IUnCheckedExpression unCheckedChildren[] = ((IUnCheckedMultiExpression)unCheckedExpression).getExpressions();
            IExpression children[] = new IExpression[unCheckedChildren.length];
            IOperator multiOperator = OperatorToolKit.createOPerator(op);
            for (int i = 0; i < unCheckedChildren.length; i++)
            {
                children[i] = convertExpression(unCheckedChildren[i], catalog, database, queryName);
            }

            if (OperatorToolKit.isAnd(multiOperator.operatorType()))
            {
                return ExpressionToolKit.buildAndExpression(children);
            }
            if (OperatorToolKit.isOr(multiOperator.operatorType()))
            {
                return ExpressionToolKit.buildOrExpression(children);
            } else
            {
                throw new IllegalArgumentException((new StringBuilder()).append("Unknow operator ").append(multiOperator.getClass().getName()).toString());
            }
        } else
        {
            throw new RuntimeException((new StringBuilder()).append("Unknow exp Type:").append(unCheckedExpression.getClass().getName()).toString());
        }
    }

    private static IVariableExpression convertVariable(IUnCheckedVariableExpression unCheckedVariableExpression, JetUUniverse catalog, String database, String queryName)
            throws ConditionException
    {
        String value = unCheckedVariableExpression.getValue();
        Object objs[] = ExpressionToolKit.getEntityFJoinVarialbe(catalog, database, queryName, value, null);
        JetUResourceEntity entity = null;
        if (objs != null && objs.length > 0)
        {
            entity = (JetUResourceEntity)objs[0];
        }
        if (entity != null)
        {
            if (entity != null)
            {
                if (entity instanceof JetUFormula)
                {
                    return expressionFactory.createFormula(entity.getResourceName());
                }
                if (entity instanceof JetUParameter)
                {
                    return expressionFactory.createParameter(entity.getResourceName(), false);
                } else
                {
                    return expressionFactory.createReference(entity.getResourceName());
                }
            }
        } else if (StringTools.isStartAndEndWithSpecialChar(value, '\''))
        {
            return expressionFactory.createConstant(StringTools.removeChar4BeginAndEnd(value, '\''));
        } else if (value.startsWith("@\""))
        {
            // substring(2, length - 1) drops the leading @" and the final character, which in this
            // form is the closing quote.
            JetUResourceEntity entity1 = catalog.getResourceByName(database, queryName, value.substring(2, value.length() - 1));
            if (entity1 instanceof JetUFormula)
            {
                return expressionFactory.createFormula(entity1.getResourceName());
            }
            if (entity1 instanceof JetUParameter)
            {
                return expressionFactory.createParameter(entity1.getResourceName(), false);
            } else
            {
                return expressionFactory.createReference(entity1.getResourceName());
            }
        } else if (value.startsWith("@"))
        {
            JetUResourceEntity entity2 = catalog.getResourceByName(database, queryName, value.substring(1, value.length()));
            if (entity2 instanceof JetUFormula)
            {
                return expressionFactory.createFormula(entity2.getResourceName());
            }
            if (entity2 instanceof JetUParameter)
            {
                return expressionFactory.createParameter(entity2.getResourceName(), false);
            } else
            {
                return expressionFactory.createReference(entity2.getResourceName());
            }
        }
        return expressionFactory.createConstant(unCheckedVariableExpression.getValue());
    }

    /**
     * Returns null when the built QBE text is blank; otherwise parses it against a new
     * ResourceContainer over the universe, data source and parameter values. projectName is passed
     * on as the query name for resource lookups.
     */
    public static IExpression getQBEConditionExpression(JetUQuery query, String dataSourceName, String projectName, JetUUniverse universe, ParameterValueList parametervaklist)
            throws DSException
    {
        String condition_str = buildQbeCondition(query, dataSourceName, projectName, universe, parametervaklist);
        if (StringTools.isEmptyStringWithTrim(condition_str))
        {
            return null;
        } else
        {
            ResourceContainer resourcecontainer = new ResourceContainer(universe, dataSourceName, parametervaklist);
            return getExpresion(condition_str, query.getPsqlQuery(), resourcecontainer);
        }
    }

    public static Hashtable getReportDefineJetUFormulas(JRawDataQuery query)
    {
        return query.getReportFormulas();
    }

    /**
     * Keeps the report formulas that are constant or pass-1 formulas, each as a new JetRptFormula
     * instance, in the hashtable's iteration order.
     */
    public static JetRptFormula[] getReportDefineJetRptFormulas(JRawDataQuery query)
    {
        Hashtable jetUFormulas = query.getReportFormulas();
        List jetRptformulas = new ArrayList();
        for (Iterator it = jetUFormulas.values().iterator(); it.hasNext(); )
        {
            JetUFormula toJetUFormula =  (JetUFormula) it.next();
            if (QueryTransform.isConstantFormula(toJetUFormula) || QueryTransform.isPass1Formula(toJetUFormula))
            {
                jetRptformulas.add(toJetUFormula.createNewJetRptFmlInstance());
            }
        }
        return (JetRptFormula[])jetRptformulas.toArray(new JetRptFormula[0]);
    }

    /**
     * Blank or whitespace-only text means no policy and yields null, which the callers treat as no
     * condition.
     */
    private static IExpression parsePolicyExpression(String exp, AttributeContainer attributecontainer, RptPsqlQuery rptpsqlquery)
            throws DSException
    {
        if (StringTools.isEmptyStringWithTrim(exp))
        {
            return null;
        } else
        {
            return getExpresion(exp, rptpsqlquery, attributecontainer);
        }
    }

    /**
     * Parses a where-style string into an expression, resolving names through the psql query; this
     * overload lets the builder resolve resources through an AttributeContainer.
     */
    public static IExpression getExpresion(String exp, RptPsqlQuery rptpsqlquery, AttributeContainer attributecontainer )
    throws DSException
    {
        RptPsqlNameFinder rptpsqlnamefinder = new RptPsqlNameFinder(rptpsqlquery);
        DataEngineV8NameFinder dataenginev8namefinder = new DataEngineV8NameFinder(rptpsqlnamefinder);
        IExpressionBuilder4WhereString wherebuilder = new IExpressionBuilder4WhereString(attributecontainer);
        wherebuilder.parser(dataenginev8namefinder, exp);
        return wherebuilder.getAllExpression();
    }

    /**
     * Same parsing, with resources resolved through a ResourceContainer instead.
     */
    public static IExpression getExpresion(String exp, RptPsqlQuery rptpsqlquery, ResourceContainer resContainer )
    throws DSException
    {
        RptPsqlNameFinder rptpsqlnamefinder = new RptPsqlNameFinder(rptpsqlquery);
        DataEngineV8NameFinder dataenginev8namefinder = new DataEngineV8NameFinder(rptpsqlnamefinder);
        IExpressionBuilder4WhereString wherebuilder = new IExpressionBuilder4WhereString(resContainer);
        wherebuilder.parser(dataenginev8namefinder, exp);
        return wherebuilder.getAllExpression();
    }

    /**
     * Builds the QBE condition string. Each query field with non-blank conditions becomes one
     * group: its conditions are joined with OR and wrapped in parentheses when there are several.
     * Groups are joined with AND, and the text is expanded by ParseParametersForQuery. The psql
     * query's search-condition groups are then appended in parentheses. A subquery in either part
     * throws DSException 11409.
     */
    private static String buildQbeCondition(JetUQuery query, String dataSourceName, String queryName, JetUUniverse catalog, ParameterValueList parametervaklist)
            throws DSException
    {
        RptPsqlQuery rptpsqlquery = query.getPsqlQuery();
        boolean flag = rptpsqlquery.isIgnorePredicateIfParamIsNull();
        Vector vector = new Vector();
        ParamDesc paramdesc[] = parametervaklist.getParameterDescriptions();
        int paramCount = paramdesc.length;
        for (int i1 = 0; i1 < paramCount; i1++)
        {
            DbValue value = paramdesc[i1].getValue();
            // A parameter counts as null when its value is null or is an empty DbChar; those names
            // are collected upper-cased.
            if (value.isNull() || value instanceof DbChar && ((DbChar)value).get().length() == 0)
            {
                vector.addElement(paramdesc[i1].getName().toUpperCase());
            }
        }

        // Conditions that mention null parameters are dropped only when the psql query asks for it
        // and at least one parameter is null.
        boolean ignore = flag && vector.size() != 0;

        UMapTable umaptable = query.getMapTable();
        List allConditions = new ArrayList();
        String field_name = null;
        for (Enumeration enumeration = umaptable.elements(); enumeration.hasMoreElements();)
        {
            Object res_query_field = enumeration.nextElement();
            if (res_query_field instanceof JetUFldQueryField)
            {

                JetUFldQueryField fldQueryField = (JetUFldQueryField)res_query_field;
                field_name = fldQueryField.getFldName();
                List condVector = fldQueryField.getPsqlSelColumn().getConditionsVector();
                List tempCondVector = new ArrayList();
                int j1 = condVector.size();
                for (int l1 = 0; l1 < j1; l1++)
                {
                    String tmp = (String)condVector.get(l1);
                    if (!StringTools.isEmptyStringWithTrim(tmp))
                    {
                        tempCondVector.add(tmp);
                    }
                }

                if (!tempCondVector.isEmpty())
                {
                    // Only non-blank conditions are kept, so a field whose conditions are all
                    // blank adds no group.
                    String conditionAfterClear[] = (String[]) tempCondVector.toArray(SFT.ZERO_STRING_ARRAY);
                    allConditions.add((new String[][] {
                        {
                            field_name
                        }, conditionAfterClear
                    }));
                }
            }
        }

        StringBuffer whereCondition = new StringBuffer();
        int k = allConditions.size();
        for (int k1 = 0; k1 < k; k1++)
        {
            String groupConditons[][] = (String[][])allConditions.get(k1);
            String left = groupConditons[0][0];
            // Example: Price with [">10", "<20"] and Qty with ["=5"] give " ( ( Price >10 ) OR (
            // Price <20 ) ) AND ( Qty =5 )" once the trailing " AND " is cut.
            boolean isOr = groupConditons[1].length > 1;
            // groupStart lets a group be rolled back when every one of its conditions is skipped.
            int groupStart = whereCondition.length();
            if (isOr)
            {
                whereCondition.append(" ( ");
            }
            int i1 = groupConditons[1].length;
            for (int l = 0; l < i1; l++)
            {
                // A condition naming a null parameter is left out of its group, and the other
                // conditions of the group still apply.
                if (ignore && QueryTransform.containNullValueParameter(groupConditons[1][l], vector))
                {
                    continue;
                }
                whereCondition.append("( ");
                whereCondition.append(left);
                whereCondition.append(" ");
                whereCondition.append(groupConditons[1][l]);
                whereCondition.append(" ) OR ");
            }

            // More text than the group's opening (3 characters for " ( ", or none) means at least
            // one condition was written, and its trailing 4-character " OR " is cut. Otherwise the
            // group is undone by truncating to groupStart.
            if (whereCondition.length() > groupStart + (isOr ? 3 : 0))
            {
                whereCondition = whereCondition.delete(whereCondition.length() - 4, whereCondition.length());
                if (isOr)
                {
                    whereCondition.append(" )");
                }
                whereCondition.append(" AND ");
            } else
            {
                whereCondition.setLength(groupStart);
            }
        }

        // Cuts the 5-character trailing " AND " left by the last group; shorter text holds no
        // group at all.
        if (whereCondition.length() > 5)
        {
            whereCondition = whereCondition.delete(whereCondition.length() - 5, whereCondition.length());
        }
        String fsearch_condition = whereCondition.toString();
        // Field conditions go through ParseParametersForQuery first; a subquery found there is
        // refused before the search groups are read.
        ParseParametersForQuery parseparametersforquery = new ParseParametersForQuery(catalog, dataSourceName, queryName);
        String fconditions = parseparametersforquery.getFullStringExceptFormula(fsearch_condition);
        if (parseparametersforquery.isContainsSubQuery())
        {
            throw new DSException(11409);
        }
        whereCondition.setLength(0);
        whereCondition.append(fconditions);

        // Search-condition groups receive the null-parameter names collected above, and the result
        // is expanded and checked for subqueries the same way.
        fsearch_condition = rptpsqlquery.getStringOfSearchConditionGroups(vector);
        fconditions = parseparametersforquery.getFullStringExceptFormula(fsearch_condition);
        if (parseparametersforquery.isContainsSubQuery())
        {
            throw new DSException(11409);
        }
        // The search part is ANDed in parentheses after the field part, or stands alone in
        // parentheses when there were no field conditions.
        if (!StringTools.isEmptyStringWithTrim(fconditions))
        {
            if (whereCondition.length() > 0)
            {
                whereCondition.append(" AND (");
            } else
            {
                whereCondition.append("(");
            }
            whereCondition.append(fconditions);
            whereCondition.append(" )");
        }
        return whereCondition.toString();
    }

    /**
     * Maps a comparison symbol, compared exactly, to a binary condition operator; anything else,
     * including "!=" or a symbol with spaces, throws UnsupportedOperationException.
     */
    public static IBinaryConditionOperator createOP(String s)
            throws ConditionException
    {
        if (!initialized)
        {
            initFactories();
        }
        if (s.equals("="))
        {
            return operatorFactory.createBinaryConditionOp(OperatorTypes.EQUALS);
        }
        if (s.equals(">"))
        {
            return operatorFactory.createBinaryConditionOp(OperatorTypes.MORE_THAN);
        }
        if (s.equals("<"))
        {
            return operatorFactory.createBinaryConditionOp(OperatorTypes.LESS_THAN);
        }
        if (s.equals(">="))
        {
            return operatorFactory.createBinaryConditionOp(OperatorTypes.MORE_THAN_EUQALS);
        }
        if (s.equals("<="))
        {
            return operatorFactory.createBinaryConditionOp(OperatorTypes.LESS_THAN_EQUALS);
        }
        if (s.equals("<>"))
        {
            return operatorFactory.createBinaryConditionOp(OperatorTypes.NOT_EQUALS);
        } else
        {
            throw new UnsupportedOperationException((new StringBuilder()).append("unsupport join operator: ").append(s).toString());
        }
    }

    /**
     * Returns the parameter names upper-cased, in list order; assumes size() equals the number of
     * parameter descriptions.
     */
    public static Vector getParameterName4QueryEngine(ParameterValueList parameterValueList)
    {
        Vector names = new Vector();
        int size = parameterValueList.size();
        for (int i = 0; i < size; i++)
        {
            names.add(parameterValueList.getParameterDescriptions()[i].getName().toUpperCase());
        }

        return names;
    }

    /**
     * Pushes each parameter value into the engine under its upper-cased name. An
     * InvalidParameterException stops the loop and is rethrown as DSException 2137, leaving
     * earlier parameters already set.
     */
    public static void setParameterToProductQueryEngine(UQueryEngine productEngine, ParameterValueList parameterValueList) throws DSException
    {
        ParamDesc[] desc4Engine = parameterValueList.getParameterDescriptions();
        try
        {
            for (int i = 0, length = desc4Engine.length; i < length; i++)
            {
                productEngine.setParameterValue(desc4Engine[i].getName().toUpperCase(), parameterValueList.getValue(desc4Engine[i]));
            }

        } catch (InvalidParameterException e)
        {

            throw new DSException(2137, e);
        }
    }

    /**
     * Resource names of the queriable's fields, in field order.
     */
    public static Vector getFieldMappigNames(JetUQueriable jetuquery)
            throws DSException
    {
        List fields = jetuquery.getFields();
        Vector vct = new Vector();
        for (Iterator iter = fields.iterator(); iter.hasNext();)
        {
            JetUResourceEntity jetuentity = (JetUResourceEntity)iter.next();
            vct.add(jetuentity.getResourceName());
        }

        return vct;
    }

    /**
     * For each table in the list, finds the first WS operation connection whose transform schema
     * defines a model with that table's name, and returns the distinct connections in first-seen
     * order. Tables that no connection defines contribute nothing. A JRException while reading
     * schemas becomes DSException 11410.
     */
    public static JetUWSOperationConnection[] getCorrOperationConnection(List joins, JetUWebServiceConnection jetuwsconn)
            throws DSException
    {
        JetUWSOperationConnection wsOpConns[] = jetuwsconn.getWSOperationConnections();
        JTransformRelationSchema schemas[] = new JTransformRelationSchema[wsOpConns.length];
        List opConns = new ArrayList();
        try
        {
            for (int i = 0; i < joins.size(); i++)
            {
                String tabName = ((PsqlTable)joins.get(i)).getName();
                int j = 0;
                while (j < wsOpConns.length)
                {
                    // The schemas array only holds each connection's schema while it is tested; it
                    // is not returned.
                    schemas[j] = wsOpConns[j].getTransformRelationSchema().getTransformRelationSchema();
                    if (schemas[j].getRelationModel(tabName) != null)
                    {
                        if (!opConns.contains(wsOpConns[j]))
                        {
                            opConns.add(wsOpConns[j]);
                        }
                        break;
                    }
                    j++;
                }
            }

        } catch (JRException jre)
        {
            throw new DSException(11410, jre);
        }
        return (JetUWSOperationConnection[])opConns.toArray(new JetUWSOperationConnection[opConns.size()]);
    }

    /**
     * Entry point for grouped queries; validateGroupPushDown does the work.
     */
    public static boolean pushdownAggValidate(JRawDataQuery query, JComponentFilterQuery componentFilterQuery, JGroupQuery groupQuery)
            throws DSException
    {
        return validateGroupPushDown(query, componentFilterQuery, groupQuery);
    }

    /**
     * Decides whether a grouped query's aggregation can run in the database, stopping at the first
     * refusal. Checks run in this order: a positive record limit, the shared prerequisites, the
     * group structure, the where formula's database references, the filters left for local
     * evaluation, and the group filters. The group structure check also fills allDbFields with
     * group-by columns.
     */
    private static boolean validateGroupPushDown(JRawDataQuery query, JComponentFilterQuery componentFilterQuery, JGroupQuery groupQuery)
            throws DSException
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Enter validation to push down aggregation calculation to DBMS for group query.");
        }
        // A positive Max_Record limit refuses push-down; zero or negative means no limit here.
        if (componentFilterQuery != null && componentFilterQuery.getQueryOption().getMaxRecords() > 0L)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug((new StringBuilder()).append("Cannot push down aggregation calculation to DBMS due to Max_Record is ").append(componentFilterQuery.getQueryOption().getMaxRecords()).toString());
            }
            return false;
        }
        // Connection, driver and statement checks shared with the crosstab and cube paths.
        boolean canpd = checkPushDownPrerequisites(query, groupQuery.getExtender().getPushDownAgg());
        if (!canpd)
        {
            return false;
        }
        JetUUniverse universe = query.getCatalog();
        String dataSourceName = query.getDataSourceName();
        JetUQueriable jetuqueriable = getExeJetUQueriable(query);
        JetUDatabase database = universe.getDatabase(dataSourceName);
        JetUQuery jetuquery = null;
        if (jetuqueriable instanceof JetUQuery)
        {
            jetuquery = (JetUQuery)jetuqueriable;
        }
        // Parameters and on-the-fly formulas gathered from all three queries let the container
        // resolve every name the checks below meet.
        ParameterValueList parametervaklist = getParamValues(query, componentFilterQuery, groupQuery);
        Hashtable flyFormulas = getFlyFormulas(query, componentFilterQuery, groupQuery);
        ResourceContainer resourecontainer = new ResourceContainer(universe, dataSourceName, parametervaklist, flyFormulas);
        Vector allDbFields /*dbFields in groupby*/ = new Vector();
        // Passing null for both BV vectors selects push-down mode in validateGroupAppend;
        // allDbFields comes back holding each level's group column.
        canpd = validateGroupAppend(groupQuery, resourecontainer, allDbFields /*dbFields in group by*/, null, null);
        if (!canpd)
        {
            return false;
        }
        if (jetuquery != null)
        {
            // The where formula's database references must all be group-by columns.
            if (!checkFormulaRefs(jetuquery.getWhereFormula(), allDbFields))
            {
                return false;
            }
        }
        // The component filter chain is checked together with the query's own filters and its
        // policy.
        IExpression ifilterexpression = getComponentFilterChain(query, componentFilterQuery);
        canpd = validateLocalExpression(query, resourecontainer, jetuquery, ifilterexpression, allDbFields, false);
        if (!canpd)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot push down aggregation calculation to DBMS due to expression has parts to be handled at local, which reference some dbfields which is not all contained in group by fields ");
            }
            return false;
        }
        // Group-level dhtml and on-screen filters must also reference only grouped columns.
        canpd = validateGroupFilters(resourecontainer, groupQuery, allDbFields, false);
        if (!canpd)
        {
            return false;
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Pass all checking.  Can push down aggregation calculation to DBMS ");
        }
        return true;
    }

    /*
    1. Get formula refs which have table column
    2. get refs fields return false when formula refs fields no group field
     */
    private static boolean checkFormulaRefs(JetUFormula ifFormula, Vector allDbFields)
            throws DSException
    {
        // A null formula passes. Each referenced name is upper-cased before the lookup, so
        // allDbFields must hold upper-case names to match; the first ungrouped reference refuses.
        boolean result = true;
        if (ifFormula != null)
        {
            String fm_refDBField = null;//if refs have table col...
            Vector refDbFields = ifFormula.getRefAllDbFld();//get table col name when formula refs table col
            int refDbFields_size = refDbFields.size();
            for (int i = 0, i_len = refDbFields_size; i < i_len; i++)
            {
                fm_refDBField = ((String)refDbFields.get(i)).toUpperCase();
                if (!allDbFields.contains(fm_refDBField))
                {
                    result = false;
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug((new StringBuilder()).append("Cannot push down aggregation calculation to DBMS due to there is the formula where reference some dbfields, and dbfields is not all contained in group by fields").toString());
                    }
                    return result;
                }
            }            
        }
        return result;
    }

    /**
     * Merges parameter values from the raw query, the component filter query and the aggregate
     * query (group, crosstab or cube view) into a new list, in that order; null queries and other
     * aggregate types add nothing.
     */
    public static ParameterValueList getParamValues(JRawDataQuery query, JComponentFilterQuery componentFilterQuery, JAggQuery groupQuery)throws DSException
    {
        ParameterValueList parametervaklist = new ParameterValueList();
        if (query != null)
        {
            parametervaklist.addAll(query.getParameterValues());
        }
        if (componentFilterQuery != null)
        {
            parametervaklist.addAll(componentFilterQuery.getParameterValues());
        }
        if (groupQuery instanceof JGroupQuery)
        {
            parametervaklist.addAll(((JGroupQuery)groupQuery).getParameterValues());
        } else
            if (groupQuery instanceof JCrossTableQuery)
            {
                parametervaklist.addAll(((JCrossTableQuery)groupQuery).getParameterValues());
            } else
            {
                if (groupQuery instanceof JCubeViewQuery)
                {
                    parametervaklist.addAll(((JCubeViewQuery)groupQuery).getParameterValues());
                }
            }
        return parametervaklist;
    }

    /**
     * Starts from the report formulas collected along the component filter chain and adds the
     * aggregate query's on-the-fly formulas; a crosstab also adds its CF formulas. Later puts
     * replace earlier entries with the same key.
     */
    public static Hashtable getFlyFormulas(JRawDataQuery query, JComponentFilterQuery componentFilterQuery, JAggQuery groupQuery)throws DSException
    {
        Hashtable flyFormulas = collectReportFormulas(query, componentFilterQuery);
        if ((groupQuery instanceof JGroupQuery) && ((JGroupQuery)groupQuery).getFormulaQueue().getFlyFormulas() != null)
        {
            flyFormulas.putAll(((JGroupQuery)groupQuery).getFormulaQueue().getFlyFormulas());
        } else
            if (groupQuery instanceof JCrossTableQuery)
            {
                if (((JCrossTableQuery)groupQuery).getFormulaQueue().getFlyFormulas() != null)
                {
                    flyFormulas.putAll(((JCrossTableQuery)groupQuery).getFormulaQueue().getFlyFormulas());
                }
                if (((JCrossTableQuery)groupQuery).getFormulaQueue().getCFFormulas() != null)
                {
                    flyFormulas.putAll(((JCrossTableQuery)groupQuery).getFormulaQueue().getCFFormulas());
                }
            } else
            if ((groupQuery instanceof JCubeViewQuery) && ((JCubeViewQuery)groupQuery).getFormulaQueue().getFlyFormulas() != null)
            {
                flyFormulas.putAll(((JCubeViewQuery)groupQuery).getFormulaQueue().getFlyFormulas());
            }
        return flyFormulas;
    }

    /**
     * Decides whether the query runs as one execution and caches the answer in the extender. -1
     * means not yet decided; afterwards 1 is stored for single and 0 for multiple. Dynamic
     * queries, non-QUERIABLE execution infos and non-JetUQuery queriables are single. Otherwise
     * isOldExecuteQuery on the psql query decides, and demand queries build that psql query first.
     * A sub query to run instead may be recorded through setDownToSubQuery.
     */
    public static boolean isSingleExecuteQuery(JRawDataQuery query, ITupleExpression tupleExpression, boolean checkSubQuery)
            throws DSException
    {
        int queryType = query.getExtender().getQueryType();
        boolean isSingle;
        if (queryType == -1)
        {
            boolean isDynamic = false;
            if (query instanceof JDSQuery)
            {
                JDSQuery dsQuery = (JDSQuery)query;
                Hashtable dynamicConnections = dsQuery.getDynamicConnections();
                if (QueryTransform.canProductionEngine(dsQuery))
                {
                    Enumeration enumeration = dynamicConnections.elements();
                    while (enumeration.hasMoreElements())
                    {
                        // A dynamic connection whose description has type 6 makes the query
                        // dynamic, and so does QueryTransform reporting that the production engine
                        // cannot run it.
                        if (((DataDescription)enumeration.nextElement()).getType() == 6)
                        {
                            isDynamic = true;
                            break;
                        }
                    }
                } else
                {
                    isDynamic = true;
                }
            }
            if (isDynamic)
            {
                // The cached 1 makes later calls return at once through the queryType check at the
                // top.
                query.getExtender().setQueryType(1);
                isSingle = true;
            } else
            {
                JetUUniverse universe = query.getCatalog();
                String dataSourceName = query.getDataSourceName();
                String queryName = query.getQueryName();
                JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
                if (queriable instanceof JetUQuery)
                {
                    JetUQuery jetuquery = (JetUQuery)queriable;
                    if (query.getExtender().getExecuteQueryInfo() != null
                            && query.getExtender().getExecuteQueryInfo().getType() != OneExecutionQueryInfo.QUERIABLE)
                    {
                        query.getExtender().setQueryType(1);
                        isSingle = true;
                    } else
                    {
                        RptPsqlQuery psqlQuery;
                        if (jetuquery instanceof JetUDemandQuery)
                        {
                            // A demand query's psql query is built on the fly, so resources the
                            // condition references but the container lacks are resolved and added
                            // first, with their relation models registered.
                            AttributeContainer container = QueryTransform.parseContainer(universe, query, null);
                            String[] resourceNames = QueryTransform.parseConditionResource(query, tupleExpression, container);
                            for (int i = 0; i < resourceNames.length; i++)
                            {
                                String resourceName = resourceNames[i];
                                if (container.getElementByAliasName(resourceName) == null)
                                {
                                    JetUResourceEntity resourceEntity = universe.getResourceByName(dataSourceName, queryName, resourceName);
                                    if (resourceEntity != null)
                                    {
                                        DSDataField field = QueryTransform.createRdbDataField(resourceEntity, container.getRelationModelsFromParse());
                                        if (field instanceof DSDataField)
                                        {
                                            RelationModel relationModel = field.getRelationModel();
                                            // A plain field registers its relation model once in
                                            // the parse table; an alias mapping registers the
                                            // underlying model under the alias model name, also
                                            // once.
                                            if (!container.containsRelationModelInParse(relationModel))
                                            {
                                                container.addRelationModelFromParse(relationModel);
                                            }
                                        } else if ((Object)field instanceof AliasFieldMapping)
                                        {
                                            AliasFieldMapping mapping = (AliasFieldMapping)(Object)field;
                                            RelationModel relationModel = ((DSDataField)mapping.getDataField()).getRelationModel();
                                            if (!container.containsAliasRelationModelInParse(mapping.getRelationModelName()))
                                            {
                                                container.addAliasRelationModelFromParse(mapping.getRelationModelName(), relationModel);
                                            }
                                        }
                                        // An entity that yields no data field is added as a
                                        // formula mapping when it is a formula; other such
                                        // entities are skipped.
                                        if (field != null)
                                        {
                                            container.add(field);
                                        } else if (resourceEntity instanceof JetUFormula)
                                        {
                                            container.add(QueryTransform.createFormulaMapping((JetUFormula)resourceEntity));
                                        }
                                    }
                                }
                            }
                            psqlQuery = QueryTransform.createPsqlQuery((JDataSourceQuery)query, null, container, new FetchMessage());
                        } else
                        {
                            psqlQuery = jetuquery.getPsqlQuery();
                        }
                        isSingle = psqlQuery.isOldExecuteQuery();
                        // A single-execution demand query stores its built psql query as an
                        // ExecutionQuery through setDownToSubQuery.
                        if (isSingle)
                        {
                            if (jetuquery instanceof JetUDemandQuery)
                            {
                                query.getExtender().setDownToSubQuery(new ExecutionQuery(psqlQuery));
                            }
                            query.getExtender().setQueryType(1);
                        } else
                        {
                            query.getExtender().setQueryType(0);
                            // For a multi-execution demand query, push-down may target its sub
                            // query instead. A JetUQuery sub query is used only when it is itself
                            // single-execution and its first connection is JDBC; a sub query of
                            // another kind is used directly.
                            if (checkSubQuery && jetuquery instanceof JetUDemandQuery)
                            {
                                String subQueryName = psqlQuery.getSubQueryName();
                                if (subQueryName != null)
                                {
                                    JetUQueriable subQueriable = universe.getQueriableByResourceName(dataSourceName, subQueryName);
                                    if (subQueriable instanceof JetUQuery)
                                    {
                                        if (((JetUQuery)subQueriable).getPsqlQuery().isOldExecuteQuery())
                                        {
                                            JetUConnection[] connections = subQueriable.getConnections();
                                            if (connections.length > 0 && connections[0] instanceof JetUJDBCConnection)
                                            {
                                                query.getExtender().setDownToSubQuery(new ExecutionQuery(subQueriable, jetuquery.getMaxRows(), jetuquery.getMaxDuration()));
                                            }
                                        }
                                    } else
                                    {
                                        query.getExtender().setDownToSubQuery(new ExecutionQuery(subQueriable, jetuquery.getMaxRows(), jetuquery.getMaxDuration()));
                                    }
                                }
                            }
                        }
                    }
                } else
                {
                    isSingle = true;
                }
            }
        } else
        {
            isSingle = queryType == 1;
        }
        return isSingle;
    }

    /**
     * Prerequisites shared by group, crosstab and cube push-down. The query must be a
     * JDataSourceQuery and not a dynamic result-set or constant-formula query. It must run as a
     * single execution or have a sub query to push to. isPushDownAllowed must permit it, and its
     * first connection must be JDBC with a driver other than the excluded one. The statement must
     * also pass validateQueryStatement.
     */
    private static boolean checkPushDownPrerequisites(JRawDataQuery query, int pushDownAgg) throws DSException
    {
        if (!(query instanceof JDataSourceQuery))
        {
            return false;
        }
        boolean dynamicOrConstant = false;
        if (query instanceof JDSQuery)
        {
            dynamicOrConstant = ((JDSQuery)query).getResultSet() != null || ((JDSQuery)query).isConstantFormulaQuery();
        }
        if (dynamicOrConstant)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot push down aggregation calculation to DBMS due to a dynamic query with result set or constant formula query.");
            }
            return false;
        }
        query.getCatalog();
        query.getDataSourceName();
        query.getQueryName();
        // isSingleExecuteQuery runs with checkSubQuery true, so it may record a sub query before
        // canDownToSubQuery is consulted.
        if (!isSingleExecuteQuery(query, null, true) && !query.getExtender().canDownToSubQuery())
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot push down aggregation calculation to DBMS due to multiple execution queries.");
            }
            return false;
        }
        JetUConnection oneExeQueryConnection = getOneExeQueryConnection(query);
        if (!isPushDownAllowed(pushDownAgg, query, oneExeQueryConnection))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot push down aggregation calculation to DBMS due to NOT ALLOW.");
            }
            return false;
        }
        if (!(oneExeQueryConnection instanceof JetUJDBCConnection))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot push down aggregation calculation to DBMS due to a dynamic query with result set.");
            }
            return false;
        }
        JetUJDBCConnection connection = (JetUJDBCConnection)oneExeQueryConnection;
        // One JDBC driver class, named in the string and compared ignoring case, is always
        // refused.
        if (connection.getJdbcDriver().equalsIgnoreCase("com.mirevo.jdbc.obj.ObjectDriver"))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot push down aggregation calculation to DBMS due to the driver is com.mirevo.jdbc.obj.ObjectDriver.");
            }
            return false;
        }
        if (!validateQueryStatement(getExeJetUQueriable(query), connection))
        {
            return false;
        }
        return true;
    }

    /**
     * Refuses statements that are not built from the query definition: a queriable that is not a
     * JetUQuery, a non-blank user-defined query statement, or an enabled SQL statement creator
     * with a non-blank creator on the connection. Any positive max rows or max duration also
     * refuses.
     */
    private static boolean validateQueryStatement(JetUQueriable queriable, JetUJDBCConnection connection) throws DSException
    {
        if (!(queriable instanceof JetUQuery))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot push down aggregation calculation to DBMS due to the sql statement is not organized by JReport Engine (not JetUQuery)");
            }
            return false;
        }
        JetUQuery jetuquery = (JetUQuery)queriable;
        if (!StringTools.isEmptyStringWithTrim(jetuquery.getPsqlQuery().getUserDefinedQueryStmt()))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot push down aggregation calculation to DBMS due to the query is converted to fileQuery");
            }
            return false;
        }
        if (jetuquery.enableSQLStmtCreator.get() && connection != null
                && !StringTools.isEmptyStringWithTrim(connection.sqlStmtCreator.get()))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot push down aggregation calculation to DBMS due to user define the sql statement");
            }
            return false;
        }
        // Both limits must be zero or negative; a value above zero in either refuses.
        if (jetuquery.getMaxRows() <= 0 && jetuquery.getMaxDuration() <= 0)
        {
            return true;
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Cannot push down aggregation calculation to DBMS due to max row or max duration is seting by user");
        }
        return false;
    }

    /**
     * Checks a group query's levels and aggregations in one of two modes. With both BV vectors
     * null it tests push-down: no distinct counts, running totals or formula-based aggregations,
     * and no formula group columns. With BV vectors it tests that every aggregation and group
     * column appears in the BV lists. Each level's group column is appended to groupFields for the
     * later checks, and the mapping names are validated last.
     */
    private static boolean validateGroupAppend(JGroupQuery groupQuery, ResourceContainer container, Vector groupFields, Vector bvGroups,
            Vector bvAggregations) throws DSException
    {
        String message;
        // The prefix only chooses the log wording; the checks below pick their mode by testing
        // bvGroups and bvAggregations for null directly.
        if (bvGroups == null && bvAggregations == null)
        {
            message = "Cannot push down aggregation calculation to DBMS ";
        } else
        {
            message = "Cannot apply BV data ";
        }
        // Counting total records refuses both modes.
        if (groupQuery.getOption().getNeedCountTotalRecord())
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug(message + " due to there is total records or total fetched records special fields");
            }
            return false;
        }
        FormulaQueue formulaQueue = groupQuery.getFormulaQueue();
        GroupModel groupModel = groupQuery.getGroupModel();
        while (groupModel != null)
        {
            // Aggregations are read per level from formula-queue slot (0, group index); compound
            // aggregations are skipped by the checks.
            Vector sumFuncQueue = formulaQueue.getSumFuncQueue(0, groupModel.getGroupIndex());
            if (sumFuncQueue != null)
            {
                int size = sumFuncQueue.size();
                for (int i = 0; i < size; i++)
                {
                    Aggregation aggregation = (Aggregation)sumFuncQueue.elementAt(i);
                    if (!(aggregation instanceof CompondAggregation))
                    {
                        // Code 5 is the aggregation the log reports as distinctcount; it refuses
                        // both modes.
                        if (aggregation.getAggDesc().aggCode == 5)
                        {
                            if (LOG.isDebugEnabled())
                            {
                                LOG.debug(message + " due to there is aggregation is distinctcount function ");
                            }
                            return false;
                        }
                        if (bvAggregations != null)
                        {
                            // In BV mode an aggregation passes only if the BV lists the same code
                            // and field; running totals and formula bases are not checked in this
                            // mode.
                            if (!bvAggregations.contains(new AggregationKey(aggregation.getAggDesc().aggCode,
                                    aggregation.getAggDesc().fieldname)))
                            {
                                if (LOG.isDebugEnabled())
                                {
                                    LOG.debug(message
                                            + " due to there is a aggregation which is not defined in BV.  The aggregation based on: "
                                            + aggregation.getAggDesc().fieldname);
                                }
                                return false;
                            }
                        } else
                        {
                            if (aggregation.isRunningTotal())
                            {
                                if (LOG.isDebugEnabled())
                                {
                                    LOG.debug(message + " due to there is running total aggregation ");
                                }
                                return false;
                            }
                            container.containsIgnoreCase(aggregation.getAggDesc().fieldname);
                            // wasFormula reads the result of the containsIgnoreCase call just
                            // before it, so an aggregation based on a formula or on-the-fly
                            // formula refuses push-down.
                            if (container.containsIgnoreCase(aggregation.getAggDesc().fieldname)
                                    && container.wasFormula())
                            {
                                if (LOG.isDebugEnabled())
                                {
                                    LOG.debug(message
                                            + " due to there is aggregation based on a formula or a on-the-fly formula. ");
                                }
                                return false;
                            }
                        }
                    }
                }
            }
            DbColDesc preprocess = groupModel.getPreprocess();
            // A level without a preprocess column is skipped entirely and adds nothing to
            // groupFields.
            if (preprocess == null)
            {
                groupModel = groupModel.nextGroupModel();
                continue;
            }
            // A breaker other than NormalGroupBreaker, a special function, or a non-empty group
            // filter refuses both modes.
            if (groupModel.getBreaker() != null && !(groupModel.getBreaker() instanceof NormalGroupBreaker)
                    || groupModel.getSpecFunc() != null
                    || groupModel.getGroupfilter() != null && groupModel.getGroupfilter().size() > 0)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(message
                            + " due to there is a group with group by range , or special function, or group level filter ");
                }
                return false;
            }
            // BV mode refuses without logging when the group column is not a BV group.
            if (bvGroups != null && !bvGroups.contains(preprocess.getColName()))
            {
                return false;
            }
            if (bvGroups == null && container.containsIgnoreCase(preprocess.getColName()) && container.wasFormula())
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(message + " due to there is a group by formula ");
                }
                return false;
            }
            // Order type 3 is the one logged as a group without sorting; it refuses both modes.
            if (groupModel.getOrderBeforeGrouping() == 3)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(message + " due to there is a group with not sort ");
                }
                return false;
            }
            // Added after the checks, so a sort-by column below counts as grouped when it equals
            // this level's or an earlier level's group column.
            groupFields.add(preprocess.getColName());
            DbColDesc[] reprocess = groupModel.getReprocess();
            int reprocessCount = reprocess == null ? 0 : reprocess.length;
            for (int i1 = 0; i1 < reprocessCount; i1++)
            {
                if (bvGroups != null && !bvGroups.contains(reprocess[i1].getColName()))
                {
                    return false;
                }
                // In push-down mode a sort-by column that is not yet grouped refuses if the
                // container does not know it, if it is a plain field, or if it is a formula that
                // is not a summary. Example: group by A, order by B where B is a record-level
                // field, refuses.
                if (bvGroups == null && !groupFields.contains(reprocess[i1].getColName())
                        && (!container.containsIgnoreCase(reprocess[i1].getColName()) || container.wasField()
                        || container.wasFormula()
                        && !((JetUFormula)container.getResouceObject()).formulainfo.formulatype.IsSum()))
                {
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug(message + " due to there is a group by A,  order by B, and B is record level resource");
                    }
                    return false;
                }
            }
            groupModel = groupModel.nextGroupModel();
        }
        // BV mode checks mapping names against the BV groups instead of the collected group
        // fields.
        Vector usedFields = groupFields;
        if (bvGroups != null)
        {
            usedFields = bvGroups;
        }
        return validateMappingNames(container, groupQuery.getExtender().getMappingNames(), usedFields, message);
    }

    /**
     * Crosstab counterpart of validateGroupAppend, with the same two modes. It checks the base
     * group query's levels up to the inherited depth, every column and row header level, every
     * crosstab aggregation, and finally the mapping names. Each group and header column that
     * passes is added to groupFields.
     */
    private static boolean validateCrossTableAppend(JCrossTableQuery crossTableQuery, ResourceContainer container, Vector groupFields,
            Vector bvGroups, Vector bvAggregations) throws DSException
    {
        String message;
        if (bvGroups == null && bvAggregations == null)
        {
            message = "Cannot push down aggregation calculation to DBMS ";
        } else
        {
            message = "Cannot apply BV data ";
        }
        if (crossTableQuery.getOption().getNeedCountTotalRecord())
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug(message + " due to there is total records or total fetched records special fields");
            }
            return false;
        }
        GroupModel model = null;
        if (crossTableQuery.getBaseQuery() instanceof JGroupQuery)
        {
            model = ((JGroupQuery)crossTableQuery.getBaseQuery()).getGroupModel();
        }
        CrossTableModel crossTalbeModel = crossTableQuery.getCrossTalbeModel();
        // The base query must be a JComponentFilterQuery; the cast is not checked.
        JComponentFilterQuery baseQuery = (JComponentFilterQuery)crossTableQuery.getBaseQuery();
        int inheritedCount = baseQuery.getDbBufferDataFactory() == null ? 0
                : baseQuery.getDbBufferDataFactory().getInheritedPath().length;
        int level = 0;
        // At most inheritedCount + 1 levels are examined, and skipped levels count too. Example:
        // inheritedCount 0 examines only the first level, and 2 examines up to three.
        while (model != null && level++ <= inheritedCount)
        {
            DbColDesc preprocess = model.getPreprocess();
            if (preprocess == null)
            {
                model = model.nextGroupModel();
                continue;
            }
            if (model.getBreaker() != null && !(model.getBreaker() instanceof NormalGroupBreaker)
                    || model.getSpecFunc() != null
                    || model.getGroupfilter() != null && model.getGroupfilter().size() > 0)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(message
                            + "due to there is a group with group by range , or special function, or group level filter ");
                }
                return false;
            }
            if (bvGroups != null && !bvGroups.contains(preprocess.getColName()))
            {
                return false;
            }
            // Stricter than the group path: a group column the container does not know also
            // refuses here.
            if (bvGroups == null && (!container.containsIgnoreCase(preprocess.getColName()) || container.wasFormula()))
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(message + " due to there is a group by formula ");
                }
                return false;
            }
            if (model.getOrderBeforeGrouping() == 3)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(message + " due to there is a group with not sort ");
                }
                return false;
            }
            groupFields.add(preprocess.getColName());
            DbColDesc[] reprocess = model.getReprocess();
            int reprocessCount = reprocess == null ? 0 : reprocess.length;
            for (int i3 = 0; i3 < reprocessCount; i3++)
            {
                if (bvGroups != null && !bvGroups.contains(reprocess[i3].getColName()))
                {
                    return false;
                }
                if (bvGroups == null && !groupFields.contains(reprocess[i3].getColName())
                        && (!container.containsIgnoreCase(reprocess[i3].getColName()) || container.wasField()
                        || container.wasFormula()
                        && !((JetUFormula)container.getResouceObject()).formulainfo.formulatype.IsSum()))
                {
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug(message + " due to there is a group by A,  order by B, and B is record level resource");
                    }
                    return false;
                }
            }
            model = model.nextGroupModel();
        }
        Vector headerLevels = new Vector();
        // Column headers are checked before row headers, and each header column joins groupFields
        // before the next header is checked, so a sort-by column must be the same header or one
        // checked earlier.
        headerLevels.addAll(crossTalbeModel.getColumn());
        headerLevels.addAll(crossTalbeModel.getRow());
        int size = headerLevels.size();
        for (int i2 = 0; i2 < size; i2++)
        {
            HeaderLevel headerLevel = (HeaderLevel)headerLevels.get(i2);
            if (bvGroups != null && !bvGroups.contains(headerLevel.getColumnName()))
            {
                return false;
            }
            if (bvGroups == null && (!container.containsIgnoreCase(headerLevel.getColumnName()) || container.wasFormula()))
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(message + " due to there is a group by formula ");
                }
                return false;
            }
            if (headerLevel.getSortType() == 3)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(message + " due to there is a group with not sort ");
                }
                return false;
            }
            groupFields.add(headerLevel.getColumnName());
            // Example: a row header A sorted by column header B passes, since columns come first.
            // Column header B sorted by row header A refuses unless A is already a base group
            // column.
            if (headerLevel.getSortByColumn() != null && headerLevel.getSortByColumn().length() > 0)
            {
                if (bvGroups != null && !bvGroups.contains(headerLevel.getSortByColumn()))
                {
                    return false;
                }
                if (bvGroups == null && !groupFields.contains(headerLevel.getSortByColumn()))
                {
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug(message + " due to there is a group by A,  order by B, and B is record level resource");
                    }
                    return false;
                }
            }
        }
        Vector allAggregations = crossTalbeModel.getAllAggregations();
        int aggregationCount = allAggregations.size();
        for (int i2 = 0; i2 < aggregationCount; i2++)
        {
            AggregationKey key = (AggregationKey)allAggregations.get(i2);
            // Codes 5, 22 and 23 are the ones logged as distinctcount, any and every; each refuses
            // both modes.
            if (key.getAggFunctionType() == 5)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(message + " due to there is aggregation is distinctcount function ");
                }
                return false;
            }
            if (key.getAggFunctionType() == 22)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(message + " due to there is aggregation is any function ");
                }
                return false;
            }
            if (key.getAggFunctionType() == 23)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(message + " due to there is aggregation is every function ");
                }
                return false;
            }
            if (bvAggregations != null && !bvAggregations.contains(key))
            {
                return false;
            }
            // Push-down mode also refuses running totals, and any aggregation whose base column is
            // unknown to the container or is a formula.
            if (bvAggregations == null)
            {
                if (Aggregation.isRunningTotal(key.getAggFunctionType()))
                {
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug(message + " due to there is running total aggregation ");
                    }
                    return false;
                }
                if (!container.containsIgnoreCase(key.getBaseColumn()) || container.wasFormula())
                {
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug(message + " due to there is aggregation based on a formula");
                    }
                    return false;
                }
            }
        }
        String[] mappingNames = crossTableQuery.getExtender().getMappingNames();
        Vector usedFields = groupFields;
        if (bvGroups != null)
        {
            usedFields = bvGroups;
        }
        crossTableQuery.getFormulaQueue();
        return validateMappingNames(container, mappingNames, usedFields, message);
    }

    /**
     * Checks the columns an aggregate query displays. Null or empty mapping names pass, and a null
     * container refuses. A database field outside groupFields refuses, as do a non-summary
     * group-by formula and a non-summary formula with ungrouped database references. allConstant
     * stays true only when no name is grouped, unknown, a summary or a non-constant formula; such
     * a list refuses.
     */
    private static boolean validateMappingNames(ResourceContainer container, String[] mappingNames, Vector groupFields, String message)
    {
        if (mappingNames != null && mappingNames.length >= 1)
        {
            if (container == null)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(message + " due to no used mapping name or universe or datasource name to be null");
                }
                return false;
            }
            // stays true while every used mapping name is a constant resource
            boolean allConstant = true;
            if (LOG.isDebugEnabled())
            {
                LOG.debug(" used mappingname valid  =" + mappingNames.length);
                int count = mappingNames == null ? 0 : mappingNames.length;
                for (int i2 = 0; i2 < count; i2++)
                {
                    LOG.debug(" used mappingname of " + i2 + "=" + mappingNames[i2]);
                }
            }
            int length = mappingNames.length;
            for (int i1 = 0; i1 < length; i1++)
            {
                String upperName = mappingNames[i1].toUpperCase();
                // A name found in groupFields, compared upper-cased, is grouped and needs no
                // further checks.
                if (groupFields.contains(upperName))
                {
                    allConstant = false;
                } else
                {
                    Object resource = null;
                    if (container.containsIgnoreCase(mappingNames[i1]))
                    {
                        resource = container.getResouceObject();
                    } else
                    {
                        // An unknown name clears allConstant, and resource stays null, so the
                        // entity checks below do not apply to it.
                        allConstant = false;
                    }
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug(" get resource entity   =" + resource + " for used " + i1 + " " + upperName);
                    }
                    // Parameters are skipped: they neither refuse nor clear allConstant. Example:
                    // a list holding only parameters and constant formulas keeps allConstant true
                    // and refuses.
                    if (!container.wasParameter())
                    {
                        JetUResourceEntity entity = (JetUResourceEntity)resource;
                        if (entity != null)
                        {
                            // An entity whose resource name is grouped passes even when the
                            // mapping name itself differs.
                            if (groupFields.contains(entity.getResourceName().toUpperCase()))
                            {
                                allConstant = false;
                            } else
                            {
                                // A database field or computed query column whose resource name is
                                // not grouped refuses outright.
                                if ((entity instanceof JetUDBField || entity instanceof JetUCompColQueryField)
                                        && !groupFields.contains(entity.getResourceName().toUpperCase()))
                                {
                                    if (LOG.isDebugEnabled())
                                    {
                                        LOG.debug(message
                                                + " due to there is a reference to dbfield, and the field is not one of the  group by fields ");
                                    }
                                    return false;
                                }
                                if (entity instanceof JetUSummary)
                                {
                                    allConstant = false;
                                } else if (entity instanceof JetUFormula)
                                {
                                    JetUFormula formula = (JetUFormula)entity;
                                    if (allConstant && !formula.isConstant())
                                    {
                                        allConstant = false;
                                    }
                                    // A non-summary formula marked group-by is the record-level
                                    // pass-2 formula the log names, and it refuses.
                                    if (!formula.formulainfo.formulatype.IsSum() && formula.formulainfo.isGroupby)
                                    {
                                        if (LOG.isDebugEnabled())
                                        {
                                            LOG.debug(message + " due to there is a record level pass 2 formula ");
                                        }
                                        return false;
                                    }
                                    // A non-summary formula must have every database reference
                                    // grouped; ResourceContainer.validateRefAllDbFld makes that
                                    // check.
                                    if (!formula.formulainfo.formulatype.IsSum()
                                            && !ResourceContainer.validateRefAllDbFld(formula, container, groupFields))
                                    {
                                        if (LOG.isDebugEnabled())
                                        {
                                            LOG.debug(message
                                                    + " due to there is a formula reference dbfields, and dbfields is not all contained in group by fields");
                                        }
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // An all-constant list refuses; the debug text is the same one used for dynamic or
            // constant-formula queries.
            if (allConstant)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Cannot push down aggregation calculation to DBMS due to a dynamic query with result set or constant formula query.");
                }
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Finds the filter part that would run locally and checks that it references only grouped
     * columns. The component filter chain, the query's own filters and the parsed policy string
     * are ANDed, and a policy that fails to parse is only logged and ignored. In push-down mode,
     * parameters become constants and ExpPushDownParser keeps only the part left for local
     * evaluation. In BV mode the whole expression is checked.
     */
    private static boolean validateLocalExpression(JRawDataQuery query, ResourceContainer container, JetUQuery jetuquery,
            IExpression componentFilter, Vector groupFields, boolean applyBVData) throws DSException
    {
        IExpression filterExpression = componentFilter;
        IExpression filters = query.getFilters();
        String policyString = null;
        if (query instanceof JDataSourceQuery)
        {
            JDataSourceQuery dataSourceQuery = (JDataSourceQuery)query;
            dataSourceQuery.getCatalog();
            dataSourceQuery.getDataSourceName();
            policyString = dataSourceQuery.getPolicy();
        }
        if (filterExpression != null)
        {
            if (filters != null)
            {
                try
                {
                    filterExpression = ExpressionToolKit.buildAndExpression(filterExpression, filters);
                } catch (ConditionException e)
                {
                    throw new DSException(2058, e);
                }
            }
        } else if (filters != null)
        {
            filterExpression = filters;
        }
        IExpression policyExpression = null;
        if (!StringTools.isEmptyStringWithTrim(policyString) && jetuquery != null)
        {
            try
            {
                RptPsqlNameFinder finder = new RptPsqlNameFinder(jetuquery.getPsqlQuery());
                DataEngineV8NameFinder nameFinder = new DataEngineV8NameFinder(finder);
                IExpressionBuilder4WhereString wherebuilder = new IExpressionBuilder4WhereString(container);
                wherebuilder.parser(nameFinder, policyString);
                policyExpression = wherebuilder.getAllExpression();
            } catch (Exception e)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Parser policy string error during push down agg validation! : " + policyString);
                }
            }
        }
        // The policy expression is ANDed after the filters, or used alone when there are none.
        if (filterExpression != null)
        {
            if (policyExpression != null)
            {
                try
                {
                    filterExpression = ExpressionToolKit.buildAndExpression(filterExpression, policyExpression);
                } catch (ConditionException e)
                {
                    throw new DSException(2058, e);
                }
            }
        } else if (policyExpression != null)
        {
            filterExpression = policyExpression;
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("\tgetLocalExprssion... , filterExpression = " + filterExpression + ", policyString = " + policyString);
        }
        IExpression localExpression = filterExpression;
        if (!applyBVData)
        {
            // In push-down mode checkPushDownPrerequisites has already required a JDBC first
            // connection, so this cast holds.
            JetUJDBCConnection oneExeQueryConnection = (JetUJDBCConnection)getOneExeQueryConnection(query);
            String escapeCharacter = oneExeQueryConnection.getEscapeCharacter();
            String escapeReplaced = oneExeQueryConnection.getEscapeReplaced();
            container.setEscapeCharacters(escapeCharacter);
            container.setEscapeReplaced(escapeReplaced);
            JRdbConnection connection = QueryTransform.parseConnection(oneExeQueryConnection);
            if (filterExpression != null)
            {
                ITupleExpression additionConditionExp;
                // With a non-empty escape character, parameter constants are built with escape
                // replacement; otherwise they are substituted plainly.
                if (escapeCharacter != null && escapeCharacter.length() > 0)
                {
                    additionConditionExp = (ITupleExpression)ExpressionToolKit.changeParam2Constant(filterExpression,
                            container.getParameterValueList().getParameterDescriptions(), escapeCharacter,
                            escapeReplaced);
                } else
                {
                    additionConditionExp = (ITupleExpression)ExpressionToolKit.changeParam2Constant(filterExpression,
                            container.getParameterValueList().getParameterDescriptions());
                }
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("\tgetLocalExpression...  ###EscapeReplaceCharacters### after do, *** addtionConditionExp ="
                            + additionConditionExp);
                }
                PrepareInfoTools.setSpecialFieldsValue(additionConditionExp, query.getSpecialFields());
                // localExpression becomes the part the parser leaves for local evaluation; only
                // that part is checked below. With no filter at all it stays null and the method
                // returns true.
                localExpression = ExpPushDownParser.getInstance(additionConditionExp, container, connection,
                        oneExeQueryConnection.getSupportInfo()).getLocalConditionExpression();
            }
        }
        if (localExpression != null)
        {
            return validateExpressionRefs(container, localExpression, groupFields, applyBVData);
        }
        return true;
    }

    /**
     * ANDs the dhtml and on-screen filters of a group or crosstab query and requires them to
     * reference only grouped columns; other query types and absent filters pass.
     */
    private static boolean validateGroupFilters(ResourceContainer container, Object aggQuery, Vector groupFields, boolean applyBVData)
            throws DSException
    {
        IExpression dhtmlFilter;
        IExpression onScreenFilter;
        if (aggQuery instanceof JGroupQuery)
        {
            dhtmlFilter = ((JGroupQuery)aggQuery).getDhtmlFilter();
            onScreenFilter = ((JGroupQuery)aggQuery).getOnScreenFilter();
        } else
        {
            if (!(aggQuery instanceof JCrossTableQuery))
            {
                return true;
            }
            dhtmlFilter = ((JCrossTableQuery)aggQuery).getDhtmlFilter();
            onScreenFilter = ((JCrossTableQuery)aggQuery).getOnScreenFilter();
        }
        // Either filter alone is used as is; both null gives null, which validateExpressionRefs
        // accepts.
        if (dhtmlFilter != null)
        {
            if (onScreenFilter != null)
            {
                try
                {
                    dhtmlFilter = ExpressionToolKit.buildAndExpression(dhtmlFilter, onScreenFilter);
                } catch (ConditionException e)
                {
                    throw new DSException(2058, e);
                }
            }
        } else if (onScreenFilter != null)
        {
            dhtmlFilter = onScreenFilter;
        }
        return validateExpressionRefs(container, dhtmlFilter, groupFields, applyBVData);
    }

    /**
     * Reports whether a formula depends only on group columns. It does when its name is grouped or
     * it is constant. It also does when all its database references are grouped and each formula
     * reference is grouped or, recursively, a grouped formula. Unknown names and non-formula
     * entities count as grouped.
     */
    private static boolean isFormulaGrouped(JetUDatabase database, String resourceName, Vector groupFields) throws DSException
    {
        if (groupFields.contains(resourceName.toUpperCase()))
        {
            return true;
        }
        JetUResourceEntity resourceEntity = database.getResourceByName(resourceName);
        if (resourceEntity != null && resourceEntity instanceof JetUFormula)
        {
            JetUFormula formula = (JetUFormula)resourceEntity;
            if (formula.isConstant())
            {
                return true;
            }
            Vector refDbFld = formula.getRefDbFld();
            int size = refDbFld.size();
            for (int i = 0; i < size; i++)
            {
                if (!groupFields.contains(((String)refDbFld.get(i)).toUpperCase()))
                {
                    return false;
                }
            }
            Vector refFormuFld = formula.getRefFormuFld();
            int formulaCount = refFormuFld.size();
            for (int i = 0; i < formulaCount; i++)
            {
                if (!groupFields.contains(((String)refFormuFld.get(i)).toUpperCase())
                        && !isFormulaGrouped(database, (String)refFormuFld.get(i), groupFields))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Resolves a name in this order: the database, the queue's fly formulas, its CF formulas, the
     * given hashtable, and finally fly formula keys of the form name#_#suffix whose part before
     * #_# equals the name ignoring case. The source is a FormulaQueue or a Hashtable; anything
     * else allows only the database lookup. Example: key Total#_#2 matches total.
     */
    private static JetUResourceEntity findResourceEntity(JetUDatabase database, String resourceName, Object formulaSource)
    {
        FormulaQueue queue = null;
        Hashtable hashtable = null;
        if (formulaSource != null && formulaSource instanceof FormulaQueue)
        {
            queue = (FormulaQueue)formulaSource;
        }
        if (formulaSource != null && formulaSource instanceof Hashtable)
        {
            hashtable = (Hashtable)formulaSource;
        }
        JetUResourceEntity resourceEntity = database.getResourceByName(resourceName);
        if (resourceEntity == null && queue != null && queue.getFlyFormulas() != null)
        {
            resourceEntity = (JetUFormula)queue.getFlyFormulas().get(resourceName);
        }
        if (resourceEntity == null && queue != null && queue.getCFFormulas() != null)
        {
            resourceEntity = (JetUFormula)queue.getCFFormulas().get(resourceName);
        }
        if (resourceEntity == null && hashtable != null)
        {
            resourceEntity = (JetUFormula)hashtable.get(resourceName);
        }
        if (resourceEntity == null && queue != null && queue.getFlyFormulas() != null)
        {
            Enumeration enumeration = queue.getFlyFormulas().keys();
            String key;
            int indexOf;
            do
            {
                if (!enumeration.hasMoreElements())
                {
                    return resourceEntity;
                }
                key = (String)enumeration.nextElement();
                // Keys that lack #_# or start with it (index 0) are skipped; the loop returns the
                // null entity when no key matches.
                indexOf = key.indexOf("#_#");
            } while (indexOf <= 0 || !resourceName.equalsIgnoreCase(key.substring(0, indexOf)));
            resourceEntity = (JetUFormula)queue.getFlyFormulas().get(key);
        }
        return resourceEntity;
    }

    /**
     * Every column reference must be grouped. A formula not grouped by its name must have all its
     * database references grouped, checked through ResourceContainer.validateRefAllDbFld, and
     * formulas the container does not know pass. Any exception while walking the expression
     * returns true.
     */
    private static boolean validateExpressionRefs(ResourceContainer container, IExpression expression, Vector groupFields,
            boolean applyBVData) throws DSException
    {
        if (expression != null)
        {
            try
            {
                Vector allRefForChildren = ExpressionToolKit.getALLRefForChildren(expression);
                int size = allRefForChildren.size();
                for (int i = 0; i < size; i++)
                {
                    IExpression child = (IExpression)allRefForChildren.get(i);
                    if (ExpressionToolKit.isReference(child.expressionType()))
                    {
                        if (!groupFields.contains(((IReference)child).getName().toUpperCase()))
                        {
                            return false;
                        }
                    } else if (ExpressionToolKit.isFormula(child.expressionType()))
                    {
                        String name = ((IFormula)child).getName();
                        if (!groupFields.contains(name.toUpperCase()))
                        {
                            boolean containsIgnoreCase = container.containsIgnoreCase(name);
                            Object resource = null;
                            if (containsIgnoreCase)
                            {
                                resource = container.getResouceObject();
                            }
                            if (resource != null && resource instanceof JetUFormula
                                    && !ResourceContainer.validateRefAllDbFld((JetUFormula)resource, container, groupFields))
                            {
                                return false;
                            }
                        }
                    }
                }
                return true;
            } catch (Exception e)
            {
                return true;
            }
        }
        return true;
    }

    /**
     * Entry point for crosstab queries; validateCrossTablePushDown does the work.
     */
    public static boolean pushdownAggValidate(JRawDataQuery query, JComponentFilterQuery componentFilterQuery,
            JCrossTableQuery crossTableQuery) throws DSException
    {
        return validateCrossTablePushDown(query, componentFilterQuery, crossTableQuery);
    }

    /**
     * Same sequence as validateGroupPushDown, with validateCrossTableAppend checking the headers
     * and aggregations.
     */
    private static boolean validateCrossTablePushDown(JRawDataQuery query, JComponentFilterQuery componentFilterQuery,
            JCrossTableQuery crossTableQuery) throws DSException
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Enter validation to push down aggregation calculation to DBMS for crosstab query.");
        }
        // Any positive record limit on the component filter query refuses before the costlier
        // checks run.
        if (componentFilterQuery != null && componentFilterQuery.getQueryOption().getMaxRecords() > 0L)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot push down aggregation calculation to DBMS due to Max_Record is "
                        + componentFilterQuery.getQueryOption().getMaxRecords());
            }
            return false;
        }
        if (!checkPushDownPrerequisites(query, crossTableQuery.getExtender().getPushDownAgg()))
        {
            return false;
        }
        JetUUniverse universe = query.getCatalog();
        String dataSourceName = query.getDataSourceName();
        JetUQueriable jetuqueriable = getExeJetUQueriable(query);
        universe.getDatabase(dataSourceName);
        // checkPushDownPrerequisites already required getExeJetUQueriable's result to be a
        // JetUQuery, so this cast holds.
        JetUQuery jetuquery = (JetUQuery)jetuqueriable;
        ResourceContainer container = new ResourceContainer(universe, dataSourceName,
                getParamValues(query, componentFilterQuery, crossTableQuery), getFlyFormulas(query, componentFilterQuery, crossTableQuery));
        Vector allDbFields = new Vector();
        // allDbFields comes back holding every group and header column that passed, for the
        // reference checks that follow.
        if (!validateCrossTableAppend(crossTableQuery, container, allDbFields, null, null))
        {
            return false;
        }
        if (!checkFormulaRefs(jetuquery.getWhereFormula(), allDbFields))
        {
            return false;
        }
        if (!validateLocalExpression(query, container, jetuquery, getComponentFilterChain(query, componentFilterQuery), allDbFields, false))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot push down aggregation calculation to DBMS due to expression has parts to be handled at local, which reference some dbfields which is not all contained in group by fields ");
            }
            return false;
        }
        if (!validateGroupFilters(container, crossTableQuery, allDbFields, false))
        {
            return false;
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Pass all checking.  Can push down aggregation calculation to DBMS ");
        }
        return true;
    }

    /**
     * Entry point for cube queries; validateCubePushDown does the work.
     */
    public static boolean pushdownAggValidate(JRawDataQuery query, JCubeQuery cubeQuery) throws DSException
    {
        return validateCubePushDown(query, cubeQuery);
    }

    /**
     * Cube push-down checks the BV's groups and aggregations. After the shared prerequisites,
     * every BV group and every aggregation base column must be a known non-formula resource. The
     * where formula's database references must be BV groups. A missing BV name leaves both lists
     * empty, so only the where formula is checked.
     */
    private static boolean validateCubePushDown(JRawDataQuery query, JCubeQuery cubeQuery) throws DSException
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Enter validation to push down aggregation calculation to DBMS for cube query.");
        }
        // 0 is passed as the push-down setting and is compared with the AggQueryExtender constants
        // inside isPushDownAllowed.
        if (!checkPushDownPrerequisites(query, 0))
        {
            return false;
        }
        JetUUniverse universe = query.getCatalog();
        String dataSourceName = query.getDataSourceName();
        JetUQueriable jetuqueriable = getExeJetUQueriable(query);
        JetUDatabase database = universe.getDatabase(dataSourceName);
        JetUQuery jetuquery = (JetUQuery)jetuqueriable;
        ResourceContainer container = new ResourceContainer(universe, dataSourceName, getParamValues(query, null, null),
                getFlyFormulas(query, null, null));
        Vector groups = new Vector();
        Vector aggregations = new Vector();
        String bvName = query.getBvName();
        UnifiedBusinessView view = null;
        if (!StringTools.isEmptyStringWithTrim(bvName))
        {
            view = database.getBusinessView(bvName);
        }
        // Fills groups with upper-cased BV group names and aggregations with one key per function
        // code, distinct counts left out.
        getGroupsAgg(view, groups, aggregations);
        int groupCount = groups.size();
        int aggregationCount = aggregations.size();
        int i = 0;
        // Each group passes only when the container knows it and the match is not a formula; the
        // first failure refuses.
        while (i < groupCount)
        {
            if (container.containsIgnoreCase((String)groups.get(i)) && !container.wasFormula())
            {
                i++;
                continue;
            }
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot push down aggregation calculation to DBMS due to there is a group by formula ");
            }
            return false;
        }
        int j = 0;
        // Each aggregation's base column faces the same known-and-not-formula rule.
        while (j < aggregationCount)
        {
            if (container.containsIgnoreCase(((AggregationKey)aggregations.get(j)).getBaseColumn())
                    && !container.wasFormula())
            {
                j++;
                continue;
            }
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot push down aggregation calculation to DBMS due to there is aggregation based on a formula");
            }
            return false;
        }
        // BV group names are upper-cased by getGroupsAgg, matching the upper-cased references
        // checkFormulaRefs compares.
        if (!checkFormulaRefs(jetuquery.getWhereFormula(), groups))
        {
            return false;
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Pass all checking.  Can push down aggregation calculation to DBMS for cube query ");
        }
        return true;
    }

    /**
     * Without a component filter or group query, only the raw query's mapping names and filters
     * are checked against the BV.
     */
    public static boolean applyBVDataValidate(JRawDataQuery query) throws DSException
    {
        return applyBVDataValidate(query, null, (JGroupQuery)null);
    }

    /**
     * Decides whether BV data can serve a grouped query. It needs no positive record limit and
     * must pass the BV prerequisites. Group levels and aggregations must be defined in the BV, or
     * without a group query the mapping names must be BV groups. Filters and group filters must
     * reference only BV groups.
     */
    public static boolean applyBVDataValidate(JRawDataQuery query, JComponentFilterQuery componentFilterQuery, JGroupQuery groupQuery)
            throws DSException
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Enter validate to apply BV data for group query.");
        }
        if (componentFilterQuery != null && componentFilterQuery.getQueryOption().getMaxRecords() > 0L)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot apply BV data due to Max_Record is " + componentFilterQuery.getQueryOption().getMaxRecords());
            }
            return false;
        }
        // The BV prerequisites replace the push-down ones: no connection or driver checks apply
        // here.
        if (!checkBVPrerequisites(query))
        {
            return false;
        }
        JetUUniverse universe = query.getCatalog();
        String dataSourceName = query.getDataSourceName();
        JetUQueriable jetuqueriable = universe.getQueriableByResourceName(dataSourceName, query.getQueryName());
        JetUDatabase database = universe.getDatabase(dataSourceName);
        JetUQuery jetuquery = null;
        if (jetuqueriable instanceof JetUQuery)
        {
            jetuquery = (JetUQuery)jetuqueriable;
        }
        ResourceContainer container = new ResourceContainer(universe, dataSourceName,
                getParamValues(query, componentFilterQuery, groupQuery), getFlyFormulas(query, componentFilterQuery, groupQuery));
        Vector groups = new Vector();
        Vector aggregations = new Vector();
        String bvName = query.getBvName();
        UnifiedBusinessView view = null;
        if (!StringTools.isEmptyStringWithTrim(bvName))
        {
            view = database.getBusinessView(bvName);
        }
        // A blank BV name leaves view null, so groups and aggregations stay empty and any group or
        // aggregation then fails its BV membership check.
        getGroupsAgg(view, groups, aggregations);
        Vector groupFields = new Vector();
        if (groupQuery != null)
        {
            if (!validateGroupAppend(groupQuery, container, groupFields, groups, aggregations))
            {
                return false;
            }
        } else if (!validateMappingNames(container, query.getMappingNames(), groups, "Cannot apply BV data "))
        {
            return false;
        }
        // applyBVData true checks the whole filter expression, without splitting off the part the
        // database could run.
        if (!validateLocalExpression(query, container, jetuquery, getComponentFilterChain(query, componentFilterQuery), groups, true))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot apply BV data due to expression has to be handled at local, which reference some dbfields which is not all contained in group by fields ");
            }
            return false;
        }
        // Group filters are checked only when a group query was given.
        if (groupQuery != null && !validateGroupFilters(container, groupQuery, groups, true))
        {
            return false;
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Pass all checking.  Can apply BV data ");
        }
        return true;
    }

    /**
     * ANDs the component filter with the filters of each iterative base query below it. The walk
     * goes down until it reaches the raw query, by object or query id, or a query that is not
     * iterative. Null when no component filter query is given and the chain adds nothing.
     */
    private static IExpression getComponentFilterChain(JRawDataQuery query, JComponentFilterQuery componentFilterQuery) throws DSException
    {
        IExpression expression = null;
        if (componentFilterQuery != null)
        {
            expression = componentFilterQuery.getComponentFilter();
            JQuery baseQuery = componentFilterQuery.getBaseQuery();
            // Both object identity and query id stop the walk, so a distinct object standing for
            // the same query also ends it.
            for (; baseQuery != null && baseQuery != query && baseQuery.getQueryId() != query.getQueryId()
                    && baseQuery instanceof JIterativeQuery; baseQuery = baseQuery.getBaseQuery())
            {
                IExpression filters = ((JIterativeQuery)baseQuery).getFilters();
                if (expression != null)
                {
                    if (filters != null)
                    {
                        try
                        {
                            expression = ExpressionToolKit.buildAndExpression(expression, filters);
                        } catch (ConditionException e)
                        {
                            throw new DSException(2058, e);
                        }
                    }
                } else if (filters != null)
                {
                    expression = filters;
                }
            }
        }
        return expression;
    }

    /**
     * Copies the raw query's parameter values, then adds the component filter query's and those of
     * each iterative base query down to the raw query.
     */
    private static ParameterValueList collectParameterValues(JRawDataQuery query, JComponentFilterQuery componentFilterQuery) throws DSException
    {
        ParameterValueList list = query.getParameterValues().copy();
        if (componentFilterQuery != null)
        {
            list.addAll(componentFilterQuery.getParameterValues());
            for (JQuery baseQuery = componentFilterQuery.getBaseQuery(); baseQuery != null && baseQuery != query
                    && baseQuery.getQueryId() != query.getQueryId() && baseQuery instanceof JIterativeQuery; baseQuery = baseQuery.getBaseQuery())
            {
                list.addAll(((JIterativeQuery)baseQuery).getParameterValues());
            }
        }
        return list;
    }

    /**
     * Adds the report formulas of each iterative base query below the component filter to the raw
     * query's report formula table and returns that table; the component filter query's own
     * formulas are not included.
     */
    private static Hashtable collectReportFormulas(JRawDataQuery query, JComponentFilterQuery componentFilterQuery)
            throws DSException
    {
        Hashtable reportFormulas = query.getReportFormulas();
        if (componentFilterQuery != null)
        {
            JQuery baseQuery = componentFilterQuery.getBaseQuery();
            for (; baseQuery != null && baseQuery != query && baseQuery.getQueryId() != query.getQueryId()
                    && baseQuery instanceof JIterativeQuery; baseQuery = baseQuery.getBaseQuery())
            {
                reportFormulas.putAll(((JIterativeQuery)baseQuery).getReportFormulas());
            }
        }
        return reportFormulas;
    }

    /**
     * BV data needs a JDataSourceQuery that is neither a dynamic result-set nor a constant-formula
     * query and has no where portion. The where portion is read through DataSourceQuery, so the
     * query must also be that class.
     */
    private static boolean checkBVPrerequisites(JRawDataQuery query) throws DSException
    {
        if (!(query instanceof JDataSourceQuery))
        {
            return false;
        }
        boolean dynamicOrConstant = false;
        if (query instanceof JDSQuery)
        {
            dynamicOrConstant = ((JDSQuery)query).getResultSet() != null || ((JDSQuery)query).isConstantFormulaQuery();
        }
        if (dynamicOrConstant)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot apply BV data due to a dynamic query with result set or Constant formula query.");
            }
            return false;
        }
        String wherePortion = ((DataSourceQuery)query).getWherePortion();
        if (wherePortion != null && !StringTools.isEmptyStringWithTrim(wherePortion))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot apply BV data due to where Portion is not null ");
            }
            return false;
        }
        return true;
    }

    /**
     * Crosstab counterpart of applyBVDataValidate; the group-field vector given to
     * validateCrossTableAppend is discarded, since BV mode checks against the BV groups.
     */
    public static boolean applyBVDataValidate(JRawDataQuery query, JComponentFilterQuery componentFilterQuery,
            JCrossTableQuery crossTableQuery) throws DSException
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Enter validation to apply BV data for crosstab query.");
        }
        if (componentFilterQuery != null && componentFilterQuery.getQueryOption().getMaxRecords() > 0L)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot apply BV data due to Max_Record is " + componentFilterQuery.getQueryOption().getMaxRecords());
            }
            return false;
        }
        if (!checkBVPrerequisites(query))
        {
            return false;
        }
        JetUUniverse universe = query.getCatalog();
        String dataSourceName = query.getDataSourceName();
        JetUQueriable jetuqueriable = universe.getQueriableByResourceName(dataSourceName, query.getQueryName());
        JetUDatabase database = universe.getDatabase(dataSourceName);
        JetUQuery jetuquery = null;
        if (jetuqueriable instanceof JetUQuery)
        {
            jetuquery = (JetUQuery)jetuqueriable;
        }
        ResourceContainer container = new ResourceContainer(universe, dataSourceName,
                getParamValues(query, componentFilterQuery, crossTableQuery), getFlyFormulas(query, componentFilterQuery, crossTableQuery));
        Vector groups = new Vector();
        Vector aggregations = new Vector();
        String bvName = query.getBvName();
        UnifiedBusinessView view = null;
        if (!StringTools.isEmptyStringWithTrim(bvName))
        {
            view = database.getBusinessView(bvName);
        }
        getGroupsAgg(view, groups, aggregations);
        // BV groups and aggregations are passed as the two BV vectors, which puts
        // validateCrossTableAppend in BV mode.
        if (!validateCrossTableAppend(crossTableQuery, container, new Vector(), groups, aggregations))
        {
            return false;
        }
        if (!validateLocalExpression(query, container, jetuquery, getComponentFilterChain(query, componentFilterQuery), groups, true))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Cannot apply BV data due to expression has to be handled at local, which reference some dbfields which is not all contained in group by fields ");
            }
            return false;
        }
        if (!validateGroupFilters(container, crossTableQuery, groups, true))
        {
            return false;
        }
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Pass all checking.  Can apply BV data ");
        }
        return true;
    }

    /**
     * Fills the two vectors from a BV, and a null view leaves them unchanged. Group mapping names
     * are upper-cased. Each aggregation becomes one AggregationKey per code from
     * Aggregation.getFunctionCodes, skipping code 5 and keys already present.
     */
    public static void getGroupsAgg(JUnifiedBusinessView view, Vector groups, Vector aggregations)
    {
        if (view == null)
        {
            return;
        }
        GroupInfo[] allGroups = view.getAllGroups();
        for (int i = 0; i < allGroups.length; i++)
        {
            groups.add(allGroups[i].getRefMappingName().toUpperCase());
        }
        AggregationInfo[] allAggregations = view.getAllAggregations();
        for (int i = 0; i < allAggregations.length; i++)
        {
            String mappingName = allAggregations[i].getRefMappingName().toUpperCase();
            int[] functionCodes = Aggregation.getFunctionCodes(allAggregations[i].getAggFunction());
            for (int j = 0; j < functionCodes.length; j++)
            {
                AggregationKey key = new AggregationKey(functionCodes[j], mappingName);
                // Code 5 is the distinct count that the validators refuse, so it is never listed
                // as a BV aggregation.
                if (functionCodes[j] != 5 && !aggregations.contains(key))
                {
                    aggregations.add(key);
                }
            }
        }
    }

    /**
     * Creates one raw data-source query per execution relation model and returns them keyed by
     * that model. Each query gets mapping names from map, a query name, and the execution info
     * whose tables contain the model's table alias. It also gets options built from info's
     * settings and listener, plus info's formula, batch flag, parameters and special fields.
     */
    public static HashMap buildRawQuery(JQueryFactory factory, HashMap map, MixQueryInfo info,
            EngineErrorListener listener) throws DSException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "RawDataQueryTools.buildRawQuery()..., ");
        }
        HashMap queries = new HashMap();
        info.getUniverse();
        Vector listeners = null;
        if (listener != null)
        {
            listeners = new Vector();
            listeners.add(listener);
        }
        String dataSourceName = info.getDataSourceName();
        CatalogKey catalogKey = info.getCatalogKey();
        Hashtable dynamicDatabaseMetadataInfos = info.getDynamicDatabaseMetadataInfos();
        Hashtable dynamicConnections = info.getDynamicConnections();
        RelationModel[] relationModelsForExe = info.getAttributeContainer().getRelationModelsForExe();
        OneExecutionQueryInfo executionInfo = null;
        Vector executionInfos = info.getAttributeContainer().getExecutionInfos();
        int executionCount = executionInfos == null ? 0 : executionInfos.size();
        String tableAlias = null;
        for (int i1 = 0; i1 < relationModelsForExe.length; i1++)
        {
            JRelationModel model = relationModelsForExe[i1];
            Vector mappingNames = null;
            String queryName;
            // A query model with tab models takes the mapping names of all its tab models, runs
            // under info's query name, and is matched to an execution info by its first tab
            // model's alias.
            if (model instanceof QueryRelationModel && ((QueryRelationModel)model).getTabModels() != null
                    && ((QueryRelationModel)model).getTabModels().size() > 0)
            {
                Vector tabModels = ((QueryRelationModel)model).getTabModels();
                int size = tabModels.size();
                for (int i2 = 0; i2 < size; i2++)
                {
                    if (mappingNames == null)
                    {
                        // The first non-null Vector from map is extended in place with later tab
                        // models' names, so map's entry for that tab model grows as well.
                        mappingNames = (Vector)map.get(tabModels.get(i2));
                    } else
                    {
                        Vector tabMappingNames = (Vector)map.get(tabModels.get(i2));
                        if (tabMappingNames != null)
                        {
                            mappingNames.addAll(tabMappingNames);
                        }
                    }
                }
                if (size > 0)
                {
                    tableAlias = ((RelationModel)tabModels.get(0)).getAliasName();
                }
                queryName = info.getQueryName();
            } else
            {
                mappingNames = (Vector)map.get(model);
                // A model with no entry, or an empty one, projects all its data fields by alias
                // name.
                if (mappingNames == null || mappingNames.size() < 1)
                {
                    if (mappingNames == null)
                    {
                        mappingNames = new Vector();
                    }
                    JDataField[] dataFields = model.getDataFields();
                    for (int i2 = 0; i2 < dataFields.length; i2++)
                    {
                        mappingNames.add(dataFields[i2].getAliasName());
                    }
                }
                tableAlias = model.getAliasName();
                // A query model without tab models runs its own query by model name; a table model
                // runs under info's query name.
                if (model instanceof QueryRelationModel)
                {
                    queryName = model.getName();
                } else
                {
                    queryName = info.getQueryName();
                }
            }
            // The first execution info listing the alias wins. If none does, executionInfo ends as
            // the last info examined; with no infos it stays null.
            for (int i3 = 0; i3 < executionCount; i3++)
            {
                executionInfo = (OneExecutionQueryInfo)executionInfos.get(i3);
                if (executionInfo.getTables().contains(tableAlias))
                {
                    break;
                }
            }
            JRawDataQuery query = createDataSourceQuery(factory, catalogKey, dataSourceName, queryName,
                    dynamicDatabaseMetadataInfos, dynamicConnections);
            // Each query gets its own option object, so later changes to one query's options do
            // not reach the others.
            query.setOption(createRawDataQueryOption(info.getOptions(), listeners));
            query.setMappingNames((String[])mappingNames.toArray(new String[0]));
            if (info.getJavaFormula() != null)
            {
                // Each query gets its own clone of the Java formula.
                query.setJavaFormula((JavaFormula)info.getJavaFormula().clone());
            }
            query.setBatchRun(info.isBatchRun());
            query.setParameterValues(info.getParameterValueList());
            query.setSpecialFields(info.getSpecialFields());
            query.getExtender().setExecuteQueryInfo(executionInfo);
            queries.put(model, query);
        }
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "End of rawdataquerytools.buildRawQuery(), return: " + queries);
        }
        return queries;
    }

    /**
     * Creates the raw query for one model: data source, query name set with mode 2 through
     * setBVQueryName, and the dynamic metadata and connection tables copied in when non-empty.
     */
    private static JDataSourceQuery createDataSourceQuery(JQueryFactory factory, CatalogKey key, String dataSourceName,
            String queryName, Hashtable dynamicDatabaseMetadataInfos, Hashtable dynamicConnections) throws DSException
    {
        JDataSourceQuery query = factory.createDataSourceQuery(key);
        query.setDataSourceName(dataSourceName);
        query.setBVQueryName(queryName, 2);
        if (dynamicDatabaseMetadataInfos != null && dynamicDatabaseMetadataInfos.size() > 0)
        {
            query.getDynamicDatabaseMetadataInfos().putAll(dynamicDatabaseMetadataInfos);
        }
        if (dynamicConnections != null && dynamicConnections.size() > 0)
        {
            query.getDynamicConnections().putAll(dynamicConnections);
        }
        Tools.logTrace(6, "End of DataSetQueryBuilder.genDataSourceQuery().");
        return query;
    }

    /**
     * Fixes fast pass and no-record to false, and max records, max pages and records per page to
     * -1, which the Max_Record checks in this class (> 0) do not treat as a limit. Server info,
     * lazy run, threading, JDBC driver config, cache zip and distinct come from option, and
     * listeners are set only when given.
     */
    private static RawDataQueryOption createRawDataQueryOption(QueryOption option, Vector listeners) throws DSException
    {
        RawDataQueryOption rawOption = new RawDataQueryOption();
        rawOption.setFastPass(false);
        rawOption.setServerInfo(option.getServerInfo());
        rawOption.setErrorlisteners(null);
        rawOption.setLazyRun(option.isLazyRun());
        rawOption.setMaxRecords(-1L);
        rawOption.setMaxPageNumber(-1L);
        rawOption.setRecordsPerPage(-1L);
        rawOption.setSingleThread(option.isSingleThread());
        rawOption.setNoRecord(false);
        rawOption.setJdbcDriversConfig(option.getjdbcDriversConfig());
        rawOption.setCacheZip(option.isCacheZip());
        rawOption.setDistinct(option.isDistinct());
        if (listeners != null)
        {
            rawOption.setErrorlisteners(listeners);
        }
        return rawOption;
    }

    /**
     * Picks the connections that will run the query, by priority: a TABLE execution info's own
     * connection, then the down-to-subquery psql query's connections, then a user data source's
     * database connection, then the queriable's connections. A user data source without a
     * connection yields null.
     */
    public static JetUConnection[] getJetUConnection(JRawDataQuery query) throws DSException
    {
        JetUConnection[] connections = null;
        OneExecutionQueryInfo executeQueryInfo = query.getExtender().getExecuteQueryInfo();
        // A TABLE execution info without its own connection falls through to the later sources.
        if (executeQueryInfo != null && executeQueryInfo.getType() == OneExecutionQueryInfo.TABLE)
        {
            JetUConnection connection = executeQueryInfo.getConnection();
            if (connection != null)
            {
                JetUConnection[] tableConnections = new JetUConnection[1];
                tableConnections[0] = connection;
                return tableConnections;
            }
        }
        ExecutionQuery downToSubQuery = query.getExtender().getDownToSubQuery();
        if (downToSubQuery != null && downToSubQuery.getExeRptPsqlQuery() != null)
        {
            connections = downToSubQuery.getExeRptPsqlQuery().getALLConnections();
            if (connections != null)
            {
                return connections;
            }
        }
        JetUQueriable jetUQueriable = getJetUQueriable(query.getCatalog(), query.getDataSourceName(),
                query.getQueryName());
        if (jetUQueriable instanceof JetUUserDataSource)
        {
            JetUConnection connection = ((JetUUserDataSource)jetUQueriable).getDatabase().getConnection();
            if (connection != null)
            {
                connections = new JetUConnection[1];
                connections[0] = connection;
            }
        } else
        {
            connections = jetUQueriable.getConnections();
        }
        return connections;
    }

    /**
     * First connection from getJetUConnection, or null when there are none.
     */
    public static JetUConnection getOneExeQueryConnection(JRawDataQuery query) throws DSException
    {
        JetUConnection[] jetUConnection = getJetUConnection(query);
        if (jetUConnection != null && jetUConnection.length > 0)
        {
            return jetUConnection[0];
        }
        return null;
    }

    /**
     * A query that is not a JDSQuery is never dynamic, and one the production engine cannot run
     * always is. Otherwise it is dynamic when its dynamic connection table has an entry for the
     * first connection's resource name.
     */
    public static boolean isOneExeQueryDynamic(JRawDataQuery query) throws DSException
    {
        if (!(query instanceof JDSQuery))
        {
            return false;
        }
        boolean dynamic = !QueryTransform.canProductionEngine((JDSQuery)query);
        if (!dynamic)
        {
            JetUConnection oneExeQueryConnection = getOneExeQueryConnection(query);
            if (oneExeQueryConnection != null)
            {
                dynamic = ((JDSQuery)query).getDynamicConnections().get(oneExeQueryConnection.getResourceName()) != null;
            }
        }
        return dynamic;
    }

    /**
     * Returns the DataDescription for the first connection from the dynamic connection table;
     * constant-formula queries use a fixed key instead of a connection name. Null for queries that
     * are not JDSQuery or have no connection.
     */
    public static DataDescription getOneExeQueryDD(JRawDataQuery query) throws DSException
    {
        DataDescription description = null;
        if (!(query instanceof JDSQuery))
        {
            return null;
        }
        if (((JDSQuery)query).isConstantFormulaQuery())
        {
            return (DataDescription)((JDSQuery)query).getDynamicConnections().get("");
        }
        JetUConnection oneExeQueryConnection = getOneExeQueryConnection(query);
        if (oneExeQueryConnection != null)
        {
            return (DataDescription)((JDSQuery)query).getDynamicConnections()
                    .get(oneExeQueryConnection.getResourceName());
        }
        return description;
    }

    /**
     * The down-to-subquery's execution queriable takes priority. Otherwise the catalog lookup is
     * used, giving null when the catalog is missing or the query name is blank.
     */
    public static JetUQueriable getExeJetUQueriable(JRawDataQuery query) throws DSException
    {
        JetUQueriable queriable = null;
        if (query.getExtender().getDownToSubQuery() != null)
        {
            queriable = query.getExtender().getDownToSubQuery().getExecutionQuery();
        }
        if (queriable == null)
        {
            JetUUniverse catalog = query.getCatalog();
            String dataSourceName = query.getDataSourceName();
            String queryName = query.getQueryName();
            if (catalog != null && !StringTools.isEmptyStringWithTrim(queryName))
            {
                queriable = catalog.getQueriableByResourceName(dataSourceName, queryName);
            }
        }
        return queriable;
    }

    /**
     * pushDownAgg PUSHDOWN_GROUP_QUERY_FALSE always refuses. PUSHDOWN_GROUP_QUERY_DEFAULT defers to
     * the execution queriable's setting, where 2 refuses and 0 defers further to the connection
     * flag. Any other value allows push-down.
     */
    private static boolean isPushDownAllowed(int pushDownAgg, JRawDataQuery query, JetUConnection connection)
            throws DSException
    {
        if (pushDownAgg == AggQueryExtender.PUSHDOWN_GROUP_QUERY_FALSE)
        {
            return false;
        }
        if (pushDownAgg == AggQueryExtender.PUSHDOWN_GROUP_QUERY_DEFAULT)
        {
            JetUQueriable exeJetUQueriable = getExeJetUQueriable(query);
            // No execution queriable refuses under the default setting.
            if (exeJetUQueriable == null)
            {
                return false;
            }
            if (exeJetUQueriable.isPushDownGroupQuery() == 2)
            {
                return false;
            }
            // A null connection also refuses when the queriable defers to the connection.
            if (exeJetUQueriable.isPushDownGroupQuery() == 0 && (connection == null || !connection.pushDownGroupQuery.get()))
            {
                return false;
            }
        }
        return true;
    }
}
