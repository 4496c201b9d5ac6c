/*
 * Keeps a registry of queries and caches one task per query id, then builds a chain of tasks that
 * follows each query's base-query chain. Each getOrCreateTask overload returns the cached task, or
 * builds one while holding the query's monitor. createTask recurses down the base chain (component
 * filter, iterative, raw data), so every task wraps the task of the query below it. Group,
 * cross-table and cube queries first try BV data from a CrdDataFactory, detail BV or aggregation
 * pushed into a raw data query before falling back to the plain chain. reCreateTask and
 * createIncrementalTask clear a chain's tasks and rebuild them.
 */
package jet.dataengine8.query;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.ARawDataQueryExtender;
import jet.dataengine.api.query.CubeQueryModel;
import jet.dataengine.api.query.JAggQuery;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrdDataFactory;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.ATask;
import jet.dataengine8.core.ComponentFilterQueryTask;
import jet.dataengine8.core.CrossTableQueryTask;
import jet.dataengine8.core.CubeQueryTask;
import jet.dataengine8.core.CubeViewQueryTask;
import jet.dataengine8.core.FilterSortTask;
import jet.dataengine8.core.GroupQueryTask;
import jet.dataengine8.core.HDSQueryTask;
import jet.dataengine8.core.InheritCfqTask;
import jet.dataengine8.core.IterativeQueryTask;
import jet.dataengine8.core.RawDataQueryTask;
import jet.dataengine8.core.SortConverter;
import jet.dataengine8.core.StateLock;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.dbbuffer.HDSEngine;
import jet.dataservice.api.DataServiceConfig;
import jet.formula.JavaFormula;
import jet.formula.SpecFormula;
import jet.universe.JetUField;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.mongodb.JetUMongoConnection;
import jet.util.CubeQueryInfo;
import jet.util.DataEngineInfo;
import jet.util.GroupQueryInfo;
import jet.util.HDSQueryInfo;
import jet.util.RawDataQueryInfo;

public class QueryManager {

	private final DSLog logger = DSLog.getDSLog(this.getClass().getName());

	/**
	 * Registered queries keyed by query id. Hashtable synchronizes each single call and rejects
	 * null keys and values, so a query must have an id before addQuery is called.
	 */
	private final Map queryMap = new Hashtable();

	/**
	 * Built tasks keyed by query id. Group tasks use getGroupQueryId and cube tasks use
	 * getCubeQueryId. A present entry makes every getOrCreateTask path return it instead of
	 * building a new one, so removeTask must clear an entry before its task can be rebuilt.
	 */
	private final Map taskMap = new Hashtable();

	private final DataEngineOption engineOption;

	/**
	 * Stays -1 until setThreadPriority is called. Each task copies it when created, so a later
	 * change does not reach tasks that already exist.
	 */
	private int threadPriority = -1;

	/**
	 * Passed into every task constructor; it is null until setDataServiceConfig is called, and
	 * each task gets the value current when it is built.
	 */
	private DataServiceConfig dataServiceConfig;

	public QueryManager(DataEngineOption engineOption) {
		this.engineOption = engineOption;
	}

	/**
	 * Returns null when no query is registered under the id.
	 */
	public JQuery getQuery(Integer queryId) {
		return (JQuery) queryMap.get(queryId);
	}

	public JQuery getQuery(int queryId) {
		// Boxes the int so the lookup matches the Integer keys; getQuery(5) finds the entry stored
		// under Integer 5.
		return (JQuery) queryMap.get(new Integer(queryId));
	}

	void checkQueryId(int queryId) throws DSException {
		// Throws DSException 1063, with the id as its argument, when the id is already taken.
		// Calling this before addQuery matters because Hashtable.put would otherwise replace the
		// earlier query under the same id.
		if (queryMap.get(new Integer(queryId)) != null)
			throw new DSException(1063,
					new Object[] { String.valueOf(queryId) });
	}

	void addQuery(AQuery query) {
		// Replaces any query already stored under the same id.
		queryMap.put(query.id, query);
	}

	void removeQuery(AQuery query) throws DSException {
		// Removes the query, then closes and drops any StateLock that createLocker made for its
		// id, then closes its task. A query with no locker or no task skips that step.
		queryMap.remove(query.id);

		StateLock locker = (StateLock) realTimeGroupQueryLockers
				.remove(query.id);

		if (locker != null) {
			locker.close();
		}

		removeTask(query);
	}

	void removeTask(AQuery query) throws DSException {
		// Removing before closing means a later getOrCreateTask builds a new task instead of
		// returning a closed one; a query with no task is a no-op.
		AQueryTask task = (AQueryTask) taskMap.remove(query.id);

		if (task != null) {
			task.close();
		}
	}

	public ComponentFilterQueryTask getOrCreateTask(JComponentFilterQuery query)
			throws DSException {
		// Only looks the task up and never builds one, so this returns null until createRelation
		// or a rebuild has stored a task under this id.
		Integer sid = new Integer(query.getQueryId());
		return (ComponentFilterQueryTask) taskMap.get(sid);
	}

	public AQueryTask getOrCreateTask(JRawDataQuery query) throws DSException {

		// Passes no aggregate query, so createRawDataTask may switch BV on for this query and uses
		// the query's own sorter. The finally block logs the elapsed time under code 1008 even
		// when creation throws.
		long start = System.currentTimeMillis();
		try {
			return createTask(query, null);
		} finally {

			if (logger.isInfoEnabled()) {
				logger.info(1008,
						new Object[] { "RawDataQueryTask",
								String.valueOf(query.getQueryId()),
								String.valueOf(System.currentTimeMillis()
										- start) });
			}
		}

	}

	public CubeViewQueryTask getOrCreateTask(JCubeViewQuery query)
			throws DSException {
		long start = System.currentTimeMillis();
		// Casts to the concrete CubeViewQuery and locks on it, so two threads asking for the same
		// view get one task.
		CubeViewQuery cubeViewQuery = (CubeViewQuery) query;
		Integer sid = new Integer(cubeViewQuery.getQueryId());
		synchronized (cubeViewQuery) {
			CubeViewQueryTask task = (CubeViewQueryTask) taskMap.get(sid);

			if (task != null) {
				return task;
			}

			task = null;
			try {

				if (logger.isDebugEnabled()) {
					logger.debug("can ApplyBV for " + cubeViewQuery);
				}
				// applyCube runs before the factory is read. When the view's own extender has no
				// CrdDataFactory, findCrdBaseQuery walks the base chain for one and throws
				// IllegalArgumentException if none exists.
				cubeViewQuery.applyCube();
				JCrdDataFactory crdFactory = cubeViewQuery.getExtender()
						.getCrdDataFactory();
				if (crdFactory == null)
					crdFactory = findCrdBaseQuery(cubeViewQuery).getExtender()
							.getCrdDataFactory();
				// The factory's BV data becomes the cube instance that the view task reads from.
				JCubeInstance cubeInstance = crdFactory.getBVData();
				task = new CubeViewQueryTask(cubeViewQuery, engineOption,
						cubeInstance, dataServiceConfig);
				task.setThreadPriority(threadPriority);
				taskMap.put(sid, task);
				return task;
			} finally {
				// Runs only when a new task is being built, because the cache hit returns before
				// the try. The elapsed time is stored in createTaskTime and logged even when
				// building throws.
				long time = System.currentTimeMillis() - start;
				cubeViewQuery.pi.createTaskTime = time;
				if (logger.isInfoEnabled()) {
					logger.info(1008,
							new Object[] { "CubeViewQueryTask",
									String.valueOf(cubeViewQuery.getQueryId()),
									String.valueOf(time) });
				}
			}

		}
	}

