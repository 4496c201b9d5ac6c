/*
 * Chooses and builds the AQueryInfo for a JDSQuery by testing it in a fixed order: business view
 * flag, supplied result set, constant formula, external runner, then the type of its one-execution
 * data description (Connection, Driver or Jndi). Each builder passes the shared settings held by
 * QueryTransform along with the query's catalog, names, parameter values and a time zone derived
 * from its connection. The rowSql field is state shared between calls: createDynamicQueryInfo
 * stores resolved universe SQL in it just before building the external-runner info, which reads
 * it. The business-view path runs a cube view at once, and setMaxRows separately fills the row
 * limit of a QueryOption.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.HeaderLevel;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.schema.olap.CubeViewFactory;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewOption;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.olap.core.CubeViewResultSet;
import jet.formula.JetRptFormula;
import jet.universe.JetUConnection;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

class DynamicQueryInfoToolkit {
	/**
	 * Universe SQL resolved against the attribute container; set on the external-runner path and
	 * read by the builders that take SQL text.
	 */
	private String rowSql;
	/**
	 * Column view text passed through to the catalog-based builders.
	 */
	private String columnView;

	/**
	 * The business view flag is tested first, so a query with both that flag and a result set
	 * takes the cube-view path; a query matching none of the first four cases must have a data
	 * description, or IllegalArgumentException is thrown.
	 */
	public AQueryInfo createDynamicQueryInfo(JDSQuery query,
			AttributeContainer attributeContainer, QueryTransform qTransform)
			throws DSException {
		if (query.getExtender().isUseBV()) {
			return createBVDataQueryInfo(query, qTransform);
		}
		if (query.getResultSet() != null) {
			return createQueryResultSetInfo(query, qTransform);
		}
		if (query.isConstantFormulaQuery()) {
			return createConstantFormulaQueryInfo(query, qTransform);
		}
		if (query.getExternalQueryRunner() != null) {
			// rowSql has to be set here, before the builder runs, because
			// createExternalRunnerQueryInfo reads the field rather than a parameter.
			rowSql = resolveQuerySql(query, attributeContainer);
			return createExternalRunnerQueryInfo(query, qTransform);
		}
		// A null description falls through to the final IllegalArgumentException.
		DataDescription dd = RawDataQueryTools.getOneExeQueryDD(query);
		String whereExp = null;
		if (query instanceof JDataSourceQuery){
		    whereExp = ((JDataSourceQuery)query).getWherePortion();
		}
		if (dd != null){
			// Each of the three supported types resolves the where portion against the attribute
			// container before building; any other type is rejected.
			switch (dd.getType()){
				case DataDescription.Types.Connection:{
				    solveWherePortion(whereExp, query, attributeContainer);
				    return createCatConnectionQueryInfo(query, qTransform);
				}
				case DataDescription.Types.Driver:{
				    solveWherePortion(whereExp, query, attributeContainer);
				    return createCatConnectionBuildQueryInfo(query, qTransform);
				}
				case DataDescription.Types.Jndi:{
				    solveWherePortion(whereExp, query, attributeContainer);
				    return createCatJndiQueryInfo(query, qTransform);
				}
				default :throw new IllegalArgumentException(
							"Unknow JDynamicQuery type in DataDescription");
			}
		}
		throw new IllegalArgumentException("Fail to get DataDescription");
	}

	/****
	 * AQueryInfo of query type is jndi datasource
	 * @param query
	 * @param qTransform
	 * @return
	 * @throws DSException
	 */
	private AQueryInfo createJndiQueryInfo(JDSQuery query, QueryTransform qTransform) throws DSException {
		// The JNDI name comes from the data description kept by qTransform, while the SQL is the
		// rowSql field, which must already hold the resolved statement.
		return new UDJNDIBuildQueryInfo(qTransform.getRawDataId(),
				qTransform.getSpecialFields(),
				qTransform.getAttributeContainer(),
				qTransform.getSecurityContext(),
				qTransform.getLocalConditionExp(),
				qTransform.getLocalSortExp(),
				qTransform.getQueryOption(),
				qTransform.getConstantFormulaValues(),
				qTransform.isBatchRun(),
				query.getMappingNames(),
				qTransform.getJavaFormula(),
				query.getCatalog(),
				query.getDataSourceName(),
				query.getQueryName(),
				qTransform.getDataDescription().getJNDI(),
				rowSql,
				query.getMappingNameBindInfos(),
				query.getParameterValues(),
				QueryTransform.getTimeZone(getOneExeConnection(query)),
				qTransform.getFetchMessage());
	}

	/**
	 * Returns a UDCatJNDIQueryInfo with the where portion and policy of the query
	 */
	private AQueryInfo createCatJndiQueryInfo(JDSQuery query, QueryTransform qTransform) throws DSException {
	    // The where portion and policy are read raw from the query; a JDSQuery that is not a
	    // JDataSourceQuery leaves both null.
	    String whereExp = null;
        if (query instanceof JDataSourceQuery) {
            whereExp = ((JDataSourceQuery)query).getWherePortion();
        }
        String policy = null;
	    if (query instanceof JDataSourceQuery) {
	        policy = ((JDataSourceQuery)query).getPolicy();
	    }
		return new UDCatJNDIQueryInfo(qTransform.getRawDataId(),
                qTransform.getSpecialFields(),
                qTransform.getAttributeContainer(),
                qTransform.getSecurityContext(),
                qTransform.getLocalConditionExp(),
                qTransform.getLocalSortExp(),
                qTransform.getQueryOption(),
                qTransform.getConstantFormulaValues(),
                qTransform.isBatchRun(),
                query.getMappingNames(),
                qTransform.getJavaFormula(),
                query.getCatalog(),
    	        query.getDataSourceName(),
                query.getQueryName(),
                columnView,
                whereExp,
                policy,
                query.getParameterValues(),
                QueryTransform.getTimeZone(getOneExeConnection(query)),
                qTransform.getFetchMessage(),
                qTransform.getDataDescription().getJNDI());
	}

	/**
	 * The queriable lookup runs only for a result set, an external runner, or data description
	 * types Connection and Driver.
	 */
	public void setMaxRows(QueryOption option, JDSQuery query,
			DataDescription dd) throws DSException {
        // -1 is the starting value, the same one stored when the queriable reports a limit below
        // 1.
        option.setMaxRows(-1);
        DataDescription oneExeDD = RawDataQueryTools.getOneExeQueryDD(query);
        // Only result-set, external-runner, Connection and Driver queries look up the queriable by
        // data source and query name.
        if (query.getResultSet() != null
				|| query.getExternalQueryRunner() != null
				|| (oneExeDD != null && oneExeDD.getType() == DataDescription.Types.Connection)
				|| (oneExeDD != null && oneExeDD.getType() == DataDescription.Types.Driver)) {
			JetUQueriable queryObj = query.getCatalog()
					.getQueriableByResourceName(query.getDataSourceName(),
							query.getQueryName());
			// A stored limit of 0 becomes -1, while a limit of 500 stays 500.
			option.setMaxRows(queryObj.getMaxRows() < 1 ? -1 : queryObj
					.getMaxRows());
		}
		// Constant formula queries get 1 row; all others keep the limit set above.
		if (query.isConstantFormulaQuery()) {
			option.setMaxRows(1);
		}
	}

	public void setUserDefineSQLStatement(JDSQuery query, AttributeContainer container) throws DSException {
	}

	/**
	 * True only when a result set is supplied and the business view flag is off.
	 */
	private boolean isResultSetWithoutBV(JDSQuery query) throws DSException {
		if (query.getResultSet() != null && !query.getExtender().isUseBV()){
			return true;
		}
		return false;
	}

	/**
	 * get the sql string by universe
	 */
	private String resolveQuerySql(JDSQuery query, AttributeContainer container) throws DSException {
		String dataSource = query.getDataSourceName();
		JetUUniverse catalog = query.getCatalog();
		String queryName = query.getQueryName();
		// Result-set and constant-formula queries have no universe SQL, so reaching here with
		// either is treated as an internal error.
		if (query.getResultSet() != null || query.isConstantFormulaQuery()) {
			throw new IllegalStateException("can not run to here, internal error");
		}
		JetUQueriable queriable = catalog.getQueriableByResourceName(dataSource, queryName);
		String sql = null;
		// Plain queries take their SQL from their psql query; file queries and procedures take it
		// from getSQLString.
		if (queriable instanceof JetUQuery) {
			sql = querySql(queriable);
		} else if (queriable instanceof JetUFileQuery) {
			sql = fileQuerySql(queriable);
		} else if (queriable instanceof JetUProcedure) {
			sql = procedureSql(queriable);
		}
		// Reached both for a queriable of another type and for a listed type whose SQL text is
		// null.
		if (sql == null) {
			throw new IllegalArgumentException(
					"Unsupported jetUQueriable type: "
							+ queriable.getClass().getName());
		}
		// The raw SQL is resolved against the query and attribute container before it is returned.
		sql = QueryTransform.solveSQL(query,container,sql);
		return sql;
	}

	private String procedureSql(JetUQueriable queriableObj) {
		JetUProcedure query = (JetUProcedure)queriableObj;
		return query.getSQLString();
	}
	private String fileQuerySql(JetUQueriable queriableObj) {
		JetUFileQuery query = (JetUFileQuery)queriableObj;
		return query.getSQLString();
	}
	private String querySql(JetUQueriable queriableObj) {
		return ((JetUQuery)queriableObj).getPsqlQuery().getSQL();
	}

	/**
	 * Returns a UDCatConnectionQueryInfo with the where portion and policy of the query
	 */
	private AQueryInfo createCatConnectionQueryInfo(JDSQuery query, QueryTransform qTransform) throws DSException {
	    String whereExp = null;
		// Same raw reading of where portion and policy as the JNDI variant; the connection itself
		// comes from the data description.
		if (query instanceof JDataSourceQuery) {
			whereExp = ((JDataSourceQuery) query).getWherePortion();
		}
	    String policy = null;
	    if (query instanceof JDataSourceQuery) {
	        policy = ((JDataSourceQuery)query).getPolicy();
	    }
		return new UDCatConnectionQueryInfo(qTransform.getRawDataId(),
					qTransform.getSpecialFields(),
					qTransform.getAttributeContainer(),
					qTransform.getSecurityContext(),
					qTransform.getLocalConditionExp(),
					qTransform.getLocalSortExp(),
					qTransform.getQueryOption(),
					qTransform.getConstantFormulaValues(),
					qTransform.isBatchRun(),
					query.getMappingNames(),
					qTransform.getJavaFormula(),
					qTransform.getDataDescription().getConnection(),
					query.getCatalog(),
                    query.getDataSourceName(),
                    query.getQueryName(),
                    columnView,
                    whereExp,
                    policy,
                    query.getParameterValues(),
                    QueryTransform.getTimeZone(getOneExeConnection(query)),
                    qTransform.getFetchMessage());
	}

	/**
	 * Resolves the where portion against the query; returns null when it is empty
	 */
	private String solveWherePortion(String whereExp, JDSQuery query, AttributeContainer container) throws DSException {
		// Input that is empty after trimming, such as "   ", yields null without calling
		// QueryTransform.solveSQL; otherwise the resolved text is returned.
		String sql = null;
		if (!StringTools.isEmptyStringWithTrim(whereExp)){
			sql = whereExp;
		   sql = QueryTransform.solveSQL(query,container,sql);
		}
		return sql;
	}
	/**
	 * Returns a UDCatConnectionBuildQueryInfo; no where portion is passed
	 */
	private AQueryInfo createCatConnectionBuildQueryInfo(JDSQuery query, QueryTransform qTransform) throws DSException {
	    // The where portion is always passed as null here; only the policy is read from the query.
	    String whereExp = null;
	    String policy = null;
	    if (query instanceof JDataSourceQuery){
	        policy = ((JDataSourceQuery)query).getPolicy();
	    }
	    // Connection details are taken field by field from the data description: driver, URL, user
	    // name and password.
	    return new UDCatConnectionBuildQueryInfo(qTransform.getRawDataId(),
    			qTransform.getSpecialFields(),
				qTransform.getAttributeContainer(),
				qTransform.getSecurityContext(),
				qTransform.getLocalConditionExp(),
				qTransform.getLocalSortExp(),
				qTransform.getQueryOption(),
				qTransform.getConstantFormulaValues(),
				qTransform.isBatchRun(),
				query.getMappingNames(),
				qTransform.getJavaFormula(),
				qTransform.getDataDescription().getDriver(),
				qTransform.getDataDescription().getURL(),
				qTransform.getDataDescription().getUsername(),
				qTransform.getDataDescription().getPassword(),
				query.getCatalog(),
                query.getDataSourceName(),
                query.getQueryName(),
				columnView,
                whereExp,
                policy,
                query.getParameterValues(),
                QueryTransform.getTimeZone(getOneExeConnection(query)),
                qTransform.getFetchMessage());
	}

	/**
	 * universe, data source name return UDCatQueryInfo
	 */
	private AQueryInfo createCatQueryInfo(JDSQuery query, QueryTransform qTransform) throws DSException {
		return new UDCatQueryInfo(
				qTransform.getRawDataId(),
				qTransform.getSpecialFields(),
				qTransform.getAttributeContainer(),
				qTransform.getSecurityContext(),
				qTransform.getLocalConditionExp(),
				qTransform.getLocalSortExp(),
				qTransform.getQueryOption(),
				qTransform.getConstantFormulaValues(),
				qTransform.isBatchRun(),
				query.getMappingNames(),
				qTransform.getJavaFormula(),
				query.getCatalog(),
                query.getDataSourceName(),
                null,
                null,
                query.getParameterValues(),
                QueryTransform.getTimeZone(getOneExeConnection(query)),
                qTransform.getFetchMessage());
	}
	/************************************************************
	 * return UDConnectionBuildQueryInfo built from the driver, url,
	 * user name and password of the data description
	 */
	private AQueryInfo createConnectionBuildQueryInfo(JDSQuery query, QueryTransform qTransform) throws DSException {
		// Like the catalog Driver variant, but passes the resolved rowSql and the query's mapping
		// bind infos in place of a where portion and policy.
		return new UDConnectionBuildQueryInfo(
				qTransform.getRawDataId(),
				qTransform.getSpecialFields(),
				qTransform.getAttributeContainer(),
				qTransform.getSecurityContext(),
				qTransform.getLocalConditionExp(),
				qTransform.getLocalSortExp(),
				qTransform.getQueryOption(),
				qTransform.getConstantFormulaValues(),
				qTransform.isBatchRun(),
				query.getMappingNames(),
				qTransform.getJavaFormula(),
				query.getCatalog(),
				query.getDataSourceName(),
				query.getQueryName(),
				qTransform.getDataDescription().getDriver(),
				qTransform.getDataDescription().getURL(),
				qTransform.getDataDescription().getUsername(),
				qTransform.getDataDescription().getPassword(),
				rowSql,
				query.getMappingNameBindInfos(),
				query.getParameterValues(),
				QueryTransform.getTimeZone(getOneExeConnection(query)),
				qTransform.getFetchMessage());
	}

	/**
	 * JetUUniverse queryName dataSource return UDConnectionQueryInfo
	 */
	private AQueryInfo createConnectionQueryInfo(JDSQuery query,
			QueryTransform qTransform) throws DSException {
		// Pairs the data description's connection with the rowSql field and the query's mapping
		// bind infos.
		return new UDConnectionQueryInfo(
				qTransform.getRawDataId(),
				qTransform.getSpecialFields(),
				qTransform.getAttributeContainer(),
				qTransform.getSecurityContext(),
				qTransform.getLocalConditionExp(),
				qTransform.getLocalSortExp(),
				qTransform.getQueryOption(),
				qTransform.getConstantFormulaValues(),
				qTransform.isBatchRun(),
				query.getMappingNames(),
				qTransform.getJavaFormula(),
				query.getCatalog(),
				query.getDataSourceName(),
				query.getQueryName(),
				qTransform.getDataDescription().getConnection(),
				rowSql,
				query.getMappingNameBindInfos(),
				query.getParameterValues(),
				QueryTransform.getTimeZone(getOneExeConnection(query)),
				qTransform.getFetchMessage());
	}

	/**
	 * query result set
	 */
	private AQueryInfo createQueryResultSetInfo(JDSQuery query, QueryTransform qTransform) throws DSException {
		ResultSetQueryInfo information = null;
		MappingNameBindInfo[] orientations = null;
		orientations = query.getMappingNameBindInfos();
		information = new ResultSetQueryInfo(qTransform.getRawDataId(),
				qTransform.getSpecialFields(),
				qTransform.getAttributeContainer(),
				qTransform.getSecurityContext(),
				qTransform.getLocalConditionExp(), qTransform
						.getLocalSortExp(), qTransform.getQueryOption(),
				qTransform.getConstantFormulaValues(), qTransform.isBatchRun(),
				query.getMappingNames(), qTransform.getJavaFormula(), query
						.getCatalog(), query.getDataSourceName(), query
						.getQueryName(), query.getResultSet(), orientations,
				query.getParameterValues(), QueryTransform.getTimeZone(getOneExeConnection(query)),
				qTransform.getFetchMessage());
		return information;
	}

	/**
	 * Runs a cube view on the business view data and wraps the result
	 * @throws DSException
	 */
	private AQueryInfo createBVDataQueryInfo(JDSQuery query, QueryTransform qTransform) throws DSException {
		// Group-bys and the aggregate key both come from the AggInfos of the transform's attribute
		// container.
		AttributeContainer extender = qTransform.getAttributeContainer();
		AggInfos aggInfos = extender.getAggInfos();
		// The option is given to the view before it is filled in; subtotal, metadata, formula and
		// filter settings are set on this same object afterwards.
		CubeViewOption option = new CubeViewOption();
		CrossTableModel crossModel = query.getExtender().getCrossTableModel();
		JCubeInstance cube = query.getExtender().getCrdDataFactory().getBVData();
		CubeView view = CubeViewFactory.createCubeView(cube, option);
		// With a cross-table model, column headers go on the column axis and row headers on the
		// row axis, each removed from the group set; leftover group names are added as rows with
		// sort type 0. Example: groups A, B, C with column A and row B leave C, which goes on the
		// row axis.
		if (crossModel != null) {
			option.setHasSubtotal(false);
			Vector columns = crossModel.getColumn();
			// A null column or row vector counts as empty.
			int columnSize = columns == null ? 0 : columns.size();
			HashSet set = aggInfos.getGroupsHashSet();
			for (int i = 0; i < columnSize; i++) {
				HeaderLevel header = (HeaderLevel) columns.get(i);
				view.addDimensionViewOnColumn(header.getColumnName(), 0, header
						.getSortType());
				set.remove(header.getColumnName());
			}
			Vector rows = crossModel.getRow();
			int rowSize = rows == null ? 0 : rows.size();
			for (int i = 0; i < rowSize; i++) {
				HeaderLevel header = (HeaderLevel) rows.get(i);
				view.addDimensionViewOnRow(header.getColumnName(), 0, header
						.getSortType());
				set.remove(header.getColumnName());
			}
			if (set.size() > 0) {
				for (Iterator itr = set.iterator(); itr.hasNext();)
					view.addDimensionViewOnRow((String) itr.next(), 0, 0);
			}
		} else {
			option.setHasSubtotal(false);
			// Without a cross-table model every group-by goes on the row axis with its own order;
			// orders[i] is read for each grps[i], so orders must be at least as long as grps.
			String[] grps = aggInfos.getGroupbys();
			Integer[] orders = aggInfos.getGroupbyOrder();
			int grpSize = grps == null ? 0 : grps.length;
			for (int i = 0; i < grpSize; i++)
				view.addDimensionViewOnRow(grps[i], 0, orders[i].intValue());
		}
		view.addMeasures(aggInfos.getAggKey());
		// A local condition must be a tuple expression, otherwise DSException 2912 is thrown; the
		// names it references become condition dimensions.
		IExpression refExp = qTransform.getLocalConditionExp();
		if (refExp != null) {
			if (!ExpressionToolKit.isTupleExp(refExp.expressionType()))
				throw new DSException(2912,
						new Object[] { "exp type error : "
								+ ExpressionTypes.getExpressionName(refExp
										.expressionType())
								+ " must be tuple exp" });
			// refs[0] holds the names added as condition dimensions, refs[1] the names handed to
			// the formula executor below.
			Vector[] refs = QueryTransform.getRefAllDbFld(query.getCatalog()
					.getDatabase(query.getDataSourceName()), refExp, cube
					.getCube().getDimensionMappingNames(), extender);
			int size = refs[0].size();
			String key;
			for (int j = 0; j < size; j++) {
				// Keys are upper-cased; a key that is already a group-by is skipped, and each new
				// one is recorded as a group-by with order 0 after it is added to the view.
				key = ((String) refs[0].get(j)).toUpperCase();
				if (aggInfos.hasGropby(key))
					continue;
				view.addDimensionViewOnCondition(key, 0);
				aggInfos.addGropby(key, 0);
			}
			// The same metadata is set on the option, supplies the record's columns and is given
			// to the tuple filter tool.
			RelationMetaData metaData = RelationMetaDataFactory
					.create(null, extender);
			option.setMetaData(metaData);
			// A formula executor and its record are attached only when refs[1] is non-empty.
			if(refs[1].size()>0){
				Record record = new DbRecordModel(MetaDataTool.getCols(metaData),
						(Groupable) null).createRecord();
				option.setFormulaExecTool(FormulaExecutorFactory
						.getFormulaExecutor(qTransform.getJavaFormula(), extender,
								(String[]) refs[1].toArray(new String[0]),
								record, qTransform.getSpecialFields()));
				option.setRecord(record);
			}
			option.setTupleFilterTool(TupleFilterTool.getInstance(
					(ITupleExpression) refExp, metaData, qTransform
							.getAttributeContainer(), qTransform
							.getJavaFormula(), qTransform.getSpecialFields()));
		}
		CubeViewResultSet cubeData = null;
		// The cube view runs here, before the query info exists; an engine stop is rethrown as
		// DSException.
		try {
			cubeData = cube.executeCubeView(view);
		} catch (JRStopEngineException e) {
			throw new DSException("the engine is stop");
		}
		// The executed cube result and the query's extender are passed on with the shared
		// settings.
		return new BVDataQueryInfo(qTransform.getRawDataId(),
				qTransform.getSpecialFields(),
				qTransform.getAttributeContainer(),
				qTransform.getSecurityContext(), qTransform
						.getLocalConditionExp(), qTransform.getLocalSortExp(),
				qTransform.getQueryOption(), qTransform
						.getConstantFormulaValues(), qTransform.isBatchRun(),
				query.getMappingNames(), qTransform.getJavaFormula(), query
						.getCatalog(), query.getDataSourceName(), query
						.getQueryName(), cubeData, query.getParameterValues(),
				QueryTransform.getTimeZone(getOneExeConnection(query)),
				qTransform.getFetchMessage(), query.getExtender());
	}

	/**
	 *
	 * @param query
	 *            constant formula query
	 * @return ConstantformulaQueryInfo
	 */
	private AQueryInfo createConstantFormulaQueryInfo(JDSQuery query,
			QueryTransform qTransform) throws DSException {
		// Formula names come from the constant formulas of the transform's data description; a
		// null formula array throws IllegalArgumentException.
		ConstantformulaQueryInfo information = null;
		information = new ConstantformulaQueryInfo(qTransform.getRawDataId(),
				qTransform.getSpecialFields(),
				qTransform.getAttributeContainer(), qTransform
						.getSecurityContext(), qTransform
						.getLocalConditionExp(), qTransform.getLocalSortExp(),
				qTransform.getQueryOption(), qTransform
						.getConstantFormulaValues(), qTransform.isBatchRun(),
				query.getMappingNames(), qTransform.getJavaFormula(),
				getConstantFormulaNames(qTransform.getDataDescription()),
				qTransform.getFetchMessage());
		return information;
	}

	private AQueryInfo createResultSetQueryInfo(JDSQuery query,
			QueryTransform qTransform) throws DSException {
		// Built from the shared settings only, with null in the slot before the fetch message.
		UDResultSetQueryInfo info = new UDResultSetQueryInfo(qTransform.getRawDataId(),
						qTransform.getSpecialFields(),
						qTransform.getAttributeContainer(),
						qTransform.getSecurityContext(),
						qTransform.getLocalConditionExp(),
						qTransform.getLocalSortExp(),
						qTransform.getQueryOption(),
						qTransform.getConstantFormulaValues(),
						qTransform.isBatchRun(), query.getMappingNames(),
						qTransform.getJavaFormula(), null, qTransform
								.getFetchMessage());
		return info;
	}
	private AQueryInfo createExternalRunnerQueryInfo(JDSQuery query,
			QueryTransform qTransform) throws DSException {
		// Uses rowSql, which createDynamicQueryInfo resolves just before calling this method.
		JRExternalRunnerQueryInfo info = new JRExternalRunnerQueryInfo(
				qTransform.getRawDataId(),
				qTransform.getSpecialFields(),
				qTransform.getAttributeContainer(),
				qTransform.getSecurityContext(),
				qTransform.getLocalConditionExp(),
				qTransform.getLocalSortExp(),
				qTransform.getQueryOption(),
				qTransform.getConstantFormulaValues(),
				qTransform.isBatchRun(),
				query.getMappingNames(),
				qTransform.getJavaFormula(),
				query.getExternalQueryRunner(),
				rowSql,
				QueryTransform.getTimeZone(getOneExeConnection(query)),
				qTransform.getFetchMessage());
		return info;
	}

	/**
	 * @param dd
	 *            data description holding the constant formulas
	 * @return the names of the constant formulas
	 */
	private String[] getConstantFormulaNames(DataDescription dd) throws DSException {
		// A null array is rejected; an empty array gives an empty name array, and names keep the
		// array's order.
		JetRptFormula[] formulas = dd.getConstantFormulas();
		if (formulas == null)
			throw new IllegalArgumentException(
					"get Constant Formulas from dataDescription was null");
		String[] formulaNames = new String[formulas.length];
		for (int i = 0; i < formulaNames.length; i++) {
			formulaNames[i] = formulas[i].getName();
		}
		return formulaNames;
	}

	/**
	 * A DSException from the lookup is swallowed and null is returned, so the time zone call
	 * receives null instead of the build failing.
	 */
	private JetUConnection getOneExeConnection(JDSQuery query) {
	    try{
	        return RawDataQueryTools.getOneExeQueryConnection(query);
	    }catch(DSException ex) {
	    	return null;
	    }
	}
}
