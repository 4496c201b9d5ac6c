/*
 * Builds the JQueryEngine that will run a raw query. getInstance routes by the shape of the query.
 * A JDSQuery that cannot use the production engine is tagged, transformed and then built by
 * createEngine. A query that executes on one connection, or has a down-to-subquery, gets an XML or
 * web service engine when it resolves to a JetUQuery on such a connection, a
 * ProductQueryEngineImpl when adapter merging is permitted, and a createEngine result otherwise.
 * Every other query gets a MixQueryEngineImpl, and buildSortVectors supplies the result set
 * engines with their SQL sort columns.
 */
package jet.dataengine8.core.queryengine;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.pushdown.ExpPushDownParser;
import jet.dataengine8.core.queryengine.impl.BVDataQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.ConstantformulaQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.DemandQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.MixQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.OOJDBCQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.ProductQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.ResultSetQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.UDResultSetQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.WebServiceDataSourceQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.XMLDataSourceQueryEngineImpl;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.BVDataQueryInfo;
import jet.dataengine8.core.queryengine.transform.ConstantformulaQueryInfo;
import jet.dataengine8.core.queryengine.transform.DemandQueryInfo;
import jet.dataengine8.core.queryengine.transform.MixQueryInfo;
import jet.dataengine8.core.queryengine.transform.OOJDBCQueryInfo;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.WebServiceDataSourceQueryInfo;
import jet.dataengine8.core.queryengine.transform.XMLDataSourceQueryInfo;
import jet.dataservice.api.DataServiceConfig;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;

public final class QueryEngineFactory {

	/**
	 * Each type code must match the concrete info class cast in its branch, or a
	 * ClassCastException follows; the result set branches also cast the query to JDSQuery.
	 */
	private static JQueryEngine createEngine(JRawDataQuery query, AQueryInfo info, ITupleExpression tpExpression,
			ISortExpression sortExpression, DataServiceConfig config) throws DSException {
		switch (info.queryInfoType()) {
		case 4096:
			return new DemandQueryEngineImpl((DemandQueryInfo) info, config);
		case 81920:
		case 1130496:
		case 2179072:
		case 134299648:
			try {
				// A ConditionException from building the sort vectors is wrapped as DSException
				// 2902.
				return new ResultSetQueryEngineImpl((ResultSetQueryInfo) info, buildSortVectors((JDSQuery) query, sortExpression), config);
			} catch (ConditionException ce) {
				throw new DSException(2902, ce);
			}
		case 147456:
		case 1196032:
		case 2244608:
		case 4341760:
		case 67256320:
			try {
				return new ResultSetQueryEngineImpl((UDCatQueryInfo) info, buildSortVectors((JDSQuery) query, sortExpression), config);
			} catch (ConditionException ce) {
				throw new DSException(2902, ce);
			}
		case 278528:
			return new ConstantformulaQueryEngineImpl((ConstantformulaQueryInfo) info, config);
		case 540672:
			return new UDResultSetQueryEngineImpl((UDResultSetQueryInfo) info, config);
		case 16785408:
			return new OOJDBCQueryEngineImpl((OOJDBCQueryInfo) info, config);
		case 268451840:
			try {
				// A DSException from the BV engine constructor is rewrapped with code 2902.
				return new BVDataQueryEngineImpl((BVDataQueryInfo) info, config);
			} catch (DSException e) {
				throw new DSException(2902, e);
			}
			
		default:
			// The assertion fires only when assertions are enabled; either way an unknown type
			// ends in a RuntimeException.
			assert (false) : "Unknow QueryInfo! " + info.getClass().getName();
			throw new RuntimeException();
		}
	}