	public GroupQueryTask getOrCreateTask(JGroupQuery query)
			throws DSException {
		long start = System.currentTimeMillis();
		// Group tasks are cached under getGroupQueryId, not getQueryId. The lock on the query
		// makes the check-then-put step atomic for this query. The four paths are tried in a fixed
		// order: BV, detail BV, push-down aggregation, then the plain chain.
		GroupQuery groupQuery = (GroupQuery) query;
		Integer sid = new Integer(groupQuery.getGroupQueryId());
		synchronized (groupQuery) {
			GroupQueryTask task = (GroupQueryTask) taskMap.get(sid);

			if (task != null) {
				return task;
			}

			task = null;
			try {

				// optimizations apply only to non-incremental queries
				if (groupQuery.getRootQuery().getIncrementalInfo() == null) {
					/**
					 * check whether this query can apply BV, detail BV or push
					 * down aggregation.
					 */
					if (canApplyBV(groupQuery)) {
						if (logger.isDebugEnabled()) {
							logger.debug("can ApplyBV for " + groupQuery);
						}
						groupQuery.applyCube();
						RawDataQueryTask rdTask = null;
						// The copy gets an anonymous id and is neither registered nor cached, so
						// only this group task owns the raw task built on it.
						ARawDataQuery rawDataQuery = copyRawDataQuery(groupQuery);
						rawDataQuery
								.setMappingNames(resolveMappingNames(groupQuery));
						// Gives the copy the AND of every filter in the chain plus the merged
						// parameters and report formulas, so it selects the same rows the chain
						// would.
						this.mergeQueryInfo(rawDataQuery, groupQuery);

						ARawDataQueryExtender extender = rawDataQuery
								.getExtender();
						extender.setUseBV(true);
						extender.setGroupModel(groupQuery.getGroupModel());
						extender
								.setFormulaQueue(groupQuery.getFormulaQueue());
						extender.setAggQueryId(groupQuery.getQueryId());
						rawDataQuery.setCannotBeChange();

						// set pushdown agg.
						groupQuery.getExtender().setCanPushDownAgg(true);
						((JComponentFilterQuery) groupQuery.getBaseQuery())
								.setAggQueryId(groupQuery.getQueryId());

						// The fourth argument is the sort expression, which createRawDataTask
						// fills in; this path passes none.
						rdTask = new RawDataQueryTask(rawDataQuery,
								engineOption, null, null, dataServiceConfig);

						task = new GroupQueryTask(
								groupQuery,
								engineOption,
								rdTask,
								((JRawDataQuery) groupQuery.getBaseQuery()
										.getBaseQuery()).getOption()
										.isFastPass(), dataServiceConfig);
						task.setThreadPriority(threadPriority);
						taskMap.put(sid, task);
						return task;
					} else if (canApplyDetailBV(groupQuery)) {
						logger.debug("can ApplyBV detail for " + groupQuery);
						// No copy is made on this path. createTask builds the normal chain, and
						// createRawDataTask plugs in the factory's detail BV as the result set.
						groupQuery.applyCube();
						AQueryTask rdTask = createTask(
								groupQuery.getBaseQuery(), groupQuery);

						task = new GroupQueryTask(
								groupQuery,
								engineOption,
								rdTask,
								((JRawDataQuery) groupQuery.getBaseQuery()
										.getBaseQuery()).getOption()
										.isFastPass(), dataServiceConfig);
						task.setThreadPriority(threadPriority);
						taskMap.put(sid, task);
						return task;
					} else if (canPushDownAgg(groupQuery)) {
						logger.debug("can PushDownAgg for " + groupQuery);
						// Runs before buildPushDownQuery, so the group model put into the extender
						// already has sortByServer applied, except for MongoDB sources.
						sortGroupModelsByServer(groupQuery);
						JRawDataQuery rawDataQuery = buildPushDownQuery(groupQuery);
						rawDataQuery.setCannotBeChange();
						RawDataQueryTask rdTask = null;
						rdTask = new RawDataQueryTask(rawDataQuery,
								engineOption, null, null, dataServiceConfig);
						task = new GroupQueryTask(
								groupQuery,
								engineOption,
								rdTask,
								((JRawDataQuery) groupQuery.getBaseQuery()
										.getBaseQuery()).getOption()
										.isFastPass(), dataServiceConfig);
						task.setThreadPriority(threadPriority);
						taskMap.put(sid, task);
						return task;
					} else if (canApplyCrd(groupQuery)) {
						// Only logs. Control falls through to the plain chain, where
						// createRawDataTask installs the factory's result set.
						logger.debug("can  ApplyCRD " + groupQuery);
					} else {
						logger.debug("can not ApplyBV and PushDownAgg for "
								+ groupQuery);
					}
				}

				// Plain path, also taken by incremental queries. isFastPass reads the option from
				// a raw data or HDS base, or from a deeper chain.
				AQueryTask rdTask = createTask(
						groupQuery.getBaseQuery(), groupQuery);
				task = new GroupQueryTask(
						groupQuery,
						engineOption,
						rdTask,
						isFastPass(groupQuery), dataServiceConfig);
				task.setThreadPriority(threadPriority);
				taskMap.put(sid, task);
				return task;

			} finally {
				long time = System.currentTimeMillis() - start;
				groupQuery.pi.createTaskTime = time;
				if (logger.isInfoEnabled()) {
					logger.info(1008,
							new Object[] { "GroupQueryTask",
									String.valueOf(groupQuery.getQueryId()),
									String.valueOf(time) });
				}
			}
		}
	}

	private boolean canApplyCrd(JAggQuery groupQuery) throws DSException {
		// Looks only at the component filter query's direct base. Returns true only when that base
		// is a raw data query whose extender has a CrdDataFactory reporting a result set.
		JComponentFilterQuery rootCfQuery = (JComponentFilterQuery) groupQuery
				.getBaseQuery();

		JRawDataQuery rawDataQuery = groupQuery.getRootQuery();

		// check base query of groqp query.
		JQuery sourceQuery = rootCfQuery;
		if (sourceQuery.getBaseQuery() != null) {
			sourceQuery = sourceQuery.getBaseQuery();
		} else {
			if (logger.isDebugEnabled()) {
				logger
						.debug("groupQuery can not  Apply CRDl: can not find CrdDataFactory in Extender");
			}
			return false;
		}

		if (sourceQuery instanceof JRawDataQuery) {
			JCrdDataFactory crdDataFactory = ((JRawDataQuery) sourceQuery)
					.getExtender().getCrdDataFactory();
			if (crdDataFactory == null) {
				return false;
			}
			return crdDataFactory.hasResultSet();
		}
		return false;
	}

	private boolean canApplyDetailBV(JAggQuery groupQuery) throws DSException {
		JComponentFilterQuery rootCfQuery = (JComponentFilterQuery) groupQuery
				.getBaseQuery();

		// Any dynamic connection on the root query rules out detail BV before the base chain is
		// looked at.
		JDSQuery dsQuery = (JDSQuery)groupQuery.getRootQuery();
		if (dsQuery.getDynamicConnections().size() > 0) {
			return false;
		}
		
		// check base query of groqp query.
		JQuery sourceQuery = rootCfQuery;
		if (sourceQuery.getBaseQuery() != null) {
			sourceQuery = sourceQuery.getBaseQuery();
		} else {
			if (logger.isDebugEnabled()) {
				logger
						.debug("groupQuery/crossTableQuery can not  ApplyBV detail: can not find CrdDataFactory in Extender");
			}
			return false;
		}

		// Same shape as canApplyCrd, but the factory must report detail BV rather than a result
		// set.
		if (sourceQuery instanceof JRawDataQuery) {
			JCrdDataFactory crdDataFactory = ((JRawDataQuery) sourceQuery)
					.getExtender().getCrdDataFactory();
			if (crdDataFactory == null) {
				return false;
			}
			return crdDataFactory.hasDetailBV();
		}
		return false;
	}

	private void sortGroupModelsByServer(JGroupQuery groupQuery)
			throws DSException {
		// check GroupModels
		JRawDataQuery rawDataQuery = groupQuery.getRootQuery();

		// MongoDB sources keep their group models unchanged.
		if (rawDataQuery.getCatalog().getDatabase(
				rawDataQuery.getDataSourceName())
				.getQueriableByResourceName(rawDataQuery.getQueryName())
				.getConnections()[0] instanceof JetUMongoConnection)
			return;

		// Group models form a list linked by nextGroupModel; every model in it gets sortByServer.
		GroupModel model = groupQuery.getGroupModel();
		while (model != null) {
			model.sortByServer();
			model = model.nextGroupModel();
		}
	}

