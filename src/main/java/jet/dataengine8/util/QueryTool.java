/*
 * Assembles a data-source query from a RawQueryBuildInfo. buildRawQuery first resolves the catalog
 * and the query name, then creates the query through the data service's factory. When a runtime
 * provider is present, the provider can supply a ready result set, an external runner, or
 * per-connection settings and metadata. After that, the catalog, names, options, formulas,
 * parameters, filters and sorter are copied onto the query. The isValid overloads gate those
 * provider hooks, so only the recognised query and connection types reach prepareDynamicQueryInfo
 * and ScheduleTools.prepareDynamicConnection.
 */
package jet.dataengine8.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.api.IDynamicConnectionInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.tools.UniverseTools;
import jet.util.ScheduleTools;

/**
 * All members are static and the class keeps no state between calls.
 */
public class QueryTool {

	/**
	 * To make sure that the IDynamicQueryInfo is valid
	 */
	public static boolean isValid(IDynamicQueryInfo dqInfo) {

		// A null info gets type -1 so that getType is never called on null; -1 matches none of the
		// accepted constants.
		int type = dqInfo == null ? -1 : dqInfo.getType();
		// Accepts exactly the three types that the switch in prepareDynamicQueryInfo handles.
		return dqInfo != null
				&& (type == IDynamicQueryInfo.TYPE_RESULT_SET
						|| type == IDynamicQueryInfo.TYPE_RESULT_SET_PROVIDER
						|| type == IDynamicQueryInfo.TYPE_RUNNER);
	}

	public static boolean isValid(IDynamicConnectionInfo dcInfo) {

		// Connection types 1, 2 and 3 are accepted; only type 3 gets extra handling, in
		// getConnectionInfo and prepareDynamicConnectionInfo.
		int type = dcInfo == null ? -1 : dcInfo.getType();
		return (dcInfo != null)
				&& (type == 1
						|| type == 2 || type == 3);

	}

