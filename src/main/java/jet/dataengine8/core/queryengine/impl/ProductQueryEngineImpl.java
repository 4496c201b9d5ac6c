/*
 * Runs one raw data query against a catalog data source and turns its rows into relation data for
 * the rest of the engine. The constructor calls initQuery, which builds an attribute container of
 * the fields, parameters and formulas the query needs. It then splits the filters and the sort
 * into SQL text sent to the server and expressions kept for local evaluation, works out row and
 * time limits, and calls createRelationData2 to create the underlying query engine and wrap its
 * result set in a streaming, pooled or empty relation. When the constructor did not load every
 * row, execute fetches the result set and feeds it in later, while close, closeResource and cancel
 * end or interrupt the engine. The fields rs, engine, relationData, whereExpression,
 * localSortExpression, addtionWhereString and orderByVectors are filled in a fixed order, because
 * each later step reads what the earlier ones produced.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.expression.set.SortInformationImpl;
import com.mirevo.dataservice.relational.FakeRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.adapters.ResultSetStreamRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.connect.DbProcedure;
import jet.connect.DbQuery;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFields;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.pushdown.ExpPushDownParser;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.ProductQueryEngine;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.atapter.QueryOptionAtapter;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.FormulaEnvTools;
import jet.dataengine8.core.queryengine.transform.FormulaFetcher4Universe;
import jet.dataengine8.core.queryengine.transform.ModelKey;
import jet.dataengine8.core.queryengine.transform.NormalQueryInfo;
import jet.dataengine8.core.queryengine.transform.PrepareInfoTools;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.util.SFT;
import jet.dataservice.api.DataServiceConfig;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParamBuildInFileQuery;
import jet.universe.JetUParamBuildInUQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWhereFormula;
import jet.universe.engine.UFileQueryEngine;
import jet.universe.engine.UProcedureEngine;
import jet.universe.engine.UPsqlQueryEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.mongodb.JetUMongoConnection;
import jet.universe.psql.OneExecutionQueryInfo;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

import toolkit.db.DbTools;
import toolkit.db.gui.ConnectionsBroker;

public class ProductQueryEngineImpl extends AQueryEngine implements ProductQueryEngine {

	/**
	 * Holds every element of the attribute container, read back after updateAttributeContainer has
	 * set the field indexes for the current engine.
	 */
	private JAttribute[] attributes;

	/**
	 * Result set produced by the query engine; it stays null until getResultSet runs. execute
	 * reuses it when it is already set, and getUDSMappingNames returns null while it is null.
	 */
	protected ResultSet rs = null;

	/**
	 * Holds the database fields, parameter mappings and formula mappings the query reads;
	 * updateAttributeContainer sets their field indexes to match the result set columns.
	 */
	protected AttributeContainer attributeContainer = null;

	/**
	 * Created in createRelationData2 and set back to null by closeResource, so any step that runs
	 * after closeResource must not use it.
	 */
	protected UQueryEngine engine;

	/**
	 * Relation data registered for cancellation; when set, cancel locks on it and forwards the
	 * cancel event to it.
	 */
	private JCancelListener cancelTarget;

	private String logName = this.getClass().getName();

	private JRawDataQuery rawQuery;

	/**
	 * Filter applied locally to each fetched row; getPushDownWhereString builds it from every
	 * condition part that is not sent to the server.
	 */
	private ITupleExpression whereExpression;

	/**
	 * Sort applied locally after all rows are loaded; it stays null when the whole sort went into
	 * the SQL ORDER BY, and the fast pass path asserts that it is null.
	 */
	private ISetExpression localSortExpression;

	/**
	 * SQL condition text handed to the engine as an extra WHERE part, with mapping names already
	 * resolved to physical names.
	 */
	private String addtionWhereString;

	/**
	 * Two parallel vectors: index 0 holds sort column names and index 1 holds "ASC" or "DESC" at
	 * the same position.
	 */
	private Vector[] orderByVectors;

	private JavaFormula javaFormula;

	/**
	 * Caches the result of getUDSMappingNames once a result set exists.
	 */
	private String[] udsMappingNames = null;

	private ResourceContainer resourceContainer = null;

	/**
	 * Makes sure engine.end and engine.clearMem run at most once, even when closeResource is
	 * called several times.
	 */
	private boolean resourceClosed = false;

	private QueryOption queryOption = null;

	/**
	 * True when every row was already loaded during construction; execute then only closes
	 * resources instead of fetching.
	 */
	private boolean appendFinished = false;

	/**
	 * Set from the statement's cancel result; when true, errors raised while fetching are logged
	 * and swallowed instead of thrown.
	 */
	private boolean canceled = false;

	/**
	 * Resolved lazily by most helpers through RawDataQueryTools.getExeJetUQueriable when it is
	 * still null.
	 */
	private JetUQueriable queriable;

	/**
	 * Values of constant formulas, computed once in initQuery and passed to every relation data
	 * built here.
	 */
	private DbValue[] constantValues;

	// sort information pushed down to the server, added to the relation meta data
	private ISortInformation[] serverSorts = null;

	// the raw query's connection, used when pushing down
	JetUConnection jetUConnection = null;

	/**
	 * Names referenced by the filter and sort expressions; buildContainer merges them into the
	 * attribute container so that local evaluation can find them.
	 */
	private String[] refAllNames = null;

	/**
	 * Builds the whole query up front, so once construction finishes, either relationData is
	 * complete or execute still has to feed it the result set.
	 */
	public ProductQueryEngineImpl(JRawDataQuery query, ITupleExpression tupleExpression,
			ISetExpression sortExpression, FetchMessage fetchMessage, DataServiceConfig config) throws DSException {
		// The configuration is set first because createRelationData2 reads dsConfig for the disk
		// store.
		setDataServiceConfig(config);
		if (log.isDebugEnabled()) {
			log.debug(name() + " ProductQueryEngineImpl construction.");
		}

		// fetchMessage must be assigned before initQuery, since getPushDownWhereString asks it
		// whether special T2 values exist and createRelationData2 writes timings into it.
		this.fetchMessage = fetchMessage;
		// For incremental queries, the special T2 function taken from the incremental condition is
		// registered here, so that hasSpecialT2 reports true during later runs.
		if (query.isIncrementalQuery())
			fetchMessage.setSpecialT2(ExpressionToolKit.getSpecial2function(query.getIncrementalInfo()
					.getIncrementalCondition()));
		initQuery(query, tupleExpression, sortExpression);
	}

	/**
	 * Prepares everything in dependency order: the container, then the local and pushed filters
	 * and sorts, then the constants, limits, engine and relation data; the demand query path of
	 * createQueryEngine reads whereExpression, so the filter must be built before the engine.
	 */
	private void initQuery(JRawDataQuery query, ITupleExpression tupleExpression, ISetExpression sortExpression)
			throws DSException {
		queryInfo = null;
		queryEngineID = query.getQueryId();
		specialFields = query.getSpecialFields();

		rawQuery = query;

		// Must run before buildContainer, which reads refAllNames to add the referenced names to
		// the container.
		refAllNames = QueryTransform.getRefAllName(tupleExpression, sortExpression);
		attributeContainer = buildContainer(query);
		javaFormula = query.getJavaFormula();

		JetUUniverse catalog = query.getCatalog();
		String dataSourceName = query.getDataSourceName();
		// This container serves the sort pushdown and UDS mapping lookups; getPushDownWhereString
		// builds its own container from the same arguments.
		resourceContainer = new ResourceContainer(catalog, dataSourceName, query.getParameterValues(),
				RawDataQueryTools.getReportDefineJetUFormulas(query));

		queriable = RawDataQueryTools.getExeJetUQueriable(query);
		jetUConnection = RawDataQueryTools.getOneExeQueryConnection(query);
		boolean needPushDownExpress = false;
		boolean needPushDownSort = false;
		JetUJDBCConnection connection = null;

		// combine the inherited aggregation condition with the given expression
		ITupleExpression effectiveExpression = tupleExpression;
		if (attributeContainer.getAggInfos() != null) {
			IExpression inheritedExpression = attributeContainer.getAggInfos().getInheriated();
			if (effectiveExpression != null) {
				if (inheritedExpression != null) {
					try {
						effectiveExpression = (ITupleExpression) ExpressionToolKit.buildAndExpression(
								effectiveExpression, inheritedExpression);
					} catch (ConditionException e) {
						throw new DSException(2058, e);
					}
				}
			} else {
				if (inheritedExpression != null) {
					effectiveExpression = (ITupleExpression) inheritedExpression;
				}
			}
		}

		// Pushdown is considered only for JDBC connections; for any other connection both flags
		// stay false and connection stays null, so every filter and sort is kept local.
		if (jetUConnection instanceof JetUJDBCConnection) {
			connection = (JetUJDBCConnection) jetUConnection;

			needPushDownExpress = needPushDown(query, true);
			needPushDownSort = needPushDown(query, false);

			if (log.isDebugEnabled()) {
				log.debug(name() + " ... is JetUJDBCConnection :  needPushDownExpress = " + needPushDownExpress
						+ ", needPushDownSort = " + needPushDownSort);
			}
		}

		// Besides returning the SQL condition, this call sets whereExpression as a side effect.
		addtionWhereString = getPushDownWhereString(query, connection, effectiveExpression, needPushDownExpress);

		try {
			// Also sets localSortExpression and serverSorts as side effects; a ConditionException
			// from the sort parser is wrapped as a DSException.
			orderByVectors = getPushDownSorts(query, connection, sortExpression, needPushDownSort);
		} catch (ConditionException e) {
			throw new DSException(2135, e);
		}

		// Computed after the container is complete, because the constant formulas are resolved
		// against it.
		constantValues = QueryTransform.computeConstantFormulas(attributeContainer, specialFields, javaFormula);

		queryInfo = new NormalQueryInfo(attributeContainer, constantValues);

		try {
			queryOption = QueryOptionAtapter.getOption(query.getOption(), query.getMappingNames());

			// -1 means no limit for both values.
			int maxRows = -1;
			int duration = -1;
			OneExecutionQueryInfo executeQueryInfo = query.getExtender().getExecuteQueryInfo();
			// A table-type execution skips the queriable's own row limit.
			if (executeQueryInfo == null || executeQueryInfo.getType() != OneExecutionQueryInfo.TABLE) {
				maxRows = queriable.getMaxRows();
			}
			// The queriable's duration is multiplied by 1000 before it is compared with the
			// parent's duration.
			int maxDuration = queriable.getMaxDuration() * 1000;
			// a sub query can not exceed the limits of its parent
			if (query.getExtender().canDownToSubQuery()) {
				int parentMaxRow = query.getExtender().getDownToSubQuery().getParentMaxRow();
				if (parentMaxRow > 0) {
					if (maxRows > 0) {
						maxRows = Math.min(maxRows, parentMaxRow);
					} else {
						maxRows = parentMaxRow;
					}
				}

				int parentMaxDuration = query.getExtender().getDownToSubQuery().getParentMaxDuration();
				if (parentMaxDuration > 0) {
					if (maxDuration > 0) {
						maxDuration = Math.min(maxDuration, parentMaxDuration);
					} else {
						maxDuration = parentMaxDuration;
					}
				}
			}
			// Normalises values below 1 to -1, so a queriable max of 0 also means unlimited.
			queryOption.setMaxRows(maxRows < 1 ? -1 : maxRows);
			queryOption.setMaxDuration(maxDuration < 1 ? -1 : maxDuration);

		} catch (DSException e) {
			isError = true;
			throw e;
		}

		// When the cancel flag is set, a failure here is only logged and construction finishes
		// with whatever relation data exists; otherwise the message is wrapped into a DSException.
		try {
			createRelationData2();
		} catch (Exception e) {
			if (canceled) {
				log.debug("The statement was canceled.");
			} else {
				throw new DSException(0, new String[] { e.getMessage() }, e);
			}
		}

	}

	/**
	 * Creates the engine and relation data, picking one of several paths, then adds the fetch time
	 * column, aggregation indexes and server sort information to the result.
	 */
	private void createRelationData2() throws DSException {
		log.indent(logName);
		if (log.isDebugEnabled()) {
			log.debug(name() + " createRelationData() begin...");
		}

		// Both stamps are taken at the start; the fetch time later fills the system refresh time
		// column.
		fetchMessage.setFetchDate(System.currentTimeMillis());
		fetchMessage.setFetchTime(System.currentTimeMillis());

		appendFinished = false;
		// With the no-record option no engine is created at all, and the relation is empty from
		// the start.
		if (queryOption.isNoRecrod())// Void Result
		{
			createEmptyRelationData();
			appendFinished = true;
		} else {
			try {
				try {
					try {
						// createQueryEngine already starts the engine; the limits below are then
						// copied onto its procedure or statement object.
						engine = createQueryEngine(rawQuery);

						// max rows and duration
						if (engine instanceof UProcedureEngine) {
							((UProcedureEngine) engine).getDbProcedure().setMaxDuration(queryOption.getMaxDuration());
							((UProcedureEngine) engine).getDbProcedure().setMaxRows(queryOption.getMaxRows());
						} else {
							DbQuery dbQuery = engine.getDBQuery();
							if (dbQuery != null) {
								dbQuery.setMaxDuration(queryOption.getMaxDuration());
								dbQuery.setMaxRows(queryOption.getMaxRows());
							}
						}
					} catch (Exception e) {
						// Any failure while creating the engine becomes a DSException carrying the
						// original message.
						isError = true;
						throw new DSException(2136, new Object[] { e.getMessage() }, e);
					}

					// update the JAttributes along with the resultset.
					updateAttributeContainer(queriable, engine, attributeContainer);

					if (log.isDebugEnabled()) {
						if (attributeContainer.isPrepareSelColIndexs()
								&& engine instanceof UPsqlQueryEngine) {
							Vector mn = ((UPsqlQueryEngine) engine).getPsqlQuery().
									getSelColMappingNamesFromParse();
							log.debug(name() + " for UPsqlQueryEngine Customized SQL Mode, "
									+ "the mappingName in select list is: " + mn);
						}
					}

					// When the option turns cutting of data off, the column descriptions in the
					// container are updated to match.
					if (rawQuery.getOption() != null &&
							!(rawQuery.getOption().isCutData())) {
						if (log.isDebugEnabled()) {
							log.debug(name() + " updateColDescWithNonCutData in attributeContainer.  "
									+ "rawQueryId = " + rawQuery.getRawDataId());
						}
						attributeContainer.updateColDescWithNonCutData();
					}

					// A non-blank custom optimizer text on the JDBC connection forces the result
					// set to be fetched immediately.
					int hasCustomOptimizer = 0;
					if (jetUConnection instanceof JetUJDBCConnection) {
						String customOptimizer =
								((JetUJDBCConnection) jetUConnection).customQueryOptimizer.get();
						if (customOptimizer != null && customOptimizer.trim().length() > 0) {
							hasCustomOptimizer = 1;
						}
					}

					attributes = attributeContainer.getAllElements();
					// On this path rs has not been fetched yet, so the metadata comes from the
					// attribute container; the other path fetches first because UDS, user SQL,
					// alias names or a custom optimizer need the real result set columns.
					if (hasCustomOptimizer == 0 && !(engine instanceof UUDSEngine) &&
							!attributeContainer.isUserDefineSQLStatement() &&
							!attributeContainer.useAsName()) {

						RelationMetaData metaData =
								RelationMetaDataFactory.create("", rs, attributeContainer);
						RelationOption rOption =
								new RelationOption(queryOption, metaData.getAttributes(),
										specialFields);

						rOption.setDiskStore(dsConfig.getResourceStore().getDiskStore());
						// Validates the filter against the container before any relation data is
						// built, so bad references fail early.
						checkExpression(whereExpression);

						// A streaming relation without a result set; execute supplies the result
						// set later through setResultset.
						if (queryOption.isFastPass()) {
							assert localSortExpression == null : "Fast Pass Can not contain local sort! "
									+ localSortExpression.toString();
							// whereExpression and javaFormula might be null.
							relationData = new ResultSetStreamRelationData(whereExpression, rawQuery
									.getJavaFormula(),
									attributeContainer, constantValues, rOption, false, fetchMessage, metaData);
						} else if (localSortExpression != null) {
							rs = getResultSet(rawQuery);
							if (rs != null) {
								Relation4ResultSetPool pool = new Relation4ResultSetPool(whereExpression,
										rawQuery.getJavaFormula(),
										attributeContainer, rOption, constantValues, fetchMessage);

								pool.fetchData(rs);
								relationData = pool;

								closeResource();

								relationData = RelationConditionTool.getInstance(localSortExpression,
										attributeContainer, rawQuery.getJavaFormula(), specialFields).doAction(
										relationData);

								appendFinished = true;
							} else {
								// A null result set here can come from a cancelled statement,
								// since getResultSet swallows SQL errors after a cancel.
								createEmptyRelationData();
								appendFinished = true;
							}
						} else {
							// Turns off local distinct when the database already applies it, and
							// leaves the pool empty until execute calls fetchData with the result
							// set.
							resetLocalDistinct(this.queriable, queryOption.isDistinct(), rOption);
							relationData = new Relation4ResultSetPool(whereExpression,
									rawQuery.getJavaFormula(),
									attributeContainer, rOption, constantValues, fetchMessage);
						}

					} else {
						// Fetched now, because the metadata below is built from the actual result
						// set columns.
						rs = getResultSet(rawQuery); // result set

						if (rs == null) {
							createEmptyRelationData();
							appendFinished = true;
						} else {

							RelationMetaData metaData =
									RelationMetaDataFactory.create("", rs, attributeContainer);
							RelationOption rOption =
									new RelationOption(queryOption, metaData.getAttributes(),
											specialFields);

							rOption.setDiskStore(dsConfig.getResourceStore().getDiskStore());

							// Cached now that rs is set; getUDSMappingNames returns null before
							// this point.
							udsMappingNames = this.getUDSMappingNames();

							// The stream gets the result set now and appendFinished stays false,
							// so execute still runs its fetching steps.
							if (queryOption.isFastPass()) {
								assert localSortExpression == null : "Fast Pass Can not contain local sort! "
										+ localSortExpression.toString();
								ResultSetStreamRelationData rsData =
										new ResultSetStreamRelationData(
												whereExpression, rawQuery.getJavaFormula(),
												attributeContainer, constantValues, rOption,
												false,
												fetchMessage, metaData);

								rsData.setResultset(rs);
								relationData = rsData;
							} else {
								// The pool is built over rs and loads every row now; the engine is
								// closed afterwards, the optional local sort runs on the loaded
								// rows, and appendFinished is set.
								long t1 = System.currentTimeMillis();
								resetLocalDistinct(this.queriable, queryOption.isDistinct(), rOption);
								relationData =
										new Relation4ResultSetPool(rs, whereExpression, rawQuery.getJavaFormula(),
												attributeContainer, rOption, constantValues,
												true, fetchMessage);
								long t2 = System.currentTimeMillis();
								if (log.isDebugEnabled()) {
									log.debug((new StringBuilder())
											.append("Fetch ResultSet Time for swap :")
											.append(t2 - t1).append(" ms").toString());
								}

								((Relation4ResultSetPool) relationData).fetchData();
								closeResource();
								if (localSortExpression != null) {
									relationData = RelationConditionTool.getInstance(localSortExpression,
											attributeContainer, rawQuery.getJavaFormula(), specialFields).doAction(
											relationData);
								}

								appendFinished = true;
							}
						}

						// register this engine so that cancel can be done safely
						if (relationData instanceof Relation4ResultSetPool) {
							((Relation4ResultSetPool) relationData).addCloseResourceListener(this);
							cancelTarget = (Relation4ResultSetPool) relationData;
						} else if (relationData instanceof ResultSetStreamRelationData) {
							((ResultSetStreamRelationData) relationData).addCloseResourceListener(this);
							cancelTarget = (ResultSetStreamRelationData) relationData;
						}
					}
				} catch (DSException e) {
					// Marks the engine failed, so callers can tell a failed query from an empty
					// one.
					isError = true;
					// the swap thread should be shut down first
					if (relationData instanceof ResultSetStreamRelationData) {
						((ResultSetStreamRelationData) relationData).appendFinished();
					} else if (relationData instanceof Relation4ResultSetPool) {
						((Relation4ResultSetPool) relationData).appendFinished();
					}

					throw e;
				}
			}

			catch (Throwable t) {
				closeResource();
				throw t;
			}
		} // end else - queryOption.isNoRecord

		if (log.isDebugEnabled()) {
			log.debug(" Should create system refresh time column:" + rawQuery.isNeedSystemRefreshTime());
		}
		// Wraps the relation so that it gains one extra column holding the fetch time as a
		// constant value.
		if (rawQuery.isNeedSystemRefreshTime()) {
			DbValue dbValue = createDbVavalueForFetchTime(fetchMessage.getFetchTime(), relationData
					.getMetaData());
			DbValue[] extendValues = new DbValue[] { dbValue };
			relationData = createExtendableRelationData("extendFetchTime", relationData, extendValues);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, " meta data dump after ExtendableRelationData: "
						+ relationData.getMetaData());
			}
		}

		// record the aggregation indexes into the raw query's extender
		if (rawQuery.getExtender().isCanPushDownAgg()) {
			HashMap aggInfoIndexes = attributeContainer.getAggInfos().getIndexes();
			if (aggInfoIndexes != null) {
				Iterator keys = aggInfoIndexes.keySet().iterator();
				while (keys.hasNext()) {
					AggregationKey aggKey = (AggregationKey) keys.next();
					rawQuery.getExtender().getAggResultInfo().addAggInfo(aggKey,
							((Integer) aggInfoIndexes.get(aggKey)).intValue());
				}
			}
		}

		// add the sort information to relation meta data.
		if (serverSorts != null) {
			// Records the order the server already produced, so later stages know how the rows are
			// sorted.
			relationData.getMetaData().setSortInformation(serverSorts);
		}

		if (log.isDebugEnabled()) {
			log.debug(name() + " createRelationData() end.");
		}
	}

	/**
	 * Builds a zero-row FakeRelationData whose metadata comes from the container alone, and zeroes
	 * the fetch statistics with an empty SQL statement.
	 */
	private void createEmptyRelationData() throws DSException {
		try {
			RelationMetaData metaData = RelationMetaDataFactory.create("", // schemeName
					attributeContainer);
			JAttribute[] attributes = metaData.getAttributes();
			RelationOption rOption = new RelationOption(queryOption, attributes, specialFields);

			rOption.setDiskStore(dsConfig.getResourceStore().getDiskStore());

			relationData = new FakeRelationData("",
					0, metaData, rOption);
			fetchMessage.setIoTime(0);
			fetchMessage.setResultSetTime(0);
			fetchMessage.setSqlStatement("");
			fetchMessage.setFetchStartTime(System.currentTimeMillis());
			fetchMessage.setFetchEndTime(System.currentTimeMillis());
			fetchMessage.setTotalFetchedRecord(0);
			if (log.isDebugEnabled()) {
				log.debug("This is NoRecord Query!");
			}

			appendFinished = true;
		} catch (DSException e) {
			isError = true;
			throw e;
		} finally {
			// Undoes the log indentation that createRelationData2 opened.
			log.deIndent(logName);
		}
	}

	/**
	 * Decides which part of the sort goes into the SQL ORDER BY and which stays local, and returns
	 * the column and direction vectors while setting localSortExpression and serverSorts.
	 */
	private Vector[] getPushDownSorts(final JRawDataQuery query, JetUJDBCConnection connection,
			ISetExpression addtionSortExp, boolean needPushDownSort) throws DSException, ConditionException {
		if (log.isDebugEnabled()) {
			log.debug(name() + "\tgetPushDownSort... : needPushDownSort = " + needPushDownSort
					+ ", addtionSortExp = " + addtionSortExp);
		}
		// 0: sort column names; 1: sort directions
		Vector[] psd = new Vector[2];
		psd[0] = new Vector();
		psd[1] = new Vector();
		// Without pushdown the whole sort is applied locally after fetching.
		if (!needPushDownSort) {
			localSortExpression = addtionSortExp;
		} else {
			// server side portion.
			if (addtionSortExp != null) {
				// connection is non-null here, because needPushDownSort can only be true when
				// initQuery found a JDBC connection.
				JRdbConnection dbConn = QueryTransform.parseConnection(connection);
				if (!StringTools.isEmptyStringWithTrim(ExpPushDownParser.getInstance(addtionSortExp,
						resourceContainer, dbConn, connection.getSupportInfo()).getSQLSortString())) {
					// serverSorts receives every sort entry, but only types 1 and 2 go into the
					// ORDER BY, as 1 gives ASC and 2 gives DESC; example: entries
					// (A,1),(B,2),(C,0) give columns [A,B] and directions [ASC,DESC].
					if (ExpressionToolKit.isSortExp(addtionSortExp.expressionType())) {
						ISortInformationCollector sic = (ISortInformationCollector) ((ISortOperator) (((ISortExpression) addtionSortExp)
								.getOperator())).getOperatorInformation();

						serverSorts = new ISortInformation[sic.size()];
						int len = sic.size();
						for (int i = 0; i < len; i++) {
							ISortInformation si = sic.getSortInformation(i);
							serverSorts[i] = si;
							if (si.getSortType() == 1 || si.getSortType() == 2) {
								psd[0].add(si.getReference().getName());
								psd[1].add(si.getSortType() == 1 ? "ASC" : "DESC");
							}
						}
					}
				} else {
					// If the parser yields no SQL sort text, the sort stays local instead.
					localSortExpression = addtionSortExp;
				}
			}

			// Sorts attached to the execution info are appended after the expression sorts and
			// replace serverSorts; only the first value of the map is read, and any type other
			// than 1 becomes DESC.
			OneExecutionQueryInfo executeQueryInfo = query.getExtender().getExecuteQueryInfo();
			if (executeQueryInfo != null && executeQueryInfo.getPushdownSorts() != null &&
					executeQueryInfo.getPushdownSorts().size() > 0) {
				HashMap sorts = executeQueryInfo.getPushdownSorts();
				if (sorts != null && sorts.size() > 0) {
					Iterator it = sorts.values().iterator();
					if (it.hasNext()) {
						SortInformationImpl[] dbObjSorts = (SortInformationImpl[]) it
								.next();
						serverSorts = dbObjSorts;
						for (int i = 0; i < dbObjSorts.length; i++) {
							psd[0].add(dbObjSorts[i].getReference().getName());
							psd[1].add(dbObjSorts[i].getSortType() == 1 ? "ASC" : "DESC");
						}
					}
				}
			}
		}
		if (log.isDebugEnabled()) {
			log.debug(name() + " getPushDownSort: ***[ " + psd + " ]***");
			log.debug(name() + " addtionSortExp: ***[ " + localSortExpression + " ]***");
		}
		return psd;
	}

	/**
	 * Returns the SQL condition text for the server and sets whereExpression to the matching local
	 * filter. It gathers the added condition, the incremental condition, the raw query filter, the
	 * policy string and the server selection. Without pushdown all of them stay local; with
	 * pushdown each is split by ExpPushDownParser and the SQL parts are joined with
	 * buildServerAnd.
	 */
	private String getPushDownWhereString(JRawDataQuery query, JetUJDBCConnection connection,
			ITupleExpression addtionConditionExp, boolean needPushDownExpress) throws DSException {
		String sqlWhere = null;
		JetUUniverse catalog = query.getCatalog();
		String dataSourceName = query.getDataSourceName();
		ResourceContainer resourceContainer = new ResourceContainer(catalog, dataSourceName, query
				.getParameterValues(), RawDataQueryTools.getReportDefineJetUFormulas(query));
		IExpression filterOnRawDataQuery = query.getFilters();
		String policyString = null;
		// Only a DataSourceQuery carries a policy string; other queries leave it null.
		if (query instanceof DataSourceQuery) {
			policyString = ((DataSourceQuery) query).getPolicy();
		}

		if (log.isDebugEnabled()) {
			log.debug(name() + "\tgetPushDownWhereString... : needPushDownExpress = " + needPushDownExpress
					+ ", addtionConditionExp = " + addtionConditionExp + ", filterOnRawDataQuery = "
					+ filterOnRawDataQuery + ", policyString = " + policyString);
		}

		IExpression iexp = null;
		SpecialFields sfValue = null;
		// The incremental condition applies only after the first run. When special T2 values
		// exist, it carries the user name, page number and each value stored by execute in the
		// previous run; otherwise the condition is used unchanged.
		if (!(query.getExtender().isFirstRun())) {
			if (fetchMessage.hasSpecialT2()) {
				iexp = query.getIncrementalInfo().getIncrementalCondition();
				sfValue = new SpecialFields();
				sfValue.setIncrementalSpecial(true);
				sfValue.setUserName(specialFields.getUserName().value);
				sfValue.setPageNumber(specialFields.getPageNumber().intValue());
				HashMap hm = query.getExtender().getAllSpecialT2Values();
				if (hm != null) {
					Iterator keys = hm.keySet().iterator();
					while (keys.hasNext()) {
						AggregationKey aggKey = (AggregationKey) keys.next();
						sfValue.addSpecial2Value(aggKey, (DbValue) hm.get(aggKey));
					}
				}
			} else if (query.isIncrementalQuery()) {
				iexp = query.getIncrementalInfo().getIncrementalCondition();

			}
		}

		// Local path: every condition becomes part of whereExpression and no SQL text is produced,
		// so sqlWhere stays null.
		if (!needPushDownExpress) {
			whereExpression = addtionConditionExp;

			IExpression execludeIexp = null;

			// With special values present, the parameters and special values are replaced by
			// constants before the condition joins the filter.
			if (sfValue != null) {
				execludeIexp =
						ExpressionToolKit.changeParamSpecial2Constant(iexp, rawQuery
								.getParameterValues().getParameterDescriptions(), null, null, sfValue);

			} else if (iexp != null) {
				execludeIexp = iexp;
			}

			if (execludeIexp != null) {
				if (whereExpression != null) {
					try {
						whereExpression = (ITupleExpression) ExpressionToolKit.buildAndExpression(
								whereExpression, execludeIexp);
					} catch (ConditionException e) {
						throw new DSException(2058, e);
					}

				} else {
					whereExpression = (ITupleExpression) execludeIexp;
				}
			}

			if (filterOnRawDataQuery != null) {
				if (whereExpression != null) {
					try {
						whereExpression = (ITupleExpression) ExpressionToolKit.buildAndExpression(
								whereExpression, filterOnRawDataQuery);
					} catch (ConditionException e) {
						throw new DSException(2058, e);
					}
				} else {
					whereExpression = (ITupleExpression) filterOnRawDataQuery;
				}
			}

			// The server selection is merged into the policy string, so on this path it is parsed
			// and evaluated locally as well.
			OneExecutionQueryInfo executeQueryInfo = query.getExtender().getExecuteQueryInfo();
			if (executeQueryInfo != null) {
				if (!StringTools.isEmptyStringWithTrim(executeQueryInfo.getServerSelection())) {
					if (!StringTools.isEmptyStringWithTrim(policyString))
						policyString =
								ExpPushDownParser.buildServerAnd(policyString, executeQueryInfo
										.getServerSelection(), connection);
					else
						policyString = executeQueryInfo.getServerSelection();
				}
			}

			// parse the policy string into a local expression
			if (!StringTools.isEmptyStringWithTrim(policyString)) {
				try {
					JetUQuery jetUQuery = null;
					RptPsqlQuery psqlQuery = null;
					// A JetUQuery resolves names through its own psql query; any other queriable
					// gets a temporary psql query built around it and the report user.
					if (queriable instanceof JetUQuery) {
						jetUQuery = (JetUQuery) queriable;
						psqlQuery = jetUQuery.getPsqlQuery();
					} else {
						psqlQuery = new RptPsqlQuery(query.getQueryName());
						psqlQuery.setUniverse(query.getCatalog(), query.getDataSourceName());
						psqlQuery.addPsqlTable(RptPsqlTools.UQueryToPsqlTable(queriable));
						psqlQuery.setRptUserName(specialFields.getUserName().value);
					}

					RptPsqlNameFinder nf = new RptPsqlNameFinder(psqlQuery);

					DataEngineV8NameFinder dataEngineV8NameFinder = new DataEngineV8NameFinder(nf);

					IExpressionBuilder4WhereString builder =
							new IExpressionBuilder4WhereString(resourceContainer);

					builder.parser(dataEngineV8NameFinder, policyString);
					IExpression boole = builder.getAllExpression();
					if (boole != null) {
						if (whereExpression != null) {
							try {
								whereExpression =
										(ITupleExpression) ExpressionToolKit.buildAndExpression(whereExpression,
												boole);
							} catch (ConditionException e) {
								throw new DSException(2058, e);
							}
						} else {
							whereExpression = (ITupleExpression) boole;
						}

						// Names are resolved and parameters turned into constants only when the
						// policy yields an expression.
						whereExpression =
								(ITupleExpression) ExpressionToolKit.replaceAllName(resourceContainer,
										whereExpression);
						whereExpression =
								(ITupleExpression) ExpressionToolKit.changeParam2Constant(whereExpression,
										rawQuery.getParameterValues().getParameterDescriptions());
					}
				} catch (Exception e) {
					if (log.isDebugEnabled()) {
						log.debug("Parser where portion string error! : " + policyString);
					}
					throw new DSException(2058, e);
				}
			}

		} else {

			// Pushdown path: the connection's escape characters are passed to changeParam2Constant
			// whenever they are non-empty.
			String strEscapeCharacters = connection.getEscapeCharacter();
			String strEscapeReplaced = connection.getEscapeReplaced();
			if (log.isDebugEnabled()) {
				log.debug((new StringBuilder())
						.append(name())
						.append("\tgetPushDownWhereString... ")
						.append(" ###EscapeReplaceCharacters### *** strEscapeCharacters =")
						.append(strEscapeCharacters).append("; strEscapeReplaced =")
						.append(strEscapeReplaced).toString());
			}
			// server side portion.
			JRdbConnection dbConn = QueryTransform.parseConnection(connection);
			// The local remainder of the added condition is assigned directly to whereExpression,
			// and the SQL part starts sqlWhere; later pieces are ANDed onto both.
			if (addtionConditionExp != null) {
				ITupleExpression tExp = null;
				if (strEscapeCharacters != null && strEscapeCharacters.length() > 0) {
					tExp =
							(ITupleExpression) ExpressionToolKit.changeParam2Constant(addtionConditionExp,
									rawQuery.getParameterValues().getParameterDescriptions(),
									strEscapeCharacters, strEscapeReplaced);
				} else {
					tExp =
							(ITupleExpression) ExpressionToolKit.changeParam2Constant(addtionConditionExp,
									rawQuery.getParameterValues().getParameterDescriptions());
				}

				if (log.isDebugEnabled()) {
					log.debug((new StringBuilder())
							.append(name())
							.append("\tgetPushDownWhereString... ")
							.append(" ###EscapeReplaceCharacters### after do, *** addtionConditionExp =")
							.append(tExp).toString());
				}

				// set special fields value
				PrepareInfoTools.setSpecialFieldsValue(tExp, query.getSpecialFields());
				// The parser splits the expression into SQL the connection supports and a local
				// remainder; a remainder that is not a tuple expression trips the assertion.
				ExpPushDownParser epp =
						ExpPushDownParser.getInstance(tExp, resourceContainer, dbConn,
								connection.getSupportInfo());

				IExpression local = epp.getLocalConditionExpression();
				if (local != null) {
					if (ExpressionToolKit.isTupleExp(local.expressionType())) {
						whereExpression = (ITupleExpression) local;
					} else
						assert false : "Unknow expression type!";
				}
				sqlWhere = epp.getSQLConditionString();

			}
			// incremental condition stays local when it can not be pushed down.
			IExpression incrementExpression = null;
			// The incremental condition is converted the same way, and its SQL part is ANDed onto
			// sqlWhere; its local part joins whereExpression.
			if (sfValue != null) {
				incrementExpression =
						ExpressionToolKit.changeParamSpecial2Constant(iexp, rawQuery
								.getParameterValues().getParameterDescriptions(), strEscapeCharacters,
								strEscapeReplaced, sfValue);
			} else if (iexp != null) {
				incrementExpression =
						ExpressionToolKit.changeParam2Constant(iexp, rawQuery.getParameterValues()
								.getParameterDescriptions(), strEscapeCharacters, strEscapeReplaced);
				PrepareInfoTools.setSpecialFieldsValue(incrementExpression, query.getSpecialFields());
			}
			if (incrementExpression != null) {
				ExpPushDownParser epp =
						ExpPushDownParser.getInstance(incrementExpression, resourceContainer, dbConn,
								connection.getSupportInfo());
				IExpression local = epp.getLocalConditionExpression();
				if (local != null) {
					if (ExpressionToolKit.isTupleExp(local.expressionType())) {
						if (whereExpression != null) {
							try {
								whereExpression =
										(ITupleExpression) ExpressionToolKit.buildAndExpression(whereExpression,
												local);
							} catch (ConditionException e) {
								throw new DSException(2058, e);
							}
						} else {
							whereExpression = (ITupleExpression) local;
						}
					} else
						assert false : "Unknow expression type!";
				}
				String sqlWhereTmp = epp.getSQLConditionString();
				if (!StringTools.isEmptyStringWithTrim(sqlWhereTmp)) {
					if (!StringTools.isEmptyStringWithTrim(sqlWhere))// add to condition.
						sqlWhere = ExpPushDownParser.buildServerAnd(sqlWhere, sqlWhereTmp, connection);
					else
						sqlWhere = sqlWhereTmp;
				}
			}

			// The raw query filter goes through the same split; for example, a SQL part "X > 1"
			// combined with an existing "Y = 2" is joined by buildServerAnd.
			if (filterOnRawDataQuery != null) {
				IExpression local = null;
				if (strEscapeCharacters != null && strEscapeCharacters.length() > 0) {
					local =
							ExpressionToolKit.changeParam2Constant(filterOnRawDataQuery,
									rawQuery.getParameterValues().getParameterDescriptions(),
									strEscapeCharacters, strEscapeReplaced);
				} else {
					local =
							ExpressionToolKit.changeParam2Constant(filterOnRawDataQuery,
									rawQuery.getParameterValues().getParameterDescriptions());
				}

				if (log.isDebugEnabled()) {
					log.debug((new StringBuilder())
							.append(name())
							.append("\tgetPushDownWhereString... ")
							.append(" ###EscapeReplaceCharacters###  after do, *** filterOnRawDataQuery =")
							.append(local).toString());
				}

				// set special fields value
				PrepareInfoTools.setSpecialFieldsValue(local, query.getSpecialFields());
				ExpPushDownParser epp =
						ExpPushDownParser.getInstance(local, resourceContainer, dbConn, connection
								.getSupportInfo());
				local = epp.getLocalConditionExpression();
				if (local != null) {
					if (ExpressionToolKit.isTupleExp(local.expressionType())) {
						if (whereExpression != null) {
							try {
								whereExpression =
										(ITupleExpression) ExpressionToolKit.buildAndExpression(whereExpression,
												local);
							} catch (ConditionException e) {
								throw new DSException(2058, e);
							}
						} else {
							whereExpression = (ITupleExpression) local;
						}
					} else
						assert false : "Unknow expression type!";
				}
				String str = epp.getSQLConditionString();
				if (!StringTools.isEmptyStringWithTrim(str)) {
					if (!StringTools.isEmptyStringWithTrim(sqlWhere))
						sqlWhere = ExpPushDownParser.buildServerAnd(sqlWhere, str, connection);
					else
						sqlWhere = str;
				}

			}

			// The policy string is pushed only for a JetUQuery; for any other queriable this block
			// adds nothing.
			if (!StringTools.isEmptyStringWithTrim(policyString)) {
				try {
					JetUQuery jetUQuery = null;
					if (queriable instanceof JetUQuery) {
						jetUQuery = (JetUQuery) queriable;
						RptPsqlNameFinder nf = new RptPsqlNameFinder(jetUQuery.getPsqlQuery());

						DataEngineV8NameFinder dataEngineV8NameFinder =
								new DataEngineV8NameFinder(nf);

						IExpressionBuilder4WhereString builder =
								new IExpressionBuilder4WhereString(resourceContainer);

						builder.parser(dataEngineV8NameFinder, policyString);

						IExpression exp = builder.getAllExpression();
						IExpression parameterCaseFree = null;
						if (strEscapeCharacters != null && strEscapeCharacters.length() > 0) {
							parameterCaseFree =
									ExpressionToolKit.changeParam2Constant(exp, rawQuery
											.getParameterValues().getParameterDescriptions(),
											strEscapeCharacters, strEscapeReplaced);
						} else {
							parameterCaseFree =
									ExpressionToolKit.changeParam2Constant(exp, rawQuery.getParameterValues()
											.getParameterDescriptions());
						}
						// set special fields value
						PrepareInfoTools.setSpecialFieldsValue(parameterCaseFree, query.getSpecialFields());
						ExpPushDownParser epp =
								ExpPushDownParser.getInstance(parameterCaseFree, resourceContainer, dbConn,
										connection.getSupportInfo());
						String str = epp.getSQLConditionString();

						if (log.isDebugEnabled()) {
							log.debug((new StringBuilder())
									.append(name())
									.append("\tgetPushDownWhereString... ")
									.append(" ###EscapeReplaceCharacters###  after do, *** pushdownPolicyString =")
									.append(str).toString());
						}

						if (!StringTools.isEmptyStringWithTrim(str)) {
							if (!StringTools.isEmptyStringWithTrim(sqlWhere))
								sqlWhere = ExpPushDownParser.buildServerAnd(sqlWhere, str, connection);
							else
								sqlWhere = str;
						}

						// add local to whereExpression.
						IExpression local = epp.getLocalConditionExpression();
						if (local != null) {
							if (whereExpression != null) {
								try {
									whereExpression =
											(ITupleExpression) ExpressionToolKit.buildAndExpression(whereExpression,
													local);
								} catch (ConditionException e) {
									throw new DSException(2058, e);
								}
							} else {
								whereExpression = (ITupleExpression) local;
							}
						}
					}
				} catch (Exception e) {
					if (log.isDebugEnabled()) {
						log.debug("Parser where portion string error! : " + policyString);
					}
					// fall back to pushing down the raw policy string
					if (!StringTools.isEmptyStringWithTrim(policyString)) {
						if (!StringTools.isEmptyStringWithTrim(sqlWhere))
							sqlWhere = ExpPushDownParser.buildServerAnd(sqlWhere, policyString, connection);
						else
							sqlWhere = policyString;
					}
				}
			}

			OneExecutionQueryInfo executeQueryInfo = query.getExtender().getExecuteQueryInfo();
			if (executeQueryInfo != null) {
				if (!StringTools.isEmptyStringWithTrim(executeQueryInfo.getServerSelection())) {
					// For a Mongo connection the server selection is parsed and only its SQL
					// portion is used; other connections append the selection text as it stands.
					if (connection instanceof JetUMongoConnection) {
						String tmpPolicyString = executeQueryInfo.getServerSelection();
						try {
							JetUQuery jetUQuery = null;
							if (queriable instanceof JetUQuery) {
								jetUQuery = (JetUQuery) queriable;
								RptPsqlNameFinder nf = new RptPsqlNameFinder(jetUQuery.getPsqlQuery());
								DataEngineV8NameFinder dataEngineV8NameFinder =
										new DataEngineV8NameFinder(nf);
								IExpressionBuilder4WhereString builder =
										new IExpressionBuilder4WhereString(resourceContainer);
								builder.parser(dataEngineV8NameFinder, tmpPolicyString);

								IExpression exp = builder.getAllExpression();
								IExpression parameterCaseFree = null;
								if (strEscapeCharacters != null && strEscapeCharacters.length() > 0) {
									parameterCaseFree =
											ExpressionToolKit.changeParam2Constant(exp, rawQuery
													.getParameterValues().getParameterDescriptions(),
													strEscapeCharacters, strEscapeReplaced);
								} else {
									parameterCaseFree =
											ExpressionToolKit.changeParam2Constant(exp, rawQuery
													.getParameterValues().getParameterDescriptions());
								}
								// set special fields value
								PrepareInfoTools.setSpecialFieldsValue(parameterCaseFree, query
										.getSpecialFields());
								ExpPushDownParser epp =
										ExpPushDownParser.getInstance(parameterCaseFree, resourceContainer,
												dbConn, connection.getSupportInfo());

								String str = epp.getSQLConditionString();
								if (log.isDebugEnabled()) {
									log.debug((new StringBuilder())
											.append(name())
											.append("\tgetPushDownWhereString... ")
											.append(" ###EscapeReplaceCharacters###  after do, *** pushdownPolicyString =")
											.append(str).toString());
								}

								if (!StringTools.isEmptyStringWithTrim(str)) {
									if (!StringTools.isEmptyStringWithTrim(sqlWhere))
										sqlWhere = ExpPushDownParser.buildServerAnd(sqlWhere, str, connection);
									else
										sqlWhere = str;
								}

							}
						} catch (Exception e) {
							if (log.isDebugEnabled()) {
								log.debug("Parser where portion string error! : " + tmpPolicyString);
							}
							throw new DSException(2058, e);
						}
					} else {
						if (!StringTools.isEmptyStringWithTrim(sqlWhere))// add to condition.
							sqlWhere =
									ExpPushDownParser.buildServerAnd(sqlWhere, executeQueryInfo
											.getServerSelection(), connection);
						else
							sqlWhere = executeQueryInfo.getServerSelection();
					}
				}
			}
		}

		// mapping names --> physical names
		if (!StringTools.isEmptyStringWithTrim(sqlWhere)) {
			sqlWhere = QueryTransform.solveSQL(query, attributeContainer, sqlWhere);
		}
		if (log.isDebugEnabled() && whereExpression != null) {
			log.debug("Filter exp: " + whereExpression.toString());
		}
		// Parameters still present in the combined filter are replaced by their values; special
		// field values are then set, even when the filter is null.
		if (whereExpression != null) {
			whereExpression =
					(ITupleExpression) ExpressionToolKit.changeParam2Constant(whereExpression, rawQuery
							.getParameterValues().getParameterDescriptions());
		}
		// set special fields value
		PrepareInfoTools.setSpecialFieldsValue(whereExpression, query.getSpecialFields());

		if (log.isDebugEnabled()) {
			log.debug(name() + " getPushDownWhereString: ***[ " + sqlWhere + " ]***");
			log.debug(name() + " addtionConditionExp: ***[ " + whereExpression + " ]***");
		}

		return sqlWhere;
	}

	/**
	 * Both values of isExpress test the same six conditions, so filters and sorts are pushed down
	 * together only when the queriable is not an object driver query, user SQL, procedure, union,
	 * file query or user data source.
	 */
	private boolean needPushDown(JRawDataQuery query, boolean isExpress) throws DSException {
		return isExpress ? (!isObjectDriver(query) && !isUserDefinedSql(query) && !isProcedure(query)
				&& !hasUnionQuery(query) && !isFileQuery(query) && !isUserDataSource(query))
				: (!isObjectDriver(query) && !isUserDefinedSql(query) && !isProcedure(query)
						&& !hasUnionQuery(query) && !isFileQuery(query) && !isUserDataSource(query));
	}

	/**
	 * Reports the enableSQLStmtCreator flag of a JetUQuery, and false for any other queriable.
	 */
	private boolean isSqlStatementCreator(JRawDataQuery query) throws DSException {
		if (queriable == null) {
			queriable = RawDataQueryTools.getExeJetUQueriable(query);
		}

		if (queriable instanceof JetUQuery) {
			return ((JetUQuery) queriable).enableSQLStmtCreator.get();
		}
		return false;
	}

	private boolean isUserDataSource(JRawDataQuery query) throws DSException {
		if (queriable == null) {
			queriable = RawDataQueryTools.getExeJetUQueriable(query);
		}

		return (queriable instanceof JetUUserDataSource);
	}

	private boolean isFileQuery(JRawDataQuery query) throws DSException {
		if (queriable == null) {
			queriable = RawDataQueryTools.getExeJetUQueriable(query);
		}
		return queriable instanceof JetUFileQuery;
	}

	/**
	 * A table-type execution counts as no union; otherwise a JetUQuery with a non-empty union
	 * vector counts as a union.
	 */
	private boolean hasUnionQuery(JRawDataQuery query) throws DSException {
		// a pushed down table query is not treated as union
		if (query.getExtender().getExecuteQueryInfo() != null
				&& query.getExtender().getExecuteQueryInfo().getType() == OneExecutionQueryInfo.TABLE) {
			return false;
		}
		if (queriable == null) {
			queriable = RawDataQueryTools.getExeJetUQueriable(query);
		}
		if (queriable instanceof JetUQuery) {
			return !(((JetUQuery) queriable).getPsqlQuery().getUnionVector().size() == 0);
		}
		return false;
	}

	private boolean isProcedure(JRawDataQuery query) throws DSException {
		if (queriable == null) {
			queriable = RawDataQueryTools.getExeJetUQueriable(query);
		}

		return queriable instanceof JetUProcedure;
	}

	/**
	 * Builds the first version of the container, which buildContainer uses only to find the output
	 * function names. It adds database fields (composite column fields are looked up again under
	 * the queriable), then parameters, then formulas among the mapping names, then constant or
	 * pass1 report formulas, and finally the where formulas.
	 */
	private AttributeContainer createAttributeContainer(JRawDataQuery query) throws DSException {
		String[] mappingNames = query.getMappingNames();
		JetUUniverse catalog = query.getCatalog();
		String dataSourceName = query.getDataSourceName();

		JetUQueriable queriable = null;
		if (this.queriable == null) {
			this.queriable = RawDataQueryTools.getExeJetUQueriable(query);
		}
		queriable = this.queriable;

		// Collects relation models while fields are created; unlike in buildAttributeContainer,
		// they are not added to this container.
		Hashtable rdmHT = new Hashtable();

		AttributeContainer attributeContainer = new AttributeContainer();

		// to make dbFields
		JetUResourceEntity entity = null;
		for (int i = 0, n = mappingNames.length; i < n; i++) {
			entity = catalog.getResourceByName(dataSourceName, null, mappingNames[i]);
			if (entity != null) {
				if (entity instanceof JetUCompColQueryField) {
					entity = catalog.getResourceByName(dataSourceName, queriable.getResourceName(), mappingNames[i]);
				}
				DSDataField field = QueryTransform.createRdbDataField(entity, rdmHT);
				if (field != null) {
					attributeContainer.add(field);
				}
			}
		}

		// to make parameters
		ParamDesc[] paramDescs = query.getParameterValues().getParameterDescriptions();
		for (int i = 0, n = paramDescs.length; i < n; i++) {
			attributeContainer.add(QueryTransform.createParameterMapping(catalog, dataSourceName, queriable,
					paramDescs[i]));
		}

		// to make formula mappings
		for(String mappingName : mappingNames) {
			entity = catalog.getResourceByName(dataSourceName, null, mappingName);
			if (entity instanceof JetUFormula) {
				FormulaMapping formulaMapping = QueryTransform.createFormulaMapping((JetUFormula) entity);
				if (log.isDebugEnabled()) {
					formulaMapping.dump();
				}
				attributeContainer.add(formulaMapping);
			}
		}

		Iterator formulas = query.getReportFormulas().values().iterator();
		while (formulas.hasNext()) {
			JetUFormula reportFormula = (JetUFormula) formulas.next();
			if (QueryTransform.isConstantFormula(reportFormula) || QueryTransform.isPass1Formula(reportFormula)) {
				attributeContainer.add(QueryTransform.createFormulaMapping(reportFormula));
			}
		}

		attributeContainer.setDisplayMappingNames(mappingNames);

		if (queriable instanceof JetUQuery) {
			JetUWhereFormula[] whereFormulas = QueryTransform.getWhereFormula((JetUQuery) queriable, query);
			if (whereFormulas != null && whereFormulas.length > 0) {
				QueryTransform.setFormulaWhereToAC(whereFormulas, attributeContainer);
			}
		}

		return attributeContainer;
	}

	/**
	 * Returns the DataSourceQuery's where portion with names resolved, or null when the portion is
	 * blank or the query is of another type.
	 */
	private String solveWherePortion(JRawDataQuery query) throws DSException {
		String wherePortion = null;
		if (query instanceof DataSourceQuery) {
			wherePortion = ((DataSourceQuery) query).getWherePortion();
		}
		if (StringTools.isEmptyStringWithTrim(wherePortion)) {
			return null;
		} else {
			return QueryTransform.solveSQL(query, attributeContainer, wherePortion);
		}
	}

	/**
	 * Alias names of the database fields, in container order; the engine uses them as its column
	 * list.
	 */
	private Vector getAliasNames(AttributeContainer attributeContainer) throws DSException {
		JDSDataField[] fields = attributeContainer.getAllDBFields();
		Vector aliasNames = new Vector();
		int n = fields.length;
		String aliasName;
		for (int i = 0; i < n; i++) {
			aliasName = fields[i].getAliasName();
			aliasNames.add(aliasName);
		}
		return aliasNames;
	}

	private Vector getParameterNames(JRawDataQuery query) throws DSException {
		return RawDataQueryTools.getParameterName4QueryEngine(query.getParameterValues());
	}

	/**
	 * Asks the engine for its result set and records the timing in fetchMessage. After a cancel,
	 * an SQLException is only logged and null is returned; execute checks for that case. SQL,
	 * class-loading and other failures each map to their own error code.
	 */
	private ResultSet getResultSet(JRawDataQuery query) throws DSException {
		if (log.isDebugEnabled()) {
			log.debug(name() + " begin to getResultSet...");
		}

		engine.setAttributeContainer(attributeContainer);
		long t = 0;
		ResultSet rs = null;
		if (engine != null) {
			try {
				if (log.isDebugEnabled()) {
					log.debug("###SQLStatement: " + fetchMessage.getSqlStatement());
				}
				t = System.currentTimeMillis();
				// The begin and gotten flags are set around the call, so fetchMessage shows
				// whether the statement reached the database.
				fetchMessage.setBeginGetResultSet(true);
				engine.setSecurityContext(query.getSecurityContext());
				rs = engine.getResultSet();
				fetchMessage.setHasGottenResultSet(true);
				t = System.currentTimeMillis() - t;
				fetchMessage.setResultSetTime(t);

				if (log.isInfoEnabled()) {
					log.info(2014, new String[] { (new StringBuilder()).append(t).toString() });
				}

			} catch (SQLException s) {
				if (canceled) {
					log.debug("The statement was canceled.");
				} else {
					isError = true;
					throw new DSException(2139, new Object[] { s.getMessage() }, s);
				}
			} catch (ClassNotFoundException c) {
				isError = true;
				throw new DSException(11413, new Object[] { c.getMessage() }, c);
			} catch (Exception e) {
				isError = true;
				throw new DSException(2136, new Object[] { e.getMessage() }, e);
			}
		} else {
			throw new UnsupportedOperationException();
		}
		if (log.isDebugEnabled()) {
			log.debug(name() + " end to getResultSet.");
		}
		return rs;
	}

	/**
	 * Creates and starts the underlying engine. The pieces must be set in order: connection and
	 * where portion before initialize, parameters and the added where string before start, and the
	 * SQL text read after start.
	 */
	private UQueryEngine createQueryEngine(JRawDataQuery query) throws DSException, CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery,
			SubLinkError {
		if (log.isDebugEnabled()) {
			log.debug(name() + " createQueryengine() begin...");
		}

		JetUUniverse catalog = query.getCatalog();
		Vector parameterNames = getParameterNames(query);
		String dataSourceName = query.getDataSourceName();
		if (queriable == null) {
			queriable = RawDataQueryTools.getExeJetUQueriable(query);
		}
		String queryName = queriable.getResourceName();
		Vector aliasNames = getAliasNames(attributeContainer);

		RptPsqlQuery complexPsql = null;

		// A table-type execution builds its psql query from the execution info; a demand query
		// builds it from whereExpression, which must therefore already be set.
		OneExecutionQueryInfo executeQueryInfo = query.getExtender().getExecuteQueryInfo();
		if (executeQueryInfo != null
				&& (executeQueryInfo.getType() == OneExecutionQueryInfo.TABLE)) {
			complexPsql = QueryTransform.createPsqlQuery(query, executeQueryInfo);
		} else if (queriable instanceof JetUDemandQuery) {
			// build the sub query for a demand query
			complexPsql = QueryTransform.createPsqlQuery((JDataSourceQuery) query, whereExpression,
					attributeContainer, fetchMessage);
		}

		UQueryEngine engine =
				UQueryEngine.createEngine(catalog, dataSourceName, queryName, aliasNames, parameterNames,
						null,
						null,
						false,
						complexPsql);

		engine.setJavaFormula(query.getJavaFormula());
		// A UDS engine gets the user's information bus and, when present, the server info from the
		// query option.
		if (engine instanceof UUDSEngine) {
			((UUDSEngine) engine).setInformationBus(dsConfig.getInformationBusManager()
					.getInformationBus(specialFields.getUserName().value));
			if (query.getQueryOption() instanceof RawDataQueryOption) {
				((UUDSEngine) engine).setServerInfo(((RawDataQueryOption) query.getQueryOption()).getServerInfo());
			}
		}
		// Constant formula values are passed only when there are any; the helper returns null
		// otherwise.
		Hashtable cfHT = buildConstantFormulaValues();
		if (cfHT != null) {
			engine.setConstantFormulaValues(cfHT);
		}
		if (queryOption.isDistinct()) {
			engine.setDistinct(true);
		}

		if (attributeContainer.getAggInfos() != null)
			engine.setAggInfos(attributeContainer.getAggInfos());

		// connection of the one execution query
		DataDescription dataDescription = RawDataQueryTools.getOneExeQueryDD(query);
		// One description type supplies a live Connection that the engine must not close; another
		// supplies URL, user, password and driver, and the engine closes that connection itself.
		if (dataDescription != null) {
			if (dataDescription.getType() == 4103) {
				engine.setConnection(dataDescription.getConnection());
				engine.setNeedCloseSettingConnection(false);
			} else if (dataDescription.getType() == 122888) {
				engine.setConnection(dataDescription.getURL(), dataDescription.getUsername(), dataDescription
						.getPassword(), dataDescription.getDriver());
				engine.setNeedCloseSettingConnection(true);
			} else if (dataDescription.getType() == 2097163) {
				Properties p = dataDescription.getJNDI();
				Connection c = null;
				try {
					if (p.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC")) {
						engine.setConnection((String) p.get("jrs.jdbc_url"), (String) p
								.get("jrs.ds_user"), (String) p.get("jrs.ds_pswd"),
								(String) p.get("jrs.jdbc_driver"));

						engine.setNeedCloseSettingConnection(true);
					} else if (p.getProperty("jrs.catalog_connection_type").equalsIgnoreCase(
							"JNDI")) {
						engine.setJNDIdatasource((String) p.get("jrs.jndi_datasource"), (String) p
								.get("jrs.ds_user"), (String) p.get("jrs.ds_pswd"));
						c = ConnectionsBroker.getJNDIConnection((String) p
								.get("jrs.jndi_datasource"), (String) p
								.get("jrs.ds_user"), (String) p.get("jrs.ds_pswd"));
					}
				} catch (NamingException e) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, e);
					}
				} catch (SQLException e) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, e);
					}
				}
				if (c != null) {
					engine.setConnection(c);
				}
				engine.setNeedCloseSettingConnection(true);
			}

		}
		String wherePortionString = solveWherePortion(query);

		if (!StringTools.isEmptyStringWithTrim(query.getSpecialFields().getUserName().get())) {
			engine.setRptUserName(query.getSpecialFields().getUserName().get());
		}

		engine.setJdbcDriversConfig(query.getOption().getjdbcDriversConfig());

		engine.setWherePortionString(wherePortionString);
		// to support procedure query
		if (engine instanceof UUDSEngine) {
			UUDSEngine udsEng = (UUDSEngine) engine;
			if (queriable instanceof JetUUserDataSource && isOracleProcedure((JetUUserDataSource) queriable)
					&& jetUConnection instanceof JetUJDBCConnection) {
				udsEng.setJetUJDBCConnection((JetUJDBCConnection) jetUConnection);
			}
		}
		// The ORDER BY is applied when at least one pushed sort column exists; it is set both
		// before initialize and after start.
		if (!(orderByVectors == null || orderByVectors[0].size() == 0)) {
			engine.setOrderBy(orderByVectors[0], orderByVectors[1]);
		}
		try {
			engine.initialize();
		} catch (SQLException s) {
			isError = true;
			throw new DSException(2139, new Object[] { s.getMessage() }, s);
		} catch (Exception e) {
			isError = true;
			throw new DSException(2136, new Object[] { e.getMessage() }, e);
		}

		engine.setReportLevelFormula(RawDataQueryTools.getReportDefineJetUFormulas(query));
		setParameters(engine, query);

		// The pushed SQL condition is added only when it is non-blank.
		if (!StringTools.isEmptyStringWithTrim(addtionWhereString)) {
			engine.setAddtionWhereString(addtionWhereString);
		}

		try {
			engine.start();
		} catch (SQLException s) {
			isError = true;
			throw new DSException(2139, new Object[] { s.getMessage() }, s);
		} catch (Exception e) {
			isError = true;
			throw new DSException(2136, new Object[] { e.getMessage() }, e);
		}
		if (!(orderByVectors == null || orderByVectors[0].size() == 0)) {
			engine.setOrderBy(orderByVectors[0], orderByVectors[1]);
		}
		// Records the final SQL so that log messages and fetch statistics show what was run.
		fetchMessage.setSqlStatement(engine.getSqlStatement());

		if (log.isDebugEnabled()) {
			String engReturnName =
					engine == null ? "" : engine.getClass().getName();
			log.debug(name() + " createQueryengine() end." + " engine is " + engReturnName);
		}

		return engine;
	}

	/**
	 * Computes the constant formulas used as parameters of a user data source or procedure.
	 * 
	 * @return the values keyed by upper case column name, or null if there are none
	 */
	private Hashtable buildConstantFormulaValues() throws DSException {
		Hashtable cfHT = null;
		String[] formulaMappingNames = null;
		JetUDatabase database = null;

		JetUUniverse catalog = rawQuery.getCatalog();
		String dataSourceName = rawQuery.getDataSourceName();

		// For a UDS the candidate names are mapping names found in its parameter text; for a
		// procedure they are its parameter formula names.
		if (queriable instanceof JetUUserDataSource) {
			formulaMappingNames = (String[]) DbTools.getMappingNamesInRawSql(
					((JetUUserDataSource) queriable).getParameter()).toArray(new String[0]);
		} else if (queriable instanceof JetUProcedure) {
			formulaMappingNames = ResourceContainer.getProcedureParameterFormulaNames(catalog, dataSourceName,
					queriable.getResourceName());
		}

		String[] cfFms = null;
		int nCfNum = 0;
		int totalFmNum = formulaMappingNames == null ? 0 : formulaMappingNames.length;
		if (totalFmNum > 0) {
			database = queriable.getDatabase();

		}
		// Keeps only names the database defines as formulas, packed at the front; example: [P1,
		// F1, P2] with only F1 a formula gives cfFms [F1, null, null] and nCfNum 1, then a copy of
		// length 1.
		for (int i = 0; i < totalFmNum; i++) {
			if (database.getFormulaByResourceName(formulaMappingNames[i]) != null) {
				if (cfFms == null) {
					cfFms = new String[totalFmNum];
				}
				cfFms[nCfNum++] = formulaMappingNames[i];
			}
		}

		if (nCfNum > 0) {
			String[] l_formulaMappingNames = new String[nCfNum];
			System.arraycopy(cfFms, 0, l_formulaMappingNames, 0, nCfNum);

			FormulaEnvTools tools =
					new FormulaEnvTools(l_formulaMappingNames, new FormulaFetcher4Universe(catalog,
							dataSourceName, RawDataQueryTools.getReportDefineJetRptFormulas(rawQuery)));

			// Dependent formulas are resolved so that each constant can be computed from
			// everything it references.
			String[] refFormulas = tools.getAllNeedFormulaMappingNames();
			JetUResourceEntity entity = null;
			AttributeContainer rcConstant = new AttributeContainer();
			for(String refFormula : refFormulas) {
				entity = catalog.getResourceByName(dataSourceName, null, refFormula);
				if (entity != null && entity instanceof JetUFormula) {
					rcConstant.add(QueryTransform.createFormulaMapping((JetUFormula) entity));
				}
			}

			// add the parameters
			ParameterValueList pvl = rawQuery.getParameterValues();
			if (pvl != null && pvl.size() > 0) {
				ParamDesc pds[] = pvl.getParameterDescriptions();
				int cout = pds.length;
				for (int i = 0; i < cout; i++) {
					rcConstant.add(QueryTransform
							.createParameterMapping(catalog, dataSourceName, queriable, pds[i]));
				}
			}

			DbValue[] dbvalue =
					QueryTransform.computeConstantFormulas(rcConstant, specialFields, javaFormula);

			// Keys are upper-case column names, so a formula column "Total" is stored under
			// "TOTAL".
			cfHT = new Hashtable();
			int clen = dbvalue.length;
			for (int j = 0; j < clen; j++) {
				cfHT.put(dbvalue[j].getColDesc().getColName().toUpperCase(), dbvalue[j]);
			}
		}

		return cfHT;
	}

	/**
	 * True for the two procedure UDS class names tested here and false for every other class name.
	 */
	private boolean isOracleProcedure(final JetUUserDataSource uds) {
		String uName = uds.className.get();

		if (!uName.equals("jet.datasource.oracle.OracleProcedureUDS") &&
				!uName.equals("jet.datasource.enterprisedb.EnterpriseDbProcedureUDS")) {
			return false;
		}
		return true;
	}

	private void setParameters(UQueryEngine engine, JRawDataQuery query) throws DSException {
		RawDataQueryTools.setParameterToProductQueryEngine(engine, query.getParameterValues());
	}

	/**
	 * Closes the relation data first, then ends the engine through closeResource.
	 */
	@Override
	public void close() throws DSException {
		if (relationData != null) {
			relationData.close();
		}
		closeResource();
	}

	@Override
	public int type() {
		// Fixed type code that identifies this engine kind to its callers.
		return 524288;
	}

	@Override
	public void execute() throws DSException {
		if (log.isDebugEnabled()) {
			log.debug(name() + " execute() begin...");
		}

		this.log.indent(logName);
		if (!appendFinished) {
			try {
				try {
					if (rs == null) {
						rs = getResultSet(rawQuery); // result set
					}

					// A cancelled statement gives a null result set; the return still runs the
					// finally block, which marks the pool finished and removes the log
					// indentation.
					if (rs == null && canceled) {
						return;
					}

				} catch (Exception e) {
					// relation data before swap
					IRelationData inputRelationData = getInputRelationData();
					if (inputRelationData instanceof ResultSetStreamRelationData) {
						((ResultSetStreamRelationData) inputRelationData).appendFinished();
					} else if (inputRelationData instanceof Relation4ResultSetPool) {
						((Relation4ResultSetPool) inputRelationData).appendFinished();
					}
					throw new DSException(2136, new Object[] { e.getMessage() }, e);

				}

				fetchMessage.setFetchDate(System.currentTimeMillis());
				fetchMessage.setFetchTime(System.currentTimeMillis());

				boolean needPushDownDuration = false;
				boolean needPushDownMaxRows = false;
				// The pushdown flags tell the relation whether the database already enforces the
				// duration and row limits.
				if (engine instanceof UProcedureEngine) {
					DbProcedure dbProcedure = ((UProcedureEngine) engine).getDbProcedure();
					needPushDownDuration = dbProcedure.isPushDowanDuration();
					needPushDownMaxRows = dbProcedure.isPushDowanMaxRows();
				} else {
					DbQuery dbQuery = engine.getDBQuery();
					if (dbQuery != null) {
						needPushDownDuration = dbQuery.isPushDowanDuration();
						needPushDownMaxRows = dbQuery.isPushDowanMaxRows();
					}
				}
				IRelationData inputRelationData = getInputRelationData();
				if (inputRelationData instanceof Relation4ResultSetPool) {
					Relation4ResultSetPool relationData4ResultSetPool =
							(Relation4ResultSetPool) inputRelationData;
					relationData4ResultSetPool.setPushDownDuration(needPushDownDuration);
					relationData4ResultSetPool.setPushDownMaxRows(needPushDownMaxRows);
					// The pool reads every row, then the engine is closed because the result set
					// is no longer needed.
					relationData4ResultSetPool.fetchData(rs);
					closeResource();
				} else if (inputRelationData instanceof ResultSetStreamRelationData) {
					ResultSetStreamRelationData data =
							((ResultSetStreamRelationData) inputRelationData);
					data.setPushDownDuration(needPushDownDuration);
					data.setPushDownMaxRows(needPushDownMaxRows);
					try {
						((ResultSetStreamRelationData) inputRelationData).setResultset(rs);
					} catch (DSException e) {
						data.appendFinished();
						throw new DSException(2136, new Object[] { e.getMessage() }, e);
					} finally {
						// register this engine so that cancel can be done safely
						data.addCloseResourceListener(this);
						cancelTarget = data;
					}
				}

			} catch (DSException ex) {
				if (canceled) {
					log.debug("The statement was canceled.");
				} else {
					isError = true;
					throw ex;
				}
			} finally {
				if (relationData instanceof Relation4ResultSetPool) {
					// mark finished so that a cancelled fetch does not stay open
					((Relation4ResultSetPool) relationData).appendFinished();
				}
				this.log.deIndent(logName);
			}
		} else {
			// Rows are already loaded, so only the engine is ended here.
			try {
				closeResource();
			} catch (DSException ex) {
				isError = true;
				throw ex;
			} finally {
				this.log.deIndent(logName);
			}
		}

		// Each special T2 value gathered during the fetch is stored in the raw query's extender;
		// the next run's getPushDownWhereString reads them back through getAllSpecialT2Values.
		if (fetchMessage.hasSpecialT2()) {
			Vector v = fetchMessage.getSpecialT2();
			int len = v.size();
			for (int i = 0; i < len; i++) {
				AggregationKey aggKey = (AggregationKey) v.get(i);
				rawQuery.getExtender().addSpecialT2Value(aggKey, fetchMessage.getSpecialT2Value(aggKey));
			}
		}
		if (log.isDebugEnabled()) {
			log.debug(name() + " execute() end.");
		}
	}

	/**
	 * Validates the expression against the attribute container through ExpressionInit, and does
	 * nothing for null.
	 */
	private void checkExpression(IExpression exp) throws DSException {
		if (exp != null) {
			ExpressionInit init = new ExpressionInit(attributeContainer);
			init.check(exp);
		} else
			return; // do nothing
	}

	/**
	 * Builds the attribute container with all mapping names the query needs, including
	 * referenced fields and formulas.
	 * 
	 * @param query the raw data query
	 * @return the attribute container
	 */
	private AttributeContainer buildContainer(JRawDataQuery query) throws DSException {
		// The first container exists only to list output function names; FormulaEnvTools then
		// resolves the database fields and formulas those functions depend on.
		AttributeContainer ac = createAttributeContainer(query);

		JetUUniverse catalog = query.getCatalog();
		String dataSourceName = query.getDataSourceName();
		String[] mappingNames = query.getMappingNames();

		String[] fnames = ac.getOutputFunctionMappingNames();
		FormulaEnvTools fet =
				new FormulaEnvTools(fnames, new FormulaFetcher4Universe(catalog, dataSourceName,
						RawDataQueryTools.getReportDefineJetRptFormulas(query)));
		String[] fullFieldNames = fet.getAllNeedDbFieldMappingNames();

		String[] fullFormulaNames = fet.getAllNeedFormulaMappingNames();

		// merge mapping names
		List wholeMappingNames = new ArrayList();

		// from rawQuery
		for(String mappingName : mappingNames) {
			wholeMappingNames.add(mappingName);
		}

		// from input param;
		if (refAllNames != null) {
			for (int i = 0; i < refAllNames.length; i++) {
				String aliasName = refAllNames[i];
				boolean aliasNameExists = false;
				for (int j = 0; j < wholeMappingNames.size(); j++) {
					if (aliasName.equalsIgnoreCase((String) wholeMappingNames.get(j))) {
						aliasNameExists = true;
						break;
					}
				}
				if (aliasNameExists == false) {
					wholeMappingNames.add(refAllNames[i]);
				}
			}
		}

		// from field
		for (int i = 0; i < fullFieldNames.length; i++) {
			String aliasName = fullFieldNames[i];
			boolean aliasNameExists = false;
			for (int j = 0; j < wholeMappingNames.size(); j++) {
				if (aliasName.equalsIgnoreCase((String) wholeMappingNames.get(j))) {
					aliasNameExists = true;
					break;
				}
			}
			if (aliasNameExists == false) {
				wholeMappingNames.add(fullFieldNames[i]);
			}
		}
		// from formula
		for (int i = 0; i < fullFormulaNames.length; i++) {
			String aliasName = fullFormulaNames[i];
			boolean aliasNameExists = false;
			for (int j = 0; j < wholeMappingNames.size(); j++) {
				if (aliasName.equalsIgnoreCase((String) wholeMappingNames.get(j))) {
					aliasNameExists = true;
					break;
				}
			}
			if (aliasNameExists == false) {
				wholeMappingNames.add(fullFormulaNames[i]);
			}
		}

		// build AttributeContainer upon the wholeMappingNames.
		if (wholeMappingNames.size() > 0) {
			mappingNames = (String[]) wholeMappingNames.toArray(SFT.ZERO_STRING_ARRAY);
		}

		// The final container replaces the first one and is built from the merged names, while its
		// display names stay those the query asked for.
		ac = buildAttributeContainer(query, mappingNames);
		ac.setDisplayMappingNames(query.getMappingNames());

		if (isObjectDriver(query)) {
			ac.setIsOOJDBC(true);
		} else {
			ac.setIsOOJDBC(false);
		}

		if (isUserDefinedSql(query)) {
			if (jetUConnection != null) {
				ac.setQlfOpt(jetUConnection.getQualifiedNamePattern());
			}
			ac.setUserDefineSQLStatement(true);
		} else {
			ac.setUserDefineSQLStatement(false);
		}
		// Aggregation info is built only when the extender allows pushing aggregation down.
		if (query.getExtender().isCanPushDownAgg()) {
			ac.setAggInfos(QueryTransform.buildAggInfos(query, ac));
		}
		return ac;
	}

	/**
	 * True for a JetUQuery whose psql query has a non-blank user-defined statement, unless its
	 * JDBC driver is exactly the object driver class name.
	 */
	private boolean isUserDefinedSql(JRawDataQuery query) throws DSException {
		if (queriable == null) {
			queriable = RawDataQueryTools.getExeJetUQueriable(query);
		}

		if (queriable instanceof JetUQuery) {
			JetUQuery uQuery = (JetUQuery) queriable;
			if (jetUConnection instanceof JetUJDBCConnection) {
				String strDrive =
						((JetUJDBCConnection) jetUConnection).getConnectionInfo().getDriver();
				if ("com.mirevo.jdbc.obj.ObjectDriver".equals(strDrive)) {
					return false;
				}
			}
			return !StringTools.isEmptyStringWithTrim(uQuery.getPsqlQuery()
					.getUserDefinedQueryStmt());
		} else {
			return false;
		}
	}

	/**
	 * True when the connection is JDBC and its driver matches the object driver class name,
	 * ignoring case.
	 */
	private boolean isObjectDriver(JRawDataQuery query) throws DSException {
		if (queriable == null) {
			queriable = RawDataQueryTools.getExeJetUQueriable(query);
		}
		if ((jetUConnection instanceof JetUJDBCConnection)
				&& (((JetUJDBCConnection) jetUConnection).getJdbcDriver()
						.equalsIgnoreCase("com.mirevo.jdbc.obj.ObjectDriver"))) {

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the final container from the merged names and adds what the raw query filter needs:
	 * referenced fields, fields used by its formulas, the formulas themselves, and their dependent
	 * formulas. Anything already present by alias name is skipped. It also adds parameters, report
	 * formulas, where formulas and the collected relation models.
	 */
	private AttributeContainer buildAttributeContainer(JRawDataQuery query, String[] mappingNames)
			throws DSException {
		String[] extendedMappingNames = query.getMappingNames();

		JetUUniverse catalog = query.getCatalog();
		String dataSourceName = query.getDataSourceName();

		Hashtable rdmHT = new Hashtable();

		AttributeContainer ac = new AttributeContainer();

		if (queriable == null) {
			queriable = RawDataQueryTools.getExeJetUQueriable(query);
		}
		IExpression whereExp = query.getFilters();
		JetUResourceEntity entity = null;
		DSDataField field = null;

		// to make dbFields
		for (int i = 0, n = mappingNames.length; i < n; i++) {
			entity = catalog.getResourceByName(dataSourceName, null, mappingNames[i]);

			if (entity != null) {
				if (entity instanceof JetUCompColQueryField) {
					entity =
							catalog.getResourceByName(dataSourceName, queriable.getResourceName(),
									mappingNames[i]);
				}
				field = QueryTransform.createRdbDataField(entity, rdmHT);
				if (field != null) {
					ac.add(field);
				}
			}
		}

		String[] formulaMappingNames = null;
		FormulaEnvTools fet = null;

		String[] fieldMappingNames = null;

		// Filter references such as a table-qualified column become database fields when the
		// container does not hold them yet.
		if (whereExp != null) {
			// reference names used by the filter, such as MAIN.CUSTID
			String[] refFieldMappings = null;
			refFieldMappings = ExpressionToolKit.getDependentRefNames(whereExp);
			if (refFieldMappings != null) {
				for (int i = 0; i < refFieldMappings.length; i++) {
					if (ac.getElementByAliasName(refFieldMappings[i]) == null) {
						entity = catalog.getResourceByName(dataSourceName, null, refFieldMappings[i]);
						if (entity != null) {
							field = QueryTransform.createRdbDataField(entity, rdmHT);
							if (field != null) {
								ac.add(field);
							}
						}
					}
				}
			}

			// formula fields in the filter and the db fields they need
			formulaMappingNames = ExpressionToolKit.getDependentForNames(whereExp);
			if (formulaMappingNames != null) {
				fet =
						new FormulaEnvTools(formulaMappingNames, new FormulaFetcher4Universe(catalog,
								dataSourceName, RawDataQueryTools.getReportDefineJetRptFormulas(query)));

				fieldMappingNames = fet.getAllNeedDbFieldMappingNames();
			}

			if (fieldMappingNames != null) {
				for (int i = 0; i < fieldMappingNames.length; i++) {
					if (ac.getElementByAliasName(fieldMappingNames[i]) == null) {
						entity = catalog.getResourceByName(dataSourceName, null, fieldMappingNames[i]);
						if (entity != null) {
							field = QueryTransform.createRdbDataField(entity, rdmHT);
							if (field != null) {
								ac.add(field);
							}
						}
					}
				}
			}
		}
		ParameterValueList pvl = query.getParameterValues();
		if (pvl != null && pvl.size() > 0) {
			ParamDesc pds[] = pvl.getParameterDescriptions();
			int cout = pds.length;
			for (int i = 0; i < cout; i++) {
				ac.add(QueryTransform.createParameterMapping(catalog, dataSourceName, queriable,
						pds[i]));
			}
		}

		// Formulas among the mapping names are added here, and each is dumped regardless of the
		// debug level.
		for(String mappingName : mappingNames) {
			entity = catalog.getResourceByName(dataSourceName, null, mappingName);
			if (entity instanceof JetUFormula) {
				FormulaMapping formulaMapping = QueryTransform.createFormulaMapping((JetUFormula) entity);
				formulaMapping.dump();
				ac.add(formulaMapping);
			}
		}

		Iterator formulas = query.getReportFormulas().values().iterator();
		while (formulas.hasNext()) {
			JetUFormula reportFormula = (JetUFormula) formulas.next();
			if (QueryTransform.isConstantFormula(reportFormula) || QueryTransform.isPass1Formula(reportFormula)) {
				ac.add(QueryTransform.createFormulaMapping(reportFormula));
			}
		}

		// add the formula mappings the filter depends on
		if (whereExp != null && formulaMappingNames != null) {
			for (int i = 0, n = formulaMappingNames.length; i < n; i++) {
				if (ac.getElementByAliasName(formulaMappingNames[i]) == null) {
					entity = catalog.getResourceByName(dataSourceName, null, formulaMappingNames[i]);
					if (entity instanceof JetUFormula
							&& ac.getElementByAliasName(formulaMappingNames[i]) == null) {
						FormulaMapping formulaMapping2 = QueryTransform.createFormulaMapping((JetUFormula) entity);
						if (log.isDebugEnabled()) {
							formulaMapping2.dump();
						}
						ac.add(formulaMapping2);
					}
				}
			}
			String[] refFormulaMappingNames = null;
			if (fet != null) {
				refFormulaMappingNames = fet.getAllNeedFormulaMappingNames();
			}
			if (refFormulaMappingNames != null) {
				for (int i = 0; i < refFormulaMappingNames.length; i++) {
					if (ac.getElementByAliasName(refFormulaMappingNames[i]) == null) {
						entity = catalog.getResourceByName(dataSourceName, null, refFormulaMappingNames[i]);
						if (entity instanceof JetUFormula
								&& ac.getElementByAliasName(refFormulaMappingNames[i]) == null) {
							FormulaMapping formulaMapping2 =
									QueryTransform.createFormulaMapping((JetUFormula) entity);
							if (log.isDebugEnabled()) {
								formulaMapping2.dump();
							}
							ac.add(formulaMapping2);
						}
					}

				}
			}
		}

		if (queriable instanceof JetUQuery) {
			JetUWhereFormula[] whereFormula = QueryTransform.getWhereFormula((JetUQuery) queriable, query);
			if (whereFormula != null && whereFormula.length > 0) {
				QueryTransform.setFormulaWhereToAC(whereFormula, ac);
			}
		}

		// Registers every relation model that createRdbDataField put into rdmHT, keyed by its
		// model key.
		Enumeration enum2 = rdmHT.keys();
		ModelKey mk = null;
		RdbRelationModel dbRdm = null;
		while (enum2.hasMoreElements()) {
			mk = (ModelKey) enum2.nextElement();
			dbRdm = (RdbRelationModel) rdmHT.get(mk);
			ac.addRelationModelFromParse(mk, dbRdm);
		}
		// set display names to ac for AbstractRecord get
		ac.setDisplayMappingNames(extendedMappingNames);
		return ac;
	}

	/**
	 * Updates the field indexes of the attribute container according to the query engine.
	 * 
	 * @param queriable the queriable being executed
	 * @param engine the query engine
	 * @param attributeContainer the container to update
	 * @throws DSException 
	 */
	public static void updateAttributeContainer(JetUQueriable queriable, UQueryEngine engine,
			AttributeContainer attributeContainer) throws DSException {
		// A UDS without declared metadata is treated as user SQL, and every Rdb field index is
		// reset to -1; a UDS with declared metadata is left unchanged.
		if (engine instanceof UUDSEngine) {
			if (queriable instanceof JetUUserDataSource && ((JetUUserDataSource) queriable).isSpecifyMetaData()) {
				;
			} else {
				attributeContainer.setUserDefineSQLStatement(true);
				JDSDataField[] fields = attributeContainer.getAllDBFields();

				for (int i = 0; i < fields.length; i++) {
					if (fields[i] instanceof RdbDataField) {
						((RdbDataField) fields[i]).setFieldIndex(-1);
					}
				}

			}
		} else if (engine instanceof UFileQueryEngine || engine instanceof UProcedureEngine) {
			;
		} else if (attributeContainer.isUserDefineSQLStatement()) {
			// Custom SQL in a psql engine takes its indexes from the parsed select list, 1-based;
			// a name missing from the container still uses up a position, so [X, Y, Z] with Y
			// unknown gives X=1 and Z=3.
			if (engine instanceof UPsqlQueryEngine) {
				// map the select list of the customized SQL to field indexes
				Vector mn =
						((UPsqlQueryEngine) engine).getPsqlQuery().getSelColMappingNamesFromParse();
				if (mn != null && mn.size() > 0) {
					attributeContainer.setPrepareSelColIndexs(true);
					int index = 1;
					for (int i = 0; i < mn.size(); i++) {
						JAttribute attr =
								attributeContainer.getElementByAliasName((String) mn.elementAt(i));
						if (attr instanceof DSDataField) {
							((DSDataField) attr).setFieldIndex(index);
						} else if (attr instanceof JFieldMapping) {
							((JFieldMapping) attr).setFieldIndex(index);
						}
						index++;
					}
				}
			}

		} else {
			// Descriptor 0 is skipped and descriptor i gives index i; example: [c0, A, B] gives
			// A=1 and B=2.
			JRColDesc[] colDescs = engine.getColDescs();
			int cSize = colDescs.length;
			for (int i = 1; i < cSize; i++) {
				JAttribute attr =
						attributeContainer.getElementByAliasName(colDescs[i].getColName());
				if (attr instanceof DSDataField) {
					((DSDataField) attr).setFieldIndex(i);
				} else if (attr instanceof JFieldMapping) {
					((JFieldMapping) attr).setFieldIndex(i);
				}
			}
		}
	}

	@Override
	public void closeResource() throws DSException {
		if (log.isDebugEnabled()) {
			log.debug(name() + " closeResource() begin...");
		}

		if (engine != null) {
			if (!resourceClosed)
			{
				resourceClosed = true;

				try {
					engine.end();
				} catch (SQLException e) {
					if (log.isDebugEnabled()) {
						log.debug("Close ResultSet Error ! " + e.getMessage());
					}
				}

				// clear mem.
				engine.clearMem();
			}
			engine = null;

		}

		if (log.isDebugEnabled()) {
			log.debug(name() + "  closeResource() end.");
		}

	}

	// return all resource names in the query
	@Override
	public String[] getUDSMappingNames() throws DSException {
		// Returns null until a result set exists and the cached names when non-empty. Otherwise it
		// computes them: declared UDS metadata gives the resource names of the declared columns,
		// and without metadata each result set column is matched to a UDS column. Non-UDS
		// queriables give an empty array.
		if (rs == null) {
			return null;
		}
		if (!StringTools.isEmptyStringArray(udsMappingNames)) {
			return udsMappingNames;
		} else {
			try {
				List mappingNames = new ArrayList();

				JetUQueriable atom = RawDataQueryTools.getExeJetUQueriable(rawQuery);

				if (atom instanceof JetUUserDataSource) {
					JetUUserDataSource uds = (JetUUserDataSource) atom;
					if (uds.isSpecifyMetaData()) {
						List useColumns = uds.getColumns();
						for (int i = 0; i < useColumns.size(); i++) {
							mappingNames.add(((JetUUDSField) useColumns.get(i)).getResourceName());
						}
					} else {
						Vector columns = uds.getColumns();
						ResultSetMetaData mds = rs.getMetaData();
						int count = mds.getColumnCount();

						// JDBC column numbers start at 1, hence i + 1. A column is kept only when
						// its resource name is known to the resource container, and then the
						// current mapping name is read right after the match.
						for (int i = 0; i < count; i++) {

							String resourceName = findResourceName(mds.getColumnName(i + 1), columns);

							if (!StringTools.isEmptyStringWithTrim(resourceName)) {
								if (resourceContainer.containsIgnoreCase(resourceName)) {
									mappingNames.add(resourceContainer.getCurrentMappingName());
								}
							}

						}

					}
					return (String[]) mappingNames.toArray(SFT.ZERO_STRING_ARRAY);
				} else
					return SFT.ZERO_STRING_ARRAY;
			} catch (java.sql.SQLException e) {
				throw new DSException(2086, e);
			}
		}

	}

	/**
	 * @param sColName the column name of the result set
	 * @param columns the columns of the user data source
	 * @return the resource name of the matching column, or an empty string
	 */
	private String findResourceName(String sColName, List columns) {
		// Returns the resource name of the first UDS column whose name matches, ignoring case, or
		// an empty string, which the caller treats as no match.
		for (int i = 0; i < columns.size(); i++) {
			if (sColName.equalsIgnoreCase(((JetUUDSField) columns.get(i)).colName.get())) {
				return ((JetUUDSField) columns.get(i)).getResourceName();
			}
		}
		return "";
	}

	@Override
	public void cancel(final CancelEvent cancelEvent) throws DSException {
		this.cancelEvent = cancelEvent;
		if (cancelTarget != null) {
			synchronized (cancelTarget) {
				try {
					cancelTarget.cancel(cancelEvent);

				} catch (DSException e) {
					if (log.isDebugEnabled()) {
						log.debug("Cancel relation data error occurs!");
					}
					throw e;
				}
			}
		} else {
			if (relationData instanceof Relation4ResultSetPool) {
				((Relation4ResultSetPool) relationData).cancel(cancelEvent);
			}
			if (relationData instanceof ResultSetStreamRelationData) {
				((ResultSetStreamRelationData) relationData).cancel(cancelEvent);
			}
		}
		if (engine instanceof UProcedureEngine) {
			canceled = ((UProcedureEngine) engine).getDbProcedure().cancel();
		} else if (engine != null) {
			DbQuery dbQuery = engine.getDBQuery();
			if (dbQuery != null)
				canceled = dbQuery.cancel(cancelEvent);
		}
	}

	/**
	 * Example: a distinct query on a parameter-built query or file query gets local distinct
	 * turned off; any other queriable, or a non-distinct query, leaves the option as it is.
	 */
	private void resetLocalDistinct(JetUQueriable queriable, boolean distinct, RelationOption rOption) {
		if (distinct && (queriable instanceof JetUParamBuildInUQuery || queriable instanceof JetUParamBuildInFileQuery)) {
			rOption.setDistinct(false);// The distinct has been pushed down to the dbms, so no need to do it locally again.
			if (log.isDebugEnabled()) {
				log.debug(name() + "  resetLocalDistinct... to bind parameter value, "
						+ "the distinct has been push down dbms, so need not do local again.");
			}
		}
	}

	/**
	 * Builds a label such as ProductQueryEngineImpl(dataSourceName:DS/queryName:Q/rid:7) for log
	 * messages. Every lookup failure is swallowed, so logging never throws, and a null raw query
	 * gives empty names and rid -1.
	 */
	public String name() {
		String dsName = "";
		String qaName = "";
		int rrid = -1;
		if (rawQuery != null) {
			try {
				if (queriable == null) {
					queriable = RawDataQueryTools.getExeJetUQueriable(rawQuery);
				}
			} catch (Exception e) {
			}
			try {
				dsName = rawQuery.getDataSourceName();
				qaName = queriable.getResourceName();
				rrid = rawQuery.getRawDataId();
			} catch (Throwable t) {
			}
		}
		return (new StringBuilder("ProductQueryEngineImpl")).append("(dataSourceName:").append(dsName)
				.append("/queryName:").append(qaName).append("/rid:").append(rrid).append(")").toString();
	}
}