	private void mergeQueryInfo(JRawDataQuery rawDataQuery, JQuery groupQuery)
			throws DSException {
		// Filters are collected top-down: the group's component filter query, then, in the
		// group-over-group case, the lower component filter query, then each iterative query, then
		// the raw data query at the bottom. For filters A, B and C this sets AND(A, B, C),
		// replacing the target's own filters.
		List list = new ArrayList();

		ComponentFilterQuery cfq = (ComponentFilterQuery) groupQuery
				.getBaseQuery();
		// get filter of cube cache's CFQ.
		IExpression filter = cfq.getComponentFilter();

		if (filter != null) {
			list.add(filter);
		}
		// Group over group: the chain is CFQ, group, CFQ. The lower CFQ's filter is added and the
		// walk continues from it.
		if (cfq.getBaseQuery() instanceof JGroupQuery) {
			cfq = (ComponentFilterQuery) cfq.getBaseQuery().getBaseQuery();
			filter = cfq.getComponentFilter();
			if (filter != null)
				list.add(filter);
		}
		// get filter from base query.
		JQuery parent = cfq.getBaseQuery();
		// Every level above the one with no base is cast to IterativeQuery. The bottom level is
		// treated as the raw data query.
		while (parent.getBaseQuery() != null) {
			filter = ((IterativeQuery) parent).getFilters();
			parent = parent.getBaseQuery();
			if (filter != null) {
				list.add(filter);
			}
		}

		filter = ((JRawDataQuery) parent).getFilters();
		if (filter != null) {
			list.add(filter);
		}

		rawDataQuery.setFilters(combineFilters(list));

		// Parameters are added in order: the component filter query's, each iterative query's,
		// then the target's own. Report formulas go into a Hashtable, so a later putAll wins. If
		// an iterative query and the target both define X, the target's X is kept.
		ParameterValueList parameterValues = new ParameterValueList();
		Hashtable reportFormulas = new Hashtable();

		parameterValues.addAll(((JComponentFilterQuery) cfq)
				.getParameterValues());
		parent = ((JComponentFilterQuery) cfq).getBaseQuery();

		while (parent.getBaseQuery() != null) {
			IterativeQuery query = (IterativeQuery) parent;
			parameterValues.addAll(query.getParameterValues());
			reportFormulas.putAll(query.getReportFormulas());
			parent = parent.getBaseQuery();
		}

		parameterValues.addAll(rawDataQuery.getParameterValues());
		rawDataQuery.setParameterValues(parameterValues);
		reportFormulas.putAll(rawDataQuery.getReportFormulas());
		rawDataQuery.setReportFormulas(reportFormulas);
	}

	private IExpression combineFilters(List list) throws DSException {
		// An empty list returns null, meaning no filter. One filter is returned unchanged. Two or
		// more are joined by a single AND expression.
		if (list.size() == 1) {
			return (IExpression) list.get(0);
		} else if (list.size() > 1) {
			IExpression[] filters = new IExpression[list.size()];
			list.toArray(filters);
			try {
				return ExpressionToolKit.buildAndExpression(filters);
			} catch (ConditionException e) {
				// If the AND cannot be built, the merge fails instead of running without a filter.
				throw new DSException(0, e);
			}
		}
		return null;
	}

	private ARawDataQuery copyRawDataQuery(JQuery groupQuery)
			throws DSException {
		// Copies the nearest raw data query in the chain that has a CrdDataFactory. The copy gets
		// the anonymous id and a clone() of the source's JavaFormula, while the factory reference
		// is shared with the source.
		JRawDataQuery sourceQuery = findCrdBaseQuery(groupQuery);
		ARawDataQuery newRDquery = (ARawDataQuery) sourceQuery.copy();
		newRDquery.setQueryId(JQuery.ANONYMOUSQUERYID);
		newRDquery.setJavaFormula((JavaFormula) sourceQuery.getJavaFormula()
				.clone());

		JCrdDataFactory crdDataFactory = sourceQuery.getExtender()
				.getCrdDataFactory();
		newRDquery.getExtender().setCrdDataFactory(crdDataFactory);

		return newRDquery;
	}

	private JRawDataQuery findCrdBaseQuery(JQuery groupQuery) throws DSException {
		JComponentFilterQuery rootCfQuery = (JComponentFilterQuery) groupQuery
				.getBaseQuery();

		// The walk starts below the component filter query and casts each level to JRawDataQuery,
		// returning the first whose extender has a factory. When none is found it throws the
		// unchecked IllegalArgumentException rather than DSException.
		JQuery parent = rootCfQuery;

		while ((parent = parent.getBaseQuery()) != null) {
			if (((JRawDataQuery) parent).getExtender().getCrdDataFactory() != null)
				return (JRawDataQuery) parent;
		}
		throw new IllegalArgumentException(
				"Can not find CrdDataFactory in the Base chain of agg(Group/CrossTable) query :"
						+ groupQuery);

	}

	private boolean canApplyBV(GroupQuery groupQuery) throws DSException {
		JComponentFilterQuery rootCfQuery = (JComponentFilterQuery) groupQuery
				.getBaseQuery();

		JRawDataQuery rawDataQuery = groupQuery.getRootQuery();

		JQuery parent = rootCfQuery;

		// Data inherited through a non-raw base, such as an HDS or group query, never uses BV.
		if (!(parent.getBaseQuery() instanceof JRawDataQuery)) {
			if (logger.isDebugEnabled()) {
				logger.debug("groupQuery can not  ApplyBV:  inherit data");
			}

			return false;
		}

		// Levels whose factory has no BV data are passed over. At the first level with BV data,
		// RawDataQueryTools.applyBVDataValidate decides, using the root, the component filter
		// query and the group query.
		while (parent.getBaseQuery() != null) {
			parent = parent.getBaseQuery();
			if (((JRawDataQuery) parent).getExtender().getCrdDataFactory() != null) {
				if (((JRawDataQuery) parent).getExtender().getCrdDataFactory()
						.hasBVData()) {
					return RawDataQueryTools.applyBVDataValidate(rawDataQuery,
							rootCfQuery, groupQuery);

				}
			}
		}
		logger
				.debug("groupQuery can not  ApplyBV: can not find CrdDataFactory in Extender");
		return false;
	}

	private JRawDataQuery buildPushDownQuery(GroupQuery groupQuery)
			throws DSException {
		// Marks the group query and its component filter query for push-down before copying, so
		// both record which aggregate query the copy serves.
		groupQuery.getExtender().setCanPushDownAgg(true);
		((JComponentFilterQuery) groupQuery.getBaseQuery())
				.setAggQueryId(groupQuery.getQueryId());

		JRawDataQuery rootRdQuery = groupQuery.getRootQuery();
		// Works on a copy of the root query, which is not registered, and shares the root's
		// JavaFormula reference rather than cloning it as copyRawDataQuery does.
		JRawDataQuery rawDataQuery = (JRawDataQuery) rootRdQuery.copy();
		rawDataQuery.setMappingNames(resolveMappingNames(groupQuery));
		rawDataQuery.setJavaFormula(rootRdQuery.getJavaFormula());
		this.mergeQueryInfo(rawDataQuery, groupQuery);

		ARawDataQueryExtender extender = rawDataQuery.getExtender();
		extender.setFormulaQueue(groupQuery.getFormulaQueue());
		extender.setGroupModel(groupQuery.getGroupModel());
		extender.setAggQueryId(groupQuery.getQueryId());
		extender.setCanPushDownAgg(true);

		// Writes the configured extender back onto the copy after setting the group model, formula
		// queue, aggregate id and push-down flag.
		rawDataQuery.setExtender(extender);
		return rawDataQuery;
	}