	// Returns the sort column names and their directions ("ASC"/"DESC") for a production-capable JDBC query.
	private static Vector[] buildSortVectors(JDSQuery query, ISetExpression Sort) throws DSException, ConditionException {
		// Non-production queries get null, and that null is what createEngine passes on for
		// queries routed through the first branch of getInstance.
		if (!QueryTransform.canProductionEngine(query))
			return null;
		JetUUniverse universe = query.getCatalog();
		String dataSource = query.getDataSourceName();
		JetUConnection connection = RawDataQueryTools.getOneExeQueryConnection(query);
		connection.getResourceName();
		ISetExpression set = Sort;
		// Only JDBC connections are accepted; any other connection type reaches the
		// IllegalArgumentException at the end.
		if (connection instanceof JetUJDBCConnection) {
			JetUJDBCConnection jdbcconn = (JetUJDBCConnection) connection;
			// Two parallel vectors: index 0 holds the column names and index 1 the matching
			// directions. A null sort returns both empty.
			Vector[] list = { new Vector(), new Vector() };
			if (set != null) {
				JRdbConnection rdbconnection = QueryTransform.parseConnection(jdbcconn);
				ExpPushDownParser parser = ExpPushDownParser.getInstance(set, new ResourceContainer(universe, dataSource, query.getParameterValues()),
						rdbconnection, jdbcconn.getSupportInfo());
				// A sort that the push-down parser cannot render as SQL for this connection is
				// rejected with IllegalArgumentException.
				if (StringTools.isEmptyStringWithTrim(parser.getSQLSortString())) {
					throw new IllegalArgumentException();
				}
				// Columns are read only from a sort expression; any other set expression returns
				// the two vectors empty.
				if (ExpressionToolKit.isSortExp(set.expressionType())) {
					ISortOperator sortoperator = (ISortOperator) ((ISortExpression) set).getOperator();
					ISortInformationCollector collector = (ISortInformationCollector) sortoperator.getOperatorInformation();
					int len = collector.size();
					for (int i = 0; i < len; i++) {
						ISortInformation sinfo = collector.getSortInformation(i);
						// sort type 1 is ascending, 2 is descending
						if (sinfo.getSortType() == 1 || sinfo.getSortType() == 2) {
							// Example: sorting A ascending and B descending gives [A, B] and [ASC,
							// DESC]. Other sort types are skipped in both vectors, so they stay
							// aligned.
							list[0].add(sinfo.getReference().getName());
							list[1].add(sinfo.getSortType() == 1 ? "ASC" : "DESC");
						}
					}
				}
			}
			return list;
		}
		throw new IllegalArgumentException();
	}

	public static JQueryEngine getInstance(JRawDataQuery rawQuery, ITupleExpression tpExpression, ISortExpression sortExpression,
			boolean isAdapterMergePermit, FetchMessage fetchMessage, DataServiceConfig config) throws DSException {

		JQueryEngine engine = null;

		if (rawQuery instanceof JDSQuery) {
			// A JDSQuery that cannot use the production engine skips the single-execute checks
			// below.
			if (!QueryTransform.canProductionEngine((JDSQuery) rawQuery)) {
				// The extender's query type is set to 1 before the transform reads the query.
				rawQuery.getExtender().setQueryType(1);
				QueryTransform qt = new QueryTransform();
				return createEngine(rawQuery, qt.getQueryInfo(rawQuery, tpExpression, sortExpression, fetchMessage), tpExpression, sortExpression,
						config);
			}
		}
		// Queries that run on one connection, or carry a down-to-subquery, take the specialised
		// paths; all others are built as mixed queries.
		if (RawDataQueryTools.isSingleExecuteQuery(rawQuery, tpExpression, true) || rawQuery.getExtender().getDownToSubQuery() != null) {
			
			JetUConnection connection = RawDataQueryTools.getOneExeQueryConnection(rawQuery);

			// A data source query on an XML connection whose named resource is a JetUQuery gets
			// the XML engine; the cast relies on the transform returning XMLDataSourceQueryInfo.
			if ((rawQuery instanceof JDataSourceQuery) && connection instanceof JetUXMLConnection && rawQuery.getCatalog().getQueriableByResourceName(
					rawQuery.getDataSourceName(), rawQuery.getQueryName()) instanceof JetUQuery) {
				return new XMLDataSourceQueryEngineImpl((XMLDataSourceQueryInfo) new QueryTransform().getQueryInfo(rawQuery, tpExpression,
						sortExpression, fetchMessage), config);
			}
		
			else if ((rawQuery instanceof JDataSourceQuery) && connection instanceof JetUWebServiceConnection && rawQuery.getCatalog().getQueriableByResourceName(
					rawQuery.getDataSourceName(), rawQuery.getQueryName()) instanceof JetUQuery) {
				// The same test is applied for web service connections, with the matching info
				// cast.
				return new WebServiceDataSourceQueryEngineImpl((WebServiceDataSourceQueryInfo) new QueryTransform().getQueryInfo(rawQuery,
						tpExpression, sortExpression, fetchMessage), config);
			}
			
			// When adapter merging is permitted, a data source query bypasses the transform and
			// goes straight to the product engine with the raw expressions and the fetch message.
			if (isAdapterMergePermit && (rawQuery instanceof JDataSourceQuery)) {
				engine = new ProductQueryEngineImpl(rawQuery, tpExpression, sortExpression, fetchMessage, config);
			} else {
				QueryTransform qt = new QueryTransform();
				engine = createEngine(rawQuery, qt.getQueryInfo(rawQuery, tpExpression, sortExpression, fetchMessage), tpExpression, sortExpression,
						config);
			}

		} else {
			QueryTransform qt = new QueryTransform();
			// The transform must return a MixQueryInfo here, or the cast fails.
			return new MixQueryEngineImpl(((MixQueryInfo) qt.getQueryInfo(rawQuery, tpExpression, sortExpression, fetchMessage)), config);
		}

		return engine;
	}
}
