/*
 * Builds a UQueryEngine for a dynamic query, then connects it according to the concrete query-info
 * class. Both getQueryEngine overloads first call createEngine, which passes in mapping names and
 * parameter names, then sets parameter values, the Java formula and optional ordering. Each
 * overload then picks a connection with an instanceof chain and decides whether the engine must
 * close that connection. The catalog overload also applies a where portion and an additional where
 * string, and the result-set overload may replace the SQL statement. getResultSet runs the
 * result-set overload and reads from it, wrapping any failure that is not a DSException.
 */
package jet.dataengine8.core.queryengine.impl;

import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatConnectionBuildQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatConnectionQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatJNDIQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDConnectionBuildQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDConnectionQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDJNDIBuildQueryInfo;
import jet.formula.ParamDesc;
import jet.universe.JetUUniverse;
import jet.universe.engine.UQueryEngine;

/**
 * Makes the catalog query engines of queries that run on a connection the user supplies: built
 * from driver, URL, user and password, given as a connection object, or found by JNDI. The engine
 * gets the query's parameter values, its formulas and, when given, the sort columns and
 * directions (sorts[0] and sorts[1]).
 */
class UQueryEngineToolkit {

	/**
	 * The engine of a catalog query; the where portion, where and policy of the query info are
	 * applied to it.
	 */
	static UQueryEngine getQueryEngine(UDCatQueryInfo info, Vector[] sorts) throws DSException {
		// createEngine runs before the type check, so an info of an unknown type still builds and
		// configures an engine before the exception below is thrown.
		UQueryEngine engine = createEngine(info, info.getCatlogObj(), info.getDataSourceName(), info.getQueryName(),
				sorts);
		String wherePortion = null;
		String where = null;
		String policy = null;
		if (info instanceof UDCatConnectionBuildQueryInfo) {
			UDCatConnectionBuildQueryInfo build = (UDCatConnectionBuildQueryInfo) info;
			engine.setConnection(build.getURL(), build.getUser(), build.getPasswd(), build.getDriver());
			// The engine opens this connection itself from URL and driver, so it is told to close
			// it; a connection object passed in (next branch) is marked not to be closed by the
			// engine.
			engine.setNeedCloseSettingConnection(true);
			wherePortion = build.getWherePortionString();
			where = build.getWhereString();
			policy = build.getPolicyString();
		} else if (info instanceof UDCatConnectionQueryInfo) {
			UDCatConnectionQueryInfo conn = (UDCatConnectionQueryInfo) info;
			engine.setConnection(conn.getConnection());
			engine.setNeedCloseSettingConnection(false);
			wherePortion = conn.getWherePortionString();
			where = conn.getWhereString();
			policy = conn.getPolicyString();
		} else if (info instanceof UDCatJNDIQueryInfo) {
			UDCatJNDIQueryInfo jndi = (UDCatJNDIQueryInfo) info;
			// setJNDI always sets the close flag to true itself.
			setJNDI(engine, jndi.getJNDI());
			wherePortion = jndi.getWherePortionString();
			where = jndi.getWhereString();
			policy = jndi.getPolicyString();
		} else {
			throw new DSException(2625, new Object[] { "query infor type error : " + info.queryInfoType() });
		}
		// A null, empty or whitespace-only where portion leaves the engine's own where portion
		// untouched.
		if (!StringTools.isEmptyStringWithTrim(wherePortion))
			engine.setWherePortionString(wherePortion);
		// and() merges the two optional conditions; when both are blank the engine gets no
		// additional where string at all.
		String addition = and(where, policy);
		if (addition != null)
			engine.setAddtionWhereString(addition);
		return engine;
	}

	/**
	 * The engine of a query on a user connection; the SQL statement of the query info, when
	 * given, replaces the generated one.
	 */
	static UQueryEngine getQueryEngine(ResultSetQueryInfo info, Vector[] sorts) throws DSException {
		UQueryEngine engine = createEngine(info, info.getCatlogObj(), info.getDataSourceName(), info.getQueryName(),
				sorts);
		if (info instanceof UDConnectionBuildQueryInfo) {
			UDConnectionBuildQueryInfo build = (UDConnectionBuildQueryInfo) info;
			engine.setConnection(build.getURL(), build.getUser(), build.getPasswd(), build.getDriver());
			engine.setNeedCloseSettingConnection(true);
		} else if (info instanceof UDConnectionQueryInfo) {
			engine.setConnection(((UDConnectionQueryInfo) info).getConnection());
			engine.setNeedCloseSettingConnection(false);
		} else if (info instanceof UDJNDIBuildQueryInfo) {
			setJNDI(engine, ((UDJNDIBuildQueryInfo) info).getJNDI());
		} else {
			throw new DSException(2626, new Object[] { "query infor type error : " + info.queryInfoType() });
		}
		// Only a non-blank SQL statement replaces the one the engine already holds.
		if (!StringTools.isEmptyStringWithTrim(info.getSqlStatement()))
			engine.setSQLStatement(info.getSqlStatement());
		return engine;
	}