	private String[] resolveMappingNames(JQuery groupQuery) throws DSException {
		// The aggregate query's base is a component filter query, whose base is normally the raw
		// data query. For group over group, such as Group, CFQ, Group, CFQ, Raw, two more levels
		// are skipped to reach Raw.
		JQuery rawDataQuery = groupQuery.getBaseQuery().getBaseQuery();

		if (rawDataQuery instanceof JGroupQuery) {
			rawDataQuery = rawDataQuery.getBaseQuery().getBaseQuery();
		}
		return ((JRawDataQuery) rawDataQuery).getMappingNames();
	}

	private boolean canPushDownAgg(GroupQuery groupQuery) throws DSException {
		// check groupQuery internal format
		groupQuery.getExtender();

		JRawDataQuery rootQuery = groupQuery.getRootQuery();
		// getRootQuery is declared to return JRawDataQuery, so this test fails only when it
		// returns null.
		if (!(rootQuery instanceof JRawDataQuery)) {
			if (logger.isDebugEnabled()) {
				logger
						.debug("can not  PushDownAgg: root query is not JRawDataQuery ");
			}
			return false;
		}
		JRawDataQuery rawDataQuery = rootQuery;

		return RawDataQueryTools.pushdownAggValidate(rootQuery,
				(ComponentFilterQuery) groupQuery.getBaseQuery(), groupQuery);

	}

	private boolean canPushDownCrossTable(JCrossTableQuery crossTableQuery)
			throws DSException {
		JComponentFilterQuery rootCfQuery = (JComponentFilterQuery) crossTableQuery
				.getBaseQuery();
		// An HDS base rules out cross-table push-down before the validator runs.
		if (rootCfQuery.getBaseQuery() instanceof JHDSQuery) {
			return false;
		}

		crossTableQuery.getExtender();

		JRawDataQuery rootQuery = crossTableQuery.getRootQuery();
		if (!(rootQuery instanceof JRawDataQuery)) {
			if (logger.isDebugEnabled()) {
				logger
						.debug("crossTableQuery can not  PushDownAgg: root query is not JRawDataQuery ");
			}
			return false;
		}
		JRawDataQuery rawDataQuery = rootQuery;

		return RawDataQueryTools.pushdownAggValidate(rootQuery, rootCfQuery,
				crossTableQuery);

	}

	/**
	 * create the task for the given query according to its type.
	 */
	private AQueryTask createTask(JQuery query, JAggQuery groupQuery)
			throws DSException {
		// ComponentFilterQuery is tested first, so a query that is both kinds goes to
		// createRelation. createRelation and createIterativeTask call back into this method for
		// their base, so one call builds the whole chain from the bottom up and reuses any level
		// already in taskMap.
		if (query instanceof ComponentFilterQuery) {
			return createRelation((ComponentFilterQuery) query, groupQuery);

		} else if (query instanceof IterativeQuery) {
			return createIterativeTask((IterativeQuery) query, groupQuery);

		} else if (query instanceof JDSQuery) {
			return createRawDataTask((JDSQuery) query, groupQuery);

		} else {
			throw new RuntimeException("program error");
		}
	}

	/**
	 * create or reuse the RawDataQueryTask of the given query.
	 */
	private AQueryTask createRawDataTask(JDSQuery rawDataQuery, JAggQuery groupQuery)
			throws DSException {

		// Locking on the raw data query gives chains that share it a single task.
		synchronized (rawDataQuery) {
			AQueryTask task = (AQueryTask) taskMap.get(new Integer(
					rawDataQuery.getQueryId()));

			if (task != null) {
				return task;
			}
			JCrdDataFactory crdDataFactory = null;
			crdDataFactory = rawDataQuery.getExtender().getCrdDataFactory();
			// BV is switched on here only for a standalone raw query. Inside a group or
			// cross-table chain, that decision belongs to the aggregate path.
			if (groupQuery == null && crdDataFactory != null
					&& crdDataFactory.hasBVData()) {
				// check normalQuery;
				if (RawDataQueryTools.applyBVDataValidate(rawDataQuery)) {
					rawDataQuery.getExtender().setUseBV(true);
				}
			}
			/**
			 * if the CrdDataFactory has a detail BV or a result set and the
			 * query has no result set yet, use it as the query's result set.
			 */
			if (crdDataFactory != null &&
					rawDataQuery.getResultSet() == null) {

				// When the factory has both, detail BV takes precedence over the result set.
				if (crdDataFactory.hasDetailBV()) {
					rawDataQuery.setResultSet(crdDataFactory.getDetailBV());
					rawDataQuery.getExtender().setResultSetFromCRD(true);
				} else if (crdDataFactory.hasResultSet()) {
					rawDataQuery.setResultSet(crdDataFactory.getResultSet());
					rawDataQuery.getExtender().setResultSetFromCRD(true);
				}
			}

			ISortExpression sortExps = null;

			// A standalone query keeps its own sorter. A group chain gets a sort built from the
			// group model only when push-down order is on and the component filter query supports
			// push-down. A cross-table chain gets no sort.
			if (groupQuery == null) {
				sortExps = rawDataQuery.getSorter();
			} else if (groupQuery instanceof GroupQuery) {
				GroupQuery groupQuery_ = (GroupQuery) groupQuery;
				boolean sortPushDown = groupQuery_.getOption().isPushdownOrder()
						&& ((ComponentFilterQuery) groupQuery_
								.getBaseQuery()).supportPushdown();
				if (sortPushDown) {
					sortExps = buildSortExpression(rawDataQuery, groupQuery_);
				}
			}

			if(groupQuery != null ){
				rawDataQuery.getExtender().setAggQueryId(groupQuery.getQueryId());
			}
			
			RawDataQueryTask temp = new RawDataQueryTask(rawDataQuery,
					engineOption, null, sortExps, dataServiceConfig);
			temp.setThreadPriority(this.threadPriority);
			// Cached by getQueryId, so any later chain over the same raw query reuses this task
			// and its sort expression.
			taskMap.put(new Integer(rawDataQuery.getQueryId()), temp);

			return temp;
		}
	}

	/**
	 * create a IterativeQuery task and it's sub query task which create before
	 * it. first create sub query task and use it as the fetch model to open
	 * current query.
	 * 
	 */
	private AQueryTask createIterativeTask(IterativeQuery iterativeQuery,
			JAggQuery groupQuery) throws DSException {
		// Cached by query id. The base task is built or reused first, and the iterative task
		// fetches from it.
		synchronized (iterativeQuery) {
			AQueryTask task = (AQueryTask) taskMap.get(new Integer(
					iterativeQuery.getQueryId()));

			if (task != null) {
				return task;
			}

			AQueryTask subtask = null;

			subtask = createTask(iterativeQuery.getBaseQuery(),
					groupQuery);

			task = new IterativeQueryTask(iterativeQuery, engineOption,
					subtask, dataServiceConfig);
			task.setThreadPriority(threadPriority);
			taskMap.put(new Integer(iterativeQuery.getQueryId()), task);
			return task;
		}
	}