	/**
	 * dqInfo must be non-null because getType is called on it directly, so callers check isValid
	 * first; for an unrecognised type the query is left unchanged and only a trace is written.
	 */
	public static void prepareDynamicQueryInfo(JDataSourceQuery query, JetUUniverse unv, String dataSourceName, String queryName, String[] mappingNames, IDynamicQueryInfo dqInfo) throws DSException, SQLException {

		if (JRLog.isTrace(6))
			JRLog.trace(6, "ScheduleTools.prepareDynamicQueryInfo()..., query: " + query + " unv: " + unv
					+ " dataSourceName: " + dataSourceName + " queryName: " + queryName + " mappingNames: " + Tools.toString(mappingNames) + " dqInfo: " + dqInfo);

		int type = dqInfo.getType();
		switch (type) {
		case IDynamicQueryInfo.TYPE_RESULT_SET:
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "TYPE_RESULT_SET, resultSet: " + dqInfo.getResultSet() + "bindInfo: "
						+ dqInfo.getBindInfo());
			ResultSet rs = dqInfo.getResultSet();
			MappingNameBindInfo[] bindInfos = dqInfo.getBindInfo();
			// When the provider gives a result set without bind info, the bindings are derived
			// from that result set and the requested mapping names within this data source and
			// query.
			if (bindInfos == null) {
				bindInfos = DataTools.getMappingNameBindInfos(rs, mappingNames, unv, dataSourceName, queryName);
			}
			query.setResultSet(rs);
			query.setMappingNameBindInfos(bindInfos);
			break;
		}
		case IDynamicQueryInfo.TYPE_RUNNER:
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "TYPE_RUNNER, runner: " + dqInfo.getExternalQueryRunner());
			query.setExternalQueryRunner(dqInfo.getExternalQueryRunner());
			break;
		}
		case IDynamicQueryInfo.TYPE_RESULT_SET_PROVIDER:
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "TYPE_RESULT_SET_PROVIDER, resultSetProvider: " + dqInfo.getResultSetProvider());
			ResultSetProvidor rsp = dqInfo.getResultSetProvider();
			// The provider object itself must be non-null here; only its result set and bind table
			// are checked.
			ResultSet rs = rsp.getResultSet();
			String bindInfo[][] = rsp.getBindInfo();
			// Both the result set and the bind table are required; if either is missing, a
			// DSException with no message is thrown before the query is touched.
			if (rs == null || bindInfo == null) throw new DSException();
			query.setResultSet(rs);
			query.setMappingNameBindInfos(DataTools.getMappingNameBindInfos(bindInfo, rs));
			break;
		}
		default:
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, "invalid type: " + type);
			break;
		}
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ScheduleTools.prepareDynamicQueryInfo().");
	}

	/**
	 * Returns properties only for a type-3 info whose resource name resolves to a connection in
	 * the data source; other types, an unknown resource, or a RemoteException from the provider
	 * all give null.
	 */
	public static Properties getConnectionInfo(IDynamicConnectionInfo dcInfo, JetUUniverse unv, String dataSourceName, String resourceName) {

		Properties dynamicProperties = null;
		int type = dcInfo.getType();
		if (type == 3) {
			ConnectionInfoProvider provider = dcInfo.getConnectionInfoProvider();
			{
				// unv.getDatabase(dataSourceName) is dereferenced without a check, so the data
				// source must exist in the universe.
				JetUConnection conn = unv.getDatabase(dataSourceName).getConnectionByResourceName(resourceName);
				if (conn != null) {
					// The provider is asked using the connection's own resource name rather than
					// the caller's string.
					resourceName = conn.getResourceName();
					try {
						dynamicProperties = provider.getConnectionInfo(resourceName);
					} catch (RemoteException toLog) {
						JRLog.trace(5, toLog);
					}
				}
			}
		}

		return dynamicProperties;
	}

	/**
	 * Visits every connection the universe lists for this data source and query, applying dynamic
	 * connection settings and collecting database metadata for each one.
	 */
	public static void prepareDynamicConnectionInfo(JDSQuery query, JetUUniverse unv, String dataSourceName, String queryName, IRuntimeQueryInfoProvider provider) throws DSException {
		List lstConnName = UniverseTools.getConnections(unv, dataSourceName, queryName);

		if (lstConnName != null && !lstConnName.isEmpty()) {
			for (Iterator it = lstConnName.iterator(); it.hasNext();) {
				String resourceName = (String) it.next();
				
				IDynamicConnectionInfo dcInfo = provider.getDynamicConnectionInfo(dataSourceName, resourceName);
				if (isValid(dcInfo)) {
					Properties dynamicProperties = null;
					dynamicProperties = getConnectionInfo(dcInfo, unv, dataSourceName, resourceName);
					
					// Types 1 and 2 are always applied; type 3 is applied only when properties
					// came back, so a type-3 connection whose provider threw a RemoteException is
					// skipped.
					if (dcInfo.getType() != 3 || dynamicProperties != null) {
						ScheduleTools.prepareDynamicConnection(query, unv, dataSourceName, resourceName, dcInfo);
					}
				}

				// Metadata is requested for every listed connection, even when its connection info
				// was missing or invalid.
				DatabaseMetadataInfo dmdInfo = provider.getDatabaseMetadataInfo(dataSourceName, resourceName);

				if (dmdInfo != null) {
					// Entries are keyed by resource name, so a repeated name in the connection
					// list overwrites the earlier metadata.
					query.getDynamicDatabaseMetadataInfos().put(resourceName, dmdInfo);
				}
			}
		}
	}

	public static JDSQuery buildRawQuery(RawQueryBuildInfo queryBuildInfo) throws DSException, SQLException {

		JDataService ds = queryBuildInfo.getDataService();
		JQueryFactory factory = ds.getQueryFactory();
		CatalogKey key = queryBuildInfo.getCatalogKey();
		JetUUniverse unv = ds.getCatalog(key);
		String dataSourceName = queryBuildInfo.getDataSourceName();
		String queryName;
		// Only BUSINESSTYPE_QUERY uses the stored query name; every other type, including 0, BC
		// and RC, looks up the business view named by getBusinessName and takes the resource name
		// of the query behind it.
		if (queryBuildInfo.getBusinessType() == RawQueryBuildInfo.BUSINESSTYPE_QUERY) {
			queryName = queryBuildInfo.getQueryName();
		} else {
			queryName = unv.getBV(dataSourceName, queryBuildInfo.getBusinessName()).getQuery().getResourceName();
		}
		String[] mappingNames = queryBuildInfo.getNames();
		IRuntimeQueryInfoProvider provider = queryBuildInfo.getRuntimeQueryInfoProvider();
		JDataSourceQuery dsQuery = createDataSourceQuery(factory, key);

		// Without a provider, no dynamic query or connection step runs at all.
		if (provider != null) {

			IDynamicQueryInfo dqInfo = provider.getDynamicQueryInfo(dataSourceName, queryName);

			if (isValid(dqInfo))
				prepareDynamicQueryInfo(dsQuery, unv, dataSourceName, queryName, mappingNames, dqInfo);

			prepareDynamicConnectionInfo(dsQuery, unv, dataSourceName, queryName, provider);
		}

		dsQuery.setCatalog(unv);
		dsQuery.setDataSourceName(dataSourceName);

		if (queryBuildInfo.getBusinessType() == RawQueryBuildInfo.BUSINESSTYPE_QUERY) {
			// Query builds pass the query name with 2; every other business type passes the
			// business name with 1.
			dsQuery.setBVQueryName(queryBuildInfo.getQueryName(), 2);
		} else {
			dsQuery.setBVQueryName(queryBuildInfo.getBusinessName(), 1);
		}
		dsQuery.setOption(createOption(queryBuildInfo));
		dsQuery.setSpecialFields(queryBuildInfo.getSpecialFields());
		dsQuery.setMappingNames(mappingNames);
		dsQuery.setReportFormulas(queryBuildInfo.getReportFormulas());
		dsQuery.setJavaFormula(queryBuildInfo.getJavaFormula());
		dsQuery.setParameterValues(queryBuildInfo.getParameterValueList());
		dsQuery.setFilters(queryBuildInfo.getFilter());
		dsQuery.setSorter(queryBuildInfo.getSorter());

		return dsQuery;
	}

	/**
	 * For query builds the caller's array is returned as is; otherwise each display name is looked
	 * up in the business view and replaced by its ref mapping name. A name whose node is not a
	 * DataElement, or is not found (null fails instanceof), leaves a null slot, so
	 * {"Sales","Note"} can give {refName, null}.
	 */
	private static String[] genMappingNames(RawQueryBuildInfo queryBuildInfo, JetUQueriable universe) {
		String[] qualifedNames = queryBuildInfo.getNames();

		if (JRLog.isTrace(6)){
			String str = "queryBuildInfo.getBusinessType() = " + queryBuildInfo.getBusinessType() + ";  queryBuildInfo.isQualifyName() = " + queryBuildInfo.isQualifyName() + "; queryBuildInfo.getNames [";
			// getNames must be non-null, both here and in the loop below.
			for (int i = 0; i < qualifedNames.length; i++){
				str += (qualifedNames[i] + ",");
			}
			str += "]";
			JRLog.trace(6, "QUERY_TOOL, genMappingNames " + str);
		}

		//since the qualifedNames are displayNames, if you don't want to use it directly when construct the JDataSourceQuery
		//out of JRO BizLogic, then you have to qualify them to be refMappingNames.
		String[] mappingNames = new String[qualifedNames.length];
		if (queryBuildInfo.getBusinessType()  == RawQueryBuildInfo.BUSINESSTYPE_QUERY){
			mappingNames = qualifedNames;
		}else{
			UnifiedBusinessView bv = universe.getDatabase().getBusinessView(queryBuildInfo.getBusinessName());
			for (int i = 0 ; i < qualifedNames.length; i ++){
				BLNode node = bv.getByDisplayName(qualifedNames[i]);
				if (JRLog.isTrace(6))
					JRLog.trace(6, "QUERY_TOOL, genMappingNames " + node);
				if (node instanceof DataElement){
					mappingNames[i] = ((DataElement)node).getRefMappingName();
					if (JRLog.isTrace(6))
						JRLog.trace(6, "QUERY_TOOL, genMappingNames " + "mappingNames[" + i + "] = " + mappingNames[i]);
				}
			}
		}
		return mappingNames;
	}

	private static JDataSourceQuery createDataSourceQuery(JQueryFactory factory, CatalogKey key) throws DSException {
		return factory.createDataSourceQuery(key);
	}

	/**
	 * Every option is a fixed value except the single-thread flag, which is copied from the build
	 * info.
	 */
	private static RawDataQueryOption createOption(RawQueryBuildInfo queryBuildInfo) throws DSException {
		RawDataQueryOption option = new RawDataQueryOption();

		option.setErrorlisteners(null);
		option.setFastPass(false);
		option.setLazyRun(false);

		option.setMaxRecords(-1);
		option.setMaxPageNumber(-1);
		option.setRecordsPerPage(-1);

		option.setSingleThread(queryBuildInfo.isSingleThread());
		option.setNoRecord(false);

		return option;
	}

}