	/**
	 * The result set of a query on a user connection, read through its engine.
	 */
	static ResultSet getResultSet(ResultSetQueryInfo info, Vector[] sorts) throws DSException {
		UQueryEngine engine = getQueryEngine(info, sorts);
		try {
			return engine.getResultSet();
		} catch (DSException e) {
			throw e;
		} catch (Exception e) {
			throw new DSException(2631, new Object[] { "can not get result set" }, e);
		}
	}

	/**
	 * Copies the mapping names and parameter names into Vectors, asks UQueryEngine to create the
	 * engine, then sets each parameter value by name in the same order. A null mapping-name array
	 * gives an empty Vector, and a null parameter list gives zero parameters. Because the values
	 * are set inside the try, a failure while setting them is wrapped the same way as a failure to
	 * create.
	 */
	private static UQueryEngine createEngine(DynamicQueryInfo info, JetUUniverse catalog, String dataSourceName,
			String queryName, Vector[] sorts) throws DSException {
		Vector mappingNames = new Vector();
		String[] names = info.getMappingNames();
		for (int i = 0; names != null && i < names.length; i++)
			mappingNames.addElement(names[i]);
		ParamDesc[] params = info.getParValueList() == null ? new ParamDesc[0]
				: info.getParValueList().getParameterDescriptions();
		Vector paramNames = new Vector();
		for (int i = 0; i < params.length; i++)
			paramNames.addElement(params[i].getName());
		UQueryEngine engine;
		try {
			engine = UQueryEngine.createEngine(catalog, dataSourceName, queryName, mappingNames, paramNames, null,
					null, false, null);
			// A null engine becomes a DSException, which the first catch rethrows unchanged.
			if (engine == null)
				throw new DSException(2629, new Object[] { "no query engine for " + queryName });
			for (int i = 0; i < params.length; i++)
				engine.setParameterValue(params[i].getName(), params[i].getValue());
		} catch (DSException e) {
			throw e;
		} catch (Exception e) {
			throw new DSException(2629, new Object[] { "can not create query engine for " + queryName }, e);
		}
		engine.setJavaFormula(info.getJavaFormula());
		// Ordering is set only when sorts has at least two entries and sorts[0] is non-empty;
		// sorts[1] is passed as is, even if null. For example, a sorts array of length 1 sets no
		// ordering.
		if (sorts != null && sorts.length > 1 && sorts[0] != null && sorts[0].size() > 0)
			engine.setOrderBy(sorts[0], sorts[1]);
		return engine;
	}

	/**
	 * Connects the engine as the JNDI properties of a catalog connection say: by JDBC URL
	 * (jrs.catalog_connection_type JDBC) or by JNDI data source.
	 */
	private static void setJNDI(UQueryEngine engine, Properties p) {
		// Any other value, compared ignoring case, selects the JNDI data source, and so does a
		// missing property; the user and password properties are used in both cases.
		if ("JDBC".equalsIgnoreCase(p.getProperty("jrs.catalog_connection_type"))) {
			engine.setConnection(p.getProperty("jrs.jdbc_url"), p.getProperty("jrs.ds_user"),
					p.getProperty("jrs.ds_pswd"), p.getProperty("jrs.jdbc_driver"));
		} else {
			engine.setJNDIdatasource(p.getProperty("jrs.jndi_datasource"), p.getProperty("jrs.ds_user"),
					p.getProperty("jrs.ds_pswd"));
		}
		engine.setNeedCloseSettingConnection(true);
	}

	/**
	 * Each condition is wrapped in parentheses so an OR inside one cannot bind across the AND. For
	 * example, where "a=1 OR b=2" and policy "c=3" give "(a=1 OR b=2) AND (c=3)". Only a where
	 * gives "a=1 OR b=2" unchanged, and two blank inputs give null.
	 */
	private static String and(String where, String policy) {
		boolean hasWhere = !StringTools.isEmptyStringWithTrim(where);
		boolean hasPolicy = !StringTools.isEmptyStringWithTrim(policy);
		if (hasWhere && hasPolicy)
			return "(" + where + ") AND (" + policy + ")";
		if (hasWhere)
			return where;
		return hasPolicy ? policy : null;
	}
}