	/**
	 * create the ComponentFilterQuery relation return result.
	 */
	private AQueryTask createRelation(ComponentFilterQuery cfQuery,
			JAggQuery groupQuery) throws DSException {

		// ownerId is never assigned, so the outline log records it as null.
		long start = System.currentTimeMillis();
		Object ownerId = null;

		// for hds
		if (cfQuery.getBaseQuery() instanceof JHDSQuery) {
			JHDSQuery cdsQuery = (JHDSQuery) cfQuery.getBaseQuery();

			// The HDS task is only looked up, never created. If getOrCreateTask(JHDSQuery) has not
			// run, the inherit task is given null. This branch is outside the try, so it is not
			// logged.
			AQueryTask queryTask = (AQueryTask) taskMap.get(cdsQuery
					.getQueryId());
			AQueryTask task = null;

			task = new InheritCfqTask(cfQuery, engineOption, queryTask,
					cdsQuery, dataServiceConfig);

			taskMap.put(cfQuery.id, task);
			return task;
		} else {

			boolean canReUseSort = false;

			boolean needFilterSort = false;

			AQueryTask filterSortTask = null;

			try {
				JRawDataQuery rdq;
				// get raw query for baseTask once.
				if (cfQuery.getDbBufferDataFactory() != null) {
					rdq = (JRawDataQuery) cfQuery.getBaseQuery().getBaseQuery()
							.getBaseQuery();
				} else {
					rdq = (JRawDataQuery) cfQuery.getBaseQuery();
				}

				AQueryTask baseTask = createTask(rdq, groupQuery);

				// A cross-table chain skips sort reuse and filter-sort. Its task is cached and
				// returned directly.
				if (groupQuery instanceof CrossTableQuery) {
					AQueryTask task = null;

					if (cfQuery.getDbBufferDataFactory() != null) {
						task = new InheritCfqTask(cfQuery, engineOption,
								baseTask, rdq, dataServiceConfig);

					} else {
						task = new ComponentFilterQueryTask(cfQuery,
								engineOption, baseTask, rdq, dataServiceConfig);

					}

					taskMap.put(cfQuery.id, task);
					return task;

				} else {
					GroupQuery groupQuery_ = (GroupQuery) groupQuery;

					// Reuse needs the cached raw task's sort expression to match, by toString, the
					// one built now. createRawDataTask builds the same expression under the same
					// condition, but a raw task cached earlier for another caller may carry a
					// different sort.
					if (baseTask instanceof RawDataQueryTask) {
						boolean isPushDownOrder = groupQuery_.getOption()
								.isPushdownOrder()
								&& ((ComponentFilterQuery) groupQuery_
										.getBaseQuery()).supportPushdown();

						if (isPushDownOrder) {
							ISortExpression sortExpression = buildSortExpression(
									rdq, groupQuery_);
							RawDataQueryTask rdTask = (RawDataQueryTask) baseTask;
							if (rdTask.getSortExp() != null
									&& sortExpression != null
									&& rdTask.getSortExp().toString().equals(
											sortExpression.toString()))
								canReUseSort = true;
							else
								canReUseSort = false;

						}
					}

					// If the sort cannot be reused and no value-change formula is present, group
					// models drop their server-sort flag through resetSortByServer.
					if (!canReUseSort) {
						// value-change formulas need the rows sorted by the group model.
						if (hasValueChangeFormula(groupQuery_) == true)
							needFilterSort = true;
						else
							resetSortByServer(groupQuery_.getGroupModel());
					}

				}

				AQueryTask task = null;

				if (cfQuery.getDbBufferDataFactory() != null) {
					task = new InheritCfqTask(cfQuery, engineOption, baseTask,
							rdq, dataServiceConfig);

				} else {
					task = new ComponentFilterQueryTask(cfQuery, engineOption,
							baseTask, rdq, dataServiceConfig);
				}
				// The component filter task is cached even when a FilterSortTask is returned. The
				// FilterSortTask itself is never stored, so later lookups by this id return the
				// inner task.
				taskMap.put(cfQuery.id, task);
				if (needFilterSort == false)
					return task;

				// The sort expression comes from the group model alone. The FilterSortTask takes
				// its query info from the base task cast to RawDataQueryTask.
				IExpression exp = SortConverter.convert(null,
						((GroupQuery) groupQuery).getGroupModel());
				filterSortTask = new FilterSortTask(rdq, engineOption, exp,
						task, ((RawDataQueryTask) baseTask).getQueryinfo(), dataServiceConfig);
				return filterSortTask;
			} finally {
				// Logged at outline level with code 1009 on every exit from the non-HDS branch,
				// including exceptions.
				if (logger.isOutlineEnabled()) {
					logger.outline(1009, new Object[] {
							"RawDataQueryTask",
							String.valueOf(cfQuery.getQueryId()), ownerId,
							String.valueOf(System.currentTimeMillis() - start) });
				}

			}
		}
	}

	private boolean hasValueChangeFormula(JGroupQuery groupQuery) throws DSException {
		// Returns true at the first value-change formula; an empty array gives false.
		SpecFormula[] formulas = groupQuery.getSpecialGroupFormulas();
		for(int i = 0 ;i < formulas.length ; i++){
			if(formulas[i].isValueChange()){
				return true;
			}
		}
		return false;
	}

	private ISortExpression buildSortExpression(JRawDataQuery rdq,
			JGroupQuery query) throws DSException {
		ISortExpression sortExp = null;
		String[] mappingNames = null;
		JetUUniverse universe = rdq.getCatalog();
		String dsName = rdq.getDataSourceName();
		String resourceName = null;
		List list = new ArrayList();
		mappingNames = rdq.getMappingNames();
		// Keeps, in order, only mapping names that resolve in the universe to a JetUField or
		// JetUQueryField. For names a, b and c where b resolves to another entity type or to
		// nothing, sortOnMeasure is [a, c].
		for (int i = 0; i < mappingNames.length; i++) {
			resourceName = mappingNames[i];
			JetUResourceEntity entity = universe.getResourceByName(dsName,
					null, resourceName);
			if (entity instanceof JetUField
					|| entity instanceof JetUQueryField)
				list.add(mappingNames[i]);
		}
		String[] sortOnMeasure = new String[list.size()];
		list.toArray(sortOnMeasure);
		try {
			sortExp = SortConverter
					.convert(query.getGroupModel(), sortOnMeasure);
		} catch (ConditionException e) {
			// Converter failures are rethrown as DSException 1081 carrying the original message
			// and cause.
			throw new DSException(1081,
					new Object[] { e.getMessage() }, e);
		}
		return sortExp;
	}

	private void resetSortByServer(GroupModel groupModel) {

		// The first pass walks the group model list. Models without a preprocess, or whose
		// getOrderBeforeGrouping returns 3, keep their flag; every other model gets
		// setSortByServer(false).
		GroupModel currentGroup = groupModel;
		while (currentGroup != null) {
			if (currentGroup.getPreprocess() == null) {
				currentGroup = currentGroup.nextGroupModel();
				continue;
			}
			boolean hasKpi = currentGroup.getOrderBeforeGrouping() == 3;
			if (hasKpi) {
				currentGroup = currentGroup.nextGroupModel();
				continue;
			}
			currentGroup.setSortByServer(false);
			currentGroup = currentGroup.nextGroupModel();
		}

		// The second pass repeats the same rule on the sort-group list hanging off the last leaf,
		// which must be a LeafGroupModel.
		currentGroup = ((LeafGroupModel) groupModel.getLastLeaf())
				.getSortGroupInLeaf();
		while (currentGroup != null) {
			if (currentGroup.getPreprocess() == null) {
				currentGroup = currentGroup.nextGroupModel();
				continue;
			}
			boolean hasKpi = currentGroup.getOrderBeforeGrouping() == 3;
			if (hasKpi) {
				currentGroup = currentGroup.nextGroupModel();
				continue;
			}
			currentGroup.setSortByServer(false);
			currentGroup = currentGroup.nextGroupModel();
		}

	}

	public CubeQueryTask getOrCreateTask(JCubeQuery query) throws DSException {
		long start = System.currentTimeMillis();

		// Here the try also covers the cache lookup, so even a cache hit is logged with code 1008.
		try {
			Integer sid = new Integer(query.getCubeQueryId());

			synchronized (query) {

				CubeQueryTask task = (CubeQueryTask) taskMap.get(sid);

				if (task != null) {
					return task;
				}
				// check is cube query can push down agg.
				if (canPushDownCube(query)) {
					// Push-down builds the task on the registered root query itself, not on a
					// copy.
					JRawDataQuery rawDataQuery = pushDownCubeQuery(query);
					rawDataQuery.setCannotBeChange();
					RawDataQueryTask rdTask = new RawDataQueryTask(
							rawDataQuery, engineOption, null, null, dataServiceConfig);
					task = new CubeQueryTask(query, engineOption, rdTask, dataServiceConfig);
					task.setThreadPriority(threadPriority);
					taskMap.put(sid, task);
					return task;
				}
				Integer baseId = new Integer(query.getBaseId());
				// The base id resolves through queryMap to a raw data query. Its static type
				// selects the JRawDataQuery overload, which also logs its own timing.
				JRawDataQuery rdQuery = (JRawDataQuery) queryMap.get(baseId);
				AQueryTask baseTask = getOrCreateTask(rdQuery);
				task = new CubeQueryTask(query, engineOption, baseTask, dataServiceConfig);
				task.setThreadPriority(threadPriority);
				taskMap.put(sid, task);
				return task;
			}

		} finally {
			if (logger.isInfoEnabled()) {
				logger.info(1008, new Object[] {
						"cubeQueryTask", String.valueOf(query.getQueryId()),
						String.valueOf(System.currentTimeMillis() - start) });
			}

		}

	}

	private JRawDataQuery pushDownCubeQuery(JCubeQuery cubeQuery)
			throws DSException {
		// Changes the root query's extender in place: the push-down flag, a CubeQueryModel of
		// dimensions and measure members, and the aggregate id. These settings remain on the
		// registered root after this call.
		cubeQuery.getExtender().setCanPushDownAgg(true);
		JRawDataQuery rootQuery = cubeQuery.getRootQuery();
		rootQuery.getExtender().setCanPushDownAgg(true);
		CubeQueryModel cubeQueryModel = new CubeQueryModel(
				cubeQuery.getDimensions(), cubeQuery.getMeasureMembers());
		rootQuery.getExtender().setCubeQueryModel(cubeQueryModel);
		rootQuery.getExtender().setAggQueryId(cubeQuery.getQueryId());
		return rootQuery;
	}

	private boolean canPushDownCube(JCubeQuery cubeQuery) throws DSException {
		// check cubeQuery internal format
		cubeQuery.getExtender();

		JRawDataQuery rootQuery = cubeQuery.getRootQuery();
		// getRootQuery is declared to return JRawDataQuery, so only a null root fails this test.
		if (!(rootQuery instanceof JRawDataQuery)) {
			if (logger.isDebugEnabled()) {
				logger
						.debug("cubeQuery can not  PushDownAgg: root query is not JRawDataQuery ");
			}
			return false;
		}

		return RawDataQueryTools.pushdownAggValidate(rootQuery, cubeQuery);

	}

	public HDSQueryTask getOrCreateTask(JHDSQuery query) throws DSException {
		Integer sid = new Integer(query.getQueryId());

		// HDS tasks have no optimisation paths; the task is created once per id under the query's
		// lock.
		synchronized (query) {
			HDSQueryTask task = (HDSQueryTask) taskMap.get(sid);

			if (task != null) {
				return task;
			}
			task = new HDSQueryTask(query, engineOption, dataServiceConfig);
			task.setThreadPriority(this.threadPriority);
			taskMap.put(sid, task);
			return task;
		}
	}

	public void cancelQuery(Integer sid, CancelEvent event) throws DSException {
		// The query is fetched only for the log line and may be null. Missing tasks, and tasks
		// already canceled or in error, are left untouched.
		JQuery query = getQuery(sid);
		logger.info("cancelQuery id = " + sid + " " + query);
		AQueryTask task = (AQueryTask) taskMap.get(sid);
		if (task != null && !task.isCanceled() && !task.isError()) {
			task.cancel(event);
		}
	}

	public void close() throws DSException {
		// Iterates over a copy of the values, so entries removed while queries close cannot
		// disturb the iteration.
		for (Iterator iter = new ArrayList(queryMap.values()).iterator(); iter
				.hasNext();) {

			AQuery query = (AQuery) iter.next();
			query.close();
		}
	}

	public void cancelAllQuery(CancelEvent event) throws DSException {
		for (Iterator iter = new ArrayList(queryMap.values()).iterator(); iter
				.hasNext();) {

			JQuery query = (JQuery) iter.next();
			// Cancels by each query's getQueryId, through the same checks as cancelQuery.
			this.cancelQuery(Integer.valueOf(query.getQueryId()), event);
		}

	}

	public Thread[] getThreadList() {
		List list = new ArrayList();
		// Joins every task's threads in the Hashtable's iteration order; tasks with no threads add
		// nothing.
		for (Iterator iter = taskMap.values().iterator(); iter.hasNext();) {
			AQueryTask task = (AQueryTask) iter.next();
			addThreads(list, task.getThreadList());
		}
		Thread[] temp = new Thread[list.size()];
		list.toArray(temp);
		return temp;
	}

	private void addThreads(List list, Thread[] threads) {
		for (int i = 0; i < threads.length; i++) {
			list.add(threads[i]);
		}
	}

	public void getTaskInfo(DataEngineInfo info) {
		List rawdataList = new ArrayList();
		List hdsList = new ArrayList();
		List groupList = new ArrayList();
		List cubeList = new ArrayList();

		// Only raw data, HDSEngine, group and cube tasks are reported. Component filter,
		// iterative, cross-table and cube view tasks are skipped.
		for (Iterator iter = taskMap.keySet().iterator(); iter.hasNext();) {
			Object queryID = iter.next();
			AQueryTask task = (AQueryTask) taskMap.get(queryID);
			int id = ((Integer) queryID).intValue();
			if (task instanceof RawDataQueryTask) {
				RawDataQueryTask rdtask = (RawDataQueryTask) task;
				FetchMessage message = null;
				boolean isDSException = false;
				boolean isStopEngineException = false;
				
				try{
					message = rdtask.getFetchMessage();
				}catch(DSException e){
					isDSException = true;
				}catch(JRStopEngineException e){
					isStopEngineException = true;
				}
				
				// A raw data task whose fetch message cannot be read, through either exception, is
				// left out of the report rather than failing it.
				if(isDSException || isStopEngineException){
					continue;
				}
				
				RawDataQueryInfo queryinfo = new RawDataQueryInfo();
				queryinfo.setQueryID(id);
				queryinfo.setIsRunning(task.isProcessing());
				queryinfo.setBeginGetResultset(message.isBeginGetResultSet());
				queryinfo.setGotResultset(message.isHasGottenResultSet());
				queryinfo.setFetchedRecord(message.getFetchRecordNO());
				queryinfo.setThread(getFirstThread(task));
				rawdataList.add(queryinfo);
			} else if (task instanceof HDSEngine) {
				HDSQueryInfo queryinfo = new HDSQueryInfo();
				queryinfo.setQueryID(id);
				queryinfo.setIsRunning(task.isProcessing());
				queryinfo.setIsFinished(task.isSuccess());
				queryinfo.setThread(getFirstThread(task));
				hdsList.add(queryinfo);
			} else if (task instanceof GroupQueryTask) {
				GroupQueryInfo queryinfo = new GroupQueryInfo();
				queryinfo.setQueryID(id);
				queryinfo.setIsRunning(task.isProcessing());
				queryinfo.setIsFinished(task.isSuccess());
				queryinfo.setThread(getFirstThread(task));
				groupList.add(queryinfo);
			} else if (task instanceof CubeQueryTask) {
				CubeQueryInfo queryinfo = new CubeQueryInfo();
				queryinfo.setQueryID(id);
				queryinfo.setIsRunning(task.isProcessing());
				queryinfo.setIsFinished(task.isSuccess());
				queryinfo.setThread(getFirstThread(task));
				cubeList.add(queryinfo);
			}
		}

		CubeQueryInfo[] cubeinfos = new CubeQueryInfo[cubeList.size()];
		cubeList.toArray(cubeinfos);
		info.setCubeQueryInfo(cubeinfos);

		GroupQueryInfo[] groupinfos = new GroupQueryInfo[groupList.size()];
		groupList.toArray(groupinfos);
		info.setGroupQueryInfo(groupinfos);

		HDSQueryInfo[] hdsinfos = new HDSQueryInfo[hdsList.size()];
		hdsList.toArray(hdsinfos);
		info.setHDSQueryInfo(hdsinfos);

		RawDataQueryInfo[] rawdatainfos = new RawDataQueryInfo[rawdataList
				.size()];
		rawdataList.toArray(rawdatainfos);
		info.setRawDataQueryInfo(rawdatainfos);

	}

	private Thread getFirstThread(ATask task) {
		// Returns null for a task with no threads, otherwise its first thread.
		Thread[] threads = task.getThreadList();
		Thread t;
		if (threads.length == 0) {
			t = null;
		} else {
			t = threads[0];
		}
		return t;
	}

	public DataEngineOption getEngineOption() {
		return this.engineOption;
	}

	public void setThreadPriority(int threadPriority) {
		this.threadPriority = threadPriority;
	}

	public ComponentFilterQueryTask getComponentFilterQueryTask(
			JComponentFilterQuery cfQuery) throws DSException {
		Integer sid = new Integer(cfQuery.getQueryId());
		// Same lookup as getOrCreateTask(JComponentFilterQuery); it returns null when nothing is
		// cached.
		return (ComponentFilterQueryTask) taskMap.get(sid);
	}

	public CrossTableQueryTask getOrCreateTask(JCrossTableQuery query)
			throws DSException {
		long start = System.currentTimeMillis();

		synchronized (query) {
			Integer sid = new Integer(query.getQueryId());
			CrossTableQueryTask task = (CrossTableQueryTask) taskMap.get(sid);

			if (task != null) {
				return task;
			}
			AQueryTask rdTask;
			try {
				// Optimisations need a non-null, non-incremental root. The order is BV, detail BV,
				// push-down, then the plain chain. Logging in the finally runs only when a task is
				// built, since the cache hit returns before the try.
				if (query.getRootQuery() != null
						&& query.getRootQuery().getIncrementalInfo() == null) {
					if (canApplyCrossTableBV((CrossTableQuery) query)) {
						if (logger.isDebugEnabled()) {
							logger.debug("can ApplyBV for " + query);
						}
						query.applyCube();
						RawDataQueryTask rawDataTask = null;
						ARawDataQuery rawDataQuery = copyRawDataQuery(query);

						rawDataQuery
								.setMappingNames(resolveMappingNames(query));
						mergeQueryInfo(rawDataQuery, query);

						ARawDataQueryExtender extender = rawDataQuery
								.getExtender();
						extender.setUseBV(true);
						extender.setCrossTableModel(query.getCrossTalbeModel());
						extender.setAggQueryId(query.getQueryId());
						rawDataQuery.setCannotBeChange();

						// set pushdown agg.
						query.getExtender().setCanPushDownAgg(true);
						((JComponentFilterQuery) query.getBaseQuery())
								.setAggQueryId(query.getQueryId());

						rawDataTask = new RawDataQueryTask(rawDataQuery,
								engineOption, null, null, dataServiceConfig);

						// The BV path passes false for fast pass instead of reading it from the
						// chain.
						task = new CrossTableQueryTask(query, engineOption,
								rawDataTask, false, dataServiceConfig);
						task.setThreadPriority(threadPriority);
						taskMap.put(sid, task);
						return task;
					} else if (canApplyDetailBV(query)) {
						logger.debug("can ApplyBV detail for " + query);
						query.applyCube();
						rdTask = createTask(query.getBaseQuery(),
								query);

						task = new CrossTableQueryTask(query, engineOption,
								rdTask, isFastPass(query), dataServiceConfig);
						task.setThreadPriority(threadPriority);
						taskMap.put(sid, task);
						return task;
					} else if (canPushDownCrossTable(query)) {
						logger.debug("canPushDownAgg for " + query);
						// buildCrossTablePushDownQuery also carries the db-buffer inherited path
						// when the component filter query has one.
						JRawDataQuery rawDataQuery = buildCrossTablePushDownQuery(query);
						rawDataQuery.setCannotBeChange();
						RawDataQueryTask rawDataTask = new RawDataQueryTask(
								rawDataQuery, engineOption, null, null, dataServiceConfig);
						task = new CrossTableQueryTask(query, engineOption,
								rawDataTask, isFastPass(query), dataServiceConfig);
						task.setThreadPriority(threadPriority);
						taskMap.put(sid, task);
						return task;
					} else if (canApplyCrd(query)) {
						// Only logs; the plain chain below then installs the factory's result set
						// in createRawDataTask.
						logger.debug("can  ApplyCRD " + query);
					} else {
						logger
								.debug("can not ApplyBV and pushDownAgg for "
										+ query);
					}
				}

				rdTask = createTask(query.getBaseQuery(), query);
				task = new CrossTableQueryTask(query, engineOption, rdTask,
						isFastPass(query), dataServiceConfig);
				task.setThreadPriority(threadPriority);
				taskMap.put(sid, task);
				return task;

			} finally {
				if (logger.isInfoEnabled()) {
					logger
							.info(1008, new Object[] {
									"crossTableQueryTask",
									String.valueOf(query.getQueryId()),
									String.valueOf(System.currentTimeMillis()
											- start) });
				}

			}
		}
	}

	private boolean isFastPass(JQuery query) throws DSException {
		boolean fastPass = false;

		// Reads fast pass two levels down, from a raw or HDS base. Otherwise it assumes a
		// group-over-group chain: for Agg, CFQ, Group, CFQ, Raw, the option comes from Raw.
		JQuery baseQuery = query.getBaseQuery().getBaseQuery();

		if (baseQuery instanceof JRawDataQuery) {
			fastPass = ((JRawDataQuery) baseQuery).getOption().isFastPass();
		} else if (baseQuery instanceof JHDSQuery) {
			fastPass = ((JHDSQuery) baseQuery).getOption().isFastPass();
		} else {
			fastPass = ((JRawDataQuery) baseQuery.getBaseQuery()
					.getBaseQuery()).getOption().isFastPass();
		}
		return fastPass;
	}

	private boolean canApplyCrossTableBV(CrossTableQuery crossTableQuery)
			throws DSException {
		JComponentFilterQuery rootCfQuery = (JComponentFilterQuery) crossTableQuery
				.getBaseQuery();
		// An HDS base rules out BV before the chain is walked.
		if (rootCfQuery.getBaseQuery() instanceof JHDSQuery) {
			if (logger.isDebugEnabled()) {
				logger
						.debug("crossTableQuery can not  ApplyBV: base query is HDSQuery");
			}

			return false;
		}

		JRawDataQuery rawDataQuery = crossTableQuery.getRootQuery();
		JQuery parent = rootCfQuery;
		// For a cross table over a group query, the walk restarts from the group's own component
		// filter query, so the raw data query below it is the one checked.
		if (parent.getBaseQuery() instanceof JGroupQuery) {
			parent = parent.getBaseQuery().getBaseQuery();
		}

		while (parent.getBaseQuery() != null) {
			parent = parent.getBaseQuery();
			if (((JRawDataQuery) parent).getExtender().getCrdDataFactory() != null)
				if (((JRawDataQuery) parent).getExtender().getCrdDataFactory()
						.hasBVData()) {
					// The first level whose factory has BV data decides through
					// applyBVDataValidate. Levels with a factory but no BV data are skipped.
					return RawDataQueryTools.applyBVDataValidate(rawDataQuery,
							rootCfQuery, crossTableQuery);
				}
		}
		logger
				.debug("crossTableQuery can not  ApplyBV: can not find CrdDataFactory in Extender");
		return false;
	}

	/**
	 * Rebuilds the tasks of a group query and its whole base chain, keeping the query objects.
	 * When fromCF is true and a component filter task exists, its relation, if readable, is saved into a
	 * RelationPool and handed to the new component filter task.
	 */
	public GroupQueryTask reCreateTask(GroupQuery groupQuery, boolean fromCF)
			throws DSException {
		GroupQueryTask task = null;

		synchronized (groupQuery) {

			// The group task goes first. The component filter task is removed but closed only
			// after its relation has been read, because a closed task cannot supply it.
			removeTask(groupQuery);
			Integer groupId = new Integer(groupQuery.getGroupQueryId());
			Integer cfqId = new Integer(groupQuery.getBaseId());
			ComponentFilterQuery cfQuery = (ComponentFilterQuery) queryMap
					.get(cfqId);

			cfQuery.reset();
			cfQuery.getRootQuery();

			/** remove the component filter query task */
			boolean isFromCF = fromCF;
			ComponentFilterQueryTask cfTask = (ComponentFilterQueryTask) taskMap
					.remove(Integer.valueOf(cfQuery.getQueryId()));

			IRelationData relation = null;

			RelationPool relationPool = null;
			if (isFromCF == true && cfTask != null) {
				try {
					// A JRStopEngineException leaves relation null, so no pool is made and a plain
					// component filter task is built below.
					relation = (IRelationData) cfTask.getResult();
				} catch (JRStopEngineException e) {
				}
				if (relation != null)
					relationPool = new RelationPool(relation.createRelation());
			}
			if (cfTask != null) {
				cfTask.close();
			}

			JQuery query = groupQuery;
			// Clears every level's task down to the bottom, so createTask builds a new raw task
			// instead of reusing an old one.
			while (query.getBaseQuery() != null) {
				query = query.getBaseQuery();
				removeTask((AQuery) query);

			}

			JRawDataQuery rawQuery = (JRawDataQuery) this.getQuery(cfQuery
					.getBaseId());

			/** 2. rebuild or create task instance */
			/**
			 * just create task instance and recompute result. not create query
			 * instance
			 */

			AQueryTask rawDataQueryTask = null;

			// Builds only the raw data task. The new component filter task sits directly on it, so
			// iterative levels between them get no new tasks here.
			rawDataQueryTask = createTask(rawQuery, groupQuery);
			rawDataQueryTask.setThreadPriority(threadPriority);

			taskMap.put(new Integer(rawQuery.getQueryId()), rawDataQueryTask);

			cfTask = null;
			// With a saved relation, the new component filter task starts from the pool instead of
			// recomputing its relation.
			if (isFromCF == true && relationPool != null) {

				cfTask = new ComponentFilterQueryTask(cfQuery, engineOption,
						rawDataQueryTask, rawQuery, relationPool, dataServiceConfig);

				taskMap.put(cfQuery.id, cfTask);
			} else {
				cfTask = new ComponentFilterQueryTask(cfQuery, engineOption,
						rawDataQueryTask, rawQuery, dataServiceConfig);
				taskMap.put(cfQuery.id, cfTask);
			}

			// Fast pass is passed as false for the rebuilt group task.
			task = new GroupQueryTask(groupQuery, engineOption, cfTask, false, dataServiceConfig);
			task.setThreadPriority(threadPriority);
			taskMap.put(groupId, task);
		}
		return task;
	}

	public GroupQueryTask createIncrementalTask(GroupQuery groupQuery)
			throws DSException {
		synchronized (groupQuery) {
			// Returns null for non-incremental queries and when no group task is cached, leaving
			// taskMap unchanged in both cases.
			if (!groupQuery.isIncrementalQuery()) {
				if (logger.isDebugEnabled()) {
					logger
							.debug("CreateIncrementalTask:Wrong invoke for groupQuery "
									+ groupQuery);
				}
				return null;
			}

			Integer groupId = new Integer(groupQuery.getGroupQueryId());
			Integer cfqId = new Integer(groupQuery.getBaseId());

			// 1. remove groupQuery task object

			AQueryTask previousTask = (AQueryTask) taskMap.remove(groupId);

			if (previousTask == null) {
				return null;
			}

			// Yields until the previous task reports its end, while still holding the group
			// query's monitor, so it can be closed without cutting off work in progress.
			while (!previousTask.isEnd()) {
				Thread.yield();
			}

			previousTask.close();
			ComponentFilterQuery cfQuery = (ComponentFilterQuery) queryMap
					.get(cfqId);

			// 2. remove and save ComponentFilterQuery relation object

			ComponentFilterQueryTask cfTask = (ComponentFilterQueryTask) taskMap
					.remove(Integer.valueOf(cfQuery.getQueryId()));
			IRelationData relation = null;
			try {
				// Unlike reCreateTask, the relation is always pooled here, so this path expects a
				// cached component filter task whose result can be read.
				relation = (IRelationData) cfTask.getResult();
			} catch (JRStopEngineException e) {
			}
			RelationPool relationPool = new RelationPool(relation
					.createRelation());
			cfTask.close();

			JQuery query = groupQuery;
			while (query.getBaseQuery() != null) {
				query = query.getBaseQuery();
				removeTask((AQuery) query);
			}
			JRawDataQuery rawQuery = (JRawDataQuery) getQuery(cfQuery
					.getBaseId());

			/** 3. rebuild or create task instance */
			/**
			 * just create task instance and recompute result. not create query
			 * instance
			 */
			AQueryTask rawDataQueryTask = createTask(rawQuery, groupQuery);
			rawDataQueryTask.setThreadPriority(threadPriority);
			taskMap.put(new Integer(rawQuery.getQueryId()), rawDataQueryTask);
			cfTask = new ComponentFilterQueryTask(cfQuery, engineOption,
					rawDataQueryTask, rawQuery, relationPool, dataServiceConfig);
			taskMap.put(cfQuery.id, cfTask);

			GroupQueryTask task = new GroupQueryTask(groupQuery, engineOption, cfTask, false, dataServiceConfig);
			task.setThreadPriority(threadPriority);
			taskMap.put(groupId, task);
			return task;
		}
	}

	/**
	 * Maps group query ids, boxed from int, to StateLocks. createLocker replaces any earlier entry
	 * under the same id, and removeQuery closes and drops the entry.
	 */
	Hashtable realTimeGroupQueryLockers = new Hashtable();

	public void createLocker(int queryId) {
		realTimeGroupQueryLockers.put(queryId, new StateLock());
	}

	public StateLock getLocker(int queryId) {
		return (StateLock) realTimeGroupQueryLockers.get(queryId);
	}

	private JRawDataQuery buildCrossTablePushDownQuery(JCrossTableQuery query)
			throws DSException {
		// Marks the cross-table query and its component filter query for push-down before copying,
		// as buildPushDownQuery does for groups.
		query.getExtender().setCanPushDownAgg(true);
		((JComponentFilterQuery) query.getBaseQuery()).setAggQueryId(query
				.getQueryId());

		ComponentFilterQuery pureCfq = (ComponentFilterQuery) query
				.getBaseQuery();
		JRawDataQuery rootRdQuery = query.getRootQuery();
		JRawDataQuery rawQuery = (JRawDataQuery) rootRdQuery.copy();
		rawQuery.setMappingNames(resolveMappingNames(query));
		rawQuery.setJavaFormula(rootRdQuery.getJavaFormula());

		IExpression cfexp = rootRdQuery.getFilters();
		this.mergeQueryInfo(rawQuery, query);

		ARawDataQueryExtender extender = rawQuery.getExtender();
		extender.setCrossTableModel(query.getCrossTalbeModel());
		// Only a db-buffer factory supplies an inherited path; otherwise the extender keeps its
		// own.
		if (pureCfq.getDbBufferDataFactory() != null) {
			extender.setInheritedPath(pureCfq.getDbBufferDataFactory()
					.getInheritedPath());
		}
		extender.setCanPushDownAgg(true);
		extender.setAggQueryId(query.getQueryId());
		rawQuery.setExtender(extender);
		return rawQuery;
	}

	public int getGroupQueryId(int queryId) throws DSException {

		// For each locker id, walks that query's base chain, not counting the query itself, and
		// returns the first locker id whose chain contains queryId, or -1 if none does. With a
		// locker on 7 whose chain holds 12, getGroupQueryId(12) returns 7. When several chains
		// hold it, Hashtable key order decides which id is returned.
		Enumeration enu = realTimeGroupQueryLockers.keys();
		while (enu.hasMoreElements()) {
			Integer id = (Integer) enu.nextElement();
			JQuery groupQuery = getQuery(id);

			while (groupQuery != null) {
				groupQuery = groupQuery.getBaseQuery();

				if (groupQuery != null && groupQuery.getQueryId() == queryId)
					return id;
			}
		}
		return -1;
	}

	public void setDataServiceConfig(DataServiceConfig dataServiceConfig) {
		this.dataServiceConfig = dataServiceConfig;
	}

}
